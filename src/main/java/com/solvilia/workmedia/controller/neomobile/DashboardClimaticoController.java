/*
 * Loads the list of weather items for one report and hands that list to the weather dashboard
 * activity. carregaDashboard builds a stored-procedure call from the user's login and the report
 * code. It attaches retornoDashboard as the handler and opens the query. The answer arrives later
 * as an Intent whose "result" extra is turned into JSON rows. The receiver maps each row into a
 * DashboardClimaticoItem, unregisters itself and passes the list to the activity if the activity
 * is still reachable.
 */
package com.solvilia.workmedia.controller.neomobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.DashboardClimaticoItem;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCredentials;
import com.solvilia.workmedia.view.neomobile.activity.DashboardClimaticoActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;

public class DashboardClimaticoController {

    private Context mContext;
    private WGCredentials wgc;
    private int FcodigoRelatorio;
    private User user;
    /**
     * Rebuilt only when the answer has rows. An empty answer leaves the previous value, which is
     * null before the first successful load. A parse failure midway leaves only the rows added
     * before it.
     */
    private ArrayList<DashboardClimaticoItem> mRelatorio;
    /**
     * Weak, so a pending query does not keep a closed activity alive; if the activity has been
     * collected, the result is simply dropped.
     */
    private WeakReference<DashboardClimaticoActivity> reference;

    public DashboardClimaticoController(Context context, User usr, int codigoRelatorio, DashboardClimaticoActivity act) {
        wgc =  WGCredentials.getInstance();
        mContext = context;
        FcodigoRelatorio = codigoRelatorio;
        user = usr;
        reference = new WeakReference<>(act);
    }

    // Duplica as aspas simples para que o valor fique dentro do literal SQL
    private static String escapaSql(String valor) {
        // For example, d'água becomes d''água. A null stays null, and String.format then writes it
        // as the text null.
        return valor == null ? null : valor.replace("'", "''");
    }

    public void carregaDashboard() {

        WGConnection wgd = new WGConnection(mContext);
        try {
            // The report code is an int printed through %s, so 42 becomes '42'. The third argument
            // is always an empty literal here.
            wgd.addLines(String.format("exec s_Retorna_Relatorio_Total '%s', '%s', '%s'",
                    escapaSql(this.user.getLogin()),
                    FcodigoRelatorio,
                    ""));

            // The receiver is attached before OpenQuery starts the request whose answer it will
            // handle.
            wgd.setHandle(retornoDashboard, "retornoDashboard");
            wgd.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver retornoDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // A null or empty data set skips the mapping entirely and leaves mRelatorio
                // untouched.
                JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));

                if (dataSet != null && dataSet.length() > 0) {

                    mRelatorio = new ArrayList<>();

                    for (int i = 0; i < dataSet.length(); i++) {
                        DashboardClimaticoItem dashInfo = new DashboardClimaticoItem();

                        // getInt and getString throw when a column is missing or not convertible,
                        // which jumps to the catch and ends the loop.
                        dashInfo.setcSite(dataSet.getJSONObject(i).getInt("csite"));
                        dashInfo.setcCidade(dataSet.getJSONObject(i).getInt("ccidade"));
                        dashInfo.setcCondicaoAtual(dataSet.getJSONObject(i).getInt("ccondicaoatual"));
                        dashInfo.setCondicaoAtual(dataSet.getJSONObject(i).getString("condicaoatual"));
                        dashInfo.setImgPrev1(dataSet.getJSONObject(i).getString("imgprev1"));
                        dashInfo.setImgPrev2(dataSet.getJSONObject(i).getString("imgprev2"));
                        dashInfo.setNomeCidade(dataSet.getJSONObject(i).getString("nomecidade"));
                        dashInfo.setTempAtual(dataSet.getJSONObject(i).getString("tempatual"));
                        dashInfo.setUrlImgCondicaoAtual(dataSet.getJSONObject(i).getString("urlimgcondicaoatual"));
                        dashInfo.setUrlImagensEPS(dataSet.getJSONObject(i).getString("urlimagenseps"));
                        dashInfo.setcRelatorio(dataSet.getJSONObject(i).getInt("crelatorio"));
                        dashInfo.setParametro(dataSet.getJSONObject(i).getString("parametro"));
                        dashInfo.setCor1(dataSet.getJSONObject(i).getString("cor1"));
                        dashInfo.setCor2(dataSet.getJSONObject(i).getString("cor2"));

                        mRelatorio.add(dashInfo);
                    }

                } else {
                    System.out.println("Error");
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            // Runs after both success and failure, so this receiver handles a single answer;
            // carregaDashboard must be called again for a new one.
            LocalBroadcastManager
                    .getInstance(mContext)
                    .unregisterReceiver(retornoDashboard);


            // The activity receives whatever mRelatorio holds, which may be null or a list from an
            // earlier answer.
            DashboardClimaticoActivity act = reference.get();
            if (act != null) {
                act.carregaDash(mRelatorio);
            }
        }
    };
}
