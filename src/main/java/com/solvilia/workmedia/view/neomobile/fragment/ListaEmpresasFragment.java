/*
 * Lists the companies passed in the fragment arguments. Tapping a row asks the host MainActivity
 * to load the product list for that company's code and the same user. The host must be a
 * MainActivity, because the click handler casts to it.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.AdapterListaEmpresa;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Empresa;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.neomobile.activity.ConfigActivity;
import com.solvilia.workmedia.view.workmedia.activity.MainActivity;

import java.util.ArrayList;
import java.util.Objects;

public class ListaEmpresasFragment extends Fragment {

    private Context mContext;
    private Fragment selectFragment;
    private ArrayList<Empresa> empresas;
    private User user;

    public ListaEmpresasFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lista_empresas, container, false);

        mContext = getActivity();

        RecyclerView recyclerView = view.findViewById(R.id.recyclerEmpresas);

        // The RecyclerView's own size does not depend on its content, which lets it skip relayout
        // when items change.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        // Without arguments, empresas and user stay null and the adapter is built with a null
        // list.
        if (getArguments() != null) {
            empresas = getArguments().getParcelableArrayList("empresas");
            user = getArguments().getParcelable("UserClass");
        }

        AdapterListaEmpresa adapterListaEmpresa = new AdapterListaEmpresa(mContext, empresas, onClickEmpresa());
        recyclerView.setAdapter(adapterListaEmpresa);

        Utils.UiMobile.TranslucentOnBar(getActivity());

        return view;
    }

    /**
     * Tints the settings icon by multiplying its colour with colorHeaderDiv.
     */
    private void changeColorDrawable(){

        Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.ic_settings_white_24dp);
        int color_div = ContextCompat.getColor(mContext, R.color.colorHeaderDiv);
        icon.setColorFilter(new PorterDuffColorFilter(color_div, PorterDuff.Mode.MULTIPLY));
    }

    //onClickListener para o clique na Empresa
    private AdapterListaEmpresa.EmpresaOnClickListener onClickEmpresa() {
        // idx indexes empresas, the list given to the adapter. The company code is passed as a
        // String together with the user read from the arguments.
        return new AdapterListaEmpresa.EmpresaOnClickListener() {
            @Override
            public void onClickEmpresa(View view, int idx) {
                ((MainActivity)getActivity()).loadFragmentListaProdutos(String.valueOf(empresas.get(idx).getCodEmpresa()), user);
            }
        };
    }

    //Carrega tela de configurações
    public void exibeActivityConfig(View v){
        // Opens ConfigActivity with no extras. The View parameter is not read.
        Intent intent = new Intent(mContext, ConfigActivity.class);
        startActivity(intent);
    }

    /**
     * Copies the user from the host activity's intent extras into a new Bundle set as
     * selectFragment's arguments. requireNonNull throws if there is no activity or no extras, and
     * selectFragment must already be assigned.
     */
    private void passUser(){
        Intent intent = Objects.requireNonNull(getActivity()).getIntent();
        user = Objects.requireNonNull(intent.getExtras()).getParcelable("UserClass");
        Bundle data = new Bundle();
        data.putParcelable("UserClass",user);
        selectFragment.setArguments(data);
    }
}
