/*
 * Fetches notification history for the user and feeds it in pages to
 * NotificationsDashboardNowFragment. getNotification asks for the first page, and
 * getMoreNotification asks for the rows after a given code; each names its own receiver as the
 * result handle. Both receivers parse rows through loadNotification, which also records the codigo
 * of the final row in lastCode. They then pass the list and that code to the fragment. The
 * fragment is held weakly, and each receiver unregisters itself after its first result.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Notification;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomobile.fragment.NotificationsDashboardNowFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationController {
    public Context mContext;
    private User mUser;
    /**
     * Holds the codigo of the last row parsed. It keeps its previous value when a page is null or
     * empty, since only a non-empty page reaches the assignment.
     */
    public String lastCode;
    /**
     * Weak so a finished fragment is not kept alive; the receivers skip delivery when it is gone.
     */
    WeakReference<NotificationsDashboardNowFragment> mFragment;

    public NotificationController(Context context, User user, NotificationsDashboardNowFragment fragment){
        this.mContext = context;
        this.mUser = user;
        this.mFragment = new WeakReference<>(fragment);
    }

    /**
     * Reads each field through the getStringJson helper in lib.utils. That name is written out in
     * full because the simple name Utils here refers to the lib.Utils import. An exception part
     * way through returns the rows parsed before it, and a null array yields an empty list.
     */
    private ArrayList<Notification> loadNotification(JSONArray jsonArr) {
        ArrayList<Notification> listNotification = new ArrayList<Notification>();
        if(jsonArr != null) {
            try {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);

                    String title = com.solvilia.workmedia.lib.utils.Utils.getStringJson("titulo", jsonObj);
                    String message = com.solvilia.workmedia.lib.utils.Utils.getStringJson("mensagem", jsonObj);
                    String url = com.solvilia.workmedia.lib.utils.Utils.getStringJson("url", jsonObj);
                    String alarmDate = com.solvilia.workmedia.lib.utils.Utils.getStringJson("dataalarme", jsonObj);
                    String seen  = com.solvilia.workmedia.lib.utils.Utils.getStringJson("flagvisto", jsonObj);
                    String report = com.solvilia.workmedia.lib.utils.Utils.getStringJson("crelatorio", jsonObj);
                    String parameter = com.solvilia.workmedia.lib.utils.Utils.getStringJson("parametro", jsonObj);
                    String indicator = com.solvilia.workmedia.lib.utils.Utils.getStringJson("cindicador", jsonObj);

                    // For three rows only i == 2 matches, so lastCode becomes the third row's
                    // codigo. Unlike the other fields, this uses getString, which throws when the
                    // key is absent; in that case the last row is not added.
                    if(i == jsonArr.length() - 1) {
                        lastCode = jsonObj.getString("codigo");
                    }

                    listNotification.add(new Notification(title, message, url, alarmDate, seen, report, parameter, indicator));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listNotification;
    }

    public void getNotification(){
        try {
            int onlyRead = 0;
            WGConnection wgConnection =  new WGConnection(mContext);
            // onlyRead is an int formatted with %s, so it reaches SQL as '0'. The other fixed
            // argument is sent as the literal text shown.
            wgConnection.addLines(String.format("exec dbo.s_NeoMobile_Alarme_Retorna_Notificacao_Historico_Alarme_Android '%s', '%s', '%s'", escapeSqlLiteral(mUser.getLogin()), "30", onlyRead));
            wgConnection.setHandle(GetNotification, "GetNotification");
            wgConnection.OpenQuery();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The lastCode parameter shadows the field of the same name, so the query uses the caller's
     * value, not the one stored here.
     */
    public void getMoreNotification(String lastCode, String onlyRead){
        try {
            WGConnection wgConnection =  new WGConnection(mContext);
            // single quotes are doubled so the values stay inside the SQL string literals
            wgConnection.addLines(String.format("exec dbo.s_NeoMobile_Alarme_Retorna_Notificacao_Historico_Alarme_Android '%s', '%s', '%s', '%s'", escapeSqlLiteral(mUser.getLogin()), escapeSqlLiteral(lastCode), escapeSqlLiteral(onlyRead),  "1"));
            wgConnection.setHandle(GetMoreNotification, "GetMoreNotification");
            wgConnection.OpenQuery();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private final BroadcastReceiver GetNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Notification> listNotify = new ArrayList<>();
            try {
                String jsonData = intent.getStringExtra("result");
                JSONArray jsonArr = Utils.retornaDataSet(jsonData);
                listNotify = loadNotification(jsonArr);
            }catch (Exception e){
                e.printStackTrace();
            }
            // If the fragment has been collected, the list is dropped, but the receiver is still
            // unregistered below.
            NotificationsDashboardNowFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.loadListNotifications(listNotify, lastCode);
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GetNotification);
        }
    };

    private BroadcastReceiver GetMoreNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Notification> listMoreNotify = new ArrayList<>();
            try {
                String jsonData = intent.getStringExtra("result");
                JSONArray jsonArr = Utils.retornaDataSet(jsonData);
                listMoreNotify = loadNotification(jsonArr);
            }catch (Exception e){
                e.printStackTrace();
            }
            // This differs from the first-page receiver only in calling loadMoreNotifications. The
            // lastCode passed is the field as just updated by loadNotification above.
            NotificationsDashboardNowFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.loadMoreNotifications(listMoreNotify, lastCode);
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GetMoreNotification);
        }
    };
}
