/*
 * Shows a message-style dashboard report as a list. When the fragment's menu becomes visible, or
 * the error label is tapped, it sends a stored-procedure call built from the login, report code
 * and parameter through WGConnection. The retornoDashboard receiver then fills the list from the
 * reply. Each row becomes a DashboardInfoMensagem with its text columns, plus tag and
 * threshold-tag arrays split from pipe-separated columns. Rows are display-only, and a reply that
 * arrives after the view is gone is dropped.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.DashboardAdapterMensagem;
import com.solvilia.workmedia.lib.utils.DashboardComunicatorActivity;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.DashboardInfoMensagem;
import com.solvilia.workmedia.model.entity.DashboardListaInfoMensagem;
import com.solvilia.workmedia.model.webgateway.WGConnection;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;

public class DashboardFragmentMensagem extends Fragment {

    final Handler h = new Handler();
    public static final Integer TEMPO_TIMER = 30000;

    /**
     * onAttach restores these from the arguments only when FcodigoRelatorio is null. Findice is
     * saved in the bundle, but Flista is not.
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
    private ArrayList<DashboardListaInfoMensagem> Flista;

    private boolean varClick = true;

    private Timer timer;

    public ArrayList<DashboardInfoMensagem> mRelatorio;
    private ListView lvcLista;
    private LinearLayout lytTags;
    private DashboardAdapterMensagem mAdapter;

    /**
     * Sets the fields directly, and also stores the parameter, report code, login, index and view
     * index in the arguments so a recreated instance can restore them. The context and the list
     * are not saved.
     */
    public static DashboardFragmentMensagem newInstance(Integer pIndice, Context pContext, String pParametro, Integer pCodigoRelatorio, String pLoginUsuario, Integer pIndiceVisao, ArrayList<DashboardListaInfoMensagem> pLista) {
        DashboardFragmentMensagem f = new DashboardFragmentMensagem();
        f.setContext(pContext);
        f.setParametro(pParametro);
        f.setCodigoRelatorio(pCodigoRelatorio);
        f.setLoginUsuario(pLoginUsuario);
        f.setFlista(pLista);
        f.setIndice(pIndice);
        f.setFindiceVisao(pIndiceVisao);
        Bundle b = new Bundle();
        b.putString("parametro", pParametro);
        b.putSerializable("codigoRelatorio", pCodigoRelatorio);
        b.putString("loginUsuario", pLoginUsuario);
        b.putSerializable("indice", pIndice);
        b.putSerializable("indiceVisao", pIndiceVisao);
        f.setArguments(b);
        return f;
    }

    /**
     * The attaching context becomes Fcontext only if newInstance supplied none. This is
     * independent of whether the arguments are restored below.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Fcontext == null) {
            Fcontext = context;
        }
        Bundle b = getArguments();
        if (b != null && FcodigoRelatorio == null) {
            Fparametro = b.getString("parametro");
            FcodigoRelatorio = (Integer) b.getSerializable("codigoRelatorio");
            FloginUsuario = b.getString("loginUsuario");
            Findice = (Integer) b.getSerializable("indice");
            FindiceVisao = (Integer) b.getSerializable("indiceVisao");
        }
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; such an
     * instance gets its state from onAttach.
     */
    public DashboardFragmentMensagem() {
    }

    public void setFlista(ArrayList<DashboardListaInfoMensagem> flista) {
        Flista = flista;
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
        // For example, a'b becomes a''b, and null stays null.
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Returns before data arrives; the reply is handled later in retornoDashboard. The null check
     * lets a load start before onCreateView has set the views.
     */
    public void carregaDashboard() {
        if ((pgrAtt != null) && (lblErroFragment != null)) {
            lblErroFragment.setVisibility(View.GONE);
            pgrAtt.setVisibility(View.VISIBLE);
        }
        WGConnection mqr = new WGConnection(Fcontext);
        try {
            // The report code goes unquoted. A null login or parameter is written as null between
            // the quotes.
            mqr.addLines(String.format("exec s_Retorna_Relatorio_Total '%s', %s, '%s'", escapaSql(FloginUsuario), FcodigoRelatorio, escapaSql(Fparametro)));
            mqr.setHandle(retornoDashboard, "retornoDashboard");
            mqr.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply into mRelatorio and builds a new adapter. An empty or null data set, or any
     * exception, shows the tappable error label instead of the list.
     */
    private BroadcastReceiver retornoDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // A reply that arrives after the view was destroyed detaches the receiver and returns
            // without touching the views of the old layout.
            if (getView() == null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(retornoDashboard);
                return;
            }
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (result != null && result.length() > 0) {
                    mRelatorio = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        DashboardInfoMensagem relatorio = new DashboardInfoMensagem();

                        // Every column is required. If any row lacks one, getString throws and the
                        // whole load falls into the error state.
                        relatorio.setCaminho(result.getJSONObject(i).getString("caminho"));
                        relatorio.setCliente(result.getJSONObject(i).getString("cliente"));
                        relatorio.setDirectMessage(result.getJSONObject(i).getString("dirctmessage"));
                        relatorio.setHora(result.getJSONObject(i).getString("hora"));
                        relatorio.setMensagem(result.getJSONObject(i).getString("mensagem"));
                        relatorio.setTag(result.getJSONObject(i).getString("tag"));
                        relatorio.setThrTag(result.getJSONObject(i).getString("thrtag"));
                        relatorio.setStatusMensagem(result.getJSONObject(i).getString("statusmensagem"));
                        relatorio.setStatusTicket(result.getJSONObject(i).getString("statusticket"));
                        relatorio.setIndice(result.getJSONObject(i).getString("indice"));
                        // Splits on runs of pipes: a||b|c gives [a, b, c], while an empty tag
                        // gives a single empty string.
                        relatorio.setLstTags(relatorio.getTag().split("\\|+"));
                        relatorio.setLstThrTags(relatorio.getThrTag().split("\\|+"));

                        mRelatorio.add(relatorio);
                    }
                    // A fresh adapter is built on every load, and position i shows mRelatorio
                    // entry i.
                    mAdapter = new DashboardAdapterMensagem(context, mRelatorio, comunicador, FindiceVisao);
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
            // Runs after the view check on every outcome. The receiver detaches so it handles one
            // reply per load, and the spinner is hidden.
            LocalBroadcastManager.getInstance(Fcontext).unregisterReceiver(retornoDashboard);
            pgrAtt.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        varClick = true;
    }

    /**
     * The error label retries the load. No item click listener is set, so tapping a row does
     * nothing.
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
        return rootView;
    }

    /**
     * Repeats the load with the same inputs.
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
     * The report reloads each time the page turns visible. Hiding the page does nothing, so a
     * reply still in flight is still handled when it arrives.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            preparaFragmento();
        }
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
