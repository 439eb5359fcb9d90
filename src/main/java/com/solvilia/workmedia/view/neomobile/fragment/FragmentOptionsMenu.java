/*
 * Shows a menu screen for the user passed in the arguments: a profile header, a scrollable set of
 * buttons, and a searchable list of four option labels. onCreateView inflates the layout and reads
 * the user, then calls preparaFragment, which finds the views, fills the profile and builds the
 * option list adapter, so view, user and context must be set before it runs. Typing in the toolbar
 * search swaps the button scroll view for a filtered RecyclerView. Taps from either the buttons or
 * the list rows end in the same four actions: alarm settings, filter settings, the about screen,
 * or a sign-out confirmation.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.OptionsMenuAdapter;
import com.solvilia.workmedia.controller.workmedia.Authentication;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.neomobile.activity.OptionsFiltroActivity;
import com.solvilia.workmedia.view.neomobile.activity.SobreActivity;
import com.solvilia.workmedia.view.workmedia.activity.MyProfileActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FragmentOptionsMenu extends Fragment implements Toolbar.OnMenuItemClickListener, OptionsMenuAdapter.OnClickListener {

    private View view;

    private NestedScrollView nestedScrollView;
    private RecyclerView lstOptions;
    private ArrayList<String> options;
    private Button openAlarms, openConfig, openFiltro, openSobre, logOut;
    private CircleImageView imgUrlProfile;

    private String idEmpresa;
    private TextView nameProfileUser, jobRoleProfileUser;
    private ConstraintLayout layoutPerfil;
    private Toolbar top_bar;
    private MaterialButton btnWorkspace;
    private User user;
    private boolean verificacao = false;
    private boolean isResume = true;

    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_options_menu, container, false);
        // Keeps the soft keyboard hidden when the screen opens, so the search field does not pop
        // it up right away.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The user must be read before preparaFragment, whose loadProfile reads its name, job role
        // and image URL.
        user = getArguments().getParcelable("UserClass");

        // This context is reused by the adapters, the sign-out dialog and the profile and about
        // intents.
        context = inflater.getContext();
        preparaFragment();

        top_bar = view.findViewById(R.id.top_bar);
        top_bar.inflateMenu(R.menu.search);
        top_bar.setOnMenuItemClickListener(this);

        openAlarms.setOnClickListener(view -> openAlarms());
        openFiltro.setOnClickListener(view -> openFiltro());
        openSobre.setOnClickListener(view -> openSobre());
        logOut.setOnClickListener(view -> logOut());

        return view;
    }


    /**
     * Reads every view from the field view, so it only works after onCreateView has inflated the
     * layout.
     */
    public void preparaFragment() {

        openAlarms = view.findViewById(R.id.btnAlarms);
        openFiltro = view.findViewById(R.id.btnFiltro);
        openSobre = view.findViewById(R.id.btnSobre);
        logOut = view.findViewById(R.id.btnSair);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        lstOptions = view.findViewById(R.id.recycler_view);
        nameProfileUser = view.findViewById(R.id.nameProfileUser);
        jobRoleProfileUser = view.findViewById(R.id.jobRoleProfileUser);
        imgUrlProfile = view.findViewById(R.id.imgUrlProfile);
        layoutPerfil = view.findViewById(R.id.layoutPerfil);

        loadProfile();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        lstOptions.setLayoutManager(linearLayoutManager);
        // Caches up to 20 row views and turns off item animation, so replacing the adapter on each
        // search keystroke does not animate the rows.
        lstOptions.setItemViewCacheSize(20);
        lstOptions.setDrawingCacheEnabled(true);
        lstOptions.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        lstOptions.setItemAnimator(null);

        // The order here fixes the indices that OnClickMenu switches on: 0 alarms, 1 filters, 2
        // about, 3 sign out. Reordering or renaming an entry changes which action a row triggers.
        options = new ArrayList<>();
        options.add("Configuração de Alarmes");
        options.add("Configuração de Filtros");
        options.add("Sobre");
        options.add("Desconectar");

        // Passing this as the listener routes row taps into OnClickMenu.
        OptionsMenuAdapter adapter = new OptionsMenuAdapter(context, options, this);

        lstOptions.setAdapter(adapter);

        // Tapping the profile header opens MyProfileActivity with the same user object.
        layoutPerfil.setOnClickListener(view -> {
            Intent intent = new Intent(context, MyProfileActivity.class);
            intent.putExtra("UserClass", user);
            startActivity(intent);
        });
    }

    private void loadProfile() {

        nameProfileUser.setText(user.getName());
        jobRoleProfileUser.setText(user.getJobRole());

        Utils.GetImageURL(user.getUrlImageProfile(), imgUrlProfile, context, user.getName());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The query listener is attached only when the search item is clicked. Every path returns
        // false, so the click is reported as not consumed.
        switch (item.getItemId()){
            case R.id.action_search:
                SearchView searchView = (SearchView) item.getActionView();
                searchView.setMaxWidth(Integer.MAX_VALUE);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        // An empty query restores the button scroll view and hides the list. Any
                        // other text builds a new adapter over a filtered copy of options. For
                        // example, "de" keeps "Configuração de Alarmes", "Configuração de Filtros"
                        // and "Desconectar".
                        if(query.isEmpty()) {
                            lstOptions.setVisibility(View.GONE);
                            nestedScrollView.setVisibility(View.VISIBLE);
                        } else {
                            lstOptions.setVisibility(View.VISIBLE);
                            nestedScrollView.setVisibility(View.GONE);
                            OptionsMenuAdapter adapter = new OptionsMenuAdapter(context, filtraLista(options,query), FragmentOptionsMenu.this);
                            lstOptions.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        // Returning true marks each text change as handled.
                        return true;
                    }
                });
                return false;

        }
        return false;
    }

    /**
     * Does a case-insensitive substring match and keeps the matching labels in their original
     * order and casing. It fills a new list, so options itself is never changed and OnClickMenu
     * can still find each label's original index.
     */
    private ArrayList<String> filtraLista(ArrayList<String> options, String query){
        query = query.toLowerCase();
        ArrayList<String> lstFilter = new ArrayList<>();

        for (String op : options){
            String text = op.toLowerCase();

            if(text.contains(query)){
                lstFilter.add(op);
            } else if(text.contains(query)){
                lstFilter.add(op);
            }
        }
        return lstFilter;
    }

    /**
     * Only "Sim" signs out. "Não", a back press or a tap outside the dialog just closes it, since
     * the dialog is cancelable.
     */
    private void logOut() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        alert.setMessage("Você tem certeza que deseja sair?");
        alert.setCancelable(true);
        alert.setPositiveButton("Sim", (dialog, which) -> {
            signOut();
        });
        alert.setNegativeButton("Não", (dialog, which) -> {
        });
        alert.create().show();
    }

    //Abre Configuração de Alarmes
    private void openAlarms() {

        // Passes the user along so the alarm settings screen opens for the same account.
        Intent intent = new Intent(getActivity(), FragmentOptionsAlarmes.class);
        intent.putExtra("UserClass", user);
        startActivity(intent);
    }

    //Realiza logout do aplicativo
    private void signOut() {
        Authentication authentication = new Authentication(context);
        authentication.SignOut(user);
    }

    //Abre tela de Sobre
    private void openSobre() {
        // Started through context, with no extras.
        Intent i = new Intent(context, SobreActivity.class);
        context.startActivity(i);
    }

    //Abre Configuração de Filtros
    private void openFiltro() {
        Intent intent = new Intent(getActivity(), OptionsFiltroActivity.class);
        intent.putExtra("UserClass", user);
        intent.putExtra("ConfigFiltro", true);
        startActivity(intent);
    }

    @Override
    public void OnClickMenu(int position) {
        // The tapped row's text is looked up in options, so positions follow the order built in
        // preparaFragment whatever the search shows. Any other value is ignored.
        switch (options.indexOf(((OptionsMenuAdapter) lstOptions.getAdapter()).get(position))) {
            case 0: openAlarms();
                break;

            case 1: openFiltro();
                break;

            case 2: openSobre();
                break;

            case 3: logOut();
                break;
        }
    }
}
