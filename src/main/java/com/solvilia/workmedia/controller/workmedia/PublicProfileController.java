/*
 * Drives the public-profile screen by sending stored-procedure calls through WGConnection, each
 * built from the logged-in user's login and the viewed profile's login. Reads (posts, profile,
 * follow and connection status) and chat creation attach a BroadcastReceiver. When a reply
 * arrives, the receiver parses the "result" extra into JSON rows, calls back into
 * PublicProfileActivity, then unregisters itself, so each handles one reply per request. Several
 * write calls send the statement with no handler at all. Every public method catches its
 * exceptions, so failures are only logged or printed.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.workmedia.activity.PublicProfileActivity;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicProfileController {

    /**
     * The activity receives every callback and is the context for connections and for
     * unregistering receivers.
     */
    private PublicProfileActivity activity;
    private User user;
    /**
     * loginPublicUser is the profile being viewed. lastDate and lastCode are overwritten by each
     * post reply with values from its final row.
     */
    private String loginPublicUser, lastDate, lastCode;

    public PublicProfileController(PublicProfileActivity activity, User user, String loginPublicUser) {
        this.activity = activity;
        this.user = user;
        this.loginPublicUser = loginPublicUser;
    }

    /**
     * Doubles single quotes so a value stays inside its quoted SQL literal, e.g. O'Neil becomes
     * O''Neil. String.valueOf turns null into the text "null".
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Requests posts for the viewed profile; date and code are passed to the procedure alongside
     * both logins.
     */
    public void loadPost(String date, String code) {
        WGConnection conn;
        try {
            conn = new WGConnection(activity);
            conn.addLines(String.format("exec dbo.s_Workmedia_Retorna_Post '%s', '%s', '%s', '%s'", sqlText(user.getLogin()), sqlText(date), sqlText(code), sqlText(loginPublicUser)));
            // The tag passed with the receiver is the name the reply is handled under; returnPost
            // below turns the rows into Post objects.
            conn.setHandle(returnPost, "returnPost");
            conn.OpenQuery();
        } catch (Exception e) {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }

    private BroadcastReceiver returnPost = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONArray dadosPost = null;
            try {
                // Any exception here, including a null or unparsable result, skips returnPost
                // entirely, so the activity gets no list at all.
                dadosPost = Utils.retornaDataSet(intent.getStringExtra("result"));
                returnPost(dadosPost);
            } catch (Exception e) {
                Log.d("ERRO", String.valueOf(e.getMessage()));
            }

            // Unregistering after handling means a later loadPost call must register the receiver
            // again through setHandle.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(returnPost);
        }
    };

    /**
     * Maps each row to a Post and always hands the list to the activity, even when parsing stops
     * early. If row 3 of 5 lacks a required key, posts from rows 1 and 2 are still shown.
     */
    private void returnPost(JSONArray dadosPost) {
        ArrayList<Post> posts = new ArrayList<Post>();
        Post p;
        JSONObject jsonObj;
        try {
            String codigoPost, nomeUsuario, urlImagemPerfil, urlImagemPost,
                    nomeWorkspace, codigoWorkspace, legenda, qtdPromocao, qtdComentario,
                    promovido, hashtags, url, loginUser, cargoTrabalho, dataPost, tipoPost;
            boolean permiteInteracao = false;

            for (int i = 0; i < dadosPost.length(); i++) {
                jsonObj = dadosPost.getJSONObject(i);

                codigoPost = jsonObj.getString("codigo");
                nomeUsuario = jsonObj.getString("nome");
                // Optional columns fall back to an empty string; the others use getString and
                // throw when missing, ending the loop.
                cargoTrabalho = (jsonObj.has("cargotrabalho")) ? jsonObj.getString("cargotrabalho") : "";
                urlImagemPerfil = (jsonObj.has("urlimagemperfil")) ? jsonObj.getString("urlimagemperfil") : "";
                codigoWorkspace = jsonObj.getString("cworkspace");
                nomeWorkspace = jsonObj.getString("nomeworkspace");
                legenda = (jsonObj.has("legenda")) ? jsonObj.getString("legenda") : "";
                urlImagemPost = (jsonObj.has("urlimagempost")) ? jsonObj.getString("urlimagempost") : "";
                hashtags = (jsonObj.has("hashtags")) ? jsonObj.getString("hashtags") : "";
                qtdPromocao = jsonObj.getString("qtdpromocoes");
                qtdComentario = jsonObj.getString("qtdcomentarios");
                promovido = jsonObj.getString("ispromoted");

                // Only the final row supplies lastDate and lastCode, so they describe the last
                // post of this batch.
                if (i == dadosPost.length() - 1) {
                    lastDate = jsonObj.getString("ultimadata");
                    lastCode = jsonObj.getString("codigo");
                }

                dataPost = jsonObj.getString("datacriacaopost");
                loginUser = jsonObj.getString("loginusuario");
                // Joins urlpost and bodyformat with "?" and turns each "|" into "&", e.g. "page"
                // and "a=1|b=2" give "page?a=1&b=2". The pipe is escaped because replaceAll takes
                // a regex.
                url = com.solvilia.workmedia.lib.utils.Utils.getStringJson("urlpost", jsonObj) + "?" + com.solvilia.workmedia.lib.utils.Utils.getStringJson("bodyformat", jsonObj).replaceAll("\\|", "&");
                // Interaction is allowed only for exactly "1"; any other value, such as "0" or
                // "true", disables it.
                permiteInteracao = jsonObj.getString("permiteinteracao").equals("1");
                tipoPost = jsonObj.getString("ctipopost");

                p = new Post(codigoPost, loginUser, nomeUsuario, cargoTrabalho, urlImagemPerfil, urlImagemPost, codigoWorkspace, nomeWorkspace, legenda, qtdPromocao, qtdComentario, promovido, hashtags, dataPost, url, tipoPost, permiteInteracao);
                p.setLoginUser(loginUser);
                posts.add(p);
            }
        } catch (Exception e) {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
        // Runs after the catch so the screen is refreshed even when the list is empty or partial.
        activity.loadPost(posts);
    }

    /**
     * Fetches the viewed profile's data; returnUser decides between showing it and reporting a
     * block.
     */
    public void loadUser() {
        WGConnection conn;
        try {
            conn = new WGConnection(activity);
            conn.addLines(String.format("exec dbo.s_WorkMedia_Profile_Retorna_Usuario '%s'", sqlText(loginPublicUser)));
            conn.setHandle(returnUser, "returnUser");
            conn.OpenQuery();
        } catch (Exception e) {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }

    private BroadcastReceiver returnUser = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONArray dadosPessoa;
            Authentication aut;
            try {
                // A missing result is ignored, and the receiver still unregisters below.
                if (intent.getStringExtra("result") != null) {
                    dadosPessoa = Utils.retornaDataSet(intent.getStringExtra("result"));
                    aut = new Authentication(activity);
                    // Only the first row is checked. Without a "resultado" key nothing is shown
                    // and no callback is made.
                    if (dadosPessoa.getJSONObject(0).has("resultado")) {
                        // "0" means the profile is blocked, and the row's "mensagem" is shown
                        // instead. Any other value loads the profile.
                        if (com.solvilia.workmedia.lib.utils.Utils.getStringJson("resultado", dadosPessoa.getJSONObject(0)).equals("0")) {
                            activity.userBlocked(com.solvilia.workmedia.lib.utils.Utils.getStringJson("mensagem", dadosPessoa.getJSONObject(0)));
                        } else {
                            // Authentication builds the user object from the rows; its user field
                            // is what the activity displays.
                            aut.InstanceUser(dadosPessoa);
                            activity.loadProfile(aut.user);
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("ERRO", String.valueOf(e.getMessage()));
            }
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(returnUser);
        }
    };

    /**
     * Asks for a one-to-one conversation between the logged-in user and the viewed profile;
     * returnChat opens it or shows the server's message.
     */
    public void createChat() {
        WGConnection conn;
        try {
            conn = new WGConnection(activity);
            conn.addLines(String.format("exec dbo.s_NeoMessenger_Insere_Conversa_Individual '%s', '%s'",
                    sqlText(user.getLogin()), sqlText(loginPublicUser)));
            conn.setHandle(returnChat, "returnChat");
            conn.OpenQuery();
        } catch (Exception e) {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }

    private BroadcastReceiver returnChat = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONArray dados;
            try {
                dados = Utils.retornaDataSet(intent.getStringExtra("result"));
                // An empty or null reply does nothing visible.
                if (dados != null && dados.length() != 0) {
                    JSONObject jsonObj = dados.getJSONObject(0);
                    // "ok" equal to "1" carries the conversation id in "cconversa". Otherwise
                    // "mensagem" is shown in a long toast.
                    if (jsonObj.getString("ok").equals("1")) {
                        String idChat = jsonObj.getString("cconversa");
                        activity.loadChat(idChat);
                    } else
                        Toast.makeText(context, jsonObj.getString("mensagem"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(returnChat);
        }
    };

    /**
     * Its receiver does nothing with the reply except unregister itself.
     */
    public void insertFollow() {
        WGConnection conn;
        try {
            conn = new WGConnection(activity);
            conn.addLines(String.format("exec dbo.s_WorkMedia_Profile_Insere_Seguidor '%s', '%s'",
                    sqlText(user.getLogin()), sqlText(loginPublicUser)));
            conn.setHandle(returnInsert, "returnInser");
            conn.OpenQuery();
        } catch (Exception e) {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }

    private BroadcastReceiver returnInsert = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(returnInsert);
        }
    };

    /**
     * No handler is attached, so nothing on screen reacts to the result.
     */
    public void deleteFollow() {
        WGConnection conn;
        try {
            conn = new WGConnection(activity);
            conn.addLines(String.format("exec dbo.s_WorkMedia_Profile_Deleta_Seguidor '%s', '%s'",
                    sqlText(user.getLogin()), sqlText(loginPublicUser)));
            conn.OpenQuery();
        } catch (Exception e) {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }

    public void deleteConnection() {
        WGConnection conn;
        try {
            conn = new WGConnection(activity);
            conn.addLines(String.format("exec dbo.s_WorkMedia_Profile_Deleta_Conexao '%s', '%s'",
                    sqlText(user.getLogin()), sqlText(loginPublicUser)));
            conn.OpenQuery();
        } catch (Exception e) {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Sends a connection request from the logged-in user to the viewed profile; no reply is
     * handled.
     */
    public void insertConnection() {
        WGConnection conn;
        try {
            conn = new WGConnection(activity);
            conn.addLines(String.format("exec dbo.s_WorkMedia_Profile_Insere_Solicitacao_Conexao '%s', '%s'",
                    sqlText(user.getLogin()), sqlText(loginPublicUser)));
            conn.OpenQuery();
        } catch (Exception e) {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }

    public void acceptConnection() {
        WGConnection conn;
        try {
            conn = new WGConnection(activity);
            // The argument order is reversed from the other calls: the viewed profile comes first
            // and the logged-in user second.
            conn.addLines(String.format("exec dbo.s_WorkMedia_Profile_Aceita_Conexao '%s', '%s'",
                    sqlText(loginPublicUser), sqlText(user.getLogin())));
            conn.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the connection state between the two users. The reply sets activity.flagConn and
     * passes the message to the activity.
     */
    public void getConnection() {
        WGConnection conn;
        try {
            conn = new WGConnection(activity);
            conn.addLines(String.format("exec dbo.s_WorkMedia_Profile_Retorna_Conexao_Usuario '%s', '%s'",
                    sqlText(user.getLogin()), sqlText(loginPublicUser)));
            conn.setHandle(getReturnConnection, "getReturnConnection");
            conn.OpenQuery();
        } catch (Exception e) {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }

    private BroadcastReceiver getReturnConnection = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONArray dadosPessoa;
            String resultado, mensagem;
            try {
                dadosPessoa = Utils.retornaDataSet(intent.getStringExtra("result"));
                resultado = dadosPessoa.getJSONObject(0).getString("resultado");
                mensagem = dadosPessoa.getJSONObject(0).getString("mensagem");
                // The flag is stored before getConnection is called, so the activity already sees
                // the new state when it reacts to the message.
                activity.flagConn = resultado;
                activity.getConnection(mensagem);
            } catch (Exception e) {
                Log.d("ERRO", String.valueOf(e.getMessage()));
            }
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(getReturnConnection);
        }
    };

    /**
     * Reads whether the logged-in user follows this profile; the reply sets activity.flagFollow.
     */
    public void getFollow() {
        WGConnection conn;
        try {
            conn = new WGConnection(activity);
            conn.addLines(String.format("exec dbo.s_WorkMedia_Profile_Retorna_Seguidor_Usuario '%s', '%s'", sqlText(user.getLogin()), sqlText(loginPublicUser)));
            conn.setHandle(getReturnFollow, "getReturnFollow");
            conn.OpenQuery();
        } catch (Exception e) {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }

    private BroadcastReceiver getReturnFollow = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONArray dadosPessoa;
            String flagFollow;
            try {
                dadosPessoa = Utils.retornaDataSet(intent.getStringExtra("result"));
                // Only the first row is read. A null result is skipped, but an empty array throws
                // and is logged.
                if (dadosPessoa != null) {
                    flagFollow = dadosPessoa.getJSONObject(0).getString("resultado");
                    // Only "1" and "0" change the flag and refresh; any other value leaves the
                    // activity untouched.
                    if (flagFollow.equals("1")) {
                        activity.flagFollow = "1";
                        activity.getFollow();
                    } else if (flagFollow.equals("0")) {
                        activity.flagFollow = "0";
                        activity.getFollow();
                    }
                }
            } catch (Exception e) {
                Log.d("ERRO", String.valueOf(e.getMessage()));
            }
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(getReturnFollow);
        }
    };
}
