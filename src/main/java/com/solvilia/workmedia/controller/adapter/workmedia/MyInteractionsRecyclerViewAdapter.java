/*
 * Shows interaction entries as cards with an image, a title and a message, plus an icon for the
 * kind of interaction. Only one holder class exists, and it is built for every row. Clicks
 * anywhere on the card's box layout go to the OnInteractionsListener as the adapter position, and
 * the caller maps that position back to its own list. The context serves both for inflating
 * layouts and for loading images and drawables.
 */
package com.solvilia.workmedia.controller.adapter.workmedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Interactions;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;

public class MyInteractionsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private User user;
    private ArrayList<Interactions> mData;
    private MyInteractionsRecyclerViewAdapter.OnInteractionsListener onRecentsListener;

    public MyInteractionsRecyclerViewAdapter(Context mContext, User user, ArrayList<Interactions> mData,
                                             MyInteractionsRecyclerViewAdapter.OnInteractionsListener onRecentsListener) {
        this.mContext = mContext;
        this.user = user;
        this.mData = mData;
        this.onRecentsListener = onRecentsListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every viewType gets the same card layout and holder class, so the varying view type from
        // getItemViewType only changes how holders are pooled.
        View view = LayoutInflater.from(mContext).inflate(R.layout.cardview_interactions, viewGroup, false);
        return new ViewHolderInteractions(view, onRecentsListener);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns ViewHolderInteractions, so this cast always
        // matches.
        ViewHolderInteractions holderInteractions = (ViewHolderInteractions) holder;

        // Passes the item's image URL and its name to Utils.GetImageURL, which loads into the
        // row's image view using this context.
        Utils.GetImageURL(mData.get(position).getUrlImagem(), holderInteractions.imgUrl, mContext, mData.get(position).getNome());
        holderInteractions.txtTitulo.setText(mData.get(position).getTitulo());
        holderInteractions.txtMensagem.setText(mData.get(position).getMensagem());

        // Picks the kind icon from the interaction-type code, so "1" shows the fire drawable and
        // "2" the message balloon. Any other code leaves the icon that the layout inflated with.
        switch (mData.get(position).getcTipoInteracao()) {
            case "1":
                holderInteractions.imgTipoInteraction.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_fire));
                break;
            case "2":
                holderInteractions.imgTipoInteraction.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_message_balloon));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With the position as the view type, every row has its own type, so a recycled holder is
        // only reused for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        if (mData.size() > 0) {
            return mData.size();
        }
        return 0;
    }

    static class ViewHolderInteractions extends RecyclerView.ViewHolder {
        private ImageView imgUrl, imgTipoInteraction;
        private TextView txtMensagem, txtTitulo;
        private ConstraintLayout boxLayout;

        public ViewHolderInteractions(@NonNull View itemView, MyInteractionsRecyclerViewAdapter.OnInteractionsListener onRecentsListener) {
            super(itemView);
            imgUrl = itemView.findViewById(R.id.imgUrl);
            txtTitulo = itemView.findViewById(R.id.txtTitulo);
            txtMensagem = itemView.findViewById(R.id.txtMensagem);
            imgTipoInteraction = itemView.findViewById(R.id.imgTipoInteraction);

            boxLayout = (ConstraintLayout) itemView.findViewById(R.id.boxLayout);
            // The click reports the holder's current adapter position rather than the position it
            // was bound with, so it follows later inserts or removals.
            boxLayout.setOnClickListener(v -> onRecentsListener.OnInteractionsClickListener(getAdapterPosition()));
        }
    }

    /**
     * The caller implements this to learn which row was tapped.
     */
    public interface OnInteractionsListener {
        void OnInteractionsClickListener(int position);
    }

}
