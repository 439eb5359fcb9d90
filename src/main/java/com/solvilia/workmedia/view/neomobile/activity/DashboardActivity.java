/*
 * Shows a dashboard of indicators loaded through WGConnection stored-procedure queries, as a
 * ViewPager of DashboardFragment pages with a period bar, a tab bar, a cycling view mode and an
 * inline line chart. Each query names a BroadcastReceiver that parses the JSON rows in the reply's
 * "result" extra, updates shared fields and views, then unregisters itself, so loading runs as a
 * chain: periods, then the bottom list, then indicators grouped by tab inside each period.
 * Drill-down instances, started by this same activity with flagDrillDown, skip periods and the
 * list, derive tabs from the indicator rows and use one placeholder page. Charts come from a
 * single fixed query or from a two-step dynamic query whose first reply defines the series the
 * second reply reads, while landscape requests open DashboardChartActivity. Selection lives in the
 * selected flags of the period and tab objects, and every bar click rebuilds its bar and pushes
 * new values into the pager adapter.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.utils.DashboardComunicatorActivity;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.AbaInfo;
import com.solvilia.workmedia.model.entity.DashboardChartInfo;
import com.solvilia.workmedia.model.entity.DashboardIndicadoresInfo;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.entity.DashboardListaInfo;
import com.solvilia.workmedia.model.entity.IndicadorDinamicoGraficoMobile;
import com.solvilia.workmedia.model.entity.IndicadorValorGraficoDinamico;
import com.solvilia.workmedia.model.entity.PeriodoInfo;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardFragment;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Implements the DashboardComunicatorActivity callbacks (exibeGrafico, exibeGraficoLandscape,
 * exibeAgentes, drillDown) and holds all the state that the query receivers fill and the click
 * handlers read.
 */
public class DashboardActivity extends AppCompatActivity implements DashboardComunicatorActivity {

    /**
     * Periods from the first query; each PeriodoInfo carries its own tabs, and after the indicator
     * reply each tab carries its indicators. Once marcaPeriodo has run, one period has its
     * selected flag set and retornaPeriodoMarcado finds it.
     */
    private ArrayList<PeriodoInfo> periodo;
    /**
     * Tabs used only in drill-down mode, built by criaAbas from lstIndicadores the first time
     * marcaAba runs while this list is empty.
     */
    private ArrayList<AbaInfo> listaAbas = new ArrayList<>();
    /**
     * Pager pages, one per row of the bottom-list query; in drill-down mode a single placeholder
     * entry with code and name "1". onPageSelected takes the toolbar title from here.
     */
    private ArrayList<DashboardListaInfo> lista;
    /**
     * Indicators of the currently selected tab, handed to SectionsPagerAdapter and replaced on
     * every tab or period click.
     */
    private ArrayList<DashboardIndicadoresInfo> indicadores;
    private ArrayList<DashboardChartInfo> consulta;
    /**
     * Series definitions from the first dynamic-chart reply; each names the result columns the
     * second reply reads for one line.
     */
    private ArrayList<IndicadorDinamicoGraficoMobile> listaIndicadoresGrafico;
    /**
     * One list of parsed rows per dynamic series, in the same order as listaIndicadoresGrafico.
     */
    private ArrayList<ArrayList<IndicadorValorGraficoDinamico>> listaValorGrafico;
    /**
     * While true, retornaAbaMarcada returns 0 without reading any selected flag; configuraAbas
     * sets it to false once it has added a tab view.
     */
    private boolean primeiroUso = true;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * View mode passed to the pages: 1 VALOR, 4 FORECAST, 2 DIFERENÇA, 3 DIFERENÇA %, cycled in
     * that order by lblIndicadorClick.
     */
    private Integer mIndiceVisao = 1;
    private LinearLayout lytPeriodo, lytAbas;
    private ImageButton btnShare;
    /**
     * Flat list of all indicator rows in drill-down mode; retornaIndicadoresAba filters it by tab
     * and criaAbas derives the tabs from it.
     */
    private ArrayList<DashboardIndicadoresInfo> lstIndicadores;
    private TextView lblVisao, lblErroGrafico, lblErro, lblAgrupamentoGrafico;
    private Toolbar top_bar;
    private String FidProduto, mParametro;
    private ProgressBar pgrAtt, pgrAttGrafico;
    private RelativeLayout lytGrafico;
    private LineChart chtDashboard;
    /**
     * Parameter and indicator code of the chart selected inline; an empty parameter means no chart
     * is selected, which onConfigurationChanged checks. The indicator code must be a numeric
     * string, because exibeActivityChart and the chart queries parse it as an int.
     */
    private String mParametroGrafico = "", mCodigoIndicadorGrafico = "";
    private Boolean mGraficoDinamico = false;
    private String mNomeIndicadorGrafico = "";
    private View lblWhiteBottom;
    Bitmap mbitmap;
    /**
     * Position of the last selected period, so later indicator replies and onResume reselect the
     * same period instead of the last one in the list.
     */
    private int indexAtual;
    private String FTitulo, FSubTitulo;
    /**
     * Read by retornoIndicadoresDashboard to pick the last period on its first reply; that reply
     * sets it to false and nothing sets it back.
     */
    private Boolean abrirTela;
    private static final long MIN_CLICK_INTERVAL = 600;
    private long mLastClickTime;

    private String FloginUsuario, FcodigoTipoProduto;
    private Integer FcodigoRelatorio;
    /**
     * From the flagDrillDown extra; decides which query starts the chain, which tab list is used
     * and where titles come from.
     */
    private boolean FflagDrillDown;
    private ArrayList<String> lbl;
    LineData dataSet;
    LineDataSet LineData;
    ILineDataSet dataSets;

