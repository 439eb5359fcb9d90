/*
 * Lists UsersGroup members as cards with an image, name, job role and a checkbox, used to pick
 * users. Each item's check flag follows its checkbox: on bind the box is set from the flag, and
 * any change to the box writes back to the flag. A card tap flips both the box and the flag. If a
 * listener was given, the tap then reports the holder's adapter position and the displayed name.
 * Callers read the picks through returnData, which is the list they passed in.
 */
package com.solvilia.workmedia.controller.adapter.neomessenger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersGroup;

import java.util.ArrayList;

public class UsersGroupAddRecyclerViewAdapter extends RecyclerView.Adapter<UsersGroupAddRecyclerViewAdapter.MyViewHolder> {

    public ArrayList<UsersGroup> mData;
    public ArrayList<UsersGroup> mDataCompara;

    /**
     * Null when the two-argument constructor is used. The card click handler checks for null
     * before calling it.
     */
    private OnUsersGroupAddListener mOnUsersGroupAddListener;

    private Context mContext;
    private User mUser;

    public void setItems(ArrayList<UsersGroup> mData){
        this.mData = mData;
    }

    public ArrayList<UsersGroup> returnData(){
        return mData;
    }


    public UsersGroupAddRecyclerViewAdapter(Context mContext, ArrayList<UsersGroup> mData, OnUsersGroupAddListener onUsersGroupAddListener){
        this.mContext = mContext;
        this.mData = mData;
        this.mOnUsersGroupAddListener = onUsersGroupAddListener;
    }

    public UsersGroupAddRecyclerViewAdapter(Context mContext, ArrayList<UsersGroup> mData){
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.cardview_user_group_add, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v, mOnUsersGroupAddListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Loads the member picture from its URL and also passes the name to GetImageURL.
        Utils.GetImageURL(mData.get(position).getUrlImageProfile(), holder.userImageSearch, mContext, mData.get(position).getName());

        holder.nameUserSearch.setText(mData.get(position).getName());
        holder.jobRole.setText(mData.get(position).getJobRole());

        // The box state comes from the stored flag, so a check survives scrolling.
        holder.checkBox.setChecked(mData.get(position).isCheck());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Copies the new box state into the item flag.
                if(b){
                    mData.get(position).setCheck(true);
                } else {
                    mData.get(position).setCheck(false);
                }
            }
        });

        holder.boxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the box and the flag together. setChecked also fires the listener above,
                // which writes the same value.
                if(holder.checkBox.isChecked()){
                    holder.checkBox.setChecked(false);
                    mData.get(position).setCheck(false);
                } else {
                    holder.checkBox.setChecked(true);
                    mData.get(position).setCheck(true);
                }
                if(mOnUsersGroupAddListener != null){
                    // getAdapterPosition gives the holder's current position, which can be
                    // NO_POSITION (-1) while an update is pending. The name is read from the
                    // TextView.
                    mOnUsersGroupAddListener.onConversationClick(holder.getAdapterPosition(), String.valueOf(holder.nameUserSearch.getText()));
                }

            }
        });
    }

    static class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView userImageSearch;
        private TextView nameUserSearch;
        private ConstraintLayout boxLayout;
        private TextView jobRole;
        private View viewQuantMsg;
        private CheckBox checkBox;
        OnUsersGroupAddListener mOnUsersGroupAddListener;

        public MyViewHolder(View itemView, OnUsersGroupAddListener onUsersGroupAddListener) {
            super(itemView);

            // nossos componentes layout
            userImageSearch = itemView.findViewById(R.id.userImage);
            nameUserSearch = itemView.findViewById(R.id.nameUserSearch);
            boxLayout = itemView.findViewById(R.id.boxLayout);
            jobRole = itemView.findViewById(R.id.txtMsgPreview);
            viewQuantMsg = itemView.findViewById(R.id.viewQuantMsg);
            checkBox = itemView.findViewById(R.id.chkItem);

            this.mOnUsersGroupAddListener = onUsersGroupAddListener;

            // A view keeps one click listener, so the listener set in onBindViewHolder replaces
            // this one on every bind.
            boxLayout.setOnClickListener(view ->
                    onUsersGroupAddListener.onConversationClick(getAdapterPosition(), String.valueOf(nameUserSearch.getText())));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is reused only for the same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if(mData != null){
            return mData.size();
        } else {
            return 0;
        }
    }

    // Criando interface
    public interface OnUsersGroupAddListener {
        /**
         * Receives the tapped card's adapter position and the name shown on it.
         */
        void onConversationClick(int position, String nome);
    }

}
