/*
 * Feeds a list widget with Filtro rows, each showing getNomeItem and getValor in the two labels of
 * item_filtro. The list passed to the constructor is kept as the same object, so later changes to
 * it appear once the host calls notifyDataSetChanged. Row views are reused, and a ViewHolder
 * stored in each view's tag saves looking up the labels again.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.Filtro;

import java.util.ArrayList;

public class FiltroAdapter extends BaseAdapter {

    private ArrayList<Filtro> info;
    private LayoutInflater inflater;

    public FiltroAdapter(Context context, ArrayList<Filtro> info) {
        this.info = info;
        this.inflater = LayoutInflater.from(context);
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
        // The id is the position itself, so a row's id changes when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A row view is inflated and its labels looked up only when no recycled view comes in. A
        // recycled view brings its ViewHolder in its tag, so findViewById runs once per view.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_filtro,null);
            holder = new ViewHolder();
            holder.lblNome = (TextView)convertView.findViewById(R.id.lblNome);
            holder.lblValor = (TextView)convertView.findViewById(R.id.lblValor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Filtro tmp = info.get(position);
        holder.lblNome.setText(tmp.getNomeItem());
        holder.lblValor.setText(tmp.getValor());

        return convertView;

    }

    private class ViewHolder {
        public TextView lblNome;
        public TextView lblValor;
    }

}
