/*
 * Feeds a BaseAdapter list with one item_dashboard_consolidado row per DashboardInfo: two text
 * labels, a logo loaded by Picasso from the entry's URL, and a strip of IndicadorDashboard views
 * sharing the row width by weight. Rows are recycled through a ViewHolder kept in the view tag.
 * Every bind clears the strip and rebuilds it from the entry's indicator list, and it stores the
 * new views per row in listaIndicadores. Selection lives in the model's indicator flags, and
 * desmarcaIndicador clears them without redrawing.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.utils.IndicadorDashboard;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter for dashboard
 */
public class DashboardConsolidadoAdapter extends BaseAdapter {

    private ArrayList<DashboardInfo> info;
    private LayoutInflater inflater;
    /**
     * Indexed by row position; each entry holds the indicator views built by that row's latest
     * bind.
     */
    private ArrayList<ArrayList<IndicadorDashboard>> listaIndicadores = new ArrayList<>();

    public DashboardConsolidadoAdapter(Context context, ArrayList<DashboardInfo> info) {
        this.info = info;
        inflater = LayoutInflater.from(context);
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
        // A new row is inflated and its children looked up once; a recycled row brings them back
        // through its tag.
        if(view == null) {

            // With a null root, the layout_* attributes on the layout's root element are not
            // applied.
            view = inflater.inflate(R.layout.item_dashboard_consolidado, null);

            holder = new ViewHolder();

            holder.lblItem = view.findViewById(R.id.lblItem);
            holder.lblSubItem = view.findViewById(R.id.lblSubItem);
            holder.lytIndicadores = view.findViewById(R.id.lytIndicadores);
            holder.imgLogo = view.findViewById(R.id.imgLogo);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder)view.getTag();
        }

        DashboardInfo di = info.get(i);

        // The top label gets getValor2 and the sub label getValor, the reverse of the detail
        // adapter.
        holder.lblItem.setText(di.getValor2());
        holder.lblSubItem.setText(di.getValor());

        // Without this, a recycled row would keep the previous row's indicators as well as the new
        // ones.
        holder.lytIndicadores.removeAllViews();

        ArrayList<IndicadorDashboard> indicadores = new ArrayList<>();

        // Runs from 0 to size-1; an empty indicator list adds no views and avoids the weight
        // division.
        for (int ii=0; ii <= di.getIndicadores().size() - 1; ii++){

            // The row's weights always total 10: with 4 indicators each gets 2.5.
            Float fltWeight = 10f / (float)di.getIndicadores().size();

            IndicadorDashboard id = new IndicadorDashboard(view.getContext());

            id.setTitulo(di.getIndicadores().get(ii).getTitulo());
            id.setValor1(di.getIndicadores().get(ii).getValor1());
            id.setThreshold(di.getIndicadores().get(ii).getThreshold());
            id.setGrafico(di.getIndicadores().get(ii).getGrafico());
            id.setSelecionado(di.getIndicadores().get(ii).getSelecionado());
            id.setCodigo(di.getIndicadores().get(ii).getCodigo());
            // Each view records its row, its index within the row and a fixed view index of 1.
            id.setIndiceItem(iPos);
            id.setIndiceIndicador(ii);
            id.setIndiceVisao(1);

            id.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    fltWeight
            ));

            holder.lytIndicadores.addView(id);

            indicadores.add(id);

        }

        // The logo is loaded once per row, whether or not the row has indicators.
        Picasso.get().
                load(di.getUrl()).
                into(holder.imgLogo);

        // The list is padded up to iPos, then the entry at iPos is replaced, so redraws keep
        // one entry per row.
        while (listaIndicadores.size() <= iPos) {
            listaIndicadores.add(null);
        }
        listaIndicadores.set(iPos, indicadores);

        return view;
    }

    /**
     * Clears the flag on every indicator in every row, then sets the one at [item][indicador], so
     * at most one stays selected. An index out of range throws inside the try, is printed, and
     * leaves all flags cleared.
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
     * The same clearing pass without selecting anything; it does not notify, so the caller must
     * trigger a redraw.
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
        public ImageView imgLogo;
    }

}
