package com.solvilia.workmedia.controller.adapter.neomessenger;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;

/**
 * The conversation list of the chat tab. A tap opens the conversation through the listener; a
 * long press, or any tap while some rows are selected, goes to onConversationLongClick, where the
 * host toggles the selection of its action mode. Selection is kept both in selectedItems and in
 * each Conversations' selected flag, as MensagensRecyclerViewAdapter does.
 */
public class ConversationsRecyclerViewAdapter extends RecyclerView.Adapter<ConversationsRecyclerViewAdapter.MyViewHolder> {

    public ArrayList<Conversations> mData;
    public SparseBooleanArray selectedItems = new SparseBooleanArray();

    private Context mContext;
    private OnConversationListener mOnConversationListener;

    public ConversationsRecyclerViewAdapter(Context mContext, User mUser, ArrayList<Conversations> mData, OnConversationListener onConversationListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.mOnConversationListener = onConversationListener;
    }

    /**
     * pos must be a valid index into mData. Only that row is redrawn.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos)) {
            selectedItems.delete(pos);
            mData.get(pos).setSelected(false);
        } else {
            selectedItems.put(pos, true);
            mData.get(pos).setSelected(true);
        }
        notifyItemChanged(pos);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_conversa, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Conversations conversa = mData.get(position);

        holder.userImage.setImageDrawable(null);
        Utils.GetImageURL(conversa.getUrlImagem(), holder.userImage, mContext, conversa.getNome());

        holder.nameUserSearch.setText(conversa.getNome());
        holder.txtMsgPreview.setText(conversa.getUltimamsg());
        holder.txtQuemEnviou.setText(conversa.getQuemEnviou());
        holder.txtHoraMessage.setText(conversa.getHora());

        // A missing time arrives as the text "null".
        holder.txtHoraMessage.setVisibility("null".equals(conversa.getHora()) ? View.GONE : View.VISIBLE);

        // The unread count shows only when there are new messages.
        if (Integer.parseInt(conversa.getQuantMsgNovas()) <= 0) {
            holder.viewQuantMsg.setVisibility(View.GONE);
        } else {
            holder.viewQuantMsg.setVisibility(View.VISIBLE);
            holder.txtQuantMessagens.setText(conversa.getQuantMsgNovas());
        }

        holder.imgMuted.setVisibility(conversa.isMute() ? View.VISIBLE : View.GONE);
        holder.imgFixada.setVisibility(conversa.isFixed() ? View.VISIBLE : View.GONE);

        // Selected rows take the selection colour; otherwise groups (type "2") and single chats
        // have their own backgrounds.
        if (conversa.isSelected()) {
            holder.selectedBox.setVisibility(View.VISIBLE);
            holder.boxLayout.setBackgroundColor(mContext.getResources().getColor(R.color.new_purpleDark));
        } else {
            holder.selectedBox.setVisibility(View.GONE);
            if ("2".equals(conversa.getcTipoConversa()))
                holder.boxLayout.setBackgroundColor(mContext.getResources().getColor(R.color.new_Dark));
            else
                holder.boxLayout.setBackgroundResource(R.drawable.back_card_contacts);
        }

        // The position is read at tap time; it is NO_POSITION while the row is being removed.
        holder.boxLayout.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;
            if (selectedItems.size() > 0)
                mOnConversationListener.onConversationLongClick(pos);
            else
                mOnConversationListener.onConversationClick(pos, mData.get(pos).getCodigo());
        });

        holder.boxLayout.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return false;
            mOnConversationListener.onConversationLongClick(pos);
            return true;
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return mData != null ? mData.size() : 0;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout boxLayout;
        private ImageView userImage;
        private TextView nameUserSearch;
        private TextView txtQuemEnviou;
        private TextView txtMsgPreview;
        private TextView txtHoraMessage;
        private LinearLayout viewQuantMsg;
        private TextView txtQuantMessagens;
        private ImageView imgMuted;
        private ImageView imgFixada;
        private ConstraintLayout selectedBox;

        MyViewHolder(View itemView) {
            super(itemView);
            boxLayout = itemView.findViewById(R.id.boxLayout);
            userImage = itemView.findViewById(R.id.userImage);
            nameUserSearch = itemView.findViewById(R.id.nameUserSearch);
            txtQuemEnviou = itemView.findViewById(R.id.txtQuemEnviou);
            txtMsgPreview = itemView.findViewById(R.id.txtMsgPreview);
            txtHoraMessage = itemView.findViewById(R.id.txtHoraMessage);
            viewQuantMsg = itemView.findViewById(R.id.viewQuantMsg);
            txtQuantMessagens = itemView.findViewById(R.id.txtQuantMessagens);
            imgMuted = itemView.findViewById(R.id.imgMuted);
            imgFixada = itemView.findViewById(R.id.imgFixada);
            selectedBox = itemView.findViewById(R.id.selectedBox);
        }
    }

    public interface OnConversationListener {
        /**
         * position is the tapped row; cConversa its conversation code.
         */
        void onConversationClick(int position, String cConversa);

        void onConversationLongClick(int position);
    }
}
