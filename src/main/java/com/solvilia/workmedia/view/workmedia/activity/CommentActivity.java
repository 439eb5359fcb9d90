/*
 * Shows a single post above its comments and lets the user add a comment, promote or unpromote the
 * post, share, open the author's profile, search a hashtag or view the image full screen. The post
 * arrives either as a parcel under "PostClass", whose comments are requested at once, or as a code
 * under "cPost". In the second case CommentController.loadPost is requested, and the public
 * loadPost(Post) stores the returned post and then requests its comments. GetComment receives the
 * comment list and calls loadComment, which builds the comment adapter and the one-item post
 * adapter. Leaving by back or up returns the possibly updated post and its list position with
 * RESULT_OK.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.AlertAdapter;
import com.solvilia.workmedia.controller.adapter.workmedia.CommentRecyclerViewAdapter;
import com.solvilia.workmedia.controller.adapter.workmedia.PostRecyclerViewAdapterNew;
import com.solvilia.workmedia.controller.workmedia.CommentController;
import com.solvilia.workmedia.controller.workmedia.PostController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Comment;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.varunest.sparkbutton.SparkButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CommentActivity extends AppCompatActivity implements PostRecyclerViewAdapterNew.OnPostListener {

    /**
     * Comment list view; its layout manager is set in onCreate and its adapter is replaced on
     * every loadComment.
     */
    public RecyclerView recyclerViewComment;
    public CommentRecyclerViewAdapter mAdapterComment;
    /**
     * Adapter for the single post card; it is created only in loadPostView, and insertComment and
     * promotion refresh through it.
     */
    private PostRecyclerViewAdapterNew mAdapter;

    // Variables
    private CommentController commentController;
    private User user;
    private Post post;
    private ProgressBar pgrAtt;
    private List<Comment> lstComment;
    private List<String> mDataHashtag;
    /**
     * Position of this post in the caller's list, sent back unchanged in the result so the caller
     * can update that row.
     */
    private int postPosition;
    /**
     * Post code received under "cPost"; loadPost(Post) uses it again to request the comments.
     */
    private int cPost;

    private TextView tv;
    /**
     * True while this activity has asked for the soft keyboard, so back and up hide it before
     * finishing.
     */
    private boolean keyOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment_post);

        EditText comment = findViewById(R.id.comment_Comment);
        pgrAtt = findViewById(R.id.pgrAtt);
        comment.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        Bundle extras = getIntent().getExtras();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end fills the list from the bottom, so the newest entries sit next to
        // the input field.
        mLayoutManager.setStackFromEnd(true);
        recyclerViewComment = findViewById(R.id.comment_recycler_view);
        recyclerViewComment.setLayoutManager(mLayoutManager);

        listenerTextChanged();
        Utils.UiMobile.TranslucentOnBar(this);

        SwipeRefreshPost();
        // The user is read before either controller is built, because both constructors take it;
        // extras is assumed non-null.
        user = extras.getParcelable("UserClass");

        postPosition = extras.getInt("PostPosition");
        // A full post parcel wins over a code. If neither extra exists, no controller is created
        // and nothing is requested.
        if (extras.containsKey("PostClass")) {
            post = extras.getParcelable("PostClass");
            commentController = new CommentController(this, user, post);

            // The post code is stored as a string, so a non-numeric code throws
            // NumberFormatException here.
            commentController.loadComment(Integer.parseInt(post.getCodigoPost()));
        } else if (extras.containsKey("cPost")) {
            cPost = extras.getInt("cPost");
            commentController = new CommentController(this, user);
            commentController.loadPost(cPost);
        }

        // The progress bar stays visible until loadPostView runs, or until loadComment finds no
        // post.
        pgrAtt.setVisibility(View.VISIBLE);
        final Toolbar toolbar = findViewById(R.id.top_bar_comment);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before finishing, using the input field's window token.
        if (keyOpen) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(tv.getWindowToken(), 0);
            keyOpen = false;
        }

        // The returned post carries any local changes to its comment and promotion counts. finish
        // is called directly instead of the default back handling.
        Intent i = new Intent();
        i.putExtra("PostClass", post);
        i.putExtra("PostPosition", postPosition);
        setResult(Activity.RESULT_OK, i);
        finish();

    }

    /**
     * Pull-to-refresh reloads the comments of the current post through a fresh controller. The
     * spinner is always stopped after 1500 ms, whether or not the load has finished.
     */
    private void SwipeRefreshPost() {
        final SwipeRefreshLayout swipeRefreshPost = findViewById(R.id.SwipeRefreshPostComment);
        swipeRefreshPost.setColorSchemeResources(R.color.feedColorPurple);

        swipeRefreshPost.setOnRefreshListener(
                () -> {
                    new Handler().postDelayed(
                            () -> swipeRefreshPost.setRefreshing(false), 1500
                    );

                    // While the post is still unknown, such as when opened by code before loadPost
                    // arrives, a refresh only stops the spinner.
                    if (post == null) {
                        return;
                    }
                    CommentController commentController = new CommentController(this, user, post);
                    commentController.loadComment(Integer.parseInt(post.getCodigoPost()));
                }
        );
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The immersive sticky flag is applied again each time the window regains focus.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Replaces the stored comment list and rebuilds both adapters from it.
     */
    public void GetComment(ArrayList<Comment> lstComment) {
        this.lstComment = lstComment;

        loadComment();
    }

    public void insertComment(View view) {

        CommentController commentController = new CommentController(this, user, post);
        EditText comment = findViewById(R.id.comment_Comment);
        // The text is sent as typed; the send icon is only visible while the field is non-empty
        // (see onTextChanged).
        commentController.insertComment(comment.getText().toString());

        comment.setText(null);
        NestedScrollView nestedScrollComment = findViewById(R.id.nested_scroll_comment);
        // Clears the field, then scrolls the nested view back to its top.
        nestedScrollComment.smoothScrollTo(0, 0);

        closeKeyboard();

        // The comment count is kept as a string and raised locally by one, for example "4" becomes
        // "5"; the comment list itself is not reloaded here.
        String qtdComments = Integer.toString((Integer.parseInt(post.getQtdComments()) + 1));
        post.setQtdComments(qtdComments);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Wires the comment field: focus shows or hides the keyboard, a click forces it open, and text
     * changes toggle the send icon. All three keep keyOpen in step.
     */
    public void listenerTextChanged() {
        tv = findViewById(R.id.comment_Comment);
        ImageView iv = findViewById(R.id.send_comment);
        tv.setOnFocusChangeListener((v, hasFocus) -> {
            try {
                if (!hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(tv.getWindowToken(), 0);
                    keyOpen = false;
                } else {
                    InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(tv, InputMethodManager.SHOW_FORCED);
                    keyOpen = true;
                }
            } catch (Exception e) {
                // Any failure while toggling the keyboard is shown in a dialog in the error color
                // instead of being thrown.
                new AlertAdapter().showDialog(this, e.toString(), getResources().getColor(R.color.colorError));
            }
        });
        tv.setOnClickListener(v -> {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(tv, InputMethodManager.SHOW_FORCED);
            keyOpen = true;
        });
        tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A null or empty text hides the send icon with GONE, so it takes no space; any
                // other text shows it.
                if (charSequence != null && !charSequence.toString().equals("")) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Unlike the other keyboard paths, this one leaves keyOpen unchanged.
     */
    private void closeKeyboard() {
        // this will give us the view
        // which is currently focus
        // in this layout
        View view = this.getCurrentFocus();

        // if nothing is currently
        // focus then this will protect
        // the app from crash
        if (view != null) {
            // now assign the system
            // service to InputMethodManager
            InputMethodManager manager = (InputMethodManager)
                    this.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            manager
                    .hideSoftInputFromWindow(
                            view.getWindowToken(), 0);
        }
    }

    public void loadPostView() {

        // The post is wrapped in a one-element list, so every adapter position refers to the same
        // post.
        ArrayList<Post> lstPost = new ArrayList<>();
        lstPost.add(post);
        RecyclerView recyclerViewPost = findViewById(R.id.rv_comment_post);
        recyclerViewPost.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is built on every call and the activity registers itself as its click
        // listener; stable ids are set before attaching.
        mAdapter = new PostRecyclerViewAdapterNew(this, lstPost, this, user, false);
        mAdapter.setHasStableIds(true);
        recyclerViewPost.setAdapter(mAdapter);
        pgrAtt.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back, returning the same result, and adds a slide-out animation; the
        // call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            if (keyOpen) {
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(tv.getWindowToken(), 0);
                keyOpen = false;
            }

            Intent i = new Intent();
            i.putExtra("PostClass", post);
            i.putExtra("PostPosition", postPosition);
            setResult(Activity.RESULT_OK, i);
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadComment() {
        // Does nothing until a comment list has arrived through GetComment.
        if (lstComment != null) {
            try {
                mAdapterComment = new CommentRecyclerViewAdapter(this, lstComment, user, post);
                mAdapterComment.notifyDataSetChanged();
                recyclerViewComment.setAdapter(mAdapterComment);

                // The post card is built only when the post has a non-empty code. With no post at
                // all, only the progress bar is hidden.
                if (post != null) {
                    if (!post.getCodigoPost().isEmpty()) {
                        loadPostView();
                    }
                } else {
                    pgrAtt.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Failures while building the adapters are only logged under the tag "TAG".
                Log.d("TAG", String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * Promoting calls insertPromotion, marks the post "1" and raises the count string, for example
     * "7" becomes "8". Unpromoting calls deletePromotion, marks "0" and lowers the count. The
     * local fields change right after the controller call, and the card is refreshed from them.
     */
    private void promotion(boolean promotion, int position) {

        PostController postController = new PostController(this, user);

        if (promotion) {
            postController.insertPromotion(post.getCodigoPost(), user.getLogin());
            Integer qtdPromotions = Integer.parseInt(post.getQtdPromotions());
            qtdPromotions++;

            post.setPromoted("1");
            post.setQtdPromotions(String.valueOf(qtdPromotions));

            mAdapter.notifyDataSetChanged();

        } else {
            postController.deletePromotion(post.getCodigoPost(), user.getLogin());
            Integer qtdPromotions = Integer.parseInt(post.getQtdPromotions());
            qtdPromotions--;

            post.setPromoted("0");
            post.setQtdPromotions(String.valueOf(qtdPromotions));

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFireImageClick(boolean isPromoted, int position) {
        promotion(isPromoted, position);
    }

    @Override
    public void onTextPromotionImageClick(SparkButton sparkButton, int position) {
        // The animation plays only when the button is unchecked, that is, when the tap is about to
        // promote. A checked button passes false and removes the promotion.
        if (!sparkButton.isChecked()) {
            sparkButton.playAnimation();
        }
        promotion(!sparkButton.isChecked(), position);
    }

    @Override
    public void onShareLinkImageClick(int position) {
        // Shares a constant text through the system chooser; the text is the same for every post
        // and position.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://www.company.example/");
        startActivity(Intent.createChooser(shareIntent, "Compartilhe o link da publicação"));
    }

    @Override
    public void onFireImageClickEnd(SparkButton sparkButton, int position) {

        // Re-enables the button passed in.
        sparkButton.setEnabled(true);
    }

    @Override
    public void onCommentImageClick(int position) {
        loadComment(position);
    }

    @Override
    public void onUserPostImageClick(int position) {
        loadProfile(position);
    }

    @Override
    public void onClickHashtag(int position, int indexPosition) {
        loadHashtag(position, indexPosition);
    }

    @Override
    public void onCommentTvClick(int position) {
        loadComment(position);
    }

    @Override
    public void onClickSubtitle(int position) {
        loadComment(position);
    }

    @Override
    public void onClickNameUser(int position) {
        loadProfile(position);
    }

    /**
     * Opens the user's own profile when the post's author login equals the current user's login.
     * Otherwise it opens the public profile, keyed by the author's login under "loginPublicUser".
     */
    private void loadProfile(int position) {
        Bundle data = new Bundle();
        if (post.getLoginUser().equals(user.getLogin())) {

            Intent intent = new Intent(this, MyProfileActivity.class);
            intent.putExtra("UserClass", user);
            startActivity(intent);

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            data.putString("loginPublicUser", post.getLoginUser());
            data.putParcelable("UserClass", user);
            Intent intent = new Intent(this, PublicProfileActivity.class);
            intent.putExtras(data);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void loadComment(int position) {

    }

    @Override
    public void onPromotionsTvClick(int position) {

        Bundle data = new Bundle();
        data.putParcelable("PostClass", post);
        data.putParcelable("UserClass", user);
        Intent intent = new Intent(this, PromotionActivity.class);
        intent.putExtras(data);
        // The promotions screen is started for a result with request code 7, receiving the post
        // and the user.
        startActivityForResult(intent, 7);

    }

    @Override
    public void onSeeMoreClick(int position) {

    }

    private void loadHashtag(int position, int indexPosition) {

        // Hashtags are stored as one pipe-separated string; the pipe is escaped because split
        // takes a regex. With "a|b|c", indexPosition 1 picks "b", and an index past the end
        // throws.
        ArrayList<String> hashtags = new ArrayList<>(Arrays.asList(post.getHashtags().split("\\|")));
        String hashtag = hashtags.get(indexPosition);
        PostController pc = new PostController(this, user);

        // The chosen tag is handed to PostController.getHashtag.
        pc.getHashtag(hashtag);
    }

    @Override
    public void onClickPostImage(int position) {

        // Shows the post image in a full-screen dialog with no title. The image loads into a
        // PhotoView through Utils.GetImageURL, and the close button dismisses the dialog.
        final Dialog ImageView = new Dialog(this, R.style.FullscreenDialog);
        ImageView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView.setContentView(R.layout.dialog_layout_image_post);
        Window window = ImageView.getWindow();
        // Fails fast with NullPointerException if the dialog has no window, before any view
        // lookup.
        Objects.requireNonNull(window);
        PhotoView imagePost = window.findViewById(R.id.imagePost);

        ImageButton btnClose = ImageView.getWindow().findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> ImageView.dismiss());

        Utils.GetImageURL(post.getUrlImagePost(), imagePost, this);
        ImageView.show();
    }

    public void loadPost(Post post) {

        // A fetched post replaces the current one and its comments are requested by the code from
        // "cPost". A null post only shows an error toast.
        if (post != null) {
            this.post = post;
            commentController.loadComment(cPost);
        } else {
            Toast.makeText(CommentActivity.this, "Ocorreu um erro não foi possível carregar o post!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the given message as a short toast.
     */
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
