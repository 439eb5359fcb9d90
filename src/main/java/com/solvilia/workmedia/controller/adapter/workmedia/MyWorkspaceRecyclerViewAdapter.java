/*
 * Lists the workspaces the user follows, showing each one's image and name, with a three-dot popup
 * menu per row. The menu can unfollow the workspace after a confirmation dialog. The menu can also
 * finish the current activity and open SendPostActivity with the user and workspace as extras.
 * Taps on a card's box layout go to OnMyWokspaceListener as the adapter position. The workspace
 * list is the caller's list, and this adapter removes entries from it directly after an unfollow.
 */
package com.solvilia.workmedia.controller.adapter.workmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.workmedia.MyWorkspaceController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.Workspace;
import com.solvilia.workmedia.view.workmedia.activity.SendPostActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyWorkspaceRecyclerViewAdapter extends RecyclerView.Adapter<MyWorkspaceRecyclerViewAdapter.MyViewHolder> {

    private List<Workspace> mData;
    private Context mContext;
    private User user;
    private OnMyWokspaceListener onMyWokspaceListener;

    public MyWorkspaceRecyclerViewAdapter(Context mContext, List<Workspace> mData, User user, OnMyWokspaceListener onMyWokspaceListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.user = user;
        this.onMyWokspaceListener = onMyWokspaceListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cardview_my_workspaces, parent, false);
        return new MyViewHolder(view, onMyWokspaceListener);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // Loads the workspace image from its URL into the circular image view.
        Utils.GetImageURL(mData.get(position).getUrlImage(), holder.imageWorkspace, mContext);
        holder.nameWorkspace.setText(mData.get(position).getNameWorkspace());

        // The menu listener is set again on every bind, so it captures the position this holder
        // was last bound with.
        holder.threeDotsWorkspace.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(view.getContext(), holder.threeDotsWorkspace);
            popup.inflate(R.menu.menu_workspace);

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Menu items with other ids do nothing.
                    switch (item.getItemId()) {
                        case R.id.followWorkspaceMenu:
                            OpenDialog(position);
                            break;
                        case R.id.postWorkspaceMenu:
                            Intent intent = new Intent(mContext, SendPostActivity.class);
                            intent.putExtra("UserClass", user);
                            // The cast requires Workspace to implement Parcelable, or it fails at
                            // runtime when chosen.
                            intent.putExtra("WorkspaceClass", (Parcelable) mData.get(position));
                            // The context must be an Activity for this cast, since the current
                            // screen is finished and replaced by the send-post screen.
                            Activity activity = (Activity) mContext;
                            activity.finish();
                            activity.startActivity(intent);
                            break;
                    }
                    // Returning false reports the item as not consumed here; the action above has
                    // already run.
                    return false;
                }
            });
            popup.show();
        });
    }

    private void OpenDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialogTheme);
        String sTitulo = "";
        // The workspace name is wrapped in b tags, so Html.fromHtml shows it in bold inside the
        // confirmation question.
        sTitulo = "Você tem certeza que deseja deixar de seguir a workspace <b>" + mData.get(position).getNameWorkspace() + "</b>?";
        builder.setMessage(Html.fromHtml(sTitulo));

        builder.setCancelable(true);

        // Confirming sends the unfollow for this workspace id through MyWorkspaceController, then
        // drops the row locally.
        builder.setPositiveButton("Sim", (dialog, which) -> {
            //Unfollow
            MyWorkspaceController workspaceController = new MyWorkspaceController(mContext, user);
            workspaceController.unfollowWorkspace(mData.get(position).getIdWorkspace());

            //Remove item from list
            mData.remove(position);
            // A full refresh rebinds every row, so the positions captured by the menu listeners
            // match the shortened list again.
            notifyDataSetChanged();

        });

        // The empty handler only closes the dialog.
        builder.setNegativeButton("Não", (dialog, which) -> {
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public int getItemCount() {
        if (mData.size() > 0) {
            return mData.size();
        }
        return 0;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView threeDotsWorkspace;
        ConstraintLayout boxLayout;
        TextView nameWorkspace;
        CircleImageView imageWorkspace;

        MyViewHolder(View itemView, MyWorkspaceRecyclerViewAdapter.OnMyWokspaceListener onMyWokspaceListener) {
            super(itemView);
            // The menu anchor is read from the view id threeDotsFeedHashtag in this card layout.
            threeDotsWorkspace = (ImageView) itemView.findViewById(R.id.threeDotsFeedHashtag);
            imageWorkspace = (CircleImageView) itemView.findViewById(R.id.imageWorkspace);
            nameWorkspace = (TextView) itemView.findViewById(R.id.tv_name_workspace);
            boxLayout = (ConstraintLayout) itemView.findViewById(R.id.boxLayout);

            boxLayout.setOnClickListener(view -> {
                // Box taps send the current adapter position without filtering.
                onMyWokspaceListener.onBoxLayout(getAdapterPosition());
            });
        }
    }

    public interface OnMyWokspaceListener {
        void onBoxLayout(int position);
    }

}
