/*
 * Renders workspace members as cards that show the avatar, alias, job role and an Admin tag. Data
 * flows from the caller's list straight into each holder at bind time. The only interaction is a
 * tap on the avatar, which is reported by position through OnMemberListener so the caller can look
 * the member up in the same list.
 */
package com.solvilia.workmedia.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.MemberWorkspace;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MemberWorkspaceRecyclerViewAdapter extends RecyclerView.Adapter<MemberWorkspaceRecyclerViewAdapter.MyViewHolder>{

    private ArrayList<MemberWorkspace> mData;
    private Context mContext;
    private OnMemberListener onMemberListener;

    public MemberWorkspaceRecyclerViewAdapter(Context mContext, ArrayList<MemberWorkspace> mData, OnMemberListener onMemberListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.onMemberListener = onMemberListener;
    }

    @Override
    public MemberWorkspaceRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater= LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.cardview_members, parent, false);
        return new MemberWorkspaceRecyclerViewAdapter.MyViewHolder(view, onMemberListener);
    }

    @Override
    public void onBindViewHolder(MemberWorkspaceRecyclerViewAdapter.MyViewHolder holder, final int position) {
        // The alias is passed to Utils.GetImageURL together with the image URL and the target
        // view; that method does the actual loading.
        Utils.GetImageURL(mData.get(position).getUrlImageProfile(), holder.imageUser, mContext, mData.get(position).getAliasName());
        holder.nameUser.setText(mData.get(position).getAliasName());
        // Only the exact string "1" marks an admin. The else branch clears the label because
        // holders are recycled and would otherwise keep Admin from a previous member.
        if (mData.get(position).getIsOwner().equals("1")) holder.setOwner.setText("Admin");
        else holder.setOwner.setText("");
        holder.jobRole.setText(mData.get(position).getJobRole());
    }

    @Override
    public int getItemCount() {
        // Same as returning the size: an empty list yields 0 either way.
        if (mData.size() > 0)
            return mData.size();

        return 0;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameUser;
        TextView jobRole;
        TextView setOwner;
        CircleImageView imageUser;

        MyViewHolder(final View itemView, final OnMemberListener onMemberListener) {
            super(itemView);
            nameUser = itemView.findViewById(R.id.nameUserMember);
            jobRole = itemView.findViewById(R.id.jobRoleMember);
            imageUser = itemView.findViewById(R.id.imageProfileMember);
            setOwner = itemView.findViewById(R.id.tvAdminMember);

            // Only the avatar is clickable, not the whole card; the position passed on may be
            // RecyclerView.NO_POSITION (-1) during layout changes.
            imageUser.setOnClickListener(v -> onMemberListener.OnClickImageMember(getAdapterPosition()));
        }
    }

    public interface OnMemberListener {
        void OnClickImageMember(int position);
    }
}
