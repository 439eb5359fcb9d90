/*
 * Binds RelatorioInfo rows to a report list. Each row shows an item name and its value, on a
 * background chosen by Utils.GetBackgroundThreshold from the row's threshold. Each row also shows
 * three comparison columns with titles, values and ThresholdDrawable markers. Tapping the value of
 * any row moves the shared indiceVisualizacao through 1, 2 and 3. That mode chooses which getters
 * fill the comparison columns and sets the lblIndicador header text. The list is then redrawn, and
 * because the mode lives in the adapter, every row switches together.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.utils.ThresholdDrawable;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.RelatorioInfo;

import java.util.ArrayList;

public class RelatorioAdapter extends BaseAdapter {

    /**
     * Display mode shared by all rows: 1 picks the getComp*Valor texts, 2 the getComp*Abs texts,
     * and any other value the getComp*Perc texts.
     */
    public Integer indiceVisualizacao = 1;
    int b = 0;
    private ArrayList<RelatorioInfo> info;
    private LayoutInflater inflater;
    /**
     * A header label owned by the host screen. The adapter rewrites its text whenever the mode
     * changes.
     */
    private TextView lblIndicador;

    public RelatorioAdapter(Context context, ArrayList<RelatorioInfo> info, TextView lblIndicador) {
        this.info = info;
        this.inflater = LayoutInflater.from(context);
        this.lblIndicador = lblIndicador;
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
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_relatorio, null);
            holder = new ViewHolder();
            holder.lblItem = (TextView) convertView.findViewById(R.id.lblItem);
            holder.lblValor = (TextView) convertView.findViewById(R.id.lblValor);
            holder.lblComp1Valor = (TextView) convertView.findViewById(R.id.lblComp1Valor);
            holder.lblComp2Valor = (TextView) convertView.findViewById(R.id.lblComp2Valor);
            holder.lblComp3Valor = (TextView) convertView.findViewById(R.id.lblComp3Valor);
            holder.lblComp1Titulo = (TextView) convertView.findViewById(R.id.lblComp1Titulo);
            holder.lblComp2Titulo = (TextView) convertView.findViewById(R.id.lblComp2Titulo);
            holder.lblComp3Titulo = (TextView) convertView.findViewById(R.id.lblComp3Titulo);
            holder.lblComp1Thr = (TextView) convertView.findViewById(R.id.lblComp1Thr);
            holder.lblComp2Thr = (TextView) convertView.findViewById(R.id.lblComp2Thr);
            holder.lblComp3Thr = (TextView) convertView.findViewById(R.id.lblComp3Thr);
            holder.imgNextLevel = (ImageView) convertView.findViewById(R.id.imgNextLevel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RelatorioInfo tmp = info.get(position);

        // The mode is read on every bind, so after notifyDataSetChanged each row shows the columns
        // of the current mode.
        if (indiceVisualizacao == 1) {
            holder.lblComp1Valor.setText(tmp.getComp1Valor());
            holder.lblComp2Valor.setText(tmp.getComp2Valor());
            holder.lblComp3Valor.setText(tmp.getComp3Valor());
        } else if (indiceVisualizacao == 2) {
            holder.lblComp1Valor.setText(tmp.getComp1Abs());
            holder.lblComp2Valor.setText(tmp.getComp2Abs());
            holder.lblComp3Valor.setText(tmp.getComp3Abs());
        } else {
            holder.lblComp1Valor.setText(tmp.getComp1Perc());
            holder.lblComp2Valor.setText(tmp.getComp2Perc());
            holder.lblComp3Valor.setText(tmp.getComp3Perc());
        }

        // Integer.parseInt throws NumberFormatException on text that is not an integer, including
        // null or empty text. Every row must therefore carry numeric getComp*Thr and getThr
        // values. New drawables are made on each bind, one for each column.
        ThresholdDrawable drawableComp1 = new ThresholdDrawable(Integer.parseInt(tmp.getComp1Thr()));
        ThresholdDrawable drawableComp2 = new ThresholdDrawable(Integer.parseInt(tmp.getComp2Thr()));
        ThresholdDrawable drawableComp3 = new ThresholdDrawable(Integer.parseInt(tmp.getComp3Thr()));

        holder.lblComp1Thr.setDrawingCacheEnabled(true);
        holder.lblComp2Thr.setDrawingCacheEnabled(true);
        holder.lblComp3Thr.setDrawingCacheEnabled(true);

        holder.lblComp1Thr.setBackground(drawableComp1);
        holder.lblComp2Thr.setBackground(drawableComp2);
        holder.lblComp3Thr.setBackground(drawableComp3);

        // toUpperCase() without an argument follows the device's default locale.
        holder.lblComp1Titulo.setText(tmp.getComp1Titulo().toUpperCase());
        holder.lblComp2Titulo.setText(tmp.getComp2Titulo().toUpperCase());
        holder.lblComp3Titulo.setText(tmp.getComp3Titulo().toUpperCase());

        holder.lblItem.setText(tmp.getItem());
        holder.lblValor.setText(tmp.getValor());
        holder.lblValor.setBackgroundResource(Utils.GetBackgroundThreshold(Integer.parseInt(tmp.getThr())));

        // Each bind sets a new listener on the value label. All these listeners change the same
        // mode for the whole adapter, so a tap on any row switches every row.
        holder.lblValor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indiceVisualizacao++;
                // The mode wraps from 3 back to 1. From 3, the increment gives 4, which is reset
                // to 1, so taps go 1 → 2 → 3 → 1.
                if (indiceVisualizacao == 4) {
                    indiceVisualizacao = 1;
                }
                switch (indiceVisualizacao) {
                    case 1:
                        // The header uses the indicator of the first row, which exists because a
                        // row was tapped. For example, indicator "abc" in mode 2 gives "ABC
                        // (DIFERENÇA)".
                        lblIndicador.setText(String.format("%s (%s)", info.get(0).getIndicador().toUpperCase(), "VALOR"));
                        break;
                    case 2:
                        lblIndicador.setText(String.format("%s (%s)", info.get(0).getIndicador().toUpperCase(), "DIFERENÇA"));
                        break;
                    case 3:
                        lblIndicador.setText(String.format("%s (%s)", info.get(0).getIndicador().toUpperCase(), "DIFERENÇA %"));
                        break;

                }
                // Every visible row is bound again, so getView fills in the column texts for the
                // new mode.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        public TextView lblItem;
        public TextView lblValor;
        public TextView lblComp1Valor;
        public TextView lblComp2Valor;
        public TextView lblComp3Valor;
        public TextView lblComp1Titulo;
        public TextView lblComp2Titulo;
        public TextView lblComp3Titulo;
        public TextView lblComp1Thr;
        public TextView lblComp2Thr;
        public TextView lblComp3Thr;
        public ImageView imgNextLevel;
    }
}
