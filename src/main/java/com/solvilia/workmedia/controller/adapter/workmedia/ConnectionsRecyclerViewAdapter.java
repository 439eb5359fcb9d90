/*
 * Lists a user's connections, each row showing avatar, alias and job role with only the cancel
 * button visible. Button taps are not handled here: the holder forwards each one to the
 * OnConnection callback with the row's current adapter position, and the caller can then call
 * removeAt to drop the entry. Tapping the avatar opens PublicProfileActivity with the row's login
 * and the viewer User, so the context must be an Activity.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.view.workmedia.activity.PublicProfileActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ConnectionsRecyclerViewAdapter extends RecyclerView.Adapter<ConnectionsRecyclerViewAdapter.MyViewHolder> {

    /**
     * Same list object the caller passed in or set via setData. removeAt removes from it directly,
     * so the caller's list shrinks too.
     */
    public ArrayList<UsersList> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnConnection onConnection;
    private User mUser;

    // Responsável por efetuar a conexão com a Activity
    public ConnectionsRecyclerViewAdapter(Context mContext, ArrayList<UsersList> mData, User mUser, OnConnection onConnection) {
        this.mContext = mContext;
        this.mData = mData;
        this.mUser = mUser;
        this.onConnection = onConnection;
        // Created once from the context and reused by every onCreateViewHolder call.
        this.mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.cardview_connections, parent, false);
        // Passing the callback into the holder lets the button listeners be attached once per
        // holder instead of on each bind.
        return new MyViewHolder(view, onConnection);
    }

    /**
     * Replaces only the reference. RecyclerView is not notified, so rows keep showing the old data
     * until a notify call is made.
     */
    public void setData(ArrayList<UsersList> mData) {
        this.mData = mData;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        //We hide the buttons from this screen
        holder.cancelButton.setVisibility(View.VISIBLE);
        // Visibility is set on every bind, so each row shows cancel and hides reject and accept
        // whatever the layout's defaults are.
        holder.rejectButton.setVisibility(View.GONE);
        holder.acceptButton.setVisibility(View.GONE);

        // With a usable URL the image loads from the URL alone. With a null or empty URL, the
        // alias is passed as an extra argument to the same Utils loader.
        if (mData.get(position).getUrlImageProfile() != null && !mData.get(position).getUrlImageProfile().isEmpty()) {
            Utils.GetImageURL(mData.get(position).getUrlImageProfile(), holder.imageProfileConnection, mContext);
        } else {
            Utils.GetImageURL(mData.get(position).getUrlImageProfile(), holder.imageProfileConnection, mContext, mData.get(position).getAliasName());
        }
        holder.nameUserConnection.setText(mData.get(position).getAliasName());
        holder.jobRoleUserConnection.setText(mData.get(position).getJobRole());


        // Go to the selected connection profile
        holder.imageProfileConnection.setOnClickListener(v -> {
            // Taps on this avatar are blocked while the profile intent is built and started, then
            // re-enabled before the handler returns.
            holder.imageProfileConnection.setClickable(false);

            Bundle bundle = new Bundle();
            //put string the user and send it to the next activity
            bundle.putString("loginPublicUser", mData.get(position).getLogin());
            bundle.putParcelable("UserClass", mUser);
            Intent profileIntent = new Intent(mContext, PublicProfileActivity.class);
            profileIntent.putExtras(bundle);
            Activity activity = (Activity) mContext;
            activity.startActivity(profileIntent);

            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            holder.imageProfileConnection.setClickable(true);
        });

    }

    // Total of connections
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    // Position of the connections
    public int getItemViewType(int position) {
        // Each index is its own view type, so holders are created and reused per position.
        return position;
    }

    // Actions for Accept, Reject or Cancel a connection
    static class MyViewHolder extends RecyclerView.ViewHolder {
        Button rejectButton;
        Button acceptButton;
        Button cancelButton;
        CircleImageView imageProfileConnection;
        TextView nameUserConnection;
        TextView jobRoleUserConnection;

        MyViewHolder(View itemView, final OnConnection onConnection) {
            super(itemView);
            cancelButton = itemView.findViewById(R.id.cancelConnectionButton);
            imageProfileConnection = itemView.findViewById(R.id.imageProfileConnection);
            nameUserConnection = itemView.findViewById(R.id.nameProfileConnection);
            jobRoleUserConnection = itemView.findViewById(R.id.jobRoleProfileConnection);

            rejectButton = itemView.findViewById(R.id.rejectConnectionButton);
            acceptButton = itemView.findViewById(R.id.acceptConnectionButton);
            // getAdapterPosition is read at click time, so it reflects rows removed since binding.
            // It is passed on as is, including NO_POSITION (-1) while a row is being removed.
            rejectButton.setOnClickListener(v -> onConnection.OnClickReject(getAdapterPosition()));
            acceptButton.setOnClickListener(v -> onConnection.OnClickAccept(getAdapterPosition()));
            cancelButton.setOnClickListener(v -> onConnection.OnClickCancel(getAdapterPosition()));
        }
    }

    /**
     * Removes the entry and announces the removal, then marks rows from that index onward as
     * changed so they rebind with their new positions. Removing index 1 from five entries leaves
     * four and calls notifyItemRangeChanged(1, 4). An out-of-range index throws from the list
     * before any notify call.
     */
    public void removeAt(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size());
    }

    // Interface for the buttons of Accept, Reject or Cancel a connection
    public interface OnConnection {
        /**
         * Each callback receives the adapter position of the tapped row.
         */
        void OnClickReject(int position);

        void OnClickAccept(int position);

        void OnClickCancel(int position);
    }
}
