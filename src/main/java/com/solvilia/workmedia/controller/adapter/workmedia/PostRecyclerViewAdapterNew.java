/*
 * Binds each post in a shared list into a card: author photo, name and role, a strip of hashtags,
 * a subtitle with an optional see-more link, promotion and comment counts, a post image and an
 * embedded web page. onCreateViewHolder inflates the card, and the holder's constructor routes
 * every tap to an OnPostListener together with the holder's adapter position at the time of the
 * tap. onBindViewHolder fills the card from mData and records in the holder which image and web
 * URLs it last showed, so rebinding the same post does not reload them. The overflow menu reports
 * a post or, for the viewer's own post, deletes it after confirmation, removes it from mData and
 * informs the hosting screen.
 */
package com.solvilia.workmedia.controller.adapter.workmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.workmedia.PostController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.neomobile.activity.DashboardNowTable;
import com.solvilia.workmedia.view.workmedia.activity.CommentActivity;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also acts as the listener for the nested hashtag adapters, so hashtag taps reach OnClickHashtag
 * and are then passed on to the OnPostListener.
 */
public class PostRecyclerViewAdapterNew extends RecyclerView.Adapter<PostRecyclerViewAdapterNew.MyViewHolder> implements HashtagRecyclerViewAdapter.OnListenerHashtag {
    /**
     * This is the caller's list itself, not a copy; deleting a post removes it from this same
     * list.
     */
    private List<Post> mData;
    private Context mContext;
    private OnPostListener mOnPostListener;
    private User user;
    /**
     * When true, the subtitle keeps its layout's line limit and the see-more link appears once the
     * text runs past two lines; when false, the full subtitle is shown and the link is hidden.
     */
    private boolean flagSeeMore;

    /**
     * user is the signed-in viewer; its login decides which overflow menu a post gets, and
     * PostController receives it for report and delete calls.
     */
    public PostRecyclerViewAdapterNew(Context mContext, List<Post> mData, OnPostListener onPostListener, User user, boolean flagSeeMore) {
        this.mContext = mContext;
        this.mData = mData;
        this.mOnPostListener = onPostListener;
        this.user = user;
        this.flagSeeMore = flagSeeMore;
    }

