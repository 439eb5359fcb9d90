/*
 * Shows UsersList contacts as small cards with an image and alias name. Tapping a card passes that
 * contact to ConversationsController.createChat. The list is held by the reference passed in.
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
import com.solvilia.workmedia.controller.neomessenger.ConversationsController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;

import java.util.ArrayList;

public class UsersConversationsRecyclerViewAdapter extends RecyclerView.Adapter<UsersConversationsRecyclerViewAdapter.MyViewHolder> {

    /**
     * Receives card taps through createChat.
     */
    private ConversationsController mController;
    private ArrayList<UsersList> mData;
    private Context mContext;

    public UsersConversationsRecyclerViewAdapter(Context mContext, ArrayList<UsersList> mData, ConversationsController mController){
        this.mContext = mContext;
        this.mData = mData;
        this.mController = mController;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.cardview_contatos_conversations, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        Utils.GetImageURL(mData.get(position).getUrlImageProfile(), holder.imgUser, mContext, mData.get(position).getAliasName());

        holder.nameUser.setText(mData.get(position).getAliasName());

        // Casts the UsersList entry to User when the tap happens. If the entry is not a User, the
        // cast throws ClassCastException.
        holder.boxLayout.setOnClickListener(v -> mController.createChat((User) mData.get(position)));

    }

    static class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView imgUser;
        private TextView nameUser;

        private ConstraintLayout boxLayout;

        public MyViewHolder(View itemView) {
            super(itemView);

            imgUser = itemView.findViewById(R.id.imgUser);
            nameUser = itemView.findViewById(R.id.nameUser);
            boxLayout = itemView.findViewById(R.id.boxLayout);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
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

}
