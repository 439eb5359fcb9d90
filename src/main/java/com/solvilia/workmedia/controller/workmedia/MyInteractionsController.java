/*
 * Fetches the current user's interactions from a stored procedure through WGConnection and turns
 * each returned row into an Interactions object. The resulting list goes to an
 * InteractionsFragment held by weak reference. loadInteractions starts the request, and
 * returnInteractions handles the reply and then unregisters itself.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Interactions;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.workmedia.fragment.InteractionsFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInteractionsController {
    /**
     * Set only by the three-argument constructor; the receiver reads it to deliver the list.
     */
    private WeakReference<InteractionsFragment> mFragment;

    private Context mContext;
    private User user;
    /**
     * Replaced with a fresh list on each reply, so it holds only the latest result.
     */
    private ArrayList<Interactions> interactions;

    public MyInteractionsController(Context pContext, User pUser, InteractionsFragment pFragment) {
        mContext = pContext;
        user = pUser;
        mFragment = new WeakReference<InteractionsFragment>(pFragment);
    }

    /**
     * Sets no fragment reference.
     */
    public MyInteractionsController(Context pContext, User pUser) {
        mContext = pContext;
        user = pUser;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // For example, it's becomes it''s; a null value is written by String.format as the text
        // null.
        return value == null ? null : value.replace("'", "''");
    }

    public void loadInteractions() {
        WGConnection wgCon = new WGConnection(mContext);
        try {
            String sql = String.format("exec dbo.s_WorkMedia_Retorna_Interacoes '%s'",
                    escapeSql(user.getLogin()));
            wgCon.addLines(sql);
            wgCon.setHandle(returnInteractions, "returnInteractions");
            wgCon.OpenQuery();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver returnInteractions = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            interactions = new ArrayList<>();

            try {
                String jsonResult = intent.getStringExtra("result");
                JSONArray jArr = Utils.retornaDataSet(jsonResult);
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject content = jArr.getJSONObject(i);
                    // Every column falls back to an empty string when its key is absent, so a row
                    // with missing columns still yields an entry. A failure elsewhere in the loop
                    // drops the whole batch.
                    String ctipointeracao = content.has("ctipointeracao") ? content.getString("ctipointeracao") : "";
                    String cpost = content.has("cpost") ? content.getString("cpost") : "";
                    String clogininteracao = content.has("clogininteracao") ? content.getString("clogininteracao") : "";
                    String titulo = content.has("titulo") ? content.getString("titulo") : "";
                    String urlimage = content.has("urlimagem") ? content.getString("urlimagem") : "";
                    String mensagem = content.has("mensagem") ? content.getString("mensagem") : "";
                    String nomeabreviado = content.has("nomeabreviado") ? content.getString("nomeabreviado") : "";
                    // The constructor order differs from the read order: nomeabreviado goes
                    // fourth, ahead of urlimage, titulo and mensagem.
                    interactions.add(new Interactions(ctipointeracao,cpost,clogininteracao,nomeabreviado,urlimage,titulo,mensagem));
                }
                mFragment.get().loadInteractions(interactions);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs whether or not parsing succeeded, so the receiver handles at most one reply.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnInteractions);
        }
    };
}
