/*
 * Lists users for a new message, binding each UsersList entry's image, alias name and job role
 * into a card whose follow button is hidden. Each MyViewHolder sets a tap handler on the row box
 * that reports the adapter position and the shown alias name to OnItemUserClick. The adapter keeps
 * the list it was built with and reports zero items when that list is null.
 */
package com.solvilia.workmedia.controller.adapter.neomessenger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;

import java.util.ArrayList;

public class UsersSearchNewMessageRecyclerViewAdapter extends RecyclerView.Adapter<UsersSearchNewMessageRecyclerViewAdapter.MyViewHolder> {

    private Context mContext;
    private User mUser;
    private ArrayList<UsersList> mData;
    private OnItemUserClick onItemUserClick;

    public UsersSearchNewMessageRecyclerViewAdapter(Context mContext, User mUser, ArrayList<UsersList> mData, OnItemUserClick onItemUserClick) {
        this.mContext = mContext;
        this.mUser = mUser;
        this.mData = mData;
        this.onItemUserClick = onItemUserClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.cardview_users, parent, false);
        return new MyViewHolder(mView, onItemUserClick);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,int position) {
        //Load image user
        Utils.GetImageURL(mData.get(position).getUrlImageProfile(), holder.userImageSearch, mContext, mData.get(position).getAliasName());
        holder.nameUserSearch.setText( mData.get(position).getAliasName() );
        holder.jobRoleUserSearch.setText( mData.get(position).getJobRole() );
        // The card layout includes a follow button; it is hidden on every bind, so rows in this
        // list never show it.
        holder.btnSeguir.setVisibility(View.GONE);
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
        // Item ids are the positions themselves, so an id does not follow its user when the list
        // is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are reused only for the same position and
        // one is created for each distinct position shown.
        return position;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView userImageSearch;
        private TextView nameUserSearch;
        private ConstraintLayout boxLayout;
        private Button btnSeguir;
        private TextView jobRoleUserSearch;

        /**
         * The listener parameter is captured by the click handler rather than stored in a field.
         */
        public MyViewHolder(View itemView, OnItemUserClick onHashtagListener) {
            super(itemView);
            userImageSearch = itemView.findViewById(R.id.userImageSearch);
            nameUserSearch = itemView.findViewById(R.id.nameUserSearch);
            boxLayout = itemView.findViewById(R.id.boxLayout);
            btnSeguir = itemView.findViewById(R.id.btnSeguir);
            jobRoleUserSearch = itemView.findViewById(R.id.jobRoleUserSearch);

            boxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View onClickView) {
                    // Reads the alias name back from the TextView at click time;
                    // getAdapterPosition() yields -1 (NO_POSITION) if the row is mid-removal.
                    onHashtagListener.onClickUser(getAdapterPosition(),nameUserSearch.getText().toString());
                }
            });

        }
    }

    /**
     * Receives the tapped row's position and the alias name displayed in it.
     */
    public interface OnItemUserClick {
        void onClickUser(int position,String nameUser);
    }
}
