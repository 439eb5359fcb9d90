/*
 * Sends messenger commands for the logged-in user's conversations to the database gateway and
 * turns the replies into lists for a conversations fragment. Each public method builds one exec
 * statement with String.format and escapes the text it gets from callers. Most methods then attach
 * one of the receiver fields with setHandle, and every method runs the statement with OpenQuery.
 * The reply comes back later as a dataset in the intent's result extra. Each receiver parses that
 * dataset, passes entities to a fragment callback where it has one, and then unregisters itself.
 * The fragment is only set by the three-argument constructor; the receivers for setPin and
 * verificaMute never touch it.
 */
package com.solvilia.workmedia.controller.neomessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCriptografia;
import com.solvilia.workmedia.view.neomessenger.fragment.ConversationsFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationsController {

    private User user;
    /**
     * Contact chosen in createChat. It is kept here because the returnChat reply carries only the
     * new conversation code, and loadChat needs both.
     */
    private User userContato;

    private Context mContext;

    /**
     * Held weakly so the controller does not keep the fragment alive. It stays null when the
     * two-argument constructor is used.
     */
    private WeakReference<ConversationsFragment> fragment;

    public ConversationsController(Context context, User user) {
        this.mContext = context;
        this.user = user;
    }

    public ConversationsController(ConversationsFragment conversations, Context context, User user) {
        this.fragment = new WeakReference<>(conversations);
        this.mContext = context;
        this.user = user;
    }

    // Doubles single quotes so the value stays inside its T-SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public void deleteChat(int codigo_conversa) {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            // With an int, %s prints the decimal form. Conversation 42 for login ana becomes exec
            // dbo.s_NeoMessenger_Deleta_Conversa 'ana','42'. No handle is set, so nothing in this
            // class reads the reply.
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Deleta_Conversa '%s','%s'", escapeSql(this.user.getLogin()), codigo_conversa));
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void markAsRead(int codigo_conversa) {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Marca_Conversa_Lida '%s','%s'", escapeSql(this.user.getLogin()), codigo_conversa));
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPin(int codigo_conversa) {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Fixa_Conversa '%s','%s'", escapeSql(this.user.getLogin()), codigo_conversa));
            // The reply goes to returnPinStatus, which does not call the fragment.
            wgConnection.setHandle(returnPinStatus, "returnPinStatus");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadConversations() {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            // The empty second argument is the only difference from loadConversation. This call
            // fills the whole list through returnConversas, while a conversation code routes the
            // reply to returnConversationsThread.
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Conversas '%s','%s'", escapeSql(this.user.getLogin()), ""));
            wgConnection.setHandle(returnConversas, "returnConversas");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadConversation(String codigo_conversa) {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Conversas '%s','%s'", escapeSql(this.user.getLogin()), escapeSql(codigo_conversa)));
            wgConnection.setHandle(returnConversationsThread, "returnConversationsThread");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadMensagens(String codigo_conversa, String texto) {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Mensagens_Conversas '%s','%s','%s'", escapeSql(this.user.getLogin()), escapeSql(codigo_conversa), escapeSql(texto)));
            wgConnection.setHandle(returnConversationsMensagens, "returnConversationsMensagens");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadConversationPesquisaTop(String texto, int qtd_topo) {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            // This sends a third argument, the row count, and uses the same receiver as
            // loadConversations. Search results therefore reach the fragment through the same
            // LoadConversations callback.
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Conversas '%s','%s','%s'", escapeSql(this.user.getLogin()), escapeSql(texto), qtd_topo));
            wgConnection.setHandle(returnConversas, "returnConversas");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void verificaMute(String cconversa, String cStatus) {

        try {
            WGConnection wgConnection = new WGConnection(mContext);
            // The status is written before the conversation code, the reverse of this method's
            // parameter order.
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Muta_Desmuta_Conversa '%s', '%s','%s'", escapeSql(this.user.getLogin()) , escapeSql(cStatus), escapeSql(cconversa)));
            wgConnection.setHandle(verificaMute, "verificaMute");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadUsers(String field) {
        WGConnection wgConnection = new WGConnection(mContext);
        try {

            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Pesquisa_Retorna_Usuarios '%s', '%s'", escapeSql(user.getLogin()), escapeSql(field)));
            wgConnection.setHandle(returnUser, "returnUser");
            wgConnection.OpenQuery();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field: this.user is the logged-in sender, and user is the contact.
     */
    public void createChat(User user) {
        // Stored before the query runs so returnChat can read it when the reply arrives.
        userContato = user;
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Insere_Conversa_Individual '%s', '%s'", escapeSql(this.user.getLogin()), escapeSql(user.getLogin())));
            wgConnection.setHandle(returnChat, "returnChat");
            wgConnection.OpenQuery();
        } catch (Exception ex) {
            // String.valueOf turns a null exception message into the text null, so Log.d always
            // gets a string.
            Log.d("ERRO", String.valueOf(ex.getMessage()));
        }
    }

    private BroadcastReceiver returnPinStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // The reply is only parsed when the result extra is present; either way, control
                // falls through to the unregister call.
                if (intent.getStringExtra("result") != null) {
                    JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                    boolean isFix = com.solvilia.workmedia.lib.utils.Utils.getBooleanJsonStringFlag("resultado", result.getJSONObject(0));
                    String message = com.solvilia.workmedia.lib.utils.Utils.getStringJson("mensagem", result.getJSONObject(0));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This sits outside the try, so the receiver is removed whether parsing succeeded or
            // threw.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnPinStatus);
        }
    };

    /**
     * Receives the reply to loadMensagens. Here the conversation code comes from the cconversa
     * column, while cmax is read as an int from the codigo column.
     */
    private BroadcastReceiver returnConversationsMensagens = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Conversations> chatList = new ArrayList<>();
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));

                if (result != null && result.length() > 0) {
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject c = result.getJSONObject(i);
                        String codigo = c.getString("cconversa");
                        String nome = com.solvilia.workmedia.lib.utils.Utils.getStringJson("nome", c);
                        String mimg = com.solvilia.workmedia.lib.utils.Utils.getStringJson("urlimagem",c);
                        // Spaces are stripped from the image URL, so a value like foto perfil.png
                        // becomes fotoperfil.png.
                        String urlimagem = mimg.replace(" ","");
                        // A row without qtdmensagens gets the count "0".
                        String qtdmensagens = com.solvilia.workmedia.lib.utils.Utils.getStringJson("qtdmensagens", c, "0");
                        String mensagem = com.solvilia.workmedia.lib.utils.Utils.getStringJson("mensagem", c);
                        String horamensagem = com.solvilia.workmedia.lib.utils.Utils.getStringJson("horamensagem", c);
                        String quemenviou = com.solvilia.workmedia.lib.utils.Utils.getStringJson("quemenviou", c);
                        String horareal = com.solvilia.workmedia.lib.utils.Utils.getStringJson("horareal", c);
                        String ctipoconversa = com.solvilia.workmedia.lib.utils.Utils.getStringJson("ctipoconversa", c);
                        boolean ismute = com.solvilia.workmedia.lib.utils.Utils.getBooleanJsonStringFlag("ismute", c);
                        boolean isfixado = com.solvilia.workmedia.lib.utils.Utils.getBooleanJson("isfixado", c);
                        int cmax = com.solvilia.workmedia.lib.utils.Utils.getIntJson("codigo", c);

                        // The message text is Base64-decoded before it is stored. horamensagem
                        // goes before the message and horareal after the conversation type, the
                        // same argument order the other two list receivers use.
                        chatList.add(new Conversations(codigo, nome, urlimagem, qtdmensagens, horamensagem, WGCriptografia.decodeBase64(mensagem),
                                ctipoconversa, horareal, cmax, ismute, isfixado, quemenviou));
                    }
                }

                // This is reached even for a null or empty dataset, in which case the fragment
                // gets an empty list.
                fragment.get().loadMensagens(chatList);

            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnConversationsMensagens);
        }
    };

    /**
     * Receives the reply to loadConversation. It has the same columns as returnConversas but
     * checks for a missing extra and for a null or empty dataset first.
     */
    private BroadcastReceiver returnConversationsThread = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Conversations> profileArrayList = new ArrayList<>();
            try {
                if (intent.getStringExtra("result") != null) {
                    JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));

                    if (result != null && result.length() > 0) {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject c = result.getJSONObject(i);
                            String codigo = c.getString("codigo");
                            String nome = com.solvilia.workmedia.lib.utils.Utils.getStringJson("nome", c);
                            String mCod_ = com.solvilia.workmedia.lib.utils.Utils.getStringJson("urlimagem", c);
                            // Despite its name, this holds the urlimagem value with its spaces
                            // removed. It is passed where the other receivers pass the image URL.
                            String cod_user = mCod_.replace(" ", "");

                            String num_mensagens_nao_lida = com.solvilia.workmedia.lib.utils.Utils.getStringJson("qtdmensagens", c, "0");
                            String mensagem = com.solvilia.workmedia.lib.utils.Utils.getStringJson("mensagem", c);
                            String quemenviou = com.solvilia.workmedia.lib.utils.Utils.getStringJson("quemenviou", c);
                            String ctipoconversa = com.solvilia.workmedia.lib.utils.Utils.getStringJson("ctipoconversa", c);
                            String dataa = com.solvilia.workmedia.lib.utils.Utils.getStringJson("horareal", c);
                            String data = com.solvilia.workmedia.lib.utils.Utils.getStringJson("horamensagem", c);

                            boolean isMute = com.solvilia.workmedia.lib.utils.Utils.getBooleanJsonStringFlag("ismute", c);
                            boolean isFixed = com.solvilia.workmedia.lib.utils.Utils.getBooleanJson("isfixado", c);
                            // Reads the same codigo column as the string code above, this time as
                            // an int.
                            int cmax = com.solvilia.workmedia.lib.utils.Utils.getIntJson("codigo", c);


                            profileArrayList.add(new Conversations(codigo, nome, cod_user, num_mensagens_nao_lida, data, WGCriptografia.decodeBase64(mensagem),
                                    ctipoconversa, dataa, cmax, isMute, isFixed, quemenviou));
                        }
                    }

                    // This is inside the extra check, so a reply without a result extra never
                    // reaches the fragment. An empty dataset still sends an empty list.
                    fragment.get().loadConversationsThread(profileArrayList);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnConversationsThread);
        }
    };

    /**
     * Receives the replies to both loadConversations and loadConversationPesquisaTop. The dataset
     * is not checked for null here: a null dataset throws inside the try, so LoadConversations is
     * skipped while the receiver still unregisters.
     */
    private BroadcastReceiver returnConversas = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Conversations> profileArrayList = new ArrayList<>();
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));

                for (int i = 0; i < result.length(); i++) {
                    JSONObject c = result.getJSONObject(i);
                    // getString throws when codigo is missing. One bad row therefore drops the
                    // whole list, and the fragment is not called.
                    String codigo = c.getString("codigo");
                    String nome = com.solvilia.workmedia.lib.utils.Utils.getStringJson("nome", c);
                    String mcod = com.solvilia.workmedia.lib.utils.Utils.getStringJson("urlimagem", c);
                    String cod_user = mcod.replace(" ", "");
                    String num_mensagens_nao_lida = com.solvilia.workmedia.lib.utils.Utils.getStringJson("qtdmensagens", c, "0");
                    String mensagem = com.solvilia.workmedia.lib.utils.Utils.getStringJson("mensagem", c);
                    String data = com.solvilia.workmedia.lib.utils.Utils.getStringJson("horamensagem", c);
                    String quemenvi = com.solvilia.workmedia.lib.utils.Utils.getStringJson("quemenviou", c);
                    String dataa = com.solvilia.workmedia.lib.utils.Utils.getStringJson("horareal", c);
                    String ctipoconversa = com.solvilia.workmedia.lib.utils.Utils.getStringJson("ctipoconversa", c);

                    boolean isMute = com.solvilia.workmedia.lib.utils.Utils.getBooleanJsonStringFlag("ismute", c);
                    boolean isFixed = com.solvilia.workmedia.lib.utils.Utils.getBooleanJson("isfixado", c);
                    int cmax = com.solvilia.workmedia.lib.utils.Utils.getIntJson("codigo", c);

                    profileArrayList.add(new Conversations(codigo, nome, cod_user, num_mensagens_nao_lida, data, WGCriptografia.decodeBase64(mensagem),
                            ctipoconversa, dataa, cmax, isMute, isFixed, quemenvi));
                }

                fragment.get().LoadConversations(profileArrayList);

            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnConversas);

        }
    };

    private BroadcastReceiver verificaMute = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Conversations> profileArrayList = new ArrayList<>();
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                String status = result.getJSONObject(0).getString("resultado");
             } catch (Exception e) {
                 e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(verificaMute);
        }
    };

    /**
     * Receives the reply to loadUsers and builds one UsersList per row for the fragment's
     * loadUser.
     */
    private BroadcastReceiver returnUser = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<UsersList> usersList = new ArrayList<>();
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                for (int x = 0; x < result.length(); x++) {
                    JSONObject jsonObject = result.getJSONObject(x);
                    // nomeusuario and login are required, and a missing one throws and abandons
                    // the list. urlimagemperfil and jobrole fall back to an empty string.
                    String usuario = jsonObject.getString("nomeusuario");
                    String login = jsonObject.getString("login");
                    String urlimagemperfil = jsonObject.has("urlimagemperfil") ? jsonObject.getString("urlimagemperfil") : "";
                    String jobrole = jsonObject.has("jobrole") ? jsonObject.getString("jobrole") : "";
                    usersList.add(new UsersList(usuario, login, jobrole, urlimagemperfil));
                }
                fragment.get().loadUser(usersList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnUser);
        }
    };

    /**
     * Receives the reply to createChat. It reads only the first row.
     */
    private BroadcastReceiver returnChat = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (result != null && result.length() != 0) {
                    String codigo;
                    JSONObject c = result.getJSONObject(0);
                    String ok = c.getString("ok");

                    // Only an ok value of "1" opens the chat; any other value leaves the fragment
                    // untouched.
                    if (ok.equals("1")) {
                        codigo = c.getString("cconversa");
                        // The new conversation code is paired with the contact saved by
                        // createChat.
                        fragment.get().loadChat(codigo, userContato);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnChat);
        }
    };
}
