/*
 * Shows one item_dashboard row per DashboardInfo, with two labels and a weighted strip of tappable
 * IndicadorDashboard views. Each view is tagged with its row, its index and the view index given
 * to the constructor. Tapping a graph indicator in portrait toggles its selection. Selecting it
 * clears every other indicator in all rows. The list is then redrawn from the model flags, and the
 * communicator is asked to show that row's and indicator's graph. listaIndicadores keeps each
 * row's latest views so the click handler can look up the state by row and index.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.utils.DashboardComunicatorActivity;
import com.solvilia.workmedia.lib.utils.IndicadorDashboard;
import com.solvilia.workmedia.model.entity.DashboardInfo;

import java.util.ArrayList;

/**
 * Adapter for dashboard
 */
public class DashboardDetalheAdapter extends BaseAdapter {

    private ArrayList<DashboardInfo> info;
    private LayoutInflater inflater;
    /**
     * Copied into every indicator built in getView; because it is public, outside code can change
     * it before the next redraw.
     */
    public Integer FindiceVisao = 1;

    /**
     * Receives exibeGrafico after each graph click; a null value here would throw
     * NullPointerException on the first such click in portrait.
     */
    private DashboardComunicatorActivity Fcomunicator;

    /**
     * Row index mapped to the indicator views of that row's latest bind; the click handler reads
     * it.
     */
    private ArrayList<ArrayList<IndicadorDashboard>> listaIndicadores = new ArrayList<>();

    public DashboardDetalheAdapter(Context context, ArrayList<DashboardInfo> info,
                            DashboardComunicatorActivity comunicator, Integer indiceVisao) {
        this.info = info;
        inflater = LayoutInflater.from(context);
        Fcomunicator = comunicator;
        FindiceVisao = indiceVisao;
    }

    @Override
    public int getCount() {
        return info.size();
    }

    @Override
    public Object getItem(int i) {
        return info.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        Integer iPos = i;

        ViewHolder holder = null;
        if(view == null) {

            // With a null root, the layout_* attributes on the layout's root element are not
            // applied.
            view = inflater.inflate(R.layout.item_dashboard, null);

            holder = new ViewHolder();

            holder.lblItem = view.findViewById(R.id.lblItem);
            holder.lblSubItem = view.findViewById(R.id.lblSubItem);
            holder.lytIndicadores = view.findViewById(R.id.lytIndicadores);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder)view.getTag();
        }

        DashboardInfo di = info.get(i);

        // The top label gets getValor and the sub label getValor2.
        holder.lblItem.setText(di.getValor());
        holder.lblSubItem.setText(di.getValor2());

        // Clearing first keeps a recycled row from stacking old indicators under the new ones.
        holder.lytIndicadores.removeAllViews();

        ArrayList<IndicadorDashboard> indicadores = new ArrayList<>();

        for (int ii=0; ii <= di.getIndicadores().size() - 1; ii++){

            // The weights in a row always total 10: with 3 indicators each gets about 3.33. An
            // empty list never reaches this line.
            Float fltWeight = 10f / (float)di.getIndicadores().size();

            IndicadorDashboard id = new IndicadorDashboard(view.getContext());

            id.setTitulo(di.getIndicadores().get(ii).getTitulo());
            id.setValor1(di.getIndicadores().get(ii).getValor1());
            id.setValor2(di.getIndicadores().get(ii).getValor2());
            id.setValor3(di.getIndicadores().get(ii).getValor3());
            id.setValor4(di.getIndicadores().get(ii).getValor4());
            id.setThreshold(di.getIndicadores().get(ii).getThreshold());
            id.setGrafico(di.getIndicadores().get(ii).getGrafico());
            id.setSelecionado(di.getIndicadores().get(ii).getSelecionado());
            id.setCodigo(di.getIndicadores().get(ii).getCodigo());
            id.setIndiceItem(iPos);
            id.setIndiceIndicador(ii);
            id.setIndiceVisao(FindiceVisao);

            // The handler reads the row and index from the tapped view itself, but di is the entry
            // bound in this getView call.
            id.setClick(v -> {

                int orientation = v.getContext().getResources().getConfiguration().orientation;
                // Taps in landscape, and taps on indicators that are not graphs, do nothing.
                Boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;

                IndicadorDashboard indicador = (IndicadorDashboard) v;

                Integer indiceItem = indicador.getIndiceItem();
                Integer indiceIndicador = indicador.getIndiceIndicador();
                String codigo = indicador.getCodigo();
                String titulo = indicador.getTitulo();
                Boolean isGrafico = indicador.isGrafico();

                //Mostra o grafico apenas no Portrait
                if (isGrafico && isPortrait){

                    // The current state is read from the stored view for that row and index, not
                    // from the model.
                    if (listaIndicadores.get(indiceItem).get(indiceIndicador).isSelecionado()){

                        // Deselecting changes only this indicator's model flag.
                        info.get(indiceItem).getIndicadores().get(indiceIndicador).setSelecionado(false);

                    } else  {
                        // Selecting clears every flag in every row first, so the tapped indicator
                        // ends up the only one set.
                        marcaIndicador(indicador.getIndiceItem(), indicador.getIndiceIndicador());
                    }

                    // The redraw runs getView again, so views pick up the new flags and
                    // listaIndicadores is rebuilt.
                    notifyDataSetChanged();
                    // This runs after both selecting and deselecting. It passes the row's
                    // parametro and valor2, the indicator's code and title, and false.
                    Fcomunicator.exibeGrafico(di.getParametro(), codigo, di.getValor2(), titulo, false);
                }
            });

            id.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    fltWeight
            ));

            holder.lytIndicadores.addView(id);

            indicadores.add(id);

        }

        // Pads the list up to iPos, then replaces the entry there. The click handler looks rows up
        // by that index.
        while (listaIndicadores.size() <= iPos) {
            listaIndicadores.add(null);
        }
        listaIndicadores.set(iPos, indicadores);

        return view;
    }

    /**
     * For example, item 1 and indicador 2 set every flag to false, then set the flag of row 1's
     * third indicator. An index past the end is caught and printed, and all flags stay cleared.
     */
    private void marcaIndicador(Integer item, Integer indicador) {

        try {

            for (int ii = 0; ii < info.size(); ii++) {
                for (int i = 0; i < info.get(ii).getIndicadores().size(); i++) {
                    info.get(ii).getIndicadores().get(i).setSelecionado(false);
                }
            }

            info.get(item).getIndicadores().get(indicador).setSelecionado(true);

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Clears every flag but does not notify; the list keeps the old highlight until something
     * redraws it.
     */
    public void desmarcaIndicador() {

        try {

            for (int ii = 0; ii < info.size(); ii++) {
                for (int i = 0; i < info.get(ii).getIndicadores().size(); i++) {
                    info.get(ii).getIndicadores().get(i).setSelecionado(false);
                }
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private class ViewHolder {
        public TextView lblItem;
        public TextView lblSubItem;
        public LinearLayout lytIndicadores;
    }

}
