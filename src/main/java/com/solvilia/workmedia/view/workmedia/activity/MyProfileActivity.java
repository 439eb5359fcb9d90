/*
 * Shows the signed-in user's own profile, built from the User in the "UserClass" extra: photo,
 * name, job role, follower and following counts, a wrapping grid of connections, workspaces and
 * posts. onCreate asks MyProfileController for the user, connections and posts while a progress
 * bar hides the page, and the public load methods fill the views from whatever they are given.
 * loadProfile(User) is the step that swaps the progress bar for the content. Each onResume reloads
 * the counts and workspaces and, 4 seconds later, asks Authentication to refresh the user, whose
 * answer comes back through getUpdateUser. Post callbacks index lstPost, the list the post adapter
 * was built from.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.AlertAdapter;
import com.solvilia.workmedia.controller.adapter.workmedia.MyWorkspaceRecyclerViewAdapter;
import com.solvilia.workmedia.controller.adapter.workmedia.PostRecyclerViewAdapterNew;
import com.solvilia.workmedia.controller.adapter.workmedia.ProfileConnectionsImageRecyclerViewAdapter;
import com.solvilia.workmedia.controller.workmedia.Authentication;
import com.solvilia.workmedia.controller.workmedia.MyProfileController;
import com.solvilia.workmedia.controller.workmedia.MyWorkspaceController;
import com.solvilia.workmedia.controller.workmedia.PostController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.Workspace;
import com.varunest.sparkbutton.SparkButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;

public class MyProfileActivity extends AppCompatActivity implements PostRecyclerViewAdapterNew.OnPostListener, Toolbar.OnMenuItemClickListener {
    private RecyclerView recyclerViewPost;
    private MyProfileController mController;
    private PostRecyclerViewAdapterNew mAdapterPost;
    private ArrayList<Post> lstPost;
    private ConstraintLayout boxItens;
    private User user;
    private TextView followsProfile;
    private TextView myFollowsProfile;
    private ConstraintLayout lblErro;
    private NestedScrollView allLayout;
    private ProgressBar pgrAtt;
    private Authentication mAuthController;
    private Handler handler;

    /**
     * Receives the user refresh started in loadProfile(). The "result" extra is parsed into a JSON
     * array, and the user is rebuilt and the header redrawn only when the first object's
     * "resultado" is "1". Any parse failure is printed and ignored.
     */
    private BroadcastReceiver getUpdateUser = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray lst = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (lst.getJSONObject(0).getString("resultado").equals("1")) {
                    mAuthController.InstanceUser(lst);
                    loadProfile(mAuthController.user);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
             // Runs after success and failure alike, so the receiver handles one answer and then
             // stops listening.
             LocalBroadcastManager.getInstance(MyProfileActivity.this).unregisterReceiver(getUpdateUser);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        recyclerViewPost = findViewById(R.id.rv_profile_posts);
        followsProfile = findViewById(R.id.followsProfile);
        myFollowsProfile = findViewById(R.id.myFollowsProfile);
        boxItens = findViewById(R.id.boxItens);
        lblErro = findViewById(R.id.lblErro);
        pgrAtt = findViewById(R.id.pgrAtt);
        allLayout = findViewById(R.id.allLayout);
        recyclerViewPost.setLayoutManager(new LinearLayoutManager(this));

        Utils.UiMobile.TranslucentOnBar(this);
        Bundle extras = getIntent().getExtras();
        // Fails fast with a NullPointerException if the activity is started without extras, before
        // "UserClass" is read from them.
        Objects.requireNonNull(extras);
        user = extras.getParcelable("UserClass");

        // Starts the user, connection and post requests; follower counts and workspaces are left
        // to loadProfile(), which onResume runs right after onCreate.
        mController = new MyProfileController(this, user);
        mController.loadUser();
        mController.loadConnections();
        mController.loadPost("30", "0");
        // The content stays hidden behind the progress bar until loadProfile(User) reverses these
        // two visibilities.
        pgrAtt.setVisibility(View.VISIBLE);
        allLayout.setVisibility(View.GONE);
        Toolbar mTopToolbar = findViewById(R.id.top_bar_profile);
        setSupportActionBar(mTopToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        // The "Editar Perfil" item added in onCreateOptionsMenu is handled by onMenuItemClick
        // through this listener.
        mTopToolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the value onMenuItemClick switches on to open EditProfileActivity.
        menu.add(0, 1, 0, "Editar Perfil");
        return super.onCreateOptionsMenu(menu);
    }

    private void SignOut() {
        Authentication mAuth = new Authentication(this);
        mAuth.SignOut(user);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadProfile();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the pending 4-second user refresh so it does not start after the screen is left;
        // handler stays null until the first online loadProfile().
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Also detaches the receiver in case the refresh was sent but its answer has not yet
        // arrived.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getUpdateUser);
    }

    /**
     * Runs on every resume. Offline, it shows an alert, hides boxItens and shows the error panel,
     * and requests nothing.
     */
    private void loadProfile(){
        if (Utils.checkConnection(this)) {
            mController.loadQuantFollowers();
            mController.loadQuantFollows();
            new MyWorkspaceController(this, user).loadWorkspaces();
            // Refresh the user data from the server after a short delay
            handler = new Handler();
            handler.postDelayed(() -> {
                // The controller is kept in mAuthController because getUpdateUser reads its user
                // after InstanceUser.
                mAuthController = new Authentication(MyProfileActivity.this,  getUpdateUser);
                mAuthController.UpdateUser(user.getLogin(), user.getPassword(), user.getIdContrato(), user.getIdDevice());
            }, 4000);

        } else {
            new AlertAdapter().showDialog(this, "Você está sem conexão de internet!", R.color.colorError);
            boxItens.setVisibility(View.GONE);
            lblErro.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Replaces this.user, so later navigation and promotions use the refreshed user. The two count
     * labels open SeguidoresActivity with "fragment" 0 for followers and 1 for following, each
     * carrying the user given here.
     */
    public void loadProfile(User user) {
        this.user = user;
        ImageView imgUser = findViewById(R.id.imageUserProfile);
        TextView txtUser = findViewById(R.id.nameProfileUser);
        TextView txtJobRole = findViewById(R.id.jobRoleProfileUser);

        Utils.GetImageProfileURL(user.getUrlImageProfile(), imgUser, this, user.getAliasName());
        txtUser.setText(user.getAliasName());
        txtJobRole.setText(user.getJobRole());

        followsProfile.setOnClickListener(view -> {
            Intent intent = new Intent(MyProfileActivity.this, SeguidoresActivity.class);
            Bundle extras = new Bundle();
            extras.putParcelable("UserClass", user);
            extras.putInt("fragment", 0);
            intent.putExtras(extras);
            startActivity(intent);
        });

        myFollowsProfile.setOnClickListener(view -> {
            Intent intent = new Intent(MyProfileActivity.this, SeguidoresActivity.class);
            Bundle extras = new Bundle();
            extras.putParcelable("UserClass", user);
            extras.putInt("fragment", 1);
            intent.putExtras(extras);
            startActivity(intent);
        });
        // Reveals the content that onCreate hid; no other method in this class does so.
        this.pgrAtt.setVisibility(View.GONE);
        this.allLayout.setVisibility(View.VISIBLE);
    }

    public void loadQuantFolows(int qtd) {
        // Puts the number and the label on two lines, so 12 becomes "12", a newline, then "
        // seguindo".
        myFollowsProfile.setText(qtd + "\n seguindo");
    }

    public void loadQuantFolowers(int quant) {
        followsProfile.setText(quant + "\n seguidores");
    }

    public void loadConnections(ArrayList<User> lstUser) {
        RecyclerView rvMyConnections = findViewById(R.id.rv_my_connections);
        // Turns off the list's own nested scrolling, and the flexbox manager lays the avatars out
        // in rows that wrap to a new line when full.
        rvMyConnections.setNestedScrollingEnabled(false);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP);
        rvMyConnections.setLayoutManager(layoutManager);
        ProfileConnectionsImageRecyclerViewAdapter mAdapter = new ProfileConnectionsImageRecyclerViewAdapter(this, lstUser, user);
        rvMyConnections.setAdapter(mAdapter);
    }

    /**
     * A tap on a workspace opens its feed.
     */
    public void loadWorkspaces(ArrayList<Workspace> workspaces) {
        // Each tap sends the user and the workspace at the tapped position to
        // FeedWorkspaceActivity.
        RecyclerView rvWorkspaces = findViewById(R.id.rv_my_workspaces);
        rvWorkspaces.setLayoutManager(new LinearLayoutManager(this));
        rvWorkspaces.setAdapter(new MyWorkspaceRecyclerViewAdapter(this, workspaces, user, position -> {
            Intent intent = new Intent(this, FeedWorkspaceActivity.class);
            intent.putExtra("UserClass", user);
            intent.putExtra("WorkspaceClass", workspaces.get(position));
            startActivity(intent);
        }));
    }

    /**
     * Keeps the list reference so the click handlers and promotion() index the same items the
     * adapter shows. A failure while building the adapter is logged, and the previous adapter
     * stays in place.
     */
    public void loadPost(ArrayList<Post> lstPost) {
        this.lstPost = lstPost;
        try {
            mAdapterPost = new PostRecyclerViewAdapterNew(this, lstPost, this, user, true);
            mAdapterPost.notifyDataSetChanged();
            recyclerViewPost.setAdapter(mAdapterPost);
        } catch (Exception e) {
            Log.d("TAG",String.valueOf(e.getMessage()));
        }
    }

    public void seeAllConnection(View view) {
        Intent intent = new Intent(this, MyUserConnectionActivity.class);
        intent.putExtra("UserClass", user);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Updates the server and the local copy of the post together without waiting for a reply.
     * Promoting turns a count of "5" into "6" and sets promoted to "1"; unpromoting turns "5" into
     * "4" and sets it to "0". A non-numeric count makes Integer.parseInt throw after the server
     * call has been made.
     */
    private void promotion(boolean parseBoolean, int position) {
        PostController mController = new PostController(this, user);
        Integer qtd;
        if (parseBoolean) {
            mController.insertPromotion(lstPost.get(position).getCodigoPost(), user.getLogin());
            qtd = (Integer.parseInt(lstPost.get(position).getQtdPromotions())) + 1;
            lstPost.get(position).setPromoted("1");
            lstPost.get(position).setQtdPromotions(String.valueOf(qtd));
            mAdapterPost.notifyDataSetChanged();

        } else {
            mController.deletePromotion(lstPost.get(position).getCodigoPost(), user.getLogin());
            qtd = (Integer.parseInt(lstPost.get(position).getQtdPromotions())) - 1;
            lstPost.get(position).setPromoted("0");
            lstPost.get(position).setQtdPromotions(String.valueOf(qtd));
            mAdapterPost.notifyDataSetChanged();

        }
    }

    @Override
    public void onFireImageClick(boolean parseBoolean, int position) {
        promotion(parseBoolean, position);
    }

    @Override
    public void onTextPromotionImageClick(SparkButton button , int position) {
        // Plays the spark animation only when going from unchecked to checked. The promotion flag
        // is the inverse of the checked state read here, so an unchecked button promotes and a
        // checked one removes the promotion.
        if(!button.isChecked()){
            button.playAnimation();
        }
        promotion(!button.isChecked(), position);
    }

    @Override
    public void onShareLinkImageClick(int position) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Sends a fixed plain-text link through the system chooser; position is not read.
        sendIntent.putExtra(Intent.EXTRA_TEXT,"https://www.share.example/");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Compartilhe o link da publicação"));
    }

    @Override
    public void onUserPostImageClick(int position) {

    }

    @Override
    public void onFireImageClickEnd(SparkButton button , int position) {
        button.setEnabled(true);
    }

    @Override
    public void onCommentImageClick(int position) {
        //Save the post and user to send for comment Screen
        Bundle extras = new Bundle();
        // Opens the comments with a plain startActivity, unlike LoadComment, which also sends the
        // position and asks for a result.
        extras.putParcelable("PostClass", lstPost.get(position));
        extras.putParcelable("UserClass", user);
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onClickHashtag(int position, int indexUrl) {
        // Hashtags are held as one string joined by "|", which is escaped because split takes a
        // regex. For "java|android" and indexUrl 1, the lookup is "android".
        ArrayList<String> lst = new ArrayList<String>(Arrays.asList(lstPost.get(position).getHashtags().split("\\|")));
        PostController mPostController = new PostController(this, user);
        mPostController.getHashtag(lst.get(indexUrl));
    }

    @Override
    public void onCommentTvClick(int position) {
        LoadComment(position);
    }
    /**
     * Shared by the comment text, "see more" and subtitle taps. Request code 7 and "PostPosition"
     * are sent along with the post and user.
     */
    private void LoadComment(int position){
        //Save the post and user to send for comment Screen
        Bundle extras = new Bundle();
        extras.putParcelable("PostClass", lstPost.get(position));
        extras.putParcelable("UserClass", user);
        extras.putInt("PostPosition", position);
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtras(extras);
        startActivityForResult(intent,7);
    }

    @Override
    public void onPromotionsTvClick(int position) {
        //Save the post and user to send for promotion Screen
        Bundle extras = new Bundle();
        extras.putParcelable("PostClass", lstPost.get(position));
        extras.putParcelable("UserClass", user);
        Intent intent = new Intent(this, PromotionActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onSeeMoreClick(int position) {
        LoadComment(position);
    }

    @Override
    public void onClickSubtitle(int position) {
        LoadComment(position);
    }

    @Override
    public void onClickNameUser(int position) {
        Bundle extras= new Bundle();
        Post post = lstPost.get(position);
        // A tap on one's own name opens a new copy of this screen; any other author opens
        // PublicProfileActivity with that author's login.
        if(post.getLoginUser().equals(user.getLogin())){
            Intent intent = new Intent(this, MyProfileActivity.class);
            intent.putExtra("UserClass", user);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }else{
            extras.putString("loginPublicUser", post.getLoginUser());
            extras.putParcelable("UserClass", user);
            Intent intent = new Intent(this, PublicProfileActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    @Override
    public void onClickPostImage(int position) {
        // Shows the post image in a full-screen untitled dialog with a PhotoView and a close
        // button that dismisses it.
        final  Dialog dialog = new  Dialog(this, R.style.FullscreenDialog);
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_image_post);
        PhotoView imageView =  Objects.requireNonNull(dialog.getWindow()).findViewById(R.id.imagePost);
        ImageButton imageButton =  dialog.getWindow().findViewById(R.id.btnClose);
        imageButton.setOnClickListener(view -> dialog.dismiss());
        Utils.GetImageURL(lstPost.get(position).getUrlImagePost(), imageView,this);
        dialog.show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The toolbar's up arrow closes the screen with a slide-out animation; super is still
            // called afterwards.
            case android.R.id.home:
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId())
        {
            case 1:
                Intent intent = new Intent(MyProfileActivity.this, EditProfileActivity.class);
                intent.putExtra("UserClass", user);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
        // Returns false in every case, including after opening EditProfileActivity.
        return false;
    }
}
