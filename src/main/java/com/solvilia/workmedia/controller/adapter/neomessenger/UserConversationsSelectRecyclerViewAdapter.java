/*
 * Lists conversations with a checkbox each so that several can be picked at once. Checking a box
 * sets the item's selected flag and appends its code, parsed to Integer, to cSelected. Unchecking
 * clears the flag and removes entries equal to that code. Tapping the card flips the checkbox,
 * which fires the same listener. Callers read the result from cSelected or returnData, the objects
 * they passed in.
 */
package com.solvilia.workmedia.controller.adapter.neomessenger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;

public class UserConversationsSelectRecyclerViewAdapter extends RecyclerView.Adapter<UserConversationsSelectRecyclerViewAdapter.MyViewHolder> {

    public ArrayList<Conversations> mData;
    /**
     * Shared with the caller and changed in place. It holds conversation codes as Integers.
     */
    public ArrayList<Integer> cSelected;

    private Context mContext;
    private User mUser;

    public void setItems(ArrayList<Conversations> mData){
        this.mData = mData;
    }

    /**
     * Returns the same list object that was passed in, with the selected flags updated by the
     * checkboxes.
     */
    public ArrayList<Conversations> returnData(){
        return mData;
    }


    public UserConversationsSelectRecyclerViewAdapter(Context mContext, ArrayList<Conversations> mData, ArrayList<Integer> cSelected){
        this.mContext = mContext;
        this.mData = mData;
        this.cSelected = cSelected;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.cardview_conversation_select, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        Utils.GetImageURL(mData.get(position).getUrlImagem(), holder.userImageSearch, mContext, mData.get(position).getNome());

        holder.nameUserSearch.setText(mData.get(position).getNome());

        // The box takes its state from the item flag, so a row keeps its check when it is scrolled
        // away and back.
        holder.checkBox.setChecked(mData.get(position).isSelected());
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mData.get(position).setSelected(true);
                // getCodigo must parse as an int. For example, "42" is added as 42, and a
                // non-numeric code throws NumberFormatException.
                cSelected.add(Integer.parseInt(mData.get(position).getCodigo()));
            } else {
                mData.get(position).setSelected(false);
                // Codes are compared as text. The code "42" matches the Integer 42 through
                // String.valueOf, but "042" would not match.
                for (int i = 0; i < cSelected.size(); i++) {
                    if (mData.get(position).getCodigo().equals(String.valueOf(cSelected.get(i)))){
                        cSelected.remove(i);
                    }
                }
            }
        });

        // Flipping the box fires the checked listener above, so the flag and cSelected change
        // through that single path.
        holder.boxLayout.setOnClickListener(v -> {
            if(holder.checkBox.isChecked()){
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
            }
        });
    }

    static class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView userImageSearch;
        private TextView nameUserSearch;
        private ConstraintLayout boxLayout;
        private TextView jobRole;
        private View viewQuantMsg;
        private CheckBox checkBox;

        public MyViewHolder(View itemView) {
            super(itemView);

            // nossos componentes layout
            userImageSearch = itemView.findViewById(R.id.userImage);
            nameUserSearch = itemView.findViewById(R.id.nameUserSearch);
            boxLayout = itemView.findViewById(R.id.boxLayout);
            jobRole = itemView.findViewById(R.id.txtMsgPreview);
            viewQuantMsg = itemView.findViewById(R.id.viewQuantMsg);
            checkBox = itemView.findViewById(R.id.chkItem);
        }
    }

    /**
     * One view type per position, so a holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        if(mData != null){
            return mData.size();
        } else {
            return 0;
        }
    }
}
