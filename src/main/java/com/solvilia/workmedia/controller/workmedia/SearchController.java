/*
 * Records recent access to hashtags, users and workspaces for the logged-in user by calling one
 * stored procedure per kind through WGConnection. The three insert methods share one receiver,
 * which parses the reply, discards it and unregisters itself. Text arguments are quote-escaped
 * before being placed in the statement.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.workmedia.fragment.SearchFragment;

import java.lang.ref.WeakReference;

public class SearchController {

    private Context mContext;
    /**
     * Set only by the three-argument constructor and held weakly; with the two-argument
     * constructor it stays null.
     */
    private WeakReference<SearchFragment> mFragment;
    private User user;

    public SearchController(Context context, User user){
        this.mContext = context;
        this.user = user;
    }

    /**
     * Doubles single quotes so each value stays inside its quoted literal, e.g. a'b becomes a''b.
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    public SearchController(SearchFragment fragment, Context context, User user) {
        this.mFragment = new WeakReference<>(fragment);
        this.mContext = context;
        this.user = user;
    }

    /**
     * Shared by all three insert methods. The reply is parsed and its contents ignored; parse
     * errors are only printed.
     */
    private BroadcastReceiver returnInsert = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Utils.retornaDataSet(intent.getStringExtra("result"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unregisters from the context given at construction, the same one each request's
            // connection was created with.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnInsert);
        }
    };

    /**
     * Each of these methods sends the accessed item first and the logged-in user's id second, then
     * attaches the shared receiver under the "returnInsert" tag.
     */
    public void insertAcessoHashtag(String hashtag) {
        WGConnection conn;
        try {
            conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_Atualiza_Ultimo_Acesso_Hashtag '%s', '%s'",
                    sqlText(hashtag), sqlText(user.getIDUser())));
            conn.setHandle(returnInsert, "returnInsert");
            conn.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertAcessoUser(String hashUser) {
        WGConnection conn;
        try {
            conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_Atualiza_Ultimo_Acesso_Usuario '%s', '%s'",
                    sqlText(hashUser), sqlText(user.getIDUser())));
            conn.setHandle(returnInsert, "returnInsert");
            conn.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertAcessoWorkspace(String cworkspace) {
        WGConnection conn;
        try {
            conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_Atualiza_Ultimo_Acesso_Workspaces '%s', '%s'", sqlText(cworkspace),
                    sqlText(user.getIDUser())));
            conn.setHandle(returnInsert, "returnInsert");
            conn.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
