/*
 * Fetches the single-series chart rows for one element of a multiple dashboard and hands them to
 * its fragment. The no-argument carregaDashboard reads the code and parameter from the
 * DashboardMultiploItem given at construction. The overload takes a filter text, an int report
 * code and a parameter from the caller. Both overloads share retornoDashboardLinha, which parses
 * each row into a DashboardChartInfo, unregisters itself and calls carregaDash on the fragment
 * when the fragment is still reachable.
 */
package com.solvilia.workmedia.controller.neomobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.DashboardChartInfo;
import com.solvilia.workmedia.model.entity.DashboardMultiploItem;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardMultiploLinhaFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;

public class DashboardMultiploLinhaController {

    private Context mContext;
    private User user;
    private WeakReference<DashboardMultiploLinhaFragment> reference;
    /**
     * Shared by both overloads and replaced only by the receiver when an answer has rows or fails.
     */
    private ArrayList<DashboardChartInfo> itensGrafico;
    /**
     * Source of the report code and parameter for the no-argument carregaDashboard.
     */
    private DashboardMultiploItem dashInfo;

    public DashboardMultiploLinhaController(Context context, User usr, DashboardMultiploItem info, DashboardMultiploLinhaFragment act) {
        mContext = context;
        user = usr;
        reference = new WeakReference<>(act);
        dashInfo = info;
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
            // The item's String code is escaped like the login and the parameter.
            wgd.addLines(String.format("exec s_Retorna_Relatorio_Total '%s', '%s', '%s'",
                    escapaSql(this.user.getLogin()),
                    escapaSql(this.dashInfo.getCodigo()),
                    escapaSql(this.dashInfo.getParametro())));

            wgd.setHandle(retornoDashboardLinha, "retornoDashboardLinha");
            wgd.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void carregaDashboard(String filtro, int FcodigoRelatorio, String parametro) {
        // Clears the previous series so that an empty answer to this query gives the fragment null
        // instead of old rows. The no-argument overload does not clear it.
        itensGrafico = null;

        WGConnection wgd = new WGConnection(mContext);

        try {
            // filtro stands in the login's place; an int code such as 5 is written as '5'.
            wgd.addLines(String.format("exec s_Retorna_Relatorio_Total '%s', '%s', '%s'",
                    escapaSql(filtro),
                    FcodigoRelatorio,
                    escapaSql(parametro)));

            wgd.setHandle(retornoDashboardLinha, "retornoDashboardLinha");
            wgd.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver retornoDashboardLinha = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));

                if (dataSet != null && dataSet.length() > 0) {

                    // Created only when rows exist, so an empty answer leaves itensGrafico as it
                    // was.
                    itensGrafico = new ArrayList<>();

                    for (int i = 0; i < dataSet.length(); i++) {
                        DashboardChartInfo itemGrafico = new DashboardChartInfo();

                        //Valor1 do Gráfico
                        itemGrafico.setValor1(Float.parseFloat(dataSet.getJSONObject(i).getString("valor1").replace(",", ".")));
                        itemGrafico.setValorFormatado1(dataSet.getJSONObject(i).getString("valor1formatado").replace(",", "."));
                        // Commas in valor1 are turned into dots before parsing, so "2,75" gives
                        // 2.75f. A value that still fails to parse throws into the catch.
                        itemGrafico.setLabel(dataSet.getJSONObject(i).getString("label"));

                        itensGrafico.add(itemGrafico);
                    }
                } else {
                    System.out.println("Error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure on any row discards the rows read so far and passes an empty list
                // instead.
                itensGrafico = new ArrayList<>();
            }
            // Unregisters after success or failure, so either overload must be called again for
            // new data.
            LocalBroadcastManager
                    .getInstance(mContext)
                    .unregisterReceiver(retornoDashboardLinha);


            // Weak reference, so a detached fragment is not kept alive and its late result is
            // dropped.
            DashboardMultiploLinhaFragment fragment = reference.get();
            if (fragment != null) {
                fragment.carregaDash(itensGrafico);
            }
        }
    };
}
