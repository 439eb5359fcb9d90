/*
 * Binds each UsersGroup of a list to a member row and passes row taps and long presses to the host
 * through OnUsersGroupListener. onBindViewHolder fills the row from the member and attaches both
 * listeners. Each listener reads the holder's current adapter position when it fires, so a row
 * that has moved reports its new index, and a row being removed reports nothing. The host owns the
 * list, and this adapter only reads it.
 */
package com.solvilia.workmedia.controller.adapter.neomessenger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.UsersGroup;

import java.util.ArrayList;

/**
 * Members of a group: image, name, job role and an admin mark. A tap and a long press reach
 * OnUsersGroupListener with the row's position at that time.
 */
public class MembersGroupRecyclerViewAdapter extends RecyclerView.Adapter<MembersGroupRecyclerViewAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<UsersGroup> mData;
    private OnUsersGroupListener mOnUsersGroupListener;

    public MembersGroupRecyclerViewAdapter(Context mContext, ArrayList<UsersGroup> mData, OnUsersGroupListener onUsersGroupListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.mOnUsersGroupListener = onUsersGroupListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_membro_grupo, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        UsersGroup membro = mData.get(position);

        // The old picture is cleared before the load so a reused row does not briefly show the
        // previous member's image; GetImageURL then shows the member's initial until the image
        // arrives, or if it fails.
        holder.userImage.setImageDrawable(null);
        Utils.GetImageURL(membro.getUrlImageProfile(), holder.userImage, mContext, membro.getName());
        holder.nameUserSearch.setText(membro.getName());
        holder.txtMsgPreview.setText(membro.getJobRole());
        // The admin mark is set both ways because holders are reused; otherwise a row last bound
        // to an admin would keep the mark.
        holder.txtAdm.setVisibility(membro.isAdm() ? View.VISIBLE : View.GONE);

        holder.boxLayout.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // A tap during removal (NO_POSITION) is dropped; otherwise the member's code is read
            // from mData at the current position, not from the membro bound earlier.
            if (pos != RecyclerView.NO_POSITION)
                mOnUsersGroupListener.onUserClick(pos, mData.get(pos).getCodigo());
        });

        holder.boxLayout.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // Returning false when the position is gone leaves the long press unhandled; returning
            // true consumes it, so no ordinary click follows it.
            if (pos == RecyclerView.NO_POSITION)
                return false;
            mOnUsersGroupListener.onConversationLongClick(pos);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return mData != null ? mData.size() : 0;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout boxLayout;
        private ImageView userImage;
        private TextView nameUserSearch;
        private TextView txtMsgPreview;
        private TextView txtAdm;

        MyViewHolder(View itemView) {
            super(itemView);
            boxLayout = itemView.findViewById(R.id.boxLayout);
            userImage = itemView.findViewById(R.id.userImage);
            nameUserSearch = itemView.findViewById(R.id.nameUserSearch);
            txtMsgPreview = itemView.findViewById(R.id.txtMsgPreview);
            txtAdm = itemView.findViewById(R.id.txtAdm);
        }
    }

    public interface OnUsersGroupListener {
        /**
         * cUser is the member's code.
         */
        void onUserClick(int position, String cUser);

        /**
         * Called for a long press on a member row, with the row's current position.
         */
        void onConversationLongClick(int position);
    }
}
