/*
 * Shows two swipeable pages for one user: the people following them and the people they follow.
 * preparaActivity reads the user, start page and code from the intent. onCreate then sends two
 * stored-procedure queries without waiting. Each response arrives at its own broadcast receiver,
 * which fills alSeguidores or alSeguidos and increments the shared nRetornos counter. The
 * ViewPager is only built by startFragment once both responses are in. Two indicator views mark
 * the active tab, and the tab buttons, page scrolling and fragment creation all set them.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Seguidores;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardNowFragment;
import com.solvilia.workmedia.view.workmedia.fragment.FeedHashtagFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeguidoresActivity extends FragmentActivity {
    private Button btnDetalhes;
    private Button btnTimeline;
    private Toolbar top_bar;
    private View viewBtnDetalhes;
    private View viewbtnTimeline;
    private User user;
    /**
     * Index of the page to open first, taken from the "fragment" extra and applied in
     * startFragment only after both lists have arrived.
     */
    private Integer Ffragment;
    private ViewPager mPager;
    private PagerAdapter pagerAdapter;
    private ArrayList<Seguidores> alSeguidores;
    private ArrayList<Seguidores> alSeguidos;
    private String AcodigoIndicador;
    private Fragment selectFragment;
    private static final int nPages = 2;
    /**
     * Counts finished query responses. Each receiver increments it once, and the pager is built
     * when it reaches 2, so both list fields have been set, or their parsing has failed, before
     * any fragment reads them.
     */
    private int nRetornos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seguidores);

        Utils.UiMobile.TranslucentOnBar(this);

        // Must run before the two queries, because they read the login from the user object that
        // preparaActivity takes from the intent.
        preparaActivity();

        // Both queries are in flight at once and may answer in either order, which is why
        // completion is counted instead of chaining one call after the other.
        GetSeguidores();
        GetSeguidos();
    }

    // Duplica aspas simples para uso seguro em literal SQL
    private static String escapaSql(String valor) {
        // For example, O'Neil becomes O''Neil. A null input returns null, and String.format then
        // writes the text null between the quotes.
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Builds the follower query with the escaped login and hands returnSeguidores to the
     * connection under the name "returnSeguidores" before opening it, so the result comes back
     * asynchronously. If building or opening throws, the error is only printed, no response
     * arrives and the pager is never built.
     */
    public void GetSeguidores(){

        WGConnection oConn = new WGConnection(this);
        try {
            oConn.addLines(String.format("exec dbo.s_WorkMedia_Seguidores_Retorna_Seguidores '%s'",escapaSql(user.getLogin())));

            oConn.setHandle(returnSeguidores, "returnSeguidores");
            oConn.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as GetSeguidores, but for the accounts the user follows; the result goes to
     * returnSeguidos.
     */
    public void GetSeguidos(){

        WGConnection oConn = new WGConnection(this);
        try {
            oConn.addLines(String.format("exec dbo.s_WorkMedia_Seguidores_Retorna_Seguidos '%s'",escapaSql(user.getLogin())));

            oConn.setHandle(returnSeguidos, "returnSeguidos");
            oConn.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves exactly nPages pages. FragmentStatePagerAdapter calls getItem each time it needs a
     * fresh fragment, and this can be for a page next to the visible one.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return selectFragment(position);
        }

        @Override
        public int getCount() {
            return nPages;
        }
    }

    /**
     * Creates a new fragment for the index and passes the user plus the matching list as
     * arguments: "seguidoresList" for page 0 and "seguidosList" for page 1. It also sets the tab
     * indicators for that index. The result is stored in the selectFragment field, so any other
     * index returns whichever fragment was built last, or null.
     */
    private Fragment selectFragment(int position){
        switch (position)
        {
            case 0:
                selectFragment = new DashboardNowFragment();
                Bundle bndNow = new Bundle();
                bndNow.putParcelable("UserClass", user);
                bndNow.putParcelableArrayList("seguidoresList", alSeguidores);
                selectFragment.setArguments(bndNow);
                viewBtnDetalhes.setVisibility(View.VISIBLE);
                viewbtnTimeline.setVisibility(View.INVISIBLE);
                break;
            case 1:
                selectFragment = new FeedHashtagFragment();
                Bundle bndHistoric = new Bundle();
                bndHistoric.putParcelable("UserClass", user);
                bndHistoric.putParcelableArrayList("seguidosList", alSeguidos);
                selectFragment.setArguments(bndHistoric);
                viewBtnDetalhes.setVisibility(View.INVISIBLE);
                viewbtnTimeline.setVisibility(View.VISIBLE);
                break;
        }

        return selectFragment;
    }

    public int retornaPagina(){
        return  mPager.getCurrentItem();
    }

    private void startFragment() {
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        // extras.getInt returns 0 when the "fragment" key is absent, so in that case the pager
        // opens on the first page.
        mPager.setCurrentItem(Ffragment, true);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {

            }

            // position is the leftmost visible page. While dragging from page 1 back toward 0 it
            // is already 0, so the first indicator shows at once. While dragging from 0 toward 1
            // it stays 0 until page 1 settles.
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                if (position == 0) {
                    viewBtnDetalhes.setVisibility(View.VISIBLE);
                    viewbtnTimeline.setVisibility(View.INVISIBLE);
                }
                else {
                    viewBtnDetalhes.setVisibility(View.INVISIBLE);
                    viewbtnTimeline.setVisibility(View.VISIBLE);
                }
            }

            public void onPageSelected(int position) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first steps one page to the left; only on the first page does it leave the
        // activity.
        if (mPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    public void preparaActivity() {
        viewBtnDetalhes = (View) findViewById(R.id.lbl_below_Detalhes);
        viewbtnTimeline = (View) findViewById(R.id.lbl_below_Timeline);
        mPager = (ViewPager) findViewById(R.id.fragment_container);

        viewBtnDetalhes.setVisibility(View.VISIBLE);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            user = extras.getParcelable("UserClass");
            AcodigoIndicador = extras.getString("codigoIndicador");
            Ffragment = extras.getInt("fragment");
        }
    }

    /**
     * Click handler for the first tab. It sets the indicators right away instead of waiting for
     * the scroll callback.
     */
    public void ClickDetalhes(View view) {
        mPager.setCurrentItem(0, true);
        viewBtnDetalhes.setVisibility(View.VISIBLE);
        viewbtnTimeline.setVisibility(View.INVISIBLE);
    }

    /**
     * Click handler for the second tab, the mirror of ClickDetalhes.
     */
    public void ClickTimeline(View view) {
        mPager.setCurrentItem(1, true);
        viewBtnDetalhes.setVisibility(View.INVISIBLE);
        viewbtnTimeline.setVisibility(View.VISIBLE);
    }

    /**
     * Parses the "result" extra into Seguidores objects. A row without urlimagemperfil gets an
     * empty URL. A missing clogin, nome, login or flagsegue throws and stops parsing, which leaves
     * the rows read so far. If retornaDataSet itself throws, alSeguidores keeps its previous
     * value.
     */
    private BroadcastReceiver returnSeguidores = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                alSeguidores = new ArrayList<>();

                for (int i = 0; i < result.length(); i++) {
                    JSONObject dado = result.getJSONObject(i);
                    String sClogin = dado.getString("clogin");
                    String sNome = dado.getString("nome");
                    String sLogin = dado.getString("login");
                    String sUrl = "";

                    if(dado.has("urlimagemperfil")) {
                        sUrl = dado.getString("urlimagemperfil");
                    }
                    int nFlagSegue = dado.getInt("flagsegue");

                    alSeguidores.add(new Seguidores(sClogin, sNome, sLogin, sUrl, nFlagSegue));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unregisters itself so later broadcasts are not counted again. It runs even after a
            // parse failure, so the counter still advances and the pager still appears.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnSeguidores);
            if (++nRetornos == 2) startFragment();
        }
    };

    /**
     * Same parsing as returnSeguidores, but it fills alSeguidos for the second page.
     */
    private BroadcastReceiver returnSeguidos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                alSeguidos = new ArrayList<>();

                for (int i = 0; i < result.length(); i++) {

                    JSONObject dado = result.getJSONObject(i);
                    String sClogin = dado.getString("clogin");
                    String sNome = dado.getString("nome");
                    String sLogin = dado.getString("login");
                    String sUrl = "";

                    if(dado.has("urlimagemperfil")) {
                        sUrl = dado.getString("urlimagemperfil");
                    }
                    int nFlagSegue = dado.getInt("flagsegue");

                    alSeguidos.add(new Seguidores(sClogin, sNome, sLogin, sUrl, nFlagSegue));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnSeguidos);
            if (++nRetornos == 2) startFragment();
        }
    };

    public void finalizaTela(View view) {
        finish();
        // No enter animation; the screen slides out to the right.
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }
}
