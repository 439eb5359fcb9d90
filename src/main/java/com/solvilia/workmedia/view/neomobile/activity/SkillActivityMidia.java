/*
 * Shows a list of report rows for one user and report code, reloading it from the web gateway at
 * once and then every TEMPO_TIMER milliseconds while the screen is in the foreground. onCreate
 * takes codigoRelatorio and registro from the intent extras. preparaActivity then binds the views
 * and, if a stored login is found, calls carregaSkill, which sends a stored-procedure query and
 * names retornoSkill as its reply handler. retornoSkill turns the JSON reply into SkillInfoMidia
 * rows for the list, or shows the error panel; tapping that panel or an atualizaLogin broadcast
 * repeats the query. Tapping a row opens the generic dashboard for that row's report code.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.SkillAdapterMidia;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.InfoLogin;
import com.solvilia.workmedia.model.entity.SkillInfoMidia;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCredentials;
import com.solvilia.workmedia.view.workmedia.activity.LoginScreenActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class SkillActivityMidia extends AppCompatActivity {
    public static final Integer TEMPO_TIMER = 30000; // Constante de 'tempo' utilizado para atualização da lista de Skill´s retornada
    /**
     * Time of the last accepted share click in epoch milliseconds; starting at 0 means the first
     * click always passes the debounce check.
     */
    private long mLastClickTime;
    /**
     * Only while this is false does onResume start the refresh timer.
     */
    private boolean varVerificao;
    /**
     * Gates row taps: set true in onResume and false once a dashboard is opened, so further taps
     * are ignored until the activity resumes again.
     */
    private boolean varClick;

    private DBContext dbContext;
    private InfoLogin infoLogin;
    private User registro;

    private ConstraintLayout lblErro;
    private ProgressBar pgrAtt;
    private ImageButton btnShare;
    private Toolbar top_bar;
    private TextView lblHour;
    private Timer timer;
    /**
     * Created with the activity on the main thread, so work the timer posts through it runs on the
     * UI thread, where the views may be touched.
     */
    final Handler h = new Handler();

    private Integer codigoRelatorio;
    private boolean b = true; 

    private ArrayList<SkillInfoMidia> consulta;
    private ListView lvcLista;

    private static final int CODIGO_DASHGENERICO = 8;
    private boolean flagSkillDashGenerico = false;
    /**
     * Reply handler for carregaSkill; it unregisters itself after every reply, and carregaSkill
     * hands it to the connection again on each query.
     */
    private BroadcastReceiver retornoSkill = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try {
                // Any failure while reading a row, such as a missing key or a wrong type, falls to
                // the catch below and shows the error panel instead of a partial list.
                JSONArray retorno = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (retorno != null && retorno.length() > 0) {
                    // A fresh list replaces the old one, so consulta always matches the adapter
                    // whose positions row clicks index into.
                    consulta = new ArrayList<>();
                    for (int k = 0; k < retorno.length(); k++) {
                        SkillInfoMidia linha = new SkillInfoMidia();
                        linha.setNome(retorno.getJSONObject(k).getString("nome"));
                        linha.setThrFila(retorno.getJSONObject(k).getString("thrfila"));
                        linha.setFilaTotal(retorno.getJSONObject(k).getString("filatotal"));
                        linha.setCodigo(retorno.getJSONObject(k).getInt("crelatoriodrilldown"));
                        linha.setTipo(retorno.getJSONObject(k).getInt("tiporelatoriodrilldown"));
                        linha.setUrl(retorno.getJSONObject(k).getString("url"));
                        linha.setSize(1);

                        consulta.add(linha);
                    }
                    top_bar.setTitle("Canais Alternativos");
                    SkillAdapterMidia adapter = new SkillAdapterMidia(context, consulta);
                    adapter.notifyDataSetChanged();
                    lvcLista.setAdapter(adapter);
                    lvcLista.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);
                } else {
                    // An empty or missing dataset hides the list and shows the tappable error
                    // panel.
                    lvcLista.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                lvcLista.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                ex.printStackTrace();
            }
            // Runs on success, empty result and error alike, so the progress bar shown by
            // carregaSkill is always hidden again.
            LocalBroadcastManager.getInstance(SkillActivityMidia.this).unregisterReceiver(this);
            pgrAtt.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Reloads the list when another part of the app broadcasts atualizaLogin, but only if the
     * re-read login is filled in.
     */
    private BroadcastReceiver atualizaLogin = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            infoLogin = InfoLogin.getInstance();
            dbContext.GetLogin();
            if (infoLogin.loginPreenchido()) {
                try {
                    carregaSkill();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_skill);
        com.solvilia.workmedia.lib.Utils.UiMobile.TranslucentOnBar(this);


        // codigoRelatorio selects the report, and registro supplies the login used in the query
        // and passed on to the dashboards.
        if(this.getIntent().getExtras() != null) {
            codigoRelatorio = this.getIntent().getExtras().getInt("codigoRelatorio");
            registro = this.getIntent().getExtras().getParcelable("registro");
        }

        // Must run before the listener below, because it is what binds lblErro.
        preparaActivity();

        // Tapping the error panel retries the query by hand.
        lblErro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    carregaSkill();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.top_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering retornoSkill here does no harm if it already removed itself, because
        // LocalBroadcastManager ignores receivers it does not hold.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(atualizaLogin);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(retornoSkill);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the periodic refresh on every return to the foreground and re-enables row taps
        // blocked by an earlier dashboard launch.
        if (!varVerificao) {
            iniciaTimer();
            varClick = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the timer and dropping posted runnables keeps the query from running while the
        // screen is hidden; onResume builds a new Timer, because a cancelled one cannot schedule
        // again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        h.removeCallbacksAndMessages(null);
    }

    public void preparaActivity() {
        pgrAtt = (ProgressBar) findViewById(R.id.pgrAtt);
        lvcLista = (ListView) findViewById(R.id.lvcLista);
        lblErro = (ConstraintLayout) findViewById(R.id.lblErro);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        top_bar = (Toolbar) findViewById(R.id.top_bar);
        lblHour = (TextView) findViewById(R.id.lblIndicador);

        lvcLista.setOnItemClickListener(new ListClickHandler());
        // Registered here and removed only in onDestroy, so login updates are heard even while the
        // activity is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(atualizaLogin, new IntentFilter("atualizaLogin"));

        dbContext = new DBContext(this);
        infoLogin = InfoLogin.getInstance();
        dbContext.GetLogin();
        // With no stored login, the gateway credentials are reset instead of querying.
        if (infoLogin.loginPreenchido()) {
            try {
                carregaSkill();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            (new WGCredentials()).reset();
        }
    }

    public void carregaSkill() {
        pgrAtt.setVisibility(View.VISIBLE);
        WGConnection conn = new WGConnection(this);
        try {
            // Builds one SQL text with the login quoted after literalSql, the report code unquoted
            // and an empty string literal as the third argument; for example, login ab'c and code
            // 5 give exec dbo.s_Retorna_Relatorio_Total 'ab''c', 5, ''.
            conn.addLines(String.format("exec dbo.s_Retorna_Relatorio_Total '%s', %s, %s", literalSql(registro.getLogin()), codigoRelatorio, "''"));
            conn.setHandle(retornoSkill, "retornoSkill");
            conn.OpenQuery();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal; null stays null.
     */
    private static String literalSql(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    public class ListClickHandler implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes consulta directly, because the adapter was built from that same
            // list.
            if (varClick) {
                exibeActivityDashbordGenerico(position);
            }
        }
    }

    public void exibeActivityRegistro(Boolean x){

        Intent intent = new Intent(this, LoginScreenActivity.class);
        intent.putExtra("autenticado", x);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void exibeActivityDashbordGenerico(Integer linha) {
        Intent i = new Intent(this, DashboardActivityGenerico.class);
        i.putExtra("loginUsuario", registro.getLogin());
        i.putExtra("codigoRelatorio", consulta.get(linha).getCodigo());
        i.putExtra("parametro", "");
        // Blocks further taps until onResume, so a quick double tap cannot start the dashboard
        // twice.
        varClick = false;

        SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before the dashboard starts.
        prefs.edit().putBoolean("isfirstrun", true).commit();

        startActivity(i);
    }

    /**
     * Route to the consolidated dashboard that also passes the whole registro parcelable; like the
     * generic route, it blocks taps until onResume.
     */
    public void exibeActivityDashbordSimplesV2(Integer linha) {
        Intent i = new Intent(this, DashboardConsolidadoActivity.class);
        i.putExtra("codigoRelatorio", consulta.get(linha).getCodigo());
        i.putExtra("loginUsuario", registro.getLogin());
        i.putExtra("registro", registro);
        varClick = false;
        startActivity(i);
    }

    public void iniciaTimer() {
        timer = new Timer();
        // A delay of 0 fires the first refresh at once, then every 30000 ms on the timer's
        // background thread; each run only posts to h, so the query and the label update happen on
        // the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            carregaSkill();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The time label is stamped when the query is sent, not when its reply
                        // arrives.
                        atualizaHora();
                    }
                });
            }
        },0, TEMPO_TIMER);
    }

    public void atualizaHora() {
        Date data = new Date();
        // Uses a 24-hour clock in the device's default time zone, giving text such as 14:05:09.
        SimpleDateFormat dtFormat = new SimpleDateFormat("HH:mm:ss");
        String dataHora = dtFormat.format(data);
        lblHour.setText("Última atualização: " + dataHora);
    }

    public void clickCompartilhaTela(View view) {
        long currentClickTime = System.currentTimeMillis();
        // Ignores clicks that come sooner than the system double-tap timeout after the last
        // accepted one.
        if (currentClickTime - mLastClickTime >= ViewConfiguration.getDoubleTapTimeout()) {
            mLastClickTime = currentClickTime;
            // Hidden so the share button is left out of the captured screen; the finally block
            // restores it even if the capture throws.
            btnShare.setVisibility(View.GONE);
            try {
                Utils.capturaTela(view);
            } finally {
                btnShare.setVisibility(View.VISIBLE);
            }
        }
    }

    public void finalizaTela(View view) {
        this.finish();
    }

    @Override public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            // Replaces the default exit animation with a slide to the right; the item is still
            // passed on to super.
            this.overridePendingTransition(0, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void lblIndicadorClick(View view) {
    }
}
