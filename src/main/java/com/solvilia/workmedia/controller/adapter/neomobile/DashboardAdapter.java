/*
 * Feeds an AdapterView such as a ListView with dashboard rows, each showing two labels and a
 * horizontal strip of indicator views built from the row's visible indicators. getView rebuilds
 * the strip on every call, keeps the created views per position in listaIndicadores and wires the
 * clicks. A row tap goes to the communicator's exibeAgentes for product id 404371 and to drillDown
 * for any other id. Tapping a chart indicator toggles its selected flag in the data, redraws the
 * list and asks the communicator for the portrait or landscape chart. Selection lives in the
 * DashboardInfo objects passed in, so marcaIndicador and desmarcaIndicador change the caller's
 * data.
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
import com.solvilia.workmedia.model.entity.DashboardIndicadorInfo;
import com.solvilia.workmedia.model.entity.DashboardInfo;

import java.util.ArrayList;

/**
 * Implementacao do adapter que exibe os itens da lista de Dashboard
 *
 */
public class DashboardAdapter extends BaseAdapter {
    private ArrayList<DashboardInfo> info;          //dados com informacoes dos itens do dashboard
    private LayoutInflater inflater;     //Inflater utilizado
    /**
     * Indicator views from the latest getView of each row, indexed by position; rows not drawn yet
     * hold null.
     */
    private ArrayList<ArrayList<IndicadorDashboard>> listaIndicadores = new ArrayList<>();

    private DashboardComunicatorActivity Fcomunicator;
    /**
     * Passed into every indicator built by getView.
     */
    public Integer FindiceVisao = 1;
    private String FidProduto;

    /**
     * Inicializador da classe
     */
    public DashboardAdapter(Context context,                //Contexto do adapter
                            ArrayList<DashboardInfo> data,  //Dados com informacoes do dashboard
                            DashboardComunicatorActivity comunicator,
                            Integer indiceVisao,
                            String idProduto)
    {
        info = data;
        inflater = LayoutInflater.from(context);
        FindiceVisao = indiceVisao;
        FidProduto = idProduto;
        Fcomunicator = comunicator;
    }

    /**
     * @see BaseAdapter#getCount()
     */
    @Override
    public int getCount()
    {
        return info.size();
    }

