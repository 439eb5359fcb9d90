/*
 * Shows a scrolling feed of posts for the user passed in the arguments or the saved state, plus a
 * notification badge, a profile avatar and a full-screen image dialog. onActivityCreated asks a
 * PostController for a first page of 30 posts. LoadFeedPost and LoadFeedMorePost then read each
 * page from the fragment's arguments bundle under "PostClass" and "lastCode", and lstPost is the
 * one list they and every click callback index into. A scroll listener requests 25 more posts when
 * the end is reached, gated by the loading flag. A background worker polls post counters, and
 * carregaItens merges the answers. Local broadcasts update the badge and refresh the user on each
 * resume.
 */
package com.solvilia.workmedia.view.workmedia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.chrisbanes.photoview.PhotoView;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.AlertAdapter;
import com.solvilia.workmedia.controller.adapter.workmedia.PostRecyclerViewAdapterNew;
import com.solvilia.workmedia.controller.workmedia.Authentication;
import com.solvilia.workmedia.controller.workmedia.PostController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.neomobile.activity.DashboardNowTable;
import com.solvilia.workmedia.view.workmedia.activity.CommentActivity;
import com.solvilia.workmedia.view.workmedia.activity.MainActivity;
import com.solvilia.workmedia.view.workmedia.activity.MyProfileActivity;
import com.solvilia.workmedia.view.workmedia.activity.NotificationsWorkmediaActivity;
import com.solvilia.workmedia.view.workmedia.activity.PromotionActivity;
import com.solvilia.workmedia.view.workmedia.activity.PublicProfileActivity;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the per-row callbacks from PostRecyclerViewAdapterNew, each carrying an adapter
 * position that is used directly as an index into lstPost.
 */
public class FeedFragment extends Fragment implements PostRecyclerViewAdapterNew.OnPostListener {

    /**
     * Built only when LoadFeedPost gets a non-empty page, so LoadFeedMorePost, Promotion and the
     * image dialog need that to have happened before they notify it.
     */
    public PostRecyclerViewAdapterNew mAdapterPost;
    public LinearLayoutManager mLayoutManager;

    /**
     * Backs the adapter. LoadFeedPost replaces it with the bundle's list, LoadFeedMorePost appends
     * to it and carregaItens patches counters in place. The polling worker reads it only from
     * inside a main-thread post.
     */
    public ArrayList<Post> lstPost = new ArrayList<>();
    private User user;
    public PostController postController;

    private SwipeRefreshLayout swipeRefreshPost;
    private View view;
    /**
     * Paging cursor taken from the latest bundle and passed to loadMorePost as the point after
     * which to fetch.
     */
    private String lastCode;
    /**
     * True means another page may be requested. The scroll listener sets it to false before
     * asking, and LoadFeedMorePost sets it back to true, both on success and when offline.
     */
    private boolean loading = true;

    private RecyclerView recyclerViewPost;
    private ConstraintLayout lblErro;
    /**
     * Whether the top and bottom overlays of the image dialog are currently shown; tapping the
     * photo flips it.
     */
    private boolean stateView = true;
    /**
     * Scratch values for the end-of-list check in onScrolled; they are overwritten on every
     * downward scroll event.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private long mLastClickTime = 0;
    private TextView txtNumNotificacoes;
    private ProgressBar progressBar;
    private ImageButton btnConnections;
    /**
     * Request code checked in onActivityResult to clear the badge.
     */
    private static final int RETURN_NOTIFICATION = 19;
    private Authentication mAuthController;
    /**
     * Volatile because the worker loop compares itself to this field from its own thread while
     * LoadFeedPost reassigns it on the main thread.
     */
    private volatile Thread worker;
    private volatile boolean isThreadRunning = false;
    /**
     * Volatile because the worker thread reads it and main-thread code writes it. True means no
     * counter poll is outstanding.
     */
    private volatile boolean isRequestFinished = true;
    private ShimmerFrameLayout shimmerFrameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The false argument leaves attaching to the fragment machinery, which adds the returned
        // view to container itself.
        view = inflater.inflate(R.layout.fragment_feed, container, false);
        lblErro = view.findViewById(R.id.lblErro);
        btnConnections = view.findViewById(R.id.btnConnections);
        recyclerViewPost = view.findViewById(R.id.fragment_recycler);
        txtNumNotificacoes = view.findViewById(R.id.txtNumNotificacoes);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewPost.setLayoutManager(mLayoutManager);
        // Keeps up to 20 off-screen rows bound, so scrolling back over them does not rebind.
        recyclerViewPost.setItemViewCacheSize(20);
        recyclerViewPost.setDrawingCacheEnabled(true);
        recyclerViewPost.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerViewPost.setItemAnimator(null);

