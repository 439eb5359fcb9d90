/*
 * Shows two swipeable pages, followers and following, for the User passed in "UserClass", starting
 * at the page given by the "fragment" extra. preparaActivity binds the views and reads those
 * extras. onResume then rebuilds the pager adapter through startFragment, keeping the page the
 * user was on. A page-scroll listener keeps the title and the two underline indicators in step
 * with the pager, and clickSeguidores and clickSeguindo switch pages directly. Each page's
 * fragment receives the user in its arguments.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.workmedia.UsersListController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.view.workmedia.fragment.FollowersFragment;
import com.solvilia.workmedia.view.workmedia.fragment.FollowingFragment;

import java.util.ArrayList;

public class SeguidoresActivity extends AppCompatActivity {

    //Organização pagerAdapter
    private PagerAdapter pagerAdapter;
    private Toolbar top_bar;
    private ViewPager mPager;
    private Fragment selectFragment;
    private View viewBtnDetalhes, viewbtnTimeline;
    private Button btnDetalhes, btnTimeline;

    /**
     * Page index to show. It starts from the "fragment" extra, where Bundle.getInt returns 0 if
     * the key is absent, and is replaced by the current page on later resumes.
     */
    private Integer Ffragment;

    private User user;
    private ArrayList<UsersList> listSeguidores, listSeguindo;

    private UsersListController mController;

    /**
     * Number of pager pages: followers at 0 and following at 1.
     */
    private static final int nPages = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seguidores);
        Utils.UiMobile.TranslucentOnBar(this);
        preparaActivity();
        // Runs after preparaActivity because top_bar is only found there; selectFragment later
        // configures the resulting action bar.
        setSupportActionBar(top_bar);
    }

    //Habilita botão voltar na toolbar
    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startFragment();
    }

    /**
     * Builds a new fragment for page 0 (followers) or page 1 (following), passes the user in
     * "UserClass", sets the underline indicators and enables the back arrow. The pager also builds
     * neighbouring pages through getItem, so the scroll listener is what keeps the indicators
     * matched to the visible page.
     */
    private Fragment selectFragment(int position) {

        switch (position) {
            case 0:
                selectFragment = new FollowersFragment();
                Bundle followersBundle = new Bundle();
                followersBundle.putParcelable("UserClass", user);
                selectFragment.setArguments(followersBundle);
                viewBtnDetalhes.setVisibility(View.VISIBLE);
                viewbtnTimeline.setVisibility(View.INVISIBLE);
                break;
            case 1:
                selectFragment = new FollowingFragment();
                Bundle followingBundle = new Bundle();
                followingBundle.putParcelable("UserClass", user);
                selectFragment.setArguments(followingBundle);
                viewBtnDetalhes.setVisibility(View.INVISIBLE);
                viewbtnTimeline.setVisibility(View.VISIBLE);
                break;
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        return selectFragment;
    }

    public int retornaPagina() {
        return mPager.getCurrentItem();
    }

    private void startFragment() {
        // On the first run pagerAdapter is null, so Ffragment keeps the extra's value. On later
        // resumes the current page is saved before the adapter is replaced, so returning to the
        // screen keeps the same tab.
        if (pagerAdapter != null) {
            Ffragment = mPager.getCurrentItem();
        }
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        mPager.setCurrentItem(Ffragment, true);
        if (Ffragment == 0) {
            top_bar.setTitle("Seguidores");
        } else {
            top_bar.setTitle("Seguindo");
        }
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
           @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
               // onPageScrolled reports the leftmost visible page. While dragging from page 0 to
               // page 1, position stays 0 until page 1 fully settles, so the title switches only
               // then.
               if(position == 0){
                   viewBtnDetalhes.setVisibility(View.VISIBLE);
                   viewbtnTimeline.setVisibility(View.INVISIBLE);
                   top_bar.setTitle("Seguidores");
               }else {
                   viewBtnDetalhes.setVisibility(View.INVISIBLE);
                   viewbtnTimeline.setVisibility(View.VISIBLE);
                   top_bar.setTitle("Seguindo");
               }

            }
            //Seleciona página

            @Override
            public void onPageSelected(int position) {
            }

            //Muda estado page
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    //Adapter das páginas do ViewPager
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
            // Fixed at two pages, matching the two cases in selectFragment.
            return nPages;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with the same slide-out animation that the toolbar back arrow uses.
        finish();
        overridePendingTransition(0, android.R.anim.slide_out_right);

    }


    public void preparaActivity() {
        //Detalhes
        viewBtnDetalhes = findViewById(R.id.lbl_below_Detalhes);
        //Timeline
        viewbtnTimeline = findViewById(R.id.lbl_below_Timeline);

        mPager = findViewById(R.id.fragment_container);
        viewBtnDetalhes.setVisibility(View.VISIBLE);
        top_bar = findViewById(R.id.top_bar);
        // Without extras, user and Ffragment stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            user = bundle.getParcelable("UserClass");
            Ffragment = bundle.getInt("fragment");
        }


    }

    public void clickSeguidores(View view) {
        // Scrolls smoothly to page 0 and sets the indicators immediately, without waiting for the
        // scroll listener.
        mPager.setCurrentItem(0, true);
        viewBtnDetalhes.setVisibility(View.VISIBLE);
        viewbtnTimeline.setVisibility(View.INVISIBLE);


    }

    public void clickSeguindo(View view) {

        // Same as clickSeguidores, but for page 1.
        mPager.setCurrentItem(1, true);
        viewBtnDetalhes.setVisibility(View.INVISIBLE);
        viewbtnTimeline.setVisibility(View.VISIBLE);

    }
}
