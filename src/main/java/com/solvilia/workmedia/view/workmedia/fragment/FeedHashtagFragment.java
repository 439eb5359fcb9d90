/*
 * Shows the posts of one hashtag, taken with the user from the fragment arguments, and handles the
 * actions of each post row. onCreateView registers two local broadcast receivers, creates a
 * FeedHashtagController with the action name LoadPost and asks it for posts with the arguments
 * "30" and "0". The LoadPost receiver turns the PostList it receives into a new adapter or an
 * error panel, then unregisters, and onResume registers it again before each delayed reload. Row
 * callbacks read lstPost by adapter position, so that list must stay in step with the adapter, and
 * returnFeedHashtag removes rows when asked.
 */
package com.solvilia.workmedia.view.workmedia.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.solvilia.workmedia.view.workmedia.activity.CommentActivity;
import com.solvilia.workmedia.view.workmedia.activity.MyProfileActivity;
import com.solvilia.workmedia.view.workmedia.activity.PromotionActivity;
import com.solvilia.workmedia.view.workmedia.activity.PublicProfileActivity;
import com.solvilia.workmedia.view.workmedia.activity.SendPostActivity;
import com.varunest.sparkbutton.SparkButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class FeedHashtagFragment extends Fragment implements PostRecyclerViewAdapterNew.OnPostListener{
    private View view;
    private Context mContext;
    private FeedHashtagController mController;
    private User user;
    private Bundle bundle;
    private RecyclerView recyclerViewPost;
    /**
     * Shared with the row callbacks: each LoadPost reply or loadPost call replaces lstPost and
     * builds a new mAdapterPost over it, while promotion and returnFeedHashtag change it in place.
     */
    public PostRecyclerViewAdapterNew mAdapterPost;
    public ArrayList<Post> lstPost;
    private FrameLayout frameLayout;
    private ConstraintLayout layoutError;
    private TextView txtError;
    private Hashtag hashtag;
    private Button btnNewPost;
    private String flagHashtag;

    public FeedHashtagFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads 3 seconds after every resume, using the same arguments as the first load in
        // onCreateView, with LoadPost registered again since it unregisters after each reply. The
        // runnable is never cancelled, so it also fires if the fragment has paused, but not once
        // its view is destroyed.
        Handler handler = new Handler();
        Runnable runnable = () -> {
            if (mController != null && getView() != null) {
                LocalBroadcastManager.getInstance(mContext).registerReceiver(LoadPost, new IntentFilter("LoadPost"));
                mController.loadHashtag("30", "0");
            }
        };
        handler.postDelayed(runnable, 3000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.fragment_feed_hashtag, container, false);
        // Kept for the delayed reload in onResume and for onDestroyView, which run outside this
        // method.
        mContext = inflater.getContext();
        // Must run before the controller is built, because it fills user and hashtag from the
        // arguments.
        getArguments(view);
        recyclerViewPost = (RecyclerView) view.findViewById(R.id.rv_feed_hashtag);
        frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
        layoutError = (ConstraintLayout) view.findViewById(R.id.lblErro);
        txtError = (TextView) view.findViewById(R.id.txtError);
        btnNewPost = (Button) view.findViewById(R.id.feed_compartilhe);
        recyclerViewPost.setLayoutManager(new LinearLayoutManager(getContext()));
        BroadcastReceiver receiver = LoadPost;
        Context context = getContext();
        Objects.requireNonNull(context);
        // Registered before the first loadHashtag call, so a reply broadcast as soon as the
        // request is made still finds a receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("LoadPost"));
        Context context1 = getContext();
        Objects.requireNonNull(context1);
        LocalBroadcastManager.getInstance(context1).registerReceiver(returnFeedHashtag, new IntentFilter("returnFeedHashtag"));
        // The action name passed here is the one the LoadPost receiver filters on.
        mController = new FeedHashtagController(getContext(),user, hashtag, "LoadPost");
        // Only an exception thrown during this call shows the error panel here; the content of the
        // reply is handled in LoadPost.
        try{
            mController.loadHashtag("30", "0");
        } catch (Exception ex){
            layoutError.setVisibility(View.VISIBLE);
        }
        // A new post is only started when a hashtag exists and its name is neither "0" nor empty;
        // both other cases show the same toast. The hashtag name goes to SendPostActivity as
        // hashtagPost.
        btnNewPost.setOnClickListener(view -> {
            if (hashtag != null){
                if(!hashtag.getName().equals("0")
                        && !hashtag.getName().isEmpty())
                {
                    Intent intent = new Intent(mContext, SendPostActivity.class);
                    intent.putExtra("UserClass", user);
                    intent.putExtra("hashtagPost", hashtag.getName());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
                } else {
                    Toast.makeText(getContext(),  "Não existe nenhuma hashtag cadastrada a essa hierarquia", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(getContext(),  "Não existe nenhuma hashtag cadastrada a essa hierarquia", Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }

    private void getArguments(View view){
        // Works on a copy of the arguments, and setRetainInstance(true) keeps this instance, with
        // its user and hashtag fields, across configuration changes.
        bundle = new Bundle(getArguments());
        setRetainInstance(true);
        user = bundle.getParcelable("UserClass");
        hashtag = bundle.getParcelable("HashtagClass");
        flagHashtag = bundle.getString("flagHashtag");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        // This clears only the copy taken by getArguments(view). The arguments stay, so the retained
        // fragment reads the same user, hashtag and flag when its view is created again.
        bundle.clear();
    }

    @Override
    public void onDestroyView() {
        // LocalBroadcastManager.getInstance returns one manager per process, so these calls match
        // registrations made with either getContext() or mContext.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(LoadPost);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnFeedHashtag);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Removes everything written to outState, including what the superclass added.
        outState.clear();
    }

    /**
     * Handles one reply: a missing hashtag, or a name of "0" or empty, shows the no-hashtag
     * message; an empty PostList shows a prompt to post with that hashtag; anything else fills the
     * list. It always unregisters itself at the end, so each registration serves a single reply.
     */
    private BroadcastReceiver LoadPost = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Post> postList = intent.getParcelableArrayListExtra("PostList");
            lstPost = postList;
            if(hashtag != null){
                if(hashtag.getName().equals("0") || hashtag.getName().isEmpty()
                    ||  hashtag == null) {

                    layoutError.setVisibility(View.VISIBLE);
                    txtError.setText("Não existe nenhuma hashtag cadastrada a essa hierarquia");
                    frameLayout.setVisibility(View.GONE);
                }else {
                    if (lstPost.isEmpty()) {
                        layoutError.setVisibility(View.VISIBLE);
                        txtError.setText("Tente fazer uma postagem com a #"  + hashtag.getName());
                        frameLayout.setVisibility(View.GONE);
                    } else {
                        layoutError.setVisibility(View.GONE);
                        frameLayout.setVisibility(View.VISIBLE);
                        try {
                            // A new adapter is created for each reply; if this throws, the error
                            // is only logged while the frame stays visible and the error panel
                            // hidden.
                            mAdapterPost = new PostRecyclerViewAdapterNew(getContext(), lstPost, FeedHashtagFragment.this, user, true );
                            mAdapterPost.notifyDataSetChanged();
                            recyclerViewPost.setAdapter(mAdapterPost);
                        }catch (Exception ex){
                            Log.d("TAG", String.valueOf(ex.getMessage()));
                        }
                    }
                }
            }else {
                layoutError.setVisibility(View.VISIBLE);
                txtError.setText("Não existe nenhuma hashtag cadastrada a essa hierarquia");
                frameLayout.setVisibility(View.GONE);
            }
            Context context1 = getContext();
            Objects.requireNonNull(context1);
            LocalBroadcastManager.getInstance(context1).unregisterReceiver(LoadPost);
        }
    };

    /**
     * A broadcast with remove true deletes the row at PostPosition and keeps this receiver
     * registered. Any other broadcast, or one whose removal throws, unregisters it. For example,
     * with 5 posts and position 2 the third post goes and rows 0 to 3 are rebound.
     */
    private BroadcastReceiver returnFeedHashtag = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
            try {
                int position = intent.getIntExtra("PostPosition", -1);
                boolean comments = intent.getBooleanExtra("remove", false);
                if (comments){
                    lstPost.remove(position);
                    mAdapterPost.notifyItemRemoved(position);
                    // Rebinds all remaining rows, since those after the removed one now sit one
                    // position earlier.
                    mAdapterPost.notifyItemRangeChanged(0, lstPost.size());
                    return;
                }
            }
            catch (Exception e) {
               e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(returnFeedHashtag);
        }
    };

    /**
     * Same adapter setup as the LoadPost receiver, but it leaves the error panel and frame
     * visibility unchanged.
     */
    public void loadPost(ArrayList<Post> posts){
        lstPost = posts;
        try{
            mAdapterPost = new PostRecyclerViewAdapterNew(getContext(), lstPost, this, user, true );
            mAdapterPost.notifyDataSetChanged();
            recyclerViewPost.setAdapter(mAdapterPost);
        }catch (Exception ex){
            Log.d("TAG", String.valueOf(ex.getMessage()));
        }
    }

    @Override
    public void onFireImageClick(boolean x, int position) {
        promotion(x, position);
    }

    /**
     * Updates the server through PostController and the row locally at once: x true adds a
     * promotion and sets promoted to "1", false removes it and sets "0". The count is kept as a
     * string, so "4" becomes "5" or "3", and a non-numeric count makes parseInt throw
     * NumberFormatException.
     */
    private void  promotion(boolean x, int position){
        // A local controller, distinct from the mController field.
        PostController mController = new PostController(getContext(), user);

        if (x) {
            mController.insertPromotion(lstPost.get(position).getCodigoPost(), user.getLogin());
            Integer promotion = Integer.parseInt(lstPost.get(position).getQtdPromotions()) + 1;
            lstPost.get(position).setPromoted("1");
            lstPost.get(position).setQtdPromotions(String.valueOf(promotion));
            mAdapterPost.notifyDataSetChanged();
        } else {
            mController.deletePromotion(lstPost.get(position).getCodigoPost(), user.getLogin());
            Integer promotion = Integer.parseInt(lstPost.get(position).getQtdPromotions()) - 1;
            lstPost.get(position).setPromoted("0");
            lstPost.get(position).setQtdPromotions(String.valueOf(promotion));
            mAdapterPost.notifyDataSetChanged();
        }
    }

    @Override
    public void onTextPromotionImageClick(SparkButton sparkLike, int position) {
        // The toggle follows the state before the tap: an unchecked button plays its animation and
        // promotes, a checked one removes the promotion.
        if (!sparkLike.isChecked()){
            sparkLike.playAnimation();
        }
        promotion(!sparkLike.isChecked(), position);
    }

    @Override
    public void onShareLinkImageClick(int position) {
        String enviar = "https://www.app.example/";
        // Shares a fixed text link as plain text through the system chooser.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, enviar);
        sendIntent.setType("text/plain");

        Intent shareIntent = Intent.createChooser(sendIntent, "Compartilhe o link da publicação");
        startActivity(shareIntent);
    }

    @Override
    public void onFireImageClickEnd(SparkButton sparkLike, int position) {
        // Re-enables the button passed in once its click sequence ends.
        sparkLike.setEnabled(true);
    }

    @Override
    public void onCommentImageClick(int position) {
        // Unlike loadComment, this opens comments without a position and without expecting a
        // result.
        Bundle bundle = new Bundle();
        bundle.putParcelable("PostClass", lstPost.get(position));
        bundle.putParcelable("UserClass", user);
        Intent intent = new Intent(getContext(), CommentActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onUserPostImageClick(int position) {
        Bundle bundle = new Bundle();
        Post clickedDataItem = lstPost.get(position);
        // The user's own post opens MyProfileActivity with only the user, and any other author
        // opens PublicProfileActivity with that login. onClickNameUser repeats this choice.
        if (clickedDataItem.getLoginUser().equals(user.getLogin())) {
            Intent intent = new Intent(getContext(), MyProfileActivity.class);
            intent.putExtra("UserClass", user);
            startActivity(intent);
            Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            bundle.putString("loginPublicUser", clickedDataItem.getLoginUser());
            bundle.putParcelable("UserClass", user);
            Intent intent = new Intent(getContext(), PublicProfileActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onClickHashtag(int position, int positionclick) {
        // The post's hashtags are one string split on '|', escaped because split takes a regular
        // expression; for "a|b|c" and positionclick 1 the value is "b".
        ArrayList<String> listHastgags = new ArrayList<>(Arrays.asList(lstPost.get(position).getHashtags().split("\\|")));
        String value = listHastgags.get(positionclick);

        PostController postController = new PostController(getContext(), user);
        postController.getHashtag(value);
    }

    @Override
    public void onCommentTvClick(int position) {
        loadComment(position);
    }

    @Override
    public void onPromotionsTvClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PostClass", lstPost.get(position));
        bundle.putParcelable("UserClass", user);
        Intent intent = new Intent(getContext(), PromotionActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onSeeMoreClick(int position) {
        loadComment(position);
    }

    /**
     * Shared by the comment text, see-more and subtitle clicks. It passes the position along and
     * starts CommentActivity for a result with request code 7.
     */
    private void loadComment(int position){
        Bundle bundle = new Bundle();
        bundle.putParcelable("PostClass", lstPost.get(position));
        bundle.putParcelable("UserClass", user);
        bundle.putInt("PostPosition", position);
        Intent intent = new Intent(getContext(), CommentActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 7);
    }

    @Override
    public void onClickSubtitle(int position) {
        loadComment(position);
    }

    @Override
    public void onClickNameUser(int position) {
        Bundle bundle = new Bundle();
        Post clickedDataItem = lstPost.get(position);

        if (clickedDataItem.getLoginUser().equals(user.getLogin()))
        {
            Intent intent = new Intent(getActivity(), MyProfileActivity.class);
            intent.putExtra("UserClass", user);
            startActivity(intent);
            Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            bundle.putString("loginPublicUser", clickedDataItem.getLoginUser());
            bundle.putParcelable("UserClass", user);
            Intent intent = new Intent(getActivity(), PublicProfileActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onClickPostImage(int position) {
        Context context = getContext();
        Objects.requireNonNull(context);
        // Shows the post image full screen in a zoomable PhotoView loaded from the post's URL, and
        // the close button only dismisses the dialog.
        final Dialog dialog = new Dialog(context, R.style.FullscreenDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_image_post);
        // The dialog window is required before its views are looked up.
        Objects.requireNonNull(dialog.getWindow());
        PhotoView imagePost = (PhotoView)dialog.getWindow().findViewById(R.id.imagePost);
        ImageButton btnClose = (ImageButton)dialog.getWindow().findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Utils.GetImageURL(lstPost.get(position).getUrlImagePost(), imagePost, getContext());
        dialog.show();
    }
}
