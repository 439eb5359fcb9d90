/*
 * Shows another user's public profile: the header, that user's posts, and buttons to follow,
 * connect and send a message. onCreate reads the target login and the signed-in User from the
 * intent extras, then asks PublicProfileController to load the user, the connection status and the
 * follow status. The public methods loadProfile, loadPost, getFollow, getConnection, loadChat and
 * userBlocked are not called from inside the class; they take loaded data and apply it to the
 * screen. flagFollow and flagConn are the shared state that both those methods and the click
 * handlers branch on. Post interactions arrive through the adapter's OnPostListener callbacks,
 * each of which looks up a post in lstPost by its adapter position.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.workmedia.PostRecyclerViewAdapterNew;
import com.solvilia.workmedia.controller.workmedia.PostController;
import com.solvilia.workmedia.controller.workmedia.PublicProfileController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.neomessenger.activity.ChatActivity;
import com.varunest.sparkbutton.SparkButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class PublicProfileActivity extends AppCompatActivity implements PostRecyclerViewAdapterNew.OnPostListener {
    //Recycler View Post
    private RecyclerView recyclerViewPost;
    //Top bar
    private Toolbar top_bar;
    //Botões
    private TextView txtSendMessage, txtFollow, txtConn;
    private ImageButton btnFollow, btnSendMessage, btnConn;
    //Controller
    private PublicProfileController mController;
    //Adapter
    private PostRecyclerViewAdapterNew mAdapterPost;
    //Objetos
    private ArrayList<Post> lstPost;
    /**
     * flagFollow is "1" when following and "0" when not; flagConn takes "0" to "3" and picks the
     * connection icon and click action. Both are compared with equals or switch without a null
     * check, so they must be set before getFollow, getConnection or a click handler reads them.
     */
    public String flagFollow, flagConn;
    /**
     * Login of the profile being shown, taken from the "loginPublicUser" extra; it is also
     * compared against post authors in onClickNameUser.
     */
    private String loginPublicUser;
    /**
     * publicUser is set only in loadProfile, so it is null until the profile arrives; myUser is
     * the signed-in user from the "UserClass" extra.
     */
    private User publicUser, myUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_profile);

        recyclerViewPost = findViewById(R.id.rv_public_profile_posts);
        btnFollow = findViewById(R.id.follow_button);
        btnConn = findViewById(R.id.connection_button);
        btnSendMessage = findViewById(R.id.sendMessage_button);
        txtSendMessage = findViewById(R.id.txtSendMessage);
        txtFollow = findViewById(R.id.txtFollow);
        txtConn = findViewById(R.id.txtConn);
        // Follow and connection stay disabled until loadProfile enables them once the user has
        // loaded.
        btnFollow.setEnabled(false);
        btnConn.setEnabled(false);
        recyclerViewPost.setLayoutManager(new LinearLayoutManager(this));
        Utils.UiMobile.TranslucentOnBar(this);
        // requireNonNull throws if the activity was started without extras; the next line calls
        // getExtras again and relies on the same bundle.
        loginPublicUser = Objects.requireNonNull(getIntent().getExtras()).getString("loginPublicUser");
        myUser = getIntent().getExtras().getParcelable("UserClass");
        // Must run before loadProfile, which sets the title on top_bar.
        topBarConfig();

        // Three requests are issued in a row; their results come back through the public update
        // methods below.
        mController = new PublicProfileController(this, myUser, loginPublicUser);
        mController.loadUser();
        mController.getConnection();
        mController.getFollow();


    }


    /******************************* DADOS ********************************************/
    //Carrega activity de conversas
    public void loadChat(String conversation){
        // Opens ChatActivity with the conversation id, a fixed conversation type of "1", and both
        // users; publicUser is still null here if loadProfile has not run yet.
        Intent intent = new Intent(this, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("UserClass", myUser);
        bundle.putString("cConversa", conversation);
        bundle.putString("cTipoConversa", "1");
        bundle.putParcelable("UserClassPublic", publicUser);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //Atualiza botão de seguir conforme flagFollow
    public void getFollow() {
        // Picks the style from flagFollow: "1" gives the followed look and label, and any other
        // value gives the follow look.
        btnFollow = findViewById(R.id.follow_button);
        if (flagFollow.equals("1")) {
            btnFollow.setBackground(getResources().getDrawable(R.drawable.see_all_connections));
            txtFollow.setText("SEGUINDO");
        } else {
            btnFollow.setBackground(getResources().getDrawable(R.drawable.connect_profile));
            txtFollow.setText("SEGUIR");
        }
    }

    //Atualiza botão de conexão conforme flagConn
    public void getConnection(String statusConn) {
        // flagConn chooses icon and background, and statusConn supplies the label. The default
        // case only resets the background and leaves the previous icon and text in place.
        switch (flagConn) {
            case "0":
                btnConn.setImageResource(R.drawable.ic_connect);
                btnConn.setBackground(getResources().getDrawable(R.drawable.connect_profile));
                txtConn.setText(statusConn);
                break;
            case "1":
                btnConn.setImageResource(R.drawable.ic_accept_conn);
                btnConn.setBackground(getResources().getDrawable(R.drawable.see_all_connections));
                txtConn.setText(statusConn);
                break;
            case "2":
                btnConn.setImageResource(R.drawable.ic_conn_send);
                btnConn.setBackground(getResources().getDrawable(R.drawable.see_all_connections));
                txtConn.setText(statusConn);
                break;
            case "3":
                btnConn.setImageResource(R.drawable.ic_connect_invite);
                btnConn.setBackground(getResources().getDrawable(R.drawable.connect_profile));
                txtConn.setText(statusConn);
                break;
            default:
                btnConn.setBackground(getResources().getDrawable(R.drawable.connect_profile));
                break;
        }

    }

    /********************************* Top bar ********************************************/
    public void topBarConfig() {
        top_bar = findViewById(R.id.top_bar_profile);
        setSupportActionBar(top_bar);
        ActionBar actionBar = getSupportActionBar();
        // The title is hidden here; loadProfile still calls setTitle on the toolbar with the
        // alias.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
    }

    /******************************** PERFIL DO USUARIO ******************************************/
    public void loadProfile(User user) {
        // Kept so that loadChat can pass the profile user on to ChatActivity.
        publicUser = user;
        top_bar.setTitle(user.getAliasName());
        ImageView imageUser = findViewById(R.id.imageUserPublicProfile);
        TextView txtNameUser = findViewById(R.id.namePublicProfileUser);
        TextView txtJobRoleUser = findViewById(R.id.jobRolePublicProfileUser);

        Utils.GetImageProfileURL(user.getUrlImageProfile(), imageUser, this, user.getAliasName());
        txtNameUser.setText(user.getAliasName());
        txtJobRoleUser.setText(user.getJobRole());
        // Posts are requested only after the profile has arrived, so post loading always follows
        // user loading.
        mController.loadPost("30", "0");
        btnFollow.setEnabled(true);
        btnConn.setEnabled(true);
    }

    /**************************** POST *******************************************/
    //Carrega lista de posts
    public void loadPost(ArrayList<Post> listPost) {
        // Each call builds a fresh adapter over the new list. An exception is only logged, which
        // leaves the previous adapter on screen.
        lstPost = listPost;

        try {
            mAdapterPost = new PostRecyclerViewAdapterNew(this, lstPost, this, myUser, true);
            mAdapterPost.notifyDataSetChanged();
            recyclerViewPost.setAdapter(mAdapterPost);
        } catch (Exception e) {
            Log.d("TAG", String.valueOf(e.getMessage()));
        }
    }

    /************************************ onClicks ***********************************************************/
    //Click Follow
    public void clickFollow(View view) {
        ImageButton btn = findViewById(R.id.follow_button);
        // "1" asks for confirmation before unfollowing. "0" follows at once and updates label,
        // background and flag without waiting for the controller. Any other value does nothing.
        if (flagFollow.equals("1")) {
            openDialogFollow();
        } else if (flagFollow.equals("0")) {
            mController.insertFollow();
            txtFollow.setText("SEGUINDO");
            btn.setBackground(getResources().getDrawable(R.drawable.see_all_connections));
            flagFollow = "1";
        }
    }

    //Click Conection
    public void clickConnection(View view) {
        // "0" sends a request; "1" and "2" offer cancellation; "3" offers accept or decline. Any
        // other value falls through with no action.
        switch (flagConn) {
            case "0":
                mController.insertConnection();
                // Handler() binds to the current thread's looper, the main thread here, and
                // re-requests the status 500 ms later so the button shows the new state.
                new Handler().postDelayed(() -> mController.getConnection(), 500);
                break;
            case "1":
            case "2":
                openDialogConnection();
                break;
            case "3":
                openDialogAcceptConn();
                break;
        }
    }

    //Dialog aceitar conexão
    private void openDialogAcceptConn() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage("Você tem certeza que deseja aceitar a conexão com este usuário?");
        builder.setCancelable(true);
        // Yes accepts and No deletes, so declining removes the pending connection. Both answers
        // refresh the status after 500 ms, while cancelling the dialog changes nothing.
        builder.setPositiveButton("Sim", (dialog, id) -> {
            mController.acceptConnection();
            new Handler().postDelayed(() -> mController.getConnection(), 500);
        });
        builder.setNegativeButton(
                "Não", (dialog, id) -> {
                    mController.deleteConnection();
                    new Handler().postDelayed(() -> mController.getConnection(), 500);
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //Dialog cancelar conexão

    private void openDialogConnection() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        builder.setMessage("Você tem certeza que deseja cancelar a conexão com este usuário?");
        builder.setCancelable(true);
        builder.setPositiveButton("Sim", (dialog, id) -> {
            mController.deleteConnection();
            // This refresh waits 1000 ms, whereas the other connection actions wait 500 ms.
            new Handler().postDelayed(() -> mController.getConnection(), 1000);
        });
        builder.setNegativeButton(
                "Não", (dialog, id) -> {
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //Dialog deixar de seguir
    private void openDialogFollow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage("Você tem certeza que deseja deixar de seguir este usuário?");
        builder.setCancelable(true);
        builder.setPositiveButton("Sim", (dialog, id) -> {
            // Like following, unfollowing updates label, background and flag straight away instead
            // of waiting for a reload.
            mController.deleteFollow();
            txtFollow.setText("SEGUIR");
            btnFollow.setBackground(getResources().getDrawable(R.drawable.connect_profile));
            flagFollow = "0";
        });
        builder.setNegativeButton(
                "Não", (dialog, id) -> {
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //Habilita botão voltar na toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The slide-out transition is set right after finish so that closing animates to the
            // right.
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    /******************************* ClickPost Interface **********************************************/

    @Override
    public void onFireImageClick(boolean ischecked, int position) {
        promotion(ischecked, position);
    }

    //Executa promoção
    private void promotion(boolean ischecked, int position) {
        // A new PostController is made on each call. The promotion is inserted or deleted
        // remotely, and the local count moves by one, for example "4" becomes "5" on insert.
        // parseInt throws NumberFormatException if the count is not numeric. notifyDataSetChanged
        // then redraws every row.
        PostController postController = new PostController(this, myUser);
        if (ischecked) {
            postController.insertPromotion(lstPost.get(position).getCodigoPost(), myUser.getLogin());
            Integer countPro = Integer.parseInt(lstPost.get(position).getQtdPromotions()) + 1;
            lstPost.get(position).setPromoted("1");
            lstPost.get(position).setQtdPromotions(String.valueOf(countPro));
            mAdapterPost.notifyDataSetChanged();

        } else {
            postController.deletePromotion(lstPost.get(position).getCodigoPost(), myUser.getLogin());
            Integer countPro = Integer.parseInt(lstPost.get(position).getQtdPromotions()) - 1;
            lstPost.get(position).setPromoted("0");
            lstPost.get(position).setQtdPromotions(String.valueOf(countPro));
            mAdapterPost.notifyDataSetChanged();
        }
    }

    @Override
    public void onUserPostImageClick(int position) {
        //NÃO UTILIZADO
    }

    @Override
    public void onTextPromotionImageClick(SparkButton button, int position) {
        // isChecked is read twice. When it is false, the animation plays and a promotion is
        // inserted; when it is true, the promotion is removed.
        if (!button.isChecked()) {
            button.playAnimation();
        }
        promotion(!button.isChecked(), position);
    }


    @Override
    public void onShareLinkImageClick(int position) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // Every post shares the same fixed link; position is not used.
        send.putExtra(Intent.EXTRA_TEXT, "https://www.social-app.example/");
        startActivity(Intent.createChooser(send, "Compartilhe o link da publicação"));
    }

    @Override
    public void onFireImageClickEnd(SparkButton button, int position) {
        // Re-enables the promotion button when its animation ends.
        button.setEnabled(true);
    }

    @Override
    public void onCommentImageClick(int position) {
        loadComment(position);
    }

    //Metodo que carrega a activity de comentário
    private void loadComment(int position) {
        // Shared by the comment icon, the comment text, "see more" and the subtitle callbacks. The
        // post, the user and its list position go to CommentActivity.
        Bundle bundle = new Bundle();
        bundle.putParcelable("PostClass", lstPost.get(position));
        bundle.putParcelable("UserClass", myUser);
        bundle.putInt("PostPosition", position);
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //Metodo click Hashtag
    @Override
    public void onClickHashtag(int position, int hashtagPosition) {
        // Hashtags are stored as one pipe-separated string; the pipe is escaped because split
        // takes a regex, where | means alternation. For "a|b|c" with hashtagPosition 1, "b" is
        // requested. An index past the end throws.
        ArrayList<String> hashtags = new ArrayList<>(Arrays.asList((lstPost.get(position).getHashtags()).split("\\|")));
        PostController postController = new PostController(this, myUser);
        postController.getHashtag(hashtags.get(hashtagPosition));
    }

    //Clik comentário textview
    @Override
    public void onCommentTvClick(int position) {
        loadComment(position);
    }

    //Click promotion textview
    @Override
    public void onPromotionsTvClick(int position) {
        // Opens PromotionActivity for the selected post, passing the post and the signed-in user.
        Bundle bundle = new Bundle();
        bundle.putParcelable("PostClass", lstPost.get(position));
        bundle.putParcelable("UserClass", myUser);
        Intent intent = new Intent(this, PromotionActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onSeeMoreClick(int position) {
        loadComment(position);
    }

    @Override
    public void onClickSubtitle(int position) {
        loadComment(position);
    }

    //Click Name User
    @Override
    public void onClickNameUser(int position) {
        Bundle bundle = new Bundle();
        Post p = lstPost.get(position);
        //Se post é do usuário logado
        if (p.getLoginUser().equals(myUser.getLogin())) {
            Intent intent = new Intent(this, MyProfileActivity.class);
            intent.putExtra("UserClass", myUser);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            //Se Post é da publicProfile
        } else if (loginPublicUser.equals(p.getLoginUser())) {
            bundle.putString("loginPublicUser", p.getLoginUser());
            bundle.putParcelable("UserClass", myUser);
            Intent intent = new Intent(this, PublicProfileActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
            //Se o post é outro perfil
        } else {
            bundle.putString("loginPublicUser", p.getLoginUser());
            bundle.putParcelable("UserClass", myUser);
            Intent intent = new Intent(this, PublicProfileActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    //Click na imagem do post
    @Override
    public void onClickPostImage(int position) {
        // Full-screen, untitled dialog with a zoomable PhotoView. The close button dismisses it,
        // and requireNonNull guards the window lookup.
        Dialog dialog = new Dialog(this, R.style.FullscreenDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_image_post);
        PhotoView profile = Objects.requireNonNull(dialog.getWindow()).findViewById(R.id.imagePost);
        ImageButton btnClose = dialog.getWindow().findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> dialog.dismiss());
        Utils.GetImageURL(lstPost.get(position).getUrlImagePost(), profile, this);
        dialog.show();

    }

    public void ClickConversation(View view) {
        // The controller creates the conversation; loadChat is the method that opens it.
        mController.createChat();
    }

    public void userBlocked(String message) {
        // Shows the message for longer than a short toast, then closes the profile.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }
}
