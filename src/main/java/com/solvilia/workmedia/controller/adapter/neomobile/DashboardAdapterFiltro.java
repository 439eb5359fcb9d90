/*
 * Feeds a ListView with dashboard rows. Each row shows two labels and a strip of indicator views
 * built from the row's visible indicators. getView rebuilds that strip on every bind, giving each
 * visible indicator an equal layout weight and its position among the visible ones. Tapping an
 * indicator that has a chart toggles its selected flag in the backing data, refreshes the list and
 * asks the communicator to show the chart for the current orientation. The adapter keeps the
 * caller's list itself, so selection changes land in the caller's DashboardInfo objects.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.annotation.SuppressLint;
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

public class DashboardAdapterFiltro extends BaseAdapter {

    /**
     * The caller's list itself, not a copy. getView and the selection methods read and change its
     * objects in place.
     */
    private ArrayList<DashboardInfo> info;
    private LayoutInflater inflater;
    /**
     * Holds one list of indicator views per row, indexed by row position. It is filled in getView.
     */
    private ArrayList<ArrayList<IndicadorDashboard>> listaIndicadores = new ArrayList<>();
    /**
     * Receives row taps and chart requests, so it must be non-null when those click handlers run.
     */
    private DashboardComunicatorActivity Fcomunicator;
    /**
     * Highest row index recorded in listaIndicadores so far; -1 means none yet. Rows at or below
     * it are not recorded again.
     */
    private int auxIndex = -1;
    /**
     * Handed to every indicator view through setIndiceVisao.
     */
    public Integer FindiceVisao = 1;
    /**
     * Must be non-null, since the row click handler calls equals on it.
     */
    private  String FidProduto;


    public DashboardAdapterFiltro(Context context, ArrayList<DashboardInfo> arrayList, DashboardComunicatorActivity comunicator, Integer indiceVisao, String pidProduto) {
        info = arrayList;
        inflater = LayoutInflater.from(context);
        Fcomunicator = comunicator;
        FindiceVisao = indiceVisao;
        FidProduto = pidProduto;
    }

    @Override
    public int getCount() {
        return info.size();
    }

    @Override
    public Object getItem(int position) {
        return info.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the position and not the item when rows are
        // inserted or removed.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int indiceItem, View convertView, ViewGroup parent) {

        ViewHolder holder;


        // Inflated without a parent, so the layout root's params are not applied. Recycled rows
        // reuse the holder stored in the tag.
        if (convertView == null) {

            // NOVA VIEW
            convertView = inflater.inflate(R.layout.item_dashboard, null);

            // INICIALIZA HOLDER
            holder = new ViewHolder();
            holder.lblItem = convertView.findViewById(R.id.lblItem);
            holder.lblSubItem = convertView.findViewById(R.id.lblSubItem);
            holder.parentView = convertView.findViewById(R.id.parentView);
            holder.lytIndicadores = convertView.findViewById(R.id.lytIndicadores);
            holder.txtErro = convertView.findViewById(R.id.txtErro);

            convertView.setTag(holder);


        } else {
            // VIEW JÁ EXISTE
            holder = (ViewHolder) convertView.getTag();
        }


        // PEGA REFERENCIA DO ITEM
        final DashboardInfo di = info.get(indiceItem);

        holder.lblItem.setText(di.getValor2());
        holder.lblSubItem.setText(di.getValor());

        // A new listener is set on every bind so that it captures this row's di and not the row
        // the recycled view showed before.
        holder.parentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A row tap forwards the row's parameter and EPS flag to the communicator only for
                // this one product id; any other id ignores the tap.
                if (FidProduto.equals("404371")){
                    Fcomunicator.exibeAgentes(di.getParametro(), di.isEPS());
                }
            }
        });

        // REMOVE OS INDICADORES ANTERIORES DA LAYOUT
        holder.lytIndicadores.removeAllViews();

        // RECARREGA AS LISTA DE INDICADORES DO ITEM ATUAL
        ArrayList<IndicadorDashboard> listaDashboard = new ArrayList<>();
        // indc counts only visible indicators, so it is the indicator's position in the strip and
        // not in di.getIndicadores(). retornaIndiceParaMarcar maps it back.
        int indc = 0;
        for(int i = 0; i <= di.getIndicadores().size() - 1; i++){
            if((di.getIndicadores().get(i).isVisivel() == true)){

                // INDICADOR RECEBE UM PESO PARA FICAR NA MESMA PROPORÇÃO
                Float peso = 10f / retornaPeso(di);

                IndicadorDashboard ind = new IndicadorDashboard(convertView.getContext());
                ind.setTitulo(di.getIndicadores().get(i).getTitulo());
                ind.setValor1(di.getIndicadores().get(i).getValor1());
                ind.setValor2(di.getIndicadores().get(i).getValor2());
                ind.setValor3(di.getIndicadores().get(i).getValor3());
                ind.setValor4(di.getIndicadores().get(i).getValor4());
                ind.setThreshold(di.getIndicadores().get(i).getThreshold());
                ind.setGrafico(di.getIndicadores().get(i).getGrafico());
                ind.setSelecionado(di.getIndicadores().get(i).getSelecionado());
                ind.setCodigo(di.getIndicadores().get(i).getCodigo());
                ind.setIndiceItem(indiceItem);
                ind.setIndiceIndicador(indc);
                ind.setIndiceVisao(FindiceVisao);
                ind.setVisibilidade(di.getIndicadores().get(i).isVisivel());
                // The handler reads the row index and strip index from the tapped view rather than
                // from the loop variables.
                ind.setClick(new View.OnClickListener() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onClick(View view) {

                        Configuration con = view.getContext().getResources().getConfiguration();

                        IndicadorDashboard ind = ((IndicadorDashboard) view);

                        Integer indiceItem = ind.getIndiceItem();
                        Integer indiceIndicador = ind.getIndiceIndicador();
                        String codigo = ind.getCodigo();
                        String titulo = ind.getTitulo();
                        Boolean grafico = ind.isGrafico();
                        Boolean isPortrait = con.orientation == Configuration.ORIENTATION_PORTRAIT;

                        // VERIFICA SE EXISTE GRÁFICO
                        if(grafico){

                            // Toggles the tapped indicator. Its strip index is first mapped to its
                            // index in the full list: visibility true,false,true with strip index
                            // 1 gives index 2. Deselecting clears only this flag, while selecting
                            // goes through marcaIndicador, which clears every row first.
                            if(info.get(indiceItem).getIndicadores().get(retornaIndiceParaMarcar(di, indiceIndicador)).getSelecionado() == true){
                                info.get(indiceItem).getIndicadores().get(retornaIndiceParaMarcar(di, indiceIndicador)).setSelecionado(false);
                            }else{
                                // MARCA INDICADOR
                                marcaIndicador(ind.getIndiceItem(), retornaIndiceParaMarcar(di, ind.getIndiceIndicador()));
                            }
                            // Rebuilds every row so that each indicator view picks up the changed
                            // selection flag.
                            notifyDataSetChanged();

                            // EXIBE O GRÁFICO
                            // VERIFICA A ORIENTAÇÃO ANTES DE GERAR O GRÁFICO
                            if (isPortrait){
                                // The chart request combines the row's parameter and label with
                                // the indicator's code and title. Landscape uses a separate
                                // communicator method.
                                Fcomunicator.exibeGrafico(di.getParametro(), codigo, di.getValor2(), titulo, false);
                            }else{
                                Fcomunicator.exibeGraficoLandscape(di.getParametro(), codigo, di.getValor2(), titulo, false);
                            }
                        }

                    }
                });

                // ADICIONA INDICADORES NA VIEW
                ind.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, peso));
                holder.lytIndicadores.addView(ind);

                // CRIA NOVA REFERENCIA DE INDICADORES
                listaDashboard.add(ind);

                // INCREMENTA CONTADOR DE INDICADORES
                indc++;
            }
        }

        // ADICIONA UMA NOVA VISÃO NA LISTA
        if ((listaIndicadores.size() != info.size()) && ((indiceItem > auxIndex))){
            // A strip is recorded only while the list is shorter than the data and the row lies
            // past the last one recorded. Gaps are padded with null: with rows 0 to 2 recorded and
            // row 5 bound next, indexes 3 and 4 get null and the strip lands at 5.
            while (listaIndicadores.size() < indiceItem) {
                listaIndicadores.add(null);
            }
            listaIndicadores.add(indiceItem, listaDashboard);
            auxIndex = indiceItem;
        }

        // A row with no visible indicators shows the error text instead of an empty strip.
        if (listaDashboard.size() <= 0){
            holder.txtErro.setVisibility(View.VISIBLE);
        }else{
            holder.txtErro.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Clears the flag on every indicator of every row, then sets it on one, so a successful call
     * leaves exactly one indicator selected. An out-of-range index is caught and logged after the
     * clearing, which leaves all flags cleared.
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
     * Clears every selection without refreshing the list; the caller must call
     * notifyDataSetChanged for the views to change.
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

    // RETORNA PESO PARA O INDICADOR DE ACORDO COM O NUMERO DE INDICADORES EXISTENTES
    private int retornaPeso(DashboardInfo dash){
        // Counts visible indicators among all entries. The result is the divisor of
        // 10f in getView.
        int indicadores = 0;
        for(int i = 0; i < dash.getIndicadores().size(); i++) {
            if (dash.getIndicadores().get(i).isVisivel() == true) {
                indicadores++;
            }
        }
        return indicadores;
    }


    /**
     * Collects the indexes of the visible entries and returns the i-th one. i must be below the
     * visible count, or get throws IndexOutOfBoundsException.
     */
    private int retornaIndiceParaMarcar(DashboardInfo info, int i){
        ArrayList<Integer> posicoesIndicador = new ArrayList<>();
        for(int a = 0; a < info.getIndicadores().size(); a++){
                if(info.getIndicadores().get(a).isVisivel() == true) {
                    posicoesIndicador.add(a);
            }
        }
        return posicoesIndicador.get(i);
    }

    /**
     * Caches the row's child views in the row's tag so that recycled rows skip findViewById.
     */
    @SuppressLint("SetTextI18n")
    private class ViewHolder {
        public TextView lblItem;
        TextView lblSubItem;
        LinearLayout lytIndicadores;
        LinearLayout parentView;
        TextView txtErro;
    }
}
