/*
 * Shows UsersList contacts as cards with a profile image, alias name and job role, each read from
 * mData by position. The list is held by the reference passed to the constructor, and the adapter
 * has no method that changes it.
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
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;

import java.util.ArrayList;

public class SearchContactsRecyclerViewAdapter extends RecyclerView.Adapter<SearchContactsRecyclerViewAdapter.MyViewHolder>{

    private Context mContext;
    private User mUser;
    private ArrayList<UsersList> mData;

    public SearchContactsRecyclerViewAdapter(Context mContext, User mUser, ArrayList<UsersList> mData){
        this.mContext = mContext;
        this.mUser = mUser;
        this.mData = mData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.cardview_contacts, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Loads the profile picture from its URL and also passes the alias name to GetImageURL.
        Utils.GetImageURL(mData.get(position).getUrlImageProfile(), holder.userImageSearch, mContext, mData.get(position).getAliasName());

        holder.nameUserSearch.setText(mData.get(position).getAliasName());
        holder.jobRoleUserSearch.setText(mData.get(position).getJobRole());

    }

    static class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView userImageSearch;
        private TextView nameUserSearch;
        private ConstraintLayout boxLayout;
        private TextView jobRoleUserSearch;

        public MyViewHolder(View itemView) {
            super(itemView);

            // nossos componentes layout
            userImageSearch = itemView.findViewById(R.id.userImage);
            nameUserSearch = itemView.findViewById(R.id.nameUserSearch);
            boxLayout = itemView.findViewById(R.id.boxLayout);
            jobRoleUserSearch = itemView.findViewById(R.id.jobRoleUserSearch);

            boxLayout.setOnClickListener(v->{

            });
        }
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position. onCreateViewHolder ignores viewType and always inflates the same card layout.
     */
    @Override
    public int getItemViewType(int position) {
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
}
