/*
 * Runs a stored procedure that lists the connections of the user given at construction, optionally
 * filtered by a second name argument, and hands the parsed rows to MyUserConnectionActivity. Each
 * load method builds a WGConnection, adds one exec line with quote-doubled arguments, names the
 * returnConnection receiver as its handle and opens the query. The receiver parses the "result"
 * extra into UsersList entries and delivers them by casting the stored Context to the activity. It
 * then unregisters itself. The Context passed to the constructor must therefore be a
 * MyUserConnectionActivity for results to arrive.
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
import com.solvilia.workmedia.view.workmedia.activity.MyUserConnectionActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyUserConnectionController {
    private Context mContext;
    private User    user;

    public MyUserConnectionController(Context context, User user){
        this.mContext = context;
        this.user = user;
    }


    public void loadMyConnections(){
        WGConnection wgConnection = new WGConnection(mContext);
        try {
            // Without a filter the procedure gets only the login argument, and a login such as
            // O'Neil is sent as 'O''Neil'.
            wgConnection.addLines(String.format("exec dbo.s_WorkMedia_Conexoes_Retorna_Conexoes_Usuario '%s'", escapeSqlLiteral(user.getLogin())));
            wgConnection.setHandle(returnConnection, "returnConnection");
            wgConnection.OpenQuery();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadMyConnections(String userName){
        WGConnection wgConnection = new WGConnection(mContext);
        try {
            // single quotes are doubled so the value stays inside the SQL string literal
            String safeUserName = userName == null ? null : userName.replace("'", "''");
            wgConnection.addLines(String.format("exec dbo.s_WorkMedia_Conexoes_Retorna_Conexoes_Usuario '%s', '%s'", escapeSqlLiteral(user.getLogin()), safeUserName));
            wgConnection.setHandle(returnConnection, "returnConnection");
            wgConnection.OpenQuery();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Doubles each single quote and passes null through unchanged, in which case String.format
     * writes the text null between the quotes.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private BroadcastReceiver returnConnection = new BroadcastReceiver() {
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
                    // The fields nomeusuario, login and flagsegue are required. A row missing one
                    // of them throws, which ends the loop, and the activity then gets no list. The
                    // image URL and job role default to an empty string.
                    String userImageProfile = jsonObj.has("urlimagemperfil") ? jsonObj.getString("urlimagemperfil") : "";
                    String userJobRole = jsonObj.has("jobrole") ? jsonObj.getString("jobrole") : "";
                    int followed = jsonObj.getInt("flagsegue");

                    listUsers.add(new UsersList(userName, userLogin, userJobRole, userImageProfile, followed));
                }

                MyUserConnectionActivity myUserConnectionActivity = (MyUserConnectionActivity) mContext;
                myUserConnectionActivity.loadMyConnection(listUsers);

            }catch (Exception e){
                e.printStackTrace();
            }
            // This runs after the catch, so the receiver stops listening after its first result
            // even when parsing failed.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnConnection);
        }
    };
}
