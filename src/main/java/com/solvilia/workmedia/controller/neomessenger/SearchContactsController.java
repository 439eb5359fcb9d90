/*
 * Looks up contacts for the logged-in user and shows them on SearchContactsActivity. loadContact
 * sends the login plus a search text, while loadContacts sends the login alone. Both route the
 * reply to the same returnUser receiver, which maps each row into a UsersList and passes the list
 * to LoadContacts. The receiver removes itself from the LocalBroadcastManager after one reply, so
 * each new search names it as the handler again.
 */
package com.solvilia.workmedia.controller.neomessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomessenger.activity.SearchContactsActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchContactsController {
    /**
     * Set only by the three-argument constructor; returnUser delivers its results through it.
     */
    private WeakReference<SearchContactsActivity> activity;
    private Context mContext;
    private User user;


    /**
     * Sets only the context and user; activity stays null here.
     */
    public SearchContactsController(Context context, User user){
        this.mContext = context;
        this.user = user;
    }


    public SearchContactsController(SearchContactsActivity activity, Context context, User user){
        this.activity = new WeakReference<SearchContactsActivity>(activity);
        this.mContext = context;
        this.user = user;
    }

    public void loadContact(String characters){
        try{
            // escape single quotes so the search text stays inside the SQL literal
            String safeCharacters = characters == null ? null : characters.replace("'", "''");
            String safeLogin = this.user.getLogin() == null ? null : this.user.getLogin().replace("'", "''");
            WGConnection lib = new WGConnection(mContext);
            // Login goes first and search text second; searching for d'a sends 'd''a'.
            lib.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Contatos '%s', '%s'", safeLogin, safeCharacters));
            lib.setHandle(returnUser, "returnUser");
            lib.OpenQuery();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void loadContacts(){
        try{
            String safeLogin = this.user.getLogin() == null ? null : this.user.getLogin().replace("'", "''");
            WGConnection lib = new WGConnection(mContext);
            // Same procedure with only the login, so the search text is left out rather than sent
            // empty.
            lib.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Contatos '%s'", safeLogin));
            lib.setHandle(returnUser, "returnUser");
            lib.OpenQuery();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }



    //RETORNA USUARIOS
    private BroadcastReceiver returnUser = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent broadcast_intent) {
            ArrayList<UsersList> listaContatosEncontrados = new ArrayList<UsersList>();
            try{
                JSONArray dataSet = Utils.retornaDataSet(broadcast_intent.getStringExtra("result"));
                for(int i = 0; i < dataSet.length(); i++) {
                    JSONObject users = dataSet.getJSONObject(i);
                    // This procedure returns different columns from the user search: the name
                    // comes from nome and the alias from codigo. Both are required, and a missing
                    // one throws and aborts the whole list.
                    String nomeUsuario = users.getString("nome");
                    String aliasName = users.getString("codigo");
                    String jobRole = "";
                    String urlImageProfile = "";
                    // cargotrabalho and urlimagem are optional and default to empty strings.
                    if (users.has("cargotrabalho")) {
                        jobRole = users.getString("cargotrabalho");
                    }
                    if(users.has("urlimagem")){
                        urlImageProfile = users.getString("urlimagem");
                    }

                    listaContatosEncontrados.add(new UsersList(nomeUsuario, aliasName, jobRole, urlImageProfile));
                }

                activity.get().LoadContacts(listaContatosEncontrados);

            }catch (Exception e){
                e.printStackTrace();
            }

            // Runs after the catch, so the receiver is removed on success and on failure alike.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnUser);
        }
    };
}
