/*
 * Shows a report as a set of swipeable pages, one per indicator, loaded through two chained server
 * queries. onCreate binds the views and reads the report code, parameters and login from the
 * launching intent. carregaIndicadores then requests the indicator list; its receiver fills
 * indicadores and calls carregaRelatorio, whose receiver crosses every indicator with every result
 * row into relatorio and installs the pager. Each page is a PlaceholderFragment that lists one
 * indicator's rows and cycles the displayed measure when its header is tapped. For rows flagged
 * for drill-down it broadcasts a request, which this activity answers by opening a new instance of
 * itself with that row's parameters. The progress bar stays visible from the first query until the
 * report result is handled, and both the back button and the landscape chart check it.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.RelatorioAdapter;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.RelatorioIndicadoresInfo;
import com.solvilia.workmedia.model.entity.RelatorioInfo;
import com.solvilia.workmedia.model.webgateway.WGConnection;

import java.util.ArrayList;

import org.json.JSONArray;

public class RelatorioActivity extends AppCompatActivity {

    /**
     * Static, so one timestamp is shared by the share buttons on every page and every instance of
     * this activity. A tap that comes within the system double-tap timeout of the last accepted
     * tap on any of them is ignored.
     */
    private static long mLastClickTime = 0; //está presente para evitar clique duplo
    private ProgressBar pgrAtt;
    private TextView lblErro;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private Toolbar top_bar;

    //parametros
    private Integer FcodigoRelatorio;
    /**
     * Fparametros and FloginUsuario are copied from the launching intent and stay null when those
     * extras are absent. FcodigoRelatorio becomes -1 when its extra is missing.
     */
    private String Fparametros;
    private String FloginUsuario;

    /**
     * Filled by retornoIndicadores with one entry per indicator row. Its order is the page order,
     * and its lowercased field names are the column keys that retornoRelatorio reads from each
     * report row.
     */
    private ArrayList<RelatorioIndicadoresInfo> indicadores;
    /**
     * Indexed first by indicator, in the same order as indicadores and so by page index, and then
     * by result row. Every inner list has one entry per report row, so all inner lists have the
     * same size; for example, 3 indicators and 8 rows give 3 lists of 8.
     */
    private ArrayList<ArrayList<RelatorioInfo>> relatorio;

    private Parcelable state;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio);

        //prepara objetos da activity e passa parâmetros para Fs
        preparaActivity();

        // Must come after preparaActivity, because that is where top_bar is bound from the layout.
        setSupportActionBar(top_bar);

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        try {
            // Starts the asynchronous chain; the pager has no adapter until retornoRelatorio runs.
            carregaIndicadores();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //sobresçe barra de notificações.
        com.solvilia.workmedia.lib.Utils.UiMobile.TranslucentOnBar(this);

    }// final OnCreate

    /**
     * Binds the view fields, reads the intent extras and registers carregaDrillDownRelatorio with
     * LocalBroadcastManager. onDestroy unregisters it, so the receiver stays registered for the
     * whole life of the activity, including while it is paused or stopped.
     */
    public void preparaActivity(){
        pgrAtt = (ProgressBar) findViewById(R.id.pgrAtt);
        lblErro = findViewById(R.id.lblErro);
        mViewPager = (ViewPager) findViewById(R.id.container);
        top_bar = findViewById(R.id.top_bar);

        //parametros
        Intent uIntent = getIntent();
        if (uIntent != null) {
            // A missing code falls back to -1 and is later formatted into the queries as a bare
            // number.
            this.FcodigoRelatorio = uIntent.getIntExtra("codigoRelatorio", -1);
            this.Fparametros = uIntent.getStringExtra("parametros");
            this.FloginUsuario = uIntent.getStringExtra("loginUsuario");
        }

        //registra handle para drillDown de relatório
        LocalBroadcastManager.getInstance(RelatorioActivity.this).registerReceiver(carregaDrillDownRelatorio, new IntentFilter("carregaDrillDownRelatorio"));

    }

    /**
     * Pairs with the registration made in preparaActivity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //remove o handle para drillDown de relatório
        LocalBroadcastManager.getInstance(RelatorioActivity.this).unregisterReceiver(carregaDrillDownRelatorio);

    }

    @Override
    public void onBackPressed() {
        // While the progress bar is visible, a back press does not leave. Instead it schedules a
        // check 10,000 ms later, which calls this method again if loading is still going and so
        // waits another 10,000 ms. Once loading has ended, the pending check does nothing and a
        // further back press is needed. Each press made during loading starts its own chain of
        // checks.
        if(pgrAtt.getVisibility() == View.VISIBLE) {
            new Handler().postDelayed(() -> {
                // Runs on UI Thread.
                if(pgrAtt.getVisibility() == View.VISIBLE) {
                    onBackPressed();
                }
            }, 10000);

        }else{
            super.onBackPressed();
        }
    }

    //Captura a alteração de orientação
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        //Verifica a alteração de orientação
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // The chart opens only when loading has finished and both lists exist, so a rotation
            // during loading or after a failed load does nothing.
            if (pgrAtt.getVisibility() != View.VISIBLE) {

                if (indicadores != null && relatorio != null){
                    exibeActivityChart();
                }
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    //duplica aspas simples para uso seguro dentro de literais SQL
    private static String escapaSql(String valor) {
        // Doubles each single quote: a'b becomes a''b. A null stays null, and String.format then
        // writes it as the text null.
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Shows the progress bar and sends the indicator query; the answer arrives in
     * retornoIndicadores, not in this method. If building or opening the query throws, the error
     * label replaces the pager and the progress bar is hidden.
     */
    public void carregaIndicadores() throws Exception {

        pgrAtt.setVisibility(View.VISIBLE);

        WGConnection wgConnection = new WGConnection(this);

        try {
            // The login is quoted with its quotes doubled, while the report code goes in unquoted
            // through %s. Login x and code 12 give exec dbo.s_Retorna_Lista_Indicadores_Mobile
            // 'x', 12.
            wgConnection.addLines(String.format("exec dbo.s_Retorna_Lista_Indicadores_Mobile '%s', %s", escapaSql(FloginUsuario), FcodigoRelatorio));
            // retornoIndicadores unregisters itself from LocalBroadcastManager after handling one
            // result.
            wgConnection.setHandle(retornoIndicadores, "retornoIndicadores");

            wgConnection.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
            mViewPager.setVisibility(View.GONE);
            lblErro.setVisibility(View.VISIBLE);
            pgrAtt.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Called from retornoIndicadores once indicadores is filled, since retornoRelatorio reads its
     * column names from indicadores. It does not show the progress bar itself and relies on
     * carregaIndicadores having left it visible.
     */
    public void carregaRelatorio() throws Exception {

        WGConnection wgConnection = new WGConnection(this);

        try {
            // Takes three arguments: the quoted login, the bare report code and the quoted
            // parameter text. Login x, code 12 and parameters p give exec
            // s_Retorna_Relatorio_Total 'x', 12, 'p'.
            wgConnection.addLines(String.format("exec s_Retorna_Relatorio_Total '%s', %s, '%s'", escapaSql(FloginUsuario), FcodigoRelatorio, escapaSql(Fparametros)));
            wgConnection.setHandle(retornoRelatorio, "retornoRelatorio");

            wgConnection.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
            mViewPager.setVisibility(View.GONE);
            lblErro.setVisibility(View.VISIBLE);
            pgrAtt.setVisibility(View.INVISIBLE);
        }

    }



    // Receiver Started for connection
    private BroadcastReceiver retornoRelatorio = new BroadcastReceiver() {

        // Parses the report result, builds relatorio by crossing indicators with rows, then
        // installs a new pager adapter and the toolbar titles. Any JSON error, such as a missing
        // column, goes to the catch and shows the error label. On every path, success or failure,
        // the progress bar is hidden and the receiver unregistered.
        @Override
        public void onReceive(Context context, Intent intent) {

            try{
                JSONArray resultado = Utils.retornaDataSet(intent.getStringExtra("result"));
                String caminhoPrincipal = "";
                String caminhoSecundario = "";

                // An empty or unparsed result shows the error label and leaves any earlier
                // relatorio and adapter as they were.
                if(resultado != null && resultado.length() > 0) {
                    relatorio = new ArrayList<ArrayList<RelatorioInfo>>();

                    //percorre e aramzena caminhoPrincipal e secundário para a barra superior
                    caminhoPrincipal = resultado.getJSONObject(0).getString("caminhoprincipal");
                    // The toolbar title and subtitle come from the first row only.
                    caminhoSecundario = resultado.getJSONObject(0).getString("caminhosecundario");

                    //percorre indicadores
                    for(int x = 0; x <indicadores.size() ; x++) {
                        //percorre relatório
                        ArrayList<RelatorioInfo> linhaRelatorio = new ArrayList<>();

                        // The inner loop runs over rows, so each indicator gets one RelatorioInfo
                        // per row in row order. The item label and drill-down data repeat across
                        // indicators, while the values come from each indicator's own columns.
                        for (int y = 0; y < resultado.length(); y++) {
                            RelatorioInfo linha = new RelatorioInfo();

                            linha.setItem(resultado.getJSONObject(y).getString("valor"));
                            linha.setIndicador(indicadores.get(x).getNomenomeIndicador());
                            // Column names come from indicadores, where they were lowercased, and
                            // JSONObject keys are case-sensitive. A column is found only when the
                            // result's key is lowercase too; a missing key throws and aborts the
                            // whole build.
                            linha.setValor(resultado.getJSONObject(y).getString(indicadores.get(x).getNomeCampoAbs()));
                            linha.setThr(resultado.getJSONObject(y).getString(indicadores.get(x).getNomeCampoThr()));

                            linha.setComp1Abs(resultado.getJSONObject(y).getString(indicadores.get(x).getNomeCampoComp1Abs()));
                            linha.setComp1Perc(resultado.getJSONObject(y).getString(indicadores.get(x).getNomeCampoComp1Perc()));
                            linha.setComp1Thr(resultado.getJSONObject(y).getString(indicadores.get(x).getNomeCampoComp1Thr()));
                            linha.setComp1Valor(resultado.getJSONObject(y).getString(indicadores.get(x).getNomeCampoComp1Valor()));
                            // The comparison titles are taken from the indicator metadata itself,
                            // not looked up in the row.
                            linha.setComp1Titulo(indicadores.get(x).getNomeCampoComp1Titulo());

                            linha.setComp2Abs(resultado.getJSONObject(y).getString(indicadores.get(x).getNomeCampoComp2Abs()));
                            linha.setComp2Perc(resultado.getJSONObject(y).getString(indicadores.get(x).getNomeCampoComp2Perc()));
                            linha.setComp2Thr(resultado.getJSONObject(y).getString(indicadores.get(x).getNomeCampoComp2Thr()));
                            linha.setComp2Valor(resultado.getJSONObject(y).getString(indicadores.get(x).getNomeCampoComp2Valor()));
                            linha.setComp2Titulo(indicadores.get(x).getNomeCampoComp2Titulo());

                            linha.setComp3Abs(resultado.getJSONObject(y).getString(indicadores.get(x).getNomeCampoComp3Abs()));
                            linha.setComp3Perc(resultado.getJSONObject(y).getString(indicadores.get(x).getNomeCampoComp3Perc()));
                            linha.setComp3Thr(resultado.getJSONObject(y).getString(indicadores.get(x).getNomeCampoComp3Thr()));
                            linha.setComp3Valor(resultado.getJSONObject(y).getString(indicadores.get(x).getNomeCampoComp3Valor()));
                            linha.setComp3Titulo(indicadores.get(x).getNomeCampoComp3Titulo());

                            // drilldown is kept as text; the fragment treats a row as drillable
                            // only when it equals True exactly.
                            linha.setDrillDown(resultado.getJSONObject(y).getString("drilldown"));
                            linha.setParametro(resultado.getJSONObject(y).getString("parametro"));

                            linhaRelatorio.add(linha);
                        }

                        relatorio.add(linhaRelatorio);
                    }

                    //chama Adapter para ListiView (fragment) e junta main ao pager
                    mSectionsPagerAdapter = new SectionsPagerAdapter(
                            getSupportFragmentManager(),
                            FloginUsuario,
                            FcodigoRelatorio,
                            indicadores.size(),
                            relatorio);
                    // Each reload builds a new adapter, which replaces the pages. It receives
                    // relatorio by reference and indicadores.size() as its page count.
                    mViewPager.setAdapter(mSectionsPagerAdapter); //define o PageAdapter

                    top_bar.setTitle(caminhoPrincipal);
                    top_bar.setSubtitle(caminhoSecundario);

                    mViewPager.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);

                } else {
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mViewPager.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
            }

            // Unregistering here means each registration handles one result, so carregaRelatorio
            // must run again for the next one.
            LocalBroadcastManager.getInstance(RelatorioActivity.this).unregisterReceiver(retornoRelatorio);

            // Hiding the progress bar last ends the loading state that onBackPressed and
            // onConfigurationChanged check.
            pgrAtt.setVisibility(View.INVISIBLE);
        }
    };

    // Receiver Started for connection
    private BroadcastReceiver retornoIndicadores = new BroadcastReceiver() {

        // Parses the indicator list into indicadores, lowercasing every value, then chains into
        // the report query. On success the progress bar is left visible because loading continues.
        // On an empty result or a parse error it is hidden and the error label is shown.
        @Override
        public void onReceive(Context context, Intent intent) {

            try{
                JSONArray resultado = Utils.retornaDataSet(intent.getStringExtra("result"));
                if(resultado != null && resultado.length() > 0) {
                    //percorre indicadores
                    indicadores = new ArrayList<RelatorioIndicadoresInfo>();
                    for (int i = 0; i < resultado.length(); i++) {
                        RelatorioIndicadoresInfo linha = new RelatorioIndicadoresInfo();
                        // codigo is kept as text here and parsed to an int only when the chart
                        // activity is opened.
                        linha.setCodigo(resultado.getJSONObject(i).getString("codigo").toLowerCase());
                        linha.setcRelatorio(resultado.getJSONObject(i).getString("crelatorio").toLowerCase());
                        linha.setIndice(resultado.getJSONObject(i).getString("indice").toLowerCase());
                        linha.setNomenomeIndicador(resultado.getJSONObject(i).getString("nomeindicador").toLowerCase());

                        linha.setNomeCampoAbs(resultado.getJSONObject(i).getString("nomecampoabs").toLowerCase());
                        linha.setNomeCampoThr(resultado.getJSONObject(i).getString("nomecampothr").toLowerCase());

                        linha.setNomeCampoComp1Abs(resultado.getJSONObject(i).getString("nomecampocomp1abs").toLowerCase());
                        linha.setNomeCampoComp1Perc(resultado.getJSONObject(i).getString("nomecampocomp1perc").toLowerCase());
                        linha.setNomeCampoComp1Valor(resultado.getJSONObject(i).getString("nomecampocomp1valor").toLowerCase());
                        linha.setNomeCampoComp1Thr(resultado.getJSONObject(i).getString("nomecampocomp1thr").toLowerCase());
                        linha.setNomeCampoComp1Titulo(resultado.getJSONObject(i).getString("nomecampocomp1titulo").toLowerCase());

                        linha.setNomeCampoComp2Abs(resultado.getJSONObject(i).getString("nomecampocomp2abs").toLowerCase());
                        linha.setNomeCampoComp2Perc(resultado.getJSONObject(i).getString("nomecampocomp2perc").toLowerCase());
                        linha.setNomeCampoComp2Valor(resultado.getJSONObject(i).getString("nomecampocomp2valor").toLowerCase());
                        linha.setNomeCampoComp2Thr(resultado.getJSONObject(i).getString("nomecampocomp2thr").toLowerCase());
                        linha.setNomeCampoComp2Titulo(resultado.getJSONObject(i).getString("nomecampocomp2titulo").toLowerCase());

                        linha.setNomeCampoComp3Abs(resultado.getJSONObject(i).getString("nomecampocomp3abs").toLowerCase());
                        linha.setNomeCampoComp3Perc(resultado.getJSONObject(i).getString("nomecampocomp3perc").toLowerCase());
                        linha.setNomeCampoComp3Valor(resultado.getJSONObject(i).getString("nomecampocomp3valor").toLowerCase());
                        linha.setNomeCampoComp3Thr(resultado.getJSONObject(i).getString("nomecampocomp3thr").toLowerCase());
                        linha.setNomeCampoComp3Titulo(resultado.getJSONObject(i).getString("nomecampocomp3titulo").toLowerCase());
                        linha.setNomeCampoComp3Titulo(resultado.getJSONObject(i).getString("nomecampocomp3titulo").toLowerCase());

                        indicadores.add(linha);
                    }


                    // carregaRelatorio handles its own failures by showing the error label, so
                    // this catch only prints.
                    try {
                        carregaRelatorio();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                    pgrAtt.setVisibility(View.INVISIBLE);
                }

            } catch (Exception e) {
                mViewPager.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                pgrAtt.setVisibility(View.INVISIBLE);
            }
            // Runs on every path, so a retry through lblErroClick relies on carregaIndicadores to
            // set up the result handling again.
            LocalBroadcastManager.getInstance(RelatorioActivity.this).unregisterReceiver(retornoIndicadores);
        }
    };

    /**
     * Restarts from the indicator query, which rebuilds indicadores and, through the chain,
     * relatorio and the pager.
     */
    public void lblErroClick(View view) {
        try {
            carregaIndicadores();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the chart for the page currently shown. The pager index selects both the indicator
     * code and the first row of the matching relatorio list. That row exists because every inner
     * list has one entry per report row and the report result was non-empty. The series titles
     * always come from the first indicator, and the toolbar's current title and subtitle are
     * passed along.
     */
    public void exibeActivityChart(){

        Intent activityHome = new Intent(RelatorioActivity.this, RelatorioChartActivity.class);

        activityHome.putExtra("codigoRelatorio", FcodigoRelatorio);
        activityHome.putExtra("parametros", Fparametros);
        activityHome.putExtra("loginUsuario", FloginUsuario);
        // Throws NumberFormatException if the indicator code text is not a whole number.
        activityHome.putExtra("codigoIndicador", Integer.parseInt(indicadores.get(mViewPager.getCurrentItem()).getCodigo()));
        activityHome.putExtra("nomeIndicador", relatorio.get(mViewPager.getCurrentItem()).get(0).getIndicador());
        activityHome.putExtra("nomeSerieValor", "Real");
        activityHome.putExtra("nomeSerieComp1", indicadores.get(0).getNomeCampoComp1Titulo());
        activityHome.putExtra("nomeSerieComp2", indicadores.get(0).getNomeCampoComp2Titulo());
        activityHome.putExtra("nomeSerieComp3", indicadores.get(0).getNomeCampoComp3Titulo());
        activityHome.putExtra("titulo", top_bar.getTitle().toString());
        activityHome.putExtra("subTitulo", top_bar.getSubtitle().toString());

        startActivity(activityHome);
    }

    //----------------------------------------------
    // MainPagerAdapter and InnerClass
    //----------------------------------------------
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * These fields hold the activity state from construction time; a later reload builds a new
         * adapter rather than updating them.
         */
        String loginUsuario;
        Integer codigoRelatorio;
        Integer qtdIndicadores;
        ArrayList<ArrayList<RelatorioInfo>> relatorio;

        public SectionsPagerAdapter(FragmentManager fm,
                                    String loginUsuario,
                                    Integer codigoRelatorio,
                                    Integer qtdIndicadores,
                                    ArrayList<ArrayList<RelatorioInfo>> relatorio) {

            super(fm);

            this.loginUsuario = loginUsuario;
            this.codigoRelatorio = codigoRelatorio;
            this.qtdIndicadores = qtdIndicadores;
            this.relatorio = relatorio;

        }

        /**
         * position is 0-based and is passed on as position + 1, which the fragment subtracts
         * again. For example, page 0 becomes indice 1 and reads relatorio.get(0).
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return PlaceholderFragment.newInstance(position + 1, loginUsuario, codigoRelatorio, relatorio);
        }

        @Override
        public int getCount() {
            // uma página por indicador
            return qtdIndicadores;
        }

        /**
         * Every page has the same fixed title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "relatorio";
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */

    // inner class fragment
    public static class PlaceholderFragment extends Fragment {

        /**
         * These are set through the setters in newInstance rather than the argument Bundle. A
         * fragment re-created by the framework from its arguments therefore has relatorio null and
         * shows its error label.
         */
        String loginUsuario;
        Integer codigoRelatorio;
        ArrayList<ArrayList<RelatorioInfo>> relatorio;

        /**
         * sectionNumber is 1-based; only it, the login and the report code go into the arguments.
         */
        public static PlaceholderFragment newInstance(int sectionNumber,
                                                      String loginUsuario,
                                                      Integer codigoRelatorio,
                                                      ArrayList<ArrayList<RelatorioInfo>> relatorio) {

            PlaceholderFragment fragment = new PlaceholderFragment();
            fragment.setCodigoRelatorio(codigoRelatorio);
            fragment.setLoginUsuario(loginUsuario);
            fragment.setRelatorio(relatorio);

            Bundle args = new Bundle();
            args.putInt("indice", sectionNumber);
            args.putString("loginUsuario", loginUsuario);
            args.putInt("codigoRelatorio", codigoRelatorio);

            fragment.setArguments(args);

            return fragment;
        }

        public void setRelatorio(ArrayList<ArrayList<RelatorioInfo>> relatorio){
            this.relatorio = relatorio;
        }

        public void setLoginUsuario(String loginUsuario){
            this.loginUsuario = loginUsuario;
        }

        public void setCodigoRelatorio(Integer codigoRelatorio){
            this.codigoRelatorio = codigoRelatorio;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState) {

            final View rootView = inflater.inflate(R.layout.fragment_main, container, false);

            final RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.lytIndicador);
            final TextView lblIndicador = (TextView) rootView.findViewById(R.id.lblIndicador);
            final TextView lblErro = (TextView) rootView.findViewById(R.id.lblErro);
            final ListView lvcLista = (ListView) rootView.findViewById(R.id.lvcLista);
            final ImageButton btnShare = (ImageButton) rootView.findViewById(R.id.btnShare);

            // Turns the 1-based indice back into an index into relatorio.
            final Integer auxIndicador = getArguments().getInt("indice") - 1;
            // A single-element array, so the anonymous click listener can change it. It holds the
            // current display mode, 1 to 3, and starts at 1 to match the VALOR label set below.
            final int[] varTamanho = {1};

            //permite compartilhamento
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentClickTime = System.currentTimeMillis();
                    // Uses the activity-wide static timestamp, so this guard spans all pages.
                    if (currentClickTime - mLastClickTime >= ViewConfiguration.getDoubleTapTimeout()) {
                        mLastClickTime = currentClickTime;

                        // The button is hidden while Utils.capturaTela runs on rootView. The
                        // finally block shows it again even if the capture throws.
                        btnShare.setVisibility(View.GONE);

                        try {
                            Utils.capturaTela(rootView);
                        } finally {
                            btnShare.setVisibility(View.VISIBLE);
                        }

                    }
                }
            });

            // Requires a relatorio and a non-empty list for this page; otherwise only the error
            // label shows.
            if (relatorio != null && relatorio.get(auxIndicador).size() > 0) {
                lblErro.setVisibility(View.INVISIBLE);
                layout.setVisibility(View.VISIBLE);

                try {
                    // The header shows the indicator name from the first row in upper case, with
                    // the mode label VALOR.
                    lblIndicador.setText(String.format("%s (%s)", relatorio.get(auxIndicador).get(0).getIndicador().toUpperCase(), "VALOR"));

                    RelatorioAdapter adapter = new RelatorioAdapter(container.getContext(), relatorio.get(auxIndicador),lblIndicador);
                    adapter.notifyDataSetChanged();

                    lvcLista.setAdapter(adapter);

                    //registra evento de clique para modificar indicador
                    lblIndicador.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Each tap builds a fresh adapter over the same rows and reinstalls
                            // it. It keeps the first visible row, so the list does not jump back
                            // to the top.
                            RelatorioAdapter adapter = new RelatorioAdapter(container.getContext(), relatorio.get(auxIndicador),lblIndicador);
                            int currentPosition = lvcLista.getFirstVisiblePosition();

                            // The mode grows by the new adapter's indiceVisualizacao and wraps to
                            // 1 once it passes 3. It therefore always ends in the range 1 to 3
                            // before being written back to the adapter.
                            varTamanho[0] += adapter.indiceVisualizacao;

                            if(varTamanho[0] > 3){
                                varTamanho[0] = 1;
                            }
                            adapter.indiceVisualizacao = varTamanho[0];
                            lvcLista.setAdapter(adapter);
                            lvcLista.setSelection(currentPosition);

                            // Maps the mode to the header suffix: 3 gives the percent difference,
                            // 2 the difference and 1 the value.
                            switch (varTamanho[0]) {
                                case 3:
                                    lblIndicador.setText(String.format("%s (%s)", relatorio.get(auxIndicador).get(0).getIndicador().toUpperCase(), "DIFERENÇA %"));
                                    break;

                                case 2:
                                    lblIndicador.setText(String.format("%s (%s)", relatorio.get(auxIndicador).get(0).getIndicador().toUpperCase(), "DIFERENÇA"));
                                    break;

                                case 1:
                                    lblIndicador.setText(String.format("%s (%s)", relatorio.get(auxIndicador).get(0).getIndicador().toUpperCase(), "VALOR"));
                                    break;

                                default:
                                    lblIndicador.setText(String.format("%s (%s)", relatorio.get(auxIndicador).get(0).getIndicador().toUpperCase(), "VALOR"));
                            }
                        }
                    });

                    lvcLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        // An instance field of this listener, separate from the static one, so the
                        // item-click guard applies per list.
                        long mLastClickTime = 0;

                        @Override
                        public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

                            long currentClickTime = System.currentTimeMillis();
                            // A click that comes within the double-tap timeout of the last
                            // accepted click is ignored.
                            if (currentClickTime - mLastClickTime >= ViewConfiguration.getDoubleTapTimeout()) {
                                onItemDoubleClick(av, v, pos, id);
                                mLastClickTime = currentClickTime;

                                // Only rows whose drilldown text is exactly True send a broadcast.
                                // The action string is the one carregaDrillDownRelatorio is
                                // registered for, and the extras carry the row's own parametro
                                // with the same login and report code.
                                if (relatorio.get(auxIndicador).get(pos).getDrillDown().equals("True")) {
                                    Intent it = new Intent("carregaDrillDownRelatorio");
                                    it.putExtra("parametros", relatorio.get(auxIndicador).get(pos).getParametro());
                                    it.putExtra("loginUsuario", loginUsuario);
                                    it.putExtra("codigoRelatorio", codigoRelatorio);
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(it);
                                }
                            }

                        }

                        public void onItemDoubleClick(AdapterView<?> av, View v, int pos, long id) {
                            // faz nada
                        }
                    });
                } catch (Exception e) {
                    // Any failure while filling the page, such as a null indicator name, swaps the
                    // list for the error label.
                    lblErro.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.INVISIBLE);
                }
            } else {
                lblErro.setVisibility(View.VISIBLE);
                layout.setVisibility(View.INVISIBLE);
            }

            return rootView;
        } //onCreateView
    } //fragment inner class

    /**
     * Every RelatorioActivity instance registers this receiver for the same action, so the
     * broadcast also reaches instances further back in the stack.
     */
    private BroadcastReceiver carregaDrillDownRelatorio = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only a resumed instance reacts, which stops the drill-down from being opened once
            // for each instance in the stack.
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return;
            }

            // Opens another RelatorioActivity for the drilled row, which loads its own indicators
            // and report from these extras.
            Intent itHome = new Intent(RelatorioActivity.this, RelatorioActivity.class);

            // A missing report code in the broadcast becomes -1 here.
            itHome.putExtra("codigoRelatorio", intent.getIntExtra("codigoRelatorio", -1));
            itHome.putExtra("parametros", intent.getStringExtra("parametros"));
            itHome.putExtra("loginUsuario", intent.getStringExtra("loginUsuario"));

            itHome.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            itHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(itHome);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this instance and returns to the previous level, with no
        // enter animation and the platform's slide-out-right exit.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }

        return super.onOptionsItemSelected(item);
    }

}
