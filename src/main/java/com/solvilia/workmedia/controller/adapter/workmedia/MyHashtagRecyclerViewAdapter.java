/*
 * Shows a list of hashtags with one card per Hashtag, and binds only the name text on each row.
 * Each holder gets the listener when it is created. A click on the name text is reported as the
 * row's adapter position, so the caller looks the hashtag up in its own list by that index. The
 * constructor keeps the list it is given as the same object, so later changes to that list appear
 * once the adapter is notified.
 */
package com.solvilia.workmedia.controller.adapter.workmedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;

public class MyHashtagRecyclerViewAdapter extends RecyclerView.Adapter<MyHashtagRecyclerViewAdapter.MyViewHolder>{
    /**
     * Public and shared with the caller, so rows always read whatever this list holds at bind
     * time.
     */
    public ArrayList<Hashtag> mData;
    private Context mContext;
    private User user;
    private OnHashtagListener onHashtagListener;

    public MyHashtagRecyclerViewAdapter(Context mContext, User user, ArrayList<Hashtag> mData, OnHashtagListener onHashtagListener) {
        this.mContext = mContext;
        this.user = user;
        this.mData = mData;
        this.onHashtagListener = onHashtagListener;
    }

    @NonNull
    @Override
    public MyHashtagRecyclerViewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the card its layout params, while
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.cardview_my_hashtag, parent, false);
        return new MyViewHolder(view, onHashtagListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.nameHashtag.setText(mData.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // Gives the list size, so an empty list yields 0 rows.
        if (mData.size() > 0){
            return mData.size();
        }
        return 0;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameHashtag;

        MyViewHolder(View itemView, OnHashtagListener onHashtagListener){
            super(itemView);
            nameHashtag = (TextView) itemView.findViewById(R.id.tv_name_hashtag);

            nameHashtag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while a layout
                    // pass is pending; such a click is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    onHashtagListener.OnClickHashtag(position);
                }
            });

        }
    }

    /**
     * The position handed over indexes mData as laid out when the click happened.
     */
    public interface OnHashtagListener {
        void OnClickHashtag(int position);
    }

}
