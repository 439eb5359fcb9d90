/*
 * Loads a detail dashboard for a parameter and lists one row per dataset entry, each with up to
 * four values per indicator. It also forwards selecaoGrafico broadcasts to the list's adapter.
 * newInstance keeps its inputs in fields. When the page becomes visible, setMenuVisibility reloads
 * through carregaDashboard and re-registers selecaoGrafico, which onDestroy unregisters.
 * retornoDashboard builds the rows from the reply and hands them to DashboardDetalheAdapter with
 * the host context and FindiceVisao, then unregisters itself and hides the spinner.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.DashboardDetalheAdapter;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.DashboardIndicadorInfo;
import com.solvilia.workmedia.model.entity.DashboardIndicadoresInfo;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.entity.DashboardListaInfo;
import com.solvilia.workmedia.model.webgateway.WGConnection;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A simple {@link Fragment} subclass.
 */
public class DashboardDetalheFragment extends Fragment {

    public ArrayList<DashboardInfo> mRelatorio;
    /**
     * Kept so selecaoGrafico can reach the adapter built from the latest reply; it is null until
     * the first load with data.
     */
    private DashboardDetalheAdapter mAdapter;
    /**
     * Set by newInstance; retornoDashboard casts it to DashboardComunicatorActivity, so it must be
     * a host of that type.
     */
    private Context Fcontext;
    private ListView lvcLista;
    private ProgressBar pgrAtt;
    private TextView lblErroFragment;
    private TextView lblErroSemDados;
    private Integer FcodigoRelatorio;
    private String Fparametro;
    private String FloginUsuario;
    private ArrayList<DashboardListaInfo> Flista;
    private ArrayList<DashboardIndicadoresInfo> Findicadores;
    private Integer Findice;
    private Integer FindiceVisao;

    public DashboardDetalheFragment() {

    }

