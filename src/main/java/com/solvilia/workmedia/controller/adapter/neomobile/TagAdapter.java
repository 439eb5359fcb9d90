/*
 * Adapts a list of tag strings to an AdapterView, one item_filtro row per string, with the text
 * shown in lblTag. getView reuses recycled rows through a ViewHolder kept in the view's tag, so
 * only new rows are inflated and looked up.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvilia.workmedia.R;

import java.util.ArrayList;

/**
 * @Descr Adapter para as Tags do item de Relatório de Agente versão Multimídia
 */
public class TagAdapter extends BaseAdapter {

    private ArrayList<String> info;
    private LayoutInflater inflater;
    public TagAdapter(Context c, ArrayList<String> skills)
    {
        // Stored by reference; getCount, getItem and getView index straight into it.
        this.info = skills;

        inflater = LayoutInflater.from(c);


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
        // The position doubles as the id, so ids change when items are inserted or removed.
        return i;
    }

    private class ViewHolder
    {
        public TextView lblTag;
    }

    public View getView(final int posicao, View convertView, ViewGroup parent) {
        ViewHolder view;
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_filtro, null);
            view = new ViewHolder();
            view.lblTag = ((TextView)convertView.findViewById(R.id.lblTag));


            convertView.setTag(view);
        }
        else
        {
            view = (ViewHolder) convertView.getTag();
        }

        String tag = info.get(posicao);

        // Set on every bind, since a recycled row still shows the previous tag's text.
        view.lblTag.setText(tag);


        return convertView;
    }
}
