/*
 * Turns a list of Conversations into conversation cards, each showing the contact image, name,
 * last message, sender, time, unread count and mute icon. A tap on a card does one of two things.
 * When the adapter was built with listener true, it starts ChatActivity with the conversation's
 * data in a Bundle; otherwise it passes the position to OnMessagesListener. toggleSelection keeps
 * selection in two places, selectedItems and the item's own selected flag, and then rebinds the
 * row. onBindViewHolder reads only the item flag to draw the selection box and purple background.
 * mData is held by reference, so changes to the caller's list, or to the one given to setItems,
 * show only after a notify call.
 */
package com.solvilia.workmedia.controller.adapter.neomessenger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.neomessenger.activity.ChatActivity;

import java.util.ArrayList;

public class MensagensRecyclerViewAdapter extends RecyclerView.Adapter<MensagensRecyclerViewAdapter.MyViewHolder> {

    /**
     * Shared with the caller by reference, and every position used by this adapter indexes
     * straight into it.
     */
    public ArrayList<Conversations> mData;
    /**
     * Holds the last position given to toggleSelection. onBindViewHolder resets it to NO_POSITION
     * when that row is rebound.
     */
    public int currentSelectedPos;
    /**
     * A key is present, mapped to true, only while its row is selected. Deselecting deletes the
     * key, so size() equals the number of selected rows.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();

    private Context mContext;
    private User mUser;

    /**
     * When true, a tap opens ChatActivity; when false, taps go to mOnMessagesListener. It starts
     * as true, so adapters built with the three-argument constructor always open the chat.
     */
    private boolean listener = true;

    private OnMessagesListener mOnMessagesListener;

    /**
     * isAdd is stored as listener. A false value needs a non-null onMessagesListener, because the
     * click handler calls it without a null check.
     */
    public MensagensRecyclerViewAdapter(Context mContext, User mUser, ArrayList<Conversations> mData, OnMessagesListener onMessagesListener, boolean isAdd){
        this.mContext = mContext;
        this.mUser = mUser;
        this.mData = mData;
        this.mOnMessagesListener = onMessagesListener;
        this.listener = isAdd;
    }

    /**
     * Leaves mOnMessagesListener null and listener true, so every tap takes the ChatActivity
     * branch.
     */
    public MensagensRecyclerViewAdapter(Context mContext, User mUser, ArrayList<Conversations> mData){
        this.mContext = mContext;
        this.mUser = mUser;
        this.mData = mData;
    }

    /**
     * Swaps only the list reference and does not notify RecyclerView.
     */
    public void setItems(ArrayList<Conversations> mData){
        this.mData = mData;
    }