    /**
     * Every input is kept in a field through the setters; the arguments bundle is left empty.
     */
    public static DashboardDetalheFragment newInstance(Integer indice, Context context, String parametro, Integer codigoRelatorio, String loginUsuario, Integer indiceVisao, ArrayList<DashboardListaInfo> lista, ArrayList<DashboardIndicadoresInfo> indicadores) {
        DashboardDetalheFragment fragment = new DashboardDetalheFragment();
        fragment.setContext(context);
        fragment.setParametro(parametro);
        fragment.setCodigoRelatorio(codigoRelatorio);
        fragment.setLoginUsuario(loginUsuario);
        fragment.setFlista(lista);
        fragment.setFindicadores(indicadores);
        fragment.setIndice(indice);
        fragment.setFindiceVisao(indiceVisao);
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setFlista(ArrayList<DashboardListaInfo> lista) {
        Flista = lista;
    }

    public void setFindicadores(ArrayList<DashboardIndicadoresInfo> indicadores) {
        Findicadores = indicadores;
    }

    public void setLoginUsuario(String loginUsuario) {
        FloginUsuario = loginUsuario;
    }

    public void setCodigoRelatorio(Integer codigoRelatorio) {
        FcodigoRelatorio = codigoRelatorio;
    }

    public void setIndice(Integer indice) {
        Findice = indice;
    }

    public void setFindiceVisao(Integer indiceVisao) {
        FindiceVisao = indiceVisao;
    }

    public void setParametro(String parametro) {
        Fparametro = parametro;
    }

    public void setContext(Context context) {
        Fcontext = context;
    }

    public void carregaDashboard() throws Exception {
        // The views are bound only in onCreateView, and setMenuVisibility may call this before
        // that.
        if (pgrAtt != null && lblErroFragment != null) {
            lblErroFragment.setVisibility(View.GONE);
            pgrAtt.setVisibility(View.VISIBLE);
        }
        WGConnection wgConn = new WGConnection(Fcontext);
        // Only the login and Fparametro are sent here; a null login is passed as the text 'null'.
        try {
            // the login goes into a quoted SQL literal, so its quotes are doubled
            wgConn.addLines(
                    String.format("exec s_Retorna_Relatorio_Total '%s', %s",
                            FloginUsuario == null ? null : FloginUsuario.replace("'", "''"), Fparametro));
            // The reply is read from its result extra by retornoDashboard.
            wgConn.setHandle(retornoDashboard, "retornoDashboard");
            wgConn.OpenQuery();
        } catch (Exception exc) {
            // When the request cannot be set up and the views are bound, the spinner stops and the
            // retry label shows.
            exc.printStackTrace();
            if (pgrAtt != null && lblErroFragment != null) {
                pgrAtt.setVisibility(View.INVISIBLE);
                lblErroFragment.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        lvcLista = (ListView) view.findViewById(R.id.lvcLista);
        pgrAtt = (ProgressBar) view.findViewById(R.id.pgrAtt);
        lblErroFragment = (TextView) view.findViewById(R.id.lblErro);
        lblErroSemDados = (TextView) view.findViewById(R.id.lblErroSemDados);

        // Tapping the error label retries the load.
        lblErroFragment.setOnClickListener(new clickErroFragment());

        return view;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            // Runs on every switch to this page, so the report is fetched again each time it is
            // shown.
            preparaFragmento();
            // Unregistering first is a no-op when selecaoGrafico is not registered. It keeps one
            // registration, since registering again on each visit would run the receiver several
            // times per broadcast.
            LocalBroadcastManager.getInstance(Fcontext).unregisterReceiver(selecaoGrafico);
            LocalBroadcastManager.getInstance(Fcontext).registerReceiver(selecaoGrafico, new IntentFilter("selecaoGrafico"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fcontext is set only by newInstance, so it can be null here.
        if (Fcontext != null) {
            LocalBroadcastManager.getInstance(Fcontext).unregisterReceiver(selecaoGrafico);
        }
    }

    private void preparaFragmento() {
        try {
            carregaDashboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class clickErroFragment implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                carregaDashboard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each dataset row becomes a DashboardInfo. Its indicators read a threshold and four values
     * from the columns named by each definition, so 2 rows and 5 definitions give 2 entries of 5
     * indicators.
     */
    private BroadcastReceiver retornoDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                JSONArray ds = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (ds != null && ds.length() > 0) {
                    ArrayList<DashboardIndicadorInfo> indicadoresEPS;
                    mRelatorio = new ArrayList<>();
                    for (int x = 0; x < ds.length(); x++) {
                        DashboardInfo detalhe = new DashboardInfo();
                        indicadoresEPS = new ArrayList<>();
                        // The valor1 and valor2 columns go to valor and valor2 directly.
                        detalhe.setValor(ds.getJSONObject(x).getString("valor1"));
                        detalhe.setValor2(ds.getJSONObject(x).getString("valor2"));
                        detalhe.setParametro(ds.getJSONObject(x).getString("parametro"));
                        for (int i = 0; i <= Findicadores.size() - 1; i++) {
                            DashboardIndicadorInfo ind = new DashboardIndicadorInfo();
                            ind.setCodigo(Findicadores.get(i).getCodigoIndicador());
                            // A row missing any named column throws JSONException, and the whole
                            // reply ends in the error branch.
                            ind.setThreshold(ds.getJSONObject(x).getString(Findicadores.get(i).getNomeThreshold()));
                            ind.setValor1(ds.getJSONObject(x).getString(Findicadores.get(i).getNomeValor1()));
                            ind.setValor2(ds.getJSONObject(x).getString(Findicadores.get(i).getNomeValor2()));
                            ind.setValor3(ds.getJSONObject(x).getString(Findicadores.get(i).getNomeValor3()));
                            ind.setValor4(ds.getJSONObject(x).getString(Findicadores.get(i).getNomeValor4()));
                            ind.setTitulo(Findicadores.get(i).getNomeIndicador());
                            ind.setSelecionado(false);
                            ind.setGrafico(Findicadores.get(i).getGrafico());
                            indicadoresEPS.add(ind);

                        }
                        detalhe.setIndicadores(indicadoresEPS);
                        mRelatorio.add(detalhe);
                    }
                    // If Fcontext is not a DashboardComunicatorActivity, the cast throws
                    // ClassCastException, which also ends in the error branch.
                    mAdapter = new DashboardDetalheAdapter(context, mRelatorio, (com.solvilia.workmedia.lib.utils.DashboardComunicatorActivity) Fcontext, FindiceVisao);
                    mAdapter.notifyDataSetChanged();
                    lvcLista.setAdapter(mAdapter);
                    lvcLista.setVisibility(View.VISIBLE);
                    lblErroSemDados.setVisibility(View.GONE);
                } else {
                    // A null or empty dataset hides the list and shows the no-data label.
                    lvcLista.setVisibility(View.GONE);
                    lblErroSemDados.setVisibility(View.VISIBLE);
                }

            } catch (Exception exc) {
                exc.printStackTrace();
                lvcLista.setVisibility(View.GONE);
                lblErroFragment.setVisibility(View.VISIBLE);
            }
            // Reached after success, no data or failure, so the receiver is removed and the
            // spinner stopped once per reply.
            LocalBroadcastManager.getInstance(Fcontext).unregisterReceiver(retornoDashboard);
            pgrAtt.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * On a selecaoGrafico broadcast, calls desmarcaIndicador on the current adapter; it does
     * nothing before the first load with data.
     */
    private BroadcastReceiver selecaoGrafico = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAdapter != null) {
                mAdapter.desmarcaIndicador();
            }

        }
    };

}
