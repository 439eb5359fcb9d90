/*
 * Drives the inner weather dashboard for one report, which is filled by three separate queries:
 * current conditions, a chart series and the next-days forecast. Each carrega method formats a
 * stored-procedure call from the user's login, the report code and a caller-supplied parameter,
 * then attaches its own receiver and opens the query. Each receiver parses the "result" extra into
 * JSON rows and builds its entity or list. It then unregisters itself and calls the matching
 * method on the activity if the activity is still reachable. Nothing in this class orders the
 * three answers relative to each other.
 */
package com.solvilia.workmedia.controller.neomobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.DashboardChartInfo;
import com.solvilia.workmedia.model.entity.DashboardClimaticoIntraDia;
import com.solvilia.workmedia.model.entity.DashboardClimaticoIntraDiaProximosDias;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomobile.activity.DashboardClimaticoInternoActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;

public class DashboardClimaticoInternoController {
    private Context mContext;
    private int FcodigoRelatorio;
    private User user;
    /**
     * Weak, so pending queries do not keep a closed activity alive; answers arriving after it is
     * collected are discarded.
     */
    private WeakReference<DashboardClimaticoInternoActivity> reference;
    /**
     * Reset to null at the start of each chart answer, so it never carries rows from an earlier
     * answer.
     */
    private ArrayList<DashboardChartInfo> itensGrafico;
    /**
     * Reset to null at the start of each forecast answer. It ends as null on an empty answer and
     * as an empty list on a failure.
     */
    private ArrayList<DashboardClimaticoIntraDiaProximosDias> itensProximosDias;