    LineDataSet serieValor, serieComp1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before preparaActivity looks up views, and preparaActivity must
        // run before any query because it reads the login and report code the queries send. Normal
        // mode starts with the period query; drill-down mode goes straight to the indicator query.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        preparaActivity();
        try {
            if(!FflagDrillDown)
                carregaPeriodo();
            else
                carregaIndicadoresDashboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.solvilia.workmedia.lib.Utils.UiMobile.TranslucentOnBar(this);
        abrirTela = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                pgrAtt.getVisibility() != View.VISIBLE &&
                lytGrafico.getVisibility() == View.VISIBLE &&
                !mParametroGrafico.equals("")) {
            exibeActivityChart();
        }
    }

    @Override
    public void exibeGraficoLandscape(String parametro, String codigoIndicador, String agrupamento, String nomeIndicador, Boolean graficoDinamico) {
        // Any empty argument makes the call do nothing, and each argument must be non-null because
        // isEmpty is called on it. Otherwise the selection is stored, the inline chart is cleared
        // and hidden, and exibeActivityChart opens the full chart with these values without
        // querying here.
        if (parametro.isEmpty() || codigoIndicador.isEmpty() || agrupamento.isEmpty() || nomeIndicador.isEmpty()) {
            return;
        }

        mParametroGrafico = parametro;
        mCodigoIndicadorGrafico = codigoIndicador;
        mNomeIndicadorGrafico = nomeIndicador;
        mGraficoDinamico = graficoDinamico;
        chtDashboard.clear();
        lblErroGrafico.setVisibility(View.GONE);

        if (!mParametroGrafico.equals("")) {
            lytGrafico.setVisibility(View.GONE);
            exibeActivityChart();
        }
    }

    @Override
    public void exibeGrafico(String parametro, String codigoIndicador, String agrupamento, String nomeIndicador, Boolean graficoDinamico) {

        // Works as a toggle. Example: with the chart for indicator "3" and parameter "p" visible,
        // a call with "3" and "p" hides it and clears the selection; a call with another indicator
        // or parameter, or while the chart is hidden, stores the new selection and starts a chart
        // query. TextUtils.equals also treats two nulls as equal.
        if (lytGrafico.getVisibility() == View.VISIBLE &&
                TextUtils.equals(codigoIndicador, mCodigoIndicadorGrafico) &&
                TextUtils.equals(parametro, mParametroGrafico)) {
            mParametroGrafico = "";
            mCodigoIndicadorGrafico = "";
            mGraficoDinamico = false;
            lytGrafico.setVisibility(View.GONE);
            lblWhiteBottom.setVisibility(View.GONE);
            lytAbas.setVisibility(View.VISIBLE);
        } else {
            mParametroGrafico = parametro;
            mCodigoIndicadorGrafico = codigoIndicador;
            mNomeIndicadorGrafico = nomeIndicador;
            mGraficoDinamico = graficoDinamico;
            chtDashboard.clear();
            lblErroGrafico.setVisibility(View.GONE);

            try {
                // Dynamic charts need two queries, series definitions then values; fixed charts
                // need one.
                if(graficoDinamico)
                    CarregaChartDinamico(parametro, codigoIndicador);
                else
                carregaChart(parametro, codigoIndicador);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // carregaChart and carregaIndicadoresChartDinamico hide the chart area right after
            // sending their query, so it is shown again here once they return.
            lytGrafico.setVisibility(View.VISIBLE);
            lblWhiteBottom.setVisibility(View.VISIBLE);
            lytAbas.setVisibility(View.GONE);
            lblAgrupamentoGrafico.setText(agrupamento.toUpperCase());
        }
        // The tab bar and the inline chart are kept exclusive after either branch: one is visible
        // only when the other is gone.
        if (lytGrafico.getVisibility() == View.VISIBLE) {
            lytAbas.setVisibility(View.GONE);
        } else {
            lytAbas.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void exibeAgentes(String parametro, boolean bvalor) {
        // Opens the agent report for the given parameter with this screen's report code and login.
        Intent i = new Intent(this, RelatorioAgenteActivity.class);
        i.putExtra("codigoRelatorio", FcodigoRelatorio);
        i.putExtra("parametro", parametro);
        i.putExtra("loginUsuario", FloginUsuario);
        startActivity(i);
    }

    @Override
    public void drillDown(int codigoTipoProduto, DashboardInfo dashboardInfo) {
        // Rows without the drill-down flag are ignored. The new screen's title is the row's value,
        // its report code the row's drill-down type, and its subtitle this toolbar's subtitle,
        // which must be non-null here.
        if(dashboardInfo.getDrillDown())
            exibeActivityDashbord(dashboardInfo.getValor(), top_bar.getSubtitle().toString(), dashboardInfo.getParametro(), dashboardInfo.getcTipoDrillDown());
    }

    private void exibeActivityDashbord(String titulo, String subtitulo, String parametro, int codigoTipoRelatorio) {
        // These extras are the ones preparaActivity reads; parametroVindo becomes the new
        // instance's mParametro, since a drill-down instance never runs the period query that
        // would supply it.
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra("codigoRelatorio", codigoTipoRelatorio);
        intent.putExtra("loginUsuario", FloginUsuario);
        intent.putExtra("idProduto", FidProduto);
        intent.putExtra("tipoRelatorio", FcodigoTipoProduto);
        intent.putExtra("flagDrillDown", true);
        intent.putExtra("titulo", titulo);
        intent.putExtra("subtitulo", subtitulo);
        intent.putExtra("parametroVindo", parametro);
        startActivity(intent);
    }

    public void exibeActivityChart() {
        // Passes the stored chart selection to DashboardChartActivity; the title is the grouping
        // text shown above the inline chart. Integer.parseInt throws if mCodigoIndicadorGrafico is
        // not a number.
        Intent i = new Intent(this, DashboardChartActivity.class);
        i.putExtra("codigoRelatorio", FcodigoRelatorio);
        i.putExtra("loginUsuario", FloginUsuario);
        i.putExtra("parametros", mParametroGrafico);
        i.putExtra("indiceIndicador", Integer.parseInt(mCodigoIndicadorGrafico));
        i.putExtra("nomeIndicador", mNomeIndicadorGrafico);
        i.putExtra("titulo", lblAgrupamentoGrafico.getText());
        i.putExtra("subTitulo", top_bar.getSubtitle().toString());
        i.putExtra("idProduto", FidProduto);
        i.putExtra("graficoDinamico", mGraficoDinamico);
        startActivity(i);
    }

    /**
     * Prepara activity para exibir dados da aplicacao
     */
    public void preparaActivity() {
        // Every view used later is looked up here, so this must run after setContentView and
        // before any query or click handler touches a view.
        pgrAtt = (ProgressBar) findViewById(R.id.pgrAtt);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        lblWhiteBottom = (View) findViewById(R.id.lbl_above_bottom);

        top_bar = (Toolbar) findViewById(R.id.top_bar);

        lblVisao = (TextView) findViewById(R.id.lblVisao);
        lblErro = (TextView) findViewById(R.id.lblErro);

        mViewPager = (ViewPager) findViewById(R.id.container);
        lytPeriodo = (LinearLayout) findViewById(R.id.lytPeriodo);
        lytAbas = (LinearLayout) findViewById(R.id.lytAbas);

        lytGrafico = (RelativeLayout) findViewById(R.id.lytGrafico);
        chtDashboard = (LineChart) findViewById(R.id.chtDashboard);
        lblAgrupamentoGrafico = (TextView) findViewById(R.id.lblAgrupamentoGrafico);
        lblErroGrafico = (TextView) findViewById(R.id.lblErroGrafico);
        pgrAttGrafico = (ProgressBar) findViewById(R.id.pgrAttGrafico);

        // listaClick clears the chart selection and hides the inline chart whenever the user
        // changes page.
        mViewPager.setOnPageChangeListener(new listaClick());

        Intent intent = getIntent();
        if (intent != null) {
            // A missing report code becomes -1, which is then sent in every query.
            FcodigoRelatorio = intent.getIntExtra("codigoRelatorio", -1);
            FloginUsuario = intent.getStringExtra("loginUsuario");
            FidProduto = intent.getStringExtra("idProduto");
            FcodigoTipoProduto = intent.getStringExtra("tipoRelatorio");
            FflagDrillDown = intent.getBooleanExtra("flagDrillDown", false);
            // Drill-down instances hide the period bar for good and take their parameter, title
            // and subtitle from the extras instead of from a period.
            if (FflagDrillDown)
            {
                lytPeriodo.setVisibility(View.GONE);
                mParametro = intent.getStringExtra("parametroVindo");
                FTitulo = intent.getStringExtra("titulo");
                FSubTitulo = intent.getStringExtra("subtitulo");
            }
        }

        // evento do botao voltar do toolbar
        top_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow only closes this screen; the parent dashboard, if any,
                // stays below it.
                finish();
            }
        });
    }

    // Duplica aspas simples para uso seguro dentro de literais SQL
    private static String escapaSql(String valor) {
        // Example: a'b becomes a''b. Null stays null, and String.format then writes the text null
        // into the query.
        return valor == null ? null : valor.replace("'", "''");
    }

    public void carregaIndicadoresDashboard() throws Exception {
        // Last query of the normal chain and first of the drill-down one; the main progress bar
        // shown here is hidden by retornoIndicadoresDashboard after either outcome.
        pgrAtt.setVisibility(View.VISIBLE);

        WGConnection query = new WGConnection(this);
        try {
            // The login is escaped and quoted while the report code goes in as a bare number, so a
            // missing extra sends -1.
            String textoSQL = "exec dbo.s_Retorna_Lista_Indicadores_Mobile '%s', %s";
            query.addLines(String.format(textoSQL, escapaSql(FloginUsuario), FcodigoRelatorio));
            query.setHandle(retornoIndicadoresDashboard, "retornoIndicadoresDashboard");
            query.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply of the indicator query. Normal mode distributes the rows over every period's tabs and
     * selects a period; drill-down mode keeps them flat in lstIndicadores. Both build a new pager
     * adapter in VALOR mode, while an empty reply or any exception shows lblErro instead; the
     * receiver unregisters itself and hides the main progress bar afterwards.
     */
    private BroadcastReceiver retornoIndicadoresDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //se existir dados na consulta, cria lista de indicadores e popula
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (result != null && result.length() > 0 && !FflagDrillDown) {
                    // Each tab's index is compared with the raw indiceaba column, so a row lands
                    // in every period that lists that tab index. Each tab gets a fresh list, tabs
                    // with no matching rows end up empty, and tab names come from the matched
                    // rows' nomeaba.
                    for (int i = 0; i < periodo.size(); i++) {
                        ArrayList<AbaInfo> abas = periodo.get(i).getAbas();
                        // Abas
                        for (int y = 0; y < abas.size(); y++) {
                            ArrayList<DashboardIndicadoresInfo> indicadore = new ArrayList<>();
                            for (int e = 0; e < result.length(); e++) {
                                String indiceAba = result.getJSONObject(e).getString("indiceaba");
                                if (abas.get(y).getIndice().equals(indiceAba)) {
                                    DashboardIndicadoresInfo indicadoresInfo = new DashboardIndicadoresInfo();
                                    indicadoresInfo.setCodigoIndicador(result.getJSONObject(e).getString("codigo").toLowerCase());
                                    indicadoresInfo.setIndiceIndicador(result.getJSONObject(e).getString("indice").toLowerCase());
                                    indicadoresInfo.setIndiceAba(result.getJSONObject(e).getString("indiceaba").toLowerCase());
                                    indicadoresInfo.setNomeIndicador(result.getJSONObject(e).getString("nomeindicador").toLowerCase());
                                    indicadoresInfo.setNomeThreshold(result.getJSONObject(e).getString("nomecampothr").toLowerCase());
                                    indicadoresInfo.setNomeValor1(result.getJSONObject(e).getString("nomecampoabs").toLowerCase());
                                    indicadoresInfo.setNomeValor2(result.getJSONObject(e).getString("nomecampocomp1abs").toLowerCase());
                                    indicadoresInfo.setNomeValor3(result.getJSONObject(e).getString("nomecampocomp1perc").toLowerCase());
                                    indicadoresInfo.setNomeValor4(result.getJSONObject(e).getString("nomecampocomp1valor").toLowerCase());
                                    indicadoresInfo.setGrafico(result.getJSONObject(e).getBoolean("grafico"));
                                    indicadoresInfo.setNome(result.getJSONObject(e).getString("nomeaba"));
                                    // graficodinamico is optional in the reply; a missing column
                                    // means a fixed chart.
                                    if(result.getJSONObject(e).has("graficodinamico"))
                                        indicadoresInfo.setGraficoDinamico(result.getJSONObject(e).getBoolean("graficodinamico"));
                                    else
                                        indicadoresInfo.setGraficoDinamico(false);
                                    indicadore.add(indicadoresInfo);
                                    abas.get(y).setNome(result.getJSONObject(e).getString("nomeaba"));
                                }
                            }
                            abas.get(y).setIndicadores(indicadore);
                        }
                    }

                    // The first reply selects the last period: with three periods, indexAtual
                    // becomes 2. Later replies, such as the reload from onResume, reselect the
                    // period the user chose. marcaPeriodo also resets the tab bar to its first tab
                    // through configuraPeriodo.
                    if (abrirTela) {
                        indexAtual = periodo.size() - 1;
                        marcaPeriodo(indexAtual);
                        abrirTela = false;
                    } else {
                        marcaPeriodo(indexAtual);
                    }
                    // The parameter and indicators must be read after marcaPeriodo, because both
                    // come from the period and tab it has just selected.
                    if (!FflagDrillDown)
                        mParametro = periodo.get(retornaPeriodoMarcado()).getParametro();
                    // Envia a lista de indicadores do periodo e aba marcados para criação das listas
                    if (!FflagDrillDown)
                        indicadores = periodo.get(retornaPeriodoMarcado()).getAbas().get(retornaAbaMarcada()).getIndicadores();
                    if (FflagDrillDown) {
                        indicadores = retornaIndicadoresAba(retornaAbaMarcada());

                        lista = new ArrayList<>();
                        DashboardListaInfo dashboardListaInfo = new DashboardListaInfo();
                        dashboardListaInfo.setCodigo("1");
                        dashboardListaInfo.setNome("1");
                        lista.add(dashboardListaInfo);
                    }

                    // cria a lista de indicadores (VALOR/FORECAST/ABS/%Fcst)
                    mIndiceVisao = 1;
                    // The adapter is rebuilt, not updated, so its page count follows the new
                    // lista; the toolbar title uses the first page's name.
                    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), DashboardActivity.this, mParametro, FcodigoRelatorio, FloginUsuario, mIndiceVisao, lista, indicadores);
                    mViewPager.setAdapter(mSectionsPagerAdapter);

                    top_bar.setTitle(lista.get(0).getNome().toUpperCase());
                    lblVisao.setText("VALOR");

                    lytGrafico.setVisibility(View.GONE);
                    lblWhiteBottom.setVisibility(View.GONE);

                    if (!FflagDrillDown)
                        lytPeriodo.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);
                } else if (result != null && result.length() > 0 && FflagDrillDown){
                    lstIndicadores = new ArrayList<>();

                    for (int i = 0; i < result.length(); i++) {
                        DashboardIndicadoresInfo indicadoresInfo = new DashboardIndicadoresInfo();
                        indicadoresInfo.setCodigoIndicador(result.getJSONObject(i).getString("codigo").toLowerCase());
                        indicadoresInfo.setIndiceIndicador(result.getJSONObject(i).getString("indice").toLowerCase());
                        indicadoresInfo.setIndiceAba(result.getJSONObject(i).getString("indiceaba").toLowerCase());
                        indicadoresInfo.setNomeIndicador(result.getJSONObject(i).getString("nomeindicador").toLowerCase());
                        indicadoresInfo.setNomeThreshold(result.getJSONObject(i).getString("nomecampothr").toLowerCase());
                        indicadoresInfo.setNomeValor1(result.getJSONObject(i).getString("nomecampoabs").toLowerCase());
                        indicadoresInfo.setNomeValor2(result.getJSONObject(i).getString("nomecampocomp1abs").toLowerCase());
                        indicadoresInfo.setNomeValor3(result.getJSONObject(i).getString("nomecampocomp1perc").toLowerCase());
                        indicadoresInfo.setNomeValor4(result.getJSONObject(i).getString("nomecampocomp1valor").toLowerCase());
                        indicadoresInfo.setGrafico(result.getJSONObject(i).getBoolean("grafico"));
                        indicadoresInfo.setNome(result.getJSONObject(i).getString("nomeaba"));
                        if(result.getJSONObject(i).has("graficodinamico"))
                            indicadoresInfo.setGraficoDinamico(result.getJSONObject(i).getBoolean("graficodinamico"));
                        else
                            indicadoresInfo.setGraficoDinamico(false);

                        lstIndicadores.add(indicadoresInfo);
                    }

                    // Envia a lista de indicadores da aba marcada para criação das listas
                    if (FflagDrillDown) {
                        // On the first reply primeiroUso is still true, so retornaAbaMarcada gives
                        // 0 and the pages start with the rows whose indiceaba is "1".
                        indicadores = retornaIndicadoresAba(retornaAbaMarcada());
                        lista = new ArrayList<>();

                        // lista has just been created, so this always adds the single placeholder
                        // page.
                        if(lista.size() <= 0) {
                            DashboardListaInfo dashboardListaInfo = new DashboardListaInfo();
                            dashboardListaInfo.setCodigo("1");
                            dashboardListaInfo.setNome("1");
                            lista.add(dashboardListaInfo);
                        }
                    }
                    // cria a lista de indicadores (VALOR/FORECAST/ABS/%Fcst)
                    mIndiceVisao = 1;
                    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), DashboardActivity.this, mParametro, FcodigoRelatorio, FloginUsuario, mIndiceVisao, lista, indicadores);
                    mViewPager.setAdapter(mSectionsPagerAdapter);

                    //cria titulo
                    if (FflagDrillDown) {
                        top_bar.setTitle(FTitulo);
                        top_bar.setSubtitle(FSubTitulo);
                    }else{
                        top_bar.setTitle(lista.get(0).getNome().toUpperCase());
                    }
                    lblVisao.setText("VALOR");

                    lytGrafico.setVisibility(View.GONE);
                    lblWhiteBottom.setVisibility(View.GONE);

                    // In drill-down mode marcaAba(0) has to run after lstIndicadores is filled,
                    // since on first use it builds listaAbas from that list.
                    if (!FflagDrillDown)
                        lytPeriodo.setVisibility(View.VISIBLE);
                    else
                        marcaAba(0);

                    mViewPager.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);
                } else {
                    // An empty reply and a parsing failure end in the same state: only lblErro is
                    // visible, and tapping it runs lblErroClick.
                    lytGrafico.setVisibility(View.GONE);
                    lblWhiteBottom.setVisibility(View.GONE);
                    lytPeriodo.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                lytGrafico.setVisibility(View.GONE);
                lblWhiteBottom.setVisibility(View.GONE);
                lytPeriodo.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(DashboardActivity.this).unregisterReceiver(retornoIndicadoresDashboard);
            pgrAtt.setVisibility(View.INVISIBLE);
        }

    };

    /**
     * Tab numbers in the rows are 1-based while tab positions are 0-based: position 0 collects
     * rows whose indiceaba is "1". An index of -1, given when retornaAbaMarcada finds no selected
     * tab, matches only rows numbered 0, and a non-numeric indiceaba makes Integer.parseInt throw.
     */
    private ArrayList<DashboardIndicadoresInfo> retornaIndicadoresAba(int indice) {
        //retorna lista de indicadores daquela aba
        ArrayList<DashboardIndicadoresInfo> listaIndicadoresAba = new ArrayList<>();

        for (DashboardIndicadoresInfo item :
                lstIndicadores) {
            // Transforma String em Int
            int indiceAba = Integer.parseInt(item.getIndiceAba());
            if ((indiceAba - 1) == indice) {
                listaIndicadoresAba.add(item);
            }
        }
        return listaIndicadoresAba;
    }

    /**
     * Retry restarts the whole chain from its first query.
     */
    public void lblErroClick(View view) {
        // In drill-down mode the first query is the indicator one, since periods and the list are
        // never loaded there.
        try {
            if(!FflagDrillDown)
                carregaPeriodo();
            else
                carregaIndicadoresDashboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void lblErroGraficoClick(View view) {
        // Retries the selected chart with the stored parameter and indicator, along the same
        // dynamic or fixed path as the failed request.
        lblErroGrafico.setVisibility(View.GONE);
        try {
            if(mGraficoDinamico)
                CarregaChartDinamico(mParametroGrafico, mCodigoIndicadorGrafico);
            else
                carregaChart(mParametroGrafico, mCodigoIndicadorGrafico);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void lblFecharGraficoClick(View view) {
        // The "selecaoGrafico" broadcast carries no extras and goes through the same
        // LocalBroadcastManager as the query replies. The stored selection is kept, but because
        // the chart area is now hidden, a later exibeGrafico for the same indicator loads the
        // chart again instead of toggling it off.
        Intent intent = new Intent("selecaoGrafico");
        LocalBroadcastManager.getInstance(DashboardActivity.this).sendBroadcast(intent);
        lytGrafico.setVisibility(View.GONE);
        lblWhiteBottom.setVisibility(View.GONE);
        lytAbas.setVisibility(View.VISIBLE);
    }

    public void carregaValoresChartDinamico(String parametro, String codigoIndicador) throws Exception {
        // Second step of the dynamic chart: same procedure and arguments as carregaChart, but the
        // reply goes to retornoChartDinamico and no progress or visibility change happens here,
        // since the first step already made it. The code is trimmed before parsing, so " 7 "
        // becomes 7.
        WGConnection query = new WGConnection(this);
        try {
            String textoSQL = "exec dbo.s_Retorna_Grafico_Dash_Master '%s', %s, %s, '%s'";
            query.addLines(String.format(textoSQL, escapaSql(FloginUsuario), FcodigoRelatorio, Integer.parseInt(codigoIndicador.trim()), escapaSql(parametro)));
            query.setHandle(retornoChartDinamico, "retornoChartDinamico");
            query.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply of the dynamic values query: it draws one line per series definition in
     * listaIndicadoresGrafico over the same rows. An empty reply hides the chart and shows the
     * error label, and a failure also sets the failure text.
     */
    private BroadcastReceiver retornoChartDinamico = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //se existir dados na consulta, exibe o gráfico
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (result != null && result.length() > 0) {
                    ArrayList<ILineDataSet> DataSets = new ArrayList<>();
                    listaValorGrafico = new ArrayList<>();
                    Boolean flag = true;
                    dataSet = new LineData();

                    // Reads listaIndicadoresGrafico, which retornoIndicadoresChartDinamico fills
                    // before it asks for these values.
                    for (IndicadorDinamicoGraficoMobile itemIndicador : listaIndicadoresGrafico){

                        ArrayList<IndicadorValorGraficoDinamico> listaValorIndicador = new ArrayList<>();
                        ArrayList<Entry> valoresSerie = new ArrayList<>();

                        // Each series reads its own columns from every row, named by its
                        // definition and lowercased to match the reply's keys; a column missing
                        // from a row throws and ends in the failure text.
                        for (int e = 0; e < result.length(); e++) {
                            IndicadorValorGraficoDinamico indicadorValorGraficoDinamico = new IndicadorValorGraficoDinamico();
                            indicadorValorGraficoDinamico.setLabel(result.getJSONObject(e).getString("label"));
                            indicadorValorGraficoDinamico.setNome(result.getJSONObject(e).getString(itemIndicador.getNomeCampoIndicador().toLowerCase()));
                            indicadorValorGraficoDinamico.setValorFormatadoIndicado(result.getJSONObject(e).getString(itemIndicador.getNomeCampoValorFormatadoIndicador().toLowerCase()));
                            indicadorValorGraficoDinamico.setValorIndicador(result.getJSONObject(e).getString(itemIndicador.getNomeCampoValorIndicador().toLowerCase()));
                            indicadorValorGraficoDinamico.setCorRGB(result.getJSONObject(e).getString(itemIndicador.getNomeCampoRgbIndicador().toLowerCase()));
                            listaValorIndicador.add(indicadorValorGraficoDinamico);

                            // The row index is x and the value y.
                            valoresSerie.add(new Entry(e, Float.parseFloat(indicadorValorGraficoDinamico.getValorIndicador().replace(",", "."))));
                        }
                        // A series takes its colour from the RGB column of its first row. Values
                        // come with a decimal comma, so "12,5" is read as 12.5.
                        LineDataSet serveSerie = configuraSerieDinamica(valoresSerie, listaValorIndicador.get(0).getCorRGB(), "");
                        listaValorGrafico.add(listaValorIndicador);
                        flag = false;
                        dataSet.addDataSet(serveSerie);
                    }

                    // Labels come from the rows, not from any series, so index 0 on the x axis
                    // shows the first row's label for every line.
                    ArrayList<String> nomes = new ArrayList<>();
                    for (int e = 0; e < result.length(); e++)
                        nomes.add(result.getJSONObject(e).getString("label"));
                    chtDashboard.getXAxis().setValueFormatter(new IndexAxisValueFormatter(nomes));
                    chtDashboard.setData(dataSet);
                    configuraChart();
                    chtDashboard.setVisibility(View.VISIBLE);
                    lblErroGrafico.setVisibility(View.GONE);
                    lblAgrupamentoGrafico.setVisibility(View.VISIBLE);
                    chtDashboard.animateY(500);
                } else {
                    // On an empty reply lblErroGrafico keeps whatever text it last had, since this
                    // branch only changes its visibility.
                    chtDashboard.setVisibility(View.GONE);
                    lblErroGrafico.setVisibility(View.VISIBLE);
                    lblAgrupamentoGrafico.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                chtDashboard.setVisibility(View.GONE);
                lblErroGrafico.setText("Ocorreu uma falha na consulta.");
                lblErroGrafico.setVisibility(View.VISIBLE);
                lblAgrupamentoGrafico.setVisibility(View.GONE);
                e.printStackTrace();
            }

            // Hiding pgrAttGrafico here ends the progress shown by carregaIndicadoresChartDinamico
            // for the whole two-step load.
            LocalBroadcastManager.getInstance(DashboardActivity.this).unregisterReceiver(retornoChartDinamico);
            pgrAttGrafico.setVisibility(View.GONE);
        }
    };

    private int retornaCor(String rgb) {
        // Parses r|g|b with any run of pipes as separator: "255|128|0" gives Color.rgb(255, 128,
        // 0). Any other number of parts gives 0, a fully transparent colour, and a non-numeric
        // part makes Integer.parseInt throw.
        String[] rgbArray = rgb.split("\\|+");
        if (rgbArray.length == 3)
            return Color.rgb(Integer.parseInt(rgbArray[0]), Integer.parseInt(rgbArray[1]), Integer.parseInt(rgbArray[2]));
        else
            return 0;
    }

    public void carregaIndicadoresChartDinamico(String parametro, String codigoIndicador) throws Exception {
        // First step of the dynamic chart. The chart progress bar shown here stays on until
        // retornoChartDinamico, or an error in retornoIndicadoresChartDinamico, hides it; all
        // three values are quoted, the report code included.
        pgrAttGrafico.setVisibility(View.VISIBLE);

        WGConnection query = new WGConnection(this);
        try {
            String textoSQL = "exec dbo.s_Retorna_Lista_Indicadores_Grafico_Mobile '%s', '%s', '%s'";
            query.addLines(String.format(textoSQL, FcodigoRelatorio, escapaSql(codigoIndicador), escapaSql(FloginUsuario)));
            query.setHandle(retornoIndicadoresChartDinamico, "retornoIndicadoresChartDinamico");
            query.OpenQuery();
            lytGrafico.setVisibility(View.GONE);
            lblWhiteBottom.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply of the series-definition query. Each definition names the columns for one line:
     * category, raw value, formatted value and RGB colour, plus comparison columns.
     */
    private BroadcastReceiver retornoIndicadoresChartDinamico = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Alimenta uma lista de indicadores <IndicadorDinamicoGraficoMobile> com informacoes das colunas referentes a cada indicador cadastrado na aba
            boolean erro = false;
            try {
                // popular a lista de indicadores com os campos da aba utilizados no grafico
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (result != null && result.length() > 0) {
                    listaIndicadoresGrafico = new ArrayList<>();

                    for (int e = 0; e < result.length(); e++) {
                        IndicadorDinamicoGraficoMobile indicadorDinamicoGraficoMobile = new IndicadorDinamicoGraficoMobile();

                        indicadorDinamicoGraficoMobile.setCodigo(result.getJSONObject(e).getString("codigo"));
                        indicadorDinamicoGraficoMobile.setcRelatorio(result.getJSONObject(e).getString("crelatorio"));
                        indicadorDinamicoGraficoMobile.setcIndicadorDashboard(result.getJSONObject(e).getString("cindicadordashboard"));
                        indicadorDinamicoGraficoMobile.setIndice(result.getJSONObject(e).getString("indice"));
                        indicadorDinamicoGraficoMobile.setNomeIndicador(result.getJSONObject(e).getString("nomeindicador"));
                        indicadorDinamicoGraficoMobile.setNomeCampoIndicador(result.getJSONObject(e).getString("nomecampoindicador"));
                        indicadorDinamicoGraficoMobile.setNomeCampoValorIndicador(result.getJSONObject(e).getString("nomecampovalorindicador"));
                        indicadorDinamicoGraficoMobile.setNomeCampoComp1ValorIndicador(result.getJSONObject(e).getString("nomecampocomp1valorindicador"));
                        indicadorDinamicoGraficoMobile.setNomeCampoValorFormatadoIndicador(result.getJSONObject(e).getString("nomecampovalorformatadoindicador"));
                        indicadorDinamicoGraficoMobile.setNomeCampoComp1ValorFormatadoIndicador(result.getJSONObject(e).getString("nomecampocomp1valorformatadoindicador"));
                        indicadorDinamicoGraficoMobile.setNomeCampoRgbIndicador(result.getJSONObject(e).getString("nomecamporgbindicador"));
                        listaIndicadoresGrafico.add(indicadorDinamicoGraficoMobile);
                    }
                } else {
                    // An empty definition list is turned into an exception so that both failure
                    // cases share the catch block below.
                    chtDashboard.setVisibility(View.GONE);
                    lblErroGrafico.setVisibility(View.VISIBLE);
                    lblAgrupamentoGrafico.setVisibility(View.GONE);
                    throw new RuntimeException("Erro");
                }
            } catch (Exception e) {
                chtDashboard.setVisibility(View.GONE);
                lblErroGrafico.setVisibility(View.VISIBLE);
                lblAgrupamentoGrafico.setVisibility(View.GONE);
                e.printStackTrace();
                erro = true;
            }
            // The receiver is removed before the values query starts, after either outcome; on
            // failure the chain stops here and the values query is never sent.
            LocalBroadcastManager.getInstance(DashboardActivity.this).unregisterReceiver(retornoIndicadoresChartDinamico);
            if (erro) {
                pgrAttGrafico.setVisibility(View.INVISIBLE);
                return;
            }
            // The values are asked for once the series are known, since their reply reads them.
            try {
                // The stored selection fields equal the arguments that started this chain, since
                // exibeGrafico and lblErroGraficoClick set or pass them before the first step.
                carregaValoresChartDinamico(mParametroGrafico, mCodigoIndicadorGrafico);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The series definitions come first; their reply asks for the values.
     */
    private void CarregaChartDinamico(String parametro, String codigoIndicador) {
        // Exceptions from the first step are printed and dropped, so callers never see a failure
        // from here.
        try {
            carregaIndicadoresChartDinamico(parametro, codigoIndicador);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void carregaChart(String parametro, String codigoIndicador) throws Exception {
        // Fixed chart: one query whose reply draws a value series and a comparison series. The
        // chart progress bar shown here is hidden by retornoChart.
        pgrAttGrafico.setVisibility(View.VISIBLE);

        WGConnection query = new WGConnection(this);
        try {
            String textoSQL = "exec dbo.s_Retorna_Grafico_Dash_Master '%s', %s, %s, '%s'";
            query.addLines(String.format(textoSQL, escapaSql(FloginUsuario), FcodigoRelatorio, Integer.parseInt(codigoIndicador.trim()), escapaSql(parametro)));
            query.setHandle(retornoChart, "retornoChart");
            query.OpenQuery();
            lytGrafico.setVisibility(View.GONE);
            lblWhiteBottom.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply of the fixed chart query: rows are kept in consulta and turned into two series over
     * the same x positions. An empty reply shows "Sem Dados" and a failure shows the failure text;
     * afterwards the receiver unregisters and hides the chart progress bar.
     */
    private BroadcastReceiver retornoChart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //se existir dados na consulta, exibe o gráfico
            try {

                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));

                if (result != null && result.length() > 0) {

                    consulta = new ArrayList<>();

                    // Both numeric columns come with a decimal comma, so "12,5" becomes 12.5; a
                    // value that still cannot be parsed throws and ends in the failure text.
                    for (int e = 0; e < result.length(); e++) {
                        DashboardChartInfo dashboardListaInfo = new DashboardChartInfo();
                        dashboardListaInfo.setLabel(result.getJSONObject(e).getString("label"));
                        dashboardListaInfo.setValor1(Float.parseFloat((result.getJSONObject(e).getString("valorindicador").replace(",", "."))));
                        dashboardListaInfo.setValor2(Float.parseFloat((result.getJSONObject(e).getString("comp1valorindicador").replace(",", "."))));
                        dashboardListaInfo.setValorFormatado1(result.getJSONObject(e).getString("valorformatadoindicador"));
                        dashboardListaInfo.setValorFormatado2(result.getJSONObject(e).getString("comp1valorformatadoindicador"));
                        consulta.add(dashboardListaInfo);
                    }

                    ArrayList<String> nomes = new ArrayList<>();
                    ArrayList<Entry> valoresSerie1 = new ArrayList<>();
                    ArrayList<Entry> valoresSerie2 = new ArrayList<>();

                    // A formatted value of "-" marks a missing point: it is left out of that
                    // series, but its label is still added, so x stays the row index. Example:
                    // rows a, b, c with b's value "-" give points at x 0 and 2 and labels for 0, 1
                    // and 2.
                    for (int i = 0; i <= consulta.size() - 1; i++) {
                        if (!consulta.get(i).getValorFormatado1().equals("-"))
                            valoresSerie1.add(new Entry(i, consulta.get(i).getValor1()));
                        if (!consulta.get(i).getValorFormatado2().equals("-"))
                            valoresSerie2.add(new Entry(i, consulta.get(i).getValor2()));
                        nomes.add(consulta.get(i).getLabel());
                    }

                    // The value series is filled with the serie_draw_azul drawable; the comparison
                    // series is drawn as a line only.
                    serieValor = configuraSerie(valoresSerie1, true, getResources().getColor(R.color.corMarkSerie1), getResources().getColor(R.color.corSerie1), "");
                    serieComp1 = configuraSerie(valoresSerie2, false, getResources().getColor(R.color.corMarkSerie2), getResources().getColor(R.color.corSerie2), "");

                    // This loop leaves both series labelled with the last row's label; the legend
                    // is turned off in configuraChart.
                    for (int i = 0; i <= consulta.size() - 1; i++) {
                        serieValor.setLabel(consulta.get(i).getLabel());
                        serieComp1.setLabel(consulta.get(i).getLabel());
                    }

                    dataSet = new LineData(serieValor, serieComp1);

                    chtDashboard.getXAxis().setValueFormatter(new IndexAxisValueFormatter(nomes));
                    chtDashboard.setData(dataSet);
                    configuraChart();
                    chtDashboard.setVisibility(View.VISIBLE);
                    lblErroGrafico.setVisibility(View.GONE);
                    lblAgrupamentoGrafico.setVisibility(View.VISIBLE);
                    chtDashboard.animateY(500);
                } else {
                    chtDashboard.setVisibility(View.GONE);
                    // An empty result clears the stored chart data, so "Sem Dados" is shown.
                    consulta = new ArrayList<>();
                    lblErroGrafico.setText("Sem Dados");
                    lblErroGrafico.setVisibility(View.VISIBLE);
                    lblAgrupamentoGrafico.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Every exception ends here, including the one raised when configuraSerie returns
                // null and setLabel is called on it.
                chtDashboard.setVisibility(View.GONE);
                lblErroGrafico.setText("Ocorreu uma falha na consulta.");
                lblErroGrafico.setVisibility(View.VISIBLE);
                lblAgrupamentoGrafico.setVisibility(View.GONE);
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(DashboardActivity.this).unregisterReceiver(retornoChart);
            pgrAttGrafico.setVisibility(View.GONE);
        }
    };

    public void carregaPeriodo() throws Exception {
        // First query of the normal chain. The main progress bar shown here stays on through the
        // list and indicator queries and is hidden by retornoIndicadoresDashboard, or earlier by
        // an error in the period or list reply.
        pgrAtt.setVisibility(View.VISIBLE);
        WGConnection query = new WGConnection(this);
        try {
            String textoSQL = "exec s_Retorna_Lista_Periodo_V2 '%s', '%s'";
            query.addLines(String.format(textoSQL, escapaSql(FloginUsuario), FcodigoRelatorio));
            query.setHandle(retornoPeriodo, "retornoPeriodo");
            query.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply of the period query: builds periodo, with each period's tab skeleton, and sends the
     * list query.
     */
    private BroadcastReceiver retornoPeriodo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //se existir dados na consulta, cria a lista de periodos e inicia a captura da lista
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (result != null && result.length() > 0) {
                    periodo = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        PeriodoInfo periodoInfo = new PeriodoInfo();
                        periodoInfo.setSelecionado(false);
                        // Texts are lowercased here; period names are uppercased again when the
                        // period bar is drawn.
                        periodoInfo.setNome(result.getJSONObject(i).getString("nome").toLowerCase());
                        periodoInfo.setCaminho(result.getJSONObject(i).getString("caminho").toLowerCase());
                        periodoInfo.setIndice(result.getJSONObject(i).getString("indice").toLowerCase());
                        periodoInfo.setParametro(result.getJSONObject(i).getString("parametro").toLowerCase());

                        ArrayList<AbaInfo> abas = new ArrayList<>();
                        try {
                            // indicesaba holds tab indices separated by '|', and a trailing '|' is
                            // appended before Utils.StringToArrayString splits it. A failure while
                            // building tabs leaves the period with the tabs made so far, unnamed
                            // until the indicator reply names them.
                            ArrayList<String> lstAba = Utils.StringToArrayString(result.getJSONObject(i).getString("indicesaba") + "|", "|");
                            for (int a = 0; a < lstAba.size(); a++) {
                                AbaInfo abaInfo = new AbaInfo();
                                abaInfo.setSelecionado(false);
                                abaInfo.setIndice(lstAba.get(a));
                                abaInfo.setNome("");
                                abas.add(abaInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        periodoInfo.setAbas(abas);
                        periodo.add(periodoInfo);
                    }
                    try {
                        // The list query is sent before the views below change, so the period bar
                        // appears while the pager stays hidden until the indicators arrive.
                        if(!FflagDrillDown)
                        carregaLista();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    lytGrafico.setVisibility(View.GONE);
                    lblWhiteBottom.setVisibility(View.GONE);

                    if (!FflagDrillDown)
                        lytPeriodo.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.GONE);
                } else {
                    lytGrafico.setVisibility(View.GONE);
                    lblWhiteBottom.setVisibility(View.GONE);
                    lytPeriodo.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                    pgrAtt.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                lytGrafico.setVisibility(View.GONE);
                lblWhiteBottom.setVisibility(View.GONE);
                lytPeriodo.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                pgrAtt.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(DashboardActivity.this).unregisterReceiver(retornoPeriodo);
        }

    };

    /**
     * Each tab view's tag is the Integer position set by configuraAbas. A tap rebuilds the tab
     * bar, picks that tab's indicators for the current mode and swaps them into the adapter.
     */
    public class AbaListClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                lytGrafico.setVisibility(View.GONE);
                lblWhiteBottom.setVisibility(View.GONE);
                Integer num = (Integer) v.getTag();
                marcaAba(num);
                if (!FflagDrillDown) {
                    mParametro = periodo.get(retornaPeriodoMarcado()).getParametro();
                    indicadores = periodo.get(retornaPeriodoMarcado()).getAbas().get(retornaAbaMarcada()).getIndicadores();
                } else {
                    indicadores = retornaIndicadoresAba(retornaAbaMarcada());
                }
                // The fields are set straight on the adapter; only pages created afterwards read
                // them, which notifyDataSetChanged triggers because getItemPosition returns
                // POSITION_NONE.
                mSectionsPagerAdapter.Findicadores = indicadores;
                mSectionsPagerAdapter.Fparametro = mParametro;
                mSectionsPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    public void carregaLista() throws Exception {
        // Second query of the normal chain; its reply builds the pager pages and sends the
        // indicator query.
        pgrAtt.setVisibility(View.VISIBLE);

        WGConnection query = new WGConnection(this);
        try {
            String textoSQL = "exec dbo.s_Retorna_Lista_Inferior '%s', %s";
            query.addLines(String.format(textoSQL, escapaSql(FloginUsuario), FcodigoRelatorio));
            query.setHandle(retornoLista, "retornoLista");
            query.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields mirror the activity state when the adapter is created and are overwritten by the
     * click handlers. Each page is a DashboardFragment built from them, so a change reaches the
     * screen only when the pages are recreated; the page count equals the size of the list it
     * holds.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        //classe que cria a lista de indicadores

        ArrayList<DashboardIndicadoresInfo> Findicadores;
        ArrayList<DashboardListaInfo> Flista;
        Integer FindiceVisao;
        String FloginUsuario;

        Integer FcodigoRelatorio;
        String Fparametro;
        Context Fcontext;

        public SectionsPagerAdapter(FragmentManager fm, Context context, String parametro, Integer codigoRelatorio, String loginUsuario, Integer indiceVisao, ArrayList<DashboardListaInfo> lista, ArrayList<DashboardIndicadoresInfo> indicadores) {
            super(fm);
            Findicadores = indicadores;
            Flista = lista;
            FindiceVisao = indiceVisao;
            FloginUsuario = loginUsuario;
            FcodigoRelatorio = codigoRelatorio;
            Fparametro = parametro;
            Fcontext = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Creating any page also makes the tab bar visible, even while the inline chart is
            // showing.
            lytAbas.setVisibility(View.VISIBLE);
            return DashboardFragment.newInstance(position, Fcontext, Fparametro, FcodigoRelatorio, FloginUsuario, FindiceVisao, Flista, Findicadores, FidProduto);
        }

        @Override
        public int getCount() {
            return Flista.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // which is how new indicators, a new parameter or a new view mode reach the pages.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "relatorio";
        }
    }

    /**
     * onPageSelected recreates the pages, titles the toolbar with the new page's name and closes
     * the inline chart with its selection cleared, so a later exibeGrafico loads a chart instead
     * of toggling one off.
     */
    public class listaClick implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mSectionsPagerAdapter.notifyDataSetChanged();
            top_bar.setTitle(lista.get(position).getNome().toUpperCase());
            mParametroGrafico = "";
            mCodigoIndicadorGrafico = "";
            lytGrafico.setVisibility(View.GONE);
            lblWhiteBottom.setVisibility(View.GONE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    /**
     * Reply of the bottom-list query: fills lista and sends the indicator query. An empty or
     * failing reply shows the error label, hides the progress bar and ends the chain.
     */
    private BroadcastReceiver retornoLista = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //se existir dados na consulta, cria lista e inicia captura dos indicadores
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (result != null && result.length() > 0) {
                    // Each row is one pager page, with its name and code lowercased.
                    lista = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        DashboardListaInfo dashboardListaInfo = new DashboardListaInfo();
                        dashboardListaInfo.setNome(result.getJSONObject(i).getString("nome").toLowerCase());
                        dashboardListaInfo.setCodigo(result.getJSONObject(i).getString("codigo").toLowerCase());
                        lista.add(dashboardListaInfo);
                    }
                    try {
                        // The pager stays hidden until the indicator reply builds its adapter.
                        carregaIndicadoresDashboard();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lytGrafico.setVisibility(View.GONE);
                    lblWhiteBottom.setVisibility(View.GONE);

                    if (!FflagDrillDown)
                        lytPeriodo.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.GONE);
                } else {
                    lytGrafico.setVisibility(View.GONE);
                    lblWhiteBottom.setVisibility(View.GONE);
                    lytPeriodo.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                    pgrAtt.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                lytGrafico.setVisibility(View.GONE);
                lblWhiteBottom.setVisibility(View.GONE);
                lytPeriodo.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                pgrAtt.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(DashboardActivity.this).unregisterReceiver(retornoLista);
        }

    };

    /**
     * Each period view's tag is its position set by configuraPeriodo. marcaPeriodo resets the tab
     * bar to its first tab through configuraPeriodo, so the new indicators are those of tab
     * position 0 of the chosen period.
     */
    public class PeriodoListClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                lytGrafico.setVisibility(View.GONE);
                lblWhiteBottom.setVisibility(View.GONE);
                Integer num = (Integer) v.getTag();
                marcaPeriodo(num);
                mParametro = periodo.get(retornaPeriodoMarcado()).getParametro();
                indicadores = periodo.get(retornaPeriodoMarcado()).getAbas().get(retornaAbaMarcada()).getIndicadores();
                mSectionsPagerAdapter.Findicadores = indicadores;
                mSectionsPagerAdapter.Fparametro = mParametro;
                mSectionsPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    public void configuraPeriodo() {

        // Rebuilds the period bar from scratch. A period must already be selected, as marcaPeriodo
        // ensures before calling this, because the marcaAba call below reads the selected period's
        // tabs.
        TextView[] txtHashtag = new TextView[periodo.size()];
        Float pesoTotal = 10f;

        // Every period shares a total weight of 10: with four periods each gets 2.5.
        Float peso = pesoTotal / periodo.size();

        lytPeriodo.removeAllViews();

        for (int i = 0; i < periodo.size(); i++) {
            TextView text = new TextView(this);
            text.setText(periodo.get(i).getNome().toUpperCase());

            // The selected period is white on the hashtag_button background; the others are grey
            // with no background.
            if (periodo.get(i).getSelecionado()) {
                text.setTextColor(Color.parseColor("#ffffff"));
                text.setBackgroundResource(R.drawable.hashtag_button);
            } else
                text.setTextColor(Color.parseColor("#adadad"));

            text.setTextSize(16);
            text.setGravity(Gravity.CENTER);
            text.setOnClickListener(new PeriodoListClick());
            text.setPadding(0, 0, 0, 2);
            text.setTag(i);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, peso);
            text.setLayoutParams(param);

            lytPeriodo.addView(text);
            txtHashtag[i] = text;
            // marcaAba(0) runs once per period, each time selecting the first tab of the selected
            // period and redrawing the tab bar, so the bar ends on its first tab.
            marcaAba(0);
        }
    }

    public void configuraAbas() {

        TextView[] txtHashtag;
        Float pesoTotal = 10f;

        Float peso;
        // The tab bar uses listaAbas in drill-down mode and the selected period's tabs otherwise,
        // with the same 10-weight split as the period bar: three tabs get about 3.33 each.
        if(FflagDrillDown) {
            peso = pesoTotal / listaAbas.size();
            txtHashtag = new TextView[listaAbas.size()];
        }
        else
        {
            peso = pesoTotal / periodo.get(retornaPeriodoMarcado()).getAbas().size();
            txtHashtag = new TextView[periodo.get(retornaPeriodoMarcado()).getAbas().size()];
        }

        lytAbas.removeAllViews();

        lytAbas.setVisibility(View.VISIBLE);
        int size = 0;
        if(FflagDrillDown)
            size = listaAbas.size();
        else
            size = periodo.get(retornaPeriodoMarcado()).getAbas().size();

        for (int i = 0; i < size; i++) {
            TextView text = new TextView(this);
            if(FflagDrillDown)
                text.setText(listaAbas.get(i).getNome());
            else
            text.setText(periodo.get(retornaPeriodoMarcado()).getAbas().get(i).getNome());

            // The selected tab uses the aba_dashboard_over background and the others
            // aba_dashboard; each view is tagged with its position for AbaListClick.
            if(FflagDrillDown ? listaAbas.get(i).getSelecionado() : periodo.get(retornaPeriodoMarcado()).getAbas().get(i).getSelecionado()) {
                text.setTextColor(Color.parseColor("#ffffff"));
                text.setBackgroundResource(R.drawable.aba_dashboard_over);
            } else {
                text.setTextColor(Color.parseColor("#adadad"));
                text.setBackgroundResource(R.drawable.aba_dashboard);
            }

            text.setTextSize(14);
            text.setGravity(Gravity.CENTER);
            text.setOnClickListener(new AbaListClick());
            text.setTag(i);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, peso);
            text.setLayoutParams(param);


            lytAbas.addView(text);
            txtHashtag[i] = text;

            // From the first tab view on, retornaAbaMarcada stops returning 0 and reads the
            // selected flags.
            if (primeiroUso)
                primeiroUso = false;
        }
    }

    public void lblIndicadorClick(View view) {
        // Only acts while a connection is available and no error label is showing. The mode
        // cycles: from VALOR (1) a tap gives FORECAST (4), then DIFERENÇA (2), then DIFERENÇA %
        // (3), then VALOR again.
        if (Utils.conexaoDisponivel(getApplicationContext())) {
            if (lblErro.getVisibility() == View.GONE) {
                if (mIndiceVisao == 1) {
                    mIndiceVisao = 4;
                    lblVisao.setText("FORECAST");
                } else if (mIndiceVisao == 4) {
                    mIndiceVisao = 2;
                    lblVisao.setText("DIFERENÇA");
                } else if (mIndiceVisao == 2) {
                    mIndiceVisao = 3;
                    lblVisao.setText("DIFERENÇA %");
                } else {
                    mIndiceVisao = 1;
                    lblVisao.setText("VALOR");
                }

                // With an adapter, the new mode is pushed to the pages and the tab bar is shown or
                // hidden to match the inline chart. Without one, as before the first indicator
                // reply, the normal load chain is started again.
                if (mIndiceVisao != null && mSectionsPagerAdapter != null) {
                    mSectionsPagerAdapter.FindiceVisao = mIndiceVisao;
                    mSectionsPagerAdapter.notifyDataSetChanged();

                    if (lytGrafico.getVisibility() == View.VISIBLE) {
                        lytAbas.setVisibility(View.GONE);
                    } else {
                        lytAbas.setVisibility(View.VISIBLE);
                    }
                } else
                    try {
                        if(!FflagDrillDown)
                        carregaPeriodo();
                        mSectionsPagerAdapter.notifyDataSetChanged();
                        lblErro.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    }

    /**
     * Returns the position of the last period whose selected flag is set, or -1 when none is.
     */
    private int retornaPeriodoMarcado() {
        //Retorna o periodo seleicionado
        int retorno = -1;
        for (int i = 0; i < periodo.size(); i++) {
            if (periodo.get(i).getSelecionado()) {
                retorno = i;
            }
        }
        return retorno;
    }

    /**
     * Returns 0 while primeiroUso is true; afterwards the last selected tab of listaAbas in
     * drill-down mode or of the selected period otherwise, or -1 when none is selected.
     */
    private int retornaAbaMarcada() {
        //Retorna a aba selecionada
        int retorno = -1;
        if (primeiroUso) {
            retorno = 0;
        } else {
            ArrayList<AbaInfo> abas;
            if(FflagDrillDown)
                abas = listaAbas;
            else
                abas = periodo.get(retornaPeriodoMarcado()).getAbas();

            for (int i = 0; i < abas.size(); i++) {
                if (abas.get(i).getSelecionado()) {
                    retorno = i;
                }
            }
        }
        return retorno;
    }

    /**
     * Clears every period's flag before setting the chosen one, so at most one stays selected; num
     * must be a valid position. The subtitle becomes the period's caminho, the period bar is
     * rebuilt, which also resets the tab bar, and indexAtual keeps the choice for later reloads.
     */
    private void marcaPeriodo(Integer num) {
        //Marca o periodo escolhido pelo usuario
        for (int i = 0; i < periodo.size(); i++) {
            periodo.get(i).setSelecionado(false);
        }

        periodo.get(num).setSelecionado(true);

        top_bar.setSubtitle(periodo.get(num).getCaminho());
        configuraPeriodo();
        indexAtual = num;
    }

    /**
     * Builds the drill-down tabs from lstIndicadores in row order: a tab is added only when a
     * row's tab number is greater than the number of tabs made so far. Example: rows numbered 1,
     * 1, 2, 3, 3 give three tabs, each named from the first row with its number.
     */
    private void criaAbas() {
        ArrayList<AbaInfo> abas = new ArrayList<>();

        for (int i = 0; i < lstIndicadores.size(); i++) {
            int indiceAba = Integer.parseInt(lstIndicadores.get(i).getIndiceAba());
            if(indiceAba > abas.size()){
                AbaInfo abaInfo = new AbaInfo();
                abaInfo.setSelecionado(false);
                abaInfo.setIndice(Integer.toString(indiceAba));
                abaInfo.setNome(lstIndicadores.get(i).getNome());

                abas.add(abaInfo);
            }
        }
        listaAbas = abas;
    }

    /**
     * In drill-down mode listaAbas is built on first use. All flags are cleared and the given
     * position is selected, so num must lie inside the tab list; the tab bar is then redrawn.
     */
    private void marcaAba(Integer num) {
        //Marca a aba escolhida pelo usuario
        ArrayList<AbaInfo> aba;
        if(FflagDrillDown)
        {
            if(listaAbas.size() == 0)
                criaAbas();
            aba = listaAbas;
        }
        else
            aba = periodo.get(retornaPeriodoMarcado()).getAbas();

        for (int i = 0; i < aba.size(); i++) {
            aba.get(i).setSelecionado(false);
        }

        aba.get(num).setSelecionado(true);
        configuraAbas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only when the inline chart is showing on resume. It closes the chart, restores the
        // tab bar, reselects indexAtual's period in normal mode and reloads the indicators, whose
        // reply keeps that period once the first reply has cleared abrirTela.
        if (lytGrafico.getVisibility() == View.VISIBLE) {
            lytGrafico.setVisibility(View.GONE);
            lblWhiteBottom.setVisibility(View.GONE);
            lytAbas.setVisibility(View.VISIBLE);
            if (!FflagDrillDown)
                marcaPeriodo(indexAtual);
            try {
                carregaIndicadoresDashboard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void configuraChart() {
        // Applied after every setData so both chart paths look alike: the indicator name as a grey
        // description, touch off, no legend, no right axis, and x labels at the bottom with the
        // first and last kept inside the view. The empty no-data text leaves a chart without data
        // blank.
        Description desc = new Description();
        desc.setText(mNomeIndicadorGrafico.toUpperCase());
        desc.setTextColor(Color.GRAY);
        desc.setTextSize(12);
        chtDashboard.setDescription(desc);
        chtDashboard.setTouchEnabled(false);
        chtDashboard.setBackgroundResource(R.drawable.backgradient);
        chtDashboard.getLegend().setEnabled(false);
        chtDashboard.getAxisRight().setEnabled(false);
        chtDashboard.getXAxis().setTextColor(getResources().getColor(R.color.corAxis));
        chtDashboard.getAxisLeft().setTextColor(getResources().getColor(R.color.corAxis));
        chtDashboard.setPinchZoom(true);
        chtDashboard.getXAxis().setDrawGridLines(true);
        chtDashboard.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chtDashboard.getXAxis().setAvoidFirstLastClipping(true);
        chtDashboard.setNoDataText("");
    }

    public LineDataSet configuraSerieDinamica(ArrayList<Entry> valorSerie, String corRGB, String label) {
        // The line and its value text both use the colour parsed by retornaCor; fill, circles and
        // value labels are off, so only the line is drawn.
        LineDataSet serie = new LineDataSet(valorSerie, label);

        serie.setValueTextSize(10);
        serie.setColor(retornaCor(corRGB));
        serie.setValueTextColor(retornaCor(corRGB));
        serie.setDrawFilled(false);
        serie.setDrawValues(false);
        serie.setDrawCircles(false);
        serie.setDrawHorizontalHighlightIndicator(false);
        serie.setHighLightColor(getResources().getColor(R.color.corHighLightLine));

        return serie;
    }

    public LineDataSet configuraSerie(ArrayList<Entry> valorSerie, Boolean marcaAreaEmbaixo, int corMark, int corSerie, String label) {
        // Builds a styled series for the fixed chart and returns null if any step throws.
        LineDataSet serie = null;

        try {
            serie = new LineDataSet(valorSerie, label);
            serie.setDrawFilled(marcaAreaEmbaixo);
            serie.setValueTextSize(10);

            // Without area fill the fill colour is still set, but it is not drawn, since
            // setDrawFilled received false.
            if (marcaAreaEmbaixo)
                serie.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.serie_draw_azul));
            else
                serie.setFillColor(corSerie);

            serie.setValueTextColor(corMark);
            serie.setColor(corSerie);
            serie.setDrawValues(false);
            serie.setDrawCircles(false);
            serie.setDrawHorizontalHighlightIndicator(false);
            serie.setHighLightColor(getResources().getColor(R.color.corHighLightLine));

            // The area is filled from the line down to the left axis minimum, whatever the sign of
            // the values.
            serie.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return chtDashboard.getAxisLeft().getAxisMinimum();
                }
            });

        } catch (Exception e) {
            return null;
        }

        return serie;
    }

    public void clickCompartilhaTela(View view) {
        // A tap that comes sooner after the last accepted one than the system double-tap timeout
        // is ignored; the first tap always passes, since mLastClickTime starts at 0.
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;

        // preventing double, using threshold of ViewConfiguration.getDoubleTapTimeout()
        if (elapsedTime >= ViewConfiguration.getDoubleTapTimeout()) {
            mLastClickTime = currentClickTime;
            // The share button is hidden while Utils.capturaTela runs and shown again in finally,
            // even when the capture throws.
            btnShare.setVisibility(View.GONE);
            try {
                Utils.capturaTela(view);
            } finally {
                btnShare.setVisibility(View.VISIBLE);
            }
        }
    }

    public void finalizaTela(View view) {
        // The screen below enters with no animation while this one uses the platform
        // slide-out-right animation.
        finish();
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    public void telaFiltro(View view) {
    }
}
