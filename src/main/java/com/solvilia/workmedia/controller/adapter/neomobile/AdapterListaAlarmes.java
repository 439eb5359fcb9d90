/*
 * Shows saved alarms as swipeable rows, each with the alarm's name, a tappable body and a delete
 * area revealed by swiping. A single ViewBinderHelper tracks which row is swiped open, keyed by
 * each alarm's string form, and allows only one open row at a time. Taps on the body and on the
 * delete area go through OnClickListener with the holder's adapter position, and get lets the
 * caller fetch the alarm at that position.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.Alarmes;
import com.solvilia.workmedia.model.entity.User;

import java.util.List;

public class AdapterListaAlarmes extends RecyclerView.Adapter<AdapterListaAlarmes.ViewHolderAlarme> {

    /**
     * Holds the holder most recently created or bound; every onCreateViewHolder and
     * onBindViewHolder call overwrites it.
     */
    private ViewHolderAlarme holder;
    private List<Alarmes> alarmes;
    private Context context;

    private Fragment selectFragment;
    /**
     * One helper serves the whole adapter, so swipe state is remembered across rebinds and shared
     * by all rows.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    private User user;

    private OnClickListener onClickListener;

    public AdapterListaAlarmes(Context context, List<Alarmes> alarmes, OnClickListener onClickListener) {
        this.alarmes = alarmes;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolderAlarme onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recycler_view, parent, false);
        holder = new ViewHolderAlarme(view, onClickListener);


        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderAlarme holder, int position) {
        this.holder = holder;
        holder.txtNome.setText(alarmes.get(position).getNameAlarm());

        // The alarm's toString() is the key for this row's open or closed state, so two alarms
        // with the same string share that state.
        viewBinderHelper.bind(holder.swipeLayout, alarmes.get(position).toString());
        // With this set, opening one row closes whichever other row the helper has open.
        viewBinderHelper.setOpenOnlyOne(true);

    }

    @Override
    public int getItemCount() {
        return alarmes != null ? alarmes.size() : 0;

    }

    public class ViewHolderAlarme extends RecyclerView.ViewHolder {

        TextView txtNome;
        public RelativeLayout deleteLayout;
        public SwipeRevealLayout swipeLayout;
        public RelativeLayout relativeAdapter;

        public ViewHolderAlarme(View itemView, OnClickListener onClickListener) {
            super(itemView);

            txtNome = itemView.findViewById(R.id.txt_nome);
            deleteLayout = itemView.findViewById(R.id.deleteLayout);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            relativeAdapter = itemView.findViewById(R.id.relative_adapter);

            relativeAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() returns -1 (NO_POSITION) if the row is being removed,
                    // and that value is passed on unchanged.
                    onClickListener.OnClickAlarm(getAdapterPosition());
                }
            });

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value passed to the delete callback is the row's adapter position.
                    onClickListener.onClickDelete(getAdapterPosition());
                }
            });
        }
    }

    public Alarmes get(int position) {
        // A position outside the list throws IndexOutOfBoundsException, including -1 from a click
        // on a row being removed.
        return alarmes.get(position);
    }

    public interface OnClickListener {
        void OnClickAlarm(int position);

        void onClickDelete(int idFiltro);
    }

    /**
     * Packs user as a Parcelable under the key "UserClass" and sets that bundle as
     * selectFragment's arguments.
     */
    private void passUser() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("UserClass", user);

        // set Fragmentclass Arguments
        selectFragment.setArguments(bundle);

    }

}
