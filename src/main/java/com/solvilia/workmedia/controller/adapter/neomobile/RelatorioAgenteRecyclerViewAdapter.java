/*
 * Shows a list of Agentes in a RecyclerView, one cardview_agente card per entry with name, id and
 * date text, and lets the user long-press any of the three fields to copy its value to the
 * clipboard. onCreateViewHolder inflates the card, and MyViewHolder looks up the three TextViews
 * once. onBindViewHolder fills them from the shared mData list and attaches the copy listeners.
 * The list is held by reference, not copied, so changes the caller makes to it show up once the
 * adapter is notified.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.Agentes;

import java.util.ArrayList;
import java.util.Objects;

/**
 * @Descr Classe Adpater para a RecyclerView de Relatório de Agentes
*/
public class RelatorioAgenteRecyclerViewAdapter extends RecyclerView.Adapter<RelatorioAgenteRecyclerViewAdapter.MyViewHolder> {

    /**
     * Used for inflating cards and, when a long press happens, for the clipboard service and the
     * toasts.
     */
    private Context mContext;
    /**
     * May be null; getItemCount then reports zero rows, so no bind is attempted.
     */
    private ArrayList<Agentes> mData;

    public RelatorioAgenteRecyclerViewAdapter(Context mContext, ArrayList<Agentes> lista){
        this.mContext = mContext;
        this.mData = lista;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Pegando o Layout do CardView com LayoutInflater
        View layout;

        // Passing parent with attachToRoot false lets the card's XML layout params be resolved
        // against the RecyclerView while leaving the attaching to the RecyclerView itself.
        layout = LayoutInflater.from(mContext).inflate(R.layout.cardview_agente,parent,false);
        MyViewHolder viewHolder = new MyViewHolder(layout);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.name.setText(mData.get(position).getName());
        holder.id.setText(mData.get(position).getId());
        holder.date.setText(mData.get(position).getDate());

        // Each bind installs a fresh listener on the recycled view, replacing the one from its
        // previous row. The listener reads mData at the captured position only when the long press
        // happens, so it copies whatever that index holds at that moment.
        holder.date.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // Any failure here, such as a missing clipboard service or an index no longer
                    // in the list, is caught below and only logged, so a long press does not crash
                    // the list.
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("date",mData.get(position).getDate());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(mContext,String.format("'%s' copiado com sucesso!",mData.get(position).getDate()),Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    // String.valueOf turns a null exception message into the text "null", so Log.d
                    // always receives a string.
                    Log.d("ERR",String.valueOf(e.getMessage()));
                }
                // Returning true marks the long press as handled, so no further long-click
                // handling, such as a context menu, follows.
                return true;
            }
        });

        holder.id.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Same steps as the date field, with the clip labelled "id"; for example, an
                    // id of "A17" is copied and the toast reads "'A17' copiado com sucesso!".
                    ClipData clip = ClipData.newPlainText("id",mData.get(position).getId());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(mContext,String.format("'%s' copiado com sucesso!",mData.get(position).getId()),Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    Log.d("ERR",String.valueOf(e.getMessage()));
                }

                return true;
            }
        });

        holder.name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Same steps again, with the clip labelled "name" and the agent's name as its
                    // text.
                    ClipData clip = ClipData.newPlainText("name",mData.get(position).getName());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(mContext,String.format("'%s' copiado com sucesso!",mData.get(position).getName()),Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    Log.d("ERR",String.valueOf(e.getMessage()));
                }

                return true;
            }
        });


    }

    @Override
    public int getItemCount() {

        if(mData != null) {
            return mData.size();
        }else{
            return 0;
        }

    }

    /**
     * Static, so it keeps no reference to the adapter, and its private constructor means only this
     * adapter creates holders. It caches the three TextViews so that each bind avoids repeated
     * findViewById calls.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView name;
        private TextView id;
        private TextView date;

        private MyViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            id = (TextView) itemView.findViewById(R.id.id);
            date = (TextView) itemView.findViewById(R.id.date);

        }
    }
}
