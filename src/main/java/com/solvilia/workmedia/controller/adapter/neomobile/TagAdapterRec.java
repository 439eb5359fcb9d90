package com.solvilia.workmedia.controller.adapter.neomobile;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;

/**
 * @Descr ViewHolder do adapter das tags do item de Relatório Agente versão Multimídia
 */
public class TagAdapterRec extends RecyclerView.ViewHolder {

    public TextView lblTag;
    public LinearLayout lytTag;


    /**
     * Looks up both views once per row. item_tags must contain the lblTag and lytTag ids.
     */
    public TagAdapterRec(View view) {
        super(view);

        lblTag = (TextView) view.findViewById(R.id.lblTag);
        lytTag = (LinearLayout) view.findViewById(R.id.lytTag);
    }
}
