/*
 * Binds users to cards showing picture, alias, job role and a follow button, and hides that button
 * on the signed-in user's own row. The button's label and background come from getFlagSegue at
 * bind time. Pressing the button sends the adapter position to the caller's OnPostListener and
 * flips the label between SEGUIR and SEGUINDO without changing the list entry. Tapping a card
 * starts MyProfileActivity for the user's own login or PublicProfileActivity for anyone else,
 * passing the signed-in user and the tapped login either way.
 */
package com.solvilia.workmedia.controller.adapter.workmedia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.view.workmedia.activity.MyProfileActivity;
import com.solvilia.workmedia.view.workmedia.activity.PublicProfileActivity;

import java.util.ArrayList;

public class UsersRecyclerViewAdapter extends RecyclerView.Adapter<UsersRecyclerViewAdapter.MyViewHolder> {
    private Context mContext;
    private User mUser;
    private ArrayList<UsersList> mData;
    private OnPostListener mOnPostListener;


    public UsersRecyclerViewAdapter(Context mContext, User mUser, ArrayList<UsersList> mData, OnPostListener onPostListener) {
        this.mContext = mContext;
        this.mUser = mUser;
        this.mData = mData;
        this.mOnPostListener = onPostListener;
    }

    /**
     * The caller implements this callback for follow presses; the position comes from
     * getAdapterPosition and may be RecyclerView.NO_POSITION if the holder is not bound to a
     * current row.
     */
    public interface OnPostListener {
        void onbtnSeguirClick(int position);

    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageUser;
        private TextView nameUser, jobRole;
        private ConstraintLayout boxLayout;
        private Button btnSeguir;

        public MyViewHolder(@NonNull View itemView, OnPostListener onPostListener) {
            super(itemView);

            imageUser = itemView.findViewById(R.id.userImageSearch);
            nameUser = itemView.findViewById(R.id.nameUserSearch);
            jobRole = itemView.findViewById(R.id.jobRoleUserSearch);
            boxLayout = itemView.findViewById(R.id.boxLayout);
            btnSeguir = itemView.findViewById(R.id.btnSeguir);
            // The listener is attached once when the holder is created and is called before the
            // label flips. Text other than SEGUIR or SEGUINDO is left as it is, and a rebind
            // restores the label from getFlagSegue.
            btnSeguir.setOnClickListener(v -> {
                onPostListener.onbtnSeguirClick(getAdapterPosition());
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

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cardview_users, parent, false);
        return new MyViewHolder(view, mOnPostListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Utils.GetImageURL(mData.get(position).getUrlImageProfile(), holder.imageUser, mContext, mData.get(position).getAliasName());
        holder.nameUser.setText(mData.get(position).getAliasName());
        holder.jobRole.setText(mData.get(position).getJobRole());
        // Flag 1 gives SEGUINDO and 0 gives SEGUIR; other values keep the label from the holder's
        // previous row.
        if (mData.get(position).getFlagSegue() == 1) {
            holder.btnSeguir.setText("SEGUINDO");
            holder.btnSeguir.setBackgroundResource(R.drawable.connect_profile);
        } else if (mData.get(position).getFlagSegue() == 0) {
            holder.btnSeguir.setText("SEGUIR");
            holder.btnSeguir.setBackgroundResource(R.drawable.see_all_connections);
        }
        // The signed-in user's own row, found by matching its login with mUser's login, gets no
        // follow button.
        if (mData.get(position).getLogin().equals(mUser.getLogin())) {
            holder.btnSeguir.setVisibility(View.GONE);
        } else {
            // recycled holders may still have the button hidden
            holder.btnSeguir.setVisibility(View.VISIBLE);
        }
        holder.boxLayout.setOnClickListener(v -> {
            Intent intent;
            // Unlike the search adapters, this handler does not cast mContext to an Activity and
            // applies no slide transition. MyProfileActivity also receives loginPublicUser, which
            // here equals the signed-in login.
            if (mData.get(position).getLogin().equals(mUser.getLogin())) {
                intent = new Intent(mContext, MyProfileActivity.class);
                intent.putExtra("UserClass", mUser);
                intent.putExtra("loginPublicUser", mData.get(position).getLogin());
                mContext.startActivity(intent);

            } else {
                intent = new Intent(mContext, PublicProfileActivity.class);
                intent.putExtra("UserClass", mUser);
                intent.putExtra("loginPublicUser", mData.get(position).getLogin());
                mContext.startActivity(intent);
            }


        });
    }

    @Override
    public int getItemCount() {
        // Returns the list size; an empty list gives 0.
        return (mData.size() != 0) ? mData.size() : 0;
    }
}
