/*
 * Lists users with photo, alias, job role and a follow button, and opens a profile when a row is
 * tapped. onBindViewHolder draws the button from each user's follow flag and hides it on the
 * signed-in user's own row. Tapping the button reports the position to OnPostListener and then
 * flips the label and background in place, while a tap anywhere else on the row opens the user's
 * own profile screen or the public profile screen.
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
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.view.workmedia.activity.MyProfileActivity;
import com.solvilia.workmedia.view.workmedia.activity.PublicProfileActivity;

import java.util.ArrayList;

public class PromotionRecyclerViewAdapter extends RecyclerView.Adapter<PromotionRecyclerViewAdapter.MyViewHolder> {
    private Post mPost;
    /**
     * Rows to show; positions passed to the listener index into this list.
     */
    private ArrayList<UsersList> mData;
    private Context mContext;
    private OnPostListener mOnPostListener;
    /**
     * The signed-in user; its login is compared with each row's login and it travels along to
     * every profile screen that is opened.
     */
    private User mUser;

    public PromotionRecyclerViewAdapter(Context mContext, User user, ArrayList<UsersList> mData, OnPostListener onPostListener) {
        this.mContext = mContext;
        this.mUser = user;
        this.mData = mData;
        this.mOnPostListener = onPostListener;
    }

    @NonNull
    @Override
    public PromotionRecyclerViewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.cardview_promotion, parent, false);
        return new PromotionRecyclerViewAdapter.MyViewHolder(rootView, mOnPostListener);
    }

    @Override
    public void onBindViewHolder(@NonNull PromotionRecyclerViewAdapter.MyViewHolder holder, int position) {

        // The alias is passed along with the photo URL so Utils can use it when drawing the
        // picture.
        Utils.GetImageURL(mData.get(position).getUrlImageProfile(), holder.imageUser, mContext, mData.get(position).getAliasName());
        holder.nameUser.setText(mData.get(position).getAliasName());
        holder.jobRole.setText(mData.get(position).getJobRole());

        // The follow button shows the follow state; the current user's own row hides it.
        holder.btnSeguir.setText(mData.get(position).getFlagSegue() == 1 ? "SEGUINDO" : "SEGUIR");
        // A follow flag of 1 means already following and shows "SEGUINDO" with the connect
        // background; any other value shows "SEGUIR".
        holder.btnSeguir.setBackgroundResource(mData.get(position).getFlagSegue() == 1 ? R.drawable.connect_profile : R.drawable.see_all_connections);
        // The button is made visible again on every bind because a recycled holder may come from
        // the signed-in user's row, where it was hidden.
        holder.btnSeguir.setVisibility(View.VISIBLE);

        if (mData.get(position).getLogin().equals(mUser.getLogin())) {
            holder.btnSeguir.setVisibility(View.GONE);
        }

        holder.boxLayout.setOnClickListener(view -> {
            // The signed-in user's own row opens their own profile screen, any other row opens the
            // public profile; both receive the signed-in user and the row's login.
            if (mData.get(position).getLogin().equals(mUser.getLogin())) {
                Intent myIntent = new Intent(mContext, MyProfileActivity.class);
                myIntent.putExtra("UserClass", mUser);
                myIntent.putExtra("loginPublicUser", mData.get(position).getLogin());
                mContext.startActivity(myIntent);
            } else {
                Intent myIntent = new Intent(mContext, PublicProfileActivity.class);
                myIntent.putExtra("UserClass", mUser);
                myIntent.putExtra("loginPublicUser", mData.get(position).getLogin());
                mContext.startActivity(myIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Both branches return the list size, so an empty list gives 0 rows.
        if (mData.size() != 0) {
            return mData.size();
        } else return 0;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageUser;
        private TextView nameUser, jobRole;
        private ConstraintLayout boxLayout;
        private Button btnSeguir;

        /**
         * The follow tap is wired once here, so the handler reads the row position when tapped
         * rather than when the row is bound.
         */
        public MyViewHolder(View itemView, OnPostListener onPostListener) {
            super(itemView);

            imageUser = itemView.findViewById(R.id.imageUser);
            nameUser = itemView.findViewById(R.id.nameUserSearch);
            jobRole = itemView.findViewById(R.id.jobRoleUserSearch);
            boxLayout = itemView.findViewById(R.id.boxLayout);
            btnSeguir = itemView.findViewById(R.id.btnSeguir);

            btnSeguir.setOnClickListener(view -> {
                // The listener is told first, with the current adapter position, and the button
                // only changes its look after that call returns.
                onPostListener.onbtnSeguirClick(getAdapterPosition());

                // The toggle is driven by the label alone; a later bind redraws the button from
                // getFlagSegue, so the new state lasts only if the list data is updated to match.
                if (btnSeguir.getText().equals("SEGUIR")) {
                    btnSeguir.setText("SEGUINDO");
                    btnSeguir.setBackgroundResource(R.drawable.connect_profile);

                } else if (btnSeguir.getText().equals("SEGUINDO")) {
                    btnSeguir.setText("SEGUIR");
                    btnSeguir.setBackgroundResource(R.drawable.see_all_connections);
                } });

        }
    }

    public interface OnPostListener {
        /**
         * Called with the adapter position of the row whose follow button was tapped.
         */
        void onbtnSeguirClick(int position);

    }
}
