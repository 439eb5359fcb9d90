/*
 * Turns a list of Post entities into feed cards in a RecyclerView and reports the user's taps back
 * through OnPostListener. onCreateViewHolder inflates a card, and MyViewHolder looks up its views
 * once and sets listeners that pass the row's current adapter position to the listener.
 * onBindViewHolder fills the card from mData. It builds a nested flexbox hashtag list, decides
 * whether "see more" shows, sets up a report or delete popup menu and rewires constraints
 * depending on whether the post has an image. Hashtag taps come back through OnClickHashtag. The
 * isHome flag changes how hashtags and subtitles are bound.
 */
package com.solvilia.workmedia.controller.adapter.workmedia;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.workmedia.PostController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the hashtag adapters' listener, so taps in every nested hashtag list come back through
 * OnClickHashtag.
 */
public class PostRecyclerViewAdapter extends RecyclerView.Adapter<PostRecyclerViewAdapter.MyViewHolder> implements HashtagRecyclerViewAdapter.OnListenerHashtag {

    Context mContext;
    /**
     * The caller's list is stored as is, not copied, so the delete action removes the post from
     * the caller's own list.
     */
    List<Post> mData;
    private OnPostListener mOnPostListener;
    /**
     * The logged-in user: its login decides which popup menu a post gets, and it is passed to
     * PostController for report and delete.
     */
    User user;
    /**
     * Comes from isHome. When true, hashtags are capped at three and a long subtitle gets a "see
     * more" link. When false, the full subtitle and every hashtag are shown.
     */
    private boolean flagSeeMore;

