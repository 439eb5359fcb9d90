/*
 * Shows a grid of connection photos in which a tap opens that user's public profile. Each photo is
 * loaded with the user's name as a fallback, and on every bind its size is set to a square derived
 * from the screen width. mContext must be an Activity, because both the navigation and the screen
 * measurement cast it to one.
 */
package com.solvilia.workmedia.controller.adapter.workmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.workmedia.activity.PublicProfileActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ProfileConnectionsImageRecyclerViewAdapter extends RecyclerView.Adapter<ProfileConnectionsImageRecyclerViewAdapter.MyViewHolder> {
    private Context mContext;
    private List<User> mData;
    /**
     * The signed-in user, passed on to each profile that is opened.
     */
    private User user;

    public ProfileConnectionsImageRecyclerViewAdapter(Context mContext, List<User> mData, User user) {
        this.mContext = mContext;
        this.mData = mData;
        this.user = user;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.flexbox_images_connections_profile, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(rootView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The connection's name goes with the photo URL so Utils can use it when drawing the
        // picture.
        Utils.GetImageURL(mData.get(position).getUrlImageProfile(), holder.imageConnectionUser, mContext, mData.get(position).getName());

        holder.imageConnectionUser.setOnClickListener(view -> {
            // Clickability is switched off while the intent is built and the screen is started,
            // then switched back on before the listener returns.
            holder.imageConnectionUser.setClickable(false);
            Bundle stateInfo = new Bundle();
            stateInfo.putString("loginPublicUser", mData.get(position).getLogin());
            stateInfo.putParcelable("UserClass", user);
            // The public profile receives the tapped user's login and the signed-in user.
            Intent Activity = new Intent(mContext, PublicProfileActivity.class);
            Activity.putExtras(stateInfo);

            ((Activity) mContext).startActivity(Activity);
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            holder.imageConnectionUser.setClickable(true);
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        // The width of the whole display in pixels, not of the list itself.
        int width = displayMetrics.widthPixels;

        // set layout params for image views
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        width / 3 - 80,
                width / 3 - 80);

        // Each photo is a square of one third of the screen width less 80 px; for example a 1080
        // px screen gives 360 - 80 = 280 px.
        holder.imageConnectionUser.setLayoutParams(params);

    }

    @Override
    public int getItemCount() {
        // The list is used directly, so a null list is not handled here.
        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView imageConnectionUser;

        private MyViewHolder(View itemView) {
            super(itemView);

            imageConnectionUser = itemView.findViewById(R.id.image_connection_user);
        }
    }
}
