/*
 * Shows a single dashboard row as a one-item list: the row's two text values and one chart view
 * for each of its indicators, with no tab filtering. Chart clicks are wired to a listener that
 * does nothing, so this view only displays values. Selection flags live in the DashboardInfo
 * passed in, and charts copy them only when getView builds them.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.utils.DashboardComunicatorActivity;
import com.solvilia.workmedia.lib.utils.IndicadorNowDashboard;
import com.solvilia.workmedia.model.entity.DashboardIndicadorInfo;
import com.solvilia.workmedia.model.entity.DashboardInfo;

import java.util.ArrayList;

public class DashboardNowAdapterLayout extends BaseAdapter {

    /**
     * The one row shown; getCount is fixed at 1, so every position reads this same object.
     */
    private DashboardInfo info;
    private LayoutInflater inflater;
    private Integer FIndiceItem;
    private DashboardComunicatorActivity Fcomunicator;
    public Integer FindiceVisao = 1;
    private String FloginUsuario;
    private Integer FcodigoRelatorio;

    /**
     * Since position is always 0, this holds at most one entry: the charts from the latest
     * getView.
     */
    private ArrayList<ArrayList<IndicadorNowDashboard>> listaIndicadores = new ArrayList<ArrayList<IndicadorNowDashboard>>();

    public DashboardNowAdapterLayout(Context context, DashboardInfo indicador, DashboardComunicatorActivity Comunicator
            , Integer indiceVisao, String loginUsuario, Integer codigoRelatorio) {
        info = indicador;
        inflater = LayoutInflater.from(context);
        Fcomunicator = Comunicator;
        FindiceVisao = indiceVisao;
        FloginUsuario = loginUsuario;
        FcodigoRelatorio = codigoRelatorio;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return info;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int indiceItem = position;
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dashboard_now_layout, null);
            holder = new ViewHolder();
            holder.lblItem = (TextView) convertView.findViewById(R.id.lblItem);
            holder.lblSubItem = (TextView) convertView.findViewById(R.id.lblSubItem);
            holder.lytIndicadores = (LinearLayout) convertView.findViewById(R.id.lytIndicadores);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        DashboardInfo item = info;
        holder.lblItem.setText(item.getValor2());
        holder.lblSubItem.setText(item.getValor());
        // The recycled view still holds the previous draw's charts, so they are cleared before the
        // charts are rebuilt.
        holder.lytIndicadores.removeAllViews();

        ArrayList<IndicadorNowDashboard> listaIndicadoresAux = new ArrayList<IndicadorNowDashboard>();
        for (int i = 0;
             i <= item.getIndicadores().size() - 1;
             i++) {
            // All indicators are shown here, so the weights add up to 10; for example, 4
            // indicators give 2.5 each. An empty indicator list skips this loop, so no chart is
            // added.
            Float fatorPeso = 10F / item.getIndicadores().size();
            final IndicadorNowDashboard grafico = new IndicadorNowDashboard(convertView.getContext());
            grafico.setTitulo(item.getIndicadores().get(i).getTitulo());
            grafico.setValor1(item.getIndicadores().get(i).getValor1());
            grafico.setValor2(item.getIndicadores().get(i).getValor2());
            grafico.setValor3(item.getIndicadores().get(i).getValor3());
            grafico.setValor4(item.getIndicadores().get(i).getValor4());
            grafico.setThreshold(item.getIndicadores().get(i).getThreshold());
            grafico.setGrafico(item.getIndicadores().get(i).getGrafico());
            grafico.setSelecionado(item.getIndicadores().get(i).getSelecionado());
            grafico.setCodigo(item.getIndicadores().get(i).getCodigo());
            grafico.setGraficoDinamico(item.getIndicadores().get(i).getGraficoDinamico());
            grafico.setIndiceItem(position);
            grafico.setIndiceIndicador(i);
            grafico.setIndiceVisao(FindiceVisao);
            grafico.setClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // O clique no indicador não executa nenhuma ação neste layout
                }
            });

            grafico.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, fatorPeso));
            holder.lytIndicadores.addView(grafico);
            listaIndicadoresAux.add(grafico);

        }

        // The first draw appends at index 0, and later draws replace that entry.
        if (position < listaIndicadores.size()) {
            listaIndicadores.set(position, listaIndicadoresAux);
        } else {
            listaIndicadores.add(position, listaIndicadoresAux);
        }

        return convertView;
    }

    /**
     * Clears every indicator's flag, then marks the one at indiceIndicador in this row's list. An
     * out-of-range index is caught and printed, with all flags left cleared.
     */
    private void marcaIndicador(Integer indiceItem, Integer indiceIndicador) {

        try {

            for (int i = 0; i < info.getIndicadores().size(); i++) {
                info.getIndicadores().get(i).setSelecionado(false);
            }

            info.getIndicadores().get(indiceIndicador).setSelecionado(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all selected flags on the row's indicators; the charts show the change only once
     * getView rebuilds them.
     */
    public void desmarcaIndicador() {

        try {


            for (int j = 0; j < info.getIndicadores().size(); j++) {
                info.getIndicadores().get(j).setSelecionado(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches the three subviews in the row's tag so recycled views skip the lookups.
     */
    private class ViewHolder {
        public TextView lblItem;
        public TextView lblSubItem;
        public LinearLayout lytIndicadores;
    }
}
