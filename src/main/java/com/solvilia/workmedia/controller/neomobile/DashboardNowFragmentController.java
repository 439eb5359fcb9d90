/*
 * Runs a three-step load for the dashboard fragment. Each step sends a stored-procedure query
 * through WGConnection, and its reply receiver unregisters itself and starts the next step.
 * carregaIndicadoresDashboard stores the parameter and fetches the indicator list, which
 * retornoIndicadoresDashboard groups into tabs in indicador. That receiver calls carregaDashboard,
 * whose reply fills mRelatorio with one entry per row, reading each indicator's values from the
 * columns named in the tab data. carregaModes then fetches the views into modes, and retornoModes
 * hands all three lists to the fragment in one Intent, so the rows carry indicators only when this
 * order is kept.
 */
package com.solvilia.workmedia.controller.neomobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.DashboardIndicadorInfo;
import com.solvilia.workmedia.model.entity.DashboardIndicadoresInfo;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.entity.IndicadoresNow;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCredentials;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardNowFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;

public class DashboardNowFragmentController {

    private Context mContext;
    private WGCredentials wgc = WGCredentials.getInstance();
    private User user;
    /**
     * Tabs of the dashboard, each holding its own indicator list; null until an indicator reply
     * parses, and null again after a parse failure.
     */
    private ArrayList<IndicadoresNow> indicador;
    private ArrayList<IndicadoresNow> modes;
    /**
     * One DashboardInfo per dashboard row; an empty list for an empty reply, null after a failure.
     */
    private ArrayList<DashboardInfo> mRelatorio;
    private ArrayList<DashboardIndicadoresInfo> indicadores;
    private WeakReference <DashboardNowFragment> reference;
    private String FcodigoRelatorio;
    /**
     * Third argument of the dashboard query, set only by carregaIndicadoresDashboard.
     */
    private String Fparametro;
    private boolean FflagDrillDown;
    private Date currentTime;
    private String cHierarquia;
    private String FcodigoIndicador;
    private String FparametroSemData;

    /**
     * Only stores its arguments; Fparametro stays null until carregaIndicadoresDashboard runs.
     */
    public DashboardNowFragmentController(Context mContext, User user, String codigoRelatorio, DashboardNowFragment mReference) {
        this.mContext = mContext;
        this.user = user;
        this.FcodigoRelatorio = codigoRelatorio;
        this.reference = new WeakReference<>(mReference);
    }

    // Doubles single quotes so values stay inside their SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Normally reached from retornoIndicadoresDashboard. If Fparametro is still null, escapeSql
     * returns null and String.format writes the text null between the quotes. If sending fails, it
     * unregisters its receiver, clears mRelatorio and still moves on to carregaModes, so the chain
     * goes on to its last step.
     */
    public void carregaDashboard(){

        WGConnection conn = new WGConnection(mContext);
        try {
            conn.addLines(String.format("exec s_Retorna_Relatorio_Total '%s', '%s', '%s'",
                    escapeSql(user.getLogin()), escapeSql(FcodigoRelatorio), escapeSql(Fparametro)));
            conn.setHandle(retornoDashboard, "retornoDashboard");
            conn.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(retornoDashboard);
            mRelatorio = null;
            carregaModes();
        }

    }

