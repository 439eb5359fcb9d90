/*
 * Fetches the two-series chart rows for one element of a multiple dashboard and gives them to its
 * fragment. The no-argument carregaDashboard takes the element's code and parameter from the
 * DashboardMultiploItem passed in. The overload takes a filter text, a numeric report code and a
 * parameter from the caller instead. Both send the same stored procedure and share
 * retornoDashboardBarraLinha. That receiver turns each row into a DashboardChartInfo with two
 * values, unregisters itself and calls carregaDash on the fragment if the fragment is still
 * reachable.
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
import com.solvilia.workmedia.view.neomobile.fragment.DashboardMultiploBarraLinhaFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;

public class DashboardMultiploBarraLinhaController {

    private Context mContext;
    private User user;
    private WeakReference<DashboardMultiploBarraLinhaFragment> reference;
    private ArrayList<DashboardChartInfo> itensGrafico;
    /**
     * Source of the report code and parameter for the no-argument carregaDashboard.
     */
    private  DashboardMultiploItem dashInfo;

    public DashboardMultiploBarraLinhaController(Context context, User usr, DashboardMultiploItem info, DashboardMultiploBarraLinhaFragment act) {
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
            // Here the report code is the item's String and is escaped like the other two values.
            wgd.addLines(String.format("exec s_Retorna_Relatorio_Total '%s', '%s', '%s'",
                    escapaSql(this.user.getLogin()),
                    escapaSql(this.dashInfo.getCodigo()),
                    escapaSql(this.dashInfo.getParametro())));

            wgd.setHandle(retornoDashboardBarraLinha, "retornoDashboardBarraLinha");
            wgd.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void carregaDashboard(String filtro, int FcodigoRelatorio, String parametro) {

        WGConnection wgd = new WGConnection(mContext);
        try {
            // filtro takes the login's place as the first argument. An int code such as 3 is
            // written as '3'.
            wgd.addLines(String.format("exec s_Retorna_Relatorio_Total '%s', '%s', '%s'",
                    escapaSql(filtro),
                    FcodigoRelatorio,
                    escapaSql(parametro)));

            wgd.setHandle(retornoDashboardBarraLinha, "retornoDashboardBarraLinha");
            wgd.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver retornoDashboardBarraLinha = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));
                // Created before the emptiness check, so an empty answer reaches the fragment as
                // an empty list, never null.
                itensGrafico = new ArrayList<>();

                if (dataSet != null && dataSet.length() > 0) {

                    for (int i = 0; i < dataSet.length(); i++) {
                        DashboardChartInfo itemGrafico = new DashboardChartInfo();

                        //Valor1 do Gráfico
                        itemGrafico.setValor1(Float.parseFloat(dataSet.getJSONObject(i).getString("valor1").replace(",", ".")));
                        itemGrafico.setValorFormatado1(dataSet.getJSONObject(i).getString("valor1formatado").replace(",", "."));
                        //Valor2 do Gráfico
                        itemGrafico.setValor2(Float.parseFloat(dataSet.getJSONObject(i).getString("valor2").replace(",", ".")));
                        itemGrafico.setValorFormatado2(dataSet.getJSONObject(i).getString("valor2formatado").replace(",", "."));
                        // Both values have commas turned into dots before Float.parseFloat, so
                        // "1,5" gives 1.5f. A value that still fails to parse throws into the
                        // catch.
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
                    .unregisterReceiver(retornoDashboardBarraLinha);


            // Weak reference, so a detached fragment is not kept alive and its late result is
            // dropped.
            DashboardMultiploBarraLinhaFragment fragment = reference.get();
            if (fragment != null) {
                fragment.carregaDash(itensGrafico);
            }
        }
    };
}
