/*
 * Lists DashboardClimaticoItem entries for one report and filters them by city name. In onCreate,
 * preparaActivity reads the user, report code and name from the intent; then a
 * DashboardClimaticoController is created with this activity and carregaDashboard is started while
 * a progress bar shows. carregaDash takes an item list, keeps it as the full set and builds the
 * RecyclerView adapter. The toolbar search then filters that full set and hands the matches to
 * updateList, which swaps them into the existing adapter. Both methods switch between the list and
 * the error layout depending on whether they get items.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.DashboardClimaticoViewAdapter;
import com.solvilia.workmedia.controller.neomobile.DashboardClimaticoController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.DashboardClimaticoItem;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;

public class DashboardClimaticoActivity extends AppCompatActivity{

    private RecyclerView recycler_view;
    private Toolbar top_bar;
    private ProgressBar progress_Bar;
    private ConstraintLayout lblErro;

    /**
     * Set to -1 when the intent has no "codigoRelatorio"; passed on to the controller.
     */
    private int codigoRelatorio;
    private String nomeRelatorio;
    /**
     * Full set from the last carregaDash. filter always searches this set, never the narrowed one,
     * so deleting characters from the query widens the results again.
     */
    private ArrayList<DashboardClimaticoItem> itens;
    private DashboardClimaticoViewAdapter adapter;
    private User user;
    private DashboardClimaticoController mController;
    /**
     * Last non-empty list shown, either the full set or a filter result.
     */
    private ArrayList<DashboardClimaticoItem> itensPesquisa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard_climatico);
        // Must run before the controller is built, because it fills user and codigoRelatorio,
        // which the constructor receives.
        preparaActivity();
        Utils.UiMobile.TranslucentOnBar(this);

        mController = new DashboardClimaticoController(this,user,codigoRelatorio,this);

        /*
        Carrega a api de indicadores
         */
        mController.carregaDashboard();

        // Loading state; carregaDash or updateList replaces it with either the list or the error
        // layout.
        progress_Bar.setVisibility(LinearLayout.VISIBLE);
        lblErro.setVisibility(ConstraintLayout.GONE);
        recycler_view.setVisibility(RecyclerView.GONE);
    }

    //*******************************VIEW************************************/
    private void preparaActivity()
    {
        recycler_view = findViewById(R.id.recycler_view);
        top_bar = findViewById(R.id.top_bar);
        lblErro = findViewById(R.id.lblErro);
        progress_Bar = findViewById(R.id.progress_Bar);

        /*
        Atualiza toolbar
         */
        setSupportActionBar(top_bar);
        ActionBar ab = getSupportActionBar();

        /*
        Set a custom icon for the default home button
         */
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);

        /*
        Getting data parcels defined as key
         */
        Intent it = getIntent();
        Bundle b = it.getExtras();
        if(b != null){
            // "UserClass" is read only when the intent carries extras; otherwise user stays null
            // and goes as null to the controller and the adapter.
            user = b.getParcelable("UserClass");
        }

        codigoRelatorio = it.getIntExtra("codigoRelatorio", -1);
        nomeRelatorio = it.getStringExtra("nomeRelatorio");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on each resume from the "nomeRelatorio" extra, which is null if absent.
        top_bar.setTitle(nomeRelatorio);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.search_climatico, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
            case R.id.action_search:
                // The listener is attached each time the search item is selected; the MAX_VALUE
                // width lets the field take the whole toolbar.
                SearchView Search = (SearchView)item.getActionView();
                Search.setMaxWidth(Integer.MAX_VALUE);
                Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    // Returning false lets SearchView run its default submit action; filtering has
                    // already happened as the text changed.
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }

                    /*
                    Invoked everytime Text change
                     */
                    @Override
                    public boolean onQueryTextChange(String text) {

                        filter(text);

                        return true;
                    }
                });
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    Método para filtrar a lista procurada
     */
    void filter(String text) {
        // Until carregaDash stores a list, typing does nothing. Because itens and adapter are set
        // together, updateList is reached from here only once the adapter exists.
        if(itens == null) return;
        ArrayList<DashboardClimaticoItem> filteredlist = new ArrayList<DashboardClimaticoItem>();

        // running a for loop to compare elements.
        for (DashboardClimaticoItem item : itens) {
            // Case-insensitive substring match on the city name: "rio" matches "Rio Claro". An
            // empty query matches every item and restores the full list.
            if (item.getNomeCidade().toLowerCase().contains(text.toLowerCase())) {
                // if the item is matched we are adding it to our filtered list.
                filteredlist.add(item);
            }
        }

        updateList(filteredlist);
    }

    /**
     * Expects adapter to have been created by carregaDash. A null or empty list shows the error
     * layout and leaves the adapter holding its previous items.
     */
    public void updateList(ArrayList<DashboardClimaticoItem> itens) {
        if(itens != null) {
            if(itens.size() != 0){

                /*
                Salva lista pesquisada localmente
                 */
                itensPesquisa = itens;

                /*
                JOGA ARRAY PARA O ADAPTER
                 */
                adapter.setArrayList(itens);

                /*
                Limpo o Pull de componentes da activity
                 */
                recycler_view.getRecycledViewPool().clear();

                /*
                Refreshando o adapter novamente
                 */
                adapter.notifyDataSetChanged();

                /*
                Retira componentes de Loading
                 */
                progress_Bar.setVisibility(TextView.GONE);
                lblErro.setVisibility(ConstraintLayout.GONE);
                recycler_view.setVisibility(LinearLayout.VISIBLE);
            }else{
                /*
                Retira componentes de Loading
                 */
                progress_Bar.setVisibility(TextView.GONE);
                lblErro.setVisibility(ConstraintLayout.VISIBLE);
                recycler_view.setVisibility(LinearLayout.GONE);
            }
        }else{
            /*
            Retira componentes de Loading
             */
            progress_Bar.setVisibility(TextView.GONE);
            lblErro.setVisibility(ConstraintLayout.VISIBLE);
            recycler_view.setVisibility(LinearLayout.GONE);
        }
    }
    //********************CONTROLLER****************************//


    public void carregaDash(ArrayList<DashboardClimaticoItem> itens) {

        // Only a non-empty list replaces itens and creates a new adapter. A null or empty one
        // keeps any earlier itens and adapter and shows the error layout.
        if(itens != null){
            if(itens.size() != 0){
                this.itens = itens;
                this.itensPesquisa = itens;
                /*
                Preenchendo Adpater
                 */
                adapter = new DashboardClimaticoViewAdapter(this,user,itens,nomeRelatorio);
                // A new adapter on each call, built with the user and report name; filter results
                // applied later through updateList go into this adapter.
                recycler_view.setAdapter(adapter);

                /*
                Retira componentes de Loading
                 */
                progress_Bar.setVisibility(TextView.GONE);
                lblErro.setVisibility(ConstraintLayout.GONE);
                recycler_view.setVisibility(LinearLayout.VISIBLE);
            }else{
                /*
                Retira componentes de Loading
                 */
                progress_Bar.setVisibility(TextView.GONE);
                lblErro.setVisibility(ConstraintLayout.VISIBLE);
                recycler_view.setVisibility(LinearLayout.GONE);
            }
        }else{
            /*
            Retira componentes de Loading
             */
            progress_Bar.setVisibility(TextView.GONE);
            lblErro.setVisibility(ConstraintLayout.VISIBLE);
            recycler_view.setVisibility(LinearLayout.GONE);
        }
    }
}
