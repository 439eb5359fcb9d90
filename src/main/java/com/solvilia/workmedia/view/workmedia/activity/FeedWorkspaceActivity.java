/*
 * Shows the feed of one workspace for the signed-in user, taking both from the "UserClass" and
 * "WorkspaceClass" parcelable extras and handing them to FeedWorkspaceController. onCreate builds
 * the controller, and onCreateOptionsMenu asks it to verify permission once the toolbar menu
 * exists. VerificaPermissao and loadPost are public entry points: the first hides the post item
 * when told to, fills the header and requests posts; the second turns a post list into the
 * adapter. Every post-row callback indexes lstPost by adapter position, so it depends on loadPost
 * having stored that list.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.workmedia.PostRecyclerViewAdapterNew;
import com.solvilia.workmedia.controller.workmedia.FeedWorkspaceController;
import com.solvilia.workmedia.controller.workmedia.MyWorkspaceController;
import com.solvilia.workmedia.controller.workmedia.PostController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.Workspace;
import com.varunest.sparkbutton.SparkButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Receives the adapter's row events through OnPostListener; each callback's position is an index
 * into lstPost.
 */
public class FeedWorkspaceActivity extends AppCompatActivity implements PostRecyclerViewAdapterNew.OnPostListener {

    /**
     * The toolbar whose inflated menu VerificaPermissao edits.
     */
    private Toolbar top_bar;
    /**
     * Error label shown in place of the list when there are no posts or the adapter cannot be
     * built.
     */
    private ConstraintLayout lblErro;

    /**
     * User and workspace come from the launching intent and are forwarded unchanged to every
     * screen opened from here.
     */
    private User user;
    private Workspace mWorkspace;

    private FeedWorkspaceController mController;
    /**
     * The same list object is given to the adapter, so promotion edits its entries in place and
     * then notifies the adapter.
     */
    private List<Post> lstPost;
    private PostRecyclerViewAdapterNew mAdapterPost;

