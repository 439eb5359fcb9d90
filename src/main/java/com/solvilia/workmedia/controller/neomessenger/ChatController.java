/*
 * Runs the chat screen's server calls for one conversation. Each public method formats an exec of
 * a stored procedure and hands it to a WGConnection. When a result is expected, it also passes one
 * of the BroadcastReceiver fields, whose onReceive parses the returned data set and calls back
 * into ChatActivity. Message lists come back as rows split into plain messages and quoted ones,
 * then joined by insertMessagesRes. Sending a file takes three steps that share instance fields:
 * sendFile stores the file and asks for upload parameters, returnParams stores them and calls
 * uploadFile, and a successful Volley upload ends in sendMessage or sendMessageRes, whose reply
 * reaches returnFlagSuccess. Because each sendFile overwrites those fields, a second call before
 * the first upload is built replaces what that upload will read.
 */
package com.solvilia.workmedia.controller.neomessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.Messages;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.httplib.volley.mSingleton;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCriptografia;
import com.solvilia.workmedia.view.neomessenger.activity.ChatActivity;
import com.yalantis.ucrop.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatController {

    /**
     * Fallback text for the send methods when their text argument is an empty string; it starts as
     * "".
     */
    private String mensagem = "";
    private Context mContext;
    /**
     * Held weakly so the controller does not keep the activity alive; the receivers that report
     * results call activity.get(), so the activity must have come through the four-argument
     * constructor.
     */
    private WeakReference<ChatActivity> activity;
    private User user;
    /**
     * UploadUrl, uniqueID and urlFile are filled by returnParams; extensao and tamanhoAudio by
     * sendFile; uploadFile and fileToString read them later, after the asynchronous replies
     * arrive.
     */
    private String cConversa, UploadUrl, uniqueID, urlFile = "", extensao, tamanhoAudio;
    private int quantMsgs;
    /**
     * Message a pending upload replies to; uploadFile sends a reply when its user name is non-null
     * and non-empty, otherwise a plain message.
     */
    private Messages msgRes;
    /**
     * Source of the upload bytes: fileToString reads image extensions from arquivo and every other
     * extension from arquivoUri.
     */
    private Uri arquivoUri;
    private File arquivo;

    /**
     * Handles the clear-conversation result: any resultado other than "0" in the first row
     * confirms the clearing to the activity; a null result, empty data set or missing key leaves
     * the activity untouched. It unregisters itself after every delivery, success or not.
     */
    private BroadcastReceiver cleanChat = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<HashMap<String, String>> databaseResults = new ArrayList<>();
            String resposta;
            try {
                if (intent.getStringExtra("result") != null) {
                    JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));
                    if (dataSet.length() > 0) {
                        JSONObject jsonObject = dataSet.getJSONObject(0);
                        if (jsonObject.has("resultado")) {
                            resposta = jsonObject.getString("resultado");
                            if (!resposta.equals("0"))
                                activity.get().confirmaLimpeza();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(cleanChat);
        }
    };


    /**
     * Builds a further page of messages for LoadMoreMessages and unregisters itself whatever the
     * outcome; a parse failure sends nothing to the activity.
     */
    private BroadcastReceiver returnOldMessages = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Messages> messagesResults = new ArrayList<>();
            ArrayList<Messages> messagesResults2 = new ArrayList<>();
            try {
                JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));
                // Rows are walked from last to first, so a data set [A, B, C] reaches the activity
                // as [C, B, A].
                for (int h = dataSet.length() - 1; h >= 0; h--) {
                    JSONObject jsonObject = dataSet.getJSONObject(h);
                    String nomeUsuario = Utils.getStringJson("nomeusuario", jsonObject);
                    String mensagem = Utils.getStringJson("mensagem", jsonObject);
                    String urlArquivo = Utils.getStringJson("urlarquivo", jsonObject);
                    String dataEnvio = Utils.getStringJson("dataenvio", jsonObject);
                    boolean envioPessoal = Utils.getBooleanJson("enviopessoal", jsonObject);
                    boolean visto = Utils.getBooleanJson("visto", jsonObject);
                    String cMensagem = Utils.getStringJson("cmensagem", jsonObject);

                    String dataReal = Utils.getStringJson("datareal", jsonObject);
                    String dataPadrao = Utils.getStringJson("datapadrao", jsonObject);
                    String horaExibicao = Utils.getStringJson("horaexibicao", jsonObject);

                    int cMensagemResposta = Utils.getIntJson("cmensagemresposta", jsonObject);
                    String mensagemRespondida = Utils.getStringJson("mensagemrespondida", jsonObject);
                    int cLogin_1 = Utils.getIntJson("clogin_1", jsonObject);
                    int cMensagem_1 = Utils.getIntJson("cmensagem_1", jsonObject);
                    boolean mostraMensagem = Utils.getBooleanJson("mostramensagem", jsonObject);

                    // Rows flagged "1" are quoted originals: they go to the second list only so
                    // their text can be attached to the replies that point at them, and they are
                    // not returned themselves.
                    if (mensagemRespondida.equals("1")) {
                        // Message text arrives Base64-encoded and is stored decoded in the
                        // Messages object.
                        messagesResults2.add(new Messages(cMensagem, nomeUsuario, WGCriptografia.decodeBase64(mensagem), urlArquivo,
                                dataEnvio, envioPessoal, visto, dataReal, dataPadrao, horaExibicao, cMensagemResposta,
                                mensagemRespondida, cLogin_1, cMensagem_1, mostraMensagem));
                    } else {
                        messagesResults.add(new Messages(cMensagem, nomeUsuario, WGCriptografia.decodeBase64(mensagem), urlArquivo,
                                dataEnvio, envioPessoal, visto, dataReal, dataPadrao, horaExibicao, cMensagemResposta,
                                mensagemRespondida, cLogin_1, cMensagem_1, mostraMensagem));
                    }
                }
                // Attaches each quoted original's text, file, user name and code to its replies
                // before the list is handed over.
                ArrayList<Messages> all = insertMessagesRes(messagesResults, messagesResults2);
                activity.get().LoadMoreMessages(all);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnOldMessages);
        }
    };

    /**
     * Receiver for sendNotifMarcacoes: it reads resultado from the first row and unregisters
     * itself; an empty data set throws into the catch.
     */
    private BroadcastReceiver returnSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String resposta;
            try {
                JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));

                JSONObject jsonObject = dataSet.getJSONObject(0);
                resposta = jsonObject.getString("resultado");
                if (resposta.equals("1")) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnSuccess);
        }
    };

    /**
     * Handles the reply to every insert-message call: it sends mention notifications for the new
     * message, then tells the activity whether the insert worked. dataenvio and visto are
     * required; if either is missing, the JSONException reaches the catch, which asks the activity
     * to retry, just as a resultado of "0" does.
     */
    private BroadcastReceiver returnFlagSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String resposta;
            String mensagem = "";
            String cMensagem;
            String urlarquivo = "";
            String dataenvio;
            String visto;
            try {
                JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));

                JSONObject jsonObject = dataSet.getJSONObject(0);
                resposta = jsonObject.getString("resultado");
                // mensagem is the stored text, still Base64-encoded; it is decoded only for the
                // mention check and goes to the activity as is.
                if (jsonObject.has("mensagem")) {
                    mensagem = jsonObject.getString("mensagem");
                }
                // Mentions are sent only when the server returns the new message code, because
                // sendNotifMarcacoes needs it as an integer.
                if (jsonObject.has("cmensagem")) {
                    cMensagem = jsonObject.getString("cmensagem");
                    if (WGCriptografia.decodeBase64(mensagem).contains("@")) {
                        String marcacoes = getMarcacoes(WGCriptografia.decodeBase64(mensagem));
                        sendNotifMarcacoes(marcacoes, cMensagem);
                    }
                }
                if (jsonObject.has("urlarquivo")) {
                    urlarquivo = jsonObject.getString("urlarquivo");
                }
                dataenvio = jsonObject.getString("dataenvio");
                visto = jsonObject.getString("visto");

                // Any value other than "0", such as "1", counts as success.
                if (!resposta.equals("0")) {
                    activity.get().SendMessageFromDatabase(mensagem, urlarquivo, dataenvio, visto);
                } else activity.get().TryAgainMessage();
            } catch (Exception e) {
                e.printStackTrace();
                activity.get().TryAgainMessage();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnFlagSuccess);
        }
    };

    /**
     * Loads the rows around a quoted message for LoadMessagesThread, parsed the same way as
     * returnMessages; a null result or a parse failure sends nothing to the activity.
     */
    private BroadcastReceiver returnMessagesThread = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // As in returnMessages: the poll thread may ask again through this receiver.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnMessagesThread);
            ArrayList<Messages> messagesResults = new ArrayList<>();
            ArrayList<Messages> messagesResults2 = new ArrayList<>();
            try {
                if (intent.getStringExtra("result") != null) {
                    JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));
                    // Same reverse walk as the other list receivers: the last row of the data set
                    // becomes the first list entry.
                    for (int h = dataSet.length() - 1; h >= 0; h--) {
                        JSONObject jsonObject = dataSet.getJSONObject(h);
                        String nomeUsuario = Utils.getStringJson("nomeusuario", jsonObject);
                        String mensagem = Utils.getStringJson("mensagem", jsonObject);
                        String urlArquivo = Utils.getStringJson("urlarquivo", jsonObject);
                        String dataEnvio = Utils.getStringJson("dataenvio", jsonObject);
                        boolean envioPessoal = Utils.getBooleanJson("enviopessoal", jsonObject);
                        boolean visto = Utils.getBooleanJson("visto", jsonObject);
                        String cMensagem = Utils.getStringJson("cmensagem", jsonObject);

                        String dataReal = Utils.getStringJson("datareal", jsonObject);
                        String dataPadrao = Utils.getStringJson("datapadrao", jsonObject);
                        String horaExibicao = Utils.getStringJson("horaexibicao", jsonObject);

                        int cMensagemResposta = Utils.getIntJson("cmensagemresposta", jsonObject);
                        String mensagemRespondida = Utils.getStringJson("mensagemrespondida", jsonObject);
                        int cLogin_1 = Utils.getIntJson("clogin_1", jsonObject);
                        int cMensagem_1 = Utils.getIntJson("cmensagem_1", jsonObject);
                        boolean mostraMensagem = Utils.getBooleanJson("mostramensagem", jsonObject);

                        if (mensagemRespondida.equals("1")) {
                            messagesResults2.add(new Messages(cMensagem, nomeUsuario, WGCriptografia.decodeBase64(mensagem), urlArquivo,
                                    dataEnvio, envioPessoal, visto, dataReal, dataPadrao, horaExibicao, cMensagemResposta,
                                    mensagemRespondida, cLogin_1, cMensagem_1, mostraMensagem));
                        } else {
                            messagesResults.add(new Messages(cMensagem, nomeUsuario, WGCriptografia.decodeBase64(mensagem), urlArquivo,
                                    dataEnvio, envioPessoal, visto, dataReal, dataPadrao, horaExibicao, cMensagemResposta,
                                    mensagemRespondida, cLogin_1, cMensagem_1, mostraMensagem));
                        }
                    }
                    ArrayList<Messages> all = insertMessagesRes(messagesResults, messagesResults2);
                    activity.get().LoadMessagesThread(all);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Delivers the first or a refreshed page to LoadMessages. Unlike the other list receivers, a
     * parse failure still delivers the rows read before it, already joined with their quotes.
     */
    private BroadcastReceiver returnMessages = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistered before LoadMessages, whose poll thread may at once ask for the
            // messages again through this same receiver.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnMessages);
            ArrayList<Messages> messagesResults = new ArrayList<>();
            ArrayList<Messages> messagesResults2 = new ArrayList<>();
            try {
                // A null result extra means LoadMessages is not called at all.
                if (intent.getStringExtra("result") != null) {
                    JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));
                    for (int h = dataSet.length() - 1; h >= 0; h--) {
                        JSONObject jsonObject = dataSet.getJSONObject(h);
                        String nomeUsuario = Utils.getStringJson("nomeusuario", jsonObject);
                        String mensagem = Utils.getStringJson("mensagem", jsonObject);
                        String urlArquivo = Utils.getStringJson("urlarquivo", jsonObject);
                        String dataEnvio = Utils.getStringJson("dataenvio", jsonObject);
                        boolean envioPessoal = Utils.getBooleanJson("enviopessoal", jsonObject);
                        boolean visto = Utils.getBooleanJson("visto", jsonObject);
                        String cMensagem = Utils.getStringJson("cmensagem", jsonObject);

                        String dataReal = Utils.getStringJson("datareal", jsonObject);
                        String dataPadrao = Utils.getStringJson("datapadrao", jsonObject);
                        String horaExibicao = Utils.getStringJson("horaexibicao", jsonObject);

                        int cMensagemResposta = Utils.getIntJson("cmensagemresposta", jsonObject);
                        String mensagemRespondida = Utils.getStringJson("mensagemrespondida", jsonObject);
                        int cLogin_1 = Utils.getIntJson("clogin_1", jsonObject);
                        int cMensagem_1 = Utils.getIntJson("cmensagem_1", jsonObject);
                        boolean mostraMensagem = Utils.getBooleanJson("mostramensagem", jsonObject);


                        // Same split as in returnOldMessages: rows flagged "1" only supply the
                        // quotes of other rows.
                        if (mensagemRespondida.equals("1")) {
                            messagesResults2.add(new Messages(cMensagem, nomeUsuario, WGCriptografia.decodeBase64(mensagem), urlArquivo,
                                    dataEnvio, envioPessoal, visto, dataReal, dataPadrao, horaExibicao, cMensagemResposta,
                                    mensagemRespondida, cLogin_1, cMensagem_1, mostraMensagem));
                        } else {
                            messagesResults.add(new Messages(cMensagem, nomeUsuario, WGCriptografia.decodeBase64(mensagem), urlArquivo,
                                    dataEnvio, envioPessoal, visto, dataReal, dataPadrao, horaExibicao, cMensagemResposta,
                                    mensagemRespondida, cLogin_1, cMensagem_1, mostraMensagem));
                        }
                    }
                    ArrayList<Messages> all = insertMessagesRes(messagesResults, messagesResults2);
                    activity.get().LoadMessages(all);
                }
            } catch (Exception e) {
                // With the reverse walk, if the third of five rows fails, rows five and four have
                // been read and are delivered as [5, 4].
                activity.get().LoadMessages(insertMessagesRes(messagesResults, messagesResults2));
                e.printStackTrace();
            }
        }
    };

    /**
     * Collects the codes of unseen messages for LoadNaoVistos; rows lacking resultado or codigo,
     * or whose resultado is "0", are skipped.
     */
    private BroadcastReceiver returnNaoVistos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // As in returnMessages: the poll thread may ask again through this receiver.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnNaoVistos);
            ArrayList<Messages> messages = new ArrayList<>();
            String resposta;
            String codigo;
            try {
                if (intent.getStringExtra("result") != null) {
                    JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));
                    // An empty data set still produces a LoadNaoVistos call, with an empty list.
                    if (dataSet.length() > 0) {

                        for (int h = 0; h < dataSet.length(); h++) {
                            JSONObject jsonObject = dataSet.getJSONObject(h);
                            if (jsonObject.has("resultado") && jsonObject.has("codigo")) {
                                resposta = jsonObject.getString("resultado");
                                if (!resposta.equals("0")) {
                                    codigo = jsonObject.getString("codigo");
                                    // Only the code and a false flag are set; the other Messages
                                    // fields are left to that constructor.
                                    messages.add(new Messages(codigo, false));
                                }
                            }
                        }
                        activity.get().LoadNaoVistos(messages);
                    } else {
                        activity.get().LoadNaoVistos(messages);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Second step of a file send: takes the upload URL, GUID and final file URL from the first row
     * and starts uploadFile. A missing key throws before uploadFile, so nothing is uploaded and
     * the error is only logged.
     */
    private BroadcastReceiver returnParams = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));
                UploadUrl = dataSet.getJSONObject(0).getString("resultadoandroid");
                uniqueID = dataSet.getJSONObject(0).getString("formatedguid");
                urlFile = dataSet.getJSONObject(0).getString("urlfile");
                // Must run after the three fields are set, since both the request and the later
                // message read them.
                uploadFile();
            } catch (Exception e) {
                Log.d("ERRO", String.valueOf(e.getMessage()));
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnParams);
        }
    };


    /**
     * Passes the first row's login to LoadPublicUser, or "" when the key is absent; an empty data
     * set throws and no login is passed.
     */
    private BroadcastReceiver returnLoginPublic = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<HashMap<String, String>> databaseResults = new ArrayList<>();
            String login;
            try {
                JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));

                if (dataSet.getJSONObject(0).has("login"))
                    login = dataSet.getJSONObject(0).getString("login");
                else login = "";

                activity.get().LoadPublicUser(login);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnLoginPublic);
        }
    };

    /**
     * Receiver for the mute toggle: it reads the first row's resultado and unregisters itself
     * without calling the activity.
     */
    private BroadcastReceiver verificaMute = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<HashMap<String, String>> databaseResults = new ArrayList<>();
            String resultado;
            try {
                JSONArray dataSet = com.solvilia.workmedia.lib.Utils.retornaDataSet(intent.getStringExtra("result"));

                JSONObject jsonObject = dataSet.getJSONObject(0);
                resultado = jsonObject.getString("resultado");
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(verificaMute);
        }
    };

    /**
     * Collects the codes of deleted messages, last row first, for removeItensDeleteds; an empty
     * data set sends an empty list, while a null result sends nothing.
     */
    private BroadcastReceiver returnValoresDeleted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // As in returnMessages: the poll thread may ask again through this receiver.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnValoresDeleted);
            ArrayList<String> messagesResults = new ArrayList<>();
            try {
                if (intent.getStringExtra("result") != null) {
                    JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));
                    if (dataSet.length() > 0) {

                        for (int h = dataSet.length() - 1; h >= 0; h--) {
                            JSONObject jsonObject = dataSet.getJSONObject(h);
                            String cMensagem = Utils.getStringJson("cmensagem", jsonObject);
                            messagesResults.add(cMensagem);
                        }
                    }
                    activity.get().removeItensDeleteds(messagesResults);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the list of conversations a message can be forwarded to, shows it in a dialog, and
     * unregisters itself afterwards.
     */
    private BroadcastReceiver returnConversationsDialog = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Conversations> conversations = new ArrayList<>();
            try {
                JSONArray dataSet = com.solvilia.workmedia.lib.Utils.retornaDataSet(intent.getStringExtra("result"));

                if (dataSet != null || dataSet.length() > 0) {
                    for (int h = 0; h < dataSet.length(); h++) {
                        JSONObject jsonObject = dataSet.getJSONObject(h);
                        String codigo = Utils.getStringJson("codigo", jsonObject);
                        String nome = Utils.getStringJson("nome", jsonObject);
                        // Spaces are removed from the profile image URL, so "a b.png" becomes
                        // "ab.png".
                        String urlImagemPerfil = Utils.getStringJson("urlimagemperfil", jsonObject).replace(" ","");

                        conversations.add(new Conversations(codigo, nome, urlImagemPerfil));
                    }
                    activity.get().showDialogConversations(conversations);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnConversationsDialog);
        }
    };

    /**
     * Applies the group's text restriction. Every row that has permissao calls setPermissionText,
     * with mensagem defaulting to "" when absent, so several rows mean several calls in row order.
     */
    private BroadcastReceiver returnPermissionText   = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // As in returnMessages: the poll thread may ask again through this receiver.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnPermissionText);

            try {
                if (intent.getStringExtra("result") != null) {
                    JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));
                    if (dataSet.length() > 0) {

                        for (int h = 0; h < dataSet.length(); h++) {
                            JSONObject jsonObject = dataSet.getJSONObject(h);
                            if (jsonObject.has("permissao")) {
                                boolean permissao = Utils.getBooleanJsonStringFlag("permissao", jsonObject);
                                String mensagem = "";
                                if (jsonObject.has("mensagem"))
                                    mensagem = Utils.getStringJson("mensagem", jsonObject);

                                activity.get().setPermissionText(permissao, mensagem);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Full constructor used by the chat screen; only this one sets the activity and the
     * conversation code that the receivers and most query methods rely on.
     */
    public ChatController(ChatActivity c, Context mContext, User user, String cConversa) {
        this.activity = new WeakReference<>(c);
        this.mContext = mContext;
        this.user = user;
        this.cConversa = cConversa;
    }

    /**
     * Leaves activity and cConversa null, so it is fit only for calls that neither read the
     * conversation code nor report to the activity.
     */
    public ChatController(Context context, User user) {
        this.mContext = context;
        this.user = user;
    }


    /**
     * Requests a page of 20 rows with "0", "0" and "-1" in the other slots; returnMessages
     * receives the rows.
     */
    public void loadMessages() {

        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Mensagens '%s','%s','%s','%s', %s, '%s'", textoSql(this.user.getLogin()), textoSql(this.cConversa), "0", "0", 20, "-1"));
            wgConnection.setHandle(returnMessages, "returnMessages");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the conversation whose code is passed as an argument, not the field cConversa;
     * cleanChat reports back.
     */
    public void cleanChat(int cConversa) {

        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Limpa_Conversa '%s','%s'", textoSql(this.user.getLogin()), cConversa));
            wgConnection.setHandle(cleanChat, "cleanChat");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No receiver is set, so the activity learns nothing of the outcome.
     */
    public void deleteChat(int cConversa) {

        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Deleta_Chat '%s','%s'", textoSql(this.user.getLogin()), cConversa));
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same query as loadMessages() but with ultimaMensagem in the last slot instead of "-1"; the
     * rows reach the same receiver.
     */
    public void loadMessages(int ultimaMensagem) {

        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Mensagens '%s','%s','%s','%s', '%s', '%s'", textoSql(this.user.getLogin()), textoSql(this.cConversa), "0", "0", "20", ultimaMensagem));
            wgConnection.setHandle(returnMessages, "returnMessages");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes cMensagem in the third slot with a page size of 20 and routes the rows to
     * returnOldMessages, which appends them through LoadMoreMessages.
     */
    public void loadOldMessages(String cMensagem) {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Mensagens '%s','%s','%s','%s','%s', '%s'", textoSql(user.getLogin()), textoSql(cConversa), textoSql(cMensagem), "0", "20", "-1"));
            wgConnection.setHandle(returnOldMessages, "returnOldMessages");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins replies to quoted originals by comparing each reply's numeric cMensagemResposta, as
     * text, with each original's cMensagem, so 42 matches "42". The quote fields are set on the
     * reply objects themselves, which are returned in their original order. If two originals share
     * a code, the later one wins, and msgsRes items never appear in the result.
     */
    private ArrayList<Messages> insertMessagesRes(ArrayList<Messages> msgs, ArrayList<Messages> msgsRes) {
        ArrayList<Messages> novoVetor = new ArrayList<>();
        for (Messages list : msgs) {
            for (Messages item : msgsRes) {
                if (String.valueOf(list.getcMensagemResposta()).equals(item.getcMensagem())) {
                    list.setMsgRes(item.getMensagem());
                    list.setUrlRes(item.getUrlArquivo());
                    list.setNomeUserRes(item.getNomeUsuario());
                    list.setcMsgRes(item.getcMensagem());
                }
            }
            novoVetor.add(list);
        }
        return novoVetor;

    }

    /**
     * VAR_mensagem must not be null: equals runs before the try, so a null throws to the caller.
     * An empty string falls back to the field mensagem.
     */
    public void sendMessage(String VAR_mensagem, String VAR_urlArquivo) {
        String textoParaEnviar = "";
        if (VAR_mensagem.equals("")) {
            textoParaEnviar = mensagem;
        }
        if (!VAR_mensagem.equals("")) {
            textoParaEnviar = VAR_mensagem;
        }
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            // The N'...' form makes the text a Unicode literal in SQL Server; the insert result
            // goes to returnFlagSuccess.
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Insere_Mensagem '%s', N'%s','%s','%s'", textoSql(this.user.getLogin()), textoSql(textoParaEnviar), textoSql(VAR_urlArquivo), textoSql(cConversa)));
            wgConnection.setHandle(returnFlagSuccess, "returnFlagSuccess");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio variant: "0" fills the quoted-message slot and tamanhoAudio follows it.
     */
    public void sendMessage(String VAR_mensagem, String VAR_urlArquivo, String tamanhoAudio) {
        String textoParaEnviar = "";
        if (VAR_mensagem.equals("")) {
            textoParaEnviar = mensagem;
        }
        if (!VAR_mensagem.equals("")) {
            textoParaEnviar = VAR_mensagem;
        }
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Insere_Mensagem '%s', N'%s','%s','%s','%s','%s'", textoSql(this.user.getLogin()), textoSql(textoParaEnviar), textoSql(VAR_urlArquivo), textoSql(cConversa), "0", textoSql(tamanhoAudio)));
            wgConnection.setHandle(returnFlagSuccess, "returnFlagSuccess");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply variant with audio: the quoted message's code takes the slot that plain audio sends
     * fill with "0". A null msgRes throws inside the try, so it is only logged and nothing is
     * sent.
     */
    public void sendMessageRes(String VAR_mensagem, String VAR_urlArquivo, Messages msgRes, String tamanhoAudio) {
        String textoParaEnviar = "";
        if (VAR_mensagem.equals("")) {
            textoParaEnviar = mensagem;
        }
        if (!VAR_mensagem.equals("")) {
            textoParaEnviar = VAR_mensagem;
        }
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Insere_Mensagem '%s', N'%s','%s','%s','%s','%s'", textoSql(this.user.getLogin()), textoSql(textoParaEnviar), textoSql(VAR_urlArquivo), textoSql(cConversa), textoSql(msgRes.getcMensagem()), textoSql(tamanhoAudio)));
            wgConnection.setHandle(returnFlagSuccess, "returnFlagSuccess");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply variant without audio length: one argument more than the plain four-slot insert, the
     * quoted message's code.
     */
    public void sendMessageRes(String VAR_mensagem, String VAR_urlArquivo, Messages msgRes) {
        String textoParaEnviar = "";
        if (VAR_mensagem.equals("")) {
            textoParaEnviar = mensagem;
        }
        if (!VAR_mensagem.equals("")) {
            textoParaEnviar = VAR_mensagem;
        }
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Insere_Mensagem '%s', N'%s','%s','%s','%s'", textoSql(this.user.getLogin()), textoSql(textoParaEnviar), textoSql(VAR_urlArquivo), textoSql(cConversa), textoSql(msgRes.getcMensagem())));
            wgConnection.setHandle(returnFlagSuccess, "returnFlagSuccess");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the mention list built by getMarcacoes. cMensagem must parse as an integer; otherwise
     * Integer.valueOf throws, the catch logs it, and no notification goes out.
     */
    public void sendNotifMarcacoes(String marcacoes, String cMensagem) {
        try {
            // Marked words come from free message text; quotes are doubled for the SQL literal
            String marcacoesSeguras = String.valueOf(marcacoes).replace("'", "''");
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Insere_Marcacao_Mensagem '%s', '%s', %s", textoSql(this.user.getLogin()), marcacoesSeguras, Integer.valueOf(cMensagem)));
            wgConnection.setHandle(returnSuccess, "returnSuccess");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getMarcacoes(String mensagem) {
        List<String> arrPalavrasMarcadas = new ArrayList<>();
        // Define o padrão para encontrar palavras que começam com @
        String padrao = "@(\\S+)";
        Pattern padraoDeExpressao = Pattern.compile(padrao);

        Matcher resultadoDaExpressao = padraoDeExpressao.matcher(mensagem);
        while (resultadoDaExpressao.find()) {
            // O grupo 1 acima contém a palavra encontrada
            String palavra = resultadoDaExpressao.group(1);
            arrPalavrasMarcadas.add(palavra);
        }
        return "|" + TextUtils.join("|", arrPalavrasMarcadas) + "|";
    }

    /**
     * cMensagemResposta goes in the third slot and cMensagem in the fourth, the reverse of their
     * argument order; returnMessagesThread receives the rows.
     */
    public void loadMessagesThread(String cMensagem, String cMensagemResposta) {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Mensagens '%s','%s','%s','%s','%s','%s'", textoSql(user.getLogin()), textoSql(cConversa), textoSql(cMensagemResposta), textoSql(cMensagem), "20", "-1"));
            wgConnection.setHandle(returnMessagesThread, "returnMessagesThread");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the given message code to the new-messages check; returnNaoVistos passes the unseen
     * codes to the activity.
     */
    public void loadNaoVistos(int cMensagem) {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Verifica_Novas_Mensagens '%s','%s','%s'", textoSql(this.user.getLogin()), textoSql(this.cConversa), cMensagem));
            wgConnection.setHandle(returnNaoVistos, "returnNaoVistos");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * First step of a file send from a File: sets arquivo but leaves arquivoUri and tamanhoAudio
     * as earlier calls left them, then asks the server for upload parameters for this extension.
     */
    public void sendFile(String Extensao, File Arquivo, Messages msgRes) {
        this.msgRes = msgRes;
        this.extensao = Extensao;
        this.arquivo = Arquivo;
        try {
            WGConnection wgConnection = new WGConnection(mContext.getApplicationContext());
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Post_Retorna_Parametro_Arquivo '%s'", textoSql(extensao)));
            wgConnection.setHandle(returnParams, "returnParams");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            Log.d("TAG1", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Uri variant without audio length; tamanhoAudio and arquivo keep any earlier values.
     */
    public void sendFile(String Extensao, Uri Arquivo, Messages msgRes) {
        this.msgRes = msgRes;
        this.extensao = Extensao;
        this.arquivoUri = Arquivo;
        try {
            WGConnection wgConnection = new WGConnection(mContext.getApplicationContext());
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Post_Retorna_Parametro_Arquivo '%s'", textoSql(extensao)));
            wgConnection.setHandle(returnParams, "returnParams");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            Log.d("TAG1", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Audio variant: the tamanhoAudio stored here is sent later with the voice-message row.
     */
    public void sendFile(String Extensao, Uri Arquivo, Messages msgRes, String tamanhoAudio) {
        this.msgRes = msgRes;
        this.extensao = Extensao;
        this.arquivoUri = Arquivo;
        this.tamanhoAudio = tamanhoAudio;
        try {
            WGConnection wgConnection = new WGConnection(mContext.getApplicationContext());
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Post_Retorna_Parametro_Arquivo '%s'", textoSql(extensao)));
            wgConnection.setHandle(returnParams, "returnParams");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            Log.d("TAG1", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Third step: posts the file to UploadUrl and, on a JSON reply whose "response" is "1",
     * inserts a chat message pointing at urlFile. The label follows the lower-case extension, so
     * ".JPG" or ".MP3" get the generic file label. A non-"1" status or a network error calls
     * errorLoadImage; a reply that is not such JSON is only logged.
     */
    private void uploadFile() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UploadUrl,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("response");
                        if (status.equals("1")) {
                            String nomeFile = "";
                            switch (extensao) {
                                case ".mp3":
                                case ".ogg":
                                case ".3gp":
                                case ".m4a":
                                case ".wav":
                                    // A null or empty user name on msgRes means a plain send;
                                    // otherwise the message is sent as a reply to msgRes.
                                    if (msgRes.getNomeUsuario() != null && !msgRes.getNomeUsuario().isEmpty()) {
                                        // The label is Base64-encoded here, matching the encoded
                                        // text that the server returns for messages.
                                        nomeFile = WGCriptografia.getBase64("\uD83C\uDFA4 Mensagem de Voz");
                                        sendMessageRes(nomeFile, urlFile, msgRes, tamanhoAudio);
                                    } else {
                                        nomeFile = WGCriptografia.getBase64("\uD83C\uDFA4 Mensagem de Voz");
                                        sendMessage(nomeFile, urlFile, tamanhoAudio);
                                    }
                                    break;
                                case ".png":
                                case ".jpg":
                                case ".jpeg":
                                    if (msgRes.getNomeUsuario() != null && !msgRes.getNomeUsuario().isEmpty())
                                        sendMessageRes((nomeFile = WGCriptografia.getBase64("\uD83D\uDCF7 Foto")), urlFile, msgRes);
                                    else
                                        sendMessage((nomeFile = WGCriptografia.getBase64("\uD83D\uDCF7 Foto")), urlFile);
                                    break;
                                default:
                                    if (msgRes.getNomeUsuario() != null && !msgRes.getNomeUsuario().isEmpty())
                                        sendMessageRes((nomeFile = WGCriptografia.getBase64("\uD83D\uDCCE Arquivo")), urlFile, msgRes);
                                    else
                                        sendMessage((nomeFile = WGCriptografia.getBase64("\uD83D\uDCCE Arquivo")), urlFile);
                                    break;
                            }
                        } else {
                            activity.get().errorLoadImage();
                        }
                    } catch (Exception e) {
                        Log.d("TAG2", String.valueOf(e.getMessage()));
                    }
                },
                error -> {
                    error.printStackTrace();
                    activity.get().errorLoadImage();
                }) {

            // Volley calls this while building the POST body, so the file is read and encoded
            // then, from whatever arquivo, arquivoUri and extensao hold at that moment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uuid", uniqueID);
                params.put("file", fileToString(arquivo, arquivoUri));
                return params;
            }
        };

        mSingleton.getInstance(mContext).addToRequestQue(stringRequest);
        // Each attempt may wait up to 120000 ms, and up to 10 retries follow, with the default
        // backoff multiplier lengthening the timeout each time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                10,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Copies the file behind the uri into the public Downloads directory under NEOO/Documentos,
     * naming the target with the extension; an IOException is only logged.
     */
    private void createCopyArq(Uri arquivoUri, String extensao) {
        String caminhoArquivo = getFileName(arquivoUri);
        String newPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/NEOO/Documentos/" + extensao;

        try {
            FileUtils.copyFile(caminhoArquivo, newPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the upload body as Base64. Images (.png, .jpg, .jpeg) are decoded from arquivo and
     * re-encoded as JPEG, so a PNG is sent as JPEG data; other files are read raw from arquivoUri.
     * When no bytes were read, encoding null throws into the catch and the result is "".
     */
    private String fileToString(File file, Uri arquivoUri) {
        Bitmap bitmap = null;
        byte[] imageBytes = null;
        if (extensao.equals(".png") || extensao.equals(".jpg") || extensao.equals(".jpeg")) {
            Uri imageUri = Uri.fromFile(file); // Pass the image file
            try {
                bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int tamanho = sizeOf(bitmap);
            // Bitmaps over 30,000,000 bytes get lower quality: a 4000x3000 ARGB_8888 image is
            // 48,000,000 bytes, giving round(30/48 * 100) = 63.
            if (tamanho > 30000000) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, Math.round((30000000f / tamanho) * 100), baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            }
            imageBytes = baos.toByteArray();
            bitmap.recycle();
        } else {
            InputStream inputStream = null;
            try {
                inputStream = mContext.getContentResolver().openInputStream(arquivoUri);
                // Sizes the array from available() and fills it with a single read.
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                System.out.println(bytes.toString());
                imageBytes = bytes;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String encodedString = "";

        try {
            // DEFAULT wraps the output with a line break every 76 characters.
            encodedString = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodedString;
    }

    /**
     * Pixel memory of the bitmap: 1920x1080 at 4 bytes per pixel gives 8,294,400, below the
     * 30,000,000 threshold, so quality stays 100. Releases before HONEYCOMB_MR1 lack getByteCount,
     * hence rowBytes times height.
     */
    protected int sizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }


    /**
     * Asks for the login tied to this conversation; returnLoginPublic hands it to LoadPublicUser.
     */
    public void loadPublicUser() {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Login_Conversa '%s','%s'", textoSql(this.user.getLogin()), textoSql(cConversa)));
            wgConnection.setHandle(returnLoginPublic, "returnLoginPublic");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends situacao to the mute and unmute procedure for this conversation; the result is read
     * but not forwarded to the activity.
     */
    public void verificaMute(String situacao) {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Muta_Desmuta_Conversa '%s', '%s','%s'", textoSql(this.user.getLogin()), textoSql(this.cConversa), textoSql(situacao)));
            wgConnection.setHandle(verificaMute, "verificaMute");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * No receiver is set, so the activity is not told whether the single-message deletion worked.
     */
    public void deleteMessage(Integer cLoginMensagem) {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Deleta_Mensagem '%s', '%s'", textoSql(this.user.getLogin()), cLoginMensagem));
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from deleteMessage only in the procedure called; again no receiver reports the
     * outcome.
     */
    public void deleteMessageAll(Integer cLoginMensagem) {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Deleta_Mensagem_Todos '%s', '%s'", textoSql(this.user.getLogin()), cLoginMensagem));
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only JSONException is caught here, so other runtime exceptions from building the query reach
     * the caller; the deleted codes go to returnValoresDeleted.
     */
    public void verifyDeletedMessages(String datainicio, String datafim) {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Verifica_Mensagens_Deletadas '%s', '%s', '%s'", textoSql(user.getLogin()), textoSql(datainicio), textoSql(datafim)));
            wgConnection.setHandle(returnValoresDeleted, "returnValoresDeleted");
            wgConnection.OpenQuery();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the login with an empty string and "0"; the rows go to returnConversationsDialog.
     */
    public void loadConversationDialog() {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Conversas_Encaminhar '%s','%s','%s'", textoSql(user.getLogin()), "", "0"));
            wgConnection.setHandle(returnConversationsDialog, "returnConversationsDialog");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mensagens and conversas each go as a single string with quotes doubled; no receiver is set.
     */
    public void encaminhaMensagens(String mensagens, String conversas) {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Encaminha_Mensagens '%s','%s','%s'", textoSql(user.getLogin()), textoSql(mensagens), textoSql(conversas)));
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the login of the passed user together with the field cConversa; results reach
     * returnPermissionText.
     */
    public void verifyTextPermission(User user, Conversations item) {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Restricao_Grupo '%s','%s'", textoSql(user.getLogin()), textoSql(cConversa)));
            wgConnection.setHandle(returnPermissionText , "returnPermissionText");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Doubles single quotes so a value fits inside '...': "O'Neil" becomes "O''Neil".
     * String.valueOf turns a null into the text "null".
     */
    private static String textoSql(Object valor) {
        return String.valueOf(valor).replace("'", "''");
    }

    private String getFileName(Uri uri) {
        return null;
    }
}