    /**
     * @see BaseAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position)
    {
        return info.get(position);
    }

    /**
     * @see BaseAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the item id.
        return position;
    }

    /**
     * @see BaseAdapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Integer count = position;
        ViewHolder holder;
        if (convertView == null)
        {
            // Inflating with a null parent drops the layout params of the layout's root view.
            convertView = inflater.inflate(R.layout.item_dashboard, null);
            holder = new ViewHolder();
            holder.lblItem = convertView.findViewById(R.id.lblItem);
            holder.lblSubItem = convertView.findViewById(R.id.lblSubItem);
            holder.lytIndicadores = convertView.findViewById(R.id.lytIndicadores);
            holder.parentView = convertView.findViewById(R.id.parentView);
            holder.txtErro = convertView.findViewById(R.id.txtErro);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        //Utilizando view holder, onde item vai manter ponteiros para todos os componentes filhos
        //da view, permitindo assim o reuso do view.

        final DashboardInfo item = info.get(position);
        holder.lblItem.setText(item.getValor2());
        holder.lblSubItem.setText(item.getValor());
        holder.parentView.setOnClickListener(v -> {
                    // Product id 404371 sends the row's parameter and EPS flag to exibeAgentes;
                    // any other id drills down with the position and item.
                    if (FidProduto.equals("404371")){
                        Fcomunicator.exibeAgentes(item.getParametro(), item.isEPS());
                    } else {
                        Fcomunicator.drillDown(position, item);
                    }
                });

        //Limpa os indicadores, serao gerados novamente a partir dos dados do item
        holder.lytIndicadores.removeAllViews();

        ArrayList<IndicadorDashboard> direita = new ArrayList<>();
        // Counts only visible indicators, so when hidden ones come first the strip index and the
        // data index differ.
        int indice_visivel = 0;

        for (int i = 0; i <= item.getIndicadores().size() - 1; i++) {
            if (item.getIndicadores().get(i).isVisivel()) {
                // Splits the strip evenly: 4 visible indicators give 10 / 4 = 2.5 each; it runs
                // only inside the visible branch, so the count is at least 1.
                Float mPeso = (float) 10 / (float) (retornaPeso(item));
                IndicadorDashboard ind = new IndicadorDashboard(convertView.getContext());
                ind.setTitulo(item.getIndicadores().get(i).getTitulo());
                ind.setValor1(item.getIndicadores().get(i).getValor1());
                ind.setValor2(item.getIndicadores().get(i).getValor2());
                ind.setValor3(item.getIndicadores().get(i).getValor3());
                ind.setValor4(item.getIndicadores().get(i).getValor4());
                ind.setThreshold(item.getIndicadores().get(i).getThreshold());
                ind.setGrafico(item.getIndicadores().get(i).getGrafico());
                ind.setSelecionado(item.getIndicadores().get(i).getSelecionado());
                ind.setCodigo(item.getIndicadores().get(i).getCodigo());
                ind.setGraficoDinamico(item.getIndicadores().get(i).getGraficoDinamico());
                ind.setIndiceItem(position);
                ind.setIndiceIndicador(indice_visivel);
                ind.setIndiceVisao(FindiceVisao);
                ind.setVisibilidade(item.getIndicadores().get(i).isVisivel());
                // Reads positions from the clicked view rather than the loop variables, because
                // each view carries its own row and strip index.
                ind.setClick(v -> {
                    int mode = v.getContext().getResources().getConfiguration().orientation;
                    IndicadorDashboard indiClicado = (IndicadorDashboard) v;
                    Integer indItem = indiClicado.getIndiceItem();
                    Integer indIndicador = indiClicado.getIndiceIndicador();
                    String codigoIndicador = indiClicado.getCodigo();
                    String TituloIndicador = indiClicado.getTitulo();
                    Boolean thisIsGraphic = indiClicado.isGrafico();
                    Boolean retrato = mode == Configuration.ORIENTATION_PORTRAIT;

                    // Indicators that are not charts ignore the tap.
                    if (thisIsGraphic) {
                        // Checks the selection of the view built for that row; if selected, only
                        // this indicator is cleared, otherwise marcaIndicador clears every
                        // indicator in every row and selects this one.
                        if (listaIndicadores.get(indItem).get(indIndicador).isSelecionado())
                            info.get(indItem).getIndicadores().get(retornaIndiceParaMarcar(item, indIndicador)).setSelecionado(false);
                        else
                            marcaIndicador(indiClicado.getIndiceItem(), retornaIndiceParaMarcar(item, indiClicado.getIndiceIndicador()));

                        // Redraws the list so the rebuilt indicators pick up the new selected
                        // flags before the chart opens.
                        notifyDataSetChanged();

                        if (retrato)
                            Fcomunicator.exibeGrafico(item.getParametro(), codigoIndicador, item.getValor2(), TituloIndicador, indiClicado.getGraficoDinamico());
                        else
                            Fcomunicator.exibeGraficoLandscape(item.getParametro(), codigoIndicador, item.getValor2(), TituloIndicador, indiClicado.getGraficoDinamico());
                    }

                });
                ind.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, mPeso));
                holder.lytIndicadores.addView(ind);
                direita.add(ind);
                indice_visivel ++;
            }
        }
        // Pads with nulls so set does not throw: size 2 and position 4 add three nulls, then index
        // 4 gets the views.
        while (listaIndicadores.size() <= position)
            listaIndicadores.add(null);
        listaIndicadores.set(position, direita);

        // With no visible indicators the row shows txtErro instead of an empty strip.
        if (direita.size() <= 0) {
            holder.txtErro.setVisibility(View.VISIBLE);
        } else {
            holder.txtErro.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Leaves at most one indicator selected across all rows; an index out of range is caught and
     * printed, and by then all flags are already cleared.
     */
    private void marcaIndicador(Integer indiceItem, Integer indiceIndicador) {
        try {
            for (int item = 0; item < info.size(); item++)
                for (int indicador = 0; indicador < info.get(item).getIndicadores().size(); indicador++)
                    info.get(item).getIndicadores().get(indicador).setSelecionado(false);

            info.get(indiceItem).getIndicadores().get(indiceIndicador).setSelecionado(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears every selected flag but does not redraw; the caller has to refresh the list for the
     * views to change.
     */
    public void desmarcaIndicador() {
        try {
            for (int item = 0; item < info.size(); item++)
                for (int indicador = 0; indicador < info.get(item).getIndicadores().size(); indicador++)
                    info.get(item).getIndicadores().get(indicador).setSelecionado(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts visible indicators; 0 when none are visible.
     */
    private int retornaPeso(DashboardInfo mDashboardInfo) {

        int peso = 0;

        for (int i = 0; i < mDashboardInfo.getIndicadores().size(); i++) {
            if (mDashboardInfo.getIndicadores().get(i).isVisivel())
                peso += 1;
        }

        return peso;
    }

    /**
     * Maps a strip index to a data index: with visibility [no, yes, yes], strip index 1 returns 2;
     * an index past the visible count throws IndexOutOfBoundsException.
     */
    private int retornaIndiceParaMarcar(DashboardInfo mDashboardInfo, int indiceIndicadorVisivel) {

        ArrayList<Integer> indicadoresVisiveis = new ArrayList<>();

        for (int i = 0; i < mDashboardInfo.getIndicadores().size(); i++) {
            if (mDashboardInfo.getIndicadores().get(i).isVisivel())
                indicadoresVisiveis.add(i);
        }

        return indicadoresVisiveis.get(indiceIndicadorVisivel);
    }

    /**
     * Classe com os componentes para exibicao do item
     *
     */
    private class ViewHolder
    {
        /**
         * Cached child views of one inflated row, stored as the row's tag and reused when the row
         * is recycled.
         */
        public LinearLayout lytIndicadores;
        public LinearLayout parentView;
        public TextView txtErro;
        public TextView lblItem;
        public TextView lblSubItem;
    }
}