    /**
     * Start of the chain. The parameter is kept for the later carregaDashboard step because this
     * query takes only the login and the report code.
     */
    public void carregaIndicadoresDashboard(String mFparametro){

        Fparametro = mFparametro;

        WGConnection conn = new WGConnection(mContext);
        try {
            conn.addLines(String.format("exec dbo.s_Retorna_Lista_Indicadores_Mobile '%s', '%s'",
                            escapeSql(user.getLogin()), escapeSql(FcodigoRelatorio)));

            conn.setHandle(retornoIndicadoresDashboard, "retornoIndicadoresDashboard");
            conn.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Last query of the chain, reached from retornoDashboard or from the failure path of
     * carregaDashboard.
     */
    public void carregaModes(){

        WGConnection conn = new WGConnection(mContext);
        try {
            conn.addLines(String.format("exec dbo.s_NeoMobile_Retorna_Visao '%s', '%s'",
                    escapeSql(user.getLogin()), escapeSql(FcodigoRelatorio)));
            conn.setHandle(retornoModes, "retornoModes");
            conn.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private BroadcastReceiver retornoModes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String JSONTexto = intent.getStringExtra("result");

                JSONArray Json = Utils.retornaDataSet(JSONTexto);

                if (Json != null && Json.length() > 0) {

                    // Created before the loop, so a parse error partway through leaves a partly
                    // filled list. With an empty reply, modes keeps its earlier value, which is
                    // null on the first load.
                    modes = new ArrayList<IndicadoresNow>();

                    for (int i = 0; i < Json.length(); i++) {
                        IndicadoresNow indicadores = new IndicadoresNow();


                        indicadores.setNome(Json.getJSONObject(i).getString("nomevisao").toUpperCase());
                        indicadores.setIndice(Json.getJSONObject(i).getString("codigovisao"));
                        // Only the first view is preselected: views A, B, C give true, false,
                        // false.
                        if (i == 0){
                            indicadores.setSelecionado(true);
                        }else{
                            indicadores.setSelecionado(false);
                        }


                        modes.add(indicadores);
                    }


                } else {
                    System.out.println("Error");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(retornoModes);

            // data is the received Intent itself, so the three lists are added next to its
            // "result" text. indicador and mRelatorio may be null here after earlier failures.
            Intent data = intent;
            data.putExtra("indicador", indicador);
            data.putExtra("mRelatorio", mRelatorio);
            data.putExtra("modes", modes);

            DashboardNowFragment fragment = reference.get();
            if (fragment != null) {
                fragment.carregaIndicadores(data);
            }

        }
    };

    
    
    private BroadcastReceiver retornoDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String JSONTexto = intent.getStringExtra("result");

                JSONArray Json = Utils.retornaDataSet(JSONTexto);

                // Created before the row check. An empty reply therefore reaches the fragment as
                // an empty list, while a parse error below turns it into null.
                mRelatorio = new ArrayList<DashboardInfo>();



                if (Json != null && Json.length() > 0) {


                    for (int i = 0; i < Json.length(); i++) {

                        DashboardInfo itemrel = new DashboardInfo();
                        ArrayList<DashboardIndicadorInfo> indbd = new ArrayList<>();

                        itemrel.setNomeHashtag(Json.getJSONObject(i).getString("nomehashtag"));
                        itemrel.setFlagPost(Json.getJSONObject(i).getString("flagpost"));
                        itemrel.setValor(Json.getJSONObject(i).getString("valor1"));
                        itemrel.setValor2(Json.getJSONObject(i).getString("valor2"));
                        itemrel.setParametro(Json.getJSONObject(i).getString("parametro"));

                        // drilldown is optional and defaults to false; ctipodrilldown has no
                        // default and stays unset when absent.
                        if (Json.getJSONObject(i).has("drilldown")){
                            itemrel.setDrillDown(Json.getJSONObject(i).getBoolean("drilldown"));
                        }else{
                            itemrel.setDrillDown(false);
                        }

                        if (Json.getJSONObject(i).has("ctipodrilldown")) {
                            itemrel.setcTipoDrillDown(Json.getJSONObject(i).getInt("ctipodrilldown"));
                        }

                        // Each row gets one entry per indicator of every tab. If indicador is
                        // null, the NullPointerException is caught below, and mRelatorio is
                        // cleared.
                        for (int d = 0; d < indicador.size(); d++) {

                            // Reassigns the shared indicadores field to the current tab's list.
                            // With tabs of 3 and 2 indicators, each row gets 5
                            // DashboardIndicadorInfo entries, in tab order.
                            indicadores = indicador.get(d).getIndicadores();

                            for (int z = 0; z <= indicadores.size() - 1; z++) {

                                DashboardIndicadorInfo indrel = new DashboardIndicadorInfo();

                                indrel.setCodigo(indicadores.get(z).getCodigoIndicador());
                                // The column names stored for the indicator are used as keys into
                                // the row. A name the row lacks throws JSONException, which sets
                                // mRelatorio to null for the whole reply.
                                indrel.setThreshold(Json.getJSONObject(i).getString(indicadores.get(z).getNomeThreshold()));
                                indrel.setValor1(Json.getJSONObject(i).getString(indicadores.get(z).getNomeValor1()));
                                indrel.setValor2(Json.getJSONObject(i).getString(indicadores.get(z).getNomeValor2()));
                                indrel.setValor3(Json.getJSONObject(i).getString(indicadores.get(z).getNomeValor3()));
                                indrel.setValor4(Json.getJSONObject(i).getString(indicadores.get(z).getNomeValor4()));
                                indrel.setGraficoDinamico(indicadores.get(z).getGraficoDinamico());
                                indrel.setTitulo(indicadores.get(z).getNomeIndicador());
                                indrel.setSelecionado(false);
                                indrel.setGrafico(indicadores.get(z).getGrafico());
                                indrel.setNomeAba(indicadores.get(z).getNome());

                                indbd.add(indrel);

                            }

                        }

                        itemrel.setIndicadores(indbd);

                        mRelatorio.add(itemrel);

                    }

                } else {
                    System.out.println("Error");
                }

            } catch (Exception e) {
                e.printStackTrace();
                mRelatorio = null;
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(retornoDashboard);

            // Called after both success and failure, so once this reply arrives the chain always
            // goes on to the views query.
            carregaModes();

        }
    };

    private BroadcastReceiver retornoIndicadoresDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String JSONTexto = intent.getStringExtra("result");

                JSONArray Json = Utils.retornaDataSet(JSONTexto);

                if (Json != null && Json.length() > 0) {

                    // Both lists are replaced only when rows arrive; an empty reply keeps the tabs
                    // from an earlier load.
                    indicadores = new ArrayList<DashboardIndicadoresInfo>();
                    indicador = new ArrayList<IndicadoresNow>();

                    //Construindo os Botões Dinamicos (Indicadores)
                    ArrayList<String> arrayNome = new ArrayList<String>();

                    for (int i = 0; i < Json.length(); i++) {

                        arrayNome.add(Json.getJSONObject(i).getString("nomeaba"));

                    }

                    /*Filtrar lista Indicador*/
                    HashSet<String> hashSet = new java.util.LinkedHashSet<String>(arrayNome);

                    // The LinkedHashSet drops repeated tab names but keeps the order in which they
                    // first appear: rows with tabs A, B, A, C give tabs A, B, C.
                    Iterator<String> iterator = hashSet.iterator();

                    while (iterator.hasNext()) {
                        String iterator2 = iterator.next();

                        IndicadoresNow indica = new IndicadoresNow();
                        indica.setNome(iterator2);
                        indica.setIndice("");
                        indica.setSelecionado(false);

                        indicador.add(indica);

                    }

                    // Each tab scans every row, and its indicators keep the order in which they
                    // appear in the reply.
                    for (int d = 0; d < indicador.size(); d++) {

                        ArrayList<DashboardIndicadoresInfo> aindic = new ArrayList<DashboardIndicadoresInfo>();

                        for (int i = 0; i < Json.length(); i++) {

                            String nomeAba = Json.getJSONObject(i).getString("nomeaba");

                            if (indicador.get(d).getNome().equals(nomeAba)) {

                                DashboardIndicadoresInfo indic = new DashboardIndicadoresInfo();

                                // Codes and column names are lowercased, and retornoDashboard
                                // later uses the column names as row keys. nomeaba is kept as is
                                // because it must equal the tab name compared above.
                                indic.setCodigoIndicador(Json.getJSONObject(i).getString("codigo").toLowerCase());
                                indic.setIndiceIndicador(Json.getJSONObject(i).getString("indice").toLowerCase());
                                indic.setIndiceAba(Json.getJSONObject(i).getString("indiceaba").toLowerCase());
                                indic.setNomeIndicador(Json.getJSONObject(i).getString("nomeindicador").toLowerCase());
                                indic.setNomeThreshold(Json.getJSONObject(i).getString("nomecampothr").toLowerCase());
                                indic.setNomeValor1(Json.getJSONObject(i).getString("nomecampoabs").toLowerCase());
                                indic.setNomeValor2(Json.getJSONObject(i).getString("nomecampocomp1abs").toLowerCase());
                                indic.setNomeValor3(Json.getJSONObject(i).getString("nomecampocomp1perc").toLowerCase());
                                indic.setNomeValor4(Json.getJSONObject(i).getString("nomecampocomp1valor").toLowerCase());
                                // grafico is required, so a row without it throws; graficodinamico
                                // below is optional and defaults to false.
                                indic.setGrafico(Json.getJSONObject(i).getBoolean("grafico"));
                                indic.setNome(Json.getJSONObject(i).getString("nomeaba"));

                                if (Json.getJSONObject(i).has("graficodinamico")) {
                                    indic.setGraficoDinamico(Json.getJSONObject(i).getBoolean("graficodinamico"));
                                } else {
                                    indic.setGraficoDinamico(false);
                                }

                                indic.setSelecionado(false);

                                aindic.add(indic);

                            }

                        }

                        indicador.get(d).setIndicadores(aindic);

                    }

                    // Each tab name came from at least one row, so every tab has at least one
                    // indicator and both get(0) calls find an element. The first tab and its first
                    // indicator start selected.
                    indicador.get(0).setSelecionado(true);
                    indicador.get(0).getIndicadores().get(0).setSelecionado(true);


                }else if (Json != null && Json.length() > 0 && FflagDrillDown ){

                    indicadores = new ArrayList<>();



                    for (int i = 0; i < Json.length(); i++) {

                        DashboardIndicadoresInfo Tabind;
                        Tabind = new DashboardIndicadoresInfo();

                        Tabind.setCodigoIndicador(Json.getJSONObject(i).getString("codigo").toLowerCase());
                        Tabind.setIndiceIndicador(Json.getJSONObject(i).getString("indice").toLowerCase());
                        Tabind.setIndiceAba(Json.getJSONObject(i).getString("indiceaba").toLowerCase());
                        Tabind.setNomeIndicador(Json.getJSONObject(i).getString("nomeindicador").toLowerCase());
                        Tabind.setNomeThreshold(Json.getJSONObject(i).getString("nomecampothr").toLowerCase());
                        Tabind.setNomeValor1(Json.getJSONObject(i).getString("nomecampoabs").toLowerCase());
                        Tabind.setNomeValor2(Json.getJSONObject(i).getString("nomecampocomp1abs").toLowerCase());
                        Tabind.setNomeValor3(Json.getJSONObject(i).getString("nomecampocomp1perc").toLowerCase());
                        Tabind.setNomeValor4(Json.getJSONObject(i).getString("nomecampocomp1valor").toLowerCase());
                        Tabind.setGrafico(Json.getJSONObject(i).getBoolean("grafico"));
                        Tabind.setNome(Json.getJSONObject(i).getString("nomeaba"));

                        indicadores.add(Tabind);

                    }



                }else {
                    System.out.println("erro");
                }

            } catch (Exception e) {
                e.printStackTrace();
                indicador = null;
            }

