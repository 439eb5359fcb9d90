/*
 * Loads a consolidated dashboard report from the server, lists its rows, and broadcasts a
 * drill-down request when a row is tapped. The factory keeps the login, report code, parameter,
 * indicator definitions and a context in fields. Each time the page becomes visible,
 * setMenuVisibility runs carregaDashboard, which sends a stored-procedure call through
 * WGConnection with retornoDashboard as the reply handler. That receiver turns the dataset into
 * DashboardInfo rows, each with one entry per indicator definition. It then fills the list or
 * shows a no-data or error label, unregisters itself and hides the spinner. A tap counter, reset
 * in onResume, lets one drill-down broadcast out per resume.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.DashboardConsolidadoAdapter;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.DashboardIndicadorInfo;
import com.solvilia.workmedia.model.entity.DashboardIndicadoresInfo;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.webgateway.WGConnection;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;

/**
 * A simple {@link Fragment} subclass.
 */
public class DashboardConsolidadoFragment extends Fragment {

    /**
     * Filled by retornoDashboard and handed to the adapter, so clickList can index it by list
     * position.
     */
    public ArrayList<DashboardInfo> mRelatorio;
    /**
     * Set by newInstance and used, instead of getContext(), for the connection and to unregister
     * retornoDashboard.
     */
    private Context Fcontext;
    private ListView lvcLista;
    private ProgressBar pgrAtt;
    private TextView lblErroFragment;
    private TextView lblErroSemDados;
    private Integer FcodigoRelatorio;
    private String Fparametro;
    private String FloginUsuario;
    private ArrayList<DashboardIndicadoresInfo> Findicadores;
    /**
     * Number of drill-down taps since the last onResume; only a tap made while it is 0 broadcasts.
     */
    private int contadorClick = 0;
    int b = 0;

    public DashboardConsolidadoFragment() {

    }

