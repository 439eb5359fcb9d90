/*
 * Looks up who promoted a post and follows or unfollows users, sending each request as a
 * stored-procedure exec line through WGConnection with string arguments passed through escapeSql.
 * getPromovedores attaches GetPromovedores, which turns the reply rows into Promovedores,
 * rebroadcasts the list on the action given to the constructor, then unregisters itself. The
 * follow receivers do nothing but unregister after their reply.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.Promovedores;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionController {
    public Context mContext;
    /**
     * mPost supplies the code and author login for getPromovedores; mUser supplies the login of
     * the user who follows or unfollows.
     */
    private Post mPost;
    private User mUser;
    /**
     * Action of the broadcast carrying the "resultPromovedores" list.
     */
    private String handleName;

    public PromotionController(Context conext, Post post, User user, String handleRetorno) {
        this.mContext   = conext;
        this.mPost      = post;
        this.handleName = handleRetorno;
        this.mUser      = user;
    }

    private BroadcastReceiver GetPromovedores = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONArray resultJSONArray;
            try {
                resultJSONArray = Utils.retornaDataSet(intent.getStringExtra("result"));
                // A null array skips the broadcast, and an exception on any row skips it too,
                // since the send comes after the loop; listeners get either the whole list or
                // nothing.
                if (resultJSONArray != null) {
                    ArrayList<Promovedores> promovedoresClass = new ArrayList<>();

                    for (int i = 0; i < resultJSONArray.length(); i++) {

                        JSONObject obj = resultJSONArray.getJSONObject(i);

                        String clogin   = obj.getString("clogin");
                        String nome     = obj.getString("nome");
                        String login    = obj.getString("login");
                        String urlimagemperfil  = (obj.has("urlimagemperfil"))  ? obj.getString("urlimagemperfil") : "";
                        // flagsegue is required, and getInt throws when it is missing, which ends
                        // parsing before anything is sent.
                        Integer flagFollow      = obj.getInt("flagsegue");

                        Promovedores promovedoresClass1 = new Promovedores(clogin, nome, login, urlimagemperfil, flagFollow.intValue());
                        promovedoresClass.add(promovedoresClass1);
                    }

                    Intent sendCount = new Intent(handleName);
                    sendCount.putParcelableArrayListExtra("resultPromovedores",promovedoresClass);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendCount);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GetPromovedores);
        }
    };
    /**
     * Receiving the reply only unregisters the receiver; its content is ignored, as in
     * returnDeleteFollow.
     */
    private BroadcastReceiver returnInsert = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnInsert);
        }
    };
    private BroadcastReceiver returnDeleteFollow = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnDeleteFollow);
        }
    };

    /**
     * Escapa aspas simples para uso seguro dentro de literais SQL.
     */
    private static String escapeSql(String value) {
        // Doubles each single quote, e.g. d'agua becomes d''agua; null stays null and is then
        // formatted as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Sends the post's code and its author's login, not the current user's login.
     */
    public void getPromovedores()
    {
        WGConnection con;
        try {
            con = new WGConnection(mContext);
            con.addLines(String.format("exec dbo.s_WorkMedia_Retorna_Promovedores '%s','%s'",
                    escapeSql(mPost.getCodigoPost()),
                    escapeSql(mPost.getLoginUser())));
            con.setHandle(GetPromovedores, "GetPromovedores");
            con.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The current user's login goes first and the target login second; deleteFollow uses the same
     * order.
     */
    public void insertFollow(String login){
        WGConnection con;
        try {
            con = new WGConnection(mContext);
            con.addLines(String.format("exec dbo.s_WorkMedia_Profile_Insere_Seguidor '%s', '%s'", escapeSql(mUser.getLogin()), escapeSql(login)));
            con.setHandle(returnInsert, "returnInser");
            con.OpenQuery();
        } catch (Exception ex) {
            Log.d("ERRO", String.valueOf(ex.getMessage()));
        }
    }
    public void deleteFollow(String login){
        WGConnection con;
        try {
            con = new WGConnection(mContext);
            con.addLines(String.format("exec dbo.s_WorkMedia_Profile_Deleta_Seguidor '%s', '%s'", escapeSql(mUser.getLogin()), escapeSql(login)));
            con.setHandle(returnDeleteFollow, "returnDeleteFollow");
            con.OpenQuery();
        } catch (Exception ex) {
           Log.d("ERRO", String.valueOf(ex.getMessage()));
        }
    }
}