    private RecyclerView recyclerViewPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_workspace);
        Utils.UiMobile.TranslucentOnBar(this);

        recyclerViewPost = findViewById(R.id.rv_feed_workspace);
        lblErro = findViewById(R.id.lblErro);

        recyclerViewPost.setLayoutManager(new LinearLayoutManager(this));

        // requireNonNull makes a launch without extras fail here with a NullPointerException
        // rather than later.
        user = Objects.requireNonNull(getIntent().getExtras()).getParcelable("UserClass");
        mWorkspace = Objects.requireNonNull(getIntent().getExtras()).getParcelable("WorkspaceClass");

        mController = new FeedWorkspaceController(this, user, mWorkspace);
        // The workspace header and the post list are loaded only from VerificaPermissao, asked
        // once the menu it hides an item of exists (onCreateOptionsMenu).

        top_bar = findViewById(R.id.top_bar);
        // setSupportActionBar must come first, or getSupportActionBar on the next line returns no
        // bar.
        setSupportActionBar(top_bar);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The up arrow is handled as android.R.id.home in onOptionsItemSelected.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Inflating first puts postWorkspaceMenu into the menu before the permission check can
        // hide it.
        menuInflater.inflate(R.menu.menu_workspace, menu);
        mController.verificaPermissao();
        return super.onCreateOptionsMenu(menu);
    }

    private void loadWorkspace(){
        TextView title = findViewById(R.id.title);
        CircleImageView imageWorkspace = findViewById(R.id.imageWorkspaceFeed);

        title.setText(mWorkspace.getNameWorkspace());
        // putExtras(getIntent()) copies every extra of this screen, so MemberActivity gets the
        // same user and workspace.
        title.setOnClickListener(view -> startActivity(new Intent(this, MemberActivity.class).putExtras(getIntent())));

        Utils.GetImageURL(mWorkspace.getUrlImage(), imageWorkspace, this);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Passing 0 as the enter animation leaves the previous screen still while this one
                // slides out to the right.
                overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
            case R.id.postWorkspaceMenu:
                Intent i = new Intent(this, SendPostActivity.class);
                i.putExtra("UserClass", user);
                i.putExtra("WorkspaceClass", mWorkspace);
                // Finishing before the start removes the feed from the back stack, so leaving
                // SendPostActivity does not return here.
                finish();
                startActivity(i);
                break;
            case R.id.followWorkspaceMenu:
                OpenDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirmation before unfollowing: "Sim" unfollows through a new MyWorkspaceController and
     * closes the feed, "Não" only closes the dialog, and being cancelable lets back or an outside
     * tap dismiss it too.
     */
    private void OpenDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        // Html.fromHtml renders the workspace name in bold inside the message.
        builder.setMessage(Html.fromHtml("Você tem certeza que deseja deixar de seguir a workspace <b>" + mWorkspace.getNameWorkspace() + "</b>?"));
        builder.setCancelable(true);

        builder.setPositiveButton("Sim", (dialog, which) -> {
            MyWorkspaceController myWorkspaceController = new MyWorkspaceController(this, user);
            myWorkspaceController.unfollowWorkspace(mWorkspace.getIdWorkspace());
            finish();
        });
        builder.setNegativeButton("Não", (dialog, which) -> {});

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Replaces lstPost and builds a new adapter on every call. An empty list shows lblErro. An
     * exception while building the adapter also shows lblErro and logs the message. A null list
     * throws at size(), outside the try.
     */
    public void loadPost(ArrayList<Post> lista){
        lstPost = lista;

        if (lstPost.size() != 0){
            try {
                mAdapterPost = new PostRecyclerViewAdapterNew(this, lstPost, this, user, true);
                mAdapterPost.notifyDataSetChanged();
                recyclerViewPost.setAdapter(mAdapterPost);
                lblErro.setVisibility(View.GONE);
                recyclerViewPost.setVisibility(View.VISIBLE);
            } catch (Exception ex){
                lblErro.setVisibility(View.VISIBLE);
                recyclerViewPost.setVisibility(View.GONE);
                Log.d("TAG", String.valueOf(ex.getMessage()));
            }
        } else {
            lblErro.setVisibility(View.VISIBLE);
            recyclerViewPost.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the count stored as a string: with check true a promotion is inserted, "4" becomes
     * "5" and promoted becomes "1". With false it is deleted, "4" becomes "3" and promoted becomes
     * "0". The local change follows the controller call directly, and a non-numeric count makes
     * parseInt throw NumberFormatException.
     */
    private void promotion(boolean check, int position){
        PostController postController = new PostController(this, user);
        if (check){
            postController.insertPromotion(lstPost.get(position).getCodigoPost(), user.getLogin());
            Integer qtdPromotion = Integer.parseInt(lstPost.get(position).getQtdPromotions()) + 1;
            lstPost.get(position).setPromoted("1");
            lstPost.get(position).setQtdPromotions(String.valueOf(qtdPromotion));
            mAdapterPost.notifyDataSetChanged();
        } else {
            postController.deletePromotion(lstPost.get(position).getCodigoPost(), user.getLogin());
            Integer qtdPromotion = Integer.parseInt(lstPost.get(position).getQtdPromotions()) - 1;
            lstPost.get(position).setPromoted("0");
            lstPost.get(position).setQtdPromotions(String.valueOf(qtdPromotion));
            mAdapterPost.notifyDataSetChanged();
        }
    }

    @Override
    public void onFireImageClick(boolean check, int position) {
        promotion(check, position);
    }

    @Override
    public void onTextPromotionImageClick(SparkButton btn, int position1) {
        // The button's state before this handler decides the direction: unchecked plays the
        // animation and inserts a promotion, checked deletes it.
        if (!btn.isChecked()){
            btn.playAnimation();
        }
        promotion(!btn.isChecked(), position1);
    }

    @Override
    public void onShareLinkImageClick(int position) {
        // Shares a fixed plain-text link through the system chooser; the text is the same for
        // every post.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://www.app.example/");

        Intent shareIntent = Intent.createChooser(sendIntent, "Compartilhe o link da publicação");
        startActivity(shareIntent);
    }

    @Override
    public void onFireImageClickEnd(SparkButton btn, int position) {
        // Re-enables btn when the adapter reports the end of its animation.
        btn.setEnabled(true);
    }

    @Override
    public void onCommentImageClick(int position) {
        Bundle b = new Bundle();
        b.putParcelable("PostClass", lstPost.get(position));
        b.putParcelable("UserClass", user);

        Intent i = new Intent(this, CommentActivity.class);
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    public void onUserPostImageClick(int position) {
        Bundle b = new Bundle();
        Post postAux = lstPost.get(position);
        if (postAux.getLoginUser().equals(user.getLogin())){
            Intent i2 = new Intent(this, MyProfileActivity.class);
            i2.putExtra("UserClass", user);
            startActivity(i2);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            b.putString("loginPublicUser", postAux.getLoginUser());
            b.putParcelable("UserClass", user);
            Intent i = new Intent(this, PublicProfileActivity.class);
            i.putExtras(b);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Shared by the comment-count, "see more" and subtitle taps; it also sends the row index as
     * "PostPosition".
     */
    private void loadComment(int position){
        Bundle b = new Bundle();
        b.putParcelable("PostClass", lstPost.get(position));
        b.putParcelable("UserClass", user);
        b.putInt("PostPosition", position);

        Intent i = new Intent(this, CommentActivity.class);
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    public void onCommentTvClick(int position) {
        loadComment(position);
    }

    @Override
    public void onPromotionsTvClick(int position) {
        Bundle b = new Bundle();
        b.putParcelable("PostClass", lstPost.get(position));
        b.putParcelable("UserClass", user);

        Intent i = new Intent(this, PromotionActivity.class);
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    public void onClickHashtag(int position1, int position2) {
    }

    @Override
    public void onSeeMoreClick(int position) {
        loadComment(position);
    }

    @Override
    public void onClickSubtitle(int position) {
        loadComment(position);
    }

    @Override
    public void onClickNameUser(int position) {
        Bundle b = new Bundle();
        Post postAux = lstPost.get(position);
        if (postAux.getLoginUser().equals(user.getLogin())){
            Intent i2 = new Intent(this, MyProfileActivity.class);
            i2.putExtra("UserClass", user);
            startActivity(i2);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            b.putString("loginPublicUser", postAux.getLoginUser());
            b.putParcelable("UserClass", user);
            Intent i = new Intent(this, PublicProfileActivity.class);
            i.putExtras(b);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onClickPostImage(int position) {
        Dialog dialog = new Dialog(this, R.style.FullscreenDialog);
        // Android requires requestWindowFeature before setContentView, so this order must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_image_post);

        PhotoView imgPost = Objects.requireNonNull(dialog.getWindow()).findViewById(R.id.imagePost);
        ImageButton btnClose = dialog.getWindow().findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Utils.GetImageURL(lstPost.get(position).getUrlImagePost(), imgPost, this);

        dialog.show();
    }

    /**
     * With cadastrar false the post menu item is hidden. Either way the header is filled and posts
     * are requested with the fixed strings "30" and "0".
     */
    public void VerificaPermissao(boolean cadastrar){
        if (!cadastrar){
            top_bar.getMenu().findItem(R.id.postWorkspaceMenu).setVisible(false);
        }
        loadWorkspace();
        mController.loadPost("30", "0");
    }
}