    /**
     * Every input is kept in a field through the setters; the arguments bundle is left empty.
     */
    public static DashboardConsolidadoFragment newInstance(Context context, String parametro,Integer codigoRelatorio, String loginUsuario, ArrayList<DashboardIndicadoresInfo> indicadores) {
        DashboardConsolidadoFragment fragment = new DashboardConsolidadoFragment();
        fragment.setParametro(parametro);
        fragment.setContext(context);
        fragment.setCodigoRelatorio(codigoRelatorio);
        fragment.setLoginUsuario(loginUsuario);
        fragment.setFindicadores(indicadores);
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Allows one new drill-down tap each time the fragment resumes.
        contadorClick = 0;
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

    public void setContext(Context context) {
        Fcontext = context;
    }

    public void setParametro(String parametro) {
        Fparametro = parametro;
    }

    public void carregaDashboard() throws Exception {
        // The views are bound only in onCreateView, and setMenuVisibility can call this before
        // that, so they are touched only when present.
        if (pgrAtt != null && lblErroFragment != null) {
            lblErroFragment.setVisibility(View.GONE);
            pgrAtt.setVisibility(View.VISIBLE);
        }
        WGConnection wgConn = new WGConnection(Fcontext);
        // With a null login, %s prints null, so the procedure receives the text 'null'.
        try {
            // the login goes into a quoted SQL literal, so its quotes are doubled
            wgConn.addLines(
                    String.format("exec s_Retorna_Relatorio_Total '%s', %s, '%s'",
                            FloginUsuario == null ? null : FloginUsuario.replace("'", "''"), FcodigoRelatorio, Fparametro));
            // The reply is read from its result extra by retornoDashboard.
            wgConn.setHandle(retornoDashboard, "retornoDashboard");
            wgConn.OpenQuery();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard_consolidado, container, false);
        lvcLista = (ListView) view.findViewById(R.id.lvcLista);
        pgrAtt = (ProgressBar) view.findViewById(R.id.pgrAtt);
        lblErroFragment = (TextView) view.findViewById(R.id.lblErro);
        lblErroSemDados = (TextView) view.findViewById(R.id.lblErroSemDados);

        // Tapping the error label retries the load.
        lblErroFragment.setOnClickListener(new clickErroFragment());
        try {
            if (lvcLista != null) {
                lvcLista.setOnItemClickListener(new clickList());
            }
        } catch (Exception exc) {
            exc.toString();
        }
        return view;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            // Runs on every switch to this page, so the report is fetched again each time it is
            // shown.
            preparaFragmento();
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

    public class clickList implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows whose parametro is a single quote never drill down, and after one broadcast
            // further taps are ignored until onResume.
            if (contadorClick == 0 && !mRelatorio.get(position).getParametro().equals("'")) {
                contadorClick = contadorClick + 1;
                Intent intent = new Intent("carregaDrillDown");
                intent.putExtra("parametro", mRelatorio.get(position).getParametro());
                intent.putExtra("nomeEps", mRelatorio.get(position).getNome());
                intent.putExtra("loginUsuario", FloginUsuario);
                // The report code is Integer.parseInt of Utils.GetStrEsquerda applied to the row's
                // parametro with a comma; a non-numeric result throws NumberFormatException, which
                // this handler does not catch.
                intent.putExtra("codigoRelatorio", Integer.parseInt(Utils.GetStrEsquerda(mRelatorio.get(position).getParametro(), ",")));
                // getValor() holds the dataset's valor2 column and getValor2() holds valor1, so
                // these extras carry them back under their column names.
                intent.putExtra("valor1", mRelatorio.get(position).getValor());
                intent.putExtra("valor2", mRelatorio.get(position).getValor2());

                try {
                    // requireNonNull throws when the fragment has no context; that exception is
                    // caught here along with any failure to send.
                    LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).sendBroadcast(intent);
                } catch (Exception exc) {
                    System.out.println(exc);
                }
            }
        }
    }

    /**
     * Builds one DashboardInfo per dataset row. For every indicator definition, it reads the
     * threshold and value from the columns that definition names. For example, 4 rows and 3
     * definitions give 4 entries of 3 indicators each.
     */
    private BroadcastReceiver retornoDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                JSONArray ds = Utils.retornaDataSet(intent.getStringExtra("result"));
                // A null or empty dataset hides the list and shows the no-data label.
                if (ds != null && ds.length() > 0) {
                    ArrayList<DashboardIndicadorInfo> indicadoresEPS;
                    mRelatorio = new ArrayList<>();
                    for (int x = 0; x < ds.length(); x++) {
                        DashboardInfo detalhe = new DashboardInfo();
                        indicadoresEPS = new ArrayList<>();
                        // The columns cross over here: valor1 is stored as valor2 and valor2 as
                        // valor.
                        detalhe.setValor2(ds.getJSONObject(x).getString("valor1"));
                        detalhe.setValor(ds.getJSONObject(x).getString("valor2"));
                        detalhe.setParametro(ds.getJSONObject(x).getString("parametro"));
                        detalhe.setUrl(ds.getJSONObject(x).getString("caminho"));
                        detalhe.setcEps(ds.getJSONObject(x).getString("codigo"));

                        for (int i = 0; i <= Findicadores.size() - 1; i++) {
                            DashboardIndicadorInfo ind = new DashboardIndicadorInfo();
                            ind.setCodigo(Findicadores.get(i).getCodigoIndicador());
                            // getString throws JSONException when a row lacks a column named by a
                            // definition, sending the whole reply to the error branch.
                            ind.setThreshold(ds.getJSONObject(x).getString(Findicadores.get(i).getNomeThreshold()));
                            ind.setValor1(ds.getJSONObject(x).getString(Findicadores.get(i).getNomeValor1()));
                            ind.setTitulo(Findicadores.get(i).getNomeIndicador());
                            ind.setSelecionado(false);
                            ind.setGrafico(Findicadores.get(i).getGrafico());
                            indicadoresEPS.add(ind);

                        }
                        detalhe.setIndicadores(indicadoresEPS);
                        mRelatorio.add(detalhe);
                    }
                    DashboardConsolidadoAdapter adapter = new DashboardConsolidadoAdapter(context, mRelatorio);
                    adapter.notifyDataSetChanged();
                    lvcLista.setAdapter(adapter);
                    lvcLista.setVisibility(View.VISIBLE);
                    lblErroFragment.setVisibility(View.GONE);
                    lblErroSemDados.setVisibility(View.GONE);
                } else {
                    lvcLista.setVisibility(View.GONE);
                    lblErroSemDados.setVisibility(View.VISIBLE);
                }

            } catch (Exception exc) {
                // Any parse or view failure hides the list and shows the error label, which
                // retries when tapped.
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
}
