/*
 * Displays a list of user groups in a RecyclerView, with each row showing the group's profile
 * image, name and job role from the backing UsersGroup list. onCreateViewHolder inflates the card
 * and hands the listener to each MyViewHolder, which sends row taps and delete-button taps back to
 * OnConversationListener with the row's adapter position. The list can be replaced through
 * setItems or through the public mData field. Neither path notifies the RecyclerView, so callers
 * have to call a notify method afterwards.
 */
package com.solvilia.workmedia.controller.adapter.neomessenger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersGroup;

import java.util.ArrayList;

public class UsersGroupRecyclerViewAdapter extends RecyclerView.Adapter<UsersGroupRecyclerViewAdapter.MyViewHolder> {

    private Context mContext;
    private User mUser;
    public ArrayList<UsersGroup> mData;
    private OnConversationListener mOnConversationListener;

    public void setItems(ArrayList<UsersGroup> items) {
        mData = items;
    }

    public UsersGroupRecyclerViewAdapter(Context mContext, User mUser, ArrayList<UsersGroup> mData, OnConversationListener onConversationListener) {
        this.mContext = mContext;
        this.mUser = mUser;
        this.mData = mData;
        this.mOnConversationListener = onConversationListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.cardview_user_group, parent, false);
        return new MyViewHolder(mView, mOnConversationListener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView drops it instead of putting it into
        // its pool when it scrolls away.
        holder.setIsRecyclable(false);
        //Load image user
        Utils.GetImageURL(mData.get(position).getUrlImageProfile(), holder.userImageSearch, mContext, mData.get(position).getName());
        holder.nameUserSearch.setText(mData.get(position).getName());
        holder.txtMsgPreview.setText(mData.get(position).getJobRole());
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Stable ids equal the position, so an item's id changes when rows are inserted or removed
        // before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so a pooled holder
        // is only ever rebound at the same position.
        return position;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        OnConversationListener onConversationListener;

        private ImageView userImageSearch;
        private TextView nameUserSearch;
        private ConstraintLayout boxLayout;
        private TextView txtMsgPreview;
        private ImageButton btnDelete;


        public MyViewHolder(View itemView, OnConversationListener onConversationListener) {
            super(itemView);
            userImageSearch = itemView.findViewById(R.id.userImage);
            nameUserSearch = itemView.findViewById(R.id.nameUserSearch);
            boxLayout = itemView.findViewById(R.id.boxLayout);
            txtMsgPreview = itemView.findViewById(R.id.txtMsgPreview);
            btnDelete = itemView.findViewById(R.id.btnDelete);

            this.onConversationListener = onConversationListener;

            // The second argument is the name text shown in the row, read at click time.
            // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) if the row is being
            // removed when it is tapped.
            boxLayout.setOnClickListener(view -> onConversationListener.onConversationClick(getAdapterPosition(), String.valueOf(nameUserSearch.getText())));

            btnDelete.setOnClickListener(view -> {
                onConversationListener.onDeleteItemClick(getAdapterPosition());
            });

        }
    }

    /**
     * Callback contract for row taps: onConversationClick gets the position and the displayed
     * name, and onDeleteItemClick gets the position of the row whose delete button was pressed.
     */
    public interface OnConversationListener {
        void onConversationClick(int position, String idConversation);
        void onDeleteItemClick(int position);
    }
}
