/*
 * Lists the user's alarms in a RecyclerView with pull-to-refresh, and lets each alarm be opened
 * for editing or deleted after a confirmation dialog. Both the list and the deletion run as SQL
 * exec strings through WGConnection. Each reply arrives in a BroadcastReceiver that parses the
 * JSON result with Utils.retornaDataSet and unregisters itself. A deletion reply shows the
 * server's message and then reloads the list. Row positions from the adapter index into consulta,
 * which is rebuilt on every list reply.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.AdapterListaAlarmes;
import com.solvilia.workmedia.controller.adapter.neomobile.AlertAdapter;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.Alarmes;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.model.webgateway.WGConnection;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Although named as a fragment, this is an activity; it is started by FragmentOptionsAlarmes with
 * the user in the "UserClass" extra.
 */
public class FragmentListAlarmes extends AppCompatActivity implements AdapterListaAlarmes.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView lvcLista;
    private User user;
    private Context context;
    private WGConnection wg;
    private ConstraintLayout lblErro;
    private TextView txtProgresso;
    private ProgressBar pgrAtt;
    private ArrayList<Alarmes> consulta;
    private Thread mUiThread;
    private Toolbar topBar;
    private Button openNewAlarm;
    private Button openMyAlarms;
    private View view;
    private DBContext dbContext;
    private SwipeRefreshLayout mSwipeToRefresh;
    private Fragment selectFragment;
    private Alarmes alarme;
    final android.os.Handler mHandler = new android.os.Handler();
    private boolean verificacao = false;
    private int cAlarm;
    private boolean isResume = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_alarmes);
        com.solvilia.workmedia.lib.Utils.UiMobile.TranslucentOnBar(this);

        // Kept as a field because the receivers and dialogs use it as their context and as the
        // LocalBroadcastManager key.
        context = this;

        Intent it = getIntent();
        // Must be read before PreparaFragment, because PreparaFragment starts the first load with
        // this user.
        user = it.getParcelableExtra("UserClass");

        PreparaFragment();

        mSwipeToRefresh.setOnRefreshListener(this);

        topBar.setNavigationIcon(R.drawable.ic_left_arrow);
        topBar.setNavigationOnClickListener(view -> {
            finish();
        });

        // The first load is already requested inside PreparaFragment; the layout manager only has
        // to be set before a reply reaches the adapter code.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);

        lvcLista.setLayoutManager(mLinearLayoutManager);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Binds the views and then loads the list, so every view that retornoAlarmes touches is bound
     * before any reply can arrive.
     */
    public void PreparaFragment() {
        openNewAlarm = findViewById(R.id.btnConfig);
        openMyAlarms = findViewById(R.id.btnAlarms);
        topBar = findViewById(R.id.top_bar);
        lblErro = findViewById(R.id.lblErro);
        lvcLista = findViewById(R.id.lvcLista);
        txtProgresso = findViewById(R.id.txt_progress_bar);
        pgrAtt = findViewById(R.id.pgrAtt);
        mSwipeToRefresh = findViewById(R.id.SwipeRefreshList);
        carregaAlarmes(user);
    }

    // Duplica aspas simples para que o valor não quebre o literal SQL
    private static String escapaSql(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * A null user makes getLogin throw inside the try; the exception is only printed and the
     * spinner stays visible.
     */
    public void carregaAlarmes(User u) {
        pgrAtt.setVisibility(View.VISIBLE);

        WGConnection wg = new WGConnection(context);
        try {
            // The login is escaped, so a login of ab'c is sent as 'ab''c'; the second argument is
            // always the literal '-1'.
            wg.addLines(String.format("exec dbo.s_NeoMobile_Alarme_Retorna_Alarmes '%s', '%s'",
                    escapaSql(u.getLogin()),
                    -1));

            // The receiver unregisters itself after one reply, so it is handed to setHandle again
            // on every load.
            wg.setHandle(retornoAlarmes, "retornoAlarmes");
            wg.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The server's message comes back through retornoDeletaAlarmes, which then reloads the list.
     */
    public void deletaAlarm(Alarmes pAlarme) {
        WGConnection wg = new WGConnection(context);
        try {
            wg.addLines(String.format("exec dbo.s_NeoMobile_Alarme_Deleta_Alarme '%s', '%s'",
                    pAlarme.getcAlarm(),
                    escapaSql(user.getLogin())));

            wg.setHandle(retornoDeletaAlarmes, "retornoDeletaAlarmes");
            wg.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one list reply: each row's "nome" and "codigo" become an Alarmes entry, an empty or
     * missing result shows the error panel, and a parsing failure shows it too.
     */
    private BroadcastReceiver retornoAlarmes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray mList = Utils.retornaDataSet((intent.getStringExtra("result")));

                if (mList != null && mList.length() > 0) {
                    lvcLista.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);
                    txtProgresso.setVisibility(View.GONE);
                    pgrAtt.setVisibility(View.GONE);

                    // A fresh list on every reply keeps adapter positions and consulta indexes
                    // aligned for the click callbacks.
                    consulta = new ArrayList<>();

                    for (int i = 0; i < mList.length(); i++) {
                        Alarmes alarmes = new Alarmes();
                        alarmes.setNameAlarm(mList.getJSONObject(i).getString("nome"));
                        alarmes.setcAlarm(mList.getJSONObject(i).getInt("codigo"));
                        consulta.add(alarmes);
                    }

                    // A new adapter is built per reply with this activity as its click listener,
                    // so onClickDelete and OnClickAlarm receive its positions.
                    AdapterListaAlarmes adapterListaNotificacoes = new AdapterListaAlarmes(context, consulta, FragmentListAlarmes.this);
                    lvcLista.setAdapter(adapterListaNotificacoes);
                    adapterListaNotificacoes.notifyDataSetChanged();
                    lvcLista.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);
                } else {
                    lblErro.setVisibility(View.VISIBLE);
                    txtProgresso.setVisibility(View.GONE);
                    pgrAtt.setVisibility(View.GONE);
                    lvcLista.setVisibility(View.GONE);
                    pgrAtt.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                lblErro.setVisibility(View.VISIBLE);
                lvcLista.setVisibility(View.GONE);
                txtProgresso.setVisibility(View.GONE);
                pgrAtt.setVisibility(View.GONE);
                e.printStackTrace();
            }
            // Runs on success, empty result and error alike, so each request is answered once.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(retornoAlarmes);

            // Ends a pull-to-refresh spinner whether the load started from onRefresh or from
            // carregaAlarmes.
            mSwipeToRefresh.setRefreshing(false);
            pgrAtt.setVisibility(View.GONE);
        }
    };

    private BroadcastReceiver retornoDeletaAlarmes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlertAdapter dlgAdapter = new AlertAdapter();

            try {
                JSONArray mList = Utils.retornaDataSet((intent.getStringExtra("result")));
                // The "resultado" value is read but not kept; a reply without it throws, which
                // skips the dialog, and the list is still reloaded.
                mList.getJSONObject(0).getString("resultado");
                String mensagem = mList.getJSONObject(0).getString("mensagem");

                dlgAdapter.showDialog(FragmentListAlarmes.this, mensagem, R.color.colorPrimary);
            } catch (Exception e) {
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(context).unregisterReceiver(retornoDeletaAlarmes);

            // Reloads whatever the outcome, so the list reflects the server state after the
            // attempt.
            carregaAlarmes(user);

            pgrAtt.setVisibility(View.GONE);
        }
    };

    private void passUser() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("UserClass", user);
        selectFragment.setArguments(bundle);
    }

    private void setDeleteView(View view) {
        this.view = view;
    }

    @Override
    public void onClickDelete(int position) {
        // The chosen alarm is stored in a field before the dialog opens, so the "Sim" button
        // deletes the row that was tapped.
        alarme = consulta.get(position);
        setDeleteView(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setMessage("Você tem certeza que deseja apagar esse alarme?");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Sim",
                (dialog, id) -> deletaAlarm(alarme));

        builder.setNegativeButton(
                "Não",
                (dialog, id) -> {
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void OnClickAlarm(int position) {
        Intent it = new Intent(this, FragmentAlarmes.class);
        it.putExtra("UserClass", user);
        it.putExtra("cAlarme", this.consulta.get(position).getcAlarm());
        // TipoAcao 1 together with cAlarme opens an existing alarm, while FragmentOptionsAlarmes
        // opens FragmentAlarmes without either extra for a new one.
        it.putExtra("TipoAcao", 1);
        it.putExtra("nameRelatorio", this.consulta.get(position).getName());
        startActivity(it);
    }

    /**
     * Triggered by the swipe gesture; retornoAlarmes stops the refresh indicator when the reply
     * arrives.
     */
    @Override
    public void onRefresh() {
        carregaAlarmes(user);
    }
}
