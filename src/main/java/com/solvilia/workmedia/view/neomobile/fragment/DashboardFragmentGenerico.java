/*
 * Shows one dashboard report as a list. When the fragment's menu becomes visible, or the error
 * label is tapped, it builds a stored-procedure call from the login, report code and parameter and
 * sends it through WGConnection, and the retornoDashboard receiver later turns the reply into
 * rows. Each row becomes a DashboardInfoGenerico that holds one indicator per entry in
 * Findicadores, read from the row under the column names that entry supplies. Tapping a drill-down
 * row opens a message or generic dashboard activity, chosen by the row's drill-down type, and
 * varClick blocks further taps until onResume. While the menu is visible, "selecaoGrafico"
 * broadcasts clear the adapter's selected indicator.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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
import com.solvilia.workmedia.controller.adapter.neomobile.DashboardAdapterGenerico;
import com.solvilia.workmedia.lib.utils.DashboardComunicatorActivity;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.DashboardIndicadorInfoGenerico;
import com.solvilia.workmedia.model.entity.DashboardIndicadoresInfoGenerico;
import com.solvilia.workmedia.model.entity.DashboardInfoGenerico;
import com.solvilia.workmedia.model.entity.DashboardListaInfoGenerico;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomobile.activity.DashboardActivityGenerico;
import com.solvilia.workmedia.view.neomobile.activity.DashboardActivityMensagem;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;

public class DashboardFragmentGenerico extends Fragment {

    final Handler h = new Handler();
    public static final Integer TEMPO_TIMER = 30000;

    /**
     * These are the query inputs. newInstance sets them directly; onAttach restores them from the
     * arguments only when FcodigoRelatorio is still null. Findice and Flista are not in the
     * arguments bundle, so a recreated instance has them null.
     */
    private String FloginUsuario;
    private Integer FcodigoRelatorio;
    private Integer Findice;
    private Integer FindiceVisao;
    private String Fparametro;
    private Context Fcontext;

    private DashboardComunicatorActivity comunicador;
    private ProgressBar pgrAtt;
    private TextView lblErroFragment;
    private ArrayList<DashboardListaInfoGenerico> Flista;
    /**
     * This is the indicator configuration: each entry names the row columns that hold its
     * threshold and its first value, and every row gets one indicator per entry.
     */
    private ArrayList<DashboardIndicadoresInfoGenerico> Findicadores;

    //Bloqueia novos cliques na lista até o fragmento voltar a ser exibido
    private boolean varClick = true;

    private Timer timer;

    /**
     * Holds the rows of the last successful load, in result order. Click positions index straight
     * into it, so it must stay the same list the current adapter was built from.
     */
    public ArrayList<DashboardInfoGenerico> mRelatorio;
    private ListView lvcLista;
    private DashboardAdapterGenerico mAdapter;

    /**
     * Sets the fields directly for immediate use, and also stores the parameter, report code,
     * login, view index and indicator list in the arguments so onAttach can restore them when the
     * system recreates the fragment. pIndice, pContext and pLista are not saved there.
     */
    public static DashboardFragmentGenerico newInstance(Integer pIndice, Context pContext, String pParametro, Integer pCodigoRelatorio, String pLoginUsuario, Integer pIndiceVisao, ArrayList<DashboardListaInfoGenerico> pLista, ArrayList<DashboardIndicadoresInfoGenerico> pIndicadores) {
        DashboardFragmentGenerico f = new DashboardFragmentGenerico();
        f.setContext(pContext);
        f.setParametro(pParametro);
        f.setCodigoRelatorio(pCodigoRelatorio);
        f.setLoginUsuario(pLoginUsuario);
        f.setFlista(pLista);
        f.setFindicadores(pIndicadores);
        f.setIndice(pIndice);
        f.setFindiceVisao(pIndiceVisao);
        Bundle b = new Bundle();
        b.putString("parametro", pParametro);
        b.putSerializable("codigoRelatorio", pCodigoRelatorio);
        b.putString("loginUsuario", pLoginUsuario);
        b.putSerializable("indiceVisao", pIndiceVisao);
        b.putSerializable("indicadores", pIndicadores);
        f.setArguments(b);
        return f;
    }

    /**
     * Restores state only when FcodigoRelatorio is null, meaning newInstance's setters did not run
     * on this instance; only in that case does the attaching context replace Fcontext. Otherwise
     * Fcontext keeps the context that was passed to newInstance.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle b = getArguments();
        if (b != null && FcodigoRelatorio == null) {
            Fcontext = context;
            Fparametro = b.getString("parametro");
            FcodigoRelatorio = (Integer) b.getSerializable("codigoRelatorio");
            FloginUsuario = b.getString("loginUsuario");
            FindiceVisao = (Integer) b.getSerializable("indiceVisao");
            Findicadores = (ArrayList<DashboardIndicadoresInfoGenerico>) b.getSerializable("indicadores");
        }
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; an instance
     * built this way gets its state from onAttach.
     */
    public DashboardFragmentGenerico() {
    }

    public void setFlista(ArrayList<DashboardListaInfoGenerico> flista) {
        Flista = flista;
    }

    public void setFindicadores(ArrayList<DashboardIndicadoresInfoGenerico> findicadores) {
        Findicadores = findicadores;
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

    //Duplica as aspas simples para que o valor não encerre o literal SQL
    private static String escapaSql(String valor) {
        // For example, d'agua becomes d''agua. A null value stays null, and String.format then
        // writes it as the text null between the quotes.
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Starts an asynchronous load and returns before any data arrives. The null check lets this
     * run from setMenuVisibility before onCreateView has found these views.
     */
    public void carregaDashboard() {
        if ((pgrAtt != null) && (lblErroFragment != null)) {
            lblErroFragment.setVisibility(View.GONE);
            pgrAtt.setVisibility(View.VISIBLE);
        }
        WGConnection mqr = new WGConnection(Fcontext);
        try {
            // Login user1, report 12 and parameter x|y give: exec s_Retorna_Relatorio_Total
            // 'user1', 12, 'x|y'. The report code is unquoted because it is an Integer.
            mqr.addLines(String.format("exec s_Retorna_Relatorio_Total '%s', %s, '%s'", escapaSql(FloginUsuario), FcodigoRelatorio, escapaSql(Fparametro)));
            // Hands retornoDashboard to the connection as the receiver of the result. The receiver
            // detaches itself after one reply, so each load passes it again.
            mqr.setHandle(retornoDashboard, "retornoDashboard");
            mqr.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply into mRelatorio and builds a new adapter. A null or empty data set, or any
     * exception while parsing, hides the list and shows the error label, which the user can tap to
     * retry.
     */
    private BroadcastReceiver retornoDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (result != null && result.length() > 0) {
                    mRelatorio = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        DashboardInfoGenerico relatorio = new DashboardInfoGenerico();

                        ArrayList<DashboardIndicadorInfoGenerico> indicadores = new ArrayList<>();

                        // getString and getBoolean throw when a column is absent, and that sends
                        // the whole load to the error state. Only ctipodrilldown is optional.
                        relatorio.setValor(result.getJSONObject(i).getString("valor1"));
                        relatorio.setValor2(result.getJSONObject(i).getString("valor2"));
                        relatorio.setUrl(result.getJSONObject(i).getString("caminho"));
                        relatorio.setDrillDown(result.getJSONObject(i).getBoolean("drilldown"));
                        relatorio.setParametro(result.getJSONObject(i).getString("parametro"));
                        try {
                            relatorio.setcTipoDrillDown(result.getJSONObject(i).getString("ctipodrilldown"));
                        } catch (Exception e) {
                            // A row without a drill-down type gets 8, which the click handler maps
                            // to the generic dashboard.
                            relatorio.setcTipoDrillDown("8");
                        }
                        if (relatorio.getDrillDown()) {
                            // The regex splits on runs of pipes, so both 5|12 and 5||12 give [5,
                            // 12]. The first part becomes codigoMidia and the second
                            // codigoRelatorio.
                            String[] parametros = relatorio.getParametro().split("\\|+");
                            if (parametros.length >= 2) {
                                relatorio.setCodigoMidia(parametros[0]);
                                relatorio.setCodigoRelatorio(parametros[1]);
                            } else {
                                // With fewer than two parts, for example an empty parametro, which
                                // splits to a single empty string, drill-down is turned off so a
                                // tap never reads missing codes.
                                relatorio.setDrillDown(false);
                            }
                        }

                        // Builds one indicator per configuration entry, in configuration order,
                        // reading this row's threshold and value columns by the names the entry
                        // gives. A missing column, or a null Findicadores, ends in the error state
                        // through the outer catch.
                        for (int j = 0; j <= Findicadores.size() - 1; j++) {
                            DashboardIndicadorInfoGenerico indicador = new DashboardIndicadorInfoGenerico();
                            indicador.setCodigo(Findicadores.get(j).getCodigoIndicador());
                            indicador.setNome(Findicadores.get(j).getNomeIndicador());
                            indicador.setTitulo(Findicadores.get(j).getNomeIndicador());
                            indicador.setThreshold(result.getJSONObject(i).getString(Findicadores.get(j).getNomeThreshold()));
                            indicador.setValor1(result.getJSONObject(i).getString(Findicadores.get(j).getNomeValor1()));
                            indicador.setSelecionado(false);
                            indicador.setGrafico(Findicadores.get(j).getGrafico());
                            indicadores.add(indicador);
                        }

                        relatorio.setIndicadores(indicadores);
                        mRelatorio.add(relatorio);

                    }
                    // A fresh adapter is built on every load. mAdapter must be the adapter being
                    // shown, because selecaoGrafico clears the selection through it.
                    mAdapter = new DashboardAdapterGenerico(context, mRelatorio, comunicador, FindiceVisao);
                    mAdapter.notifyDataSetChanged();
                    lvcLista.setAdapter(mAdapter);
                    lvcLista.setVisibility(View.VISIBLE);
                    lblErroFragment.setVisibility(View.GONE);
                } else {
                    lvcLista.setVisibility(View.GONE);
                    lblErroFragment.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                lvcLista.setVisibility(View.GONE);
                lblErroFragment.setVisibility(View.VISIBLE);
            }
            // Runs on success, empty and error results alike. The receiver detaches so it handles
            // exactly one reply per load, and the spinner is hidden.
            LocalBroadcastManager.getInstance(Fcontext).unregisterReceiver(retornoDashboard);
            pgrAtt.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Registered only while the menu is visible. On each broadcast it clears the selected
     * indicator in the current adapter, and does nothing before the first successful load.
     */
    private BroadcastReceiver selecaoGrafico = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (mAdapter != null)
                mAdapter.desmarcaIndicador();
        }
    };

    /**
     * Re-enables list taps, which the exibeActivity methods turn off before they start another
     * activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        varClick = true;
    }

    /**
     * The list, spinner and error label found here are used by carregaDashboard and
     * retornoDashboard. The error label also serves as a retry button.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView =
                inflater.inflate(R.layout.fragment_dashboard, container, false);
        lvcLista = (ListView) rootView.findViewById(R.id.lvcLista);
        pgrAtt = (ProgressBar) rootView.findViewById(R.id.pgrAtt);
        lblErroFragment = (TextView) rootView.findViewById(R.id.lblErro);
        lblErroFragment.setOnClickListener(new clickErroFragment());
        lvcLista.setOnItemClickListener(new ListClickHandler());
        return rootView;
    }

    /**
     * Tapping the error label repeats the load with the same inputs.
     */
    public class clickErroFragment implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                carregaDashboard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Position indexes mRelatorio directly. Drill-down type 7 opens the message dashboard and type
     * 8 the generic one; any other type, or a row without drill-down, does nothing.
     */
    public class ListClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (varClick) {
                if (mRelatorio.get(position).getDrillDown()) {
                    int tipoDrilldown = Integer.parseInt(mRelatorio.get(position).getcTipoDrillDown());
                    switch (tipoDrilldown) {
                        case 7:
                            exibeActivityDashbordMensagem(position);
                            break;
                        case 8:
                            exibeActivityDashbordGenerico(position);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Passes the drill-down report code as an int, the media code from parametro, and the row's
     * first value as the subtitle. varClick is cleared first so a second tap cannot start another
     * activity before onResume. The isfirstrun flag is written synchronously with commit before
     * the activity starts.
     */
    public void exibeActivityDashbordMensagem(Integer position) {
        final Intent i = new Intent(Fcontext, DashboardActivityMensagem.class);
        i.putExtra("loginUsuario", FloginUsuario);
        i.putExtra("codigoRelatorio", Integer.parseInt(mRelatorio.get(position).getCodigoRelatorio()));
        i.putExtra("parametro", mRelatorio.get(position).getCodigoMidia());
        i.putExtra("subTitulo", mRelatorio.get(position).getValor());
        varClick = false;
        getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isfirstrun", true).commit();
        startActivity(i);
    }

    /**
     * Same extras, click lock and preference write as exibeActivityDashbordMensagem; only the
     * activity class it opens differs.
     */
    public void exibeActivityDashbordGenerico(Integer position) {
        final Intent i = new Intent(Fcontext, DashboardActivityGenerico.class);
        i.putExtra("loginUsuario", FloginUsuario);
        i.putExtra("codigoRelatorio", Integer.parseInt(mRelatorio.get(position).getCodigoRelatorio()));
        i.putExtra("parametro", mRelatorio.get(position).getCodigoMidia());
        i.putExtra("subTitulo", mRelatorio.get(position).getValor());
        varClick = false;
        getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isfirstrun", true).commit();
        startActivity(i);
    }

    /**
     * Visibility marks this page as the one being shown. Each time it turns visible the report
     * reloads and selecaoGrafico is registered; when it is hidden the receiver is removed.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            preparaFragmento();
            LocalBroadcastManager.getInstance(this.Fcontext).registerReceiver(selecaoGrafico, new IntentFilter("selecaoGrafico"));
        } else if (this.Fcontext != null) {
            LocalBroadcastManager.getInstance(this.Fcontext).unregisterReceiver(selecaoGrafico);
        }
    }

    /**
     * Removes selecaoGrafico in case the fragment is destroyed while still visible, where
     * setMenuVisibility(false) would not have run.
     */
    @Override
    public void onDestroy() {
        if (this.Fcontext != null) {
            LocalBroadcastManager.getInstance(this.Fcontext).unregisterReceiver(selecaoGrafico);
        }
        super.onDestroy();
    }

    /**
     * Keeps any exception from the load out of setMenuVisibility.
     */
    private void preparaFragmento() {
        try {
            carregaDashboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
