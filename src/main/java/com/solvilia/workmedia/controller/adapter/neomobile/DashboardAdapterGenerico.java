/*
 * Feeds a ListView with generic dashboard rows. Each row has two labels, a logo that Picasso loads
 * from the row's URL, and a strip holding every indicator in the row with equal weights. getView
 * rebuilds the strip on each bind and stores the new views in listaIndicadores at the row's index.
 * The indicators get no click handler and their visibility is not checked. The selection helpers
 * change the shared backing objects in place and do not refresh the list.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.utils.DashboardComunicatorActivity;
import com.solvilia.workmedia.lib.utils.IndicadorDashboard;
import com.solvilia.workmedia.model.entity.DashboardIndicadorInfoGenerico;
import com.solvilia.workmedia.model.entity.DashboardInfoGenerico;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DashboardAdapterGenerico extends BaseAdapter {

    private ArrayList<DashboardInfoGenerico> info;
    private LayoutInflater inflater;
    /**
     * One strip of indicator views per row, indexed by position; each bind replaces that row's
     * entry.
     */
    private ArrayList<ArrayList<IndicadorDashboard>> listaIndicadores = new ArrayList<>();
    private DashboardComunicatorActivity Fcomunicator;
    public Integer FindiceVisao = 1;


    public DashboardAdapterGenerico(Context context, ArrayList<DashboardInfoGenerico> arrayList, DashboardComunicatorActivity comunicator, Integer indiceVisao) {
        info = arrayList;
        inflater = LayoutInflater.from(context);
        Fcomunicator = comunicator;
        FindiceVisao = indiceVisao;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index it directly.
        if (info == null){
            return 0;
        } else {
            return info.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return info.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int indiceItem, View convertView, ViewGroup parent) {

        ViewHolder holder;


        // Inflated without a parent. Recycled rows reuse the holder kept in the tag.
        if (convertView == null) {

            // NOVA VIEW
            convertView = inflater.inflate(R.layout.item_dashboard_generico, null);

            // INICIALIZA HOLDER
            holder = new ViewHolder();
            holder.lblItem = convertView.findViewById(R.id.lblItem);
            holder.lblSubItem = convertView.findViewById(R.id.lblSubItem);
            holder.lytIndicadores = convertView.findViewById(R.id.lytIndicadores);
            holder.imgLogo = convertView.findViewById(R.id.imgLogo);

            convertView.setTag(holder);


        } else {
            // VIEW JÁ EXISTE
            holder = (ViewHolder) convertView.getTag();
        }


        // PEGA REFERENCIA DO ITEM
        final DashboardInfoGenerico di = info.get(indiceItem);

        holder.lblItem.setText(di.getValor2());
        holder.lblSubItem.setText(di.getValor());

        // REMOVE OS INDICADORES ANTERIORES DA LAYOUT
        holder.lytIndicadores.removeAllViews();

        // RECARREGA AS LISTA DE INDICADORES DO ITEM ATUAL
        ArrayList<IndicadorDashboard> listaDashboard = new ArrayList<>();
        // Every indicator is shown, and 10 divided by the count gives equal shares: 5 indicators
        // weigh 2.0 each. The body runs only for a non-empty list, so the count is never 0 here.
        for(int i = 0; i <= di.getIndicadores().size() - 1; i++){

            // INDICADOR RECEBE UM PESO PARA FICAR NA MESMA PROPORÇÃO
            Float peso = 10f / di.getIndicadores().size();

            IndicadorDashboard ind = new IndicadorDashboard(convertView.getContext());
            ind.setTitulo(di.getIndicadores().get(i).getTitulo());
            ind.setValor1(di.getIndicadores().get(i).getValor1());
            ind.setThreshold(di.getIndicadores().get(i).getThreshold());
            ind.setGrafico(di.getIndicadores().get(i).getGrafico());
            ind.setSelecionado(di.getIndicadores().get(i).getSelecionado());
            ind.setCodigo(di.getIndicadores().get(i).getCodigo());
            ind.setIndiceItem(indiceItem);
            // The strip position equals the index in the full list, since no indicator is skipped.
            ind.setIndiceIndicador(i);
            ind.setIndiceVisao(FindiceVisao);

            // ADICIONA INDICADORES NA VIEW
            ind.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, peso));
            holder.lytIndicadores.addView(ind);

            // CRIA NOVA REFERENCIA DE INDICADORES
            listaDashboard.add(ind);

        }

        // CARREGA LOGO
        Picasso.get().load(di.getUrl()).into(holder.imgLogo);

        // ADICIONA UMA NOVA VISÃO NA LISTA.
        while (listaIndicadores.size() <= indiceItem) {
            // Pads with empty lists up to the row index. If row 3 is bound first, indexes 0 to 3
            // are created and then set stores row 3.
            listaIndicadores.add(new ArrayList<IndicadorDashboard>());
        }
        // set always overwrites, so each entry holds the views last built for that row.
        listaIndicadores.set(indiceItem, listaDashboard);

        return convertView;
    }


    /**
     * Clears every indicator flag in every row, then selects one. An out-of-range index is caught
     * and logged, which leaves all flags cleared.
     */
    private void marcaIndicador(Integer pIndiceItem, Integer pIndiceIndicador){

        try {

            for (int p = 0; p < info.size(); p++){
                for (int i = 0; i < info.get(p).getIndicadores().size(); i++){
                    info.get(p).getIndicadores().get(i).setSelecionado(false);
                }
            }

            info.get(pIndiceItem).getIndicadores().get(pIndiceIndicador).setSelecionado(true);

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Clears all selections without calling notifyDataSetChanged; the caller has to refresh the
     * list.
     */
    public void desmarcaIndicador(){

        try{

            for (int p = 0; p < info.size(); p++){
                for (int i = 0; i < info.get(p).getIndicadores().size(); i++){
                    info.get(p).getIndicadores().get(i).setSelecionado(false);
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Caches the row's views in its tag so that a recycled row skips the lookups.
     */
    @SuppressLint("SetTextI18n")
    private class ViewHolder {
        public TextView lblItem;
        public TextView lblSubItem;
        public LinearLayout lytIndicadores;
        public ImageView imgLogo;
    }
}
