/*
 * Builds ListView rows for skills: each item_relatorio_skill row shows a skill's name, its logo
 * loaded by URL through Picasso, and one IndicadorSkill view per count in getSize(), filled from
 * the SkillInfo's numbered indicator fields. getView reuses recycled rows through a ViewHolder
 * stored in the view's tag, clears the indicator container and rebuilds its children on every
 * bind. A single-indicator skill gets a fixed title label and a differently shaped container than
 * multi-indicator skills.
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
import com.solvilia.workmedia.model.entity.SkillInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * @Descr Adapter para o item de Relatório de Agente versao Voz
 */
public class SkillAdapter extends BaseAdapter {

    /**
     * Held by reference from the caller; getCount, getItem and getView all index straight into it.
     */
    private ArrayList<SkillInfo> info;
    private LayoutInflater inflater;
    private ArrayList<ArrayList<IndicadorSkill>> listaIndicadores = new ArrayList<>();
    public SkillAdapter(Context c, ArrayList<SkillInfo> skills)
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
        // The row id is simply the position, so ids are not stable when items are inserted or
        // removed.
        return i;
    }

    private class ViewHolder
    {
        public TextView labelNomeSkill;
        public TextView labelHora;
        public LinearLayout lytIndicadores;
        public ImageView imgLogo;
    }

    public View getView(final int posicao, View convertView, ViewGroup parent) {
        ViewHolder view;
        if(convertView == null)
        {
            // Only a new row is inflated; the holder is kept in the view's tag so later binds of
            // the recycled view skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.item_relatorio_skill, null);
            view = new ViewHolder();
            view.labelNomeSkill = ((TextView)convertView.findViewById(R.id.labelNomeSkill));
            view.lytIndicadores = ((LinearLayout) convertView.findViewById(R.id.lytIndicadores));
            view.imgLogo = ((ImageView)convertView.findViewById(R.id.imgLogo));


            convertView.setTag(view);
        }
        else
        {
            view = (ViewHolder) convertView.getTag();
        }

        SkillInfo skillInfo = info.get(posicao);

        view.labelNomeSkill.setText(skillInfo.getNome());

        //config indicadores
        ArrayList<IndicadorSkill> listaIndicador = new ArrayList<>();

        // A recycled row still holds the previous skill's indicators, so they are removed before
        // the new ones are added.
        view.lytIndicadores.removeAllViews();

        // Counts down from getSize(), so for a size of 4 the children are added in the order 4, 3,
        // 2, 1 and indicator 1 ends up last in the container. When getSize() is zero, nothing is
        // added.
        for(int i = skillInfo.getSize(); i > 0; i--)
        {

            IndicadorSkill indicadorSkill = new IndicadorSkill(convertView.getContext());
            Float ff = new Float(10);
            // Each indicator's layout weight is 10 divided by the count: a size of 4 gives 2.5
            // each and a size of 1 gives 10, so the indicators share the container equally.
            float f = ff/skillInfo.getSize();

            if(i == 1)
            {
                // A lone indicator shows the fixed label "FILA TOTAL" instead of the skill's first
                // indicator name; both paths take the title and threshold from indicator 1.
                if(skillInfo.getSize() == 1)
                {
                    indicadorSkill.setTitulo(skillInfo.getIndicador1());
                    indicadorSkill.setThreshold(skillInfo.getThrFila());
                    indicadorSkill.setLblValor("FILA TOTAL");
                }
                else {
                    indicadorSkill.setTitulo(skillInfo.getIndicador1());
                    indicadorSkill.setLblValor(skillInfo.getNomeindicador1());
                    indicadorSkill.setThreshold(skillInfo.getThrFila());
                }
            }else if (i == 2)
            {
                indicadorSkill.setTitulo(skillInfo.getIndicador2());
                indicadorSkill.setLblValor(skillInfo.getNomeindicador2());
                indicadorSkill.setThreshold(skillInfo.getThrFila2());
            }else if (i == 3)
            {
                indicadorSkill.setTitulo(skillInfo.getIndicador3());
                indicadorSkill.setLblValor(skillInfo.getNomeindicador3());
                indicadorSkill.setThreshold(skillInfo.getThrFila3());
            }else if (i == 4)
            {
                indicadorSkill.setTitulo(skillInfo.getIndicador4());
                indicadorSkill.setLblValor(skillInfo.getNomeindicador4());
                indicadorSkill.setThreshold(skillInfo.getThrFila4());
            }

            // Indicators for i above 4 match none of the branches above, so they reach this point
            // with only their layout params set.
            indicadorSkill.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,f));
            view.lytIndicadores.addView(indicadorSkill);

            // Reapplied on every pass, though it depends only on the size. One indicator makes the
            // container wrap its width and fill its height; more indicators make it fill its width
            // and wrap its height. These new params replace whatever the recycled container
            // carried.
            if(skillInfo.getSize() == 1)
                view.lytIndicadores.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            else
                view.lytIndicadores.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            listaIndicador.add(indicadorSkill);
        }

        // Picasso loads the logo asynchronously, and targeting the same ImageView again on a
        // rebind replaces the earlier request for it.
        Picasso.get().load(skillInfo.getUrl()).into(view.imgLogo);

        while(listaIndicadores.size() <= posicao)
            listaIndicadores.add(null);
        listaIndicadores.set(posicao,listaIndicador);
        return convertView;
    }
}
