/*
 * Shows one page of a report. The page is the inner list at position indice minus one in a nested
 * list of RelatorioInfo rows. newInstance stores the login, the report code and the nested list in
 * fields, and puts indice, login and code into the arguments Bundle. onCreateView reads only
 * indice from the arguments and takes everything else from the fields. It fills a ListView through
 * RelatorioAdapter. Tapping a row flagged for drill-down sends a local "carregaDrillDown"
 * broadcast. A null or empty page, or any failure while filling the list, shows the error label
 * instead.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.RelatorioAdapter;
import com.solvilia.workmedia.model.entity.RelatorioInfo;

import java.util.ArrayList;

public class RelatorioFragment extends Fragment {

    int contador = 0;
    /**
     * Outer list holds one entry per page, selected by indice minus one; each inner list holds the
     * rows shown on that page.
     */
    ArrayList<ArrayList<RelatorioInfo>> relatorio;
    String loginUsuario;
    String codigoRelatorio;

    public static RelatorioFragment newInstance(int indice, String loginUsuario, String codigoRelatorio, ArrayList<ArrayList<RelatorioInfo>> relatorios) {
        RelatorioFragment fragment = new RelatorioFragment();
        fragment.setCodigoRelatorio(codigoRelatorio);
        fragment.setLoginUsuario(loginUsuario);
        fragment.setRelatorio(relatorios);
        Bundle args = new Bundle();
        args.putInt("indice", indice);
        args.putString("loginUsuario", loginUsuario);
        args.putString("codigoRelatorio", codigoRelatorio);
        fragment.setArguments(args);
        return fragment;
    }

    public void setRelatorio(ArrayList<ArrayList<RelatorioInfo>> relatorio) {
        this.relatorio = relatorio;
    }

    public void setLoginUsuario(String loginUsuario) {
        this.loginUsuario = loginUsuario;
    }

    public void setCodigoRelatorio(String codigoRelatorio) {
        this.codigoRelatorio = codigoRelatorio;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Métodos de inflação do fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // Obtém os componentes da tela
        final LinearLayout lytIndicador = view.findViewById(R.id.lytIndicador);
        final TextView lblIndicador = view.findViewById(R.id.lblIndicador);
        final TextView lblErro = view.findViewById(R.id.lblErro);
        final ListView lvcLista = view.findViewById(R.id.lvcLista);
        // indice is treated as 1-based: a fragment created with indice 3 shows relatorio.get(2).
        final Integer auxIndicador = getArguments().getInt("indice") - 1;
        // The header reads row 0 of the page, so the list is only filled when the page has at
        // least one row; otherwise the error label replaces the indicator layout.
        if (relatorio != null && relatorio.get(auxIndicador).size() > 0) {
            lblErro.setVisibility(View.INVISIBLE);
            lytIndicador.setVisibility(View.VISIBLE);
            try {
                // Preenche a lista de indicadores
                lblIndicador.setText(String.format("%s (%s)", relatorio.get(auxIndicador).get(0).getIndicador().toUpperCase(), "VALOR"));
                // The adapter is built on the container's context and also receives the header
                // label, next to the page's rows.
                final RelatorioAdapter adapter = new RelatorioAdapter(container.getContext(), relatorio.get(auxIndicador), lblIndicador);
                adapter.notifyDataSetChanged();
                lvcLista.setAdapter(adapter);
                lvcLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
                        // Only rows whose getDrillDown() is exactly "True", case-sensitive, react
                        // to a tap; any other value ignores the click. index is the tapped
                        // position in the same inner list the adapter shows.
                        if (relatorio.get(auxIndicador).get(index).getDrillDown().equals("True")) {
                            Intent intentAction = new Intent("carregaDrillDown");
                            intentAction.putExtra("parametros", relatorio.get(auxIndicador).get(index).getParametro());
                            intentAction.putExtra("loginUsuario", loginUsuario);
                            intentAction.putExtra("codigoRelatorio", codigoRelatorio);
                            // LocalBroadcastManager delivers only inside this app's process, to
                            // receivers registered for the "carregaDrillDown" action, with the
                            // row's parameters, the login and the report code as extras.
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentAction);
                        }
                    }
                });
            } catch (Exception ex) {
                // Any exception while building the header or the adapter, such as a null
                // indicator, ends in the same state as an empty page.
                lblErro.setVisibility(View.VISIBLE);
                lytIndicador.setVisibility(View.INVISIBLE);
            }
        } else {
            lblErro.setVisibility(View.VISIBLE);
            lytIndicador.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
