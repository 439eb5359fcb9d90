/*
 * Adapts the dashboard rows into one card per row, and each card shows a single indicator: the one
 * at position FindiceIndicador among the row's indicators in the tab named by nomeAba. getView
 * builds the card from the row's two text values and that indicator's data. It wires the card to
 * open DashboardNowTable at that indicator, and the card's alert button to open the table with
 * fragment 1 at the tab's first indicator. setNomeAba must be called before the list draws. Each
 * row needs more than FindiceIndicador indicators in that tab, because getView indexes the
 * filtered list without a bounds check.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.utils.DashboardComunicatorActivity;
import com.solvilia.workmedia.lib.utils.IndicadorNowDashboardCard;
import com.solvilia.workmedia.model.entity.DashboardIndicadorInfo;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.entity.IndicadoresNow;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.neomobile.activity.DashboardNowTable;

import java.util.ArrayList;

public class DashboardNowAdapterCard extends BaseAdapter {

    private ArrayList<DashboardInfo> info;
    private LayoutInflater inflater;
    private Integer FIndiceItem;
    private DashboardComunicatorActivity Fcomunicator;
    public Integer FindiceVisao = 1;
    private User user;
    private Integer FcodigoRelatorio;
    /**
     * Index into a row's tab-filtered indicators, not into the full list, and the same index for
     * every row; it is unboxed on use, so it must not be null.
     */
    private Integer FindiceIndicador;
    private ArrayList<IndicadoresNow> modes;

    /**
     * Card views built for each position; an entry is replaced when its position is drawn again.
     */
    private ArrayList<ArrayList<IndicadorNowDashboardCard>> listaIndicadores;

    private String nomeAba;

    /**
     * codigoRelatorio is unboxed by Bundle.putInt when a card or its alert button is clicked, so
     * it must not be null by then.
     */
    public DashboardNowAdapterCard(Context context, ArrayList<DashboardInfo> indicador, com.solvilia.workmedia.lib.utils.DashboardComunicatorActivity Comunicator,
                                   Integer indiceVisao, Integer IndiceIndicador, Integer codigoRelatorio, User user, ArrayList<IndicadoresNow> modes) {

        listaIndicadores = new ArrayList<>();

        info = indicador;
        this.inflater = LayoutInflater.from(context);
        Fcomunicator = Comunicator;
        FindiceVisao = indiceVisao;
        this.user = user;
        FcodigoRelatorio = codigoRelatorio;
        FindiceIndicador = IndiceIndicador;
        this.modes = modes;

    }

    public String getNomeAba() {
        return nomeAba;
    }

    public void setNomeAba(String nomeAba) {
        this.nomeAba = nomeAba;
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
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int indiceItem = position;

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dashboard_now_card, null);
            holder = new ViewHolder();
            holder.lytIndicadores = (LinearLayout) convertView.findViewById(R.id.lytIndicadores);
            holder.btnAlert = (ImageButton) convertView.findViewById(R.id.btnAlert);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Removes the recycled row's previous card before this row's card is added.
        holder.lytIndicadores.removeAllViews();

        ArrayList<IndicadorNowDashboardCard> listaIndicadoresAux = new ArrayList<IndicadorNowDashboardCard>();

        final IndicadorNowDashboardCard grafico = new IndicadorNowDashboardCard(convertView.getContext());
        ArrayList<DashboardIndicadorInfo> listaIndicadoresAux2 = new ArrayList<>();
        ArrayList<DashboardIndicadorInfo> indicadoresDaAba = info.get(position).getIndicadores();

        // Keeps only this tab's indicators, in their original order; FindiceIndicador indexes this
        // filtered list.
        for (DashboardIndicadorInfo ind : indicadoresDaAba) {
            if (ind.getNomeAba().equals(nomeAba)) {
                listaIndicadoresAux2.add(ind);
                }
        }

        // The title takes getValor and the subtitle takes getValor2, the reverse of the order
        // DashboardNowAdapter uses for its row labels.
        grafico.setTitulo(info.get(position).getValor());
        grafico.setSubTitulo(info.get(position).getValor2());
        // For example, a full list [A(X), B(Y), C(Y)] with tab Y and FindiceIndicador 1 gives C. A
        // row with fewer matching indicators throws IndexOutOfBoundsException here, and getView
        // does not catch it.
        grafico.setValor1(listaIndicadoresAux2.get(FindiceIndicador).getValor1());
        grafico.setValor2(listaIndicadoresAux2.get(FindiceIndicador).getValor2());
        grafico.setValor3(listaIndicadoresAux2.get(FindiceIndicador).getValor3());
        grafico.setValor4(listaIndicadoresAux2.get(FindiceIndicador).getValor4());
        grafico.setThreshold(listaIndicadoresAux2.get(FindiceIndicador).getThreshold());
        grafico.setGrafico(listaIndicadoresAux2.get(FindiceIndicador).getGrafico());
        grafico.setSelecionado(listaIndicadoresAux2.get(FindiceIndicador).getSelecionado());
        grafico.setCodigo(listaIndicadoresAux2.get(FindiceIndicador).getCodigo());
        grafico.setGraficoDinamico(listaIndicadoresAux2.get(FindiceIndicador).getGraficoDinamico());
        grafico.setIndiceItem(position);
        grafico.setIndiceIndicador(FindiceIndicador);
        grafico.setIndiceVisao(FindiceVisao);
        // Passes true only when the row's post flag equals the string "0".
        grafico.setBtnAlert(info.get(indiceItem).getFlagPost().equals("0"));
        // Maps the filtered index back to the full list for the indiceIndicador extra. With C from
        // the example above, indiceIndicador is 2, while codigoIndicador comes from the same
        // filtered entry.
        grafico.setClick(l -> {

            Intent intentRelatorios;
            intentRelatorios = new Intent(l.getContext(), DashboardNowTable.class);
            Bundle b = new Bundle();
            b.putString("codigoIndicador", listaIndicadoresAux2.get(grafico.getIndiceIndicador()).getCodigo());
            b.putInt("indiceIndicador", indicadoresDaAba.indexOf(listaIndicadoresAux2.get(grafico.getIndiceIndicador())));
            b.putParcelable("indicadoresNow", info.get(indiceItem));
            b.putInt("indiceItem", indiceItem);
            b.putString("nomeAba", nomeAba);
            b.putParcelable("UserClass", user);
            b.putInt("codigoRelatorio", FcodigoRelatorio);
            b.putInt("fragment", 0);
            b.putParcelableArrayList("modes", modes);
            intentRelatorios.putExtras(b);
            l.getContext().startActivity(intentRelatorios);
        });

        // The card's own alert button, not the row's btnAlert, opens the table at the tab's first
        // indicator with fragment 1. listaIndicadoresAux2 cannot be empty here, since getView has
        // already read an entry from it.
        grafico.getBtnAlert().setOnClickListener(l -> {

            Intent intentRelatorios;
            intentRelatorios = new Intent(l.getContext(), DashboardNowTable.class);
            Bundle b = new Bundle();
            b.putString("codigoIndicador", listaIndicadoresAux2.get(0).getCodigo());
            b.putInt("indiceIndicador", indicadoresDaAba.indexOf(listaIndicadoresAux2.get(0)));
            b.putParcelable("indicadoresNow", info.get(indiceItem));
            b.putInt("indiceItem", indiceItem);
            b.putString("nomeAba", nomeAba);
            b.putParcelable("UserClass", user);
            b.putInt("codigoRelatorio", FcodigoRelatorio);
            b.putInt("fragment", 1);
            b.putParcelableArrayList("modes", modes);
            intentRelatorios.putExtras(b);
            l.getContext().startActivity(intentRelatorios);

        });

        // The card is the only child left in lytIndicadores after removeAllViews, so its weight
        // has no sibling to share with.
        grafico.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5F));
        holder.lytIndicadores.addView(grafico);
        listaIndicadoresAux.add(grafico);

        // Pads with nulls so that set(position) stays in range when positions are drawn out of
        // order.
        while (listaIndicadores.size() <= position) {
            listaIndicadores.add(null);
        }
        listaIndicadores.set(position, listaIndicadoresAux);

        return convertView;
    }

    /**
     * Here indiceIndicador indexes the row's full indicator list, unlike FindiceIndicador. A
     * failure is caught and printed after all flags have already been cleared.
     */
    private void marcaIndicador(Integer indiceItem, Integer indiceIndicador) {

        try {
            for (int i = 0; i < info.size(); i++) {

                for (int j = 0; j < info.get(i).getIndicadores().size(); j++) {
                    info.get(i).getIndicadores().get(j).setSelecionado(false);
                }
            }

            info.get(indiceItem).getIndicadores().get(indiceIndicador).setSelecionado(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every selected flag; cards that are already built keep their copied flag until they
     * are drawn again.
     */
    public void desmarcaIndicador() {

        try {
            for (int i = 0; i < info.size(); i++) {

                for (int j = 0; j < info.get(i).getIndicadores().size(); j++) {
                    info.get(i).getIndicadores().get(j).setSelecionado(false);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * getView in this class looks up only lytIndicadores and btnAlert; the two text fields stay
     * null.
     */
    private class ViewHolder {
        public TextView lblItem;
        public TextView lblSubItem;
        public LinearLayout lytIndicadores;
        public ImageButton btnAlert;
    }
}
