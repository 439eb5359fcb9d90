/*
 * Shows a mixed list of recent items and lets each item's type code pick how its row looks and
 * what a tap reports. getItemViewType maps the type code to 1 for a hashtag, 2 for a user and 0
 * for anything else. onCreateViewHolder turns that number into a layout and holder class, and
 * onBindViewHolder fills it. Each holder class calls a different method of the one
 * OnRecentsListener, so the caller knows both the position and which kind of row was tapped.
 */
package com.solvilia.workmedia.controller.adapter.workmedia;

import android.content.Context;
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
import com.solvilia.workmedia.model.entity.Recents;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;

public class MyRecentsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private User user;
    private ArrayList<Recents> mData;
    private OnRecentsListener onRecentsListener;

    public MyRecentsRecyclerViewAdapter(Context mContext, User user, ArrayList<Recents> mData, OnRecentsListener onRecentsListener) {
        this.mContext = mContext;
        this.user = user;
        this.mData = mData;
        this.onRecentsListener = onRecentsListener;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // The viewType comes from getItemViewType, so it is always 0, 1 or 2.
        switch (viewType) {
            case 1:
                // Type 1 uses the hashtag card with ViewHolderHashtag, so taps on the whole box
                // report through OnRecentHashtagListener.
                view = layoutInflater.inflate(R.layout.cardview_my_hashtag, viewGroup, false);
                return new ViewHolderHashtag(view, onRecentsListener);
            case 2:
                view = layoutInflater.inflate(R.layout.cardview_users, viewGroup, false);
                return new ViewHolderUser(view, onRecentsListener);
            default:
                // Unknown types reuse the hashtag card but with MyViewHolder, where only the name
                // text is clickable and taps go to OnRecentListener.
                view = layoutInflater.inflate(R.layout.cardview_my_hashtag, viewGroup, false);
                return new MyViewHolder(view, onRecentsListener);

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's type code to a view type. For example, tipo "2" gives 2, which inflates
        // cardview_users and binds image, name and job role. A code such as "3" gives 0.
        switch (mData.get(position).getTipo()){
            case "1": return 1;
            case "2": return 2;
            default: return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type picks the cast. It was fixed in onCreateViewHolder, so the
        // cast always matches the holder class. Type 0 holders get only the name set here.
        int id = holder.getItemViewType();

        switch (id) {
            case 1:
                ViewHolderHashtag holderHashtag = (ViewHolderHashtag) holder;
                holderHashtag.nameHashtag.setText(mData.get(position).getNome());
                break;
            case 2:
                ViewHolderUser holderUser = (ViewHolderUser) holder;
                // User rows load the picture from the item's URL and pass the name along to
                // Utils.GetImageURL.
                Utils.GetImageURL(mData.get(position).getUrlImagem(), holderUser.userImageSearch, mContext, mData.get(position).getNome());
                holderUser.nameUserSearch.setText(mData.get(position).getNome());
                holderUser.jobRoleUserSearch.setText(mData.get(position).getCargoTrabalho());
                break;
            default:
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.nameHashtag.setText(mData.get(position).getNome());
                break;
        }

    }

    @Override
    public int getItemCount() {
        if (mData.size() > 0) {
            return mData.size();
        }
        return 0;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameHashtag;

        MyViewHolder(View itemView, OnRecentsListener onRecentsListener) {
            super(itemView);
            nameHashtag = (TextView) itemView.findViewById(R.id.tv_name_hashtag);

            // Reports getAdapterPosition at tap time, unfiltered, to the generic recent callback.
            nameHashtag.setOnClickListener(v -> onRecentsListener.OnRecentListener(getAdapterPosition()));

        }
    }

    /**
     * The implementer receives one callback per row kind, each with the tapped adapter position.
     */
    public interface OnRecentsListener {
        void OnRecentListener(int position);

        void OnRecentHashtagListener(int position);

        void OnRecentUserListener(int position);
    }

    static class ViewHolderHashtag extends RecyclerView.ViewHolder {
        TextView nameHashtag;
        private ConstraintLayout boxLayout;

        public ViewHolderHashtag(@NonNull View itemView, OnRecentsListener onRecentsListener) {
            super(itemView);

            nameHashtag = (TextView) itemView.findViewById(R.id.tv_name_hashtag);

            boxLayout = (ConstraintLayout) itemView.findViewById(R.id.boxLayout);

            // A tap while a layout pass is pending gives NO_POSITION and is dropped, so the
            // callback only sees valid indexes.
            boxLayout.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                onRecentsListener.OnRecentHashtagListener(position);
            });

        }
    }

    static class ViewHolderUser extends RecyclerView.ViewHolder {
        private ImageView userImageSearch;
        private TextView nameUserSearch, jobRoleUserSearch;
        private Button btnSeguir;
        private ConstraintLayout boxLayout;

        public ViewHolderUser(@NonNull View itemView, OnRecentsListener onRecentsListener) {
            super(itemView);

            userImageSearch = itemView.findViewById(R.id.userImageSearch);
            nameUserSearch = itemView.findViewById(R.id.nameUserSearch);
            boxLayout = (ConstraintLayout) itemView.findViewById(R.id.boxLayout);
            jobRoleUserSearch = itemView.findViewById(R.id.jobRoleUserSearch);
            btnSeguir = itemView.findViewById(R.id.btnSeguir);
            // The follow button from the shared user card is hidden in recents rows.
            btnSeguir.setVisibility(View.GONE);

            boxLayout.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                onRecentsListener.OnRecentUserListener(position);
            });

        }
    }

}
