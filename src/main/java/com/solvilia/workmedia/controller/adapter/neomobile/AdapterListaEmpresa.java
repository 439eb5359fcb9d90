/*
 * Lists companies by name in plain rows and reports taps on a row to EmpresaOnClickListener with
 * the row's view and its position. The click handler is attached during binding and only when a
 * listener was supplied, so with a null listener the rows are not clickable. A null list shows no
 * rows.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.Empresa;

import java.util.List;

public class AdapterListaEmpresa extends RecyclerView.Adapter<AdapterListaEmpresa.ViewHolderEmpresa>{

    private String[] mData;

    private List<Empresa> empresas;
    private Context context;

    private EmpresaOnClickListener empresaOnClickListener;

    public AdapterListaEmpresa(Context context, List<Empresa> empresas, EmpresaOnClickListener empresaOnClickListener) {
        this.context = context;
        this.empresas = empresas;
        this.empresaOnClickListener = empresaOnClickListener;
    }

    @Override
    public ViewHolderEmpresa onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.normal_adapter_recycler_view, parent, false);

        return new ViewHolderEmpresa(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderEmpresa holder, final int position) {
        holder.txtNome.setText(empresas.get(position).getNome());

        // With no listener, rows get no click handler at all.
        if (empresaOnClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured when the row was bound, not the current
                    // adapter position, so it can be stale if items move without a rebind.
                    empresaOnClickListener.onClickEmpresa(holder.itemView, position);
                }
            });
        }

    }

    public class ViewHolderEmpresa extends RecyclerView.ViewHolder {

        TextView txtNome;

        ViewHolderEmpresa(View itemView) {
            super(itemView);
            txtNome = itemView.findViewById(R.id.txt_nome);

        }

    }

    @Override
    public int getItemCount() {
        return empresas != null ? empresas.size() : 0;
    }

    /**
     * Receives the tapped row's item view and the position it was bound at.
     */
    public interface EmpresaOnClickListener{
        void onClickEmpresa(View view, int position);
    }
}
