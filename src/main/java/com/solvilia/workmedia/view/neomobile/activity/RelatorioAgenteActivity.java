/*
 * Shows a periodically refreshed list of agents, each with an id, a name and a tmo value, loaded
 * through WGConnection by running a stored procedure. onCreate reads the login, report code and
 * parameter from the intent extras, starts one load at once, then starts a Timer whose ticks show
 * the progress bar and post another load a second later. Each result arrives as a broadcast to
 * retornaListaAgentes, which rebuilds the adapter, stamps the update time in the toolbar subtitle
 * and unregisters itself. onDestroy stops the timer and drops loads still waiting to run.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.RelatorioAgenteRecyclerViewAdapter;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.Agentes;
import com.solvilia.workmedia.model.webgateway.webgateway.WGConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelatorioAgenteActivity extends AppCompatActivity {

    private String loginUsuario;
    private RecyclerView mRecyclerView;
    private Toolbar top_bar;
    private ProgressBar progressBar;
    /**
     * Report code sent as the second procedure argument; getInt leaves it 0 when the extra is
     * absent.
     */
    private int codigoRelatorio;
    private String parametro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_relatorio_agente);

        com.solvilia.workmedia.lib.Utils.UiMobile.TranslucentOnBar(this);

        // Must run before carregaLista, because the query is built from the three fields read from
        // the extras here.
        preparaActivity();

        try {
            carregaLista();

            // The timer's first tick fires with no delay, so a second load is posted about one
            // second after the one just started.
            iniciaTimer();

        } catch (Exception e) {
            Log.d("ERR", String.valueOf(e.getMessage()));
        }
    }

    private void preparaActivity() {
        try {
            mRecyclerView = findViewById(R.id.container);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            top_bar = findViewById(R.id.top_bar);
            top_bar.setTitle("Controle de TMT");
            progressBar = findViewById(R.id.progressBar);

            setSupportActionBar(top_bar);
            final ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

            Bundle extras = getIntent().getExtras();
            // With no extras this throws, the catch logs it, and the three query fields keep their
            // defaults of null, null and 0.
            Objects.requireNonNull(extras);
            codigoRelatorio = extras.getInt("codigoRelatorio");

            extras = getIntent().getExtras();
            Objects.requireNonNull(extras);
            parametro = extras.getString("parametro");

            extras = getIntent().getExtras();
            Objects.requireNonNull(extras);
            loginUsuario = extras.getString("loginUsuario");

        } catch (Exception e) {
            Log.d("ERR", String.valueOf(e.getMessage()));
        }
    }

        @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_item_agente, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
                break;

            case R.id.compartilhar:
                Utils.capturaTela(getCurrentFocus());
                break;

            default:
                break;
        }
        // Returns false for every item, including the ones it handled.
        return false;
    }

    BroadcastReceiver retornaListaAgentes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Agentes> arrayAtendentes = new ArrayList<Agentes>();
            RelatorioAgenteRecyclerViewAdapter adp;
            Agentes agente;
            try {
                // Each row must carry agente, nomeagente and tmo; a missing key throws, the catch
                // skips the adapter and subtitle update, and the previous list stays on screen.
                JSONArray dataset = Utils.retornaDataSet(intent.getStringExtra("result"));
                for (int i = 0; i < dataset.length(); i++) {
                    JSONObject obj = dataset.getJSONObject(i);
                    String mAgente = obj.getString("agente");
                    String mNome = obj.getString("nomeagente");
                    String mTMO = obj.getString("tmo");

                    agente = new Agentes(mAgente, mNome, mTMO);
                    arrayAtendentes.add(agente);
                }
                adp = new RelatorioAgenteRecyclerViewAdapter(RelatorioAgenteActivity.this, arrayAtendentes);
                mRecyclerView.setAdapter(adp);
                
                atualizarHora();
                
            } catch (Exception e) {
                Log.d("ERR", String.valueOf(e.getMessage()));
            }

            // Runs whether parsing succeeded or failed, so the spinner shown by the timer is
            // always hidden once a reply comes back.
            progressBar.setVisibility(View.GONE);
            // The receiver removes itself after one reply, so each later reply depends on
            // carregaLista handing it to WGConnection again through setHandle.
            LocalBroadcastManager.getInstance(RelatorioAgenteActivity.this).unregisterReceiver(retornaListaAgentes);
        }
    };

    /**
     * Created while the activity is being built on the main thread, so posted loads run there
     * rather than on the Timer thread.
     */
    private Handler handler = new Handler();
    private Timer timer;

    private void carregaLista() {
        try {
            WGConnection wgConnection = new WGConnection(this);
            // Each value is wrapped in single quotes; codigoRelatorio goes through %s, so 7
            // becomes '7'.
            wgConnection.addLines(String.format("exec s_Retorna_Lista_Agentes_Atual '%s', '%s', '%s'", escapaSql(loginUsuario), codigoRelatorio, escapaSql(parametro)));
            wgConnection.setHandle(retornaListaAgentes, "retornaListaAgentes");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapaSql(String valor) {
        // For example, O'Neil becomes O''Neil; a null value stays null and is formatted as the
        // text null.
        return valor == null ? null : valor.replace("'", "''");
    }

    public void iniciaTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread must not touch views, so the spinner is shown on the UI thread.
                runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
                handler.postDelayed(() -> carregaLista(), 1000);
            }
        }, 0, 100000);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Removes a load posted by the last tick that has not run yet, so no query starts after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void atualizarHora()
    {
        Date data = new Date();
        // Pattern HH gives 24-hour device-local time, e.g. a refresh at 2:05:09 pm shows 14:05:09.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        top_bar.setSubtitle("Última atualização: " + sdf.format(data));
    }
}
