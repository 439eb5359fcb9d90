/*
 * Runs server stored-procedure calls about a user's connections, followers, followed users and
 * post promoters, and turns list replies into UsersList objects for the screen that asked. Each
 * query method builds one exec statement through WGConnection, quoting every string argument with
 * escapeSql, and list queries attach one of the BroadcastReceiver fields by name before OpenQuery.
 * When that receiver gets the reply's "result" extra, it parses the rows, re-broadcasts them
 * locally under the handleName action with a query-specific extra key, then unregisters itself.
 * The follow, accept, reject and delete methods send their statement without reading any reply.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.model.webgateway.WGConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the context, current user and result action shared by every call; each query method
 * creates its own WGConnection rather than reusing one.
 */
public class UsersListController {
    /**
     * Used both to open each WGConnection and to reach the LocalBroadcastManager that the
     * receivers publish to and unregister from.
     */
    public Context mContext;
    private Post mPost;
    private User mUser;
    /**
     * Action string of every result Intent this class broadcasts; a screen listens on this one
     * action and tells the replies apart by extra key.
     */
    private String handleName;
    private int flagConn;

    /**
     * Handles the reply to getConexoesPendentes: each row needs nomeusuario and login, while
     * cargotrabalho and urlimagemperfil fall back to an empty string.
     */
    private BroadcastReceiver GetConexoesPend = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray res = Utils.retornaDataSet(intent.getStringExtra("result"));
                // A null data set sends no broadcast at all, so the listening screen receives
                // nothing rather than an empty list.
                if(res != null) {
                    ArrayList<UsersList> usersList = new ArrayList<>();
                    for(int i = 0; i < res.length(); i++) {
                        JSONObject o = res.getJSONObject(i);
                        // getString throws when a key is absent, which jumps to the catch and
                        // drops the whole list, not just that row.
                        String name = o.getString("nomeusuario");
                        String login = o.getString("login");
                        String jobRole = o.has("cargotrabalho") ? o.getString("cargotrabalho") : "";
                        String imgUrl = o.has("urlimagemperfil") ? o.getString("urlimagemperfil") : "";

                        UsersList user = new UsersList(name, login, jobRole, imgUrl);
                        usersList.add(user);
                    }

                    // Rows go out under the key resultMyPendingConections, separating this reply
                    // from the others that share handleName.
                    Intent sendActivityParamters = new Intent(handleName);
                    sendActivityParamters.putParcelableArrayListExtra("resultMyPendingConections", usersList);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendActivityParamters);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            // This runs after the try on success and failure alike, so the receiver handles a
            // single reply per request, and the next call must attach it again through setHandle.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GetConexoesPend);

        }
    };

    public UsersListController(Context context, Post post, User user, String handleName) {
        mContext = context;
        mPost = post;
        this.handleName = handleName;
        mUser = user;
    }

    /**
     * Leaves mPost null, which suits every method except getPromovedores.
     */
    public UsersListController(Context context, User user, String handleName) {
        mContext = context;
        mUser = user;
        this.handleName = handleName;
    }

    /**
     * Same row parsing as GetConexoesPend, but the list is published under the key
     * resultPendingConections.
     */
    private BroadcastReceiver GetMyConexoesPend = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray res = Utils.retornaDataSet(intent.getStringExtra("result"));
                if(res != null) {
                    ArrayList<UsersList> usersList = new ArrayList<>();
                    for(int i = 0; i < res.length(); i++) {
                        JSONObject o = res.getJSONObject(i);
                        String name = o.getString("nomeusuario");
                        String login = o.getString("login");
                        String jobRole = o.has("cargotrabalho") ? o.getString("cargotrabalho") : "";
                        String imgUrl = o.has("urlimagemperfil") ? o.getString("urlimagemperfil") : "";

                        UsersList user = new UsersList(name, login, jobRole, imgUrl);
                        usersList.add(user);
                    }

                    Intent sendActivityParamters = new Intent(handleName);
                    sendActivityParamters.putParcelableArrayListExtra("resultPendingConections", usersList);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendActivityParamters);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GetMyConexoesPend);

        }
    };

    /**
     * Handles getPromovedores replies: here the name comes from nome and the role from jobrole,
     * and the integer flagsegue is required and passed to the five-argument UsersList constructor,
     * so a row without it discards the whole list.
     */
    private BroadcastReceiver GetPromovedores = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray res = Utils.retornaDataSet(intent.getStringExtra("result"));
                if(res != null) {
                    ArrayList<UsersList> usersList = new ArrayList<>();
                    for(int i = 0; i < res.length(); i++) {
                        JSONObject o = res.getJSONObject(i);
                        String name = o.getString("nome");
                        String login = o.getString("login");
                        String imgUrl = o.has("urlimagemperfil") ? o.getString("urlimagemperfil") : "";
                        String jobRole = o.has("jobrole") ? o.getString("jobrole") : "";
                        int flagS = o.getInt("flagsegue");

                        UsersList user = new UsersList(name, login, jobRole, imgUrl, flagS);
                        usersList.add(user);
                    }

                    Intent sendActivityParamters = new Intent(handleName);
                    sendActivityParamters.putParcelableArrayListExtra("resultPromovedores", usersList);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendActivityParamters);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GetPromovedores);

        }
    };

    /**
     * Same row format as GetPromovedores, published under resultSeguidores.
     */
    private BroadcastReceiver GetSeguidores = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray res = Utils.retornaDataSet(intent.getStringExtra("result"));
                if(res != null) {
                    ArrayList<UsersList> usersList = new ArrayList<>();
                    for(int i = 0; i < res.length(); i++) {
                        JSONObject o = res.getJSONObject(i);
                        String name = o.getString("nome");
                        String login = o.getString("login");
                        String imgUrl = o.has("urlimagemperfil") ? o.getString("urlimagemperfil") : "";
                        String jobRole = o.has("jobrole") ? o.getString("jobrole") : "";
                        int flagS = o.getInt("flagsegue");

                        UsersList user = new UsersList(name, login, jobRole, imgUrl, flagS);
                        usersList.add(user);
                    }

                    Intent sendActivityParamters = new Intent(handleName);
                    sendActivityParamters.putParcelableArrayListExtra("resultSeguidores", usersList);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendActivityParamters);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GetSeguidores);

        }
    };

    /**
     * Same row format as GetPromovedores, published under resultSeguindo.
     */
    private BroadcastReceiver GetSeguindo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray res = Utils.retornaDataSet(intent.getStringExtra("result"));
                if(res != null) {
                    ArrayList<UsersList> usersList = new ArrayList<>();
                    for(int i = 0; i < res.length(); i++) {
                        JSONObject o = res.getJSONObject(i);
                        String name = o.getString("nome");
                        String login = o.getString("login");
                        String imgUrl = o.has("urlimagemperfil") ? o.getString("urlimagemperfil") : "";
                        String jobRole = o.has("jobrole") ? o.getString("jobrole") : "";
                        int flagS = o.getInt("flagsegue");

                        UsersList user = new UsersList(name, login, jobRole, imgUrl, flagS);
                        usersList.add(user);
                    }

                    Intent sendActivityParamters = new Intent(handleName);
                    sendActivityParamters.putParcelableArrayListExtra("resultSeguindo", usersList);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendActivityParamters);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GetSeguindo);

        }
    };

    /**
     * Reply handler for rejectConnection: it passes the result through retornaDataSet and discards
     * it, broadcasting nothing before it unregisters.
     */
    private BroadcastReceiver deleteConnection = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Utils.retornaDataSet(intent.getStringExtra("result"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(deleteConnection);
        }
    };

    // Doubles single quotes so a value can't break out of its SQL string literal
    private static String escapeSql(Object value){
        // String.valueOf turns null into the text null, and a value such as O'Brien becomes
        // O''Brien, which stays one literal inside the surrounding quotes.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Sends the current login and flagconn, the int written as digits inside quotes, for example
     * '1'; the reply reaches GetConexoesPend.
     */
    public void getConexoesPendentes(int flagconn){
        flagConn = flagconn;
        try {
            WGConnection web = new WGConnection(mContext);
            web.addLines(String.format("exec dbo.s_WorkMedia_Conexao_Retorna_Conexoes '%s','%s'", escapeSql(mUser.getLogin()), flagconn));
            web.setHandle(GetConexoesPend, "GetConexoesPend");
            web.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same statement as getConexoesPendentes; only the attached receiver differs, so the
     * two calls differ just in the extra key the screen receives.
     */
    public void getMinhasConexoesPendentes(int flagconn){
        flagConn = flagconn;
        try {
            WGConnection web = new WGConnection(mContext);
            web.addLines(String.format("exec dbo.s_WorkMedia_Conexao_Retorna_Conexoes '%s','%s'", escapeSql(mUser.getLogin()), flagconn));
            web.setHandle(GetMyConexoesPend, "GetMyConexoesPend");
            web.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs the four-argument constructor: with mPost null, getCodigoPost throws inside the try,
     * the trace is printed and no query is sent.
     */
    public void getPromovedores(){
        try {
            WGConnection web = new WGConnection(mContext);
            // Arguments go post code first, then the current login.
            web.addLines(String.format("exec dbo.s_WorkMedia_Retorna_Promovedores '%s','%s'", escapeSql(mPost.getCodigoPost()),escapeSql(mUser.getLogin())));
            web.setHandle(GetPromovedores, "GetPromovedores");
            web.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current login; the reply is parsed by GetSeguidores.
     */
    public void getSeguidores(){
        try {
            WGConnection web = new WGConnection(mContext);
            web.addLines(String.format("exec dbo.s_WorkMedia_Seguidores_Retorna_Seguidores '%s'", escapeSql(mUser.getLogin())));
            web.setHandle(GetSeguidores, "GetSeguidores");
            web.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current login; the reply is parsed by GetSeguindo.
     */
    public void getSeguindo(){
        try {
            WGConnection web = new WGConnection(mContext);
            web.addLines(String.format("exec dbo.s_WorkMedia_Seguidores_Retorna_Seguidos '%s'", escapeSql(mUser.getLogin())));
            web.setHandle(GetSeguindo, "GetSeguindo");
            web.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No handle is set, so nothing about the outcome reaches the caller; the current login goes
     * first and the given login second, and failures only log the message under the tag ERRO.
     */
    public void insertFollow(String user){
        try {
            WGConnection web = new WGConnection(mContext);
            web.addLines(String.format("exec dbo.s_WorkMedia_Profile_Insere_Seguidor '%s', '%s'", escapeSql(mUser.getLogin()), escapeSql(user)));
            web.OpenQuery();

        } catch (Exception e) {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Mirrors insertFollow, with the same argument order and the same logging of failures.
     */
    public void deleteFollow(String user){
        try {
            WGConnection web = new WGConnection(mContext);
            web.addLines(String.format("exec dbo.s_WorkMedia_Profile_Deleta_Seguidor '%s', '%s'", escapeSql(mUser.getLogin()), escapeSql(user)));
            web.OpenQuery();

        } catch (Exception e) {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Sends only the current login and attaches no receiver, so the caller learns nothing of the
     * result.
     */
    public void rejectAllConnection(){
        try {
            WGConnection web = new WGConnection(mContext);
            web.addLines(String.format("exec dbo.s_WorkMedia_Profile_Deleta_Solicitacao_Conexao '%s'", escapeSql(mUser.getLogin())));
            web.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same shape as rejectAllConnection: a single login argument and no reply handling.
     */
    public void acceptAllConnection(){
        try {
            WGConnection web = new WGConnection(mContext);
            web.addLines(String.format("exec dbo.s_WorkMedia_Profile_Insere_Conexao '%s'", escapeSql(mUser.getLogin())));
            web.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The given user's login goes first and the current login second, the reverse of the follow
     * methods; the deleteConnection receiver takes the reply.
     */
    public void rejectConnection(String user){
        try {
            WGConnection web = new WGConnection(mContext);
            web.addLines(String.format("exec dbo.s_WorkMedia_Profile_Rejeita_Solicitacao_Conexao '%s', '%s'", escapeSql(user), escapeSql(mUser.getLogin())));
            web.setHandle(deleteConnection, "deleteConnection");
            web.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same argument order as rejectConnection, but with no receiver attached.
     */
    public void acceptConnection(String user){
        try {
            WGConnection web = new WGConnection(mContext);
            web.addLines(String.format("exec dbo.s_WorkMedia_Profile_Aceita_Conexao '%s', '%s'", escapeSql(user), escapeSql(mUser.getLogin())));
            web.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same procedure with the same arguments as rejectConnection, differing only in
     * attaching no receiver.
     */
    public void cancelConnection(String user){
        try {
            WGConnection web = new WGConnection(mContext);
            web.addLines(String.format("exec dbo.s_WorkMedia_Profile_Rejeita_Solicitacao_Conexao '%s', '%s'", escapeSql(user), escapeSql(mUser.getLogin())));
            web.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here the current login comes first and the given user second, unlike rejectConnection;
     * errors are only logged under ERRO.
     */
    public void deleteConnection(String user){
        try {
            WGConnection web = new WGConnection(mContext);
            web.addLines(String.format("exec dbo.s_WorkMedia_Profile_Deleta_Conexao '%s', '%s'", escapeSql(mUser.getLogin()), escapeSql(user)));
            web.OpenQuery();

        } catch (Exception e) {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }
}
