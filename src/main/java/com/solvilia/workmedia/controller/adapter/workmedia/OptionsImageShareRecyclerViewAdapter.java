/*
 * Shows a list of option strings, one card per string with its text, and reports a tap on a card's
 * box layout through OnOptionItemListener as the adapter position. The caller can swap the list
 * with setItems and read it back with returnData, and both work on the same list object the rows
 * are bound from. Both the item id and the view type equal the position.
 */
package com.solvilia.workmedia.controller.adapter.workmedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;

public class OptionsImageShareRecyclerViewAdapter extends RecyclerView.Adapter<OptionsImageShareRecyclerViewAdapter.MyViewHolder> {

    public ArrayList<String> mData;
    private User mUser;
    private Context mContext;
    private OnOptionItemListener mOnOptionItemListener;

    /**
     * Replaces only the list reference, and no notify call is made here.
     */
    public void setItems(ArrayList<String> data) {
        mData = data;
    }

    /**
     * Returns the list itself, so changes made to it affect what the rows show.
     */
    public ArrayList<String> returnData() {
        return mData;
    }

    public OptionsImageShareRecyclerViewAdapter(Context mContext, ArrayList<String> mData, OnOptionItemListener onOptionItemListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.mOnOptionItemListener = onOptionItemListener;
    }

    @NonNull
    @Override
    public OptionsImageShareRecyclerViewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.cardview_option_item, viewGroup, false);
        return new MyViewHolder(view, mOnOptionItemListener);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionsImageShareRecyclerViewAdapter.MyViewHolder holder, int position) {
        holder.txtOption.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it identifies a slot rather than the option string in it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Every row gets its own view type, so holders are only recycled for the same position.
        return position;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtOption;
        private ConstraintLayout boxLayout;
        OnOptionItemListener mOnOptionItemListener;

        public MyViewHolder(@NonNull View itemView, OnOptionItemListener onOptionItemListener) {
            super(itemView);
            txtOption = itemView.findViewById(R.id.txtOption);
            boxLayout = itemView.findViewById(R.id.boxLayout);
            // The listener is kept per holder, and taps report getAdapterPosition unfiltered.
            mOnOptionItemListener = onOptionItemListener;
            boxLayout.setOnClickListener(v -> {
                mOnOptionItemListener.onConversationClick(getAdapterPosition());
            });
        }
    }
    public interface OnOptionItemListener {
        void onConversationClick(int position);
    }

}
