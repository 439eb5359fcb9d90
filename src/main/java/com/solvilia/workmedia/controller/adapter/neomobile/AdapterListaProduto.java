/*
 * Lists products by name in plain rows and forwards row taps to ProdutoOnClickListener with the
 * row's view and position. The tap handler is set during binding and only when a listener exists.
 * A null product list yields zero rows.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.Produto;

import java.util.List;

public class AdapterListaProduto extends RecyclerView.Adapter<AdapterListaProduto.ViewHolderProduto> {

    private List<Produto> produtos;
    private Context context;

    private ProdutoOnClickListener produtoOnClickListener;

    public AdapterListaProduto(Context context, List<Produto> produtos, ProdutoOnClickListener produtoOnClickListener) {
        this.context = context;
        this.produtos = produtos;
        this.produtoOnClickListener = produtoOnClickListener;
    }

    @Override
    public ViewHolderProduto onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.normal_adapter_recycler_view, parent, false);
        return new ViewHolderProduto(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderProduto produto, int position) {
        produto.txtNome.setText(produtos.get(position).getNome());

        if (produtoOnClickListener != null) {
            // The handler captures the position from this bind, so it reports where the row was
            // when bound rather than its current adapter position.
            produto.itemView.setOnClickListener(view -> produtoOnClickListener.onClickProduto(produto.itemView, position));

        }
    }

    @Override
    public int getItemCount() {
        // A null product list counts as empty.
        return produtos != null ? produtos.size() : 0;
    }

    public class ViewHolderProduto extends RecyclerView.ViewHolder {

        public TextView txtNome;

        public ViewHolderProduto(View itemView) {
            super(itemView);
            txtNome = itemView.findViewById(R.id.txt_nome);
        }
    }

    /**
     * Receives the tapped row's item view and the position it was bound at.
     */
    public interface ProdutoOnClickListener{
        void onClickProduto(View view, int position);
    }
}
