/*
 * Fetches the user's recent entries from one stored procedure through WGConnection, with an
 * optional search text as a filter. The parsed Recents list goes to a RecentFragment held by weak
 * reference. Both request methods share the returnRecents receiver, which parses the reply, calls
 * the fragment's loadRecents and unregisters itself.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Recents;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.workmedia.fragment.RecentFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecentsController {

    /**
     * Set only by the three-argument constructor; returnRecents reads it to deliver the list.
     */
    private WeakReference<RecentFragment> mFragment;

    private Context mContext;
    private User user;
    /**
     * Replaced on each reply, so it holds only the latest result.
     */
    private ArrayList<Recents> recents;

    public MyRecentsController(Context pContext, User pUser, RecentFragment pFragment) {
        mContext = pContext;
        user = pUser;
        mFragment = new WeakReference<RecentFragment>(pFragment);
    }

    /**
     * Sets no fragment reference.
     */
    public MyRecentsController(Context pContext, User pUser) {
        mContext = pContext;
        user = pUser;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // For example, it's becomes it''s; a null value is written by String.format as the text
        // null.
        return value == null ? null : value.replace("'", "''");
    }

    public void loadRecents(){
        WGConnection wgCon = new WGConnection(mContext);
        try {
            // The unfiltered load passes an empty string as the search argument, and
            // loadRecentsSearch passes the escaped text in the same slot.
            String sql = String.format("exec dbo.s_WorkMedia_Pesquisa_Retorna_Recentes '%s','%s'",
                    escapeSql(user.getLogin()), "");
            wgCon.addLines(sql);
            wgCon.setHandle(returnRecents, "returnRecents");
            wgCon.OpenQuery();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };

    public void loadRecentsSearch(String pSearch) {
        WGConnection wgCon = new WGConnection(mContext);
        try {
            String sql = String.format("exec dbo.s_WorkMedia_Pesquisa_Retorna_Recentes '%s','%s'",
                    escapeSql(user.getLogin()), escapeSql(pSearch));
            wgCon.addLines(sql);
            wgCon.setHandle(returnRecents, "returnRecents");
            wgCon.OpenQuery();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    };

    private BroadcastReceiver returnRecents = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            recents = new ArrayList<>();

            try {
                String jsonResult = intent.getStringExtra("result");
                JSONArray jArr = Utils.retornaDataSet(jsonResult);
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject content = jArr.getJSONObject(i);
                    // Most columns default to an empty string when absent. flagfollow, however, is
                    // read with getString directly, so a row without it throws and the whole list
                    // is dropped.
                    String codigo = content.has("codigo") ? content.getString("codigo") : "";
                    String nome = content.has("nome") ? content.getString("nome") : "";
                    String login = content.has("login") ? content.getString("login") : "";
                    String urlimagem = content.has("urlimagem") ? content.getString("urlimagem") : "";
                    String cargotrabalho = content.has("cargotrabalho") ? content.getString("cargotrabalho") : "";
                    String tipo = content.has("tipo") ? content.getString("tipo") : "";
                    String cconversa = "";
                    if(content.has("cconversa")){
                        cconversa = content.getString("cconversa");
                    }
                    // seguindo is true only when flagfollow is exactly 1.
                    boolean seguindo = content.getString("flagfollow").equals("1");
                    recents.add(new Recents(codigo, nome, login, urlimagem,cargotrabalho,tipo,cconversa,seguindo)) ;
                }
                // Reached only if every row parsed, so the fragment gets either the full list or
                // nothing.
                mFragment.get().loadRecents(recents);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Unregistered after the try, so one reply is handled per request even when parsing
            // fails.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnRecents);
        }
    };
}