        // Must run before any LoadFeedPost call, since that method stops the swipeRefreshPost
        // spinner.
        SwipeRefreshPost();

        setHasOptionsMenu(true);

        ListenerProfile();

        recyclerViewScrollListener();

        // Paired with the unregister in onDestroyView, so the badge receiver lives exactly as long
        // as the view it writes to.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext()))
                .registerReceiver(GetCountNotification, new IntentFilter("GetCountNotification"));

        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);

        return view;

    }

    /**
     * Maps the notification count onto the badge. For example, 0 hides it and clears the text, 150
     * shows the ninenine string resource, and 7 shows "7". Any other non-zero value, negatives
     * included, is shown as its digits.
     */
    private void verificaQuant(int quant) {
        if (quant == 0) {
            txtNumNotificacoes.setText("");
            txtNumNotificacoes.setVisibility(View.GONE);
        } else if (quant > 99) {
            txtNumNotificacoes.setVisibility(View.VISIBLE);
            txtNumNotificacoes.setText(R.string.ninenine);
        } else {
            txtNumNotificacoes.setVisibility(View.VISIBLE);
            txtNumNotificacoes.setText(String.valueOf(quant));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a result for request 19 with RESULT_OK whose flagSucesso extra is true. In
        // that case the badge is cleared.
        if (requestCode == RETURN_NOTIFICATION) {
            if (resultCode == Activity.RESULT_OK) {
                boolean flagSucesso = data.getBooleanExtra("flagSucesso", false);
                if (flagSucesso) {
                    verificaQuant(0);
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    private void recyclerViewScrollListener() {

        // The connections button opens the notifications screen and hands it the current user.
        btnConnections.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), NotificationsWorkmediaActivity.class);
            intent.putExtra("UserClass", user);
            startActivity(intent);
            Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        RecyclerView.ItemAnimator animator = recyclerViewPost.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        recyclerViewPost.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolling can trigger paging.
                if (dy > 0) { //check for scroll down
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The end is reached when the first visible position plus the visible row
                        // count covers all items. For example, with 30 items, first visible
                        // position 25 and 5 rows on screen, 25 + 5 = 30 ≥ 30, so a page is
                        // requested. Clearing loading first stops the following scroll events from
                        // firing the same request again.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            LoadMorePost();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the bottom progress bar and, after 800 ms, asks a new PostController bound to this
     * fragment for 25 posts after lastCode. It also assigns progressBar, which the offline branch
     * of LoadFeedMorePost later hides.
     */
    private void LoadMorePost() {
        progressBar = view.findViewById(R.id.progress_Bar);
        progressBar.setVisibility(View.VISIBLE);

        // A Handler made without a Looper binds to the calling thread's looper, which here is the
        // main thread, so the request starts on the UI thread.
        new Handler().postDelayed(() -> new PostController(FeedFragment.this, getContext(), user).loadMorePost("25", lastCode), 800);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with startShimmer in onResume, so the placeholder animation runs only while the
        // fragment is visible.
        shimmerFrameLayout.stopShimmer();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the worker loop end at its next condition check, at most one 10-second sleep later.
        isThreadRunning = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).unregisterReceiver(GetCountNotification);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Makes the root layout non-clickable each time the fragment is shown.
        CoordinatorLayout coordinatorLayout = view.findViewById(R.id.feed_main);
        coordinatorLayout.setClickable(false);

        shimmerFrameLayout.startShimmer();


        // Re-authenticates with the stored credentials on every resume. The answer arrives in
        // getUpdateUser, which replaces user. Needs user to be non-null, which onActivityCreated
        // ensures before the first resume.
        mAuthController = new Authentication(getContext(), getUpdateUser);
        mAuthController.UpdateUser(user.getLogin(), user.getPassword(), user.getIdContrato(), user.getIdDevice());
    }

    /**
     * The avatar in the toolbar opens the user's own profile screen.
     */
    private void ListenerProfile() {
        CircleImageView profileImage = view.findViewById(R.id.feed_profile_image);
        profileImage.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), MyProfileActivity.class);
            intent.putExtra("UserClass", user);
            startActivity(intent);
            Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state wins over arguments, so after a process restart the user comes from
        // onSaveInstanceState. On first creation the arguments must hold "UserClass", or
        // getArguments() is null and this throws.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable("UserClass");
            LoadFeedProfile(user);
        } else {
            user = getArguments().getParcelable("UserClass");
            LoadFeedProfile(user);
        }

        // Stored in the field so that the polling worker and the dialog's promote text reuse this
        // instance. "0" asks for the first page.
        postController = new PostController(FeedFragment.this, getContext(), user);
        postController.loadPost("30", "0");

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing drops everything super wrote into outState, including the fragment's view
        // state, so only "UserClass" is restored.
        outState.clear();
        outState.putParcelable("UserClass", user);
    }

    private void LoadFeedProfile(User user) {

        // A null user leaves the avatar untouched.
        if (user != null) {
            ImageView imagePost = view.findViewById(R.id.feed_profile_image);
            Utils.GetImageURL(user.getUrlImageProfile(), imagePost, getContext(), user.getAliasName());
        }

    }

    /**
     * Public entry point that renders a first page from the arguments bundle. It either shows the
     * list and starts counter polling, or shows the error label when the page is empty.
     */
    public void LoadFeedPost() {
        Bundle extras = getArguments();
        if (extras != null) {
            try {
                lastCode = extras.getString("lastCode");
                // The adapter below is bound to this new list instance, so later additions must go
                // to lstPost rather than to an older list. A missing list makes size() throw, and
                // the catch below only logs it.
                lstPost = extras.getParcelableArrayList("PostClass");

                if (lstPost.size() != 0) {
                    lblErro.setVisibility(View.GONE);

                    // A fresh adapter is made on every reload. setHasStableIds is called before
                    // setAdapter because RecyclerView.Adapter rejects that change once it has
                    // observers.
                    mAdapterPost = new PostRecyclerViewAdapterNew(getContext(), lstPost, this, user, true);
                    mAdapterPost.setHasStableIds(true);
                    mAdapterPost.notifyDataSetChanged();


                    // The shimmer placeholder stays up for 2 seconds before the real list replaces
                    // it and the pull-to-refresh spinner stops.
                    new Handler().postDelayed(() -> {

                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);

                        // The placeholder layout is removed from its parent for good, so on later
                        // reloads findViewById returns null and the removal is skipped.
                        LinearLayout shimmerLayout = view.findViewById(R.id.linearLayoutShimmer);
                        if (shimmerLayout != null) {
                            ((ViewManager) shimmerLayout.getParent()).removeView(shimmerLayout);
                        }

                        recyclerViewPost.setItemAnimator(null);
                        recyclerViewPost.setVisibility(View.VISIBLE);
                        recyclerViewPost.setAdapter(mAdapterPost);

                        swipeRefreshPost.setRefreshing(false);

                    }, 2000);



                    // Poll the post counters every 10 seconds while the feed is shown
                    isThreadRunning = true;

                    // Polls every 10 seconds. It only sends a request while MainActivity.isFeed is
                    // set and the previous poll has finished. It passes the code of the last post
                    // in the list, and carregaItens sets isRequestFinished back to true. A reload
                    // starts a new worker, and the older one stops.
                    worker = new Thread(() -> {

                        // Checked before every poll and after every sleep, so a stopped or
                        // replaced worker runs no further request.
                        while (isThreadRunning && worker == Thread.currentThread()) {
                            if (MainActivity.isFeed && isRequestFinished) {
                                // Hops to the main thread so that lstPost and postController are
                                // only touched there. isRequestFinished is checked again inside
                                // because another queued post may already have started a request.
                                recyclerViewPost.post(() -> {
                                    if (isRequestFinished && lstPost.size() > 0) {

                                        // Sends the code of the last loaded post. For example,
                                        // with 30 posts it is the code of the item at index 29.
                                        postController.loadInfosPost(lstPost.get(lstPost.size() - 1).getCodigoPost());
                                        isRequestFinished = false;
                                    }
                                });
                            }

                            try {
                                // An interrupt is only logged, and the loop goes on to its next
                                // check.
                                Thread.sleep(10000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    worker.start(); // Start the operation
                } else {
                    // Empty page: shows the error label, hides both the shimmer and the list, and
                    // stops the spinner. No worker is started.
                    lblErro.setVisibility(View.VISIBLE);

                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);

                    recyclerViewPost.setVisibility(View.GONE);
                    swipeRefreshPost.setRefreshing(false);
                }

            } catch (Exception e) {
                // Any failure, such as a null list or a missing view, ends the method here with
                // only a debug log.
                Log.d("TAG", String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * Appends the next page from the arguments bundle, but only when Utils.checkConnection reports
     * a connection. Without one, it shows an alert and reopens paging without changing the list.
     */
    public void LoadFeedMorePost() {

        Bundle extras = getArguments();

        if (Utils.checkConnection(Objects.requireNonNull(getContext()))) {
            if (extras != null) {
                try {
                    // The copy keeps the list's width and height and sets a 110-pixel bottom
                    // margin, since setMargins takes pixels.
                    ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(recyclerViewPost.getLayoutParams());
                    mlp.setMargins(0, 0, 0, 110);
                    recyclerViewPost.setLayoutParams(mlp);

                    lastCode = extras.getString("lastCode");
                    ArrayList<Post> morePostList = extras.getParcelableArrayList("PostClass");
                    // Appends to the list the adapter already holds, then redraws all rows. A null
                    // page list throws here and is only logged.
                    lstPost.addAll(morePostList);
                    mAdapterPost.notifyDataSetChanged();

                    ((ProgressBar) view.findViewById(R.id.progress_Bar)).setVisibility(View.GONE);

                    // Reopens the scroll trigger so the next end-of-list scroll can ask for
                    // another page.
                    loading = true;

                } catch (Exception e) {
                    Log.d("TAG", String.valueOf(e.getMessage()));
                }
            }
        } else {
            // progressBar is only assigned in LoadMorePost, so this branch relies on that having
            // run first.
            new AlertAdapter().showDialog(getActivity(), "Você está sem conexão de internet!", R.color.colorError);
            progressBar.setVisibility(View.GONE);

            loading = true;

        }

    }

    /**
     * Pull-to-refresh reloads the first 30 posts through a new PostController. The spinner is
     * stopped by LoadFeedPost after the delay or, when offline, right here.
     */
    private void SwipeRefreshPost() {

        swipeRefreshPost = view.findViewById(R.id.SwipeRefreshPost);
        swipeRefreshPost.setColorSchemeResources(R.color.feedColorPurple);
        swipeRefreshPost.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utils.checkConnection(Objects.requireNonNull(getContext()))) {
                    new PostController(FeedFragment.this, getContext(), user).loadPost("30", "0");
                } else {
                    new AlertAdapter().showDialog(getActivity(), "Você está sem conexão de internet!", R.color.colorError);
                    // Resets the paging gate so scrolling can request pages again after a failed
                    // refresh.
                    loading = true;
                    swipeRefreshPost.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

    }

    /**
     * The adapter passes the new promote state directly.
     */
    @Override
    public void onFireImageClick(boolean state, int position) {
        Promotion(state, position);
    }

    @Override
    public void onTextPromotionImageClick(SparkButton button, int position) {
        // isChecked is read before any change. An unchecked button animates and leads to an
        // insert, and a checked one leads to a delete.
        if (!button.isChecked()) {
            button.playAnimation();
        }

        Promotion(!button.isChecked(), position);
    }

    /**
     * Updates the row locally right after sending the request, without waiting for a reply. Counts
     * are strings: for example, "4" becomes "5" with promoted "1" on insert, and "3" on delete. A
     * non-numeric count throws NumberFormatException. notifyItemChanged rebinds just that one row.
     */
    private void Promotion(boolean state, int position) {
        PostController postController = new PostController(FeedFragment.this, getContext(), user);

        if (state) {
            postController.insertPromotion(lstPost.get(position).getCodigoPost(), user.getLogin());

            Integer qtdPromotions = Integer.parseInt(lstPost.get(position).getQtdPromotions());
            qtdPromotions = qtdPromotions + 1;
            lstPost.get(position).setPromoted("1");
            lstPost.get(position).setQtdPromotions(String.valueOf(qtdPromotions));
            mAdapterPost.notifyItemChanged(position);
        } else {
            postController.deletePromotion(lstPost.get(position).getCodigoPost(), user.getLogin());


            Integer qtdPromotions = Integer.parseInt(lstPost.get(position).getQtdPromotions());
            qtdPromotions = qtdPromotions - 1;
            lstPost.get(position).setPromoted("0");
            lstPost.get(position).setQtdPromotions(String.valueOf(qtdPromotions));
            mAdapterPost.notifyItemChanged(position);
        }
    }

    @Override
    public void onShareLinkImageClick(int position) {
        // Opens the system chooser with a fixed plain-text link.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "https://www.socialapp.example/");
        startActivity(Intent.createChooser(share, "Compartilhe o link da publicação"));
    }

    @Override
    public void onFireImageClickEnd(SparkButton sparkButton, int position) {
        // Re-enables the row's button once its animation has ended.
        sparkButton.setEnabled(true);
    }

    @Override
    public void onCommentImageClick(int position) {
        LoadComment(position);
    }

    @Override
    public void onUserPostImageClick(int position) {
        LoadProfile(position);
    }

    @Override
    public void onClickHashtag(int positionPost, int positionHashtag) {
        LoadHashtag(positionPost, positionHashtag);
    }


    @Override
    public void onCommentTvClick(int position) {
        LoadComment(position);
    }

    @Override
    public void onClickSubtitle(int position) {
        LoadComment(position);
    }

    @Override
    public void onClickNameUser(int position) {
        LoadProfile(position);
    }

    /**
     * The post author's login decides the target screen: the user's own posts open
     * MyProfileActivity, and anyone else's open PublicProfileActivity with that login. A null
     * author login throws on equals.
     */
    private void LoadProfile(int position) {
        Bundle mBundle = new Bundle();

        Post post = lstPost.get(position);
        if (post.getLoginUser().equals(user.getLogin())) {
            Intent intent = new Intent(getContext(), MyProfileActivity.class);
            intent.putExtra("UserClass", user);
            startActivity(intent);
            Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            mBundle.putString("loginPublicUser", post.getLoginUser());
            mBundle.putParcelable("UserClass", user);
            Intent intent = new Intent(getContext(), PublicProfileActivity.class);
            intent.putExtras(mBundle);
            startActivity(intent);
            Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }

    /**
     * Delegates to the host activity, which must be a MainActivity or the cast throws
     * ClassCastException.
     */
    private void LoadComment(int position) {
        Post post = lstPost.get(position);
        ((MainActivity) Objects.requireNonNull(getActivity())).onCommentClick(post, position);
    }

    @Override
    public void onPromotionsTvClick(int position) {
        openPromotionScreen(position);
    }

    /**
     * Opens the promotions screen for one post with request code 7, passing the post and the user.
     */
    private void openPromotionScreen(int position) {
        Bundle bundle = new Bundle();

        bundle.putParcelable("PostClass", lstPost.get(position));
        bundle.putParcelable("UserClass", user);

        Intent intent = new Intent(getContext(), PromotionActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 7);
    }

    @Override
    public void onSeeMoreClick(int position) {
        LoadComment(position);
    }

    @Override
    public void onClickPostImage(int position) {
        openDialogImage(position);
    }

    /**
     * Shows the post's image full-screen with its author, counters and promote and comment
     * actions. Every promote toggle here updates the same lstPost entry and the dialog's own
     * views, then redraws the whole feed behind it.
     */
    private void openDialogImage(int position) {

        final Dialog dialog = new Dialog(Objects.requireNonNull(getContext()), R.style.FullscreenDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_image_post);
        Objects.requireNonNull(dialog.getWindow().getAttributes()).windowAnimations = R.style.DialogAnimation;
        // Reset on every open because the overlays start fully visible in a new dialog.
        stateView = true;

        PhotoView photoView = Objects.requireNonNull(dialog.getWindow()).
                findViewById(R.id.imagePost);

        ConstraintLayout boxBottom = dialog.getWindow().findViewById(R.id.boxBottom);
        ConstraintLayout boxTop = dialog.getWindow().findViewById(R.id.boxTop);
        ImageButton btnClose = dialog.getWindow().findViewById(R.id.btnClose);

        CircleImageView userPostImage = dialog.getWindow().findViewById(R.id.userPostImage);
        TextView nameUserPost = dialog.getWindow().findViewById(R.id.nameUserPost);
        TextView jobPositionPost = dialog.getWindow().findViewById(R.id.jobPositionPost);
        AppCompatImageView btnSendData = dialog.getWindow().findViewById(R.id.ic_message_balloon);
        TextView tvPromotion = dialog.getWindow().findViewById(R.id.tvPromotion);
        TextView tvComments = dialog.getWindow().findViewById(R.id.tvComments);
        TextView txtPromover = dialog.getWindow().findViewById(R.id.txtPromover);
        TextView txtComentar = dialog.getWindow().findViewById(R.id.txtComentar);

        SparkButton sparkButton = dialog.getWindow().findViewById(R.id.ic_fire_box);

        nameUserPost.setText(lstPost.get(position).getNameUser());
        jobPositionPost.setText(lstPost.get(position).getJobRole());

        // A promoted value of "1" marks the post as already promoted by this user, which checks
        // the button and colours the label.
        if (lstPost.get(position).getPromoted().equals("1")) {
            sparkButton.setChecked(true);
            txtPromover.setTextColor(Objects.requireNonNull(getContext()).getResources().getColor(R.color.ic_fire_selected));
        } else {
            sparkButton.setChecked(false);
            txtPromover.setTextColor(Objects.requireNonNull(getContext()).getResources().getColor(R.color.white_geral));
        }

        tvPromotion.setText(lstPost.get(position).getQtdPromotions());
        Utils.PromotionCommentText(tvComments, lstPost.get(position).getQtdComments(), "1");

        photoView.setOnClickListener(v -> {
            // Only alpha is animated over 200 ms, so hidden overlays stay in the layout and still
            // receive taps.
            if (stateView) {
                boxTop.animate()
                        .alpha(0)
                        .setDuration(200);
                boxBottom.animate()
                        .alpha(0)
                        .setDuration(200);

                stateView = false;
            } else {
                boxTop.animate()
                        .alpha(1)
                        .setDuration(200);
                boxBottom.animate()
                        .alpha(1)
                        .setDuration(200);

                stateView = true;
            }
        });

        photoView.setOnLongClickListener(v -> {

            // Authors get my_post_menu and everyone else gets post_menu; the menu handlers act on
            // whichever item ids it contains.
            PopupMenu popup = new PopupMenu(view.getContext(), photoView, Gravity.CENTER);
            MenuInflater inflater = popup.getMenuInflater();

            if (lstPost.get(position).getLoginUser().equals(user.getLogin())) {
                inflater.inflate(R.menu.my_post_menu, popup.getMenu());
            } else {
                inflater.inflate(R.menu.post_menu, popup.getMenu());
            }
            popup.setOnMenuItemClickListener(item -> {
                // Sends the report through a PostController built without the fragment and
                // confirms it with a long toast.
                if (item.getItemId() == R.id.reportPubMenu) {
                    new PostController(getContext(), user).reportPub(lstPost.get(position).getCodigoPost());

                    Toast.makeText(getContext(), "Publicação reportada com sucesso, os administradores irão avaliar o conteúdo.", Toast.LENGTH_LONG).show();
                }

                if (item.getItemId() == R.id.deletePost) {
                    // Deletion first asks for confirmation, and only "Sim" deletes.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
                    builder1.setMessage("Você tem certeza que deseja excluir esta publicação?");
                    builder1.setCancelable(true);

                    builder1.setPositiveButton("Sim", (dialog1, id) -> {
                        // Sends the delete, then drops the row locally. notifyItemRangeChanged
                        // rebinds the remaining rows because their click callbacks carry positions
                        // that have now shifted.
                        new PostController(getContext(), user).deletePub(lstPost.get(position).getCodigoPost());

                        lstPost.remove(position);
                        mAdapterPost.notifyItemRemoved(position);
                        mAdapterPost.notifyItemRangeChanged(0, lstPost.size());
                        dialog.dismiss();

                        // getContext() is the host activity. CommentActivity finishes with the
                        // removed position as its result, and DashboardNowTable is told through
                        // the "returnFeedHashtag" broadcast. Any other host, MainActivity
                        // included, gets only the toast.
                        if (getContext() instanceof CommentActivity) {
                            CommentActivity commentActivity = (CommentActivity) getContext();

                            Intent intent = new Intent();
                            intent.putExtra("PostPosition", position);
                            intent.putExtra("remove", true);

                            commentActivity.setResult(Activity.RESULT_OK, intent);
                            commentActivity.finish();
                        } else if (getContext() instanceof DashboardNowTable) {
                            Intent intent = new Intent("returnFeedHashtag");
                            intent.putExtra("PostPosition", position);
                            intent.putExtra("remove", true);

                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        }

                        Toast.makeText(getContext(), "Publicação excluída com sucesso, favor atualizar o feed!", Toast.LENGTH_LONG).show();

                    }).setNegativeButton("Não", (dialog12, id) -> {
                    });

                    AlertDialog alert = builder1.create();
                    alert.show();
                }

                return false;
            });
            popup.show();

            // Returning false leaves the long press unconsumed, so View also runs the photo's
            // click listener when the finger lifts.
            return false;
        });

        // The post image loads only when its URL is neither null nor empty. Otherwise the
        // PhotoView stays blank.
        if (lstPost.get(position).getUrlImagePost() != null && !lstPost.get(position).getUrlImagePost().equals("")) {
            Utils.GetImageURLFitAndCenterInside(lstPost.get(position).getUrlImagePost(), photoView, getContext());
        }

        Utils.GetImageURL(lstPost.get(position).getUrlImageUser(), userPostImage, getContext(), lstPost.get(position).getNameUser());

        userPostImage.setOnClickListener(v -> LoadProfile(position));
        nameUserPost.setOnClickListener(v -> LoadProfile(position));
        jobPositionPost.setOnClickListener(v -> LoadProfile(position));
        btnSendData.setOnClickListener(v -> LoadComment(position));
        tvPromotion.setOnClickListener(v -> openPromotionScreen(position));
        tvComments.setOnClickListener(v -> LoadComment(position));
        // Toggles the promotion like the spark button does, but through the postController field
        // created in onActivityCreated. For example, count "4" becomes "5", and the dialog text
        // and colour follow.
        txtPromover.setOnClickListener(v -> {
            if (!sparkButton.isChecked()) {
                sparkButton.playAnimation();

                postController.insertPromotion(lstPost.get(position).getCodigoPost(), this.user.getLogin());

                Integer qtdPromotions = Integer.parseInt(lstPost.get(position).getQtdPromotions());
                qtdPromotions = qtdPromotions + 1;
                lstPost.get(position).setPromoted("1");
                lstPost.get(position).setQtdPromotions(String.valueOf(qtdPromotions));
                tvPromotion.setText(String.valueOf(qtdPromotions));
                txtPromover.setTextColor(getResources().getColor(R.color.ic_fire_selected));
                sparkButton.setChecked(true);
                mAdapterPost.notifyDataSetChanged();
            } else {
                postController.deletePromotion(lstPost.get(position).getCodigoPost(), this.user.getLogin());

                Integer qtdPromotions = Integer.parseInt(lstPost.get(position).getQtdPromotions());
                qtdPromotions = qtdPromotions - 1;
                lstPost.get(position).setPromoted("0");
                lstPost.get(position).setQtdPromotions(String.valueOf(qtdPromotions));
                sparkButton.setChecked(false);
                tvPromotion.setText(String.valueOf(qtdPromotions));
                txtPromover.setTextColor(getResources().getColor(R.color.white_geral));

                mAdapterPost.notifyDataSetChanged();
            }
        });
        txtComentar.setOnClickListener(v -> LoadComment(position));
        // onEvent receives the button's new state. The start and end callbacks disable the button
        // for the duration of the animation, so repeated taps cannot send overlapping insert and
        // delete requests.
        sparkButton.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView btn, boolean state) {

                if (state) {
                    postController.insertPromotion(lstPost.get(position).getCodigoPost(), user.getLogin());


                    Integer qtdPromotions = Integer.parseInt(lstPost.get(position).getQtdPromotions());
                    qtdPromotions = qtdPromotions + 1;
                    lstPost.get(position).setPromoted("1");
                    lstPost.get(position).setQtdPromotions(String.valueOf(qtdPromotions));
                    sparkButton.setChecked(true);
                    tvPromotion.setText(String.valueOf(qtdPromotions));
                    txtPromover.setTextColor(getResources().getColor(R.color.ic_fire_selected));
                    mAdapterPost.notifyDataSetChanged();
                } else {
                    postController.deletePromotion(lstPost.get(position).getCodigoPost(), user.getLogin());


                    // The same string-to-number round trip as in Promotion. For example, "5"
                    // becomes "4" and promoted becomes "0".
                    Integer qtdPromotions = Integer.parseInt(lstPost.get(position).getQtdPromotions());
                    qtdPromotions = qtdPromotions - 1;
                    lstPost.get(position).setPromoted("0");
                    lstPost.get(position).setQtdPromotions(String.valueOf(qtdPromotions));
                    sparkButton.setChecked(false);
                    tvPromotion.setText(String.valueOf(qtdPromotions));
                    txtPromover.setTextColor(getResources().getColor(R.color.white_geral));
                    mAdapterPost.notifyDataSetChanged();
                }
            }

            @Override
            public void onEventAnimationEnd(ImageView btn, boolean state) {
                btn.setEnabled(true);
                sparkButton.setEnabled(true);
            }

            @Override
            public void onEventAnimationStart(ImageView btn, boolean state) {
                btn.setEnabled(false);
                sparkButton.setEnabled(false);
            }
        });

        btnClose.setOnClickListener(v ->
                dialog.dismiss()
        );

        dialog.show();

    }

    /**
     * Hashtags are stored as one pipe-separated string. The pipe is escaped because an unescaped |
     * in a regex is alternation and would split between every character. For example, "a|b|c" with
     * positionHashtag 1 looks up "b", and an index past the end throws.
     */
    private void LoadHashtag(int position, int positionHashtag) {

        //Regex para dividir o array pelo |
        List<String> hashtagsArray = Arrays.asList(lstPost.get(position).getHashtags().split("\\|"));

        PostController postController = new PostController(getContext(), user);
        postController.getHashtag(hashtagsArray.get(positionHashtag));

    }

    /**
     * Updates the badge from the "QuantNotification" string extra. An intent without extras throws
     * on getExtras(), and a non-numeric value throws NumberFormatException.
     */
    private final BroadcastReceiver GetCountNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().containsKey("QuantNotification")) {
                String QuantNotification = intent.getStringExtra("QuantNotification");
                verificaQuant(Integer.parseInt(QuantNotification));
            }
        }
    };

    /**
     * Merges polled counters into lstPost by matching post codes, checking every update against
     * every loaded post. For example, 3 updates against 30 posts make 90 comparisons. Each match
     * schedules its own full redraw 500 ms later.
     */
    public void carregaItens(ArrayList<Post> lstPostUpdate) {

        if (lstPostUpdate.size() > 0) {
            for (int i = 0; i < lstPostUpdate.size(); i++) {
                for (int j = 0; j < lstPost.size(); j++) {
                    if (lstPostUpdate.get(i).getCodigoPost().equals(lstPost.get(j).getCodigoPost())) {

                        lstPost.get(j).setQtdComments(lstPostUpdate.get(i).getQtdComments());
                        lstPost.get(j).setQtdPromotions(lstPostUpdate.get(i).getQtdPromotions());

                        new Handler().postDelayed(() -> mAdapterPost.notifyDataSetChanged(), 500);

                    }
                }
            }
        }

        // Reached even with an empty update list, which is what lets the worker send its next
        // poll.
        isRequestFinished = true;

    }

    /**
     * Handles the reply to the UpdateUser call made in onResume. Only a first JSON object whose
     * "resultado" equals "1" replaces user, and the avatar reloads only when the profile image URL
     * changed.
     */
    private final BroadcastReceiver getUpdateUser = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if (intent.getStringExtra("result") != null) {

                    JSONArray vetorresultado = Utils.retornaDataSet(intent.getStringExtra("result"));
                    JSONObject jsonObject = vetorresultado.getJSONObject(0);

                    if (Objects.requireNonNull(jsonObject.getString("resultado")).equals("1")) {

                        mAuthController.InstanceUser(vetorresultado);

                        //Verifica se a imagem utlizada no momento é diferente da imagem do banco
                        if (!user.getUrlImageProfile().equals(mAuthController.user.getUrlImageProfile())) {
                           LoadFeedProfile(mAuthController.user);
                        }
                        user = mAuthController.user;

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unregisters itself after every delivery, whether it succeeded, failed or threw, so
            // one registration handles exactly one reply.
            LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).unregisterReceiver(getUpdateUser);
        }
    };
}
