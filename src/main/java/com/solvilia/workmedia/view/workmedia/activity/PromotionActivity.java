/*
 * Lists the users who promoted a post, shows their count with an animation and lets the viewer
 * follow or unfollow each one. onCreate reads the Post and User parcels from the intent extras and
 * sets up the toolbar. Each onResume shows the spinner, registers a local broadcast receiver and
 * asks a new UsersListController, given the same action string, for the promoters. The receiver
 * takes the list from the "resultPromovedores" extra, fills the RecyclerView, starts the count
 * animation and unregisters itself. Follow taps come back through the OnPostListener callback and
 * index into that same list.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.workmedia.PromotionRecyclerViewAdapter;
import com.solvilia.workmedia.controller.workmedia.UsersListController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;

import java.util.ArrayList;
import java.util.Objects;

public class PromotionActivity extends AppCompatActivity implements PromotionRecyclerViewAdapter.OnPostListener {

    private RecyclerView rvPromovedores;

    private UsersListController mController;
    private Post mPost;
    private User mUser;
    /**
     * The receiver fills this list. The same reference goes to the adapter, and onbtnSeguirClick
     * reads and changes its entries by position.
     */
    private ArrayList<UsersList> usersListList;
    private ProgressBar pgrAtt;
    private TextView txtQuantPromotions;
    private ConstraintLayout boxErro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);

        Utils.UiMobile.TranslucentOnBar(PromotionActivity.this);

        rvPromovedores = findViewById(R.id.rvPromovedores);
        pgrAtt = findViewById(R.id.pgrAtt);
        txtQuantPromotions = findViewById(R.id.txtQuant);
        boxErro = findViewById(R.id.lblErro);

        topBarListener();

        // This throws NullPointerException when the intent has no extras, so the activity stops
        // here rather than later. A missing key still gives a null parcel.
        Objects.requireNonNull(getIntent().getExtras());
        mPost = getIntent().getExtras().getParcelable("PostClass");
        Objects.requireNonNull(getIntent().getExtras());
        mUser = getIntent().getExtras().getParcelable("UserClass");


    }


    @Override
    protected void onResume() {
        super.onResume();

        pgrAtt.setVisibility(View.VISIBLE);
        txtQuantPromotions.setVisibility(View.GONE);
        rvPromovedores.setVisibility(View.GONE);

        // The receiver is registered before the request starts, under the action name that is
        // passed to the controller on the next line.
        LocalBroadcastManager.getInstance(this).registerReceiver(GetListPromovedores,
                new IntentFilter("GetListPromovedores"));
        // A new controller is made on every resume, and follow taps use whichever one is current.
        mController = new UsersListController(PromotionActivity.this, mPost, mUser, "GetListPromovedores");
        mController.getPromovedores();

    }

    @Override
    protected void onDestroy() {
        // This covers the case where no reply arrived before the activity ended; otherwise the
        // receiver unregisters only when a reply is received.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(GetListPromovedores);
        super.onDestroy();
    }

    private void startCountAnimation() {
        // Counts from 0 up to the list size over 1000 ms. With 5 promoters the text steps through
        // 0, 1, ... 5 in one second, and an empty list just shows 0.
        final ValueAnimator animator = ValueAnimator.ofInt(0, usersListList.size());
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> txtQuantPromotions.setText(animation.getAnimatedValue().toString()));
        animator.start();
    }

    private void insereQuantidade(){
        startCountAnimation();
    }

    public void topBarListener(){
        Toolbar toolbar = findViewById(R.id.top_bar_notification);
        setSupportActionBar(toolbar);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
    }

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

    BroadcastReceiver GetListPromovedores = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // This is null when the extra is absent; loadPromovedores then throws on size(), and
            // the catch shows the error box.
            usersListList = intent.getParcelableArrayListExtra("resultPromovedores");

            try {
                loadPromovedores(usersListList);
                insereQuantidade();
            }catch (Exception ex){
                pgrAtt.setVisibility(View.GONE);
                txtQuantPromotions.setVisibility(View.GONE);
                rvPromovedores.setVisibility(View.GONE);
                boxErro.setVisibility(View.VISIBLE);
            }

            // The receiver fires once: later broadcasts on this action are ignored until the next
            // onResume registers it again.
            LocalBroadcastManager.getInstance(PromotionActivity.this).unregisterReceiver(GetListPromovedores);

            pgrAtt.setVisibility(View.GONE);
            txtQuantPromotions.setVisibility(View.VISIBLE);
            rvPromovedores.setVisibility(View.VISIBLE);
        }
    };

    private void loadPromovedores(ArrayList<UsersList> usersListList) {

        // A non-empty list gets a vertical linear layout and a new adapter with this activity as
        // listener. An empty list shows boxErro instead.
        if (usersListList.size() > 0){

            rvPromovedores.setLayoutManager(new LinearLayoutManager(PromotionActivity.this));
            PromotionRecyclerViewAdapter adapter = new PromotionRecyclerViewAdapter(
                    PromotionActivity.this,
                    mUser,
                    usersListList,
                    this);

            rvPromovedores.setAdapter(adapter);

        }else{

            pgrAtt.setVisibility(View.GONE);
            txtQuantPromotions.setVisibility(View.GONE);
            rvPromovedores.setVisibility(View.GONE);
            boxErro.setVisibility(View.VISIBLE);

        }

    }


    @Override
    public void onbtnSeguirClick(int position) {
        // position indexes usersListList. A flag of 1 means the user is already followed, so the
        // follow is deleted and the flag set to 0; otherwise the follow is inserted and the flag
        // set to 1. The local flag changes right after the request call, without waiting for its
        // outcome.
        if (usersListList.get(position).getFlagSegue() == 1) {
            mController.deleteFollow(usersListList.get(position).getLogin());
            usersListList.get(position).setFlagSegue(0);
        } else {
            mController.insertFollow(usersListList.get(position).getLogin());
            usersListList.get(position).setFlagSegue(1);
        }
    }

}