    /**
     * Each holder is built with the adapter's single OnPostListener, so every card reports to the
     * same callbacks.
     */
    @NonNull
    @Override
    public PostRecyclerViewAdapterNew.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.cardview_posts_new, parent, false);
        PostRecyclerViewAdapterNew.MyViewHolder viewHolder = new PostRecyclerViewAdapterNew.MyViewHolder(rootView, mOnPostListener);

        return viewHolder;
    }

    /**
     * Uses the post code as a stable id; a code that is not a plain integer makes Integer.parseInt
     * throw NumberFormatException.
     */
    @Override
    public long getItemId(int position) {
        return Integer.parseInt(mData.get(position).getCodigoPost());
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position and never hands one post's card to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * A null list is treated as empty, which shows no rows.
     */
    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }
        else return 0;
    }


    /**
     * All binding runs inside one try block, so the first exception stops the remaining steps for
     * that row and is only logged.
     */
    @Override
    public void onBindViewHolder(@NonNull PostRecyclerViewAdapterNew.MyViewHolder holder, int position) {
        try {
            // The user's name goes along with the photo URL; the name is passed even though only a
            // non-null URL reaches this call.
            if (mData.get(position).getUrlImageUser() != null) {
                Utils.GetImageURL(mData.get(position).getUrlImageUser(), holder.userPostImage, mContext, mData.get(position).getNameUser());
            }

            // Hashtags arrive as one string joined by '|', for example "java|android" becomes two
            // Hashtag items, and each item also stores the row position.
            if (mData.get(position).getHashtags().isEmpty() == false) {
                List<String> hashList = new ArrayList<>(Arrays.asList(mData.get(position).getHashtags().split("\\|")));
                ArrayList<Hashtag> hashtags = new ArrayList<>();

                for (int i = 0; i < hashList.size(); i++) {
                    hashtags.add(new Hashtag(hashList.get(i),position));
                }
                // Each bind creates a new horizontal layout manager and a new adapter for the
                // hashtag strip; an empty hashtag string leaves the strip as it was.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.hashtagRecyclerView.setLayoutManager(layoutManager);
                HashtagRecyclerViewAdapter hashtagRecyclerViewAdapter = new HashtagRecyclerViewAdapter(mContext, hashtags,this);
                holder.hashtagRecyclerView.setAdapter(hashtagRecyclerViewAdapter);
            }

            // Colours tagged words in the subtitle with the primary colour and passes '_', '$' and
            // '-' as extra characters to the helper; no click listener is given.
            HashTagHelper mTextHashTagHelper = HashTagHelper.Creator.create(mContext.getResources().getColor(R.color.colorPrimary), null, '_', '$', '-');
            mTextHashTagHelper.handle(holder.subTitlePost);

            // A post that does not allow interaction hides the promote and comment controls and
            // disables the comment counter; this block never sets them back to visible.
            if(!mData.get(position).isPermiteInteracao()){
                holder.icFire.setVisibility(View.GONE);
                holder.txtPromover.setVisibility(View.GONE);
                holder.txtComentar.setVisibility(View.GONE);
                holder.commentBallon.setVisibility(View.GONE);
                
                holder.comments.setEnabled(false);
            }

            // The promoted flag is compared with the string "1"; any other value shows the fire
            // button unchecked with the plain text colour.
            if (mData.get(position).getPromoted().equals("1")) {
                holder.icFire.setChecked(true);
                holder.txtPromover.setTextColor(mContext.getResources().getColor(R.color.ic_fire_selected));
            } else {
                holder.icFire.setChecked(false);
                holder.txtPromover.setTextColor(mContext.getResources().getColor(R.color.white_geral));
            }


            holder.nameUserPost.setText(mData.get(position).getNameUser());
            holder.jobPositionPost.setText(mData.get(position).getJobRole());
            String subTitle = mData.get(position).getSubTitlePost();
            // An empty subtitle hides both the text and the see-more link.
            if (mData.get(position).getSubTitlePost().isEmpty() == true){
                holder.subTitlePost.setVisibility(View.GONE);
                holder.seeMoreText.setVisibility(View.GONE);
            }else {
                if (flagSeeMore == true) {
                    holder.subTitlePost.setText(subTitle);

                    // The line count is only known after layout, so the check runs on the view's
                    // queue; for example a four-line text shows the link and a two-line text hides
                    // it.
                    holder.subTitlePost.post(() -> {
                        if(holder.subTitlePost.getLineCount() > 2) {
                            holder.seeMoreText.setVisibility(View.VISIBLE);
                        } else {
                            holder.seeMoreText.setVisibility(View.GONE);
                        }
                    });

                }else{
                    // Lifting the line limit is needed here because the layout may cap the lines
                    // in the see-more mode.
                    holder.subTitlePost.setMaxLines(Integer.MAX_VALUE);
                    holder.seeMoreText.setVisibility(View.GONE);
                    holder.subTitlePost.setText(subTitle);
                }
            }

            holder.promotions.setText(mData.get(position).getQtdPromotions());
            // The comment total is formatted by Utils together with the flag "1" and written into
            // the comments view.
            Utils.PromotionCommentText(holder.comments, mData.get(position).getQtdComments(), "1");
            holder.dataPost.setText(mData.get(position).getDateCreated());

            // The click listener keeps the position from this bind, and the delete path relies on
            // the full rebind below to refresh it after rows shift.
            holder.threeDots.setOnClickListener(view -> {
                        PopupMenu popup = new PopupMenu(view.getContext(), holder.threeDots);
                        // The viewer's own posts get the menu with the delete entry; other posts
                        // get the menu with the report entry.
                        popup.inflate(mData.get(position).getLoginUser().equals(user.getLogin()) == true ? R.menu.my_post_menu : R.menu.post_menu);
                        popup.setOnMenuItemClickListener(item -> {
                            // Reporting sends the post code to PostController and shows a
                            // confirmation toast right away, without waiting for a result.
                            if (item.getItemId() == R.id.reportPubMenu){
                                PostController postController = new PostController(mContext,user);
                                postController.reportPub(mData.get(position).getCodigoPost());

                                Toast.makeText(mContext, "Publicação reportada com sucesso, os administradores irão avaliar o conteúdo.",Toast.LENGTH_LONG).show();
                            }
                            // Deleting asks for confirmation first; choosing No closes the dialog
                            // and changes nothing.
                            if (item.getItemId() == R.id.deletePost) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialogTheme);
                                builder.setMessage("Você tem certeza que deseja excluir esta publicação?");
                                builder.setCancelable(true);

                                builder.setPositiveButton(
                                        "Sim",
                                        (dialog, id) -> {
                                            PostController postController = new PostController(mContext, user);
                                            postController.deletePub(mData.get(position).getCodigoPost());

                                            // The post leaves the shared list only after the
                                            // delete call is issued, so the adapter and the
                                            // caller's list stay the same length.
                                            mData.remove(position);

                                            notifyItemRemoved(position);
                                            // Rebinding every remaining row refreshes the
                                            // positions that each card's listeners captured, since
                                            // the rows after the deleted one have moved up by one.
                                            notifyItemRangeChanged(0, mData.size());

                                            // Inside the comments screen, the result carries the
                                            // position that screen was opened with (the local
                                            // position if none was given) and remove=true, then
                                            // the screen closes so the caller can drop that row.
                                            if (mContext instanceof CommentActivity) {
                                                CommentActivity activity = (CommentActivity) mContext;
                                                //Remover do Adapter o Item selecionado
                                                Intent returnIntent = new Intent();
                                                returnIntent.putExtra("PostPosition", activity.getIntent().getIntExtra("PostPosition", position));
                                                returnIntent.putExtra("remove", true);
                                                activity.setResult(Activity.RESULT_OK, returnIntent);
                                                activity.finish();
                                            }else if(mContext instanceof DashboardNowTable) {
                                                Intent messageIntent = new Intent("returnFeedHashtag");
                                                messageIntent.putExtra("PostPosition", position);
                                                messageIntent.putExtra("remove", true);
                                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(messageIntent);
                                            }
                                            Toast.makeText(mContext, "Publicação excluída com sucesso, favor atualizar o feed!", Toast.LENGTH_LONG).show();
                                        });
                                builder.setNegativeButton(
                                        "Não",
                                        (dialog, id) -> {});

                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                            // Returning false marks the menu item as not consumed; the actions
                            // above have already run.
                            return false;
                        });
                        popup.show();
                    }
            );

            // A holder that last showed a different image URL drops its old image first.
            if (!TextUtils.equals(mData.get(position).getUrlImagePost(), holder.boundImageUrl)) {
                Utils.GetImageURL(null, holder.imagePost, mContext); // cancels the old load and clears the view
                holder.boundImageUrl = mData.get(position).getUrlImagePost();
            }

            // The image is fetched only for a non-empty URL and only when the view holds no
            // picture, so rebinding with the same URL keeps the picture already shown.
            if (mData.get(position).getUrlImagePost() != null && !mData.get(position).getUrlImagePost().equals("") && holder.imagePost.getDrawable() == null) {
                holder.pgrAtt.setVisibility(View.VISIBLE);
                Utils.GetImageURL(mData.get(position).getUrlImagePost(), holder.imagePost, mContext);
                holder.pgrAtt.setVisibility(View.GONE);
            }

            if (mData.get(position).getUrlImagePost() != null && !mData.get(position).getUrlImagePost().equals("") && holder.imagePost.getDrawable() == null) {
                holder.pgrAtt.setVisibility(View.VISIBLE);
                Utils.GetImageURL(mData.get(position).getUrlImagePost(), holder.imagePost, mContext);
                holder.pgrAtt.setVisibility(View.GONE);
            }

            boolean webChanged = !TextUtils.equals(mData.get(position).getUrlPost(), holder.boundWebUrl);
            holder.boundWebUrl = mData.get(position).getUrlPost();

            // The web view loads only when it has no URL yet or last showed another post's URL.
            // JavaScript is turned on for the page, and the transparent background lets the card
            // show behind it.
            if (webChanged && (mData.get(position).getUrlPost() == null || mData.get(position).getUrlPost().startsWith("?")) && holder.webviewLayout.getUrl() != null) {
                // A null URL or one starting with "?" counts as no page, so a view that still
                // shows an earlier page is cleared to a blank page.
                holder.webviewLayout.loadUrl("about:blank");
            }
            if ((holder.webviewLayout.getUrl() == null || webChanged) && mData.get(position).getUrlPost() != null && !mData.get(position).getUrlPost().startsWith("?")) {
                holder.pgrAtt.setVisibility(View.VISIBLE);
                holder.webviewLayout.getSettings().setJavaScriptEnabled(true);
                holder.webviewLayout.setBackgroundColor(Color.TRANSPARENT);

                holder.webviewLayout.loadUrl(mData.get(position).getUrlPost());
                holder.pgrAtt.setVisibility(View.GONE);

            }

        } catch (Exception e) {
            // Only the exception message is logged, and the card is left partly bound.
            Log.d("TAG", String.valueOf(e.getMessage()));
        }
    }

    //Clique nas Hashtags das Postagens
    @Override
    public void OnClickHashtag(Hashtag hashtag, int position) {
        // The hashtag's post id and the clicked position inside the strip are forwarded to the
        // post listener.
        mOnPostListener.onClickHashtag(hashtag.getIdPost(), position);
    }

    //Implementação do método de Clique nas Imagens e textos - Abrir respectivos perfis ou comentários
    public static class MyViewHolder extends RecyclerView.ViewHolder implements SparkEventListener {
        /**
         * Views are looked up once in the constructor and reused on every bind.
         */
        private TextView nameUserPost, jobPositionPost, subTitlePost, dataPost, promotions, comments, seeMoreText, txtPromover, txtComentar;
        private ImageView threeDots, imagePost;
        private com.varunest.sparkbutton.SparkButton icFire;
        private WebView webviewLayout;
        private CircleImageView userPostImage;
        private AppCompatImageView commentBallon;
        private RecyclerView hashtagRecyclerView;
        private ConstraintLayout seeMoreTextLayout;
        private ProgressBar pgrAtt;
        OnPostListener onPostListener;

        /**
         * Time of the last tap on the promote text, used to drop taps that come within 300 ms of
         * the previous one.
         */
        private long mLastClickTime = 0;

        /**
         * URLs last bound into imagePost and webviewLayout.
         */
        private String boundImageUrl;
        /**
         * Both stay null until the first bind, so the first bind always counts as a change of URL.
         */
        private String boundWebUrl;

        /**
         * Listeners are attached once here and read getAdapterPosition when tapped, which gives
         * RecyclerView.NO_POSITION (-1) if the holder is not bound to a row at that moment.
         */
        private MyViewHolder(View itemView, OnPostListener onPostListener) {
            super(itemView);
            threeDots = itemView.findViewById(R.id.threeDots);
            hashtagRecyclerView = itemView.findViewById(R.id.hashtag_recycler);
            final AppCompatImageView sharePostImage = itemView.findViewById(R.id.sharePost);
            commentBallon = itemView.findViewById(R.id.ic_message_balloon);
            icFire = itemView.findViewById(R.id.ic_fire_box);
            dataPost = itemView.findViewById(R.id.dataPost);
            promotions = itemView.findViewById(R.id.tvPromotion);
            seeMoreTextLayout = itemView.findViewById(R.id.seeMoreTextLayout);
            comments = itemView.findViewById(R.id.tvComments);
            nameUserPost = itemView.findViewById(R.id.nameUserPost);
            jobPositionPost = itemView.findViewById(R.id.jobPositionPost);
            subTitlePost = itemView.findViewById(R.id.subtitlePost);
            imagePost = itemView.findViewById(R.id.imagePost);
            webviewLayout = itemView.findViewById(R.id.webviewLayout);
            pgrAtt = itemView.findViewById(R.id.pgrAtt);
            userPostImage = itemView.findViewById(R.id.userPostImage);
            seeMoreText = itemView.findViewById(R.id.seeMoreText);
            txtPromover = itemView.findViewById(R.id.txtPromover);
            txtComentar = itemView.findViewById(R.id.txtComentar);
            ImageView imagePromotions = itemView.findViewById(R.id.imgPromotions);


            this.onPostListener = onPostListener;

            userPostImage.setOnClickListener(view -> onPostListener.onUserPostImageClick(getAdapterPosition()));
            sharePostImage.setOnClickListener(view -> onPostListener.onShareLinkImageClick(getAdapterPosition()));
            commentBallon.setOnClickListener(view -> onPostListener.onCommentImageClick(getAdapterPosition()));
            comments.setOnClickListener(view -> onPostListener.onCommentTvClick(getAdapterPosition()));
            subTitlePost.setOnClickListener(view -> onPostListener.onClickSubtitle(getAdapterPosition()));
            nameUserPost.setOnClickListener(view -> onPostListener.onClickNameUser(getAdapterPosition()));
            promotions.setOnClickListener(view -> onPostListener.onPromotionsTvClick(getAdapterPosition()));
            seeMoreText.setOnClickListener(view -> onPostListener.onSeeMoreClick(getAdapterPosition()));
            imagePost.setOnClickListener(view -> onPostListener.onClickPostImage(getAdapterPosition()));
            // The promotions icon and the promotions count report the same callback.
            imagePromotions.setOnClickListener(view -> onPostListener.onPromotionsTvClick(getAdapterPosition()));

            txtPromover.setOnClickListener(view -> {
                // The time is updated on every tap, so a run of taps each less than 300 ms apart
                // triggers only the first; for example taps at 0, 200 and 400 ms call the listener
                // once.
                if (SystemClock.elapsedRealtime() - mLastClickTime > 300){
                    onPostListener.onTextPromotionImageClick(icFire,getAdapterPosition());
                }
                mLastClickTime = SystemClock.elapsedRealtime();
            });
            // The comment text reports the same callback as the comment balloon.
            txtComentar.setOnClickListener(view -> onPostListener.onCommentImageClick(getAdapterPosition()));

            // The holder itself receives the fire button's toggle and animation events.
            icFire.setEventListener(this);
        }

        @Override
        public void onEvent(ImageView button, boolean buttonState) {
            // Passes the new checked state of the fire button with the row's position.
            onPostListener.onFireImageClick(buttonState, getAdapterPosition());
        }

        @Override
        public void onEventAnimationEnd(ImageView button, boolean buttonState) {
            // Hands the button to the listener when the animation ends; nothing in this class
            // enables it again.
            onPostListener.onFireImageClickEnd(icFire, getAdapterPosition());
        }

        @Override
        public void onEventAnimationStart(ImageView button, boolean buttonState) {
            // Disables the button as soon as its animation starts, so it cannot be toggled again
            // mid-animation.
            button.setEnabled(false);
            icFire.setEnabled(false);
        }
    }

    /**
     * Callbacks for every tap on a post card; positions are adapter positions at the moment of the
     * tap.
     */
    public interface OnPostListener {
        void onFireImageClick(boolean isFired, int position);

        void onFireImageClickEnd(SparkButton sparkButton, int position);
        void onTextPromotionImageClick(SparkButton sparkButton, int position);

        void onUserPostImageClick(int position);

        void onShareLinkImageClick(int position);

        void onCommentImageClick(int position);

        void onCommentTvClick(int position);

        void onClickSubtitle(int position);

        void onClickPostImage(int position);

        void onClickNameUser(int position);

        void onPromotionsTvClick(int position);

        void onSeeMoreClick(int position);

        /**
         * Receives the post id stored in the tapped Hashtag and the position of the tag within its
         * strip.
         */
        void onClickHashtag(int idPost, int position);

    }
}
