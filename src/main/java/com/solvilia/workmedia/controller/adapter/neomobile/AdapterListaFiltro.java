/*
 * Shows filters as swipeable rows with a name, a tappable body and a delete area, using the same
 * row layout and swipe handling as the alarm list. setFiltro replaces the contents of the list the
 * adapter already holds and then calls notifyDataSetChanged. As a result, the list given to the
 * constructor is changed in place, and any other code holding it sees the change. Clicks on the
 * body and on the delete area report the adapter position through OnClickListener.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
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
import com.solvilia.workmedia.model.entity.Filtro;

import java.util.ArrayList;

public class AdapterListaFiltro extends RecyclerView.Adapter<AdapterListaFiltro.ViewHolderFiltro> {

    private ViewHolderFiltro holder;
    private View view;
    private Filtro filtros;
    private ArrayList<Filtro> filtro;
    private Context context;

    private Fragment selectFragment;
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    private OnClickListener onClickListener;

    public AdapterListaFiltro(Context context, ArrayList<Filtro> filtro, OnClickListener onClickListener) {
        this.filtro = filtro;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    public void setFiltro(ArrayList<Filtro> filtro) {
        // Because the list is cleared before addAll, passing this adapter's own list leaves it
        // empty: the source is emptied before the copy. A null constructor list makes this line
        // throw NullPointerException.
        this.filtro.clear();
        this.filtro.addAll(filtro);
        // Rebinds every row, since the whole content may have changed.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderFiltro onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recycler_view, parent, false);
        holder = new ViewHolderFiltro(view, onClickListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderFiltro holder, int position) {
        // Keeps a reference to the last bound holder, replacing the one stored by
        // onCreateViewHolder.
        this.holder = holder;

        holder.txtNome.setText(filtro.get(position).getNameFiltro());
        // Swipe state is keyed by the filter's toString(), and setOpenOnlyOne closes any other
        // open row when this one opens.
        viewBinderHelper.bind(holder.swipeLayout, filtro.get(position).toString());
        viewBinderHelper.setOpenOnlyOne(true);

    }

    @Override
    public int getItemCount() {
        return filtro != null ? filtro.size() : 0;
    }

    public class ViewHolderFiltro extends RecyclerView.ViewHolder {

        public TextView txtNome;
        public RelativeLayout deleteLayout;
        public SwipeRevealLayout swipeLayout;
        public RelativeLayout relativeAdapter;

        public ViewHolderFiltro(View itemView, OnClickListener onClickListener) {
            super(itemView);

            txtNome = itemView.findViewById(R.id.txt_nome);
            deleteLayout = itemView.findViewById(R.id.deleteLayout);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            relativeAdapter = itemView.findViewById(R.id.relative_adapter);

            relativeAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the adapter position, which is -1 (NO_POSITION) if the row is
                    // mid-removal.
                    onClickListener.OnClickFiltro(getAdapterPosition());
                }
            });

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the row's adapter position to the delete callback.
                    onClickListener.onClickDelete(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Returns the filter at a position in the current list, as get below also does; an
     * out-of-range position throws IndexOutOfBoundsException.
     */
    public Filtro getItem(int position) {
        return filtro.get(position);
    }



    public Filtro get(int position) {
        return filtro.get(position);
    }



    public interface OnClickListener {
        void OnClickFiltro(int position);

        void onClickDelete(int idFiltro);
    }

}
