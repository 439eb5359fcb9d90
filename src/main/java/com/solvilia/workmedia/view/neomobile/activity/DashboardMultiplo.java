/*
 * An Android screen that shows one report as a swipeable set of chart pages. On creation it reads
 * the user and report code from the launching intent, asks the controller to load the dashboard
 * and shows a progress bar. carregaDashs, which is public and takes the loaded items, builds one
 * fragment per item by report type (3363, 3364 or 3365) and then shows either the pager or the
 * error label. Toolbar actions close the screen, page left or right, capture the screen, or open a
 * filter screen. Before the filter screen opens, a local broadcast receiver for the current page's
 * type is registered; it hands the new parameters to the current fragment once and then
 * unregisters itself.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomessenger.ViewPagerDashboardAdapter;
import com.solvilia.workmedia.controller.neomobile.DashboardMultiploController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.DashboardMultiploItem;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardMultiploBarraLinhaFragment;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardMultiploLinhaFragment;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardMultiploTortaFragment;

import java.util.ArrayList;

public class DashboardMultiplo extends AppCompatActivity {
    private User user;
    /**
     * itemAtual holds the page index last reported by onPageScrolled; the filter extras and the
     * left/right actions read it.
     */
    private int codigoRelatorio, itemAtual;
    /**
     * Stays null until carregaDashs receives a non-empty list, and the filter action does nothing
     * while it is null.
     */
    private ArrayList<DashboardMultiploItem> itensConsulta;
    private DashboardMultiploController mController;
    private ViewPagerDashboardAdapter mViewAdapter;
    private ViewPager2 mPager;
    private Toolbar top_bar;
    private ConstraintLayout screen, lblErro;
    /**
     * Set in onCreateOptionsMenu; the page callback checks it for null because pages can scroll
     * before the menu exists.
     */
    private Menu mMenu;
    private ProgressBar progress_Bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before preparaActivity looks up its views.
        setContentView(R.layout.activity_dashboard_multiplo);
        Utils.UiMobile.TranslucentOnBar(this);
        preparaActivity();

        Toolbar toolbar = (Toolbar) findViewById(R.id.top_bar);
        screen = findViewById(R.id.screen);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar's action bar here because setSupportActionBar
        // was just called with a toolbar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_chart, menu);

        mMenu = menu;

        return true;
    }

    /**
     * Looks up the views, reads the intent, starts the dashboard load and puts the screen into its
     * loading state.
     */
    private void preparaActivity() {
        mPager = (ViewPager2) findViewById(R.id.fragment_container);
        top_bar = (Toolbar) findViewById(R.id.top_bar);
        lblErro   = findViewById(R.id.lblErro);
        progress_Bar   = findViewById(R.id.progress_Bar);

        Intent it = getIntent();

        Bundle extras = it.getExtras();
        if (extras != null) {
            // Without extras, user stays null and is passed to the controller as is.
            this.user = extras.getParcelable("UserClass");
        }

        // Defaults to -1 when the launching intent has no report code.
        codigoRelatorio = it.getIntExtra("codigoRelatorio", -1);

        mController = new DashboardMultiploController(this,user,codigoRelatorio,this);
        mController.carregaDashboard();

        // Loading state: only the progress bar is visible until carregaDashs swaps it out.
        progress_Bar.setVisibility(View.VISIBLE);
        lblErro.setVisibility(View.GONE);
        mPager.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // No enter animation (0); the closing screen slides out to the right.
                overridePendingTransition(0, android.R.anim.slide_out_right);
                break;

            case R.id.filter:
                if (itensConsulta == null) {
                    break;
                }
                Intent it = new Intent(DashboardMultiplo.this, OptionsFiltroActivity.class);

                // The receiver is chosen by the report type of the pager's current item; any other
                // type registers no receiver, but the filter screen still opens.
                switch (Integer.parseInt(itensConsulta.get(mPager.getCurrentItem()).getcTipoRelatorio())) {
                    case 3363:
                        LocalBroadcastManager.getInstance(DashboardMultiplo.this).registerReceiver(GetNewParametersDashMultiploLinha, new IntentFilter("GetNewParametersDashMultiploLinha"));
                        break;
                    case 3364:
                        LocalBroadcastManager.getInstance(DashboardMultiplo.this).registerReceiver(GetNewParametersDashMultiploTorta, new IntentFilter("GetNewParametersDashMultiploTorta"));
                        break;
                    case 3365:
                        LocalBroadcastManager.getInstance(DashboardMultiplo.this).registerReceiver(GetNewParametersDashMultiploBarraLinha, new IntentFilter("GetNewParametersDashMultiploBarraLinha"));
                        break;
                }

                // These extras are read at itemAtual, which equals the current item once scrolling
                // has settled.
                it.putExtra("codigoMenu", Integer.parseInt(itensConsulta.get(itemAtual).getCodigo()));
                it.putExtra("tipoRelatorio", Integer.parseInt(itensConsulta.get(itemAtual).getcTipoRelatorio()));
                it.putExtra("loginUsuario", user.getLogin());
                it.putExtra("UserClass",user);
                it.putExtra("parametros", itensConsulta.get(itemAtual).getParametro());

                startActivity(it);

                break;

            case R.id.left:
                // The page callback hides this action on the first page and the right action on
                // the last, so these steps stay inside the page range.
                mPager.setCurrentItem(itemAtual - 1);
                break;

            case R.id.right:
                mPager.setCurrentItem(itemAtual + 1);
                break;

            case R.id.share:
                // Captures the root layout found in onCreate.
                com.solvilia.workmedia.lib.utils.Utils.capturaTela(screen);
                break;
        }


        // Every action, handled or not, also reaches the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the result of the filter screen for line charts (type 3363) and reloads the current
     * line-chart fragment with the returned code, login and parameters. It unregisters after the
     * first message, so each opening of the filter screen yields at most one reload.
     */
    private BroadcastReceiver GetNewParametersDashMultiploLinha = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int codigoRelatorio = intent.getIntExtra("codigoRelatorio", -1);
            String user = intent.getStringExtra("loginUsuario");
            String parametros = intent.getStringExtra("parametros");
            int tipoGrafico = intent.getIntExtra("cTipoRelatorio", -1);

            // The cast is reached only when the broadcast's cTipoRelatorio is 3363.
            if(mViewAdapter.getItem(mPager.getCurrentItem()).equals(mViewAdapter.fragmentList.get(mPager.getCurrentItem())) && (tipoGrafico == 3363)){
                ((DashboardMultiploLinhaFragment) mViewAdapter.getItem(mPager.getCurrentItem())).carregaDashFiltro(codigoRelatorio,user,parametros);
            }

            LocalBroadcastManager.getInstance(DashboardMultiplo.this).unregisterReceiver(GetNewParametersDashMultiploLinha);
        }
    };

    /**
     * Works like the line-chart receiver, for pie pages (type 3364).
     */
    private BroadcastReceiver GetNewParametersDashMultiploTorta = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int codigoRelatorio = intent.getIntExtra("codigoRelatorio", -1);
            String user = intent.getStringExtra("loginUsuario");
            String parametros = intent.getStringExtra("parametros");
            int tipoGrafico = intent.getIntExtra("cTipoRelatorio", -1);

            if(mViewAdapter.getItem(mPager.getCurrentItem()).equals(mViewAdapter.fragmentList.get(mPager.getCurrentItem())) && (tipoGrafico == 3364)){
                ((DashboardMultiploTortaFragment) mViewAdapter.getItem(mPager.getCurrentItem())).carregaDashFiltro(codigoRelatorio,user,parametros);
            }

            LocalBroadcastManager.getInstance(DashboardMultiplo.this).unregisterReceiver(GetNewParametersDashMultiploTorta);
        }
    };

    /**
     * Works like the line-chart receiver, for bar-and-line pages (type 3365).
     */
    private BroadcastReceiver GetNewParametersDashMultiploBarraLinha = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int codigoRelatorio = intent.getIntExtra("codigoRelatorio", -1);
            String user = intent.getStringExtra("loginUsuario");
            String parametros = intent.getStringExtra("parametros");
            int tipoGrafico = intent.getIntExtra("cTipoRelatorio", -1);


            if(mViewAdapter.getItem(mPager.getCurrentItem()).equals(mViewAdapter.fragmentList.get(mPager.getCurrentItem())) && (tipoGrafico == 3365)){
                ((DashboardMultiploBarraLinhaFragment) mViewAdapter.getItem(mPager.getCurrentItem())).carregaDashFiltro(codigoRelatorio,user,parametros);
            }

            LocalBroadcastManager.getInstance(DashboardMultiplo.this).unregisterReceiver(GetNewParametersDashMultiploBarraLinha);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters all three receivers, because a filter screen may still be open without
        // having replied; LocalBroadcastManager ignores a receiver that is not registered.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(DashboardMultiplo.this);
        manager.unregisterReceiver(GetNewParametersDashMultiploLinha);
        manager.unregisterReceiver(GetNewParametersDashMultiploTorta);
        manager.unregisterReceiver(GetNewParametersDashMultiploBarraLinha);
        super.onDestroy();
    }

    /**
     * Builds the pager from the loaded items: a non-empty list gives one page per known report
     * type and shows the pager, while null or empty shows the error label.
     */
    public void carregaDashs (ArrayList<DashboardMultiploItem> itensConsulta){
        // A new adapter is made on each call, so earlier pages are replaced.
        mViewAdapter = new ViewPagerDashboardAdapter(getSupportFragmentManager(),getLifecycle());

        if (itensConsulta != null) {
            if(itensConsulta.size() != 0){
                this.itensConsulta = itensConsulta;
                for (int i = 0; i < itensConsulta.size(); i++) {
                    Bundle enviar = new Bundle();
                    // Each fragment gets its own item and the user through its argument bundle.
                    enviar.putParcelable("DashClass", itensConsulta.get(i));
                    enviar.putParcelable("UserClass", user);

                    // Integer.parseInt throws NumberFormatException if the type is not numeric; a
                    // numeric type other than the three below gets no page.
                    switch (Integer.parseInt(itensConsulta.get(i).getcTipoRelatorio())) {
                        case 3363:
                            mViewAdapter.addFragment(new DashboardMultiploLinhaFragment(), itensConsulta.get(i).getNome(), enviar);
                            break;
                        case 3364:
                            mViewAdapter.addFragment(new DashboardMultiploTortaFragment(), itensConsulta.get(i).getNome(), enviar);
                            break;
                        case 3365:
                            mViewAdapter.addFragment(new DashboardMultiploBarraLinhaFragment(), itensConsulta.get(i).getNome(), enviar);
                            break;
                    }
                }

                progress_Bar.setVisibility(View.GONE);
                lblErro.setVisibility(View.GONE);
                mPager.setVisibility(View.VISIBLE);

            }else{
                progress_Bar.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.GONE);
            }
        }else{
            progress_Bar.setVisibility(View.GONE);
            lblErro.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.GONE);
        }

        // Only onPageScrolled does any work; it fires while swiping and also once the adapter lays
        // out its first page.
        mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                // The toolbar title follows the title registered for the page with addFragment.
                top_bar.setTitle(mViewAdapter.getPageTitle(position));
                itemAtual = position;

                if (mMenu != null) {
                    // During a drag, position can differ from the settled current item, so
                    // filtering stays disabled until the page settles.
                    if (position == mPager.getCurrentItem()) {
                        mMenu.findItem(R.id.filter).setEnabled(true);
                    } else {
                        mMenu.findItem(R.id.filter).setEnabled(false);
                    }

                    // Example with three pages: at position 0 only right is shown, at 1 both are
                    // shown, and at 2 (itemCount - 1) only left is shown.
                    if (position == 0) {
                        mMenu.findItem(R.id.left).setVisible(false);
                    } else {
                        mMenu.findItem(R.id.left).setVisible(true);
                    }

                    if (position == mViewAdapter.getItemCount() - 1) {
                        mMenu.findItem(R.id.right).setVisible(false);
                    } else {
                        mMenu.findItem(R.id.right).setVisible(true);
                    }
                }
            }
        });

        // The adapter is set after the callback is registered, so the first page's scroll event
        // sets the title and menu state.
        mPager.setAdapter(mViewAdapter);
    }
}
