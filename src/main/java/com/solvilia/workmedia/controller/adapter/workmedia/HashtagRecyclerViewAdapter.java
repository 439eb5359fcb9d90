/*
 * Shows hashtags as buttons, giving official ones a distinct background. Each holder receives the
 * adapter's hashtag list and the OnListenerHashtag callback when it is created. A tap looks up the
 * hashtag at the holder's current position and reports it together with that position.
 */
package com.solvilia.workmedia.controller.adapter.workmedia;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.Hashtag;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HashtagRecyclerViewAdapter extends RecyclerView.Adapter<HashtagRecyclerViewAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> mData;
    private ArrayList<Hashtag> hashtag;

    LayoutInflater mInflater;
    ViewGroup parent;
    View view;
    private OnListenerHashtag onListenerHashtag;

    public HashtagRecyclerViewAdapter(Context mContext, ArrayList<Hashtag> hashtag, OnListenerHashtag onListenerHashtag) {
        this.mContext = mContext;
        this.hashtag = hashtag;
        this.onListenerHashtag = onListenerHashtag;
    }

    @NonNull
    @Override
    public HashtagRecyclerViewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Also records the parent and the last inflated row in fields, overwritten on every holder
        // creation.
        mInflater = LayoutInflater.from(mContext);
        this.parent = parent;
        view = mInflater.inflate(R.layout.flexbox_hashtag, parent, false);
        return new MyViewHolder(view, hashtag, onListenerHashtag);
    }

    @Override
    public void onBindViewHolder(@NonNull HashtagRecyclerViewAdapter.MyViewHolder holder, int position) {
        // Any exception while binding, such as an out-of-range index or a missing drawable, is
        // only logged under "TAG", leaving the button as it was last bound.
        try {
            holder.hashtags.setText(hashtag.get(position).getName());

            if (hashtag.get(position).isOficial()) {
                holder.hashtags.setBackground(mContext.getResources().getDrawable(R.drawable.hashtag_button_oficial));
            } else {
                holder.hashtags.setBackground(mContext.getResources().getDrawable(R.drawable.hashtag_button));
            }
        } catch (Exception e) {
            Log.d("TAG", String.valueOf(e.getMessage()));
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero buttons.
        if (hashtag != null) {
            return hashtag.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are pooled per index.
        return position;
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private Button hashtags;

        private MyViewHolder(View itemView, ArrayList<Hashtag> hashtag, OnListenerHashtag onListenerHashtag) {
            super(itemView);
            hashtags = itemView.findViewById(R.id.hashtags);
            // The position is resolved at tap time. NO_POSITION, reported while a row is being
            // removed or not yet laid out, is ignored rather than used as an index.
            hashtags.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                onListenerHashtag.OnClickHashtag(hashtag.get(position), position);
            });
        }
    }

    public interface OnListenerHashtag {
        void OnClickHashtag(Hashtag hashtag, int position);
    }
}
