/*
 * Shows the products of one company and opens a menu for the product chosen. onCreateView only
 * sets up the RecyclerView. LoadData must run after it, because it uses the inflated view to wire
 * the toolbar's back arrow and reads the company id from the arguments. buscaRegistros creates the
 * DBContext and loads the products on a worker thread, then installs the adapter on the UI thread.
 * A product tap then uses that same DBContext on another thread to look up a User, which it hands
 * to MainActivity.loadFragmentMenu.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.AdapterListaProduto;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Produto;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.view.workmedia.activity.MainActivity;

import java.util.List;
import java.util.Objects;

@SuppressWarnings("ConstantConditions")
public class ListaProdutosFragment extends Fragment {

    Context mContext;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter<AdapterListaProduto.ViewHolderProduto> mAdapter;
    /**
     * Assigned on the worker thread in buscaRegistros. Product taps read it, and they are only
     * possible once that adapter is installed, which happens after the assignment.
     */
    private DBContext dbContext;
    private View view;

    /**
     * Filled by buscaRegistros; click positions from the adapter index into this same list.
     */
    List<Produto> produtos;

    public ListaProdutosFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_lista_produtos, container, false);

        mContext = getActivity();

        mRecyclerView = view.findViewById(R.id.recycler_view);

        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        Utils.UiMobile.TranslucentOnBar(getActivity());

        return view;
    }

    /**
     * Works only after onCreateView, because it reads the toolbar from view. The back arrow
     * returns to the company list through MainActivity.
     */
    public void LoadData(){
        Toolbar toolbar =  view.findViewById(R.id.top_bar);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).backFragmentListaEmpresa();
            }
        });
        if (getArguments() != null) {
            String idEmpresa = getArguments().getString("idEmpresa");
            User user = getArguments().getParcelable("UserClass");
            // With no arguments nothing is queried, and the list stays empty.
            buscaRegistros(idEmpresa);
        }
    }

    private void changeColorDrawable(){

        Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.ic_settings_white_24dp);

        int color_div = ContextCompat.getColor(mContext, R.color.colorHeaderDiv);

        icon.setColorFilter(new PorterDuffColorFilter(color_div, PorterDuff.Mode.MULTIPLY));
    }


    //onClickListener para o clique no Produto
    final AdapterListaProduto.ProdutoOnClickListener onClickProduto(){
        return new AdapterListaProduto.ProdutoOnClickListener() {

            @Override
            public void onClickProduto(View view, final int idx) {
                // The product code is captured as a String before the thread starts, so the lookup
                // does not touch produtos off the main thread.
                final String id = String.valueOf(produtos.get(idx).getCodProduto());

                // The database lookup runs off the main thread, and the result returns to it
                // through runOnUiThread, unless the fragment has detached in the meantime.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final User user = dbContext.retornaProdutoSelecionado(id);
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity)getActivity()).loadFragmentMenu(user);
                            }
                        });
                    }
                }).start();
            }
        };
    }

    /**
     * Each call creates a new DBContext and replaces produtos. The adapter is only swapped on the
     * UI thread, since RecyclerView must be changed on the main thread.
     */
    private void buscaRegistros(final String idEmpresa) {

        new Thread(() -> {

            dbContext = new DBContext(mContext);

            produtos = dbContext.retornaProduto(idEmpresa);
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter =  new AdapterListaProduto(mContext, produtos, onClickProduto());
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the host activity with no enter animation and a slide-out-right
        // exit. super is still called for every item.
        if (item.getItemId() == android.R.id.home) {
            Objects.requireNonNull(getActivity()).finish();
            Objects.requireNonNull(getActivity()).overridePendingTransition(0, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }
}