    public DashboardClimaticoInternoController(Context context, User usr, int codigoRelatorio, DashboardClimaticoInternoActivity act) {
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

    public void carregaDashboard(String parametro) {

        WGConnection wgd = new WGConnection(mContext);
        try {
            // The parameter is escaped like the login, so d'água reaches the server as 'd''água'.
            // A report code of 7 is written as '7'.
            wgd.addLines(String.format("exec s_Retorna_Relatorio_Total '%s', '%s', '%s'",
                    escapaSql(this.user.getLogin()),
                    FcodigoRelatorio,
                    escapaSql(parametro)));

            wgd.setHandle(retornoDashboard, "retornoDashboard");
            wgd.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void carregaGrafico(String parametro) {

        WGConnection wgd = new WGConnection(mContext);
        try {
            // Same argument order as carregaDashboard but a different procedure, whose rows are
            // read as valor1, valor1formatado and label.
            wgd.addLines(String.format("exec s_Retorna_Grafico_Dash_Master_Sem_Indicador '%s', '%s', '%s'",
                    escapaSql(this.user.getLogin()),
                    FcodigoRelatorio,
                    escapaSql(parametro)));

            wgd.setHandle(retornoChart, "retornoChart");
            wgd.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void carregaProximosDias(String parametro) {

        WGConnection wgd = new WGConnection(mContext);
        try {
            // The answer is read by retornoProximosDias, which builds one entry per returned row.
            wgd.addLines(String.format("exec s_Retorna_Lista_Inferior_Total '%s', '%s', '%s'",
                    escapaSql(this.user.getLogin()),
                    FcodigoRelatorio,
                    escapaSql(parametro)));

            wgd.setHandle(retornoProximosDias, "retornoProximosDias");
            wgd.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver retornoDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Stays null unless the data set has at least one row, so the activity receives null
            // on an empty answer or a failure before creation.
            DashboardClimaticoIntraDia dashboardEntity = null;

            try {
                JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));

                if (dataSet != null && dataSet.length() > 0) {


                        dashboardEntity = new DashboardClimaticoIntraDia();

                        // Only row 0 is read, and any further rows are ignored. A missing required
                        // column throws after the entity exists, so the activity then gets a
                        // partly filled object rather than null.
                        dashboardEntity.setcCondicaoAtual(dataSet.getJSONObject(0).getInt("ccondicaoatual"));
                        dashboardEntity.setCondicaoAtual(dataSet.getJSONObject(0).getString("condicaoatual"));
                        dashboardEntity.setTemperatura(dataSet.getJSONObject(0).getString("temperatura"));
                        dashboardEntity.setNomeCidade(dataSet.getJSONObject(0).getString("nomecidade"));
                        dashboardEntity.setNomeCidade(dataSet.getJSONObject(0).getString("nomecidade"));
                        dashboardEntity.setUrlImagemCondicaoAtual(dataSet.getJSONObject(0).getString("urlimagemcondicaoatual"));
                        dashboardEntity.setPercChuva(dataSet.getJSONObject(0).getString("percchuva"));
                        dashboardEntity.setUrlImagemPercChuva(dataSet.getJSONObject(0).getString("urlimagempercchuva"));
                        dashboardEntity.setPercUmidade(dataSet.getJSONObject(0).getString("percumidade"));
                        dashboardEntity.setUrlImagemPercUmidade(dataSet.getJSONObject(0).getString("urlimagempercumidade"));
                        dashboardEntity.setVelocVento(dataSet.getJSONObject(0).getString("velocvento"));
                        dashboardEntity.setUrlImagemVelocVento(dataSet.getJSONObject(0).getString("urlimagemvelocvento"));
                        // direcvento is the one optional column: when it is absent, the wind
                        // direction becomes an empty string instead of throwing.
                        dashboardEntity.setDirecVento(dataSet.getJSONObject(0).has("direcvento") ? dataSet.getJSONObject(0).getString("direcvento") : "");



                } else {
                    System.out.println("Error");
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            // Unregisters after success or failure, so another carregaDashboard call is needed for
            // a fresh answer.
            LocalBroadcastManager
                    .getInstance(mContext)
                    .unregisterReceiver(retornoDashboard);


            DashboardClimaticoInternoActivity activity = reference.get();
            if (activity != null) {
                activity.carregaDash(dashboardEntity);
            }
        }
    };

    private BroadcastReceiver retornoChart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            itensGrafico = null;
            try {
                JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));

                if (dataSet != null && dataSet.length() > 0) {

                    itensGrafico = new ArrayList<>();

                    for (int i = 0; i < dataSet.length(); i++) {

                        DashboardChartInfo dashboardEntity = new DashboardChartInfo();

                        // Decimal commas become dots before parsing, so "12,5" gives 12.5f. A
                        // value that still fails to parse throws, and the catch leaves
                        // itensGrafico holding only the rows added so far.
                        dashboardEntity.setValor1(Float.parseFloat(dataSet.getJSONObject(i).getString("valor1").replace(",", ".")));
                        // The display text gets the same comma-to-dot change, so 12,5 is kept as
                        // 12.5.
                        dashboardEntity.setValorFormatado1(dataSet.getJSONObject(i).getString("valor1formatado").replace(",", "."));
                        dashboardEntity.setLabel(dataSet.getJSONObject(i).getString("label"));

                        itensGrafico.add(dashboardEntity);

                    }

                } else {
                    System.out.println("Error");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unregisters after success or failure, so carregaGrafico must be called again to
            // refresh the chart.
            LocalBroadcastManager
                    .getInstance(mContext)
                    .unregisterReceiver(retornoChart);


            // An empty answer reaches carregaChart as null, not as an empty list.
            DashboardClimaticoInternoActivity activity = reference.get();
            if (activity != null) {
                activity.carregaChart(itensGrafico);
            }
        }
    };

    private BroadcastReceiver retornoProximosDias = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            itensProximosDias = null;
            try {
                JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));

                if (dataSet != null && dataSet.length() > 0) {

                    itensProximosDias = new ArrayList<>();

                    for (int i = 0; i < dataSet.length(); i++) {

                        DashboardClimaticoIntraDiaProximosDias dashboardEntity = new DashboardClimaticoIntraDiaProximosDias();

                        // ccondicao is read with getInt, so a non-numeric value throws and stops
                        // the loop.
                        dashboardEntity.setcCondicao(dataSet.getJSONObject(i).getInt("ccondicao"));
                        dashboardEntity.setData(dataSet.getJSONObject(i).getString("data"));
                        dashboardEntity.setDiaSemana(dataSet.getJSONObject(i).getString("diasemana"));
                        dashboardEntity.setCondicao(dataSet.getJSONObject(i).getString("condicao"));
                        dashboardEntity.setUrlImagem(dataSet.getJSONObject(i).getString("urlimagem"));
                        dashboardEntity.setTempMax(dataSet.getJSONObject(i).getString("tempmax"));
                        dashboardEntity.setTempMin(dataSet.getJSONObject(i).getString("tempmin"));

                        itensProximosDias.add(dashboardEntity);

                    }

                } else {
                    System.out.println("Error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure hands the activity an empty list, while an empty answer still hands it
                // null.
                itensProximosDias = new ArrayList<>();
            }
            // Unregisters after success or failure, so carregaProximosDias must be called again
            // for new forecast rows.
            LocalBroadcastManager
                    .getInstance(mContext)
                    .unregisterReceiver(retornoProximosDias);


            // The activity is called only if it is still reachable; otherwise the list stays only
            // in itensProximosDias.
            DashboardClimaticoInternoActivity activity = reference.get();
            if (activity != null) {
                activity.carregaProximosDias(itensProximosDias);
            }
        }
    };
}
