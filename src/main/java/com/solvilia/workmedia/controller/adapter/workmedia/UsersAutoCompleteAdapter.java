/*
 * Feeds a dropdown of user suggestions, each row showing a name and a profile image. Its filter
 * matches the typed text against a copy of the users taken at construction and replaces the
 * adapter's displayed items with the matches. When a suggestion is picked, it is turned into the
 * user's login rather than the name.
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
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.UsersList;

import java.util.ArrayList;
import java.util.List;

public class UsersAutoCompleteAdapter extends ArrayAdapter<UsersList> {
    /**
     * This copy of the constructor's list is what filtering always reads. publishResults clears
     * and refills the displayed items, so without the copy a narrow query would lose users for
     * later ones.
     */
    public List<UsersList> hashtagListFull;

    public UsersAutoCompleteAdapter(@NonNull Context context, List<UsersList> userLists) {
        super(context, 0, userLists);
        hashtagListFull = new ArrayList<>(userLists);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Rows are inflated only when there is no view to reuse, since the superclass was given
        // resource 0.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.constraint_complete_user, parent, false);
        }
        TextView nameTextView = convertView.findViewById(R.id.name_hashtag);
        ImageView imageTextView = convertView.findViewById(R.id.verified_hashtag);
        UsersList userLists = getItem(position);
        if (userLists != null) {
            nameTextView.setText(userLists.getName());
            Utils.GetImageURL(userLists.getUrlImageProfile(), imageTextView, getContext(), userLists.getName());
        }
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return hashtagFilter;
    }

    private Filter hashtagFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<UsersList> suggestion = new ArrayList<>();
            // An empty or null query lists every user again.
            if (constraint == null || constraint.length() == 0) {
                suggestion.addAll(hashtagListFull);
            } else {
                // The match is a case-insensitive substring test on the name after trimming, so
                // typing " ANA" becomes "ana" and matches a name like "Juliana".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (UsersList item : hashtagListFull) {
                    if (item.getName().toLowerCase().contains(filterPattern)) {
                        suggestion.add(item);
                    }
                }
            }
            results.values = suggestion;
            results.count = suggestion.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the main thread, after performFiltering has built the list on
            // a worker thread.
            clear();
            addAll((List) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The login, not the displayed name, is what the picked suggestion puts into the text
            // field.
            return ((UsersList) resultValue).getLogin();
        }
    };
}
