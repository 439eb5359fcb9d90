/*
 * Shows a back-arrow toolbar over a two-tab pager, and gives both pages the User parcel read from
 * the launching intent under "UserClass". onCreate inflates the layout and installs the toolbar.
 * preparaActivity then finds the TabLayout and ViewPager, reads the user and calls startFragment,
 * which builds the adapter, attaches it to the pager and binds the tabs. startFragment uses mPager
 * and tabLayout, so both must be looked up before it runs. onCreate sets an OK result with a true
 * "flagSucesso" extra before any user action, so the caller gets it however the screen closes.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomessenger.ViewPagerAdapter;
import com.solvilia.workmedia.controller.workmedia.UsersListController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.view.neomobile.fragment.NotificationsDashboardNowFragment;
import com.solvilia.workmedia.view.workmedia.fragment.MomentsNotificationsFragment;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 19;

    private Toolbar top_bar;

    private ArrayList<UsersList> listSeguindo, listSeguidores;
    private UsersListController mController;
    private User user;
    private ViewPagerAdapter mViewAdapter;
    private ViewPager mPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);
        top_bar = findViewById(R.id.top_bar);
        setSupportActionBar(top_bar);

        // This is not null only because setSupportActionBar installed top_bar on the line above.
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        Utils.UiMobile.TranslucentOnBar(NotificationActivity.this);
        preparaActivity();
        // The alarm history marks the alarms seen, so the caller's badge is reset on return.
        setResult(RESULT_OK, new android.content.Intent().putExtra("flagSucesso", true));

    }

    /**
     * Only the up arrow is handled: it finishes with a slide-out-right exit and no enter
     * animation. Every item, that one included, still goes to the superclass, whose value is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume, so it is applied again each time the screen comes back
        // to the foreground.
        top_bar.setTitle("Notificações");
    }

    private void startFragment(){

        Bundle args = new Bundle();
        // user is null when the intent carried no extras, and that null is stored anyway; this one
        // args object is passed to both pages.
        args.putParcelable("UserClass",user);

        mViewAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mViewAdapter.addFragment(new NotificationsDashboardNowFragment(), "Alarmes",args);
        mViewAdapter.addFragment(new MomentsNotificationsFragment(), "Moments", args);

        mPager.setAdapter(mViewAdapter);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // This must follow setAdapter, because the tabs are built from the adapter's pages and
        // titles; tapping a tab then moves the pager.
        tabLayout.setupWithViewPager(mPager);

    }

    public void preparaActivity(){

        // Prepara TabLayout
        tabLayout = findViewById(R.id.tabLayout);
        mPager = findViewById(R.id.fragment_container);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            user = bundle.getParcelable("UserClass");
        }

        startFragment();

    }


}
