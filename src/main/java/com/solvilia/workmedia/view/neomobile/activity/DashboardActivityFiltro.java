/*
 * Shows a multi-page dashboard whose data arrives through a chain of asynchronous queries:
 * carregaPeriodo fills the period list, its receiver calls carregaLista, that receiver calls
 * carregaIndicadoresDashboard, and the last receiver attaches indicators to each period tab and
 * builds the ViewPager adapter. Each query is sent through WGConnection with a BroadcastReceiver
 * handle, and each receiver unregisters itself from LocalBroadcastManager once it has handled its
 * result. The shared state is the period list with its selected flags, the list rows, the current
 * indicators and the parameter strings. The period strip, tab strip and adapter all read this
 * state. The preparaActivity overloads must run before any query, because the queries read the
 * report code, login and user record from the intent. Taps on a period, a tab or the view-mode
 * label change the state and call notifyDataSetChanged so the pages are rebuilt. An inline line
 * chart, or a separate chart activity, shows one indicator's series.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.utils.DashboardComunicatorActivity;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.AbaInfo;
import com.solvilia.workmedia.model.entity.DashboardChartInfo;
import com.solvilia.workmedia.model.entity.DashboardIndicadoresInfo;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.entity.DashboardListaInfo;
import com.solvilia.workmedia.model.entity.PeriodoInfo;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardFragmentFiltro;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;

public class DashboardActivityFiltro extends AppCompatActivity implements DashboardComunicatorActivity {

    private LineChart chtDashboard;
    Timer t;
    /**
     * Holds the LineData that retornoChart builds from the two series before handing it to
     * chtDashboard.
     */
    LineData dataSet;
    LineDataSet serieValor, serieComp1;
    private ILineDataSet lineDataSet;
    /**
     * Built by retornoPeriodo. Each PeriodoInfo owns its AbaInfo tabs, and each tab owns its
     * indicator list. marcaPeriodo leaves exactly one period flagged as selected, and
     * retornaPeriodoMarcado returns -1 until that has happened.
     */
    private ArrayList<PeriodoInfo> periodo;
    /**
     * Period index kept as text. It defaults to "6" when the intent lacks it and is parsed in
     * retornoIndicadoresDashboard only when tempTag is null.
     */
    private String periodoSelecionado;
    private String codigoDiretoria = "";
    private Boolean Fverificacao;
    /**
     * One entry per ViewPager page, filled by retornoLista. Its first entry's name becomes the
     * toolbar title.
     */
    private ArrayList<DashboardListaInfo> lista;
    /**
     * Indicators of the selected tab of the selected period. They are handed to the adapter
     * whenever the period or tab changes.
     */
    private ArrayList<DashboardIndicadoresInfo> indicadores;
    private ArrayList<DashboardChartInfo> consulta;
    /**
     * View mode sent to every page. lblIndicadorClick cycles it through 1, 4, 2, 3 and back to 1.
     */
    private Integer mIndiceVisao = 1;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Report code read from the intent with a default of -1. It goes into every query and every
     * intent this screen starts.
     */
    private Integer FcodigoRelatorio;
    private String FloginUsuario;
    private Integer FcodigoDiretoria;
    private int FtipoRelatorio;
    /**
     * Pipe-separated parameter string. When the intent omits "parametros" it defaults to six "-1"
     * fields, each followed by a pipe.
     */
    private String Fparametro;
    /**
     * Parameter string from the "parametros2" extra, which exibeAgentes sets when it opens a
     * nested instance of this screen. When non-empty, it is preferred over Fparametro for the
     * adapter's first build.
     */
    private String Aparametro;
    private String FidProduto;
    /**
     * Fparametro split on runs of pipes. It is filled only in telaFiltro and sent to the filter
     * screen.
     */
    private String[] FcodigosParametros;
    private TextView lblVisao, lblErro, lblAgrupamentoGrafico, lblErroGrafico, lblErroGraficoSemDados;
    private Toolbar top_bar;
    private ViewPager mViewPager;
    private LinearLayout lytPeriodo, lytAbas;
    private ProgressBar pgrAtt, pgrAttGrafico;
    /**
     * Period index from the "auxTag" extra, defaulting to 6. It is overwritten whenever the user
     * taps a period and is forwarded to nested instances by exibeAgentes.
     */
    private Integer tempTag;
    /**
     * Never reassigned in this class. telaFiltro sends it as the period index to the filter
     * screen.
     */
    private Integer valorTag = 6;
    /**
     * Static, so one value is shared by every instance of this activity. Each preparaActivity
     * clears it, and telaFiltro sets it to Fparametro when the filter screen is not opened.
     */
    private static String valorParametroFixo;
    private boolean isEPS;

    public static String getValorParametroFixo() {
        return valorParametroFixo;
    }

    public static void setValorParametroFixo(String valorParametroFixo) {
        DashboardActivityFiltro.valorParametroFixo = valorParametroFixo;
    }

    private static String autenticado;


    private RelativeLayout lytGrafico;
    private User registro;
    /**
     * Parameter and indicator code of the chart currently open. An empty parameter means no chart
     * is open, and exibeGrafico compares both fields to decide whether a tap opens or closes the
     * panel.
     */
    private String mParametroGrafico = "", mParametro;
    private String mCodigoIndicadorGrafico = "";
    private String nomeDiretoria;
    private String mNomeIndicadorGrafico = "";
    /**
     * These static copies of the login, parameter, report code and period survive across
     * instances. Only the preparaActivity overloads set them.
     */
    private static String parametroUsuario;
    private static String loginUsuario;
    private static String periodoUsuario;
    private static String codigoUsuario;
    private String filtroDetalhe = "";
    private static ArrayList<String> valoresSelecionados;

    public static String getAutenticado() {
        return autenticado;
    }

    public static void setAutenticado(String autenticado) {
        DashboardActivityFiltro.autenticado = autenticado;
    }

    public static String getParametroUsuario() {
        return parametroUsuario;
    }

    public static void setParametroUsuario(String parametroUsuario) {
        DashboardActivityFiltro.parametroUsuario = parametroUsuario;
    }

    public static String getLoginUsuario() {
        return loginUsuario;
    }

    public static void setLoginUsuario(String loginUsuario) {
        DashboardActivityFiltro.loginUsuario = loginUsuario;
    }

    public static String getPeriodoUsuario() {
        return periodoUsuario;
    }

    public static void setPeriodoUsuario(String periodoUsuario) {
        DashboardActivityFiltro.periodoUsuario = periodoUsuario;
    }

    public static String getCodigoUsuario() {
        return codigoUsuario;
    }

    public static void setCodigoUsuario(String codigoUsuario) {
        DashboardActivityFiltro.codigoUsuario = codigoUsuario;
    }

    public String getPeriodoSelecionado() {
        return periodoSelecionado;
    }

    public void setPeriodoSelecionado(String periodoSelecionado) {
        this.periodoSelecionado = periodoSelecionado;
    }

    private long mLastClickTime;
    private static final long MIN_CLICK_INTERVAL = 600;

    // Duplica aspas simples para uso seguro em literais SQL
    private static String escapaSql(String valor) {
        // A null input returns null. Otherwise each single quote is doubled, so d'agua becomes
        // d''agua, which keeps the text inside the quoted literal built by the query methods.
        return valor == null ? null : valor.replace("'", "''");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * preparaActivity must run before carregaPeriodo, because the period query reads registro and
     * FcodigoRelatorio from the intent. Exceptions are only printed, so a failure leaves the
     * screen in its layout defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        com.solvilia.workmedia.lib.Utils.UiMobile.TranslucentOnBar(this);
        preparaActivity();
        try {
            carregaPeriodo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the fixed text "autenticado" in the shared static field. telaFiltro calls this when
     * it does not open the filter screen.
     */
    public void retornoFiltro() {
        setAutenticado("autenticado");
    }

    public void finalizarActivity() {
        finish();
    }

    /**
     * Android calls this only for the configuration changes that the activity declares it handles
     * itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The negated OR means the chart panel must be visible and a chart parameter must be set.
        // Together with the landscape and not-loading checks, this swaps the inline chart for the
        // full-screen chart activity.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                && pgrAtt.getVisibility() != View.VISIBLE
                && !(lytGrafico.getVisibility() != View.VISIBLE
                || mParametroGrafico.equals(""))) {
            lytGrafico.setVisibility(View.GONE);
            exibeActivityChart();
        }
    }

    /**
     * Stores the chart key and opens DashboardChartActivity directly, without loading the inline
     * chart. An empty argument aborts silently. A null argument throws a NullPointerException at
     * isEmpty.
     */
    @Override
    public void exibeGraficoLandscape(String parametro, String codigoIndicador, String mAgrupamento, String indicadorTitulo, Boolean isEps) {
        if (parametro.isEmpty()
                || codigoIndicador.isEmpty()
                || mAgrupamento.isEmpty()
                || indicadorTitulo.isEmpty()) {
            return;
        }
        // The title is stored here, but mAgrupamento is not. exibeActivityChart reads the title
        // from whatever lblAgrupamentoGrafico already shows.
        mParametroGrafico = parametro;
        mCodigoIndicadorGrafico = codigoIndicador;
        mNomeIndicadorGrafico = indicadorTitulo;
        chtDashboard.clear();
        lblErroGrafico.setVisibility(View.GONE);
        if (!mParametroGrafico.equals("")) {
            lytGrafico.setVisibility(View.GONE);
            exibeActivityChart();
        }

    }

    /**
     * Works as a toggle. Tapping the indicator and parameter whose chart is already visible closes
     * the panel and clears the key, and any other tap loads that chart. For example, tapping
     * indicator 3 opens its chart, tapping 3 again closes it, and tapping 4 while 3 is open
     * switches to 4. TextUtils.equals treats two nulls as equal and does not throw on null.
     */
    @Override
    public void exibeGrafico(String parametro, String codigoIndicador, String mAgrupamento, String indicadorTitulo, Boolean isEps) {
        if (lytGrafico.getVisibility() == View.VISIBLE
                && TextUtils.equals(codigoIndicador, mCodigoIndicadorGrafico) && TextUtils.equals(parametro, mParametroGrafico)) {
            mParametroGrafico = "";
            mCodigoIndicadorGrafico = "";
            lytGrafico.setVisibility(View.GONE);
            lytAbas.setVisibility(View.VISIBLE);
        } else {
            mParametroGrafico = parametro;
            mCodigoIndicadorGrafico = codigoIndicador;
            mNomeIndicadorGrafico = indicadorTitulo;

            // Clearing first keeps the previous series off screen while the new query runs.
            chtDashboard.clear();

            lblErroGrafico.setVisibility(View.GONE);
            try {
                carregaChart(mParametroGrafico, mCodigoIndicadorGrafico);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // carregaChart hides lytGrafico after sending its query. This line must therefore come
            // after that call, or the panel would end up hidden.
            lytGrafico.setVisibility(View.VISIBLE);
            lytAbas.setVisibility(View.GONE);
            lblAgrupamentoGrafico.setText(mAgrupamento.toUpperCase());
        }

    }

    /**
     * With dashboard true, opens a nested instance of this same activity. It carries the current
     * report, user, product and period tag, and puts the drill-down parameter under "parametros2"
     * with isEPS false, so the nested instance runs in non-EPS mode. Otherwise it opens
     * RelatorioAgenteActivity with the raw parameter.
     */
    @Override
    public void exibeAgentes(String parametro, boolean dashboard) {
        if (dashboard) {
            Intent intent = new Intent(this, com.solvilia.workmedia.view.neomobile.activity.DashboardActivityFiltro.class);
            intent.putExtra("codigoRelatorio", FcodigoRelatorio);
            intent.putExtra("tipoRelatorio", FtipoRelatorio);
            intent.putExtra("loginUsuario", FloginUsuario);
            intent.putExtra("registro", registro);
            intent.putExtra("idProduto", FidProduto);
            intent.putExtra("auxTag", tempTag);
            // concatenaParametro reads the selected period, so periods must already be loaded and
            // marked. Otherwise periodo.get(-1) throws.
            intent.putExtra("parametros2", concatenaParametro(parametro));
            intent.putExtra("isEPS", false);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, RelatorioAgenteActivity.class);
            intent.putExtra("codigoRelatorio", FcodigoRelatorio);
            intent.putExtra("parametro", parametro);
            intent.putExtra("loginUsuario", FloginUsuario);
            startActivity(intent);
        }
    }

    /**
     * Only in EPS mode, and only for the one fixed product id and report code pair, is the
     * selected period's parameter prefixed here. Every other case passes the stored chart
     * parameter unchanged.
     */
    public void exibeActivityChart() {
        Intent intent = new Intent(this, DashboardChartActivity.class);
        String parametros;
        if (isEPS && FidProduto.equals("404371") && FcodigoRelatorio==4050) {
            parametros = concatenaParametro(mParametroGrafico);
        } else {
            parametros = mParametroGrafico;
        }
        intent.putExtra("codigoRelatorio", FcodigoRelatorio);
        intent.putExtra("loginUsuario", FloginUsuario);
        intent.putExtra("parametros", parametros);
        intent.putExtra("isEPS", isEPS);
        // The indicator code must be numeric, or parseInt throws NumberFormatException.
        intent.putExtra("indiceIndicador", Integer.parseInt(mCodigoIndicadorGrafico));
        intent.putExtra("nomeIndicador", mNomeIndicadorGrafico);
        intent.putExtra("titulo", lblAgrupamentoGrafico.getText());
        // getSubtitle is set only by marcaPeriodo. Calling this before a period is marked throws a
        // NullPointerException on toString.
        intent.putExtra("subTitulo", top_bar.getSubtitle().toString());
        intent.putExtra("idProduto", FidProduto);
        startActivity(intent);
    }

    /**
     * Binds the views, installs the toolbar and page listener, and reads the launch intent into
     * fields and static copies, replacing missing extras with defaults.
     */
    public void preparaActivity() {


        pgrAtt = (ProgressBar) findViewById(R.id.pgrAtt);
        top_bar = (Toolbar) findViewById(R.id.top_bar);
        setSupportActionBar(top_bar);
        top_bar.inflateMenu(R.menu.menu_item_agente);
        lblVisao = (TextView) findViewById(R.id.lblVisao);
        lblErro = (TextView) findViewById(R.id.lblErro);
        mViewPager = (ViewPager) findViewById(R.id.container);
        lytPeriodo = (LinearLayout) findViewById(R.id.lytPeriodo);
        lytAbas = (LinearLayout) findViewById(R.id.lytAbas);
        lytGrafico = (RelativeLayout) findViewById(R.id.lytGrafico);
        chtDashboard = (LineChart) findViewById(R.id.chtDashboard);
        lblAgrupamentoGrafico = (TextView) findViewById(R.id.lblAgrupamentoGrafico);
        lblErroGrafico = (TextView) findViewById(R.id.lblErroGrafico);
        lblErroGraficoSemDados = (TextView) findViewById(R.id.lblErroGraficoSemDados);
        pgrAttGrafico = (ProgressBar) findViewById(R.id.pgrAttGrafico);

        mViewPager.setOnPageChangeListener(new listaClick());


        // Cleared on every setup, so a value left by an earlier instance in the shared static
        // field does not carry over.
        setValorParametroFixo(null);


        Intent intent = getIntent();
        if (intent != null) {

            FcodigoRelatorio = intent.getIntExtra("codigoRelatorio", -1);
            Fparametro = intent.getStringExtra("parametros");
            Aparametro = intent.getStringExtra("parametros2");
            tempTag = intent.getIntExtra("auxTag", 6);
            autenticado = intent.getStringExtra("autenticado");
            periodoSelecionado = intent.getStringExtra("periodoSelecionado");
            FtipoRelatorio = intent.getIntExtra("tipoRelatorio", -1);
            registro = intent.getParcelableExtra("registro");
            FidProduto = intent.getStringExtra("idProduto");
            // A missing extra means EPS mode. exibeAgentes explicitly passes false for nested
            // instances.
            isEPS = intent.getBooleanExtra("isEPS", true);


            if (periodoSelecionado == null) {
                periodoSelecionado = String.valueOf(6);
            }
            // Only a caller-supplied parameter is copied to the static parametroUsuario. The
            // default string is kept local.
            if (Fparametro == null) {
                Fparametro = "-1|-1|-1|-1|-1|-1|";
            } else {
                Fparametro = intent.getStringExtra("parametros");
                setParametroUsuario(Fparametro);
            }
            FloginUsuario = intent.getStringExtra("loginUsuario");
            setLoginUsuario(FloginUsuario);
            setCodigoUsuario(String.valueOf(FcodigoRelatorio));
            setPeriodoSelecionado(periodoSelecionado);
        }
    }

    /**
     * Returns the selected period's parameter, a pipe, and then the argument. For example, period
     * parameter "p6" with argument "-1|-1|" gives "p6|-1|-1|". The loop only changes
     * filtroDetalhe, so the return value depends only on the selected period and the argument. A
     * null argument throws at split, and having no selected period throws at get(-1).
     */
    public String concatenaParametro(String parametro){
        String [] auxSeparaParametros;
        auxSeparaParametros=parametro.split("\\|+");
        for(int i = 1; i<=auxSeparaParametros.length; i++){
            filtroDetalhe += auxSeparaParametros;
        }
        return periodo.get(retornaPeriodoMarcado()).getParametro() + "|" + parametro;
    }

    /**
     * On a page change, rebuilds the pages, titles the toolbar with that page's list entry, and
     * closes the chart. Clearing the key makes the next indicator tap open a chart instead of
     * toggling one closed.
     */
    public class listaClick implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            mSectionsPagerAdapter.notifyDataSetChanged();
            top_bar.setTitle(lista.get(position).getNome().toUpperCase());
            mParametroGrafico = "";
            mCodigoIndicadorGrafico = "";
            lytGrafico.setVisibility(View.GONE);
        }
    }

    /**
     * Third step of the load chain. Its result goes to retornoIndicadoresDashboard, which builds
     * the pages. The report code is a number and is inserted without quotes.
     */
    public void carregaIndicadoresDashboard() throws Exception {
        pgrAtt.setVisibility(View.VISIBLE);
        WGConnection conexao = new WGConnection(this);

        try {
            conexao.addLines(String.format("exec dbo.s_Retorna_Lista_Indicadores_Mobile '%s', %s", escapaSql(FloginUsuario), FcodigoRelatorio));
            conexao.setHandle(retornoIndicadoresDashboard, "retornoIndicadoresDashboard");
            conexao.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retries the whole load chain from the period query.
     */
    public void lblErroClick(View view) {
        try {
            carregaPeriodo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retries only the chart query, using the key stored when the chart was first requested.
     */
    public void lblErroGraficoClick(View view) {
        lblErroGrafico.setVisibility(View.GONE);
        try {
            carregaChart(mParametroGrafico, mCodigoIndicadorGrafico);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a local "selecaoGrafico" broadcast with no extras and restores the tab strip. The
     * chart key is kept, so the next tap on the same indicator reopens the chart, because the
     * panel is no longer visible.
     */
    public void lblFecharGraficoClick(View view) {
        Intent fechaGrafico = new Intent("selecaoGrafico");
        LocalBroadcastManager.getInstance(this).sendBroadcast(fechaGrafico);
        lytGrafico.setVisibility(View.GONE);
        lytAbas.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the stored procedure by isEPS and sends the login, report code, numeric indicator
     * index and quoted parameter. If parsing or sending throws, the exception is only printed and
     * pgrAttGrafico stays visible, because only retornoChart hides it.
     */
    public void carregaChart(String parametro, String codigoIndicador) throws Exception {
        pgrAttGrafico.setVisibility(View.VISIBLE);
        WGConnection conexao = new WGConnection(this);
        try {
            if (isEPS && FidProduto.equals("404371") && FcodigoRelatorio==4050) {
                parametro = concatenaParametro(parametro);
            }
            int indiceIndicador = Integer.parseInt(codigoIndicador.trim());
            if (!isEPS) {
                conexao.addLines("exec dbo.s_Retorna_Grafico_Dashboard_Diretoria_Drill_Down_Por_Agrupamento '" + escapaSql(FloginUsuario) + "', " + FcodigoRelatorio + ", " + indiceIndicador + ", '" + escapaSql(parametro) + "'");
            } else {
                conexao.addLines("exec dbo.s_Retorna_Grafico_Dash_Master '" + escapaSql(FloginUsuario) + "', " + FcodigoRelatorio + ", " + indiceIndicador + ", '" + escapaSql(parametro) + "'");
            }
            conexao.setHandle(retornoChart, "retornoChart");
            conexao.OpenQuery();
            // Reached only after OpenQuery returns without throwing. Callers such as exibeGrafico
            // make the panel visible again afterwards.
            lytGrafico.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the load chain. It uses the login from registro rather than FloginUsuario. A
     * null registro throws inside the try, and the progress bar then stays visible.
     */
    public void carregaPeriodo() throws Exception {
        pgrAtt.setVisibility(View.VISIBLE);
        WGConnection conexao = new WGConnection(this);
        try {
            conexao.addLines(String.format("exec s_Retorna_Lista_Periodo_V2 '%s', '%s'", escapaSql(registro.getLogin()), FcodigoRelatorio));
            conexao.setHandle(retornoPeriodo, "retornoPeriodo");
            conexao.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the chain, called from retornoPeriodo. The null check restores the default
     * parameter in case onActivityResult cleared it.
     */
    public void carregaLista() throws Exception {
        if (Fparametro == null) {
            Fparametro = "-1|-1|-1|-1|-1|-1|";
        }
        pgrAtt.setVisibility(View.VISIBLE);
        WGConnection conexao = new WGConnection(this);
        try {
            conexao.addLines((String.format("exec dbo.s_Retorna_Lista_Inferior_Filtro %s,%s, %s", "'" + escapaSql(FloginUsuario) + "'", FcodigoRelatorio, "'"+escapaSql(Fparametro)+"'")));
            conexao.setHandle(retornoLista, "retornoLista");
            conexao.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For every period and every tab, collects the result rows whose "indiceaba" equals the tab
     * index, lowercasing the text fields. The tab also takes its display name from the matching
     * rows, with the last match winning. A tab with no matching rows gets an empty indicator list
     * and keeps the empty name set in retornoPeriodo. The cost is periods times tabs times rows.
     */
    private BroadcastReceiver retornoIndicadoresDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray dataset = Utils.retornaDataSet(intent.getStringExtra("result"));
                // An empty or missing dataset shows only the error label. The same four views are
                // toggled in the catch below.
                if (dataset == null || dataset.length() <= 0) {
                    lytGrafico.setVisibility(View.GONE);
                    lytPeriodo.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                } else {
                    for (int i = 0; i < periodo.size(); i++) {
                        ArrayList<AbaInfo> abas = periodo.get(i).getAbas();

                        for (int b = 0; b < abas.size(); b++) {
                            ArrayList<DashboardIndicadoresInfo> indicadoresDash = new ArrayList<DashboardIndicadoresInfo>();
                            for (int d = 0; d < dataset.length(); d++) {
                                String codigoIndicadorRegistro = dataset.getJSONObject(d).getString("indiceaba");
                                if (abas.get(b).getIndice().equals(codigoIndicadorRegistro)) {
                                    DashboardIndicadoresInfo diretoria = new DashboardIndicadoresInfo();
                                    diretoria.setCodigoIndicador(dataset.getJSONObject(d).getString("codigo").toLowerCase());
                                    diretoria.setIndiceIndicador(dataset.getJSONObject(d).getString("indice").toLowerCase());
                                    diretoria.setIndiceAba(dataset.getJSONObject(d).getString("indiceaba").toLowerCase());
                                    diretoria.setNomeIndicador(dataset.getJSONObject(d).getString("nomeindicador").toLowerCase());
                                    diretoria.setNomeThreshold(dataset.getJSONObject(d).getString("nomecampothr").toLowerCase());
                                    diretoria.setNomeValor1(dataset.getJSONObject(d).getString("nomecampoabs").toLowerCase());
                                    diretoria.setNomeValor2(dataset.getJSONObject(d).getString("nomecampocomp1abs").toLowerCase());
                                    diretoria.setNomeValor3(dataset.getJSONObject(d).getString("nomecampocomp1perc").toLowerCase());
                                    diretoria.setNomeValor4(dataset.getJSONObject(d).getString("nomecampocomp1valor").toLowerCase());
                                    diretoria.setGrafico(dataset.getJSONObject(d).getBoolean("grafico"));
                                    indicadoresDash.add(diretoria);

                                    abas.get(b).setNome(dataset.getJSONObject(d).getString("nomeaba"));
                                }


                            }
                            abas.get(b).setIndicadores(indicadoresDash);
                        }
                    }

                    // tempTag comes from getIntExtra and is an Integer, so after preparaActivity
                    // has read an intent it is non-null. With its default of 6, at least seven
                    // periods are needed, or get throws and the catch shows the error label.
                    // marcaPeriodo also selects the first tab, through configuraPeriodo.
                    if (tempTag != null) {
                        marcaPeriodo(tempTag);
                    } else {
                        marcaPeriodo(Integer.parseInt(periodoSelecionado));
                    }
                    indicadores = periodo.get(retornaPeriodoMarcado()).getAbas().get(retornaAbaMarcada()).getIndicadores();
                    // A drill-down parameter from a parent instance takes priority for the first
                    // build. Later taps in PeriodoListClick and AbaListClick replace the adapter's
                    // parameter.
                    String auxTodosParametros = Aparametro != null && !Aparametro.isEmpty()?Aparametro:Fparametro;

                    // The view mode is reset to VALOR whenever the pages are rebuilt from a fresh
                    // load, and the label is updated to match.
                    mIndiceVisao = 1;
                    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), DashboardActivityFiltro.this, auxTodosParametros, FcodigoRelatorio, FloginUsuario, mIndiceVisao, lista, indicadores, isEPS);
                    mViewPager.setAdapter(mSectionsPagerAdapter);
                    top_bar.setTitle(lista.get(0).getNome().toUpperCase());
                    lblVisao.setText("VALOR");
                    lytGrafico.setVisibility(View.GONE);
                    lytPeriodo.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                lytGrafico.setVisibility(View.GONE);
                lytPeriodo.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

            // Runs after both success and failure, so this receiver is removed from
            // LocalBroadcastManager once its result has been handled. The progress bar is hidden
            // only here, at the end of the chain.
            LocalBroadcastManager.getInstance(DashboardActivityFiltro.this).unregisterReceiver(retornoIndicadoresDashboard);
            pgrAtt.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Builds the period list, including each period's tabs, then starts the list query. On success
     * the progress bar stays visible, because the chain continues.
     */
    private BroadcastReceiver retornoPeriodo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray dataset = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (dataset == null || dataset.length() <= 0) {
                    lytGrafico.setVisibility(View.GONE);
                    lytPeriodo.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                    pgrAtt.setVisibility(View.INVISIBLE);
                } else {
                    periodo = new ArrayList<PeriodoInfo>();
                    for (int i = 0; i < dataset.length(); i++) {
                        PeriodoInfo auxPeriodo = new PeriodoInfo();
                        auxPeriodo.setSelecionado(false);
                        auxPeriodo.setNome(dataset.getJSONObject(i).getString("nome").toLowerCase());
                        auxPeriodo.setCaminho(dataset.getJSONObject(i).getString("caminho").toLowerCase());
                        auxPeriodo.setIndice(dataset.getJSONObject(i).getString("indice").toLowerCase());
                        auxPeriodo.setParametro(dataset.getJSONObject(i).getString("parametro").toLowerCase());
                        ArrayList<AbaInfo> listaAbas = new ArrayList<AbaInfo>();
                        // A failure while parsing one period's tab indices is printed and leaves
                        // that period with an empty tab list, and the period is still added.
                        try {

                            // A trailing separator is appended before splitting, so the last index
                            // is terminated like the others.
                            ArrayList<String> auxAbas = Utils.StringToArrayString(dataset.getJSONObject(i).getString("indicesaba") + "|", "|");

                            for (int a = 0; a < auxAbas.size(); a++) {
                                AbaInfo objInfor = new AbaInfo();
                                objInfor.setSelecionado(false);
                                objInfor.setIndice(auxAbas.get(a));
                                objInfor.setNome("");
                                listaAbas.add(objInfor);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        auxPeriodo.setAbas(listaAbas);
                        periodo.add(auxPeriodo);
                    }

                    try {
                        carregaLista();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    lytGrafico.setVisibility(View.GONE);
                    lytPeriodo.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                lytGrafico.setVisibility(View.GONE);
                lytPeriodo.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                pgrAtt.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(DashboardActivityFiltro.this).unregisterReceiver(retornoPeriodo);
        }
    };

    /**
     * Builds one list entry per row and then starts the indicator query. nomeDiretoria and
     * FcodigoDiretoria keep the values of the last row. A non-numeric "codigo" throws in parseInt
     * and shows the error label.
     */
    private BroadcastReceiver retornoLista = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray dataset = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (dataset == null || dataset.length() <= 0) {
                    lytGrafico.setVisibility(View.GONE);
                    lytPeriodo.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                    pgrAtt.setVisibility(View.INVISIBLE);
                } else {
                    lista = new ArrayList<DashboardListaInfo>();
                    lista.clear();
                    for (int i = 0; i < dataset.length(); i++) {
                        DashboardListaInfo diretoria = new DashboardListaInfo();
                        diretoria.setNome(dataset.getJSONObject(i).getString("nome").toLowerCase());
                        diretoria.setCodigo(dataset.getJSONObject(i).getString("codigo").toLowerCase());
                        nomeDiretoria = dataset.getJSONObject(i).getString("nome").toUpperCase();
                        FcodigoDiretoria = Integer.parseInt(dataset.getJSONObject(i).getString("codigo").toUpperCase());
                        lista.add(diretoria);
                    }

                    try {
                        carregaIndicadoresDashboard();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    lytGrafico.setVisibility(View.GONE);
                    lytPeriodo.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.GONE);

                }
            } catch (Exception e) {
                lytGrafico.setVisibility(View.GONE);
                lytPeriodo.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                pgrAtt.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(DashboardActivityFiltro.this).unregisterReceiver(retornoLista);
        }
    };

    /**
     * Builds two line series from the chart rows: the indicator value and its comparison. A
     * missing dataset, or a parse failure in the catch, hides the chart and shows the retry label.
     */
    private BroadcastReceiver retornoChart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                JSONArray dataset = Utils.retornaDataSet(intent.getStringExtra("result"));


                if (dataset == null || dataset.length() <= 0) {

                    chtDashboard.setVisibility(View.GONE);
                    lblErroGrafico.setVisibility(View.VISIBLE);

                    lblAgrupamentoGrafico.setVisibility(View.GONE);
                } else {
                    consulta = new ArrayList<DashboardChartInfo>();
                    for (int i = 0; i < dataset.length(); i++) {
                        DashboardChartInfo diretoria = new DashboardChartInfo();
                        diretoria.setLabel(dataset.getJSONObject(i).getString("label"));
                        // Numbers may arrive with a decimal comma, so "12,5" becomes "12.5" and
                        // parses to 12.5f. Non-numeric text throws and is handled by the catch
                        // below.
                        diretoria.setValor1(Float.parseFloat(dataset.getJSONObject(i).getString("valorindicador").replace(",", ".")));
                        diretoria.setValor2(Float.parseFloat(dataset.getJSONObject(i).getString("comp1valorindicador").replace(",", ".")));
                        diretoria.setValorFormatado1(dataset.getJSONObject(i).getString("valorformatadoindicador"));
                        diretoria.setValorFormatado2(dataset.getJSONObject(i).getString("comp1valorformatadoindicador"));
                        consulta.add(diretoria);
                    }

                    ArrayList<String> labels = new ArrayList<String>();
                    ArrayList<Entry> valsValor = new ArrayList<Entry>();
                    ArrayList<Entry> valsComp1 = new ArrayList<Entry>();

                    for (int i = 0; i <= consulta.size() - 1; i++) {

                        // A row whose formatted value is "-" adds no point to that series. The x
                        // value is the row index i, so the remaining points keep their positions
                        // and the line skips the gap.
                        if (!consulta.get(i).getValorFormatado1().equals("-")) {
                            valsValor.add(new Entry(i, consulta.get(i).getValor1()));
                        }

                        if (!consulta.get(i).getValorFormatado2().equals("-")) {
                            valsComp1.add(new Entry(i, consulta.get(i).getValor2()));
                        }

                        labels.add(consulta.get(i).getLabel());
                    }
                    // create a dataset and give it a type
                    serieValor = configuraSerie(valsValor, true, getResources().getColor(R.color.corMarkSerie1), getResources().getColor(R.color.corSerie1), "");
                    serieComp1 = configuraSerie(valsComp1, false, getResources().getColor(R.color.corMarkSerie2), getResources().getColor(R.color.corSerie2), "");

                    dataSet = new LineData();
                    dataSet.addDataSet(serieValor);
                    dataSet.addDataSet(serieComp1); // add the datasets

                    // create a data object with the datasets
                    chtDashboard.setData(dataSet);
                    chtDashboard.invalidate();
                    chtDashboard.setData(dataSet);
                    // configuraChart applies the description, axes and touch settings after the
                    // data has been set.
                    configuraChart();

                    chtDashboard.setVisibility(View.VISIBLE);
                    lblErroGrafico.setVisibility(View.GONE);
                    lblAgrupamentoGrafico.setVisibility(View.VISIBLE);

                    chtDashboard.animateY(500);
                }
            } catch (Exception e) {
                chtDashboard.setVisibility(View.GONE);
                lblErroGrafico.setVisibility(View.VISIBLE);

                lblAgrupamentoGrafico.setVisibility(View.GONE);

                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(DashboardActivityFiltro.this).unregisterReceiver(retornoChart);
            // Always hidden here, after both success and failure, because carregaChart showed it
            // before the query.
            pgrAttGrafico.setVisibility(View.GONE);
        }
    };

    /**
     * Creates a series with values, circles and the horizontal highlight line turned off. If any
     * setter throws, it returns null instead of the series.
     */
    public LineDataSet configuraSerie(ArrayList<Entry> entradas, Boolean preenchido, int corMarca, int cor, String nome) {

        LineDataSet vSerie = new LineDataSet(entradas, nome);

        try {
            vSerie.setDrawFilled(preenchido);
            vSerie.setValueTextSize(10); // tamanho do label das séries

            if (preenchido) vSerie.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.serie_draw_azul));
            else vSerie.setFillColor(cor);

            vSerie.setValueTextColor(corMarca); // cor do label da serie
            vSerie.setColor(cor); //cor da linha
            vSerie.setDrawValues(false);
            vSerie.setDrawCircles(false);
            vSerie.setDrawHorizontalHighlightIndicator(false);
            vSerie.setHighLightColor(getResources().getColor(R.color.corHighLightLine));

            return vSerie;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Titles the chart with the indicator name in upper case. It also disables touch, the legend
     * and the right axis, and clears the no-data text, so an empty chart shows nothing.
     */
    public void configuraChart() {

        // descritption
        Description desc = new Description();
        desc.setText(mNomeIndicadorGrafico.toUpperCase());
        desc.setTextColor(Color.GRAY);
        desc.setTextSize(12);

        chtDashboard.setDescription(desc);
        chtDashboard.setTouchEnabled(false);

// legendas
        chtDashboard.getLegend().setEnabled(false);

        // eixos
        // eixo direito
        chtDashboard.getAxisRight().setEnabled(false);
        chtDashboard.getXAxis().setTextColor(getResources().getColor(R.color.corAxis));
        chtDashboard.getAxisLeft().setTextColor(getResources().getColor(R.color.corAxis));
        // if disabled, scaling can be done on x- and y-axis separately
        chtDashboard.setPinchZoom(true);

        // layout background
        chtDashboard.setBackgroundResource(R.drawable.backgradient);

        chtDashboard.getXAxis().setDrawGridLines(false);
        chtDashboard.getXAxis().setAvoidFirstLastClipping(true);

        chtDashboard.setNoDataText("");
    }

    /**
     * Rebuilds the period strip as equally weighted labels that share a total weight of 10, so
     * four periods get a weight of 2.5 each. Each label's tag is its index, which PeriodoListClick
     * reads. A period must already be marked, because marcaAba reads the selected period.
     */
    public void configuraPeriodo() {
        Float peso = 10f;
        TextView aba[] = new TextView[periodo.size()];
        Float totalPorAba = peso / periodo.size();

        lytPeriodo.removeAllViews();
        for (int i = 0; i < periodo.size(); i++) {
            TextView lbl = new TextView(DashboardActivityFiltro.this);
            lbl.setText(periodo.get(i).getNome().toUpperCase());

            if (periodo.get(i).getSelecionado()) {
                lbl.setTextColor(Color.parseColor("#ffffff"));
            } else {
                lbl.setTextColor(Color.parseColor("#adadad"));
            }
            lbl.setTextSize(16);
            lbl.setGravity(Gravity.CENTER);
            lbl.setOnClickListener(new PeriodoListClick());
            lbl.setTag(i);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, totalPorAba);

            lbl.setLayoutParams(layoutParams);

            lytPeriodo.addView(lbl);
            aba[i] = lbl;

            // Abas
            marcaAba(0);
        }
    }

    /**
     * Rebuilds the tab strip for the selected period, using the same weight split of 10. It gives
     * the selected tab the highlighted background and white text and the others gray text, and
     * tags each label with its index for AbaListClick.
     */
    public void configuraAbas() {
        Float peso = 10f;
        TextView aba[] = new TextView[periodo.get(retornaPeriodoMarcado()).getAbas().size()];
        Float totalPorAba = peso / periodo.get(retornaPeriodoMarcado()).getAbas().size();

        lytAbas.removeAllViews();
        lytAbas.setVisibility(View.VISIBLE);
        for (int i = 0; i < periodo.get(retornaPeriodoMarcado()).getAbas().size(); i++) {
            TextView lbl = new TextView(DashboardActivityFiltro.this);
            // Tab names come from the "nomeaba" values set in retornoIndicadoresDashboard. A tab
            // that matched no rows shows as an empty label.
            lbl.setText(periodo.get(retornaPeriodoMarcado()).getAbas().get(i).getNome());

            if (periodo.get(retornaPeriodoMarcado()).getAbas().get(i).getSelecionado()) {
                lbl.setTextColor(Color.parseColor("#ffffff"));
                lbl.setBackgroundResource(R.drawable.aba_dashboard_over);
            } else {
                lbl.setTextColor(Color.parseColor("#adadad"));
                lbl.setBackgroundResource(R.drawable.aba_dashboard);
            }
            lbl.setTextSize(14);
            lbl.setGravity(Gravity.CENTER);
            lbl.setOnClickListener(new AbaListClick());
            lbl.setTag(i);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, totalPorAba);

            lbl.setLayoutParams(layoutParams);

            lytAbas.addView(lbl);
            aba[i] = lbl;
        }
    }

    /**
     * Marks the tapped period, remembers it in tempTag for later drill-downs, and pushes that
     * period's first-tab indicators and a new parameter into the adapter before rebuilding the
     * pages.
     */
    public class PeriodoListClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                lytGrafico.setVisibility(View.GONE);
                Integer aux = (Integer) v.getTag();
                marcaPeriodo(aux);
                tempTag = aux;

                indicadores = periodo.get(retornaPeriodoMarcado()).getAbas().get(retornaAbaMarcada()).getIndicadores();
                mParametro = periodo.get(retornaPeriodoMarcado()).getParametro();
                mSectionsPagerAdapter.Findicadores = indicadores;
                if (!isEPS){
                    // In non-EPS mode, the new parameter is the period's parameter followed by
                    // Aparametro from its 31st character on. Here Aparametro must be non-null and
                    // at least 30 characters long, or substring throws.
                    mSectionsPagerAdapter.Fparametro = mParametro+Aparametro.substring(30);
                } else {
                    // In EPS mode, the raw Fparametro is kept, because getItem adds the selected
                    // period's prefix itself.
                    mSectionsPagerAdapter.Fparametro = Fparametro;
                }
                mSectionsPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Marks the tapped tab within the current period and rebuilds the pages with that tab's
     * indicators and Fparametro.
     */
    public class AbaListClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                lytGrafico.setVisibility(View.GONE);
                Integer aux = (Integer) v.getTag();
                marcaAba(aux);

                indicadores = periodo.get(retornaPeriodoMarcado()).getAbas().get(retornaAbaMarcada()).getIndicadores();
                mSectionsPagerAdapter.Findicadores = indicadores;
                mSectionsPagerAdapter.Fparametro = Fparametro;
                mSectionsPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs only with a network connection and with no error shown. It cycles the view mode VALOR
     * (1), FORECAST (4), DIFERENÇA (2), DIFERENÇA % (3), and then back to VALOR, updating the
     * label.
     */
    public void lblIndicadorClick(View view) {
        if (Utils.conexaoDisponivel(getApplicationContext()) && lblErro.getVisibility() == View.GONE) {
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
            // mIndiceVisao has just been assigned, so in practice this branch depends on the
            // adapter. Before the first successful load there is no adapter, and the whole load
            // chain is restarted instead.
            if (mIndiceVisao == null || mSectionsPagerAdapter == null) {
                try {
                    carregaPeriodo();
                    mSectionsPagerAdapter.notifyDataSetChanged();
                    lblErro.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mSectionsPagerAdapter.FindiceVisao = mIndiceVisao;
                mSectionsPagerAdapter.notifyDataSetChanged();
                // notifyDataSetChanged recreates the pages, and getItem makes the tab strip
                // visible. The strip is hidden again here when the chart panel is open.
                if (lytGrafico.getVisibility() == View.VISIBLE) {
                    lytAbas.setVisibility(View.GONE);
                } else {
                    lytAbas.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A linear scan that returns the last selected index, or -1 when none is selected. Callers
     * that pass the result to get therefore need a period to be marked first.
     */
    private int retornaPeriodoMarcado() {
        int posicao = -1;
        for (int i = 0; i < periodo.size(); i++) {
            if (periodo.get(i).getSelecionado()) {
                posicao = i;
            }
        }
        return posicao;
    }

    /**
     * Same scan over the selected period's tabs. Without a selected period, get(-1) throws.
     */
    private int retornaAbaMarcada() {
        int posicao = -1;
        ArrayList<AbaInfo> abas = periodo.get(retornaPeriodoMarcado()).getAbas();
        for (int i = 0; i < abas.size(); i++) {
            if (abas.get(i).getSelecionado()) {
                posicao = i;
            }
        }
        return posicao;
    }

    /**
     * Clears every flag and then sets one, so exactly one period is selected afterwards. It shows
     * the period's path as the toolbar subtitle and rebuilds both strips. An index outside the
     * list throws IndexOutOfBoundsException.
     */
    private void marcaPeriodo(Integer posicao) {
        for (int i = 0; i < periodo.size(); i++) {
            periodo.get(i).setSelecionado(false);
        }
        periodo.get(posicao).setSelecionado(true);
        top_bar.setSubtitle(periodo.get(posicao).getCaminho());
        configuraPeriodo();
    }

    /**
     * Same single-selection rule for the tabs of the selected period, followed by a rebuild of the
     * tab strip.
     */
    private void marcaAba(Integer posicao) {
        ArrayList<AbaInfo> abas = periodo.get(retornaPeriodoMarcado()).getAbas();
        for (int i = 0; i < abas.size(); i++) {
            abas.get(i).setSelecionado(false);
        }
        abas.get(posicao).setSelecionado(true);
        configuraAbas();
    }

    /**
     * Inner, non-static adapter, so it reads the activity's lytAbas, FidProduto and
     * concatenaParametro. Its package-visible fields are changed directly by the click handlers,
     * and each change is followed by notifyDataSetChanged.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        boolean isEPS;
        Context Fcontext;
        String FloginUsuario;
        Integer FcodigoRelatorio;
        ArrayList<DashboardListaInfo> Flista;
        ArrayList<DashboardIndicadoresInfo> Findicadores;
        Integer FindiceVisao;
        String Fparametro;

        public SectionsPagerAdapter(FragmentManager fm, Context context, String parametro, Integer codigoRelatorio,
                                    String loginUsuario, Integer indiceVisao, ArrayList<DashboardListaInfo> lista,
                                    ArrayList<DashboardIndicadoresInfo> indicadores, boolean isEPS) {
            super(fm);

            Findicadores = indicadores;
            Flista = lista;
            FindiceVisao = indiceVisao;
            FloginUsuario = loginUsuario;
            FcodigoRelatorio = codigoRelatorio;
            Fparametro = parametro;
            Fcontext = context;
            this.isEPS = isEPS;
        }

        @Override
        public Fragment getItem(int position) {
            // Every page creation makes the tab strip visible. Callers that want it hidden, such
            // as lblIndicadorClick, hide it again afterwards.
            lytAbas.setVisibility(View.VISIBLE);
            // In EPS mode, each page receives the selected period's parameter prefixed to
            // Fparametro. The position selects the list entry the fragment shows.
            Fragment fragment = DashboardFragmentFiltro.newInstance(position, Fcontext, isEPS?concatenaParametro(Fparametro):Fparametro, FcodigoRelatorio, FloginUsuario, FindiceVisao, Flista, Findicadores, FidProduto, isEPS);
            return fragment;
        }

        /**
         * Returning POSITION_NONE makes FragmentStatePagerAdapter drop and recreate every page on
         * notifyDataSetChanged. That is how changes to the indicators, view mode or parameter
         * reach fragments that already exist.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "relatorio";
        }

        @Override
        public int getCount() {
            // retornar a quantidades de fragments
            return Flista.size();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_item_agente, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home finishes with a slide-out animation. Share hides its menu item while the screen is
     * captured and restores it in finally, even if the capture throws. Both handled cases still
     * return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
            case R.id.compartilhar:
                item.setVisible(false);
                try {
                    Utils.capturaTela(getWindow().getDecorView().findViewById(android.R.id.content));
                } finally {
                    item.setVisible(true);
                }
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Ignored while the main query chain is loading. In EPS mode with no error shown, it opens the
     * filter screen for request 1001. Otherwise it only marks the shared state as authenticated
     * and stores Fparametro in the shared static field.
     */
    public void telaFiltro(View view) {
        if (pgrAtt.getVisibility() != View.VISIBLE) {
            if (lblErro.getVisibility() != View.VISIBLE && isEPS) {
                Intent intent = new Intent(getApplicationContext(), FiltroActivity.class);
                // Splitting on runs of pipes skips empty fields, and String.split drops trailing
                // empty strings. The default "-1|-1|-1|-1|-1|-1|" therefore yields six "-1"
                // values.
                FcodigosParametros = Fparametro.split("\\|+");
                intent.putExtra("loginUsuario", FloginUsuario);
                intent.putExtra("periodoSelecionado", String.valueOf(valorTag));
                intent.putExtra("parametroValor", FcodigosParametros);
                intent.putExtra("tipoRelatorio", FtipoRelatorio);
                intent.putExtra("dashboardFiltro", true);
                intent.putExtra("UserClass", registro);
                intent.putExtra("codigoMenu", FcodigoRelatorio);
                intent.putExtra("Fverificacao", "autenticado");
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 1001);
            } else {
                retornoFiltro();
                setValorParametroFixo(Fparametro);
            }
        }
    }

    /**
     * Only a successful result from the filter screen is acted on. Its intent replaces the
     * parameters and reloads the whole chain, and a null intent leaves the fields unchanged before
     * the reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            preparaActivity(intent);
            try {
                carregaPeriodo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebinds the views and re-reads the filter result. Unlike the launch overload, it leaves the
     * toolbar, "parametros2", "auxTag", idProduto and isEPS as they were. It keeps the existing
     * registro when the result carries none.
     */
    public void preparaActivity(Intent intent) {

        pgrAtt = (ProgressBar) findViewById(R.id.pgrAtt);
        lblVisao = (TextView) findViewById(R.id.lblVisao);
        lblErro = (TextView) findViewById(R.id.lblErro);
        mViewPager = (ViewPager) findViewById(R.id.container);
        lytPeriodo = (LinearLayout) findViewById(R.id.lytPeriodo);
        lytAbas = (LinearLayout) findViewById(R.id.lytAbas);
        lytGrafico = (RelativeLayout) findViewById(R.id.lytGrafico);
        chtDashboard = (LineChart) findViewById(R.id.chtDashboard);
        lblAgrupamentoGrafico = (TextView) findViewById(R.id.lblAgrupamentoGrafico);
        lblErroGrafico = (TextView) findViewById(R.id.lblErroGrafico);
        lblErroGraficoSemDados = (TextView) findViewById(R.id.lblErroGraficoSemDados);
        pgrAttGrafico = (ProgressBar) findViewById(R.id.pgrAttGrafico);

        // The page listener is replaced with a new instance, so exactly one listener stays
        // attached.
        mViewPager.setOnPageChangeListener(new listaClick());

        setValorParametroFixo(null);


        if (intent != null) {

            FcodigoRelatorio = intent.getIntExtra("codigoRelatorio", -1);
            Fparametro = intent.getStringExtra("parametros");
            autenticado = intent.getStringExtra("autenticado");
            periodoSelecionado = intent.getStringExtra("periodoSelecionado");
            FtipoRelatorio = intent.getIntExtra("tipoRelatorio", -1);
            if (intent.getParcelableExtra("registro") != null) {
                registro = intent.getParcelableExtra("registro");
            }

            if (periodoSelecionado == null) {
                periodoSelecionado = String.valueOf(6);
            }
            if (Fparametro == null) {
                Fparametro = "-1|-1|-1|-1|-1|-1|";
            } else {
                Fparametro = intent.getStringExtra("parametros");
                setParametroUsuario(Fparametro);
            }
            FloginUsuario = intent.getStringExtra("loginUsuario");
            setLoginUsuario(FloginUsuario);
            setCodigoUsuario(String.valueOf(FcodigoRelatorio));
            setPeriodoSelecionado(periodoSelecionado);
        }
    }

    public void finalizaTela(View v) {
        finish();
    }

    /**
     * No action is taken for drill-down requests in this screen.
     */
    @Override
    public void drillDown(int position, DashboardInfo indicador) {

    }

    public void lblErroClick() {

    }

}
