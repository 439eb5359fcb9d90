/*
 * Shows a report as swipeable pages, one per entry of a list loaded from the server. onResume
 * calls carregaLista, which sends a stored-procedure call through WGConnection and names
 * retornoLista as the handler. That receiver parses the returned rows into lista and calls
 * preparaRelatorioTotal, which builds a SectionsPagerAdapter over the same list, binds it to the
 * ViewPager and fills the title labels. The intent extras read in preparaActivity (report code,
 * login, parameter, optional subtitle) feed both the query and every page fragment, so
 * preparaActivity must run before any load. When the page changes, listaClick rewrites the toolbar
 * from the selected list entry.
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
import com.solvilia.workmedia.model.entity.DashboardListaInfoMensagem;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardFragmentMensagem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardActivityMensagem extends AppCompatActivity  {
    /*
    ///////////////////////////////////////DECLARAÇÃO DE VARIÁVEIS//////////////////////////////////
     */
    /*
    ////////////////////////////////////Componentes - Layout////////////////////////////////////////
     */
    private LineChart chtDashboard;
    private TextView lblTitulo;
    private TextView lblSubTitulo;
    private TextView lblHora;
    private TextView lblVisao;
    private TextView lblErro;
    private TextView lblAgrupamentoGrafico;
    private ImageButton btnShare;
    private ProgressBar pgrAtt;
    /**
     * Rebuilt after every successful load; it is still null until the first reply has been
     * handled.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private Toolbar top_bar;
    /*
    //////////////////////////////Variáveis de Preenchimento - Gerais////////////////////////////////
     */
    private Integer FcodigoRelatorio;
    /**
     * Always taken from the first list entry when a load is shown.
     */
    private String FTitulo;
    /**
     * An intent extra "subTitulo" fills this first and then wins, because a load copies the first
     * entry's subtitle only while this is still null.
     */
    private String FSubTitulo;
    /**
     * Sent to both stored procedures and handed to each page fragment through the adapter.
     */
    private String FloginUsuario;
    /*
    //////////////////////////////Variáveis de Preenchimento - Gráficos//////////////////////////////
     */
    private ArrayList<DashboardListaInfoMensagem> lista;
    /**
     * Raw "parametro" intent extra, passed unchanged to the adapter and from there to each
     * fragment.
     */
    private String mParametro;
    /**
     * Stays 1 in this class and is handed to every fragment through the adapter.
     */
    private Integer mIndiceVisao = 1;
    /**
     * Time of the last accepted share click in milliseconds; it starts at 0, so the first click
     * always passes the interval check.
     */
    private long mLastClickTime;
    // The minimum interval in millisconds that allowed between clicks.
    private static final long MIN_CLICK_INTERVAL = 600; //in millis
    /*
    ///////////////////////////////////////////Eventos//////////////////////////////////////////////
     */

    /*Retornos*/
    private BroadcastReceiver retornoIndicadoresDashboard = new BroadcastReceiver() {
        // Handles the reply to carregaIndicadoresDashboard. It does not rebuild lista from the
        // rows: the rows only decide between showing the pages and showing the error label, and
        // the pages come from whatever lista already holds. The loop reads "indiceaba" from each
        // row, and getString throws JSONException when that key is missing, which sends control to
        // the catch branch and the error label.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String result = intent.getStringExtra("result");

                JSONArray ResponseArray = Utils.retornaDataSet(result);
                if (ResponseArray != null && ResponseArray.length() > 0) {

                    for (int i = 0; i < ResponseArray.length(); i++) {
                        JSONObject Aux = ResponseArray.getJSONObject(i);
                        String titulo = Aux.getString("indiceaba");
                    }

                    //Preencho Lista();
                    if(lista.size() <= 0){
                        // A placeholder with "1" in every field makes lista.get(0) below valid and
                        // gives the pager one page.
                        DashboardListaInfoMensagem x = new DashboardListaInfoMensagem();
                        x.setCodigo("1");
                        x.setTitulo("1");
                        x.setSubTitulo("1");
                        lista.add(x);
                    }

                    //Amarro o Adpadter a lista do PageView
                    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), DashboardActivityMensagem.this, mParametro, FcodigoRelatorio, FloginUsuario, mIndiceVisao,lista);

                    //Amarro id do painel de fragment
                    mViewPager.setAdapter(mSectionsPagerAdapter);

                    //Monto o Titulo
                    FTitulo = lista.get(0).getTitulo();

                    //Monto o Subtitulo
                    if (FSubTitulo == null) {
                        // Runs only when no subtitle came from the intent. This path writes title
                        // and subtitle into the toolbar, whereas preparaRelatorioTotal writes them
                        // into lblTitulo and lblSubTitulo.
                        FSubTitulo = lista.get(0).getSubTitulo();
                    }

                    //Titulo
                    top_bar.setTitle(FTitulo.toUpperCase());

                    //SubTitulo
                    top_bar.setSubtitle(FSubTitulo.toUpperCase());

                    /*
                    Volta visibilidade da tela
                     */
                    mViewPager.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);
                    pgrAtt.setVisibility(ProgressBar.INVISIBLE);

                } else {
                    /*
                    Verifica se é para esconder ou não o grafico
                     */
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                /*
                Verifica se é para esconder ou não o grafico
                 */
                mViewPager.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
            // Runs after success, an empty reply and an exception alike, so the receiver handles
            // one reply per registration. The progress bar is also hidden on every path, including
            // the else branch above, which leaves it shown.
            LocalBroadcastManager.getInstance(DashboardActivityMensagem.this).unregisterReceiver(retornoIndicadoresDashboard);
            pgrAtt.setVisibility(ProgressBar.INVISIBLE);
        }
    };

    /**
     * Handles the reply to carregaList: each row's titulo, subtitulo and codigo are lowercased
     * into a fresh lista, giving exactly one entry per row. A missing key makes getString throw
     * and lands in the catch branch, which shows the error label and stops the spinner.
     */
    private BroadcastReceiver retornoLista = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                String result = intent.getStringExtra("result");

                JSONArray ResponseArray = Utils.retornaDataSet(result);
                if (ResponseArray != null && ResponseArray.length() > 0) {
                    // A new list rather than a cleared one, so the adapter from the previous load
                    // keeps its own reference until preparaRelatorioTotal replaces it.
                    lista = new ArrayList<>();
                    for (int i = 0; i < ResponseArray.length(); i++) {
                        DashboardListaInfoMensagem x = new DashboardListaInfoMensagem();
                        // Stored lowercased and uppercased again wherever it is shown, e.g.
                        // "Vendas" is stored as "vendas" and displayed as "VENDAS".
                        x.setTitulo(((JSONObject) ResponseArray.getJSONObject(i)).getString("titulo").toLowerCase());
                        x.setSubTitulo(((JSONObject) ResponseArray.getJSONObject(i)).getString("subtitulo").toLowerCase());
                        x.setCodigo(((JSONObject) ResponseArray.getJSONObject(i)).getString("codigo").toLowerCase());
                        lista.add(x);
                    }

                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.GONE);

                    preparaRelatorioTotal();

                } else {
                    /*
                    Verifica se é para esconder ou não o grafico
                     */
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                    pgrAtt.setVisibility(ProgressBar.INVISIBLE);
                }
            } catch (Exception e) {
                /*
                Verifica se é para esconder ou não o grafico
                 */
                mViewPager.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                pgrAtt.setVisibility(ProgressBar.INVISIBLE);
                e.printStackTrace();
            }
            // Removed after every reply; onDestroy removes it again for the case where no reply
            // arrived.
            LocalBroadcastManager.getInstance(DashboardActivityMensagem.this).unregisterReceiver(retornoLista);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard_generico);

        /*
        Monta os componentes da Activity
         */
        preparaActivity();

        /*
        Atualiza toolbar
         */
        setSupportActionBar(top_bar);
        // top_bar is assigned in preparaActivity, so that call must come before
        // setSupportActionBar.
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true); // set a custom icon for the default home button
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
    }

    //region << ************** (Events) ************** >>

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                /*
                Closing activity
                 */
                this.finish();
                // After finish, 0 gives the screen below no enter animation while slide_out_right
                // animates this one away.
                overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void telaFiltro(View view) {

    }

    /**
     * Keeps the toolbar in step with the pager. Positions come from the adapter, whose count is
     * the size of the list it was built with, and lista is read at the same index.
     */
    public class listaClick implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
            // recreate its page fragments on every selection.
            mSectionsPagerAdapter.notifyDataSetChanged();
            top_bar.setTitle(lista.get(position).getTitulo().toUpperCase());
            top_bar.setSubtitle(lista.get(position).getSubTitulo().toUpperCase());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public void onItemDoubleClick() {

    }

    //endregion

    //region << ************** (Controles) ************** >>

    private void atualizarHora() {
        Date date = new Date();
        // 24-hour clock, e.g. 14:05:09, in the device's default locale and time zone.
        String strDateFormat = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
        String formattedDate = sdf.format(date);
        lblHora.setText(formattedDate);
    }

    public void preparaActivity() {

        pgrAtt = (ProgressBar) findViewById(R.id.pgrAtt);

        /*
        Amarração de Componentes
         */
        lblTitulo = (TextView) findViewById(R.id.lblTitulo);
        lblSubTitulo = (TextView) findViewById(R.id.lblSubTitulo);
        lblHora = (TextView) findViewById(R.id.labelHora);
        lblVisao = (TextView) findViewById(R.id.lblVisao);
        lblErro = (TextView) findViewById(R.id.lblErro);
        mViewPager = (ViewPager) findViewById(R.id.container);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        top_bar = (Toolbar) findViewById(R.id.top_bar);

        // Attached to the pager rather than to an adapter, so it survives each adapter
        // replacement.
        mViewPager.addOnPageChangeListener(new listaClick());

        /*
        Inicia variavel de intenção
         */
        Intent it = getIntent();
        if (it != null) {

            /*
            Preenche variaveis do Extra
             */
            FcodigoRelatorio = it.getIntExtra("codigoRelatorio", -1);
            // getIntExtra above falls back to -1 when "codigoRelatorio" is absent, and that -1 is
            // sent to the server as the report code; the string extras stay null when absent.
            FloginUsuario = it.getStringExtra("loginUsuario");
            mParametro = it.getStringExtra("parametro");
            if (it.hasExtra("subTitulo"))
            {
                FSubTitulo = it.getStringExtra("subTitulo");
            }
        }
    }

    /**
     * Starts the indicator query whose reply goes to retornoIndicadoresDashboard. If building or
     * sending the query throws, the exception is only printed and the spinner stays visible.
     */
    public void carregaIndicadoresDashboard() {

        pgrAtt.setVisibility(ProgressBar.VISIBLE);

        WGConnection WGJson = new WGConnection(this);

        try {
            // A missing login reaches %s as null and is written as the text null, so for report 5
            // the call reads exec ... 'null', 5.
            String Squery = "exec dbo.s_Retorna_Lista_Indicadores_Mobile_V2 '%s', %s";

            // Aspas simples do login são duplicadas para não quebrar a string SQL
            WGJson.addLines(String.format(Squery
                    ,FloginUsuario == null ? null : FloginUsuario.replace("'", "''")
                    ,FcodigoRelatorio));

            WGJson.setHandle(retornoIndicadoresDashboard,"retornoIndicadoresDashboard");

            WGJson.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds lista to a new adapter and shows the first entry's title and subtitle in the labels.
     * Expects lista to be non-null; an empty list gets one placeholder page so that index 0
     * exists.
     */
    public void preparaRelatorioTotal()
    {
        //Preencho Lista();
        if(lista.size() <= 0){
            DashboardListaInfoMensagem x = new DashboardListaInfoMensagem();
            x.setCodigo("1");
            x.setTitulo("1");
            x.setSubTitulo("1");
            lista.add(x);
        }

        //Amarro o Adpadter a lista do PageView
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), DashboardActivityMensagem.this, mParametro, FcodigoRelatorio, FloginUsuario, mIndiceVisao,lista);

        //Amarro id do painel de fragment
        mViewPager.setAdapter(mSectionsPagerAdapter);

        //Monto o Titulo
        FTitulo = lista.get(0).getTitulo();

        //Monto o Subtitulo
        if (FSubTitulo == null) {
            FSubTitulo = lista.get(0).getSubTitulo();
        }

        //Titulo
        lblTitulo.setText(FTitulo.toUpperCase());

        //SubTitulo
        lblSubTitulo.setText(FSubTitulo.toUpperCase());

        /*
        Volta visibilidade da tela
         */
        mViewPager.setVisibility(View.VISIBLE);
        lblErro.setVisibility(View.GONE);
        pgrAtt.setVisibility(ProgressBar.INVISIBLE);
    }

    /**
     * Retry entry point: repeats the list load, passing retornoLista to setHandle again.
     */
    public void lblErroClick(View view) {
        try {
            carregaLista();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The spinner goes on first. The reply is handled later by retornoLista; only errors thrown
     * while building or sending the query are handled here.
     */
    public void carregaLista() {

        pgrAtt.setVisibility(ProgressBar.VISIBLE);

        WGConnection WGJson = new WGConnection(this);

        try {
            String Squery = "exec dbo.s_Retorna_Lista_Inferior '%s', %s";

            // Aspas simples do login são duplicadas para não quebrar a string SQL
            WGJson.addLines(String.format(Squery
                    ,FloginUsuario == null ? null : FloginUsuario.replace("'", "''")
                    ,FcodigoRelatorio));

            WGJson.setHandle(retornoLista,"retornoLista");

            WGJson.OpenQuery();

        } catch (Exception e) {
            // A failure here shows the same error state as an empty or unreadable reply.
            mViewPager.setVisibility(View.GONE);
            lblErro.setVisibility(View.VISIBLE);
            pgrAtt.setVisibility(ProgressBar.INVISIBLE);
            e.printStackTrace();
        }
    }

    /*
    Tira foto da tela, e compartilha com o aplicativo desejado
     */
    public void clickCompartilhaTela(View v)
    {

        // Drops clicks that arrive sooner than the platform double-tap timeout after the last
        // accepted one; MIN_CLICK_INTERVAL takes no part. With a 300 ms timeout, an accepted click
        // at 10000 followed by one at 10200 gives 200 and is ignored, while one at 10350 gives 350
        // and runs. Rejected clicks leave mLastClickTime unchanged, so they do not push the window
        // forward.
        long currentClickTime= System.currentTimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;

        if(elapsedTime >= ViewConfiguration.getDoubleTapTimeout()){
            onItemDoubleClick();

            // record the last clicked time
            mLastClickTime = currentClickTime;
            // The share button is hidden only while Utils.capturaTela runs; the finally block
            // shows it again even when that call throws.
            btnShare.setVisibility(View.GONE);
            try
            {
                Utils.capturaTela(v);
            }
            finally {

                btnShare.setVisibility(View.VISIBLE);
            }
        }
    }
    //endregion


    /*
    Lista de Fragments que será prenchida na inicialização deste aplicativo
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds the list passed in by reference. getCount reports its size, and every fragment
         * receives the whole list together with its own position.
         */
        ArrayList<DashboardListaInfoMensagem> Flista;
        Integer FindiceVisao;
        String FloginUsuario;
        Integer FcodigoRelatorio;
        String Fparametro;
        Context Fcontext;

        public SectionsPagerAdapter(FragmentManager fm, Context context, String parametro, Integer codigoRelatorio, String loginUsuario, Integer indiceVisao, ArrayList<DashboardListaInfoMensagem> lista) {
            super(fm);
            Flista = lista;
            FindiceVisao = indiceVisao;
            FloginUsuario = loginUsuario;
            FcodigoRelatorio = codigoRelatorio;
            Fparametro = parametro;
            Fcontext = context;
        }

        @Override
        public Fragment getItem(int position) {
            return DashboardFragmentMensagem.newInstance(position, Fcontext, Fparametro, FcodigoRelatorio, FloginUsuario, FindiceVisao,Flista);
        }

        @Override
        public int getCount() {
            // Show total pages.
            return Flista.size();
        }

        /**
         * POSITION_NONE tells the pager that no existing fragment is still valid, so every
         * notifyDataSetChanged destroys the pages and rebuilds them through getItem.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "relatorio";
        }

    }

    /*
    Assim que iniciado, carrega a lista de relatórios e atualiza a hora
     */
    @Override
    protected void onResume() {
        super.onResume();

        /*
        Atualiza os broadCast que o Dashboard intercepta
         */
        try {
            // Runs on every resume, not only the first, so returning to this screen reloads the
            // list and rebuilds the adapter.
            carregaLista();
        } catch (Exception e) {
            e.printStackTrace();
        }
        atualizarHora();
    }

    @Override
    protected void onDestroy() {
        // Covers leaving before the list reply arrives. LocalBroadcastManager ignores a receiver
        // that is not registered, so this also works after the receiver has removed itself.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(retornoLista);
        super.onDestroy();
    }
}
