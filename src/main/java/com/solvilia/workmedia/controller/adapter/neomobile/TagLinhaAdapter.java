/*
 * Feeds a RecyclerView of tags, one item_tags view per entry. tags and thrTags are parallel lists:
 * entry n of thrTags is the threshold text for tag n. onBindViewHolder sets the tag text and picks
 * a background resource from Utils.GetBackgroundThrMidia, using that threshold parsed as an
 * integer.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.utils.Utils;

import java.util.ArrayList;

/**
 * @Descr Adapter para as tags do item de Relatório de Agente versão Multimídia
 */
public class TagLinhaAdapter extends RecyclerView.Adapter<TagAdapterRec> {

    private ArrayList<String> tags;
    private ArrayList<String> thrTags;

    public TagLinhaAdapter(ArrayList<String> tagList, ArrayList<String> thrList){

        tags = tagList;
        thrTags = thrList;
    }


    @NonNull
    @Override
    public TagAdapterRec onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_tags,parent,false);
        TagAdapterRec viewHolder = new TagAdapterRec(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TagAdapterRec holder, int position) {
        holder.lblTag.setText(tags.get(position));
        // thrTags must have an entry at every tag position, and each entry must be a decimal
        // integer such as "2"; a missing entry or text like "2.5" throws from get or parseInt.
        holder.lytTag.setBackgroundResource(Utils.GetBackgroundThrMidia(Integer.parseInt(thrTags.get(position))));
    }

    @Override
    public int getItemCount() {
        // The row count comes from tags alone, and a null tag list gives an empty list.
        return tags != null ? tags.size() : 0;
    }
}
