/*
 * Loads the list of elements making up a multiple dashboard for one report and passes it to the
 * DashboardMultiplo activity. carregaDashboard sends the user's login and the report code with an
 * empty third argument. retornoDashboardPrincipal maps each returned row into a
 * DashboardMultiploItem holding the element's code, name, procedure, report type, filter flag and
 * parameter. Each item carries the code and parameter that the chart controllers in this package
 * read from a DashboardMultiploItem.
 */
package com.solvilia.workmedia.controller.neomobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.DashboardMultiploItem;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCredentials;
import com.solvilia.workmedia.view.neomobile.activity.DashboardMultiplo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;

public class DashboardMultiploController {
    private Context mContext;
    private WGCredentials wgc;
    private int FcodigoRelatorio;
    private User user;
    /**
     * Rebuilt only when the answer has rows. Otherwise it keeps its previous value, which is null
     * before the first successful load.
     */
    private ArrayList<DashboardMultiploItem> mRelatorio;
    private WeakReference<DashboardMultiplo> reference;

    public DashboardMultiploController(Context context, User usr, int codigoRelatorio, DashboardMultiplo act) {
        wgc = WGCredentials.getInstance();
        mContext = context;
        FcodigoRelatorio = codigoRelatorio;
        user = usr;
        reference = new WeakReference<>(act);
    }

    // Duplica as aspas simples para que o valor fique dentro do literal SQL
    private static String escapaSql(String valor) {
        // For example, d'água becomes d''água. A null stays null and is written by String.format
        // as the text null.
        return valor == null ? null : valor.replace("'", "''");
    }

    public void carregaDashboard() {

        WGConnection wgd = new WGConnection(mContext);
        try {
            // A report code of 12 is written as '12'. The third argument is always an empty
            // literal here.
            wgd.addLines(String.format("exec s_Retorna_Relatorio_Total '%s', '%s', '%s'",
                    escapaSql(this.user.getLogin()),
                    FcodigoRelatorio,
                    ""));

            wgd.setHandle(retornoDashboardPrincipal, "retornoDashboardPrincipal");
            wgd.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver retornoDashboardPrincipal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));

                if (dataSet != null && dataSet.length() > 0) {

                    mRelatorio = new ArrayList<>();

                    for (int i = 0; i < dataSet.length(); i++) {
                        DashboardMultiploItem dashInfo = new DashboardMultiploItem();
                        new ArrayList<>();

                        //Informações do elemento Dashboard
                        dashInfo.setCodigo(dataSet.getJSONObject(i).getString("codigo"));
                        dashInfo.setNome(dataSet.getJSONObject(i).getString("nomegrafico"));
                        dashInfo.setProcResultado(dataSet.getJSONObject(i).getString("procresultado"));
                        dashInfo.setcTipoRelatorio(dataSet.getJSONObject(i).getString("ctiporelatorio"));
                        // getBoolean accepts a JSON boolean or the strings "true"/"false"; any
                        // other value throws and ends the loop.
                        dashInfo.setTemFiltro(dataSet.getJSONObject(i).getBoolean("temfiltro"));
                        dashInfo.setParametro(dataSet.getJSONObject(i).getString("parametro"));

                        mRelatorio.add(dashInfo);
                    }
                } else {
                    System.out.println("Error");
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            // Unregisters after success or failure, so carregaDashboard must be called again to
            // reload the list.
            LocalBroadcastManager
                    .getInstance(mContext)
                    .unregisterReceiver(retornoDashboardPrincipal);


            // On an empty or failed first answer, the activity receives null.
            DashboardMultiplo activity = reference.get();
            if (activity != null) {
                activity.carregaDashs(mRelatorio);
            }
        }
    };
}
