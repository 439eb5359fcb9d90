/*
 * Shows one dashboard report as a list of rows, each carrying its configured indicators. Every
 * time the fragment's menu becomes visible, carregaDashboard builds a stored-procedure call from
 * the values given to newInstance and runs it through WGConnection. The reply comes back to the
 * retornoDashboard receiver, which turns each JSON row into a DashboardInfo and binds the rows to
 * a new DashboardAdapter. A progress bar and an error label show the loading state, and tapping
 * the label retries. Row taps go to the host activity through DashboardComunicatorActivity, and a
 * "selecaoGrafico" broadcast clears the adapter's indicator selection.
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
import com.solvilia.workmedia.controller.adapter.neomobile.DashboardAdapter;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.lib.utils.DashboardComunicatorActivity;
import com.solvilia.workmedia.model.entity.DashboardIndicadorInfo;
import com.solvilia.workmedia.model.entity.DashboardIndicadoresInfo;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.entity.DashboardListaInfo;
import com.solvilia.workmedia.model.webgateway.webgateway.WGConnection;

import java.util.ArrayList;

import org.json.JSONArray;

@SuppressWarnings("ALL")
public class DashboardFragment extends Fragment {
    /**
     * Replaced by a new list on each non-empty reply and read by the item click handler, so it
     * stays null until the first successful load.
     */
    public ArrayList<DashboardInfo> mRelatorio;
    private DashboardAdapter mAdapter;
    /**
     * Context passed to newInstance; it is used for the connection and for LocalBroadcastManager
     * instead of the context given to onAttach.
     */
    private Context Fcontext;
    private String Fparametro, FloginUsuario, FidProduto;
    private ArrayList<DashboardListaInfo> Flista;
    private ArrayList<DashboardIndicadoresInfo> Findicadores;
    private TextView lblErroFragment;
    /**
     * Findice picks the Flista entry whose codigo is appended to the query parameter, and
     * FindiceVisao is only passed through to the adapter.
     */
    private Integer FcodigoRelatorio, Findice, FindiceVisao;
    private DashboardComunicatorActivity comunicador;
    private ProgressBar pgrAtt;
    private ListView lvcLista;

    public String getFidProduto() {
        return FidProduto;
    }

    public void setFidProduto(String fidProduto) {
        FidProduto = fidProduto;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement DashboardComunicatorActivity or this cast throws
        // ClassCastException; the adapter and the row drill-down both use this reference.
        comunicador = (DashboardComunicatorActivity) context;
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

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapaSql(String valor) {
        // For example O'Brien becomes O''Brien; null stays null, so String.format writes the word
        // null inside the quotes.
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * The view widgets are checked for null because this can run from setMenuVisibility before
     * onCreateView has set them.
     */
    public void carregaDashboard() throws Exception {
        if(pgrAtt!=null && lblErroFragment!=null) {
            lblErroFragment.setVisibility(View.GONE);
            pgrAtt.setVisibility(View.VISIBLE);
        }
        WGConnection challenger2 = new WGConnection(Fcontext);
        try {
            // With login ana, report 7, parameter X and a list entry of code 15, the command is
            // exec s_Retorna_Relatorio_Total 'ana', 7, 'X|15'; the report code is an Integer and
            // goes unquoted.
            String query = String.format("exec s_Retorna_Relatorio_Total '%s', %s, '%s|%s'", escapaSql(FloginUsuario), FcodigoRelatorio,
                    escapaSql(Fparametro), escapaSql(String.valueOf(Flista.get(Findice).getCodigo())));
            challenger2.addLines(query);
            // The reply arrives in retornoDashboard, which reads it from the intent's "result"
            // extra.
            challenger2.setHandle(retornoDashboard, "retornoDashboard");
            challenger2.OpenQuery();
        } catch (Exception e) {
            // Failures here are only printed, so the progress bar stays visible and the error
            // label stays hidden.
            e.printStackTrace();
        }
    }

    /**
     * Handles one query reply and then unregisters itself, so each later carregaDashboard call
     * hands the receiver to a new connection again.
     */
    private BroadcastReceiver retornoDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null or empty data set leads to the else branch, which hides the list and
                // shows the error label.
                JSONArray jsonArray = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (jsonArray != null && jsonArray.length() > 0) {
                    mRelatorio = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DashboardInfo info = new DashboardInfo();
                        ArrayList<DashboardIndicadorInfo> indicadores = new ArrayList<>();
                        info.setValor(jsonArray.getJSONObject(i).getString("valor1"));
                        info.setValor2(jsonArray.getJSONObject(i).getString("valor2"));
                        info.setParametro(jsonArray.getJSONObject(i).getString("parametro"));
                        // A missing or non-boolean drilldown column turns drill-down off, and a
                        // missing ctipodrilldown column leaves that value unset.
                        try {
                            info.setDrillDown(jsonArray.getJSONObject(i).getBoolean("drilldown"));
                        } catch (Exception e) {
                            info.setDrillDown(false);
                        }
                        try {
                            info.setcTipoDrillDown(jsonArray.getJSONObject(i).getInt("ctipodrilldown"));
                        } catch (Exception e) {}
                        // Column names come from each configured indicator; if a row lacks one of
                        // them, getString throws and the outer catch shows the error label for the
                        // whole report.
                        for (int k = 0; k <= Findicadores.size() - 1; k++) {
                            DashboardIndicadorInfo indicador = new DashboardIndicadorInfo();
                            indicador.setCodigo(Findicadores.get(k).getCodigoIndicador());
                            indicador.setThreshold(jsonArray.getJSONObject(i).getString(Findicadores.get(k).getNomeThreshold()));
                            indicador.setValor1(jsonArray.getJSONObject(i).getString(Findicadores.get(k).getNomeValor1()));
                            indicador.setValor2(jsonArray.getJSONObject(i).getString(Findicadores.get(k).getNomeValor2()));
                            indicador.setValor3(jsonArray.getJSONObject(i).getString(Findicadores.get(k).getNomeValor3()));
                            indicador.setValor4(jsonArray.getJSONObject(i).getString(Findicadores.get(k).getNomeValor4()));
                            indicador.setGraficoDinamico(Findicadores.get(k).getGraficoDinamico());
                            indicador.setTitulo(Findicadores.get(k).getNomeIndicador());
                            indicador.setSelecionado(false);
                            indicador.setGrafico(Findicadores.get(k).getGrafico());
                            // Indicator is visible unless a "visivel<codigo>" column says otherwise
                            if(jsonArray.getJSONObject(i).has("visivel" + Findicadores.get(k).getCodigoIndicador())) {
                                // For an indicator with code 12, a visivel12 value of "1" shows it
                                // and any other value, such as "0", hides it.
                                if(jsonArray.getJSONObject(i).getString("visivel" + Findicadores.get(k).getCodigoIndicador()).equals("1")){
                                    indicador.setVisivel(true);
                                } else {
                                    indicador.setVisivel(false);
                                }
                            } else {
                                indicador.setVisivel(true);
                            }
                            indicadores.add(indicador);
                        }
                        info.setIndicadores(indicadores);
                        mRelatorio.add(info);
                    }
                    // A new adapter is built from the new list each time, so the rows on screen
                    // and mRelatorio stay in the same order for the click handler.
                    mAdapter = new DashboardAdapter(context, mRelatorio, comunicador,FindiceVisao,FidProduto);
                    mAdapter.notifyDataSetChanged();
                    lvcLista.setAdapter(mAdapter);
                    lvcLista.setVisibility(View.VISIBLE);
                    lblErroFragment.setVisibility(View.GONE);
                } else {
                    lvcLista.setVisibility(View.GONE);
                    lblErroFragment.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                lvcLista.setVisibility(View.GONE);
                lblErroFragment.setVisibility(View.VISIBLE);
            }
            // This runs after success and failure alike, so the receiver never stays registered
            // between loads.
            LocalBroadcastManager.getInstance(Fcontext).unregisterReceiver(retornoDashboard);
            // INVISIBLE hides the bar but keeps its space in the layout.
            pgrAtt.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Every value is kept in fields and the arguments Bundle is left empty, so none of these
     * inputs are stored in the fragment's arguments.
     */
    public static DashboardFragment newInstance(Integer indice, Context context, String parametro, Integer codigoRelatorio, String loginUsuario, Integer indiceVisao, ArrayList<DashboardListaInfo> lista, ArrayList<DashboardIndicadoresInfo> indicadores, String idProduto) {
        DashboardFragment fragment = new DashboardFragment();
        fragment.setContext(context);
        fragment.setParametro(parametro);
        fragment.setCodigoRelatorio(codigoRelatorio);
        fragment.setLoginUsuario(loginUsuario);
        fragment.setFlista(lista);
        fragment.setFindicadores(indicadores);
        fragment.setIndice(indice);
        fragment.setFindiceVisao(indiceVisao);
        fragment.setFidProduto(idProduto);
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Widget references are kept so that carregaDashboard and retornoDashboard can switch
        // between the list, the progress bar and the error label.
        lvcLista = view.findViewById(R.id.lvcLista);
        pgrAtt = view.findViewById(R.id.pgrAtt);
        lblErroFragment = view.findViewById(R.id.lblErro);
        lblErroFragment.setOnClickListener(new clickErroFragment());
        // The position indexes mRelatorio directly, which matches the adapter's rows because the
        // adapter was built from that same list.
        lvcLista.setOnItemClickListener((parent, view1, position, id) -> comunicador.drillDown(position, mRelatorio.get(position)));
        return view;
    }

    /**
     * Tapping the error label runs the full load again, which shows the progress bar and hides the
     * label while the query runs.
     */
    public class clickErroFragment implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            try{
                carregaDashboard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Each time the fragment becomes the visible page it reloads the report; unregistering
        // first keeps selecaoGrafico registered once instead of once per visibility change.
        if (menuVisible) {
            preparaFragmento();
            LocalBroadcastManager.getInstance(Fcontext).unregisterReceiver(selecaoGrafico);
            LocalBroadcastManager.getInstance(Fcontext).registerReceiver(selecaoGrafico, new IntentFilter("selecaoGrafico"));
        }
    }

    @Override
    public void onDestroy() {
        // Removes the selecaoGrafico registration made in setMenuVisibility so it does not outlive
        // the fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(selecaoGrafico);
        super.onDestroy();
    }

    private void preparaFragmento() {
        try {
            carregaDashboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver selecaoGrafico = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives before the first successful load is ignored because no
            // adapter exists yet.
            if(mAdapter!=null){
                mAdapter.desmarcaIndicador();
            }
        }
    };
}
