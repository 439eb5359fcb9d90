/*
 * Works like SkillAdapter but for multimedia skills: item_relatorio_skill rows show a
 * SkillInfoMidia's name, its logo through Picasso, and getSize() IndicadorSkill views. Unlike
 * SkillAdapter, every indicator in a row gets the same title from getFilaTotal and the same
 * threshold from getThrFila, with no label or weight set. The container's layout params are
 * captured when a row is inflated and restored at each bind. This keeps a single-indicator
 * override from one skill from carrying over to the next skill shown in a recycled row.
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
import com.solvilia.workmedia.lib.utils.IndicadorSkill;
import com.solvilia.workmedia.model.entity.SkillInfoMidia;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * @Descr Adapter para o item de Relatório de Agente versao multimidia
 */
public class SkillAdapterMidia extends BaseAdapter {

    private ArrayList<SkillInfoMidia> info;
    private LayoutInflater inflater;
    private ArrayList<ArrayList<IndicadorSkill>> listaIndicadores = new ArrayList<>();
    public SkillAdapterMidia(Context c, ArrayList<SkillInfoMidia> skills)
    {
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
        return i;
    }

    private class ViewHolder
    {
        public TextView labelNomeSkill;
        public TextView labelHora;
        public LinearLayout lytIndicadores;
        public ViewGroup.LayoutParams lytIndicadoresParams;
        public ImageView imgLogo;
    }

    public View getView(final int posicao, View convertView, ViewGroup parent) {
        ViewHolder view;
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_relatorio_skill, null);
            view = new ViewHolder();
            view.labelNomeSkill = ((TextView)convertView.findViewById(R.id.labelNomeSkill));
            view.lytIndicadores = ((LinearLayout) convertView.findViewById(R.id.lytIndicadores));
            // Captured once, before any bind can change them, as the baseline restored at the
            // start of each bind.
            view.lytIndicadoresParams = view.lytIndicadores.getLayoutParams();
            view.imgLogo = ((ImageView)convertView.findViewById(R.id.imgLogo));


            convertView.setTag(view);
        }
        else
        {
            view = (ViewHolder) convertView.getTag();
        }

        SkillInfoMidia skillInfo = info.get(posicao);

        view.labelNomeSkill.setText(skillInfo.getNome());

        //config indicadores
        ArrayList<IndicadorSkill> listaIndicador = new ArrayList<>();

        view.lytIndicadores.removeAllViews();
        // Restoring the saved params first means a row recycled from a single-indicator skill
        // returns to its inflated shape before the loop decides again.
        view.lytIndicadores.setLayoutParams(view.lytIndicadoresParams);

        // Runs getSize() times with identical content; for example, a size of 3 adds three views
        // showing the same total-queue title and threshold.
        for(int i = skillInfo.getSize(); i > 0; i--)
        {
            IndicadorSkill indicadorSkill = new IndicadorSkill(convertView.getContext());

            indicadorSkill.setTitulo(skillInfo.getFilaTotal());
            indicadorSkill.setThreshold(skillInfo.getThrFila());

            // No weight is given here, unlike in SkillAdapter, so the container's own layout rules
            // decide how the indicators share space.
            indicadorSkill.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            view.lytIndicadores.addView(indicadorSkill);

            // Only the single-indicator case overrides the container params, making it wrap its
            // width and fill its height; other sizes keep the restored params.
            if(skillInfo.getSize() == 1)
                view.lytIndicadores.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

            listaIndicador.add(indicadorSkill);
        }

        Picasso.get().load(skillInfo.getUrl()).into(view.imgLogo);

        while(listaIndicadores.size() <= posicao)
            listaIndicadores.add(null);
        listaIndicadores.set(posicao,listaIndicador);
        return convertView;
    }
}
