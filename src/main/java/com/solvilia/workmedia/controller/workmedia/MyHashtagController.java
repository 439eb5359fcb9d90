/*
 * Loads pages of hashtags for the current user's login from one stored procedure through
 * WGConnection and hands the parsed Hashtag lists to a MyHashtagFragment held by weak reference.
 * The four request methods build an exec statement and attach one of two receivers. First-page
 * requests go to returnHashtag, which calls the fragment's loadHashtag. Follow-up pages go to
 * returnMoreHashtag, which calls loadMoreHashtag. Each receiver removes itself from
 * LocalBroadcastManager after handling a reply.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.workmedia.fragment.MyHashtagFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHashtagController {

    /**
     * Weak reference so the controller does not keep the fragment alive; only the three-argument
     * constructor sets it, and both receivers read it to deliver results.
     */
    private WeakReference<MyHashtagFragment> mFragmentHashtag;

    private Context mContext;
    private User user;
    /**
     * Both receivers assign a new list on every reply, so this holds only the latest batch, not
     * the pages loaded so far.
     */
    private ArrayList<Hashtag> hashtags;

    public MyHashtagController(Context pContext, User pUser, MyHashtagFragment pFragment) {
        mContext = pContext;
        user = pUser;
        mFragmentHashtag = new WeakReference<MyHashtagFragment>(pFragment);
    }

    /**
     * Sets no fragment reference.
     */
    public MyHashtagController(Context pContext, User pUser) {
        mContext = pContext;
        user = pUser;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // For example, it's becomes it''s. A null value stays null, which String.format then
        // writes as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    public void loadHashtag(){
        WGConnection wgCon = new WGConnection(mContext);
        try {
            // The first page passes the literal -1 in the search slot and the bare number 0 in the
            // third slot, with 50 as the last argument.
            String sql = String.format("exec dbo.s_WorkMedia_Hashtag_Retorna_Hashtags '%s','%s', %s, %s",
                    escapeSql(user.getLogin()), "-1", 0, 50);
            wgCon.addLines(sql);
            wgCon.setHandle(returnHashtag, "returnHashtag");
            wgCon.OpenQuery();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };

    public void loadMoreHashtag(String lastCode ){
        WGConnection wgCon = new WGConnection(mContext);
        try {
            // Continues after lastCode, which is quoted here, whereas loadHashtag passes an
            // unquoted 0 in the same slot; the search slot stays -1.
            String sql = String.format("exec dbo.s_WorkMedia_Hashtag_Retorna_Hashtags '%s','%s', '%s', %s",
                    escapeSql(user.getLogin()), "-1", escapeSql(lastCode), 50);
            wgCon.addLines(sql);
            wgCon.setHandle(returnMoreHashtag, "returnMoreHashtag");
            wgCon.OpenQuery();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };

    public void searchHashtag(String pSearch) {
        WGConnection wgCon = new WGConnection(mContext);
        try {
            // Same first-page shape as loadHashtag, but with the escaped search text in place of
            // -1, so results reach the fragment's loadHashtag.
            String sql = String.format("exec dbo.s_WorkMedia_Hashtag_Retorna_Hashtags '%s', '%s', %s,%s",
                    escapeSql(user.getLogin()), escapeSql(pSearch), 0, 50);
            wgCon.addLines(sql);
            wgCon.setHandle(returnHashtag, "returnHashtag");
            wgCon.OpenQuery();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };

    public void searchMoreHashtag(String pSearch, String lastCode ){
        WGConnection wgCon = new WGConnection(mContext);
        try {
            // Combines the search text with the lastCode continuation; results go to
            // returnMoreHashtag and on to the fragment's loadMoreHashtag.
            String sql = String.format("exec dbo.s_WorkMedia_Hashtag_Retorna_Hashtags '%s', '%s', '%s', %s",
                    escapeSql(user.getLogin()), escapeSql(pSearch), escapeSql(lastCode), 50);
            wgCon.addLines(sql);
            wgCon.setHandle(returnMoreHashtag, "returnMoreHashtag");
            wgCon.OpenQuery();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };


    /**
     * Parses one reply into Hashtag objects for the fragment's loadMoreHashtag.
     */
    private BroadcastReceiver returnMoreHashtag = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            hashtags = new ArrayList<>();

            try {
                String jsonResult = intent.getStringExtra("result");
                JSONArray jArr = Utils.retornaDataSet(jsonResult);
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject content = jArr.getJSONObject(i);
                    // getString throws if any of the three keys is missing. The catch then drops
                    // the whole batch, so the fragment gets nothing for that reply.
                    String name = content.getString("nomehashtag");
                    String code = content.getString("codigohashtag");
                    String flagfollow = content.getString("flagfollow");
                    hashtags.add(new Hashtag(code, name, flagfollow));
                }
                mFragmentHashtag.get().loadMoreHashtag(hashtags);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Placed outside the try so the receiver is removed even when parsing or delivery
            // fails, limiting it to one reply per request.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnMoreHashtag);
        }
    };

    /**
     * Same parsing as returnMoreHashtag, but delivers to the fragment's loadHashtag instead.
     */
    private BroadcastReceiver returnHashtag = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hashtags = new ArrayList<>();

            try {
                String jsonResult = intent.getStringExtra("result");
                JSONArray jArr = Utils.retornaDataSet(jsonResult);
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject content = jArr.getJSONObject(i);
                    String name = content.getString("nomehashtag");
                    String code = content.getString("codigohashtag");
                    String flagfollow = content.getString("flagfollow");
                    hashtags.add(new Hashtag(code, name, flagfollow));
                }
                mFragmentHashtag.get().loadHashtag(hashtags);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnHashtag);
        }
    };

}
