/*
 * Adapts a list of dashboard rows for an Android list. Each row shows two text values, an alert
 * icon chosen from the row's post flag, and one chart view for each indicator that belongs to the
 * tab named by nomeAba. getView rebuilds these chart views on every call. It also wires click
 * handlers that open DashboardNowTable, passing the row, the chosen indicator, the user, the
 * report code and the modes as intent extras. setNomeAba must be called before the list draws,
 * because both drawing and the click handlers filter indicators by that tab name.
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
import com.solvilia.workmedia.lib.utils.IndicadorDashboard;
import com.solvilia.workmedia.model.entity.DashboardIndicadorInfo;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.entity.IndicadoresNow;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.neomobile.activity.DashboardNowTable;

import java.util.ArrayList;

public class DashboardNowAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Rows backing the list, kept as the list that was passed in. getCount, getView and the click
     * handlers read it when they run, so a click sees the row's indicators as they are at click
     * time.
     */
    private ArrayList<DashboardInfo> info;
    private LayoutInflater inflater;
    private Integer FIndiceItem;
    private DashboardComunicatorActivity Fcomunicator;
    public Integer FindiceVisao = 1;
    private User user;
    private Integer FcodigoRelatorio;
    private ArrayList<IndicadoresNow> modes;

    /**
     * Chart views built for each list position, indexed by position. An entry is replaced each
     * time its position is drawn, and the list is padded with nulls so a high position can be set
     * before lower ones are drawn.
     */
    private ArrayList<ArrayList<IndicadorDashboard>> listaIndicadores = new ArrayList<ArrayList<IndicadorDashboard>>();
    /**
     * Tab whose indicators are drawn and opened; it is compared with equals against each
     * indicator's tab name.
     */
    private String nomeAba;

    /**
     * codigoRelatorio is later passed to Bundle.putInt, which unboxes it, so a null value fails
     * with a NullPointerException when a click opens the table.
     */
    public DashboardNowAdapter(Context context, ArrayList<DashboardInfo> indicador, DashboardComunicatorActivity Comunicator
            , Integer indiceVisao, Integer codigoRelatorio, User user, ArrayList<IndicadoresNow> modes) {
        info = indicador;
        inflater = LayoutInflater.from(context);
        Fcomunicator = Comunicator;
        FindiceVisao = indiceVisao;
        FcodigoRelatorio = codigoRelatorio;
        this.user = user;
        this.modes = modes;

    }

    public String getNomeAba() {
        return nomeAba;
    }

    /**
     * Takes effect only when rows are drawn again, since getView reads the tab name during each
     * call.
     */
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
        // Copy of position captured by the click lambdas below, so each handler set in this call
        // opens this row.
        final int indiceItem = position;
        ViewHolder holder = null;

        // A recycled view already carries its ViewHolder as its tag; only a new view is inflated
        // and has its subviews looked up.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dashboard_now, null);
            holder = new ViewHolder();
            holder.lblItem = (TextView) convertView.findViewById(R.id.lblItem);
            holder.lblSubItem = (TextView) convertView.findViewById(R.id.lblSubItem);
            holder.lytIndicadores = (LinearLayout) convertView.findViewById(R.id.lytIndicadores);
            holder.btnAlert = (ImageButton) convertView.findViewById(R.id.btnAlert);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        DashboardInfo item = info.get(position);
        holder.lblItem.setText(item.getValor2());
        holder.lblSubItem.setText(item.getValor());
        // The recycled row still holds the previous row's chart views, so they are cleared before
        // this row's charts are added.
        holder.lytIndicadores.removeAllViews();

        ArrayList<IndicadorDashboard> listaIndicadoresAux = new ArrayList<IndicadorDashboard>();
        for (int i = 0;
             i <= item.getIndicadores().size() - 1;
             i++) {

            // Considera apenas os indicadores da aba atual
            if (item.getIndicadores().get(i).getNomeAba().equals(nomeAba)) {

                // The weight divides 10 by the row's total indicator count, not by the count in
                // this tab; for example, 4 indicators give 2.5 each. Every chart added for the row
                // gets the same weight, so none is favoured over another.
                Float fatorPeso = 10F / item.getIndicadores().size();
                final IndicadorDashboard grafico = new IndicadorDashboard(convertView.getContext());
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
                // i is the position in the row's full indicator list, not among this tab's
                // indicators, which lets the click below look the indicator up in the unfiltered
                // list.
                grafico.setIndiceItem(position);
                grafico.setIndiceIndicador(i);
                grafico.setIndiceVisao(FindiceVisao);
                // Opens the table for this chart's indicator. The list built here is not filtered
                // by tab, so getIndiceIndicador (the full-list index i) picks the same indicator
                // this chart shows. This handler sends fragment 0, while the alert button sends 1.
                grafico.setClick(v -> {

                    ArrayList<DashboardIndicadorInfo> listaIndicadoresInfo = new ArrayList<>();
                    ArrayList<DashboardIndicadorInfo> indicadoresDaAba = info.get(indiceItem).getIndicadores();
                    for (DashboardIndicadorInfo ind : indicadoresDaAba) {
                        listaIndicadoresInfo.add(ind);
                    }
                    Intent intentRelatorios;
                    intentRelatorios = new Intent(v.getContext(), DashboardNowTable.class);
                    Bundle b = new Bundle();
                    b.putString("codigoIndicador", listaIndicadoresInfo.get(grafico.getIndiceIndicador()).getCodigo());
                    b.putInt("indiceIndicador", grafico.getIndiceIndicador());
                    // The whole row goes into the extras as a Parcelable, carrying all of the
                    // row's indicators, not only this tab's.
                    b.putParcelable("indicadoresNow", info.get(indiceItem));
                    b.putInt("indiceItem", indiceItem);
                    b.putString("nomeAba", nomeAba);
                    b.putParcelable("UserClass", user);
                    b.putInt("codigoRelatorio", FcodigoRelatorio);
                    b.putInt("fragment", 0);
                    b.putParcelableArrayList("modes", modes);
                    intentRelatorios.putExtras(b);
                    v.getContext().startActivity(intentRelatorios);
                });

                grafico.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, fatorPeso));
                holder.lytIndicadores.addView(grafico);
                listaIndicadoresAux.add(grafico);

            }
        }

        // A flag of "0" shows the clock icon and any other value shows the warning icon; the
        // comparison is by string, so "00" counts as not "0".
        if (info.get(indiceItem).getFlagPost().equals("0")) {
            holder.btnAlert.setBackgroundResource(R.drawable.ic_clock_circular_outline);
        } else {
            holder.btnAlert.setBackgroundResource(R.drawable.ic_warning);
        }

        // The title opens the table at the first indicator of the current tab. If this item has
        // no indicator in the tab, nothing opens.
        holder.lblItem.setOnClickListener(l -> {

            ArrayList<DashboardIndicadorInfo> listaIndicadoresInfo = new ArrayList<>();

            ArrayList<DashboardIndicadorInfo> indicadoresDaAba = info.get(indiceItem).getIndicadores();

            for (DashboardIndicadorInfo ind : indicadoresDaAba) {
                if (ind.getNomeAba().equals(nomeAba)) {
                    listaIndicadoresInfo.add(ind);
                }
            }
            if (listaIndicadoresInfo.isEmpty()) {
                return;
            }

            Intent intentRelatorios;
            intentRelatorios = new Intent(l.getContext(), DashboardNowTable.class);
            Bundle b = new Bundle();
            b.putString("codigoIndicador", listaIndicadoresInfo.get(0).getCodigo());
            // indexOf maps the tab's first indicator back to its index in the full list. For
            // example, tabs [X, Y, Y] with nomeAba Y give index 1, the same index a click on that
            // chart would send.
            b.putInt("indiceIndicador", indicadoresDaAba.indexOf(listaIndicadoresInfo.get(0)));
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

        // Behaves like the title handler: it opens the current tab's first indicator, or does
        // nothing when the tab has none.
        holder.lblSubItem.setOnClickListener(l -> {

            ArrayList<DashboardIndicadorInfo> listaIndicadoresInfo = new ArrayList<>();

            ArrayList<DashboardIndicadorInfo> indicadoresDaAba = info.get(indiceItem).getIndicadores();

            for (DashboardIndicadorInfo ind : indicadoresDaAba) {
                if (ind.getNomeAba().equals(nomeAba)) {
                    listaIndicadoresInfo.add(ind);
                }
            }
            if (listaIndicadoresInfo.isEmpty()) {
                return;
            }

            Intent intentRelatorios;
            intentRelatorios = new Intent(l.getContext(), DashboardNowTable.class);
            Bundle b = new Bundle();
            b.putString("codigoIndicador", listaIndicadoresInfo.get(0).getCodigo());
            b.putInt("indiceIndicador", indicadoresDaAba.indexOf(listaIndicadoresInfo.get(0)));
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


        // Opens the table at the tab's first indicator, like the title does, but with fragment 1.
        // There is no empty check here: with no indicator in the tab, get(0) throws, the catch
        // prints the trace and nothing opens.
        holder.btnAlert.setOnClickListener(l -> {
            try {
                ArrayList<DashboardIndicadorInfo> listaIndicadoresInfo = new ArrayList<>();

                ArrayList<DashboardIndicadorInfo> indicadoresDaAba = info.get(indiceItem).getIndicadores();

                for (DashboardIndicadorInfo ind : indicadoresDaAba) {
                    if (ind.getNomeAba().equals(nomeAba)) {
                        listaIndicadoresInfo.add(ind);
                    }
                }

                Intent intentRelatorios;
                intentRelatorios = new Intent(l.getContext(), DashboardNowTable.class);
                Bundle b = new Bundle();
                b.putString("codigoIndicador", listaIndicadoresInfo.get(0).getCodigo());
                b.putInt("indiceIndicador", indicadoresDaAba.indexOf(listaIndicadoresInfo.get(0)));
                b.putParcelable("indicadoresNow", info.get(indiceItem));
                b.putInt("indiceItem", indiceItem);
                b.putString("nomeAba", nomeAba);
                b.putParcelable("UserClass", user);
                b.putInt("codigoRelatorio", FcodigoRelatorio);
                b.putInt("fragment", 1);
                b.putParcelableArrayList("modes", modes);
                intentRelatorios.putExtras(b);
                l.getContext().startActivity(intentRelatorios);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });


        // Pads with nulls up to position so that set stays in range; for example, size 2 and
        // position 4 adds indices 2, 3 and 4.
        while (listaIndicadores.size() <= position) {
            listaIndicadores.add(null);
        }
        listaIndicadores.set(position, listaIndicadoresAux);

        return convertView;
    }

    /**
     * Clears the selected flag on every indicator of every row, then sets it on one. An
     * out-of-range index is caught and printed, which leaves all indicators cleared.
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
     * Clears the selected flag on the indicators of all rows. Charts show the change only when
     * their rows are drawn again, since getView copies the flag when it builds them.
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

    @Override
    public void onClick(View v) {
    }


    /**
     * Caches a row's subviews in the view tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView lblItem;
        public TextView lblSubItem;
        public LinearLayout lytIndicadores;
        public ImageButton btnAlert;
    }
}
