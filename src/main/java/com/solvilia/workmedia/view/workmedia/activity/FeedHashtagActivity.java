/*
 * Shows the posts for one hashtag and lets the signed-in user follow or unfollow the tag, write a
 * new post and act on each post. onCreate reads the user, the hashtag and a follow flag from the
 * launching intent. It sets up the toolbar and the three-dots menu, asks FeedHashtagController to
 * load posts, and registers a local broadcast receiver for the action "LoadPostActivity". When
 * that broadcast arrives, the receiver builds a PostRecyclerViewAdapterNew over the list and
 * unregisters itself. Returning from the post composer registers it again and repeats the load.
 * The adapter calls back through OnPostListener, and most callbacks index into the shared lstPost
 * field, so that list must be filled before any row is tapped.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.workmedia.PostRecyclerViewAdapterNew;
import com.solvilia.workmedia.controller.workmedia.FeedHashtagController;
import com.solvilia.workmedia.controller.workmedia.PostController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.varunest.sparkbutton.SparkButton;

import java.util.ArrayList;
import java.util.Objects;

public class FeedHashtagActivity extends AppCompatActivity implements PostRecyclerViewAdapterNew.OnPostListener {

    private PostRecyclerViewAdapterNew mAdapterPost;
    /**
     * Holds the list the adapter shows. promotion() edits its items in place and then notifies
     * mAdapterPost, so this field and the adapter must share the same list.
     */
    private ArrayList<Post> lstPost;

    private Hashtag hashtag;
    private User user;
    private RecyclerView recyclerViewPost;
    private FeedHashtagController mController;
    /**
     * The value "1" makes the popup offer unfollow, and any other value offers follow. It is
     * changed locally after each menu action, so the next popup offers the opposite action without
     * a reload.
     */
    private String flagHashtag;
    private ConstraintLayout lblErro;
    private ProgressBar pgrLoad;
    private Button btnNewPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_hashtag);

        Utils.UiMobile.TranslucentOnBar(FeedHashtagActivity.this);

        // The keys read here must match the ones the launching screen puts. Every later use of
        // user, hashtag and flagHashtag depends on them.
        Bundle extras = getIntent().getExtras();

        user = extras.getParcelable("UserClass");
        hashtag = extras.getParcelable("HashtagClass");
        flagHashtag = extras.getString("flagHashtag");

        btnNewPost = findViewById(R.id.feed_compartilhe);
        // The composer is started with request code 3, and onActivityResult checks that code to
        // reload the feed.
        btnNewPost.setOnClickListener(v -> {

            Intent mIntent = new Intent(FeedHashtagActivity.this, SendPostActivity.class);
            mIntent.putExtra("UserClass", user);
            mIntent.putExtra("hashtagPost", hashtag.getName());
            startActivityForResult(mIntent, 3);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_up);

        });


        lblErro = findViewById(R.id.lblErro);
        pgrLoad = findViewById(R.id.pgrLoad);

        TextView tvName = findViewById(R.id.tv_feed_hashtag);
        tvName.setText(hashtag.getName());

        recyclerViewPost = findViewById(R.id.rv_feed_hashtag);
        recyclerViewPost.setLayoutManager(new LinearLayoutManager(FeedHashtagActivity.this));

        Toolbar toolbar = findViewById(R.id.top_bar_feed_hashtag);
        setSupportActionBar(toolbar);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        loadThreeDots();

        // The last argument is the same string as the action the receiver below is registered for.
        mController = new FeedHashtagController(FeedHashtagActivity.this, user,hashtag, "LoadPostActivity");
        // onActivityResult repeats this call with the same two arguments.
        mController.loadHashtag("30", "0");

        // The spinner appears once the request is started and is hidden by the receiver when a
        // list arrives.
        pgrLoad.setVisibility(View.VISIBLE);

        // The receiver unregisters itself after its first delivery, so each later load needs a
        // fresh registration, as onActivityResult does.
        LocalBroadcastManager.getInstance(FeedHashtagActivity.this).registerReceiver(LoadPostActivity, new IntentFilter("LoadPostActivity"));

    }

    // Receives the loaded post list once, then unregisters itself
    private final BroadcastReceiver LoadPostActivity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            lstPost = intent.getParcelableArrayListExtra("PostList");

            try {

                // An empty list shows lblErro and a non-empty one hides it. The adapter is still
                // built either way, so an empty result gives an empty RecyclerView under that
                // view.
                if (lstPost.size() == 0) {

                    lblErro.setVisibility(View.VISIBLE);

                } else {

                    lblErro.setVisibility(View.GONE);

                }

                pgrLoad.setVisibility(View.GONE);

                // Each delivery creates a new adapter instead of updating the old one. The current
                // user and the flag true are passed through unchanged.
                mAdapterPost = new PostRecyclerViewAdapterNew(FeedHashtagActivity.this, lstPost, FeedHashtagActivity.this, user, true);
                mAdapterPost.notifyDataSetChanged();
                recyclerViewPost.setAdapter(mAdapterPost);

            } catch (Exception ex) {
                Log.d("TAG", String.valueOf(ex.getMessage()));
            }
            // This call sits outside the try, so the receiver is unregistered even if building the
            // adapter threw.
            LocalBroadcastManager.getInstance(FeedHashtagActivity.this).unregisterReceiver(LoadPostActivity);
        }
    };

    /**
     * Replaces the shown list directly with the same adapter setup the receiver uses. It does not
     * change the spinner or lblErro.
     */
    public void loadPost(ArrayList<Post> list) {

        lstPost = list;

        try {

            mAdapterPost = new PostRecyclerViewAdapterNew(FeedHashtagActivity.this, lstPost, FeedHashtagActivity.this, user, true);
            mAdapterPost.notifyDataSetChanged();
            recyclerViewPost.setAdapter(mAdapterPost);

        } catch (Exception ex) {
            Log.d("TAG", String.valueOf(ex.getMessage()));
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked, so any result, including a cancelled composer,
        // triggers a reload.
        if (requestCode == 3) {

            LocalBroadcastManager.getInstance(FeedHashtagActivity.this).registerReceiver(LoadPostActivity, new IntentFilter("LoadPostActivity"));

            // The receiver is registered before this delayed call, so the broadcast from the
            // reload is not missed. The load itself runs 2000 ms later on the looper of the thread
            // that created the Handler.
            new Handler().postDelayed(() -> mController.loadHashtag("30", "0"),2000);

        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so that a broadcast arriving after the screen closes is not
        // delivered to this activity.
        LocalBroadcastManager.getInstance(FeedHashtagActivity.this).unregisterReceiver(LoadPostActivity);
        super.onDestroy();
    }

    private void loadThreeDots() {

        ImageView threeDotsFeedHashtag = findViewById(R.id.threeDotsFeedHashtag);
        threeDotsFeedHashtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(view.getContext(), threeDotsFeedHashtag);
                // The menu resource is chosen each time the popup opens, so it follows the latest
                // value of flagHashtag.
                if (flagHashtag.equals("1")){
                    popupMenu.inflate(R.menu.feed_hashtag_menu_unfollow);
                } else{
                    popupMenu.inflate(R.menu.feed_hashtag_menu_follow);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menuFollowHashtag:
                                mController.insertHashtag();
                                // The flag flips as soon as the request is issued, without waiting
                                // for the controller to report the outcome.
                                flagHashtag = "1";
                                break;
                            case R.id.menuUnfollowHashtag:
                                mController.deleteHashtag();
                                flagHashtag = "0";
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The screen finishes with no enter animation and a slide-out to the right. super
                // is still called after the switch.
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onUserPostImageClick(int position) {
        Bundle data = new Bundle();
        Post post = lstPost.get(position);

        // Posts whose author login equals the current user's login open MyProfileActivity. Any
        // other author opens PublicProfileActivity with that author's login. onClickNameUser
        // repeats this logic.
        if (post.getLoginUser().equals(user.getLogin())) {

            Intent mIntent = new Intent(FeedHashtagActivity.this, MyProfileActivity.class);
            mIntent.putExtra("UserClass", user);
            startActivity(mIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else {

            data.putString("loginPublicUser", post.getLoginUser());
            data.putParcelable("UserClass", user);

            Intent mIntent = new Intent(FeedHashtagActivity.this, PublicProfileActivity.class);
            mIntent.putExtras(data);
            startActivity(mIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }

    }

    @Override
    public void onSeeMoreClick(int position) {
        loadComment(position);
    }

    @Override
    public void onClickSubtitle(int position) {
        loadComment(position);
    }

    /**
     * Hashtag taps inside a post do nothing on this screen.
     */
    @Override
    public void onClickHashtag(int index, int position) {
        
    }

    @Override
    public void onClickNameUser(int position) {
        Bundle data = new Bundle();
        Post post = lstPost.get(position);

        if (post.getLoginUser().equals(user.getLogin())) {

            Intent mIntent = new Intent(FeedHashtagActivity.this, MyProfileActivity.class);
            mIntent.putExtra("UserClass", user);
            startActivity(mIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else {

            data.putString("loginPublicUser", post.getLoginUser());
            data.putParcelable("UserClass", user);

            Intent mIntent = new Intent(FeedHashtagActivity.this, PublicProfileActivity.class);
            mIntent.putExtras(data);
            startActivity(mIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }

    @Override
    public void onClickPostImage(int position) {
        // Opens a fullscreen dialog with a zoomable PhotoView and a close button. The image is
        // loaded from the post's image URL.
        final Dialog dialog = new Dialog(this, R.style.FullscreenDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_image_post);
        // requireNonNull throws if the dialog has no window, instead of failing later inside
        // findViewById.
        PhotoView mixImage = Objects.requireNonNull(dialog.getWindow()).findViewById(R.id.imagePost);
        ImageButton btnClose = dialog.getWindow().findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        Utils.GetImageURL(lstPost.get(position).getUrlImagePost(),mixImage,this);

        dialog.show();

    }

    @Override
    public void onFireImageClick(boolean isChecked, int position) {
        promotion(isChecked, position);
    }

    @Override
    public void onTextPromotionImageClick(SparkButton view, int position) {

        // The checked state is read before the button toggles. An unchecked button plays its
        // animation and promotes; a checked one un-promotes with no animation. For example,
        // unchecked gives promotion(true).
        if (!view.isChecked()) {
            view.playAnimation();
        }

        promotion(!view.isChecked(), position);

    }

    /**
     * Sends the change through a new local PostController, which shadows the mController field. It
     * then updates the post's count string and promoted flag at once, without waiting for the
     * server.
     */
    private void promotion(boolean Liked, int position){

        PostController mController = new PostController(FeedHashtagActivity.this, user);

        if (Liked) {

            mController.insertPromotion(lstPost.get(position).getCodigoPost(), user.getLogin());
            // The count is stored as a string, parsed and then stored back. For example, "4"
            // becomes "5" on promote, and "4" becomes "3" on removal. A non-numeric count makes
            // parseInt throw NumberFormatException.
            Integer total = Integer.parseInt(lstPost.get(position).getQtdPromotions()) + 1;

            // "1" marks the post as promoted by this user, and "0" below clears the mark.
            lstPost.get(position).setPromoted("1");
            lstPost.get(position).setQtdPromotions(String.valueOf(total));
            mAdapterPost.notifyDataSetChanged();

        } else {

            mController.deletePromotion(lstPost.get(position).getCodigoPost(), user.getLogin());
            Integer total = Integer.parseInt(lstPost.get(position).getQtdPromotions()) - 1;

            lstPost.get(position).setPromoted("0");
            lstPost.get(position).setQtdPromotions(String.valueOf(total));
            mAdapterPost.notifyDataSetChanged();

        }

    }

    /**
     * Shares a fixed text that does not depend on position, through the system chooser.
     */
    @Override
    public void onShareLinkImageClick(int position) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://www.socialapp.example/");
        startActivity(Intent.createChooser(sendIntent, "Compartilhe o link da publicação"));
    }

    /**
     * Opens comments like loadComment does, but without the "PostPosition" extra.
     */
    @Override
    public void onCommentImageClick(int position) {

        Bundle data = new Bundle();

        data.putParcelable("PostClass", lstPost.get(position));
        data.putParcelable("UserClass", user);

        Intent mIntent = new Intent(FeedHashtagActivity.this, CommentActivity.class);
        mIntent.putExtras(data);
        startActivity(mIntent);

    }

    @Override
    public void onCommentTvClick(int position) {
        loadComment(position);
    }

    @Override
    public void onPromotionsTvClick(int position) {

        Bundle data = new Bundle();

        data.putParcelable("PostClass", lstPost.get(position));
        data.putParcelable("UserClass", user);

        Intent mIntent = new Intent(FeedHashtagActivity.this, PromotionActivity.class);
        mIntent.putExtras(data);
        startActivity(mIntent);

    }

    /**
     * Passes the post, the user and its index in lstPost under "PostPosition" to CommentActivity.
     */
    private void loadComment(int position){

        Bundle data = new Bundle();

        data.putParcelable("PostClass", lstPost.get(position));
        data.putParcelable("UserClass", user);
        data.putInt("PostPosition", position);

        Intent mIntent = new Intent(FeedHashtagActivity.this, CommentActivity.class);
        mIntent.putExtras(data);
        startActivity(mIntent);

    }

    /**
     * Only re-enables the button the adapter passes in and does not touch lstPost.
     */
    @Override
    public void onFireImageClickEnd(SparkButton view, int position) {
        view.setEnabled(true);
    }

}
