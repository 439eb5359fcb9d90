/*
 * onCreate binds the views and reads the extras in preparaActivity, then
 * carregaIndicadoresDashboard sends the indicator query through WGConnection. The reply reaches
 * retornoIndicadoresDashboard, which builds indicadores and a one-item lista before it attaches
 * SectionsPagerAdapter. The report code, parameter and login read from the extras are shared by
 * the query, the page fragment and the chart and agents screens. The fragment calls back through
 * DashboardComunicatorActivity.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils.UiMobile;
import com.solvilia.workmedia.lib.utils.DashboardComunicatorActivity;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.DashboardIndicadoresInfo;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.entity.DashboardListaInfo;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardDetalheFragment;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Detail dashboard of one queue or consolidated row (SkillActivity, DashboardConsolidadoActivity).
 * It loads the report's indicator list, then shows one DashboardDetalheFragment page with the rows
 * of the row's parameter. Extras: codigoRelatorio (int), parametro, loginUsuario, and valor1 /
 * valor2 for the title and subtitle.
 */
public class DashboardDetalheActivity extends AppCompatActivity implements DashboardComunicatorActivity {

    private Toolbar topBar;
    private ViewPager mViewPager;
    private ProgressBar pgrAtt;
    private TextView lblErro;

    /**
     * Boxed, and formatted into the query with %s, so a missing extra sends -1 to the procedure.
     */
    private Integer FcodigoRelatorio;
    private String Fparametro;
    private String FloginUsuario;
    private String FsubTitulo;

