/*
 * Searches users by name for UsersAppFragment. loadUsers sends a search procedure with the current
 * login and the search text, both quote-doubled, and names returnUser as the result handle. The
 * receiver turns the "result" extra into UsersList entries without a follow flag and passes them
 * to the fragment. It then unregisters itself, so each query delivers once.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.workmedia.activity.MyUserActivity;
import com.solvilia.workmedia.view.workmedia.fragment.UsersAppFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyUserController {
    private Context mContext;
    private User    user;
    /**
     * Held weakly so this controller does not keep the fragment alive after it is gone.
     */
    WeakReference<UsersAppFragment> mFragmentUser;

    public MyUserController(Context context, User user, UsersAppFragment fragment){
        this.mContext = context;
        this.user = user;
        this.mFragmentUser = new WeakReference<UsersAppFragment>(fragment);
    }
    public MyUserController(MyUserActivity myUserActivity, User user) {

    }

    public void loadUsers(String userName){
        WGConnection wgConnection = new WGConnection(mContext);
        try {
            // single quotes are doubled so the value stays inside the SQL string literal
            String safeUserName = userName == null ? null : userName.replace("'", "''");
            // The login gets the same quote doubling as the search text, so O'Hara becomes O''Hara
            // inside the literal.
            String login = user.getLogin() == null ? null : user.getLogin().replace("'", "''");
            wgConnection.addLines(String.format("exec dbo.s_WorkMedia_Pesquisa_Usuario_Retorna_Usuarios '%s', '%s'", login, safeUserName));
            wgConnection.setHandle(returnUser, "returnUser");
            wgConnection.OpenQuery();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver returnUser = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<UsersList> listUsers = new ArrayList<UsersList>();
            try {
                String jsonData = intent.getStringExtra("result");
                JSONArray jsonArr = Utils.retornaDataSet(jsonData);

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    String userName = jsonObj.getString("nomeusuario");
                    String userLogin = jsonObj.getString("login");
                    String userImageProfile = jsonObj.has("urlimagemperfil") ? jsonObj.getString("urlimagemperfil") : "";
                    // Name and login are required, so a single row without them throws and the
                    // fragment receives no list. The image URL and job role fall back to an empty
                    // string.
                    String userJobRole = jsonObj.has("jobrole") ? jsonObj.getString("jobrole") : "";

                    listUsers.add(new UsersList(userName, userLogin, userJobRole, userImageProfile));
                }

                // get() returns the fragment only while it is still reachable.
                UsersAppFragment usersAppFragment = mFragmentUser.get();
                usersAppFragment.loadUser(listUsers);

            }catch (Exception e){
                e.printStackTrace();
            }
            // This is placed after the catch so unregistering happens whether or not the list was
            // delivered.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnUser);
        }
    };
}
