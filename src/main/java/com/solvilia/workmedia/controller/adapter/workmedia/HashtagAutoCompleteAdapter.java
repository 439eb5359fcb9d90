/*
 * Supplies hashtag suggestions to an autocomplete text field. The filter searches a full copy of
 * the starting list and replaces the adapter's visible items with the matches. getView draws each
 * match as its name plus an icon that marks official tags. Picking a suggestion puts the hashtag's
 * name into the field.
 */
package com.solvilia.workmedia.controller.adapter.workmedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.Hashtag;

import java.util.ArrayList;
import java.util.List;

public class HashtagAutoCompleteAdapter extends ArrayAdapter<Hashtag> {

    /**
     * Separate copy taken at construction, so clearing the adapter's items in publishResults never
     * shrinks the set that later searches run against.
     */
    public List<Hashtag> hashtagListFull;

    public HashtagAutoCompleteAdapter(@NonNull Context context, @NonNull List<Hashtag> hashtagList) {
        // Resource id 0 is enough because getView inflates its own layout rather than relying on
        // ArrayAdapter's default.
        super(context, 0, hashtagList);
        hashtagListFull = new ArrayList<>(hashtagList);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.constraint_complete_hashtag, parent, false);
        }

        TextView textViewName = convertView.findViewById(R.id.name_hashtag);
        ImageView imageViewOfficial = convertView.findViewById(R.id.verified_hashtag);

        Hashtag hashtagItem = getItem(position);

        // A null item leaves the row's text and icon unchanged.
        if (hashtagItem != null) {
            textViewName.setText(hashtagItem.getName());
            if (hashtagItem.isOficial()) {
                imageViewOfficial.setImageResource(R.drawable.ic_checked);
            } else {
                imageViewOfficial.setImageResource(R.drawable.ic_hashtag);
            }
        }
        return convertView;
    }


    //Responsible for filtering all the hashtags
    @NonNull
    @Override
    public Filter getFilter() {
        return hashtagFilter;
    }

    private Filter hashtagFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<Hashtag> suggestions = new ArrayList<>();

            // An empty or null query shows every hashtag.
            if (constraint == null || constraint.length() == 0) {
                suggestions.addAll(hashtagListFull);
            } else {
                // The query is lowercased and trimmed, then matched as a substring of each
                // lowercased name: "  Dev " becomes "dev" and matches "AndroidDev".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (Hashtag item : hashtagListFull) {
                    if (item.getName().toLowerCase().contains(filterPattern)) {
                        suggestions.add(item);
                    }
                }
            }
            results.values = suggestions;
            results.count = suggestions.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread: it swaps the visible items for the matches, then redraws.
            clear();
            addAll((List) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Hashtag) resultValue).getName();
        }
    };
}
