/*
 * Drives the new-message screen: it searches connected users and opens an individual conversation
 * with one of them. loadUsers and createChat each send one stored-procedure call through
 * WGConnection with quote-doubled arguments and name a receiver for the reply. returnUser turns
 * the rows into UsersList entries for NewMessageActivity.LoadListAdd. returnChat, when ok is 1,
 * builds a Conversations from the user remembered by createChat and calls LoadChat. Each receiver
 * removes itself from the LocalBroadcastManager after one reply.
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
import com.solvilia.workmedia.view.neomessenger.activity.NewMessageActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewMessageController {
    public String nomeUser = "";
    /**
     * Held weakly and set only by the three-argument constructor; both receivers reach the screen
     * through it.
     */
    private WeakReference<NewMessageActivity> activity;
    private Context mContext;
    private User user;
    private Conversations conversations;
    /**
     * Written by createChat and read by returnChat, so it describes the user whose chat request is
     * pending; a second createChat before the first reply replaces it.
     */
    private UsersList userlst;


    public NewMessageController(Context context, User user){
        this.mContext = context;
        this.user = user;
    }

    public NewMessageController(NewMessageActivity activity, Context context, User user){
        this.activity = new WeakReference<NewMessageActivity>(activity);
        this.mContext = context;
        this.user = user;
    }

    public void loadUsers(String query){
        WGConnection lib = new WGConnection(mContext);
        try{
            // escape single quotes so the search text stays inside the SQL literal
            String safeQuery = query == null ? null : query.replace("'", "''");
            String safeLogin = user.getLogin() == null ? null : user.getLogin().replace("'", "''");
            // Login goes first and search text second; a query of ab'c is sent as 'ab''c'.
            lib.addLines(String.format("exec dbo.s_WorkMedia_Pesquisa_Usuario_Retorna_Usuarios_Conectados '%s', '%s'", safeLogin, safeQuery));
            lib.setHandle(returnUser, "returnUser");
            lib.OpenQuery();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void createChat(String cConversa, UsersList user){
        // Stored before the query because the reply carries only ok and cconversa; returnChat
        // takes the alias and image from here.
        userlst = user;
        try{
            WGConnection lib = new WGConnection(mContext);
            String login = this.user.getLogin();
            String escapedLogin = login == null ? null : login.replace("'", "''");
            String escapedConversa = cConversa == null ? null : cConversa.replace("'", "''");
            // The reply, not this argument, supplies the conversation code that returnChat opens.
            lib.addLines(String.format("exec dbo.s_NeoMessenger_Insere_Conversa_Individual '%s', '%s'", escapedLogin, escapedConversa));
            lib.setHandle(returnChat, "returnChat");
            lib.OpenQuery();
        }
        catch (Exception e){
            // Failures are only logged under the tag ERRO; a null message is logged as the text
            // null.
            Log.d("ERRO",String.valueOf(e.getMessage()));
        }

    }


    private BroadcastReceiver returnUser = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent broadcast_intent) {
            ArrayList<UsersList> listaUsuariosConectados = new ArrayList<UsersList>();
            try{
                JSONArray dataSet = Utils.retornaDataSet(broadcast_intent.getStringExtra("result"));
                for (int i = 0; i < dataSet.length(); i++) {
                    JSONObject users = dataSet.getJSONObject(i);
                    // nomeusuario and login are required, because getString throws when a key is
                    // missing and that aborts the whole list; urlimagemperfil and jobrole fall
                    // back to empty strings.
                    String nomeUsuario = users.getString("nomeusuario");
                    String aliasName = users.getString("login");
                    String urlImageProfile = "";
                    String jobRole = "";
                    if(users.has("urlimagemperfil")){
                        urlImageProfile = users.getString("urlimagemperfil");
                    }
                    if(users.has("jobrole")){
                        jobRole = users.getString("jobrole");
                    }

                    // Arguments go in the order name, login, job role, image URL.
                    listaUsuariosConectados.add(new UsersList(nomeUsuario, aliasName, jobRole, urlImageProfile));
                }

                activity.get().LoadListAdd(listaUsuariosConectados);
            }catch (Exception e){
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnUser);
        }
    };


    private BroadcastReceiver returnChat = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent broadcast_intent) {
            try{
                JSONArray dataSet = Utils.retornaDataSet(broadcast_intent.getStringExtra("result"));
                // A null or empty result set is ignored, and no chat is opened.
                if(dataSet != null && dataSet.length() != 0){
                    JSONObject conversa = dataSet.getJSONObject(0);
                    // Only the first row is read; any ok value other than the string 1 leaves the
                    // screen unchanged.
                    String ok = conversa.getString("ok");
                    if(ok.equals("1")){
                        String cConversa = conversa.getString("cconversa");
                        // The new conversation is labelled with the alias and image of the user
                        // passed to createChat.
                        conversations = new Conversations(userlst.getAliasName(), userlst.getUrlImageProfile());
                        activity.get().LoadChat(cConversa,conversations);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            // Placed after the catch, so the receiver is removed even when parsing fails.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnChat);
        }
    };
}
