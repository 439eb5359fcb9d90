/*
 * Binds a list of user search results to cards showing each user's picture, alias and job role,
 * with the follow button always hidden. Tapping a card compares the row's login with the signed-in
 * user's login. For another user, the login is first passed to the search controller's
 * insertAcessoUser, and then PublicProfileActivity opens with that login and the signed-in user.
 * The user's own login opens MyProfileActivity instead. The context given to the constructor is
 * used both to inflate rows and to start activities, so it must be an Activity.
 */
package com.solvilia.workmedia.controller.adapter.workmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.workmedia.SearchController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.view.workmedia.activity.MyProfileActivity;
import com.solvilia.workmedia.view.workmedia.activity.PublicProfileActivity;

import java.util.ArrayList;

public class SearchUsersRecyclerViewAdapter extends RecyclerView.Adapter<SearchUsersRecyclerViewAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<UsersList> mData;
    private User mUser;
    private SearchController mControllerSearch;

    public SearchUsersRecyclerViewAdapter(Context context, User user, ArrayList<UsersList> eventArrayList) {
        this.mContext = context;
        this.mUser = user;
        this.mData = eventArrayList;
        // The controller is built once per adapter from the same context and signed-in user, and
        // every row's click handler shares it.
        this.mControllerSearch = new SearchController(context, user);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView userImageSearch;
        private TextView nameUserSearch, jobRoleUserSearch;
        private Button btnSeguir;
        private ConstraintLayout boxLayout;

        public MyViewHolder(View view) {
            super(view);
            userImageSearch = view.findViewById(R.id.userImageSearch);
            nameUserSearch = view.findViewById(R.id.nameUserSearch);
            boxLayout = view.findViewById(R.id.boxLayout);
            btnSeguir = view.findViewById(R.id.btnSeguir);
            jobRoleUserSearch = view.findViewById(R.id.jobRoleUserSearch);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cardview_users, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myviewholder, int position) {
        Utils.GetImageURL(mData.get(position).getUrlImageProfile(), myviewholder.userImageSearch, mContext, mData.get(position).getAliasName());
        // The lambda uses the position from this bind, so the list must still hold the same entry
        // at that index when the card is tapped.
        myviewholder.boxLayout.setOnClickListener(v -> {
            //talvez pegar name_Alias ao invés do login
            if (!mData.get(position).getLogin().equals(mUser.getLogin())) {
                mControllerSearch.insertAcessoUser(mData.get(position).getLogin());
                Bundle bundle = new Bundle();
                bundle.putString("loginPublicUser", mData.get(position).getLogin());
                bundle.putParcelable("UserClass", mUser);
                Intent intent = new Intent(this.mContext, PublicProfileActivity.class);
                intent.putExtras(bundle);
                // The cast requires mContext to be an Activity; any other Context throws
                // ClassCastException here.
                Activity activity = (Activity) mContext;
                activity.startActivity(intent);
                // The new screen slides in from the right while the current one slides out to the
                // left.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            } else {
                Intent intent = new Intent(this.mContext, MyProfileActivity.class);
                intent.putExtra("UserClass", mUser);
                Activity activity = (Activity) mContext;
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });
        myviewholder.nameUserSearch.setText(mData.get(position).getAliasName());
        myviewholder.jobRoleUserSearch.setText(mData.get(position).getJobRole());
        // This adapter never shows the follow button, whatever the row's data.
        myviewholder.btnSeguir.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        if (mData != null) {
            return mData.size();
        }else{
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position; for example, the holder made for row 3 is never rebound to row 7.
        return position;
    }

}