            // Unregistering before the next step means this receiver handles one reply per
            // carregaIndicadoresDashboard call.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(retornoIndicadoresDashboard);

            // Runs even when the indicator reply was empty or failed to parse. If it was empty,
            // indicador keeps its earlier value, which is null on the first run; if parsing
            // failed, indicador is null.
            carregaDashboard();

        }
    };


    /**
     * Returns the index of a report row whose parametro, after its first "||", equals cHierarquia.
     * For "abc||MES", indexOf gives 3 and substring(5) is "MES". A later match replaces an earlier
     * one, and 0 is returned when none match, which is also the index of the first row. Without
     * "||", indexOf is -1 and the text minus its first character is compared. mRelatorio must not
     * be null.
     */
    private int posicaoIndicador(){

        int cPositionRelatorio = 0;

        for (int i = 0; i < mRelatorio.size() - 1; i++) {

            int index = mRelatorio.get(i).getParametro().indexOf("||");
            
            String timeFormat = mRelatorio.get(i).getParametro().substring(index + 2);

            if (timeFormat.equals(cHierarquia)){
                cPositionRelatorio = i;
            }
        }

        return cPositionRelatorio;

    }

    private int posicaoIndicadorItem(int mPosicao){

        for (int i = 0; i < mRelatorio.get(mPosicao).getIndicadores().size() -1; i++ ) {

            if (mRelatorio.get(mPosicao).getIndicadores().equals(FcodigoIndicador)){
                return i;
            }

        }

        return 0;

    }


}
