/*
 * Both operations build a WGConnection with one exec line whose string arguments have single
 * quotes doubled, name a receiver as the handle, and open the query. returnWorkspaces parses each
 * row into a Workspace and delivers the list by casting the stored Context to MyProfileActivity,
 * so that Context must be that activity. returnDeleteWorkspace only unregisters itself. Each
 * receiver stops listening after its first result.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.Workspace;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.workmedia.activity.MyProfileActivity;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the current user's workspaces for MyProfileActivity, and removes the user's link to a
 * workspace (that procedure's result is not read).
 */
public class MyWorkspaceController {
    private Context mContext;
    private User    user;

    public MyWorkspaceController(Context context, User user){
        this.mContext = context;
        this.user = user;
    }

    public void unfollowWorkspace(String idWorkspace){
        WGConnection wgConnection = new WGConnection(mContext);
        try {
            // single quotes are doubled so the values stay inside the SQL string literals
            wgConnection.addLines(String.format("exec dbo.s_WorkMedia_Workspace_Deleta_Login_Workspace '%s', '%s'", escapeSqlLiteral(user.getLogin()), escapeSqlLiteral(idWorkspace)));
            wgConnection.setHandle(returnDeleteWorkspace, "returnDeleteWorkspace");
            wgConnection.OpenQuery();
        }catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" before logging.
            Log.d("ERR", String.valueOf(e.getMessage()));
        }
    }

    public void loadWorkspaces(){
        WGConnection wgConnection = new WGConnection(mContext);
        try {
            // The second procedure argument is sent as an empty string literal. The login is
            // quote-doubled, so D'Arcy becomes D''Arcy.
            wgConnection.addLines(String.format("exec dbo.s_WorkMedia_Workspace_Retorna_Workspaces_Lista_Post '%s', ''", escapeSqlLiteral(user.getLogin())));
            wgConnection.setHandle(returnWorkspaces, "returnMyWorkspaces");
            wgConnection.OpenQuery();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private BroadcastReceiver returnDeleteWorkspace = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing in the intent is read here; unregistering is the only effect.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnDeleteWorkspace);
        }
    };

    private BroadcastReceiver returnWorkspaces = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Workspace> workspaces = new ArrayList<>();
            try {
                JSONArray data = Utils.retornaDataSet(intent.getStringExtra("result"));
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    // The keys codigo, nome and urlimagem are all required, so a single incomplete
                    // row throws and the activity receives no list. The fourth Workspace argument
                    // is always null here.
                    workspaces.add(new Workspace(obj.getString("codigo"), obj.getString("nome"), obj.getString("urlimagem"), null));
                }
                ((MyProfileActivity) mContext).loadWorkspaces(workspaces);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs even when parsing fails, so the receiver does not stay registered.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnWorkspaces);
        }
    };
}
