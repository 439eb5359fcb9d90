/*
 * Shows user search results as cards with picture, alias, job role and a follow button whose label
 * and background come from each row's getFlagSegue value. Pressing the button reports the row's
 * adapter position to the OnUserSearchListener supplied by the caller, then flips the button
 * between SEGUIR and SEGUINDO on the spot; the list entry itself is not changed here. Tapping
 * elsewhere on the card opens PublicProfileActivity for another user's login, or MyProfileActivity
 * for the signed-in user's own login, with a slide transition either way.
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
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.view.workmedia.activity.MyProfileActivity;
import com.solvilia.workmedia.view.workmedia.activity.PublicProfileActivity;

import java.util.ArrayList;

public class UserSearchRecyclerViewAdapter extends RecyclerView.Adapter<UserSearchRecyclerViewAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<UsersList> mData;
    private User mUser;
    private OnUserSearchListener mListener;


    public UserSearchRecyclerViewAdapter(Context mContext, User mUser, ArrayList<UsersList> mData, OnUserSearchListener mListener) {
        this.mContext = mContext;
        this.mUser = mUser;
        this.mData = mData;
        this.mListener = mListener;

    }

    /**
     * The caller implements this callback to act on a follow button press; the position it
     * receives comes from getAdapterPosition and can be RecyclerView.NO_POSITION while a layout is
     * pending.
     */
    public interface OnUserSearchListener {
        void onbtnSeguirClick(int position);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView userImageSearch;
        private TextView nameUserSearch, jobRoleUserSearch;
        private Button btnSeguir;
        private ConstraintLayout boxLayout;

        public MyViewHolder(View view, OnUserSearchListener listener) {
            super(view);

            userImageSearch = view.findViewById(R.id.userImageSearch);
            nameUserSearch = view.findViewById(R.id.nameUserSearch);
            boxLayout = view.findViewById(R.id.boxLayout);
            btnSeguir = view.findViewById(R.id.btnSeguir);
            jobRoleUserSearch = view.findViewById(R.id.jobRoleUserSearch);
            // The listener is attached once per holder at creation, so it keeps working as the
            // holder is rebound to other rows.
            btnSeguir.setOnClickListener(v -> {
                listener.onbtnSeguirClick(getAdapterPosition());
                // The label flips only after the listener is called, and if the text is neither
                // value nothing changes on screen. Since only the view changes, a later rebind
                // resets the label from getFlagSegue unless the listener updates that entry.
                if (btnSeguir.getText().equals("SEGUIR")) {
                    btnSeguir.setText("SEGUINDO");
                    btnSeguir.setBackgroundResource(R.drawable.connect_profile);
                } else if (btnSeguir.getText().equals("SEGUINDO")) {
                    btnSeguir.setText("SEGUIR");
                    btnSeguir.setBackgroundResource(R.drawable.see_all_connections);
                }
            });

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cardview_users, viewGroup, false);
        return new MyViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myviewholder, int position) {
        Utils.GetImageURL(mData.get(position).getUrlImageProfile(), myviewholder.userImageSearch, mContext, mData.get(position).getAliasName());
        // Flag 1 shows SEGUINDO and 0 shows SEGUIR; any other value leaves whatever label the
        // recycled holder last showed.
        if (mData.get(position).getFlagSegue() == 1) {
            myviewholder.btnSeguir.setText("SEGUINDO");
            myviewholder.btnSeguir.setBackgroundResource(R.drawable.connect_profile);
        } else if (mData.get(position).getFlagSegue() == 0) {
            myviewholder.btnSeguir.setText("SEGUIR");
            myviewholder.btnSeguir.setBackgroundResource(R.drawable.see_all_connections);
        }
        myviewholder.nameUserSearch.setText(mData.get(position).getAliasName());
        myviewholder.jobRoleUserSearch.setText(mData.get(position).getJobRole());
        myviewholder.boxLayout.setOnClickListener(v -> {
            // Comparing logins decides which profile screen opens, using the row at the position
            // from this bind.
            if (!mData.get(position).getLogin().equals(mUser.getLogin()))
            {
                Bundle bundle = new Bundle();
                bundle.putString("loginPublicUser", mData.get(position).getLogin());
                bundle.putParcelable("UserClass", mUser);
                Intent intent = new Intent(this.mContext, PublicProfileActivity.class);
                intent.putExtras(bundle);
                // mContext must be an Activity for this cast and for the transition call below.
                Activity activity = (Activity) mContext;
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            } else {
                Intent intent = new Intent(this.mContext, MyProfileActivity.class);
                intent.putExtra("UserClass", mUser);
                Activity activity = (Activity) mContext;
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0; otherwise the count is the list size.
        return (mData.size() > 0) ? mData.size() : 0;
    }
}