    /**
     * Flips the selection of one row. For example, if row 3 is unselected, the first call stores
     * 3=true and calls setSelected(true); a second call deletes key 3 and clears the flag.
     * notifyItemChanged rebinds only that row. pos must be a valid index into mData, or get throws
     * IndexOutOfBoundsException.
     */
    public void toggleSelection(int pos) {
        currentSelectedPos = pos;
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

        // attachToRoot is false, so the card takes its layout params from parent but is added to
        // the list by RecyclerView itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.cardview_conversations, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v, mOnMessagesListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The handler uses the position passed to this bind call and reads mData again when the
        // click happens.
        holder.boxLayout.setOnClickListener(v -> {
            // Intent para o Chat
            if(listener){
                // The Bundle carries the user, the conversation code and type, the whole
                // Conversations parcel, the message code and the mute flag, under the keys below.
                Intent intent = new Intent(mContext, ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("UserClass", mUser);
                bundle.putString("cConversa", mData.get(position).getCodigo());
                bundle.putString("cTipoConversa", mData.get(position).getcTipoConversa());
                bundle.putParcelable("ConversationClass", mData.get(position));
                bundle.putInt("cMensagem", mData.get(position).getcMensagem());
                bundle.putBoolean("isMute", mData.get(position).isMute());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else {
                mOnMessagesListener.onMessagesClick(position);
            }
        });

        // Once the toggled row is rebound, the marker goes back to NO_POSITION (-1), so later
        // binds of that position no longer match it.
        if (currentSelectedPos == position) {
            currentSelectedPos = RecyclerView.NO_POSITION;
        }

        // Clears the picture first so a recycled holder does not keep the previous row's image.
        holder.userImageSearch.setImageDrawable(null);
        String s= mData.get(position).getNome();

        Utils.GetImageURL(mData.get(position).getUrlImagem(), holder.userImageSearch, mContext, s);

        // Nome usuário e mensagem na tela principal
        holder.nameUserSearch.setText(mData.get(position).getNome());
        holder.txtMsgPreview.setText(mData.get(position).getUltimamsg());
        holder.txtHoraMessage.setText(mData.get(position).getHora());
        holder.txtQuemEnviou.setText(mData.get(position).getQuemEnviou());

        // Aqui checo se a quant de mensagem é maio que 0, se for eu mostro o número
        if (Integer.parseInt(mData.get(position).getQuantMsgNovas()) <= 0){
            // getQuantMsgNovas must be a numeric string. "0" or "-3" hides the badge, "5" shows it
            // with the text "5", and a non-numeric value makes parseInt throw
            // NumberFormatException.
            holder.txtQuantMessagens.setVisibility(View.GONE);
            holder.viewQuantMsg.setVisibility(View.GONE);
        }
        else {
            holder.viewQuantMsg.setVisibility(View.VISIBLE);
            holder.txtQuantMessagens.setVisibility(View.VISIBLE);
            holder.txtQuantMessagens.setText(mData.get(position).getQuantMsgNovas());
        }

        // The time is hidden only when the text is the literal string "null". A Java null here
        // would throw NullPointerException.
        if(mData.get(position).getHora().equals("null")){
            holder.txtHoraMessage.setVisibility(View.GONE);
        } else {
            holder.txtHoraMessage.setVisibility(View.VISIBLE);
        }

        // Status de CHAT
        if (mData.get(position).isMute()){
            holder.imgMuted.setVisibility(View.VISIBLE);
        } else {
            holder.imgMuted.setVisibility(View.GONE);
        }

        // Conversations of type "2" get the dark background. The selection branch below sets the
        // background again for both states.
        if(mData.get(position).getcTipoConversa().equals("2")){
            holder.boxLayout.setBackgroundColor(mContext.getResources().getColor(R.color.new_Dark));
        }

        // A recycled holder may still carry another row's purple background, so the unselected
        // branch restores the background from the type: dark for "2", otherwise the card drawable.
        if (mData.get(position).isSelected()) {
            animate(holder.selectedBox, true);
            holder.boxLayout.setBackgroundColor(mContext.getResources().getColor(R.color.new_purpleDark));
        } else {
            animate(holder.selectedBox, false);
            if(mData.get(position).getcTipoConversa().equals("2")){
                holder.boxLayout.setBackgroundColor(mContext.getResources().getColor(R.color.new_Dark));
            } else {
                holder.boxLayout.setBackgroundResource(R.drawable.back_card_contacts);
            }
        }
    }

    /**
     * The listener stored here is not read; the click handler uses the adapter's field.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView userImageSearch;
        private TextView nameUserSearch;
        private ConstraintLayout boxLayout;
        private TextView txtMsgPreview;
        private TextView txtHoraMessage;
        private TextView txtQuantMessagens;
        private LinearLayout viewQuantMsg;
        private ImageView imgMuted;
        private ConstraintLayout selectedBox;
        private TextView txtQuemEnviou;

        OnMessagesListener onMessagesListener;

        MyViewHolder(View itemView, OnMessagesListener onMessagesListener) {
            super(itemView);

            // nossos componentes layout
            userImageSearch = itemView.findViewById(R.id.userImage);
            nameUserSearch = itemView.findViewById(R.id.nameUserSearch);
            boxLayout = itemView.findViewById(R.id.boxLayout);
            txtMsgPreview = itemView.findViewById(R.id.txtMsgPreview);
            txtHoraMessage = itemView.findViewById(R.id.txtHoraMessage);
            viewQuantMsg = itemView.findViewById(R.id.viewQuantMsg);
            txtQuantMessagens = itemView.findViewById(R.id.txtQuantMessagens);
            imgMuted = itemView.findViewById(R.id.imgMuted);
            selectedBox = itemView.findViewById(R.id.selectedBox);
            txtQuemEnviou = itemView.findViewById(R.id.txtQuemEnviou);

            this.onMessagesListener = onMessagesListener;
        }
    }

    /**
     * Shows or hides the box and then plays a 200 ms zoom-in or zoom-out loaded from the anim
     * resources. Because it runs on every bind, rows animate each time they are rebound.
     */
    private void animate(ConstraintLayout selectedBox, boolean anim) {
        if(anim){
            selectedBox.setVisibility(View.VISIBLE);
            Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_zoom_in);
            anim1.setDuration(200);
            selectedBox.setAnimation(anim1);
            selectedBox.animate();
            anim1.start();
        } else {
            selectedBox.setVisibility(View.GONE);
            Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_zoom_out);
            anim1.setDuration(200);
            selectedBox.setAnimation(anim1);
            selectedBox.animate();
            anim1.start();
        }
    }

    /**
     * Uses the position as the id, so an item's id changes if the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(mData != null){
            return mData.size();
        } else {
            return 0;
        }
    }

    // Criando interface
    public interface OnMessagesListener {
        void onMessagesClick(int position);
    }
}
