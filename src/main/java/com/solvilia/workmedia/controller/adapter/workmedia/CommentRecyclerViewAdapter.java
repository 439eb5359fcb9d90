/*
 * Renders a list of Comment entries as rows with the author's avatar, a bubble holding the
 * author's name in bold above the comment text, and the comment's date. Binding reads everything
 * from mData by position. Tapping an avatar compares the comment's login with the viewer in mUser,
 * then opens either MyProfileActivity or PublicProfileActivity and passes the viewer under
 * "UserClass". The context must be an Activity, because the click handler casts it to start the
 * screen and set the slide animation.
 */
package com.solvilia.workmedia.controller.adapter.workmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.library.bubbleview.BubbleTextView;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Comment;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.workmedia.activity.MyProfileActivity;
import com.solvilia.workmedia.view.workmedia.activity.PublicProfileActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentRecyclerViewAdapter extends RecyclerView.Adapter<CommentRecyclerViewAdapter.MyViewHolder> {
    private Context mContext;
    private List<Comment> mData;
    private Post post;
    /**
     * Viewer whose login decides which profile screen an avatar tap opens. Only the four-argument
     * constructor sets it, and the avatar click dereferences it.
     */
    private User mUser;

    public CommentRecyclerViewAdapter(Context mContext, List<Comment> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    public CommentRecyclerViewAdapter(Context mContext, List<Comment> mData, User mUser, Post post) {
        this.mContext = mContext;
        this.mData = mData;
        this.post = post;
        this.mUser = mUser;
    }

    @NonNull
    @Override
    public CommentRecyclerViewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.constraint_comment, parent, false);
        return new MyViewHolder(view);
    }

    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // An avatar is loaded and given a click handler only when the comment has a non-empty
        // image URL; with a null or empty URL neither happens.
        if (mData.get(position).getUrlImageUser() != null && !mData.get(position).getUrlImageUser().equals("")) {
            Utils.GetImageURL(mData.get(position).getUrlImageUser(), holder.commentUserImage, mContext, mData.get(position).getNameUser());

            holder.commentUserImage.setOnClickListener(v -> {
                // The avatar is made unclickable while the intent is built and started, then
                // re-enabled at the end of the same handler.
                holder.commentUserImage.setClickable(false);
                // A comment written by the viewer opens the own-profile screen with just the
                // viewer. Any other author opens the public profile, with the author's login under
                // "loginPublicUser" and the viewer under "UserClass".
                if (!mData.get(position).getLoginUser().equals(mUser.getLogin())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("loginPublicUser", mData.get(position).getLoginUser());
                    bundle.putParcelable("UserClass", mUser);
                    Intent publicProfileIntent = new Intent(mContext, PublicProfileActivity.class);
                    publicProfileIntent.putExtras(bundle);
                    Activity activity = (Activity) mContext;
                    activity.startActivity(publicProfileIntent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Intent myProfileIntent = new Intent(mContext, MyProfileActivity.class);
                    myProfileIntent.putExtra("UserClass", mUser);
                    Activity activity = (Activity) mContext;
                    activity.startActivity(myProfileIntent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                holder.commentUserImage.setClickable(true);
            });
        }

        // Html.fromHtml parses the whole string, so markup inside the name or comment is rendered
        // too. For a name "X" and comment "hi", the bubble shows bold "X", a line break, then
        // "hi".
        holder.commentText.setText(Html.fromHtml(" <b> " + mData.get(position).getNameUser() + "</b> <br>" + mData.get(position).getComment()));
        holder.commentTime.setText(mData.get(position).getLastDate());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView pools holders
        // per position and rebinds a holder only at the index it was created for.
        // onCreateViewHolder ignores the type and inflates the same layout.
        return position;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private BubbleTextView commentText;
        private CircleImageView commentUserImage;
        private TextView commentTime;

        private MyViewHolder(View itemView) {
            super(itemView);
            commentText = itemView.findViewById(R.id.commentText);
            commentUserImage = itemView.findViewById(R.id.comment_profile_image);
            commentTime = itemView.findViewById(R.id.comment_time);

        }
    }
}
