/*
 * Shows notification cards with an image, message, title and alarm date taken from each
 * MomentsNotificacao. Tapping a card reports its position to the ItemClickListener given at
 * construction, and the caller decides what happens next.
 */
package com.solvilia.workmedia.controller.adapter.workmedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.MomentsNotificacao;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;

public class MomentNotificationRecyclerViewAdapter extends RecyclerView.Adapter<MomentNotificationRecyclerViewAdapter.MyViewHolder> {

    private Context mContext;
    private User mUser;
    private ArrayList<MomentsNotificacao> mData;
    private MomentNotificationRecyclerViewAdapter.ItemClickListener itemClickListener;

    public MomentNotificationRecyclerViewAdapter(Context mContext, User mUser, ArrayList<MomentsNotificacao> mData, MomentNotificationRecyclerViewAdapter.ItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.mUser = mUser;
        this.mData = mData;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MomentNotificationRecyclerViewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.cardview_notification, parent, false);
        // The listener is also handed to the holder, which stores it.
        return new MomentNotificationRecyclerViewAdapter.MyViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MomentNotificationRecyclerViewAdapter.MyViewHolder holder, int position) {
        // Uses the Utils loader that fits and centers the image inside the view.
        Utils.GetImageURLFitAndCenterInside(mData.get(position).getUrl(), holder.imageAlert, mContext);
        holder.text.setText(mData.get(position).getMensagem());
        holder.title.setText(mData.get(position).getTitulo());
        holder.date.setText(mData.get(position).getDataAlarme());

        //Listeners para mandar leitura.
        holder.boxLayout.setOnClickListener(v -> itemClickListener.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        // Both branches return the list size, which is zero for an empty list. Because there is no
        // null check, mData must be non-null here.
        if (mData.size() != 0) {
            return mData.size();
        } else {
            return 0;
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageAlert;
        private TextView text;
        private TextView title;
        private TextView date;
        private ConstraintLayout boxLayout;
        /**
         * Stored from the constructor. The card's click listener is set in onBindViewHolder
         * through the adapter's own field.
         */
        ItemClickListener itemClickListener;

        public MyViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            imageAlert = itemView.findViewById(R.id.imageAlert);
            text = itemView.findViewById(R.id.text);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            boxLayout = itemView.findViewById(R.id.boxLayout);
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Implemented by the caller to react to a tapped card, identified by its position in the list.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