    public PostRecyclerViewAdapter(Context mContext, List<Post> mData, OnPostListener onPostListener, User user, boolean isHome) {
        this.mContext = mContext;
        this.mData = mData;
        this.mOnPostListener = onPostListener;
        this.user = user;
        this.flagSeeMore = isHome;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.cardview_posts, parent, false);
        return new MyViewHolder(view, mOnPostListener);
    }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public int getItemViewType(int position) {
        // Every position reports its own view type, and RecyclerView only reuses holders within a
        // type, so a recycled holder comes back only to the row at the same index.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing.
        if(mData != null){
            return mData.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Any exception while binding, such as a null field on the Post, is logged and leaves the
        // card partly filled.
        try {
            ConstraintSet set = new ConstraintSet();
            // The avatar is only requested when the URL is neither null nor empty.
            if ((mData.get(position).getUrlImageUser() != null) && (!mData.get(position).getUrlImageUser().equals(""))) {
                Utils.GetImageURL(mData.get(position).getUrlImageUser(), holder.userPostImage, mContext);
            }

            if (!mData.get(position).getHashtags().isEmpty()) {
                // The hashtags come in one string separated by literal pipes, which is why the
                // pipe is escaped in the regex. For example, "java|android|kotlin|sql" becomes
                // four strings.
                List<String> list = new ArrayList<>(Arrays.asList(mData.get(position).getHashtags().split("\\|")));

                ArrayList<Hashtag> hashtagItems = new ArrayList<>();
                // In home mode the loop stops when i reaches 3, so the example above keeps java,
                // android and kotlin. Otherwise all four are kept. Each Hashtag stores this row's
                // position as its post id.
                for(int i = 0; i < list.size() && !(flagSeeMore && i == 3); i++){
                    hashtagItems.add(new Hashtag(list.get(i), (position)));
                }
                // Passar a lista de hashtags para o adapter de hashtags
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext, FlexDirection.ROW, FlexWrap.WRAP);
                // A row-direction, wrapping flexbox lets the chips flow onto new lines. A fresh
                // manager and adapter are attached on every bind.
                holder.hashtagRecyclerView.setLayoutManager(flexboxLayoutManager);
                HashtagRecyclerViewAdapter hashtagRecyclerViewAdapter = new HashtagRecyclerViewAdapter(mContext, hashtagItems, this);
                holder.hashtagRecyclerView.setAdapter(hashtagRecyclerViewAdapter);
            }

            // Colors the #words in the subtitle with the primary color.
            HashTagHelper.Creator.create(mContext.getResources().getColor(R.color.colorPrimary), null).handle(holder.subTitlePost);
            holder.userPostImage.setBackground(null);
            holder.jobPositionPost.setBackground(null);
            holder.nameUserPost.setBackground(null);

            // Only the exact string "1" checks the fire button. Any other value unchecks it, which
            // matters because holders can be rebound.
            if (mData.get(position).getPromoted().equals("1")) {
                holder.icFire.setChecked(true);
            } else {
                holder.icFire.setChecked(false);
            }

            holder.nameUserPost.setText(mData.get(position).getNameUser());
            holder.jobPositionPost.setText(mData.get(position).getJobRole());
            final String subtitle = mData.get(position).getSubTitlePost();

            // With no subtitle, both the text and its "see more" link are removed from the layout.
            if (mData.get(position).getSubTitlePost().isEmpty()) {
                holder.subTitlePost.setVisibility(View.GONE);
                holder.seeMoreText.setVisibility(View.GONE);
            } else {
                if (flagSeeMore) {
                    holder.subTitlePost.setText(subtitle);
                    // The line count is read in a posted runnable because it is only known after
                    // the TextView has been laid out. For example, a subtitle that wraps to 3
                    // lines shows "see more", and 2 lines hides it.
                    holder.subTitlePost.post(() -> {
                        if (holder.subTitlePost.getLineCount() > 2) {
                            holder.seeMoreText.setVisibility(View.VISIBLE);
                        } else {
                            holder.seeMoreText.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Outside home mode, any line limit from the layout is lifted so the whole
                    // subtitle shows.
                    holder.subTitlePost.setMaxLines(Integer.MAX_VALUE);
                    holder.seeMoreText.setVisibility(View.GONE);
                    holder.subTitlePost.setText(subtitle);
                }
            }
            Utils.PromotionCommentText(holder.promotions, mData.get(position).getQtdPromotions(), "0");
            Utils.PromotionCommentText(holder.comments, mData.get(position).getQtdComments(), "1");
            holder.dataPost.setText(mData.get(position).getDateCreated());

            //Implementação do PopupMenu
            holder.threeDots.setOnClickListener(v -> {
                // A post whose author login equals the current user's login gets my_post_menu.
                // Every other post gets post_menu.
                PopupMenu popupMenu = new PopupMenu(v.getContext(), holder.threeDots);
                popupMenu.inflate(mData.get(position).getLoginUser().equals(user.getLogin()) ? R.menu.my_post_menu : R.menu.post_menu);
                popupMenu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.reportPubMenu) {
                        // The confirmation toast is shown right after the request is made, without
                        // waiting for any result from PostController.
                        new PostController(mContext, user).reportPub(mData.get(position).getCodigoPost());
                        Toast.makeText(mContext, "Publicação reportada com sucesso, os administradores irão avaliar o conteúdo.", Toast.LENGTH_LONG).show();
                    }
                    if (item.getItemId() == R.id.deletePost) {
                        // Deletion only happens after the user confirms in this dialog. Cancelling
                        // or pressing "Não" does nothing.
                        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mContext, R.style.MyDialogTheme);
                        dialogBuilder.setMessage("Você tem certeza que deseja excluir esta publicação?");

                        dialogBuilder.setCancelable(true)
                                .setPositiveButton("Sim",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // The position used here is the one captured when
                                                // this row was bound.
                                                new PostController(mContext, user).deletePub(mData.get(position).getCodigoPost());
                                                mData.remove(position);
                                                notifyItemRemoved(position);
                                                // Rebinding every remaining row gives their
                                                // listeners fresh captured positions. Without it, a
                                                // row after the deleted one would still act on its
                                                // old index. For example, after deleting row 2, the
                                                // old row 3 is now at index 2 but would still delete
                                                // index 3.
                                                notifyItemRangeChanged(0, mData.size());
                                                Toast.makeText(mContext, "Publicação excluída com sucesso, favor atualizar o feed!", Toast.LENGTH_LONG).show();
                                            }
                                        })
                                .setNegativeButton("Não", (dialog, id) -> {});

                        androidx.appcompat.app.AlertDialog alert11 = dialogBuilder.create();
                        alert11.show();
                    }
                    // Returns false for every item, so the menu does not report the click as
                    // consumed.
                    return false;
                });
                popupMenu.show();
            });

            if ((mData.get(position).getUrlImagePost() != null) && (!mData.get(position).getUrlImagePost().equals(""))) {
                Utils.GetImageURL(mData.get(position).getUrlImagePost(), holder.imagePost,mContext);
                ConstraintLayout constraintLayout = holder.itemView.findViewById(R.id.constraintPost);
                set.clone(constraintLayout);
                // The set is cloned from the current layout, so only the connections made here
                // change. With an image, promotions sits 40 below the subtitle.
                set.connect(holder.promotions.getId(), ConstraintSet.TOP, holder.subTitlePost.getId(), ConstraintSet.BOTTOM, 40);
                set.applyTo(constraintLayout);
            } else {
                // Without an image, the subtitle text is set to size 15. The views are then
                // chained top to bottom: subtitle under the image view, hashtags 20 below the
                // subtitle, fire button under the hashtags and promotions 20 below the fire
                // button.
                holder.subTitlePost.setTextSize(15);
                ConstraintLayout constraintLayout = holder.itemView.findViewById(R.id.constraintPost);
                set.clone(constraintLayout);
                set.connect(holder.subTitlePost.getId(),ConstraintSet.TOP,holder.imagePost.getId(),ConstraintSet.BOTTOM,0);
                set.connect(holder.hashtagsParent.getId(),ConstraintSet.TOP,holder.subTitlePost.getId(),ConstraintSet.BOTTOM,20);
                set.connect(holder.icFire.getId(),ConstraintSet.TOP,holder.hashtagsParent.getId(),ConstraintSet.BOTTOM,0);
                set.connect(holder.promotions.getId(),ConstraintSet.TOP,holder.icFire.getId(),ConstraintSet.BOTTOM,20);
                set.applyTo(constraintLayout);
            }
        } catch (Exception e) {
            // String.valueOf keeps a null exception message from breaking the log call.
            Log.e("TAG", String.valueOf(e.getMessage()), e);
        }
    }

    @Override
    public void OnClickHashtag(Hashtag hashtag, int hashtagPosition) {
        // The id taken from the Hashtag is the row position stored when it was bound, so the
        // listener receives a position, not a server id.
        mOnPostListener.onClickHashtag(hashtag.getIdPost(), hashtagPosition);
    }

    /**
     * Looks up the card's views once and forwards taps. Each listener reads getAdapterPosition at
     * click time, so it reports the row's current position, which can be RecyclerView.NO_POSITION
     * if the row has been removed.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements SparkEventListener {

        private ImageView threeDots;
        private RecyclerView hashtagRecyclerView;
        private FlexboxLayout hashtagsParent;
        private SparkButton icFire;
        private TextView dataPost, promotions, comments, nameUserPost, jobPositionPost, subTitlePost;
        private ImageView imagePost;
        private CircleImageView userPostImage;
        private TextView seeMoreText;
        OnPostListener onPostListener;

        private MyViewHolder(View itemView, OnPostListener onPostListener) {
            super(itemView);
            threeDots = itemView.findViewById(R.id.threeDots);
            hashtagRecyclerView = itemView.findViewById(R.id.hashtag_recycler);
            // The share and comment icons are kept only as locals, because they are needed just to
            // attach listeners.
            AppCompatImageView shareImage = itemView.findViewById(R.id.sharePost);
            AppCompatImageView commentImage = itemView.findViewById(R.id.ic_message_balloon);
            hashtagsParent = itemView.findViewById(R.id.hashtagparent);
            icFire =  itemView.findViewById(R.id.ic_fire_box);
            dataPost =  itemView.findViewById(R.id.dataPost);
            promotions = itemView.findViewById(R.id.tvPromotion);
            comments =  itemView.findViewById(R.id.tvComments);
            nameUserPost =  itemView.findViewById(R.id.nameUserPost);
            jobPositionPost =  itemView.findViewById(R.id.jobPositionPost);
            subTitlePost =  itemView.findViewById(R.id.subtitlePost);
            imagePost =  itemView.findViewById(R.id.imagePost);
            userPostImage =  itemView.findViewById(R.id.userPostImage);
            seeMoreText = itemView.findViewById(R.id.seeMoreText);
            this.onPostListener = onPostListener;

            userPostImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPostListener.onUserPostImageClick(getAdapterPosition());
                }
            });

            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPostListener.onShareLinkImageClick(getAdapterPosition());
                }
            });

            commentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPostListener.onCommentImageClick(getAdapterPosition());
                }
            });

            comments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPostListener.onCommentTvClick(getAdapterPosition());
                }
            });

            subTitlePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPostListener.onClickSubtitle(getAdapterPosition());
                }
            });

            nameUserPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPostListener.onClickNameUser(getAdapterPosition());
                }
            });

            promotions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPostListener.onPromotionsTvClick(getAdapterPosition());
                }
            });

            seeMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPostListener.onSeeMoreClick(getAdapterPosition());
                }
            });

            imagePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPostListener.onClickPostImage(getAdapterPosition());
                }
            });
            // The holder itself receives the fire button's events through the three
            // SparkEventListener methods below.
            icFire.setEventListener(this);
        }

        @Override
        public void onEvent(ImageView view, boolean buttonState) {
            // Passes along the button's new checked state with the row position.
            onPostListener.onFireImageClick(buttonState, getAdapterPosition());
        }

        @Override
        public void onEventAnimationEnd(ImageView view, boolean buttonState) {
            // Hands the button itself to the listener once the animation ends, so the listener can
            // change its state.
            onPostListener.onFireImageClickEnd(icFire, getAdapterPosition());
        }

        @Override
        public void onEventAnimationStart(ImageView view, boolean buttonState) {
            // The button is disabled as soon as its animation starts, so a second tap cannot fire
            // another event mid-animation. Nothing in this class enables it again.
            view.setEnabled(false);
            icFire.setEnabled(false);
        }
    }

    /**
     * Every callback takes the adapter position of the row that was tapped, except onClickHashtag,
     * whose first argument is the row position stored in the Hashtag.
     */
    public interface OnPostListener {
        void onShareLinkImageClick(int position);
        void onCommentImageClick(int position);
        void onCommentTvClick(int position);
        void onClickSubtitle(int position);
        void onUserPostImageClick(int position);
        void onClickNameUser(int position);
        void onClickPostImage(int position);
        void onPromotionsTvClick(int position);
        void onFireImageClick(boolean state, int position);
        void onFireImageClickEnd(SparkButton icFire, int position);
        void onSeeMoreClick(int position);
        void onClickHashtag(int idPost, int hashtagPosition);
    }
}
