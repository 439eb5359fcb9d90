/*
 * Shows a list of queue indicators for one report code and reloads it every TEMPO_TIMER
 * milliseconds while the screen is in the foreground. onCreate reads the report code and user, and
 * preparaActivity binds views, registers the login-update receiver and runs the first load.
 * onResume starts a Timer whose task posts carregaSkill and a clock update to the main thread, and
 * onPause and onDestroy cancel it. Each response reaches retornoSkill, which either rebuilds the
 * list adapter or shows an error label that retries when tapped. Tapping an item opens a detail or
 * consolidated dashboard, depending on whether the item carries a parametrodetalhe value.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.SkillAdapter;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.InfoLogin;
import com.solvilia.workmedia.model.entity.SkillInfo;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCredentials;
import com.solvilia.workmedia.view.workmedia.activity.LoginScreenActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class SkillActivity extends AppCompatActivity {
    /**
     * Refresh period in milliseconds, 30 seconds, used as the timer's repeat interval.
     */
    public static final Integer TEMPO_TIMER = 30000;
    private ListView lvcLista;
    private ArrayList<SkillInfo> consulta;
    private LinearLayout topBar;
    /**
     * Weak reference to the same Timer as timerAtivo, used only to schedule the task. Cancelling
     * always goes through timerAtivo.
     */
    private WeakReference<Timer> timer;
    private Timer timerAtivo;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * timer thread run on the UI thread and can touch views.
     */
    final Handler handler = new Handler();
    private TextView lblHora;
    private ProgressBar pgrAtt;
    private boolean b = true;
    private boolean varVerificao;
    /**
     * Gates list taps. onResume sets it true, and opening the consolidated dashboard sets it false
     * until the next resume.
     */
    private boolean varClick;
    private ConstraintLayout lblErro;
    private Integer codigoRelatorio;
    private DBContext dbContext;
    private InfoLogin infoLogin;
    private User user;
    private ImageButton btnShare;
    private long mLastClickTime;
    private Toolbar top_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill);

        // Read before preparaActivity because that method dereferences user. getInt gives 0 when
        // codigoRelatorio is absent.
        if (getIntent().getExtras() != null) {
            codigoRelatorio = getIntent().getExtras().getInt("codigoRelatorio");
            user = (User) getIntent().getExtras().getParcelable("User");
        }
        //para que a barra de status reste translucida
        com.solvilia.workmedia.lib.Utils.UiMobile.TranslucentOnBar(this);

        preparaActivity();
        lblErro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    carregaSkill();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The toolbar becomes the action bar. Its home arrow is handled in onOptionsItemSelected.
        setSupportActionBar((Toolbar) findViewById(R.id.top_bar));
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        timer = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelaTimer();
        timer = null;
        // LocalBroadcastManager ignores unregistering a receiver it does not hold, so this works
        // even after retornoSkill has already removed itself.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(atualizaLogin);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(retornoSkill);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops periodic reloads while the screen is hidden. onResume schedules them again with an
        // immediate first run.
        cancelaTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the refresh and re-enables item taps on each return to the foreground,
        // including after the consolidated dashboard turned taps off.
        if (!varVerificao) {
            iniciaTimer();
            varClick = true;
        }
    }

    public void preparaActivity() {
        pgrAtt = findViewById(R.id.pgrAtt);
        lblHora = findViewById(R.id.lblIndicador);
        lvcLista = findViewById(R.id.lvcLista);
        lblErro = findViewById(R.id.lblErro);
        btnShare = findViewById(R.id.btnShare);
        top_bar = findViewById(R.id.top_bar);

        lvcLista.setOnItemClickListener(new ListClickHandler());

        // Stays registered until onDestroy, so login updates are handled for the whole lifetime of
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(atualizaLogin, new IntentFilter("atualizaLogin"));
        dbContext = new DBContext(this);
        infoLogin = InfoLogin.getInstance();
        dbContext.GetLogin();

        // With a login, the report loads. Without one, the stored credentials are reset and the
        // login screen opens.
        if (user.getLogin() != null) {
            try {
                carregaSkill();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new WGCredentials().reset();
            exibeActivityRegistro(false);
        }
    }

    // Duplica aspas simples para uso seguro em literal SQL
    private static String escapaSql(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    public void carregaSkill() {
        pgrAtt.setVisibility(View.VISIBLE);

        WGConnection ogConn = new WGConnection(this);
        try {
            // For login ana and code 5 this sends exec dbo.s_Retorna_Relatorio_Total 'ana', 5, ''.
            // The code goes in unquoted, and the third argument is always an empty string literal.
            ogConn.addLines(String.format("exec dbo.s_Retorna_Relatorio_Total '%s', %s, %s", escapaSql(user.getLogin()), codigoRelatorio, "''"));
            // The receiver is handed over on every call because retornoSkill unregisters itself
            // after each response.
            ogConn.setHandle(retornoSkill, "retornoSkill");
            ogConn.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above the login screen if it is already in
     * the back stack.
     */
    public void exibeActivityRegistro(Boolean autenticado) {
        Intent intent = new Intent(this, LoginScreenActivity.class);
        intent.putExtra("autenticado", autenticado);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        timer = null;
        startActivity(intent);
    }

    public void exibeActivityDashbordFila(Integer position) {
        Intent intent = new Intent(this, DashboardConsolidadoActivity.class);
        // position indexes consulta, which is the same list the current adapter was built from in
        // retornoSkill.
        intent.putExtra("nomeRelatorio", consulta.get(position).getNome());
        intent.putExtra("codigoRelatorio", consulta.get(position).getCodigo());
        intent.putExtra("loginUsuario", infoLogin.getLogin());
        intent.putExtra("User", user);
        timer = null;
        varClick = false;
        startActivity(intent);
    }

    private void exibeActivityDashboardDetalhe(Integer position) {
        Intent intent = new Intent(this, DashboardDetalheActivity.class);
        // The report code is parsed as an integer from what Utils.GetStrEsquerda returns for the
        // parameter with "," as separator. A non-numeric result throws NumberFormatException
        // before the activity starts.
        intent.putExtra("codigoRelatorio",Integer.parseInt(Utils.GetStrEsquerda(consulta.get(position).getParametro(), ",")));
        intent.putExtra("parametro",consulta.get(position).getParametro());
        intent.putExtra("loginUsuario",user.getLogin());
        intent.putExtra("valor1",consulta.get(position).getValor2());
        intent.putExtra("valor2",consulta.get(position).getValor1());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SharedPreferences appPreferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);//Escreve dentro do arquivo preference
        // commit writes the flag synchronously, so it is stored before the next activity starts.
        appPreferences.edit().putBoolean("isfirstrun", true).commit();
        startActivity(intent);
    }

    /**
     * Nulling the field after cancel lets onPause, onDestroy and iniciaTimer call this repeatedly
     * without effect.
     */
    private void cancelaTimer() {
        if (timerAtivo != null) {
            timerAtivo.cancel();
            timerAtivo = null;
        }
    }

    public void iniciaTimer() {
        // Cancelling first means repeated resumes never leave two timers firing.
        cancelaTimer();
        timerAtivo = new Timer();
        timer = new WeakReference<>(timerAtivo);

        // A zero delay runs the first reload at once, then every TEMPO_TIMER ms. TimerTask.run
        // executes on the timer thread, hence the post to handler.
        timer.get().schedule(new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            carregaSkill();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs right after the query is sent, so the label shows when the request
                        // went out, not when its answer arrived.
                        atualizaHora();
                    }
                });
            }
        }, 0, TEMPO_TIMER);
    }

    public void atualizaHora() {
        Date date = new Date();
        // 24-hour pattern, for example 14:05:09.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        lblHora.setText("Última atualização: " + sdf.format(date));
    }

    private BroadcastReceiver retornoSkill = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));

                // A null or empty result hides the list and shows the error label, whose tap
                // handler retries carregaSkill.
                if (result != null && result.length() > 0) {
                    consulta = new ArrayList<>();
                    int nCont;

                    for (int i = 0; i < result.length(); i++) {
                        SkillInfo o = new SkillInfo();
                        o.setNome(result.getJSONObject(i).getString("nome"));
                        o.setFilaTotal(result.getJSONObject(i).getString("filatotal"));
                        o.setCodigo(result.getJSONObject(i).getInt("tipo"));
                        o.setUrl(result.getJSONObject(i).getString("url"));
                        o.setCodigo(result.getJSONObject(i).getInt("tipo"));

                        if(result.getJSONObject(i).has("parametrodetalhe")) {
                            o.setParametro(result.getJSONObject(i).getString("parametrodetalhe"));
                        }

                        if(result.getJSONObject(i).has("valor1")) {
                            o.setValor1(result.getJSONObject(i).getString("valor1"));
                        }

                        if(result.getJSONObject(i).has("valor2")) {
                            o.setValor2(result.getJSONObject(i).getString("valor2"));
                        }

                        // nCont counts the indicator groups found, and setSize receives the
                        // running total. A row with nomeindicador4, nomeindicador2 and filatotal
                        // ends with size 3.
                        nCont = 0;
                        if (result.getJSONObject(i).has("nomeindicador4")) {
                            o.setNomeindicador4(result.getJSONObject(i).getString("nomeindicador4"));
                            o.setIndicador4(result.getJSONObject(i).getString("filatotal4"));
                            o.setThrFila4(result.getJSONObject(i).getString("thrfila4"));

                            nCont+=1;
                            o.setSize(nCont);
                        }

                        if (result.getJSONObject(i).has("nomeindicador3")) {
                            o.setNomeindicador3(result.getJSONObject(i).getString("nomeindicador3"));
                            o.setIndicador3(result.getJSONObject(i).getString("filatotal3"));
                            o.setThrFila3(result.getJSONObject(i).getString("thrfila3"));

                            nCont+=1;
                            o.setSize(nCont);
                        }

                        if (result.getJSONObject(i).has("nomeindicador2")) {
                            o.setNomeindicador2(result.getJSONObject(i).getString("nomeindicador2"));
                            o.setIndicador2(result.getJSONObject(i).getString("filatotal2"));
                            o.setThrFila2(result.getJSONObject(i).getString("thrfila2"));

                            nCont+=1;
                            o.setSize(nCont);
                        }

                        // filatotal was already read with getString above, which throws when it is
                        // missing, so any row reaching here has it and the base indicator is
                        // always counted.
                        if (result.getJSONObject(i).has("filatotal")) {
                            if (result.getJSONObject(i).has("nomeindicador")) {
                                o.setNomeindicador1(result.getJSONObject(i).getString("nomeindicador"));
                            }
                            o.setIndicador1(result.getJSONObject(i).getString("filatotal"));
                            o.setThrFila(result.getJSONObject(i).getString("thrfila"));

                            nCont+=1;
                            o.setSize(nCont);
                        }

                        consulta.add(o);
                    }
                    top_bar.setTitle("Acompanhamento de Filas");
                    // A new adapter is built for every response, replacing the previous list
                    // contents.
                    SkillAdapter adapter = new SkillAdapter(mContext, consulta);
                    adapter.notifyDataSetChanged();
                    lvcLista.setAdapter(adapter);
                    lvcLista.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);
                } else {
                    lvcLista.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any JSON error aborts the whole response; the list is hidden and the error label
                // shown.
                lvcLista.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
            // Runs on success, empty result and failure alike, so each query gets exactly one
            // handling and the progress bar is always hidden.
            LocalBroadcastManager.getInstance(SkillActivity.this).unregisterReceiver(retornoSkill);
            pgrAtt.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Reloads the stored login, then repeats the branch from preparaActivity: query again when a
     * login exists, otherwise open the login screen without resetting credentials.
     */
    private BroadcastReceiver atualizaLogin = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            infoLogin = InfoLogin.getInstance();
            dbContext.GetLogin();

            if (user.getLogin() != null) {
                try {
                    carregaSkill();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                exibeActivityRegistro(false);
        }
    };

    public class ListClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> av, View view, int position, long id) {
            // Items with a parametrodetalhe value open the detail dashboard; the others open the
            // consolidated dashboard.
            if(varClick) {
                if (consulta.get(position).getParametro() != null)
                    exibeActivityDashboardDetalhe(position);
                else
                    exibeActivityDashbordFila(position);
            }
        }
    }

    public void clickCompartilhaTela(View view){
        long currentClickTime= System.currentTimeMillis();
        long elapsedTime=currentClickTime-mLastClickTime;

        // Debounce. A tap is ignored when it comes within the double-tap timeout of the last
        // accepted tap; only accepted taps update mLastClickTime.
        if(elapsedTime<ViewConfiguration.getDoubleTapTimeout()){
            return;
        }
        else {
            mLastClickTime=currentClickTime;
            // The share button is hidden while Utils.capturaTela runs, and the finally block shows
            // it again even if the capture throws.
            btnShare.setVisibility(View.GONE);
            try {
                Utils.capturaTela(view);
            } finally {
                btnShare.setVisibility(View.VISIBLE);
            }
        }
    }

    public void finalizaTela(View view) {
        timer = null;
        finish();
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar back arrow finishes with the same slide-out as finalizaTela. Every item is
        // still passed to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void lblIndicadorClick(View view) {
    }
}
