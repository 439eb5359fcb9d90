/*
 * Shows a consolidated dashboard report: preparaActivity reads the report code, login and
 * parameter from the launching intent, then carregaIndicadoresDashboard asks WGConnection to run a
 * stored procedure whose result comes back to the retornoIndicadoresDashboard receiver. That
 * receiver turns the JSON rows into DashboardIndicadoresInfo objects and hands them to a one-page
 * ViewPager adapter that builds a DashboardConsolidadoFragment. Separately, a Timer posts to a
 * main-thread Handler every 30 seconds to refresh the last-update label. A local
 * "carregaDrillDown" broadcast opens DashboardDetalheActivity with the received extras.
 * preparaActivity must run before the load, since the load uses pgrAtt and the fields it fills.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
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

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils.UiMobile;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.DashboardIndicadoresInfo;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardConsolidadoFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class DashboardConsolidadoActivity extends AppCompatActivity {
    private User user;
    private Toolbar topBar;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private ProgressBar pgrAtt;
    private TextView lblHora;
    private TextView lblTitulo;
    private TextView lblSubTitulo;

    private TextView lblErro;
    /**
     * Period in milliseconds for the label-refresh Timer, so 30_000 gives one tick every 30
     * seconds after the first, immediate tick.
     */
    public static final Integer TEMPO_TIMER = 30_000;
    private Timer timer;
    /**
     * Created during construction on the main thread, so runnables posted from the Timer's
     * background thread run on the UI thread, where views may be changed.
     */
    final Handler handler = new Handler();
    private boolean varVerificao;

    /**
     * Filled in preparaActivity: the report code defaults to -1 when the extra is absent, and the
     * login may be replaced by the User parcel's login.
     */
    private Integer FcodigoRelatorio;
    private String FloginUsuario;
    private String Fparametro = "";
    private ImageButton btnShare;

    Parcelable state;

    //region Variaveis para clickduplo
    private long mLastClickTime;
    private static final long MIN_CLICK_INTERVAL = 600;
    //endregion

    private boolean indicadoresCarregados = true;
    private ArrayList<DashboardIndicadoresInfo> indicadores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fila_dashboard);
        preparaActivity();

        UiMobile.TranslucentOnBar(this);

        // Writes isfirstrun=true to the private "PREFERENCE" file on every creation; the
        // drill-down receiver writes the same flag before opening the detail screen.
        SharedPreferences pref = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        pref.edit().putBoolean("isfirstrun", true).apply();

        try {
            // Runs after preparaActivity so the query uses the login and report code read from the
            // intent.
            carregaIndicadoresDashboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // iniciaTimer cancels any existing Timer first, so calling it here replaces the one from
        // preparaActivity rather than adding a second; it also re-arms a timer that the home
        // button or back press set to null.
        if (!varVerificao){
            iniciaTimer();
        }
    }


    /**
     * Binds the views and toolbar, copies the intent extras into fields, starts the timer and
     * registers the drill-down receiver, which onDestroy unregisters.
     */
    public void preparaActivity(){
        pgrAtt = findViewById(R.id.pgrAtt);
        lblHora = findViewById(R.id.lblIndicador);
        lblSubTitulo = findViewById(R.id.lblSubTitulo);
        lblErro = findViewById(R.id.lblErro);

        mViewPager = findViewById(R.id.container);
        btnShare= findViewById(R.id.btnShare);

        topBar = findViewById(R.id.top_bar_queue);
        setSupportActionBar(topBar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        Intent intent = getIntent();

        if (intent != null) {
            String nomeRelatorio = intent.getStringExtra("nomeRelatorio");
            FcodigoRelatorio = intent.getIntExtra("codigoRelatorio", -1);
            FloginUsuario = intent.getStringExtra("loginUsuario");
            Fparametro = intent.getStringExtra("parametro");
            user = intent.getParcelableExtra("User");

            topBar.setTitle(nomeRelatorio);

            // A User parcel, when present, takes priority over the plain loginUsuario extra.
            if (user != null)
                FloginUsuario = user.getLogin();

            // Normalised to an empty string so the adapter and fragment never receive a null
            // parameter from a missing extra.
            if (Fparametro == null)
                Fparametro = "";
        }

        iniciaTimer();
        LocalBroadcastManager.getInstance(this).registerReceiver(carregaDrillDown, new IntentFilter("carregaDrillDown"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stops the timer before finishing so no more ticks are posted to the closing activity;
        // the exit uses a slide-out-right animation with no enter animation.
        if(item.getItemId() == android.R.id.home)
        {
            if (timer != null)
                timer.cancel();
            timer = null;
            finish();
            overridePendingTransition(0,android.R.anim.slide_out_right);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the progress bar and starts the asynchronous query; the bar is hidden again only by
     * the response receiver.
     */
    public void carregaIndicadoresDashboard(){
        pgrAtt.setVisibility(View.VISIBLE);

        WGConnection connection = new WGConnection(this);

        try {
            // aspas simples escapadas para o literal SQL
            String login = FloginUsuario == null ? null : FloginUsuario.replace("'", "''");
            // Example: login "d'avila" and report code 7 give exec
            // dbo.s_Retorna_Lista_Indicadores_Mobile 'd''avila', 7; the Integer code is inserted
            // with %s.
            connection.addLines(String.format("exec dbo.s_Retorna_Lista_Indicadores_Mobile '%s', %s", login, FcodigoRelatorio));

            // The response is delivered to retornoIndicadoresDashboard, which unregisters itself
            // through LocalBroadcastManager once it has handled the result.
            connection.setHandle(retornoIndicadoresDashboard, "retornoIndicadoresDashboard");
            connection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // Releases the drill-down receiver and the timer so neither outlives the activity.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(carregaDrillDown);
        if (timer != null)
            timer.cancel();
        timer = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (timer != null)
            timer.cancel();
        timer = null;
    }

    /**
     * Timer.schedule with delay 0 and a period runs at fixed delay: the first tick is immediate,
     * then one roughly every TEMPO_TIMER milliseconds.
     */
    public void iniciaTimer(){
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // post a runnable to the handler
                handler.post(() -> atualizarHora());
            }
        }, 0, TEMPO_TIMER);
    }

    /**
     * Formats the current time to 24-hour HH:mm:ss, so 2:05:09 PM shows "Última atualização:
     * 14:05:09", then reapplies the pager state held in state.
     */
    private void atualizarHora(){
        Date date = new Date();

        SimpleDateFormat formatador = new SimpleDateFormat("HH:mm:ss");
        lblHora.setText("Última atualização: "+formatador.format(date));
        mViewPager.onRestoreInstanceState(state);
    }

    /**
     * Retries the whole load; the error label is visible only after a load that failed or returned
     * no rows.
     */
    public void lblErroClick(View view){
        try {
            carregaIndicadoresDashboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row must have the string keys codigo, indice, indiceaba, nomeindicador, nomecampothr,
     * nomecampoabs, nomecampocomp1abs, nomecampocomp1perc and nomecampocomp1valor plus a boolean
     * grafico; a missing key throws JSONException, which lands in the catch and shows the error
     * label.
     */
    private BroadcastReceiver retornoIndicadoresDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray jsonResponse = Utils.retornaDataSet(intent.getStringExtra("result"));

                // A null or empty dataset takes the else branch and shows the error label instead
                // of the pager.
                if ((jsonResponse != null) && (jsonResponse.length() > 0)) {
                    indicadores = new ArrayList<>();

                    for(int i = 0; i < jsonResponse.length(); i++) {
                        DashboardIndicadoresInfo indicadorInfo = new DashboardIndicadoresInfo();

                        // Every string value is lower-cased before storage, so later lookups by
                        // these field names must use lower case.
                        indicadorInfo.setCodigoIndicador(jsonResponse.getJSONObject(i).getString("codigo").toLowerCase());
                        indicadorInfo.setIndiceIndicador(jsonResponse.getJSONObject(i).getString("indice").toLowerCase());
                        indicadorInfo.setIndiceAba(jsonResponse.getJSONObject(i).getString("indiceaba").toLowerCase());
                        indicadorInfo.setNomeIndicador(jsonResponse.getJSONObject(i).getString("nomeindicador").toLowerCase());

                        indicadorInfo.setNomeThreshold(jsonResponse.getJSONObject(i).getString("nomecampothr").toLowerCase());

                        indicadorInfo.setNomeValor1(jsonResponse.getJSONObject(i).getString("nomecampoabs").toLowerCase());
                        indicadorInfo.setNomeValor2(jsonResponse.getJSONObject(i).getString("nomecampocomp1abs").toLowerCase());
                        indicadorInfo.setNomeValor3(jsonResponse.getJSONObject(i).getString("nomecampocomp1perc").toLowerCase());
                        indicadorInfo.setNomeValor4(jsonResponse.getJSONObject(i).getString("nomecampocomp1valor").toLowerCase());

                        indicadorInfo.setGrafico(jsonResponse.getJSONObject(i).getBoolean("grafico"));

                        indicadores.add(indicadorInfo);

                        indicadoresCarregados = true;
                    }

                    mViewPager.onRestoreInstanceState(state);

                    // A new adapter is built on each successful response, carrying the latest list
                    // together with the activity's current parameter, report code and login.
                    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(),
                            DashboardConsolidadoActivity.this, Fparametro, FcodigoRelatorio, FloginUsuario, indicadores);

                    // Set up the ViewPager with the sections adapter.
                    mViewPager.setAdapter(mSectionsPagerAdapter);
                    mViewPager.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);
                } else {
                    mViewPager.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                mViewPager.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);

                ex.printStackTrace();
            }

            // Placed after the try/catch so the receiver is unregistered on success, on an empty
            // result and on an exception alike; the progress bar is hidden on all three paths as
            // well.
            LocalBroadcastManager.getInstance(DashboardConsolidadoActivity.this).unregisterReceiver(retornoIndicadoresDashboard);

            pgrAtt.setVisibility(View.INVISIBLE);
        }
    };

    //region SectionsPagerAdapter
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The fields shadow the activity's fields of the same names and hold the values passed
         * when the adapter was built.
         */
        ArrayList<DashboardIndicadoresInfo> Findicadores;

        String FloginUsuario;
        Integer FcodigoRelatorio;
        String Fparametro;

        Context Fcontext;

        public SectionsPagerAdapter(FragmentManager fm, Context context, String parametro, Integer codigoRelatorio,
                                    String loginUsuario, ArrayList<DashboardIndicadoresInfo> indicadores){
            super(fm);

            Findicadores = indicadores;
            FloginUsuario = loginUsuario;
            FcodigoRelatorio = codigoRelatorio;
            Fparametro = parametro;
            Fcontext = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Every position gets a fresh fragment built from the same indicator list; with
            // getCount returning 1, only position 0 is ever requested.
            return DashboardConsolidadoFragment.newInstance(Fcontext, Fparametro, FcodigoRelatorio, FloginUsuario, Findicadores);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the ViewPager that existing pages are gone whenever the data set
            // changes, so it recreates the fragment instead of reusing it.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "relatorio";
        }
    }
    //endregion

    //region Drill Down
    private BroadcastReceiver carregaDrillDown = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent atigo) {
            Intent intent = new Intent(DashboardConsolidadoActivity.this, DashboardDetalheActivity.class);

            final int CODIGO_RELATORIO = atigo.getIntExtra("codigoRelatorio", -1);
            final String PARAMETRO = atigo.getStringExtra("parametro");
            final String LOGIN_USUARIO = atigo.getStringExtra("loginUsuario");
            final String VALOR1 = atigo.getStringExtra("valor1");
            final String VALOR2 = atigo.getStringExtra("valor2");

            intent.putExtra("codigoRelatorio", CODIGO_RELATORIO);
            intent.putExtra("parametro", PARAMETRO);
            intent.putExtra("loginUsuario", LOGIN_USUARIO);
            intent.putExtra("valor1", VALOR1);
            intent.putExtra("valor2", VALOR2);

            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            SharedPreferences pref = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
            pref.edit().putBoolean("isfirstrun", true).apply();

            startActivity(intent);
        }
    };
    //endregion

    public void clickCompartilhaTela(View view) {
        //region Checagem do click duplo, para evitar multiploclick
        long currentClickTime = System.currentTimeMillis();
        // mLastClickTime starts at 0, so the first click always passes; e.g. with a 300 ms
        // double-tap timeout, clicks at 1000 and 1200 ms accept only the first, because the
        // timestamp is updated only for accepted clicks.
        long elapsedTime = currentClickTime - mLastClickTime;

        if (elapsedTime < ViewConfiguration.getDoubleTapTimeout())
            return;
        //endregion

        //region DoubleClick
        onItemDoubleClick();
        //endregion

        mLastClickTime = currentClickTime;

        // esconde o botão para que não apareça na captura
        btnShare.setVisibility(View.GONE);

        // The finally block brings the share button back even if the screen capture throws.
        try {
            Utils.capturaTela(view);
        } finally{
            btnShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty hook called once for each accepted share click.
     */
    public void onItemDoubleClick() {}
}