    /**
     * lista and indicadores are filled only by the receiver, and the adapter is created only after
     * both are set. getCount relies on lista not being null.
     */
    private ArrayList<DashboardListaInfo> lista;
    private ArrayList<DashboardIndicadoresInfo> indicadores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_detalhe);
        preparaActivity();

        // Runs after preparaActivity, which has already set the toolbar as the action bar.
        UiMobile.TranslucentOnBar(this);

        // Needs the views and extras that preparaActivity has just read. Calling it earlier would
        // touch null views.
        carregaIndicadoresDashboard();
    }

    public void preparaActivity() {
        pgrAtt = findViewById(R.id.pgrAtt);
        lblErro = findViewById(R.id.lblErro);
        mViewPager = findViewById(R.id.container);

        topBar = findViewById(R.id.top_bar);
        setSupportActionBar(topBar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is only non-null because setSupportActionBar ran just above.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        Intent intent = getIntent();
        // A missing report code is -1, as in the other dashboards.
        FcodigoRelatorio = intent.getIntExtra("codigoRelatorio", -1);
        Fparametro = intent.getStringExtra("parametro");
        FloginUsuario = intent.getStringExtra("loginUsuario");
        FsubTitulo = intent.getStringExtra("valor2");

        // The toolbar is the action bar, so it shows the activity title.
        setTitle(intent.getStringExtra("valor1"));
        actionBar.setSubtitle(FsubTitulo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Replaces the default exit animation with a slide to the right once finish is called.
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    // Duplica aspas simples para uso seguro dentro de literais SQL
    private static String escapaSql(String valor) {
        // Turns x'y into x''y, so the login stays inside its quoted literal. Null passes through,
        // and String.format then writes null.
        return valor == null ? null : valor.replace("'", "''");
    }

    public void carregaIndicadoresDashboard() {
        // While a load runs, the progress bar shows and the error label hides. Every exit path
        // below hides the progress again.
        pgrAtt.setVisibility(View.VISIBLE);
        lblErro.setVisibility(View.GONE);

        WGConnection query = new WGConnection(this);
        try {
            // For login x'y and report 5 this sends: exec dbo.s_Retorna_Lista_Indicadores_Mobile
            // 'x''y', 5. The report code is left unquoted.
            query.addLines(String.format("exec dbo.s_Retorna_Lista_Indicadores_Mobile '%s', %s", escapaSql(FloginUsuario), FcodigoRelatorio));
            query.setHandle(retornoIndicadoresDashboard, "retornoIndicadoresDashboard");
            query.OpenQuery();
        } catch (Exception e) {
            // A failure while sending ends the attempt here. The receiver is removed and the error
            // label is shown, where a tap retries through lblErroClick.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(retornoIndicadoresDashboard);
            mViewPager.setVisibility(View.GONE);
            lblErro.setVisibility(View.VISIBLE);
            pgrAtt.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * The error label is a retry button.
     */
    public void lblErroClick(View view) {
        carregaIndicadoresDashboard();
    }

    /**
     * Handles one reply and then unregisters itself, so each load waits for exactly one answer.
     */
    private BroadcastReceiver retornoIndicadoresDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null or empty dataset shows the error label instead of the pager.
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (result != null && result.length() > 0) {
                    // The column names each indicator reads from the detail rows.
                    indicadores = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        DashboardIndicadoresInfo indicadorInfo = new DashboardIndicadoresInfo();
                        // Every text field is lower-cased. getString and getBoolean throw on a
                        // missing key, which lands in the catch and shows the error label.
                        indicadorInfo.setCodigoIndicador(result.getJSONObject(i).getString("codigo").toLowerCase());
                        indicadorInfo.setIndiceIndicador(result.getJSONObject(i).getString("indice").toLowerCase());
                        indicadorInfo.setIndiceAba(result.getJSONObject(i).getString("indiceaba").toLowerCase());
                        indicadorInfo.setNomeIndicador(result.getJSONObject(i).getString("nomeindicador").toLowerCase());
                        indicadorInfo.setNomeThreshold(result.getJSONObject(i).getString("nomecampothr").toLowerCase());
                        indicadorInfo.setNomeValor1(result.getJSONObject(i).getString("nomecampoabs").toLowerCase());
                        indicadorInfo.setNomeValor2(result.getJSONObject(i).getString("nomecampocomp1abs").toLowerCase());
                        indicadorInfo.setNomeValor3(result.getJSONObject(i).getString("nomecampocomp1perc").toLowerCase());
                        indicadorInfo.setNomeValor4(result.getJSONObject(i).getString("nomecampocomp1valor").toLowerCase());
                        // org.json's getBoolean accepts either a JSON boolean or the strings
                        // "true" and "false".
                        indicadorInfo.setGrafico(result.getJSONObject(i).getBoolean("grafico"));
                        indicadores.add(indicadorInfo);
                    }

                    // There is no lower list here, so one placeholder item gives the pager its
                    // single page, as DashboardActivity does in drill-down.
                    lista = new ArrayList<>();
                    DashboardListaInfo dashboardListaInfo = new DashboardListaInfo();
                    dashboardListaInfo.setCodigo("1");
                    dashboardListaInfo.setNome("1");
                    lista.add(dashboardListaInfo);

                    // Each successful load, including a retry, replaces the adapter, so the page
                    // is rebuilt with the new indicators.
                    mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
                    mViewPager.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);
                } else {
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                mViewPager.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
            // Runs after success, an empty reply or an exception alike.
            LocalBroadcastManager.getInstance(DashboardDetalheActivity.this).unregisterReceiver(retornoIndicadoresDashboard);
            pgrAtt.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Builds each page from the shared fields, so lista and indicadores must be set before it is
     * attached.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment loads its rows when the pager makes it the current page.
            return DashboardDetalheFragment.newInstance(position, DashboardDetalheActivity.this, Fparametro,
                    FcodigoRelatorio, FloginUsuario, 1, lista, indicadores);
        }

        @Override
        public int getCount() {
            // Always 1 here, since the receiver puts a single item in lista.
            return lista.size();
        }
    }

    /**
     * The detail has no inline chart panel, so a chart tap opens the full-screen chart.
     */
    @Override
    public void exibeGrafico(String parametro, String codigoIndicador, String agrupamento, String nomeIndicador, Boolean graficoDinamico) {
        Intent i = new Intent(this, DashboardChartActivity.class);
        i.putExtra("codigoRelatorio", FcodigoRelatorio);
        i.putExtra("loginUsuario", FloginUsuario);
        // Note the key names: the row's parameter goes out as parametros, and the grouping goes
        // out as titulo further down.
        i.putExtra("parametros", parametro);
        // The indicator code must be numeric, as in DashboardActivity.exibeActivityChart.
        i.putExtra("indiceIndicador", Integer.parseInt(codigoIndicador.trim()));
        i.putExtra("nomeIndicador", nomeIndicador);
        i.putExtra("titulo", agrupamento);
        i.putExtra("subTitulo", FsubTitulo);
        i.putExtra("graficoDinamico", graficoDinamico);
        startActivity(i);
    }

    @Override
    public void exibeGraficoLandscape(String parametro, String codigoIndicador, String agrupamento, String nomeIndicador, Boolean graficoDinamico) {
        // The detail screen has no separate landscape view, so both calls open the same chart
        // activity.
        exibeGrafico(parametro, codigoIndicador, agrupamento, nomeIndicador, graficoDinamico);
    }

    @Override
    public void exibeAgentes(String parametro, boolean eps) {
        Intent i = new Intent(this, RelatorioAgenteActivity.class);
        // Opens the agents report for this report, parameter and login.
        i.putExtra("codigoRelatorio", FcodigoRelatorio);
        i.putExtra("parametro", parametro);
        i.putExtra("loginUsuario", FloginUsuario);
        startActivity(i);
    }

    @Override
    public void drillDown(int position, DashboardInfo dashboardInfo) {
        // Detail rows have no further drill-down.
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver as well, in case the screen closes before the reply arrives.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(retornoIndicadoresDashboard);
        super.onDestroy();
    }
}
