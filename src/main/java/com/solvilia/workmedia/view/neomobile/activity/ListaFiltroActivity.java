/*
 * Lists the filters saved for the user's contract and menu, and opens a chosen one in
 * FiltroActivity together with its items. onCreate builds two receivers that each handle one
 * reply. preparaActivity then reads the extras, and buscaRegistros asks SaveFilterController for
 * the saved filters; returnAllFilter receives the reply and fills the AdapterListaFiltro. Clicking
 * a row asks the controller for that filter's items, returnAllListFilter turns them into
 * ListaFiltro objects, and openDetailsFilter starts FiltroActivity with them and the context read
 * from the extras. Deleting a row removes the saved filter and reloads the list.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.AdapterListaFiltro;
import com.solvilia.workmedia.controller.workmedia.SaveFilterController;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.Filtro;
import com.solvilia.workmedia.model.entity.ListaFiltro;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.sqlite.DBContext;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListaFiltroActivity extends AppCompatActivity implements AdapterListaFiltro.OnClickListener {

    private ArrayList<ListaFiltro> listaFiltro;
    private String periodoSelecionado;
    private String FloginUsuario;
    /**
     * Menu code from the extras, -1 when absent; openDetailsFilter then falls back to the filter's
     * own report code.
     */
    private Integer FcodigoMenu;
    private TextView txtProgress;
    private ConstraintLayout lblErro;
    private long cod;
    private boolean isDashboardFiltro;
    /**
     * The list the adapter is built on; clicks and deletes look up their position in it.
     */
    private ArrayList<Filtro> filtros = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private AdapterListaFiltro mAdapter;
    private boolean ConfigFiltro;
    private String nomeDiretoria;
    private User user;
    private ProgressBar progressBar;
    private int FtipoRelatorio;
    private Intent intent;
    private int tipoAcao;
    private int isFromAlarm;

    SaveFilterController saveFilterController;
    DBContext dbContext;
    DBContext db;
    /**
     * Position of the last clicked filter, kept because openDetailsFilter runs later, when the
     * item reply arrives.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lista_filtro);
        intent = getIntent();
        // Handles the saved-filter reply: reads codigo, crelatorio, cempresa and namefiltro from
        // each row into a Filtro. Rows are walked from last to first, so they appear in reverse
        // reply order: rows A, B, C become C, B, A. No rows shows the error panel. A null result
        // changes nothing except hiding the progress views.
        returnAllFilter = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent resultBroad) {
                try {
                    String strJson = resultBroad.getStringExtra("result");
                    if (strJson != null) {

                        JSONArray dataSet = Utils.retornaDataSet(resultBroad.getStringExtra("result"));

                        ArrayList<Filtro> listaFiltroNormal = new ArrayList<>();

                        for (int i = (dataSet.length() - 1); i >= 0 ; i--)
                        {
                            JSONObject filtroObj = dataSet.getJSONObject(i);
                            Filtro filtro = new Filtro();
                            String codigo = Utils.getStringJson("codigo",filtroObj);
                            String cRelatorio = String.valueOf(Utils.getIntJson("crelatorio", filtroObj));
                            String cEmpresa = String.valueOf(Utils.getIntJson("cempresa", filtroObj));
                            String namefiltro = Utils.getStringJson("namefiltro", filtroObj);


                            filtro.setcEmpresa(cEmpresa);
                            filtro.setNameFiltro(namefiltro);
                            filtro.setcRelatorio(cRelatorio);
                            // A codigo that is not a whole number throws here; the catch logs it
                            // under filtros-mssql and the shown list is left unchanged.
                            long value = Long.parseLong(codigo);
                            filtro.setcFiltro(value);

                            listaFiltroNormal.add(filtro);
                        }
                        if (listaFiltroNormal.isEmpty()) {
                            listFilterIsEmpty();
                        } else {
                            listFilterIsNotEmpty(listaFiltroNormal);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("filtros-mssql", String.valueOf(e.getMessage()));
                } finally {
                    // Unregisters the receiver on every path, so each later load has to pass it
                    // again, as buscaRegistros does.
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(returnAllFilter);
                    txtProgress.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        };

        // Handles the items of one clicked filter: each row's codigo, citemfiltro, cfiltro,
        // conteudo and exibicao become a ListaFiltro.
        returnAllListFilter = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent resultBroad) {
                try {
                    String strJson = resultBroad.getStringExtra("result");
                    if (strJson != null) {
                        JSONArray dataSet = Utils.retornaDataSet(resultBroad.getStringExtra("result"));
                        ArrayList<ListaFiltro> listaFiltro = new ArrayList<>();
                        for (int i = (dataSet.length() - 1); i >= 0 ; i--)
                        {
                            JSONObject filtroObj = dataSet.getJSONObject(i);
                            ListaFiltro listFiltro = new ListaFiltro();

                            String codigo = Utils.getStringJson("codigo", filtroObj);
                            String citemfiltro = String.valueOf(Utils.getIntJson("citemfiltro",filtroObj));
                            String cfiltro = String.valueOf(Utils.getIntJson("cfiltro",filtroObj));
                            String conteudo = Utils.getStringJson("conteudo",filtroObj);
                            String exibicao = Utils.getStringJson("exibicao", filtroObj);

                            listFiltro.setcFiltro(cfiltro);
                            listFiltro.setcItemFiltro(citemfiltro);
                            long value = Long.parseLong(codigo);

                            listFiltro.setCodigoL(value);
                            listFiltro.setConteudo(conteudo);
                            listFiltro.setExibicao(exibicao);

                            listaFiltro.add(listFiltro);
                        }

                        // The loop ran backwards, so reversing restores reply order: rows A, B, C
                        // built as C, B, A end up A, B, C again.
                        Collections.reverse(listaFiltro);

                        openDetailsFilter(listaFiltro);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("filtros-mssql", String.valueOf(e.getMessage()));
                } finally {
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(returnAllListFilter);
                }
            }
        };

        // Runs after both receivers exist, because buscaRegistros inside it hands returnAllFilter
        // to the controller at once.
        preparaActivity();
        Toolbar toolbar = (Toolbar) findViewById(R.id.top_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        com.solvilia.workmedia.lib.Utils.UiMobile.TranslucentOnBar(this);
    }

    /**
     * Binds a vertical RecyclerView and the progress and error views, then reads the extras with
     * defaults: codigoMenu and tipoRelatorio -1, tipoAcao 1, isFromAlarm 0, booleans false. user
     * has to arrive in the UserClass extra, because the load right after reads its contract id.
     */
    public void preparaActivity() {
        mRecyclerView = findViewById(R.id.lvcLista);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        progressBar = (ProgressBar) findViewById(R.id.pgrAtt);
        txtProgress = findViewById(R.id.txt_progress_bar);
        lblErro = (ConstraintLayout) findViewById(R.id.lblErro);
        saveFilterController = new SaveFilterController(getApplicationContext());

        if (intent != null) {
            Bundle bundle = getIntent().getExtras();
            user = bundle.getParcelable("UserClass");
            FcodigoMenu = bundle.getInt("codigoMenu", -1);
            periodoSelecionado = bundle.getString("periodoSelecionado");
            FloginUsuario = bundle.getString("loginUsuario");
            nomeDiretoria = bundle.getString("nomeDiretoria");
            ConfigFiltro = bundle.getBoolean("ConfigFiltro", false);
            FtipoRelatorio = bundle.getInt("tipoRelatorio", -1);
            isDashboardFiltro = bundle.getBoolean("dashboardFiltro", false);
            tipoAcao = bundle.getInt("tipoAcao", 1);
            isFromAlarm = bundle.getInt("isFromAlarm", 0);
        }

        buscaRegistros(user.getIdContrato(), String.valueOf(FcodigoMenu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen with a slide-out-right exit animation.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private BroadcastReceiver returnAllFilter;
    private BroadcastReceiver returnAllListFilter;

    /**
     * Shows the progress views and requests the saved filters; the contract id and menu code must
     * be numeric strings, or parseInt throws. A new adapter is attached on each call, and its rows
     * arrive when returnAllFilter gets the reply.
     */
    private void buscaRegistros(String idContrato, String codMenu) {
        txtProgress.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        saveFilterController = new SaveFilterController(getApplicationContext());

        saveFilterController.loadAllFilter(Integer.parseInt(idContrato), Integer.parseInt(codMenu), FloginUsuario, returnAllFilter, "returnAllFilter");
        mAdapter = new AdapterListaFiltro(ListaFiltroActivity.this, filtros, this);

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }


    public void listFilterIsEmpty() {
        lblErro.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the loaded filters to the adapter and hides the error panel.
     */
    public void listFilterIsNotEmpty(ArrayList<Filtro> listaFiltro) {
        mAdapter.setFiltro(listaFiltro);
        lblErro.setVisibility(View.GONE);
    }


    /**
     * Deletes the saved filter at the clicked position, then reloads the whole list from the
     * controller.
     */
    @Override
    public void onClickDelete(int position) {
        saveFilterController.deleteFilterSaved(filtros.get(position).getcFiltro());
        buscaRegistros(user.getIdContrato(), String.valueOf(FcodigoMenu));
    }

    /**
     * Stores the position and requests that filter's items; the reply reaches openDetailsFilter
     * through returnAllListFilter.
     */
    @Override
    public void OnClickFiltro(int i) {
        index = i;
        cod = filtros.get(index).getcFiltro();
        saveFilterController.loadAllListFilter(cod, returnAllListFilter, "returnAllListFilter");
    }

    /**
     * Starts FiltroActivity with the context from this screen's extras plus the clicked Filtro and
     * its items; dashboardFiltro and isResume are always false here. With FcodigoMenu -1 and a
     * filter whose cRelatorio is 42, codigoMenu becomes 42.
     */
    void openDetailsFilter(ArrayList<ListaFiltro> listaFiltro) {
        Intent intent = new Intent(this, FiltroActivity.class);
        Bundle bundle = new Bundle();
        // Without a report of its own (the options menu's filter setup) the filter's report is used.
        bundle.putInt("codigoMenu", FcodigoMenu == -1 ? Integer.parseInt(filtros.get(index).getcRelatorio()) : FcodigoMenu);
        bundle.putString("periodoSelecionado", periodoSelecionado);
        bundle.putString("loginUsuario", FloginUsuario);
        bundle.putString("nomeDiretoria", nomeDiretoria);
        bundle.putInt("tipoRelatorio", FtipoRelatorio);
        bundle.putBoolean("dashboardFiltro", false);
        bundle.putBoolean("ConfigFiltro", ConfigFiltro);
        bundle.putInt("tipoAcao", tipoAcao);
        bundle.putParcelable("UserClass", user);
        bundle.putParcelable("filtro", filtros.get(index));
        bundle.putParcelableArrayList("listaFiltro", listaFiltro);
        bundle.putInt("isFromAlarm", isFromAlarm);
        bundle.putString("nameFilter", filtros.get(index).getNameFiltro());
        bundle.putBoolean("isResume", false);
        intent.putExtras(bundle);
        startActivity(intent);

        // For these report types this screen also closes, so going back from FiltroActivity skips
        // it; for any other type it stays on the back stack.
        if (FtipoRelatorio == 3363 ||
                FtipoRelatorio == 3364 ||
                FtipoRelatorio == 3365||
                FtipoRelatorio == 1 ||
                FtipoRelatorio ==2002)
            finish();
    }
}
