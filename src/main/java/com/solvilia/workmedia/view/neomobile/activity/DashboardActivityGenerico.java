/*
 * Shows a report as swipeable dashboard pages loaded through two chained queries. Every onResume
 * runs carregaLista, which sends a stored-procedure call through WGConnection; its reply reaches
 * the retornoLista receiver, which turns the rows into lista, one entry per page, and then runs
 * carregaIndicadoresDashboard. That reply reaches retornoIndicadoresDashboard, which parses the
 * indicators, builds a SectionsPagerAdapter over lista and the indicators, and sets the toolbar
 * titles. Each receiver unregisters itself after one reply and onDestroy unregisters both; on an
 * empty reply or an exception the pager is hidden and lblErro shown, and tapping it retries the
 * load.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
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

import com.github.mikephil.charting.charts.LineChart;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.AbaInfoGenerico;
import com.solvilia.workmedia.model.entity.DashboardIndicadoresInfoGenerico;
import com.solvilia.workmedia.model.entity.DashboardListaInfoGenerico;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardFragmentGenerico;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

public class DashboardActivityGenerico extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private Toolbar top_bar;
    private String FSubTitulo;



    /**
     * Fixed at 1 and handed to every page fragment through the adapter.
     */
    private Integer mIndiceVisao = 1;
    private String FloginUsuario;
    private Integer FcodigoRelatorio;
    private String mParametro;
    private TextView lblTitulo, lblSubTitulo, lblHora, lblVisao, lblErro;
    private String FTitulo;
    private ProgressBar pgrAtt;
    private ImageButton btnShare;
    private boolean primeiroUso = true;
    private ArrayList<DashboardListaInfoGenerico> lista;
    private ArrayList<DashboardIndicadoresInfoGenerico> lstIndicadores;
    private ArrayList<AbaInfoGenerico> listaAbas = new ArrayList<AbaInfoGenerico>();
    private LineChart chtDashboard;
    private TextView lblAgrupamentoGrafico;
    private ArrayList<DashboardIndicadoresInfoGenerico> indicadores;
    private static final long MIN_CLICK_INTERVAL = 600;
    /**
     * Time of the last accepted share tap, used by clickCompartilhaTela to drop taps that come too
     * soon.
     */
    private long mLastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.solvilia.workmedia.R.layout.activity_dashboard_generico);

        // Must run first: it finds top_bar, which setSupportActionBar needs, and reads the intent
        // extras the queries use. No data is loaded here; onResume does that.
        preparaActivity();
        setSupportActionBar(top_bar);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeAsUpIndicator(com.solvilia.workmedia.R.drawable.ic_left_arrow);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private BroadcastReceiver retornoLista = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                // Utils.retornaDataSet turns the reply's result text into rows; a null or empty
                // result takes the error branch.
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));

                if (result != null && result.length() > 0) {
                    lista = new ArrayList<DashboardListaInfoGenerico>();
                    for (int i = 0; i < result.length(); i++) {
                        DashboardListaInfoGenerico infoLista = new DashboardListaInfoGenerico();
                        // Titles are stored lower-cased and upper-cased again when shown in the
                        // toolbar.
                        infoLista.setTitulo(result.getJSONObject(i).getString("titulo").toLowerCase());
                        infoLista.setSubTitulo(result.getJSONObject(i).getString("subtitulo").toLowerCase());
                        infoLista.setCodigo(result.getJSONObject(i).getString("codigo").toLowerCase());
                        lista.add(infoLista);
                    }
                    // The pager stays hidden until the indicator query has finished and the
                    // adapter exists.
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.GONE);
                    carregaIndicadoresDashboard();
                } else {
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                    pgrAtt.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                mViewPager.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                pgrAtt.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }

            // Unregistered after each reply, success or failure; the next carregaLista call hands
            // it to the connection again.
            LocalBroadcastManager.getInstance(DashboardActivityGenerico.this).unregisterReceiver(retornoLista);
        }
    };

    /**
     * Keeps the toolbar in step with the visible page.
     */
    public class listaClick implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild its
            // fragments on every page change.
            mSectionsPagerAdapter.notifyDataSetChanged();
            // Overwrites the title and subtitle, including a subtitle passed in the intent, with
            // the selected entry of lista: swiping to page 2 shows lista.get(2) in upper case.
            top_bar.setTitle(lista.get(position).getTitulo().toUpperCase());
            top_bar.setSubtitle(lista.get(position).getSubTitulo().toUpperCase());

        }
    }

    /**
     * Stamps the 24-hour time of the last refresh, for example 14:05:09.
     */
    private void atualizarHora() {
        Date data = new Date();
        SimpleDateFormat formatador = new SimpleDateFormat("HH:mm:ss");
        lblHora.setText(formatador.format(data));
    }

    public void preparaActivity() {
        pgrAtt = (ProgressBar) findViewById(com.solvilia.workmedia.R.id.pgrAtt);
        top_bar = (Toolbar) findViewById(com.solvilia.workmedia.R.id.top_bar);
        lblTitulo = (TextView) findViewById(com.solvilia.workmedia.R.id.lblTitulo);
        lblSubTitulo = (TextView) findViewById(com.solvilia.workmedia.R.id.lblSubTitulo);
        lblHora = (TextView) findViewById(com.solvilia.workmedia.R.id.labelHora);
        com.solvilia.workmedia.lib.Utils.UiMobile.TranslucentOnBar(this);
        lblVisao = (TextView) findViewById(com.solvilia.workmedia.R.id.lblVisao);
        lblErro = (TextView) findViewById(com.solvilia.workmedia.R.id.lblErro);
        mViewPager = (ViewPager) findViewById(com.solvilia.workmedia.R.id.container);
        btnShare = (ImageButton) findViewById(com.solvilia.workmedia.R.id.btnShare);

        mViewPager.addOnPageChangeListener(new listaClick());

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to -1 when the extra is missing, and that value then goes into both
            // queries.
            FcodigoRelatorio = intent.getIntExtra("codigoRelatorio", -1);
            FloginUsuario = intent.getStringExtra("loginUsuario");
            mParametro = intent.getStringExtra("parametro");

            // Only set when supplied; otherwise the first page's subtitle is used once the
            // indicators arrive.
            if(intent.hasExtra("subTitulo")){
                FSubTitulo = intent.getStringExtra("subTitulo");

            }
        }

    }


    /**
     * Holds the values every page needs and builds one DashboardFragmentGenerico per entry of
     * Flista; page i gets index i plus both whole lists.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        ArrayList<DashboardIndicadoresInfoGenerico> Findicadores;
        ArrayList<DashboardListaInfoGenerico> Flista;
        Integer FindiceVisao;
        String FloginUsuario;
        Integer FcodigoRelatorio;
        String Fparametro;
        Context Fcontext;

        public SectionsPagerAdapter(FragmentManager fm, Context mContext, String mParametro, Integer mCodigoRelatorio, String mLoginUsuario, Integer mIndiceVisao, ArrayList<DashboardListaInfoGenerico> lista, ArrayList<DashboardIndicadoresInfoGenerico> indicadores) {
            super(fm);

            this.Findicadores = indicadores;
            this.Flista = lista;
            this.FindiceVisao = mIndiceVisao;
            this.FloginUsuario = mLoginUsuario;
            this.FcodigoRelatorio = mCodigoRelatorio;
            this.Fparametro = mParametro;
            this.Fcontext = mContext;

        }

        @Override
        public Fragment getItem(int i) {
            return DashboardFragmentGenerico.newInstance(i, Fcontext, Fparametro, FcodigoRelatorio, FloginUsuario, FindiceVisao, Flista, Findicadores);
        }

        @Override
        public int getCount() {
            // One page per entry of lista, which the indicator receiver keeps at least one entry
            // long.
            return this.Flista.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild each page instead of
            // keeping the existing fragments.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return "relatorio";
        }
    }

    private BroadcastReceiver retornoIndicadoresDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (result != null && result.length() > 0) {
                    lstIndicadores = new ArrayList<DashboardIndicadoresInfoGenerico>();
                    // The parsed indicators reach the adapter through this local list.
                    ArrayList<DashboardIndicadoresInfoGenerico> listaIndicadores = new ArrayList<DashboardIndicadoresInfoGenerico>();
                    for (int i = 0; i < result.length(); i++) {
                        result.getJSONObject(i).getString("indiceaba");
                        DashboardIndicadoresInfoGenerico infoIndicadores = new DashboardIndicadoresInfoGenerico();
                        // Code, indices and names are lower-cased while titulo, subtitulo and
                        // nomeaba keep their case; a missing field or a non-boolean grafico throws
                        // and sends the whole reply to the error branch.
                        infoIndicadores.setCodigoIndicador(result.getJSONObject(i).getString("codigo").toLowerCase());
                        infoIndicadores.setIndiceIndicador(result.getJSONObject(i).getString("indice").toLowerCase());
                        infoIndicadores.setIndiceAba(result.getJSONObject(i).getString("indiceaba").toLowerCase());
                        infoIndicadores.setNomeIndicador(result.getJSONObject(i).getString("nomeindicador").toLowerCase());
                        infoIndicadores.setNomeValor1(result.getJSONObject(i).getString("nomecampoabs").toLowerCase());
                        infoIndicadores.setNomeThreshold(result.getJSONObject(i).getString("nomecampothr").toLowerCase());
                        infoIndicadores.setGrafico(result.getJSONObject(i).getBoolean("grafico"));
                        infoIndicadores.setTitulo(result.getJSONObject(i).getString("titulo"));
                        infoIndicadores.setSubtitulo(result.getJSONObject(i).getString("subtitulo"));
                        infoIndicadores.setNomeAba(result.getJSONObject(i).getString("nomeaba"));
                        listaIndicadores.add(infoIndicadores);

                    }

                    //Caso não retorne nenhum registro, adiciona um campo "1" para não dar erro na hora de criar os
                    //fragmentos
                    if(lista.size() <= 0){
                        DashboardListaInfoGenerico infoLista = new DashboardListaInfoGenerico();
                        infoLista.setCodigo("1");
                        infoLista.setTitulo("1");
                        infoLista.setSubTitulo("1");
                        lista.add(infoLista);
                    }


                    // A new adapter is built for every reply, so a refresh on resume replaces all
                    // pages.
                    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), DashboardActivityGenerico.this, mParametro, FcodigoRelatorio, FloginUsuario, mIndiceVisao, lista, listaIndicadores);
                    mViewPager.setAdapter(mSectionsPagerAdapter);
                    // The toolbar starts on the first page's title, e.g. a row titled vendas shows
                    // VENDAS.
                    FTitulo = lista.get(0).getTitulo();
                    if(FSubTitulo == null){
                        FSubTitulo = lista.get(0).getSubTitulo();
                    }
                    top_bar.setTitle(FTitulo.toUpperCase());
                    top_bar.setSubtitle(FSubTitulo.toUpperCase());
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

            // Runs after both the success and failure branches, so the progress bar is hidden once
            // the reply is handled.
            LocalBroadcastManager.getInstance(DashboardActivityGenerico.this).unregisterReceiver(retornoIndicadoresDashboard);
            pgrAtt.setVisibility(View.INVISIBLE);
        }
    };


    /**
     * Returns the indicators whose 1-based indiceAba matches the 0-based tab index: indiceAba 2
     * matches tab 1. A non-numeric indiceAba makes parseInt throw.
     */
    private ArrayList<DashboardIndicadoresInfoGenerico> retornaIndicadoresAba(int indiceAba) {
        ArrayList<DashboardIndicadoresInfoGenerico> lAtual = new ArrayList<DashboardIndicadoresInfoGenerico>();
        for (DashboardIndicadoresInfoGenerico item : lstIndicadores) {
            int iAba = Integer.parseInt(item.getIndiceAba()) - 1;
            if (iAba == indiceAba)
                lAtual.add(item);
        }
        return lAtual;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private String escapaSql(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Tapping the error label runs the whole load again from the first query.
     */
    public void lblErroClick(View view) {
        try {
            carregaLista();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void carregaLista() {
        pgrAtt.setVisibility(View.VISIBLE);
        WGConnection connection = new WGConnection(this);
        try {
            // The login is escaped and quoted while the report code goes in bare as a number:
            // login a'b with code 12 gives exec dbo.s_Retorna_Lista_Inferior 'a''b', 12.
            connection.addLines(String.format("exec dbo.s_Retorna_Lista_Inferior '%s', %s", escapaSql(FloginUsuario), FcodigoRelatorio));
            // The reply is routed by name to retornoLista, which continues the chain.
            connection.setHandle(retornoLista, "retornoLista");
            connection.OpenQuery();
        } catch (Exception e) {
            mViewPager.setVisibility(View.GONE);
            lblErro.setVisibility(View.VISIBLE);
            pgrAtt.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
    }

    public void carregaIndicadoresDashboard() {

        // Shows progress again; retornoIndicadoresDashboard hides it when its reply is handled.
        pgrAtt.setVisibility(View.VISIBLE);
        WGConnection aConnection = new WGConnection(this);
        try {
            aConnection.addLines(String.format("exec dbo.s_Retorna_Lista_Indicadores_Mobile_V2 '%s', %s", escapaSql(FloginUsuario), FcodigoRelatorio));
            aConnection.setHandle(retornoIndicadoresDashboard, "retornoIndicadoresDashboard");
            aConnection.OpenQuery();
        } catch (Exception e) {
            mViewPager.setVisibility(View.GONE);
            lblErro.setVisibility(View.VISIBLE);
            pgrAtt.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
    }

    public void clickCompartilhaTela(View view) {

        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        // A tap counts only if at least the double-tap timeout has passed since the last accepted
        // one; with a 300 ms timeout, a tap 200 ms later is ignored.
        if (elapsedTime >= ViewConfiguration.getDoubleTapTimeout()) {
            onItemDoubleClick();
            mLastClickTime = currentClickTime;
            // The share button is hidden while the screen is captured so it does not appear in the
            // image, and the finally block shows it again even if the capture throws.
            btnShare.setVisibility(View.GONE);
            try {
                Utils.capturaTela(view);
            } finally {
                btnShare.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Loading on every resume refreshes the data each time the screen returns to the front
            // and starts the two-query chain.
            this.carregaLista();
        } catch (Exception e) {
            e.printStackTrace();
        }
        atualizarHora();
    }

    public void onItemDoubleClick() {
    }

    public void telaFiltro(View view) {
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers in case a reply never arrived, so a late reply does not reach
        // a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(retornoLista);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(retornoIndicadoresDashboard);
        super.onDestroy();
    }
}
