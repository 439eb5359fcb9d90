/*
 * Renders a list of Messages as chat bubbles, choosing one of six view types per item from whether
 * it quotes another message and what kind of file its URL names. Each holder type has a bind
 * method that fills text, time, check icon, side alignment and attachments, and routes taps to
 * OnMessageListener. toggleSelection keeps selectedItems and each message's selected flag in step;
 * while any item is selected, plain taps are reported like long presses. Tapped @ and # entities
 * open a profile or a hashtag lookup. Both audio types share one MediaPlayer, and handler ticks
 * keep its owning row's controls current.
 */
package com.solvilia.workmedia.controller.adapter.neomessenger;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.workmedia.Authentication;
import com.solvilia.workmedia.controller.workmedia.PostController;
import com.solvilia.workmedia.lib.AtSignHelper;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Messages;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.workmedia.activity.MyProfileActivity;
import com.solvilia.workmedia.view.workmedia.activity.PublicProfileActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so the seek-bar ticks that uiUpdateHandler schedules arrive in
 * handleMessage here, where they can reach the shared player and the holder that owns it.
 */
public class MessageBubbleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {

    /**
     * Used to inflate layouts, read colors and drawables, and start profile screens; the profile
     * paths cast it to Activity for the slide transition, so on those paths it must be an
     * Activity.
     */
    private Context mContext;
    /**
     * Receives taps from every bubble. It stays null when the two-argument constructor is used;
     * the bind methods check it for null before each call.
     */
    private OnMessageListener mOnMessageListener;
    /**
     * Adapter positions index straight into this list, and getItemId returns those same indices.
     * Replacing it through setData or through this public field does not notify the RecyclerView.
     */
    public ArrayList<Messages> mData;
    /**
     * In the bind methods, cTipoConversa equal to "2" makes bubbles without isEnvioPessoal show
     * the sender's name in txtNickname.
     */
    private String cConversa, cTipoConversa;
    /**
     * Its login decides whether an @ mention opens MyProfileActivity or goes through a user
     * lookup, and it is passed on to whichever profile screen opens.
     */
    private User mUser;
    /**
     * Holds true for each selected adapter position; deselected positions are deleted rather than
     * set false, so size() is the count of selected items. A non-zero size turns plain taps into
     * onMessageLongClick calls and makes the @ and # callback do nothing.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Set when an @ or # entity is handled so a second tap is ignored; it is cleared 1000 ms later
     * by the # branch or by userProfile once a lookup answers.
     */
    private boolean clicked = false;

    /**
     * One player shared by plain and reply audio rows; null when nothing is loaded. Starting a
     * clip in another row releases the previous player first.
     */
    public MediaPlayer mediaPlayer;
    /**
     * The plain-audio holder whose seek bar and button mirror the player. Release does not clear
     * it, so the next switch can still reset its controls.
     */
    private ViewHolderMsgAudio playingHolder;
    /**
     * Same role as playingHolder for reply-audio rows, driven by the MSG_UPDATE_SEEK_BAR_RES
     * ticks.
     */
    private ViewHolderMsgAudioRes playingHolderRes;
    /**
     * Adapter position of the row that owns the player, or -1 when none; a tap on the play button
     * of the row at this position pauses or resumes instead of starting a new clip.
     */
    private int playingPosition;
    /**
     * Created only by the six-argument constructor, with this adapter as its callback; it carries
     * the 100 ms seek-bar ticks for both audio types.
     */
    public Handler uiUpdateHandler;
    /**
     * Last position passed to toggleSelection; onBindViewHolder sets it back to -1 when that
     * position is rebound.
     */
    public int currentSelectedPos;
    /**
     * Message codes for the two tick chains, kept apart so each chain can be cancelled on its own
     * with removeMessages.
     */
    public static final int MSG_UPDATE_SEEK_BAR = 1845;
    public static final int MSG_UPDATE_SEEK_BAR_RES = 1846;

    /**
     * Full constructor. Stable ids are turned on, playingPosition starts at -1 so no row matches
     * it, and uiUpdateHandler is created on the looper of the thread that runs this constructor.
     */
    public MessageBubbleViewAdapter(Context mContext, ArrayList<Messages> mData, User mUser, String cConversa, String cTipoConversa,
                                    OnMessageListener mOnMessageListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.cConversa = cConversa;
        this.mUser = mUser;
        this.cTipoConversa = cTipoConversa;
        this.mOnMessageListener = mOnMessageListener;
        setHasStableIds(true);
        playingPosition = -1;
        uiUpdateHandler = new Handler(this);
    }

    /**
     * Sets only the context and the list. Listener, user, conversation strings and uiUpdateHandler
     * stay null, and playingPosition keeps its default of 0 instead of -1.
     */
    public MessageBubbleViewAdapter(Context mContext, ArrayList<Messages> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /**
     * Swaps the list reference only; the caller has to call a notify method for rows to be rebound
     * from the new list.
     */
    public void setData(ArrayList<Messages> mData) {
        this.mData = mData;
    }

    /**
     * Each type number from getItemViewType maps to its own layout and holder class, and any other
     * number falls back to the plain text layout. The listener goes to each holder so its
     * constructor can wire clicks that read getAdapterPosition at tap time.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(R.layout.chat_bubble_layout, parent, false);
                return new MessageBubbleViewAdapter.ViewHolderMsg(view, mOnMessageListener);
            }
            case 3: {
                View view = inflater.inflate(R.layout.chat_bubble_layout_document, parent, false);
                return new MessageBubbleViewAdapter.ViewHolderMsgDocument(view, mOnMessageListener);
            }
            case 2: {
                View view = inflater.inflate(R.layout.chat_bubble_layout_image, parent, false);
                return new MessageBubbleViewAdapter.ViewHolderMsgImage(view, mOnMessageListener);
            }
            case 4: {
                View view = inflater.inflate(R.layout.chat_bubble_layout_res, parent, false);
                return new MessageBubbleViewAdapter.ViewHolderMsgRes(view, mOnMessageListener);
            }
            case 1: {
                View view = inflater.inflate(R.layout.chat_bubble_layout_audio, parent, false);
                return new MessageBubbleViewAdapter.ViewHolderMsgAudio(view, mOnMessageListener);
            }
            case 5: {
                View view = inflater.inflate(R.layout.chat_bubble_layout_audio_res, parent, false);
                return new MessageBubbleViewAdapter.ViewHolderMsgAudioRes(view, mOnMessageListener);
            }
            default: {
                View view = inflater.inflate(R.layout.chat_bubble_layout, parent, false);
                return new MessageBubbleViewAdapter.ViewHolderMsg(view, mOnMessageListener);
            }
        }
    }

    /**
     * Flips one position between selected and not, updating selectedItems and the message's
     * selected flag together, then rebinds that row so its background changes. Toggling position 3
     * twice puts 3 and then deletes it, leaving size() at 0 and plain taps back to normal.
     */
    public void toggleSelection(int pos) {
        currentSelectedPos = pos;
        if (selectedItems.get(pos)) {
            selectedItems.delete(pos);
            mData.get(pos).setSelected(false);
        }
        else {
            selectedItems.put(pos, true);
            mData.get(pos).setSelected(true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Lists the Downloads/NEOO/Documentos folder and looks for a file named exactly s. A folder
     * that is missing, unreadable or empty yields a null or empty array and returns false. The
     * listing runs on each bind of a file bubble.
     */
    private boolean verifyDownloadDocumentInStorage(String s) {
        final boolean[] existe = {false};
        File diretory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/NEOO/" + "Documentos");
        File[] files = diretory.listFiles();
        if (files == null || files.length == 0) {
            return false;
        } else {
            for (File arquivo : files) {
                if (arquivo.getName().equals(s)) {
                    existe[0] = true;
                }
            }
            return existe[0];
        }
    }

    /**
     * Clears currentSelectedPos when its row comes back, builds a fresh AtSignHelper for this
     * bind, and hands the holder to the bind method for its type; the two audio types get no
     * helper.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (currentSelectedPos == position) {
            currentSelectedPos = -1;
        }
        // The callback gets the tapped entity with its leading sign. It does nothing while clicked
        // is set or while any item is selected, so a tap meant to extend a selection does not open
        // a profile or a hashtag.
        AtSignHelper helper = AtSignHelper.Creator.create(mContext.getResources().getColor(R.color.colorPrimary), selectedEntity -> {
            if (!clicked && (selectedItems.size() == 0)) {
                clicked = true;
                // The first character picks the branch; clicked is set before branching so a fast
                // second tap is dropped.
                switch (selectedEntity.charAt(0)) {
                    case '@':
                        // substring(1) strips the sign, so "@someone" is compared as "someone". A
                        // match with the user's own login opens MyProfileActivity at once; any
                        // other name starts a lookup through Authentication whose answer arrives
                        // in the userProfile receiver.
                        if (selectedEntity.substring(1).equals(mUser.getLogin())) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("UserClass", mUser);
                            Intent mIntent = new Intent(mContext, MyProfileActivity.class);
                            mIntent.putExtras(bundle);
                            // overridePendingTransition has to follow startActivity to apply to
                            // that launch, and the cast requires mContext to be an Activity.
                            mContext.startActivity(mIntent);
                            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else
                            new Authentication(mContext, mUser, userProfile).ReturnIdUser(selectedEntity.substring(1));
                        break;
                    case '#':
                        // The hashtag goes to PostController with its sign included; clicked is
                        // released on a 1000 ms timer rather than when the request answers.
                        new PostController(mContext, mUser).getHashtag(selectedEntity);
                        new Handler().postDelayed(() -> clicked = false, 1000);
                        break;
                }
            }
        }, new char[]{'_', '$', '-', '.'});
        // getItemViewType decides the holder class for each position, so every cast here matches
        // what onCreateViewHolder built for the same number.
        switch (holder.getItemViewType()) {
            case 0:
                ViewHolderMsg viewHolderMsg = (ViewHolderMsg) holder;
                createViewHolderMsg(viewHolderMsg, position, helper);
                break;
            case 4:
                ViewHolderMsgRes viewHolderMsgRes = (ViewHolderMsgRes) holder;
                createViewHolderMsgRes(viewHolderMsgRes, position, helper);
                break;
            case 5:
                ViewHolderMsgAudioRes viewHolderMsgAudioRes = (ViewHolderMsgAudioRes) holder;
                createViewHolderAudioRes(viewHolderMsgAudioRes, position);
                break;
            case 1:
                ViewHolderMsgAudio viewHolderMsgAudio = (ViewHolderMsgAudio) holder;
                createViewHolderAudio(viewHolderMsgAudio, position);
                break;
            case 2:
                ViewHolderMsgImage viewHolderMsgImage = (ViewHolderMsgImage) holder;
                createViewHolderMsgImage(viewHolderMsgImage, position, helper);
                break;
            case 3:
                ViewHolderMsgDocument viewHolderMsgDocument = (ViewHolderMsgDocument) holder;
                createViewHolderMsgDocument(viewHolderMsgDocument, position, helper);
                break;
        }
    }

    /**
     * Binds a reply bubble whose own attachment is audio: quoted name, text and thumbnail, time,
     * check icon and side. Playback controls are not touched here; only the holder's onClick and
     * the player methods change them.
     */
    private void createViewHolderAudioRes(ViewHolderMsgAudioRes res, int position) {
        // A long press always reports the position. A plain tap reports through the same callback
        // only while something is selected, so tapping more bubbles adds them to the selection.
        // Both lambdas keep the position from this bind.
        res.chat_bubble_layout.setOnLongClickListener(view -> {
            if (mOnMessageListener != null) {
                mOnMessageListener.onMessageLongClick(position);
            }
            return true;
        });
        res.chat_bubble_layout.setOnClickListener(v -> {
            if ((selectedItems.size() > 0)) {
                if (mOnMessageListener != null) {
                    mOnMessageListener.onMessageLongClick(position);
                }
            }
        });

        // A flagged message fades from opacity_purpleDark to transparent over 600 ms, and the flag
        // is cleared at once so a later rebind does not fade again.
        if (mData.get(position).isRealce()) {
            int colorFrom = mContext.getResources().getColor(R.color.opacity_purpleDark);
            int colorTo = mContext.getResources().getColor(android.R.color.transparent);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(600); // milliseconds
            colorAnimation.addUpdateListener((ValueAnimator animator) ->
                    res.chat_bubble_layout.setBackgroundColor((int) animator.getAnimatedValue())
            );
            colorAnimation.start();
            mData.get(position).setRealce(false);
        } else
            res.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

        res.txtMsgHora.setText(mData.get(position).getDataEnvio());

        res.txtMsgRes.setText(mData.get(position).getMsgRes());
        res.txtNameRes.setText(mData.get(position).getNomeUserRes());
        // Only a non-empty reply URL sets and shows imgRes; an empty one hides it.
        if (!mData.get(position).getUrlRes().isEmpty()) {
            // The extension is the text after the last dot, and isFormatoImage comes from
            // lib.utils.Utils, a different class from the imported lib.Utils. For ".../photo.jpg"
            // it tests "jpg"; a URL with no dot gives lastIndexOf -1, so the whole URL is tested.
            if (com.solvilia.workmedia.lib.utils.Utils.isFormatoImage(mData.get(position).getUrlRes().substring(mData.get(position).getUrlRes().lastIndexOf(".") + 1)))
                com.solvilia.workmedia.lib.Utils.GetImageURLChat(mData.get(position).getUrlRes(), res.imgRes, mContext);
            else
                res.imgRes.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_file));
            res.imgRes.setVisibility(View.VISIBLE);
        } else {
            res.imgRes.setVisibility(View.GONE);
        }

        // isEnvioPessoal puts the bubble on the right (bias 1) with a check icon chosen by
        // isVisto; otherwise it sits on the left (bias 0) with no icon. The margins are pixels: 80
        // on the open side and 20 on the side the bubble hugs.
        if (mData.get(position).isEnvioPessoal()) {
            if (mData.get(position).isVisto()) {
                res.imgMsgVisto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checkedtrue));
                res.imgMsgVisto.setVisibility(View.VISIBLE);
            } else {
                res.imgMsgVisto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checkmark));
                res.imgMsgVisto.setVisibility(View.VISIBLE);
            }

            if (mData.get(position).isSelected())
                res.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(R.color.opacity_purpleDark));
            else
                res.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            res.txtNickname.setVisibility(View.GONE);
            // The params are edited in place, and setLayoutParams is what requests a new layout
            // with the changed margins and bias.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) res.boxMsg.getLayoutParams();
            layoutParams.leftMargin = 80;
            layoutParams.rightMargin = 20;
            layoutParams.horizontalBias = 1F;
            res.boxMsg.setLayoutParams(layoutParams);
            res.boxMsg.setBackground(mContext.getResources().getDrawable(R.drawable.back_msg_res));
        } else {
            res.imgMsgVisto.setVisibility(View.GONE);
            // In that case the sender's name is shown and colored by ColorGenerator.MATERIAL from
            // the name itself, so one name gets the same color in every bubble.
            if (cTipoConversa.equals("2")) {
                res.txtNickname.setText(mData.get(position).getNomeUsuario());
                res.txtNickname.setVisibility(View.VISIBLE);
                res.txtNickname.setTextColor(ColorGenerator.MATERIAL.getColor(mData.get(position).getNomeUsuario()));
            }
            if (mData.get(position).isSelected())
                res.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(R.color.opacity_purpleDark));
            else
                res.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) res.boxMsg.getLayoutParams();
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 80;
            layoutParams.horizontalBias = 0F;
            res.boxMsg.setLayoutParams(layoutParams);
            res.boxMsgRes.setBackground(mContext.getResources().getDrawable(R.drawable.back_msg));
        }
    }

    /**
     * Binds a reply bubble whose own content is text, an image or another file, with the quoted
     * message above it. txtMsg and imgPreview get their own long-press and selection-tap handlers,
     * since a child with its own click listener takes the touch instead of the bubble.
     */
    private void createViewHolderMsgRes(ViewHolderMsgRes res, int position, AtSignHelper helper) {
        res.chat_bubble_layout.setOnLongClickListener(view -> {
            if (mOnMessageListener != null) {
                mOnMessageListener.onMessageLongClick(position);
            }
            return true;
        });
        res.chat_bubble_layout.setOnClickListener(v -> {
            if ((selectedItems.size() > 0)) {
                if (mOnMessageListener != null) {
                    mOnMessageListener.onMessageLongClick(position);
                }
            }
        });
        res.txtMsg.setOnClickListener(v -> {
            if ((selectedItems.size() > 0)) {
                if (mOnMessageListener != null) {
                    mOnMessageListener.onMessageLongClick(position);
                }
            }
        });
        res.txtMsg.setOnLongClickListener(view -> {
            if (mOnMessageListener != null) {
                mOnMessageListener.onMessageLongClick(position);
            }
            return true;
        });
        res.imgPreview.setOnLongClickListener(view -> {
            if (mOnMessageListener != null) {
                mOnMessageListener.onMessageLongClick(position);
            }
            return true;
        });
        // This replaces the imgPreview listener set in the holder constructor, because a view
        // keeps only one click listener. In selection mode the tap toggles and returns; otherwise
        // it opens the image. With a null listener nothing happens.
        res.imgPreview.setOnClickListener(v -> {
            if ((selectedItems.size() > 0)) {
                if (mOnMessageListener != null) {
                    mOnMessageListener.onMessageLongClick(position);
                    return;
                }
            }
            if (mOnMessageListener != null) {
                mOnMessageListener.onImageClick(position);
            }
        });

        // Html.fromHtml parses the message as HTML, so tags render and entities decode; the plain
        // text bubble in createViewHolderMsg sets the raw string instead.
        res.txtMsg.setText(Html.fromHtml(mData.get(position).getMensagem()));
        res.txtMsgHora.setText(mData.get(position).getDataEnvio());

        res.txtMsgRes.setText(mData.get(position).getMsgRes());
        res.txtNameRes.setText(mData.get(position).getNomeUserRes());
        if (!mData.get(position).getUrlRes().isEmpty()) {
            if (com.solvilia.workmedia.lib.utils.Utils.isFormatoImage(mData.get(position).getUrlRes().substring(mData.get(position).getUrlRes().lastIndexOf(".") + 1)))
                com.solvilia.workmedia.lib.Utils.GetImageURLChat(mData.get(position).getUrlRes(), res.imgRes, mContext);
            else
                res.imgRes.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_file));
            res.imgRes.setVisibility(View.VISIBLE);
        } else {
            res.imgRes.setVisibility(View.GONE);
        }

        // Same fade as the audio reply, but over 500 ms.
        if (mData.get(position).isRealce()) {
            int colorFrom = mContext.getResources().getColor(R.color.opacity_purpleDark);
            int colorTo = mContext.getResources().getColor(android.R.color.transparent);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(500); // milliseconds
            colorAnimation.addUpdateListener((ValueAnimator animator) ->
                    res.chat_bubble_layout.setBackgroundColor((int) animator.getAnimatedValue())
            );
            colorAnimation.start();
            mData.get(position).setRealce(false);
        } else
            res.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));


        // An image attachment replaces the text with a preview and moves the time onto the image
        // overlay. Any other attachment shows the file card, with the file name as the message
        // text. A reused bubble first gets back the text and time that an image hid.
        res.imgPreview.setVisibility(View.GONE);
        res.boxArquivo.setVisibility(View.GONE);
        res.boxHrImg.setVisibility(View.GONE);
        res.txtMsg.setVisibility(View.VISIBLE);
        res.linearLayout2.setVisibility(View.VISIBLE);
        if (!mData.get(position).getUrlArquivo().isEmpty()) {
            // Same extension rule as the quoted thumbnail: the text after the last dot, such as
            // "pdf" for "report.pdf".
            String extensao = mData.get(position).getUrlArquivo().substring(mData.get(position).getUrlArquivo().lastIndexOf(".") + 1);
            if (com.solvilia.workmedia.lib.utils.Utils.isFormatoImage(extensao)) {
                com.solvilia.workmedia.lib.Utils.GetImageURLChat(mData.get(position).getUrlArquivo(), res.imgPreview, mContext);
                res.imgPreview.setVisibility(View.VISIBLE);
                res.txtMsg.setVisibility(View.GONE);
                res.linearLayout2.setVisibility(View.GONE);
                res.txtNickname.setVisibility(View.GONE);
                res.boxHrImg.setVisibility(View.VISIBLE);
                res.txtMsgHoraImg.setText(mData.get(position).getDataEnvio());
            } else {
                // The file card fills the bubble edge to edge: boxMsgRes padding drops to 0 and
                // txtMsg gets 20 px on top. The branch with no attachment puts 20 px padding back
                // on a reused holder.
                res.boxArquivo.setVisibility(View.VISIBLE);
                res.boxMsgRes.setPadding(0, 0, 0, 0);
                res.txtMsg.setPadding(0, 20, 0, 0);

                // isLoading swaps the file icon for the progress bar, so only one of the two
                // shows.
                if (mData.get(position).isLoading()) {
                    res.pgrDownload.setVisibility(View.VISIBLE);
                    res.imgFile.setVisibility(View.GONE);
                } else {
                    res.pgrDownload.setVisibility(View.GONE);
                    res.imgFile.setVisibility(View.VISIBLE);
                }
                // The name searched for is getFileNameNoExtension joined to getFileExtension of
                // the URL. It has to equal the stored file's name exactly for the ic_file icon;
                // otherwise ic_download is shown.
                if (verifyDownloadDocumentInStorage(com.solvilia.workmedia.lib.Utils.getFileNameNoExtension(mData.get(position).getUrlArquivo()) + com.solvilia.workmedia.lib.Utils.getFileExtension(mData.get(position).getUrlArquivo())))
                    res.imgFile.setBackground(mContext.getResources().getDrawable(R.drawable.ic_file));
                else
                    res.imgFile.setBackground(mContext.getResources().getDrawable(R.drawable.ic_download));

                res.backArquivo.setBackgroundColor(Utils.returnColorFile(com.solvilia.workmedia.lib.Utils.getFileExtension(mData.get(position).getUrlArquivo()), mContext));
                res.txtMsg.setText(com.solvilia.workmedia.lib.Utils.getFileName(mData.get(position).getUrlArquivo()));
                res.txtArquivoRes.setText(com.solvilia.workmedia.lib.Utils.getFileExtension(mData.get(position).getUrlArquivo()));
                res.txtArquivoRes.setVisibility(View.VISIBLE);
            }
        } else {
            res.boxArquivo.setVisibility(View.GONE);
            res.boxMsgRes.setPadding(20, 20, 20, 20);
        }

        // Same side and check-icon rule as createViewHolderAudioRes, except that both branches
        // paint boxMsgRes, with back_msg_mine_res or back_msg_res_2.
        if (mData.get(position).isEnvioPessoal()) {
            if (mData.get(position).isVisto()) {
                res.imgMsgVisto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checkedtrue));
                res.imgMsgVisto.setVisibility(View.VISIBLE);
            } else {
                res.imgMsgVisto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checkmark));
                res.imgMsgVisto.setVisibility(View.VISIBLE);
            }

            if (mData.get(position).isSelected())
                res.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(R.color.opacity_purpleDark));
            else
                res.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            res.txtNickname.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) res.boxMsg.getLayoutParams();
            layoutParams.leftMargin = 80;
            layoutParams.rightMargin = 20;
            layoutParams.horizontalBias = 1F;
            res.boxMsg.setLayoutParams(layoutParams);
            res.boxMsgRes.setBackground(mContext.getResources().getDrawable(R.drawable.back_msg_mine_res));
        } else {
            res.imgMsgVisto.setVisibility(View.GONE);
            if (cTipoConversa.equals("2")) {
                res.txtNickname.setText(mData.get(position).getNomeUsuario());
                res.txtNickname.setVisibility(View.VISIBLE);
                res.txtNickname.setTextColor(ColorGenerator.MATERIAL.getColor(mData.get(position).getNomeUsuario()));
                res.imgPreview.setPadding(0, 20, 0, 0);
            }
            if (mData.get(position).isSelected())
                res.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(R.color.opacity_purpleDark));
            else
                res.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) res.boxMsg.getLayoutParams();
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 80;
            layoutParams.horizontalBias = 0F;
            res.boxMsg.setLayoutParams(layoutParams);
            res.boxMsgRes.setBackground(mContext.getResources().getDrawable(R.drawable.back_msg_res_2));
        }

        // helper.handle runs before the markup pass, and returnTextStyled starts from
        // txtMsg.getText(), so it works on the text the helper left; append copies any spans
        // already on that text.
        helper.handle(res.txtMsg);

        // The test looks at the raw message, tags included, while styling works on the shown text.
        // It only asks whether a sign occurs: "5*3" passes, but the lone '*' pairs with nothing
        // and the text comes back unchanged.
        if (isEspecialText(new String[]{"*", "_", "~", "`"}, mData.get(position).getMensagem()))
            res.txtMsg.setText(returnTextStyled(res.txtMsg.getText()));
        // The quoted text gets the same markup pass, styled from what is already set on txtMsgRes.
        if (isEspecialText(new String[]{"*", "_", "~", "`"}, mData.get(position).getMsgRes()))
            res.txtMsgRes.setText(returnTextStyled(res.txtMsgRes.getText()));
    }

    /**
     * Binds a bubble whose getFileTypeIdReturn type is neither 1 nor 2. The file name goes in
     * txtMsg and the extension in txtArquivo; tapping backArquivo reports onDocumentClick through
     * the holder constructor's listener.
     */
    private void createViewHolderMsgDocument(ViewHolderMsgDocument document, int position, AtSignHelper helper) {
        document.chat_bubble_layout.setOnLongClickListener(view -> {
            if (mOnMessageListener != null) {
                mOnMessageListener.onMessageLongClick(position);
            }
            return true;
        });
        document.chat_bubble_layout.setOnClickListener(v -> {
            if ((selectedItems.size() > 0)) {
                if (mOnMessageListener != null) {
                    mOnMessageListener.onMessageLongClick(position);
                }
            }
        });

        document.txtMsg.setOnClickListener(v -> {
            if ((selectedItems.size() > 0)) {
                if (mOnMessageListener != null) {
                    mOnMessageListener.onMessageLongClick(position);
                }
            }
        });
        document.txtMsg.setOnLongClickListener(view -> {
            if (mOnMessageListener != null) {
                mOnMessageListener.onMessageLongClick(position);
            }
            return true;
        });
        document.imgPreview.setOnLongClickListener(view -> {
            if (mOnMessageListener != null) {
                mOnMessageListener.onMessageLongClick(position);
            }
            return true;
        });
        document.imgPreview.setOnClickListener(v -> {
            if ((selectedItems.size() > 0)) {
                if (mOnMessageListener != null) {
                    mOnMessageListener.onMessageLongClick(position);
                    return;
                }
            }
            if (mOnMessageListener != null) {
                mOnMessageListener.onImageClick(position);
            }
        });

        if (mData.get(position).isRealce()) {
            int colorFrom = mContext.getResources().getColor(R.color.opacity_purpleDark);
            int colorTo = mContext.getResources().getColor(android.R.color.transparent);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(500); // milliseconds
            colorAnimation.addUpdateListener((ValueAnimator animator) ->
                    document.chat_bubble_layout.setBackgroundColor((int) animator.getAnimatedValue())
            );
            colorAnimation.start();
            mData.get(position).setRealce(false);
        } else
            document.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

        if (mData.get(position).isSelected())
            document.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(R.color.opacity_purpleDark));
        else
            document.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

        // File bubbles leave 120 px on the open side instead of 80, and paint boxMsg with
        // back_msg_mine or back_msg.
        if (mData.get(position).isEnvioPessoal()) {
            if (mData.get(position).isVisto()) {
                document.imgMsgVisto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checkedtrue));
                document.imgMsgVisto.setVisibility(View.VISIBLE);
            } else {
                document.imgMsgVisto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checkmark));
                document.imgMsgVisto.setVisibility(View.VISIBLE);
            }
            document.boxMsg.setBackground(mContext.getResources().getDrawable(R.drawable.back_msg_mine));
            if (mData.get(position).isSelected())
                document.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(R.color.opacity_purpleDark));
            else
                document.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            document.txtNickname.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) document.boxMsg.getLayoutParams();
            layoutParams.leftMargin = 120;
            layoutParams.rightMargin = 20;
            layoutParams.horizontalBias = 1F;
            document.boxMsg.setLayoutParams(layoutParams);
        } else {
            document.imgMsgVisto.setVisibility(View.GONE);
            if (cTipoConversa.equals("2")) {
                document.txtNickname.setText(mData.get(position).getNomeUsuario());
                document.txtNickname.setVisibility(View.VISIBLE);
                document.txtNickname.setTextColor(ColorGenerator.MATERIAL.getColor(mData.get(position).getNomeUsuario()));
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) document.boxMsg.getLayoutParams();
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 120;
            layoutParams.horizontalBias = 0F;
            document.boxMsg.setLayoutParams(layoutParams);
            document.imgMsgVisto.setVisibility(View.GONE);
            document.boxMsg.setBackground(mContext.getResources().getDrawable(R.drawable.back_msg));
        }
        if (mData.get(position).isLoading()) {
            document.pgrDownload.setVisibility(View.VISIBLE);
            document.imgFile.setVisibility(View.GONE);
        } else {
            document.pgrDownload.setVisibility(View.GONE);
            document.imgFile.setVisibility(View.VISIBLE);
        }

        // Same exact-name lookup in the documents folder as the reply bubble, run again on each
        // bind.
        if (verifyDownloadDocumentInStorage(com.solvilia.workmedia.lib.Utils.getFileNameNoExtension(mData.get(position).getUrlArquivo()) + com.solvilia.workmedia.lib.Utils.getFileExtension(mData.get(position).getUrlArquivo())))
            document.imgFile.setBackground(mContext.getResources().getDrawable(R.drawable.ic_file));
        else
            document.imgFile.setBackground(mContext.getResources().getDrawable(R.drawable.ic_download));

        document.backArquivo.setBackgroundColor(Utils.returnColorFile(com.solvilia.workmedia.lib.Utils.getFileExtension(mData.get(position).getUrlArquivo()), mContext));
        document.txtArquivo.setText(com.solvilia.workmedia.lib.Utils.getFileExtension(mData.get(position).getUrlArquivo()));
        document.backArquivo.setBackgroundColor(Utils.returnColorFile(com.solvilia.workmedia.lib.Utils.getFileExtension(mData.get(position).getUrlArquivo()), mContext));
        document.txtMsg.setText(com.solvilia.workmedia.lib.Utils.getFileName(mData.get(position).getUrlArquivo()));
        document.txtMsgHora.setText(mData.get(position).getDataEnvio());
        // The attachment URL is also loaded into imgPreview through GetImageURLChat, as it is for
        // image bubbles.
        com.solvilia.workmedia.lib.Utils.GetImageURLChat(mData.get(position).getUrlArquivo(), document.imgPreview, mContext);
        document.boxMsg.setPadding(0, 0, 4, 0);
        // The helper runs on the file name shown in txtMsg; no markup styling is applied to file
        // bubbles.
        helper.handle(document.txtMsg);
    }

    /**
     * Binds an image bubble: preview from the attachment URL, caption from the HTML message, and
     * the same selection, fade, check-icon and side rules as the other bubbles, with 80 px on the
     * open side.
     */
    private void createViewHolderMsgImage(ViewHolderMsgImage image, int position, AtSignHelper helper) {
        image.chat_bubble_layout.setOnLongClickListener(view -> {
            if (mOnMessageListener != null) {
                mOnMessageListener.onMessageLongClick(position);
            }
            return true;
        });
        image.chat_bubble_layout.setOnClickListener(v -> {
            if ((selectedItems.size() > 0)) {
                if (mOnMessageListener != null) {
                    mOnMessageListener.onMessageLongClick(position);
                }
            }
        });

        image.txtMsg.setOnClickListener(v -> {
            if ((selectedItems.size() > 0)) {
                if (mOnMessageListener != null) {
                    mOnMessageListener.onMessageLongClick(position);
                }
            }
        });
        image.txtMsg.setOnLongClickListener(view -> {
            if (mOnMessageListener != null) {
                mOnMessageListener.onMessageLongClick(position);
            }
            return true;
        });
        image.imgPreview.setOnLongClickListener(view -> {
            if (mOnMessageListener != null) {
                mOnMessageListener.onMessageLongClick(position);
            }
            return true;
        });
        image.imgPreview.setOnClickListener(v -> {
            if ((selectedItems.size() > 0)) {
                if (mOnMessageListener != null) {
                    mOnMessageListener.onMessageLongClick(position);
                    return;
                }
            }
            if (mOnMessageListener != null) {
                mOnMessageListener.onImageClick(position);
            }
        });

        if (mData.get(position).isRealce()) {
            int colorFrom = mContext.getResources().getColor(R.color.opacity_purpleDark);
            int colorTo = mContext.getResources().getColor(android.R.color.transparent);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(500); // milliseconds
            colorAnimation.addUpdateListener((ValueAnimator animator) ->
                    image.chat_bubble_layout.setBackgroundColor((int) animator.getAnimatedValue())
            );
            colorAnimation.start();
            mData.get(position).setRealce(false);
        } else
            image.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

        if (mData.get(position).isSelected())
            image.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(R.color.opacity_purpleDark));
        else
            image.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        if (mData.get(position).isEnvioPessoal()) {
            image.boxMsg.setBackground(mContext.getResources().getDrawable(R.drawable.back_msg_mine));
            if (mData.get(position).isVisto()) {
                image.imgMsgVisto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checkedtrue));
                image.imgMsgVisto.setVisibility(View.VISIBLE);
            } else {
                image.imgMsgVisto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checkmark));
                image.imgMsgVisto.setVisibility(View.VISIBLE);
            }
            if (mData.get(position).isSelected())
                image.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(R.color.opacity_purpleDark));
            else
                image.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            image.txtNickname.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) image.boxMsg.getLayoutParams();
            layoutParams.leftMargin = 80;
            layoutParams.rightMargin = 20;
            layoutParams.horizontalBias = 1F;
            image.boxMsg.setLayoutParams(layoutParams);
        } else {
            image.imgMsgVisto.setVisibility(View.GONE);
            if (cTipoConversa.equals("2")) {
                image.txtNickname.setText(mData.get(position).getNomeUsuario());
                image.txtNickname.setVisibility(View.VISIBLE);
                image.txtNickname.setTextColor(ColorGenerator.MATERIAL.getColor(mData.get(position).getNomeUsuario()));
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) image.boxMsg.getLayoutParams();
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 80;
            layoutParams.horizontalBias = 0F;
            image.boxMsg.setLayoutParams(layoutParams);
            image.imgMsgVisto.setVisibility(View.GONE);
            image.boxMsg.setBackground(mContext.getResources().getDrawable(R.drawable.back_msg));
        }

        // The caption is parsed as HTML, as in reply bubbles, but gets no markup styling pass.
        image.txtMsg.setText(Html.fromHtml(mData.get(position).getMensagem()));
        image.txtMsgHora.setText(mData.get(position).getDataEnvio());
        // Utils here is the imported lib.Utils, the same class the other bind methods call by its
        // full name.
        Utils.GetImageURLChat(mData.get(position).getUrlArquivo(), image.imgPreview, mContext);
        image.boxMsg.setPadding(1, 1, 1, 1);
        helper.handle(image.txtMsg);
    }

    /**
     * Binds a plain text bubble. Unlike reply and image captions, the message is set as a raw
     * string, so HTML tags show as typed; the helper then runs and inline markup becomes spans.
     */
    private void createViewHolderMsg(ViewHolderMsg msg, int position, AtSignHelper helper) {
        msg.chat_bubble_layout.setOnLongClickListener(view -> {
            if (mOnMessageListener != null) {
                mOnMessageListener.onMessageLongClick(position);
            }
            return true;
        });
        msg.chat_bubble_layout.setOnClickListener(v -> {
            if ((selectedItems.size() > 0)) {
                if (mOnMessageListener != null) {
                    mOnMessageListener.onMessageLongClick(position);
                }
            }
        });

        msg.txtMsg.setOnClickListener(v -> {
            if ((selectedItems.size() > 0)) {
                if (mOnMessageListener != null) {
                    mOnMessageListener.onMessageLongClick(position);
                }
            }
        });
        msg.txtMsg.setOnLongClickListener(view -> {
            if (mOnMessageListener != null) {
                mOnMessageListener.onMessageLongClick(position);
            }
            return true;
        });
        msg.imgPreview.setOnLongClickListener(view -> {
            if (mOnMessageListener != null) {
                mOnMessageListener.onMessageLongClick(position);
            }
            return true;
        });
        msg.imgPreview.setOnClickListener(v -> {
            if ((selectedItems.size() > 0)) {
                if (mOnMessageListener != null) {
                    mOnMessageListener.onMessageLongClick(position);
                    return;
                }
            }
            if (mOnMessageListener != null) {
                mOnMessageListener.onImageClick(position);
            }
        });

        // Text and plain audio bubbles fade over 600 ms; reply, file and image bubbles use 500 ms.
        if (mData.get(position).isRealce()) {
            int colorFrom = mContext.getResources().getColor(R.color.opacity_purpleDark);
            int colorTo = mContext.getResources().getColor(android.R.color.transparent);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(600); // milliseconds
            colorAnimation.addUpdateListener((ValueAnimator animator) ->
                    msg.chat_bubble_layout.setBackgroundColor((int) animator.getAnimatedValue())
            );
            colorAnimation.start();
            mData.get(position).setRealce(false);
        } else
            msg.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

        msg.txtMsgHora.setText(mData.get(position).getDataEnvio());

        if (mData.get(position).isEnvioPessoal()) {
            if (mData.get(position).isVisto()) {
                msg.imgMsgVisto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checkedtrue));
                msg.imgMsgVisto.setVisibility(View.VISIBLE);
            } else {
                msg.imgMsgVisto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checkmark));
                msg.imgMsgVisto.setVisibility(View.VISIBLE);
            }

            if (mData.get(position).isSelected())
                msg.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(R.color.opacity_purpleDark));
            else
                msg.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            msg.txtNickname.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) msg.boxMsg.getLayoutParams();
            layoutParams.leftMargin = 80;
            layoutParams.rightMargin = 20;
            layoutParams.horizontalBias = 1F;
            msg.boxMsg.setLayoutParams(layoutParams);
            msg.boxMsg.setBackground(mContext.getResources().getDrawable(R.drawable.back_msg_mine));
        } else {
            msg.imgMsgVisto.setVisibility(View.GONE);
            if (cTipoConversa.equals("2")) {
                msg.txtNickname.setText(mData.get(position).getNomeUsuario());
                msg.txtNickname.setVisibility(View.VISIBLE);
                msg.txtNickname.setTextColor(ColorGenerator.MATERIAL.getColor(mData.get(position).getNomeUsuario()));
            }
            if (mData.get(position).isSelected())
                msg.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(R.color.opacity_purpleDark));
            else
                msg.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) msg.boxMsg.getLayoutParams();
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 80;
            layoutParams.horizontalBias = 0F;
            msg.boxMsg.setLayoutParams(layoutParams);
            msg.boxMsg.setBackground(mContext.getResources().getDrawable(R.drawable.back_msg));
        }
        msg.txtMsg.setText(mData.get(position).getMensagem());

        helper.handle(msg.txtMsg);

        if (isEspecialText(new String[]{"*", "_", "~", "`"}, mData.get(position).getMensagem()))
            msg.txtMsg.setText(returnTextStyled(msg.txtMsg.getText()));
    }

    /**
     * Binds a plain audio bubble: time, check icon, side and fade. The clip URL is read only when
     * the play button is tapped, and the seek bar and button keep whatever state the player
     * methods last gave this holder.
     */
    private void createViewHolderAudio(ViewHolderMsgAudio audio, int position) {
        audio.chat_bubble_layout.setOnLongClickListener(view -> {
            if (mOnMessageListener != null) {
                mOnMessageListener.onMessageLongClick(position);
            }
            return true;
        });
        audio.chat_bubble_layout.setOnClickListener(v -> {
            if ((selectedItems.size() > 0)) {
                if (mOnMessageListener != null) {
                    mOnMessageListener.onMessageLongClick(position);
                }
            }
        });

        if (mData.get(position).isRealce()) {
            int colorFrom = mContext.getResources().getColor(R.color.opacity_purpleDark);
            int colorTo = mContext.getResources().getColor(android.R.color.transparent);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(600); // milliseconds
            colorAnimation.addUpdateListener((ValueAnimator animator) ->
                    audio.chat_bubble_layout.setBackgroundColor((int) animator.getAnimatedValue())
            );
            colorAnimation.start();
            mData.get(position).setRealce(false);
        } else
            audio.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

        audio.txtMsgHora.setText(mData.get(position).getDataEnvio());

        if (mData.get(position).isEnvioPessoal()) {
            if (mData.get(position).isVisto()) {
                audio.imgMsgVisto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checkedtrue));
                audio.imgMsgVisto.setVisibility(View.VISIBLE);
            } else {
                audio.imgMsgVisto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checkmark));
                audio.imgMsgVisto.setVisibility(View.VISIBLE);
            }

            if (mData.get(position).isSelected())
                audio.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(R.color.opacity_purpleDark));
            else
                audio.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            audio.txtNickname.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) audio.boxMsg.getLayoutParams();
            layoutParams.leftMargin = 80;
            layoutParams.rightMargin = 20;
            layoutParams.horizontalBias = 1F;
            audio.boxMsg.setLayoutParams(layoutParams);
            audio.boxMsg.setBackground(mContext.getResources().getDrawable(R.drawable.back_msg_mine));
        } else {
            audio.imgMsgVisto.setVisibility(View.GONE);
            if (cTipoConversa.equals("2")) {
                audio.txtNickname.setText(mData.get(position).getNomeUsuario());
                audio.txtNickname.setVisibility(View.VISIBLE);
                audio.txtNickname.setTextColor(ColorGenerator.MATERIAL.getColor(mData.get(position).getNomeUsuario()));
            }
            if (mData.get(position).isSelected())
                audio.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(R.color.opacity_purpleDark));
            else
                audio.chat_bubble_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) audio.boxMsg.getLayoutParams();
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 80;
            layoutParams.horizontalBias = 0F;
            audio.boxMsg.setLayoutParams(layoutParams);
            audio.boxMsg.setBackground(mContext.getResources().getDrawable(R.drawable.back_msg));
        }
    }

    /**
     * A null list counts as empty, so the RecyclerView shows no rows instead of failing.
     */
    @Override
    public int getItemCount() {
        if (mData != null)
            return mData.size();
        else
            return 0;
    }

    // View types: 0 text, 1 audio, 2 image, 3 document, 4 reply, 5 audio reply
    @Override
    public int getItemViewType(int position) {
        // The reply test runs first: a non-empty getcMsgRes gives 5 when the attachment's file
        // type is 1 and 4 for any other type, including no attachment. Without a quote, an empty
        // URL gives 0, and file types 1, 2 and any other give 1, 2 and 3.
        if (!mData.get(position).getcMsgRes().isEmpty()) {
            switch (com.solvilia.workmedia.lib.Utils.getFileTypeIdReturn(mData.get(position).getUrlArquivo())) {
                case 1:
                    return 5;
                default:
                    return 4;
            }
        } else if (mData.get(position).getUrlArquivo().isEmpty()) {
            return 0;
        } else {
            switch (com.solvilia.workmedia.lib.Utils.getFileTypeIdReturn(mData.get(position).getUrlArquivo())) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                default:
                    return 3;
            }
        }
    }

    /**
     * Holder for the plain text layout. Its imgPreview listener opens the image at the position
     * read at tap time, until a bind replaces it with one that respects selection.
     */
    static class ViewHolderMsg extends RecyclerView.ViewHolder {
        private TextView txtMsg;
        private TextView txtMsgHora;
        private ImageView imgMsgVisto;
        private ConstraintLayout boxMsg;
        private ConstraintLayout chat_bubble_layout;
        private ImageView imgFile;
        private ImageView imgPreview;
        private TextView txtNickname;
        LinearLayout linearLayout2;

        private ViewHolderMsg(View itemView, OnMessageListener onMessageListener) {
            super(itemView);
            txtMsg = itemView.findViewById(R.id.txtMsg);
            txtMsgHora = itemView.findViewById(R.id.txtMsgHora);
            imgMsgVisto = itemView.findViewById(R.id.imgMsgVisto);
            boxMsg = itemView.findViewById(R.id.boxMsg);
            chat_bubble_layout = itemView.findViewById(R.id.chat_bubble_layout);
            imgFile = itemView.findViewById(R.id.imgFile);
            imgPreview = itemView.findViewById(R.id.imgPreview);
            txtNickname = itemView.findViewById(R.id.txtNickname);
            linearLayout2 = itemView.findViewById(R.id.linearLayout2);

            imgPreview.setOnClickListener(view -> onMessageListener.onImageClick(getAdapterPosition()));

        }
    }

    /**
     * Inner, non-static holder for reply bubbles with audio, so its handlers can reach the
     * adapter's player, playingPosition, playingHolderRes and mData. The seek bar starts disabled
     * and is enabled only while this row owns the player.
     */
    class ViewHolderMsgAudioRes extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        private TextView txtArquivoRes, txtMsgHora;
        private ImageView imgMsgVisto;
        private TextView txtNickname;
        private ImageButton btnPlayAudio;
        private TextView txtAudioTime;
        private SeekBar skbAudioProgress;
        private TextView txtNameRes;
        private TextView txtMsgRes;
        private ConstraintLayout boxMsgRes;
        private ImageView imgRes;
        private ConstraintLayout boxRes;
        private ConstraintLayout boxMsg;
        private ConstraintLayout chat_bubble_layout;

        private ViewHolderMsgAudioRes(View itemView, OnMessageListener onMessageListener) {
            super(itemView);
            txtMsgHora = itemView.findViewById(R.id.txtMsgHora);
            imgMsgVisto = itemView.findViewById(R.id.imgMsgVisto);
            txtNickname = itemView.findViewById(R.id.txtNickname);
            btnPlayAudio = itemView.findViewById(R.id.btnPlayAudio);
            btnPlayAudio.setOnClickListener(this);
            txtAudioTime = itemView.findViewById(R.id.txtAudioTime);
            skbAudioProgress = itemView.findViewById(R.id.skbAudioProgress);
            skbAudioProgress.setOnSeekBarChangeListener(this);
            skbAudioProgress.setEnabled(false);
            txtNameRes = itemView.findViewById(R.id.txtNameRes);
            txtMsgRes = itemView.findViewById(R.id.txtMsgRes);
            boxMsgRes = itemView.findViewById(R.id.boxMsgRes);
            imgRes = itemView.findViewById(R.id.imgRes);
            boxRes = itemView.findViewById(R.id.boxRes);
            boxMsg = itemView.findViewById(R.id.boxMsg);
            chat_bubble_layout = itemView.findViewById(R.id.chat_bubble_layout);


            // Tapping the quote reports onMessageResClick with the position read at tap time.
            boxRes.setOnClickListener(view -> onMessageListener.onMessageResClick(getAdapterPosition()));
        }

        /**
         * Runs for user drags and for every setProgress from the tick chain, which passes fromUser
         * false, so the time label follows playback. Only drags seek. The label is written to
         * playingHolderRes, the row that owns the player.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                mediaPlayer.seekTo(progress);
            }
            // In the mm:ss form, minutes come from toMinutes and seconds from toSeconds modulo 60:
            // at 75,000 ms that is 1 and 75 % 60 = 15, shown as 01:15.
            String time = (mediaPlayer.getDuration() * 60000 == 60)
                    ? String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(mediaPlayer.getCurrentPosition()), TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()), TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) % 60)
                    : String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()), TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) % 60);
            playingHolderRes.txtAudioTime.setText(time);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // do nothing
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // do nothing
        }

        /**
         * Play button tap. On the owning row it toggles pause and resume. On any other row it
         * resets the previous reply-audio holder, releases the old player, makes this holder the
         * owner and starts this row's clip. Either way the controls are then refreshed if a player
         * exists.
         */
        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == playingPosition) {
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                }else {
                    mediaPlayer.start();
                }
            } else {
                playingPosition = getAdapterPosition();
                if (mediaPlayer != null) {
                    if (playingHolderRes != null) {
                        updateNonPlayingViewRes(playingHolderRes);
                    }
                    // The release comes before startMediaPlayerRes overwrites the field; once
                    // replaced, the old player could no longer be reached to stop it.
                    mediaPlayer.release();
                }
                playingHolderRes = this;

                // The URL is read from mData at the position just recorded, not from anything held
                // by the view.
                startMediaPlayerRes(mData.get(playingPosition).getUrlArquivo());
            }

            if (mediaPlayer != null) {
                updatePlayingViewRes();
            }
        }
    }

    /**
     * Plain-audio counterpart of ViewHolderMsgAudioRes, tracked through playingHolder,
     * MSG_UPDATE_SEEK_BAR, startMediaPlayer and releaseMediaPlayer.
     */
    class ViewHolderMsgAudio extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        private TextView txtMsgHora;
        private ImageView imgMsgVisto;
        private TextView txtNickname;
        private ImageButton btnPlayAudio;
        private TextView txtAudioTime;
        private SeekBar skbAudioProgress;
        private ConstraintLayout boxMsg;
        private ConstraintLayout chat_bubble_layout;

        private ViewHolderMsgAudio(View itemView, OnMessageListener onMessageListener) {
            super(itemView);
            txtMsgHora = itemView.findViewById(R.id.txtMsgHora);
            imgMsgVisto = itemView.findViewById(R.id.imgMsgVisto);
            txtNickname = itemView.findViewById(R.id.txtNickname);
            btnPlayAudio = itemView.findViewById(R.id.btnPlayAudio);
            btnPlayAudio.setOnClickListener(this);
            txtAudioTime = itemView.findViewById(R.id.txtAudioTime);
            skbAudioProgress = itemView.findViewById(R.id.skbAudioProgress);
            skbAudioProgress.setOnSeekBarChangeListener(this);
            skbAudioProgress.setEnabled(false);
            boxMsg = itemView.findViewById(R.id.boxMsg);
            chat_bubble_layout = itemView.findViewById(R.id.chat_bubble_layout);

        }

        /**
         * Same label logic as the reply holder, written to playingHolder.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                mediaPlayer.seekTo(progress);
            }
            String time = (mediaPlayer.getDuration() * 60000 == 60)
                    ? String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(mediaPlayer.getCurrentPosition()), TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()), TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) % 60)
                    : String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()), TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) % 60);
            playingHolder.txtAudioTime.setText(time);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // do nothing
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // do nothing
        }

        /**
         * Same toggle-or-switch sequence as the reply holder; when switching, the previous owner
         * reset here is playingHolder, the plain-audio one.
         */
        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == playingPosition) {
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                }else {
                    mediaPlayer.start();
                }
            } else {
                playingPosition = getAdapterPosition();
                if (mediaPlayer != null) {
                    if (playingHolder != null) {
                        updateNonPlayingView(playingHolder);
                    }
                    mediaPlayer.release();
                }
                playingHolder = this;

                startMediaPlayer(mData.get(playingPosition).getUrlArquivo());
            }

            if (mediaPlayer != null) {
                updatePlayingView();
            }
        }
    }

    /**
     * Holder for file bubbles. Tapping backArquivo, the block colored from the extension, reports
     * onDocumentClick at the tap-time position.
     */
    static class ViewHolderMsgDocument extends RecyclerView.ViewHolder {
        private TextView txtMsg;
        private TextView txtMsgHora;
        private ImageView imgMsgVisto;
        private ConstraintLayout boxMsg;
        public ProgressBar pgrDownload;
        private ConstraintLayout chat_bubble_layout;
        public ImageView imgFile;
        private ImageView imgPreview;
        private TextView txtNickname;
        LinearLayout linearLayout2, backArquivo;
        private TextView txtArquivo;

        private ViewHolderMsgDocument(View itemView, OnMessageListener onMessageListener) {
            super(itemView);
            txtMsg = itemView.findViewById(R.id.txtMsg);
            txtMsgHora = itemView.findViewById(R.id.txtMsgHora);
            imgMsgVisto = itemView.findViewById(R.id.imgMsgVisto);
            boxMsg = itemView.findViewById(R.id.boxMsg);
            pgrDownload = itemView.findViewById(R.id.pgrDownload);
            chat_bubble_layout = itemView.findViewById(R.id.chat_bubble_layout);
            imgFile = itemView.findViewById(R.id.imgFile);
            imgPreview = itemView.findViewById(R.id.imgPreview);
            txtNickname = itemView.findViewById(R.id.txtNickname);
            linearLayout2 = itemView.findViewById(R.id.linearLayout2);
            backArquivo = itemView.findViewById(R.id.backArquivo);
            txtArquivo = itemView.findViewById(R.id.txtArquivo);

            backArquivo.setOnClickListener(view -> onMessageListener.onDocumentClick(getAdapterPosition()));
        }
    }

    /**
     * Holder for image bubbles; on bind, its imgPreview listener is replaced by one that respects
     * selection mode.
     */
    static class ViewHolderMsgImage extends RecyclerView.ViewHolder {
        private TextView txtMsg;
        private TextView txtMsgHora;
        private ImageView imgMsgVisto;
        private ConstraintLayout boxMsg;
        private ConstraintLayout chat_bubble_layout;
        private ImageView imgFile;
        private ImageView imgPreview;
        private TextView txtNickname;
        LinearLayout linearLayout2;

        private ViewHolderMsgImage(View itemView, OnMessageListener onMessageListener) {
            super(itemView);
            txtMsg = itemView.findViewById(R.id.txtMsg);
            txtMsgHora = itemView.findViewById(R.id.txtMsgHora);
            imgMsgVisto = itemView.findViewById(R.id.imgMsgVisto);
            boxMsg = itemView.findViewById(R.id.boxMsg);
            chat_bubble_layout = itemView.findViewById(R.id.chat_bubble_layout);
            imgFile = itemView.findViewById(R.id.imgFile);
            imgPreview = itemView.findViewById(R.id.imgPreview);
            txtNickname = itemView.findViewById(R.id.txtNickname);
            linearLayout2 = itemView.findViewById(R.id.linearLayout2);

            imgPreview.setOnClickListener(view -> onMessageListener.onImageClick(getAdapterPosition()));
        }
    }

    /**
     * Holder for reply bubbles with text or file content. Two fields hold views under other ids:
     * txtArquivoRes is R.id.txtArquivo and linearLayout2 is R.id.boxHr. imgFile reports
     * onDocumentClick and boxRes reports onMessageResClick; the imgPreview listener set here is
     * replaced on bind.
     */
    static class ViewHolderMsgRes extends RecyclerView.ViewHolder {
        private TextView txtMsg;
        private TextView txtMsgHora;
        private ImageView imgMsgVisto;
        private ConstraintLayout boxMsg;
        private ConstraintLayout chat_bubble_layout;
        private ImageView imgFile;
        private TextView txtNameRes;
        private TextView txtMsgRes;
        private ConstraintLayout boxMsgRes;
        private ImageView imgRes;
        private ConstraintLayout boxRes;
        private TextView txtArquivoRes;
        LinearLayout backArquivo;
        CardView boxArquivo;
        private ImageView imgPreview;
        private TextView txtNickname;
        LinearLayout linearLayout2, boxHrImg;
        private TextView txtMsgHoraImg;
        private ImageView imgMsgVistoImg;
        private ProgressBar pgrDownload;

        private ViewHolderMsgRes(View itemView, OnMessageListener onMessageListener) {
            super(itemView);
            txtMsg = itemView.findViewById(R.id.txtMsg);
            txtMsgHora = itemView.findViewById(R.id.txtMsgHora);
            imgMsgVisto = itemView.findViewById(R.id.imgMsgVisto);
            boxMsg = itemView.findViewById(R.id.boxMsg);
            chat_bubble_layout = itemView.findViewById(R.id.chat_bubble_layout);
            imgFile = itemView.findViewById(R.id.imgFile);
            txtNameRes = itemView.findViewById(R.id.txtNameRes);
            txtMsgRes = itemView.findViewById(R.id.txtMsgRes);
            boxMsgRes = itemView.findViewById(R.id.boxMsgRes);
            imgRes = itemView.findViewById(R.id.imgRes);
            boxRes = itemView.findViewById(R.id.boxRes);
            txtArquivoRes = itemView.findViewById(R.id.txtArquivo);
            backArquivo = itemView.findViewById(R.id.backArquivo);
            boxArquivo = itemView.findViewById(R.id.boxArquivo);
            imgPreview = itemView.findViewById(R.id.imgPreview);
            txtNickname = itemView.findViewById(R.id.txtNickname);
            linearLayout2 = itemView.findViewById(R.id.boxHr);
            boxHrImg = itemView.findViewById(R.id.boxHrImg);
            txtMsgHoraImg = itemView.findViewById(R.id.txtMsgHoraImg);
            imgMsgVistoImg = itemView.findViewById(R.id.imgMsgVistoImg);
            linearLayout2 = itemView.findViewById(R.id.boxHr);
            linearLayout2 = itemView.findViewById(R.id.boxHr);
            pgrDownload = itemView.findViewById(R.id.pgrDownload);

            imgFile.setOnClickListener(view -> onMessageListener.onDocumentClick(getAdapterPosition()));
            imgPreview.setOnClickListener(view -> onMessageListener.onImageClick(getAdapterPosition()));
            boxRes.setOnClickListener(view -> onMessageListener.onMessageResClick(getAdapterPosition()));
        }
    }

    /**
     * Callbacks from the bubbles, each given an adapter position. onMessageLongClick receives long
     * presses and, while anything is selected, plain taps too, so the host handles both through
     * one method.
     */
    public interface OnMessageListener {
        void onMessageLongClick(int position);

        void onImageClick(int position);

        void onDocumentClick(int position);

        void onMessageResClick(int position);

        void onPlayAudio(int pos, String uri, String cArquivo, boolean fromUser);

        void onSeekChangeListener(int position, SeekBar seekBar, int progress);
    }

    /**
     * Indices of every '*', with an unmatched last one dropped so the list holds start and end
     * pairs: "a*b*c*" gives [1, 3, 5] and returns [1, 3].
     */
    private ArrayList<Integer> returnPositionsStringBold(String s) {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < s.length(); i++) {
            if ((s.charAt(i) == '*'))
                positions.add(i);
        }
        if (positions.size() % 2 != 0)
            positions.remove(positions.size() - 1);
        return positions;
    }

    /**
     * Same pairing for '_': "_x_ and _" finds [0, 2, 8] and returns [0, 2].
     */
    private ArrayList<Integer> returnPositionsStringItalic(String s) {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < s.length(); i++) {
            if ((s.charAt(i) == '_'))
                positions.add(i);
        }
        if (positions.size() % 2 != 0)
            positions.remove(positions.size() - 1);
        return positions;
    }

    /**
     * Same pairing for the backtick, which returnTextStyled turns into an UnderlineSpan.
     */
    private ArrayList<Integer> returnPositionsStringUnderline(String s) {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < s.length(); i++) {
            if ((s.charAt(i) == '`'))
                positions.add(i);
        }
        if (positions.size() % 2 != 0)
            positions.remove(positions.size() - 1);
        return positions;
    }

    /**
     * Same pairing for '~', which returnTextStyled turns into a StrikethroughSpan.
     */
    private ArrayList<Integer> returnPositionsStringStrike(String s) {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < s.length(); i++) {
            if ((s.charAt(i) == '~'))
                positions.add(i);
        }
        if (positions.size() % 2 != 0)
            positions.remove(positions.size() - 1);
        return positions;
    }

    /**
     * True when any token occurs anywhere in s; pairing is not checked here but left to the
     * position helpers.
     */
    private static boolean isEspecialText(String[] token, String s) {
        boolean resultado = false;
        for (String str2 : token) {
            if (s.contains(str2)) {
                resultado = true;
            }
        }
        return resultado;
    }

    /**
     * Turns paired markers into spans, one kind per pass: '*' bold, '_' italic, '`' underline, '~'
     * strikethrough. Each pass deletes a pair of markers, styles the text between them and
     * recounts positions in the edited builder. Spans from earlier passes move with the text as
     * later markers are deleted, so "*_x_*" ends as "x" carrying both bold and italic.
     */
    private SpannableStringBuilder returnTextStyled(CharSequence charSequence) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(charSequence);

        boolean boldAdd = false;
        boolean italicAdd = false;
        boolean underlineAdd = false;

        // Each pass is entered by testing the original text, but reads positions from the builder
        // once an earlier pass has edited it; before that the two hold the same string.
        if (String.valueOf(charSequence).contains("*")) {
            ArrayList<Integer> positions = returnPositionsStringBold(String.valueOf(charSequence));
            // i counts down by two from the first pair count, so the loop runs once per pair found
            // at the start. Each iteration removes one pair, and the recount finds two fewer
            // markers. For "a*b*c*" the list is [1, 3], the loop runs once, and the recount of
            // "abc*" finds one '*' and trims it to an empty list.
            for (int i = positions.size(); i != 0; i -= 2) {

                // Deleting the opening marker shifts everything after it left by one, so the
                // closing marker now sits at positions.get(1) - 1. For "hi *bold* x" with [3, 8],
                // the deletes leave "hi bold x" and the span covers 3 to 7, the word "bold".
                builder.delete(positions.get(0), positions.get(0) + 1);
                builder.delete(positions.get(1) - 1, positions.get(1));
                builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), positions.get(0), positions.get(1) - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                positions.remove(0);
                positions.remove(0);
                // The old list is stale after the deletes; recounting the edited builder gives
                // correct indices for the next pair.
                positions = returnPositionsStringBold(builder.toString());
                boldAdd = true;
            }
        }

        if (String.valueOf(charSequence).contains("_")) {
            ArrayList<Integer> positions;
            if (boldAdd)
                positions = returnPositionsStringItalic(String.valueOf(builder.toString()));
            else
                positions = returnPositionsStringItalic(String.valueOf(charSequence));
            for (int i = positions.size(); i != 0; i -= 2) {
                builder.delete(positions.get(0), positions.get(0) + 1);
                builder.delete(positions.get(1) - 1, positions.get(1));
                builder.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), positions.get(0), positions.get(1) - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                positions.remove(0);
                positions.remove(0);
                positions = returnPositionsStringItalic(builder.toString());
                italicAdd = true;
            }
        }

        if (String.valueOf(charSequence).contains("`")) {
            ArrayList<Integer> positions;
            if ((boldAdd) || (italicAdd))
                positions = returnPositionsStringUnderline(builder.toString());
            else
                positions = returnPositionsStringUnderline(String.valueOf(charSequence));
            for (int i = positions.size(); i != 0; i -= 2) {

                builder.delete(positions.get(0), positions.get(0) + 1);
                builder.delete(positions.get(1) - 1, positions.get(1));
                builder.setSpan(new UnderlineSpan(), positions.get(0), positions.get(1) - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                positions.remove(0);
                positions.remove(0);
                positions = returnPositionsStringUnderline(builder.toString());
                underlineAdd = true;
            }
        }

        if (String.valueOf(charSequence).contains("~")) {
            ArrayList<Integer> positions;
            if ((boldAdd) || (italicAdd) || (underlineAdd))
                positions = returnPositionsStringStrike(builder.toString());
            else
                positions = returnPositionsStringStrike(String.valueOf(charSequence));
            for (int i = positions.size(); i != 0; i -= 2) {

                builder.delete(positions.get(0), positions.get(0) + 1);
                builder.delete(positions.get(1) - 1, positions.get(1));
                builder.setSpan(new StrikethroughSpan(), positions.get(0), positions.get(1) - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                positions.remove(0);
                positions.remove(0);
                positions = returnPositionsStringStrike(builder.toString());
            }
        }

        return builder;
    }

    /**
     * With stable ids on, an item's id is its current index, so inserting a row above a message
     * gives that message a new id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One-shot receiver for the user lookup started by an @ mention. It reads the first row of the
     * "result" extra: a row with "codigo" opens PublicProfileActivity for that login, anything
     * else shows a not-found toast, and any exception shows an error toast. Every path then clears
     * clicked after 1000 ms and unregisters the receiver, so each lookup is answered once.
     */
    private BroadcastReceiver userProfile = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray jsonArray = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject json_data = jsonArray.getJSONObject(0);
                    Bundle bundleUser = new Bundle();

                    // Whether the "codigo" key is present, not its value, decides success; the
                    // login passed on comes from the "login" key of the same row.
                    if (json_data.has("codigo")) {
                        bundleUser.putString("loginPublicUser", json_data.getString("login"));
                        bundleUser.putParcelable("UserClass", mUser);

                        Intent mIntent = new Intent(mContext, PublicProfileActivity.class);
                        mIntent.putExtras(bundleUser);
                        mContext.startActivity(mIntent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        Toast.makeText(context, "Usuário não encontrado.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Usuário não encontrado.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Falha na aplicação, entre em contato com o administrador do sistema.", Toast.LENGTH_SHORT).show();
            }
            new Handler().postDelayed(() -> clicked = false, 1000);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(userProfile);
        }
    };

    /**
     * Returns a holder's controls to idle: seek bar disabled at 0 and the play icon. Pending ticks
     * are removed only when the holder is the current owner, since the tick chain belongs to that
     * holder.
     */
    private void updateNonPlayingView(ViewHolderMsgAudio holder) {

        if (holder == playingHolder) {
            uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
        }

        holder.skbAudioProgress.setEnabled(false);
        holder.skbAudioProgress.setProgress(0);
        holder.btnPlayAudio.setImageResource(R.drawable.ic_play);
    }

    /**
     * Syncs the owning row with the player: the seek bar's range is the duration in milliseconds
     * and its progress the current position, so a 90,000 ms clip at 30,000 ms shows one third
     * filled. While playing it schedules a tick 100 ms out and shows pause; when paused it cancels
     * pending ticks and shows play.
     */
    private void updatePlayingView() {
        playingHolder.skbAudioProgress.setMax(mediaPlayer.getDuration());
        playingHolder.skbAudioProgress.setProgress(mediaPlayer.getCurrentPosition());
        playingHolder.skbAudioProgress.setEnabled(true);
        if (mediaPlayer.isPlaying()) {
            uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
            playingHolder.btnPlayAudio.setImageResource(R.drawable.ic_pause);
        } else {
            uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
            playingHolder.btnPlayAudio.setImageResource(R.drawable.ic_play);
        }
    }

    /**
     * Reply-audio twin of updateNonPlayingView, using playingHolderRes and
     * MSG_UPDATE_SEEK_BAR_RES.
     */
    private void updateNonPlayingViewRes(ViewHolderMsgAudioRes holder) {

        if (holder == playingHolderRes) {
            uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR_RES);
        }

        holder.skbAudioProgress.setEnabled(false);
        holder.skbAudioProgress.setProgress(0);
        holder.btnPlayAudio.setImageResource(R.drawable.ic_play);
    }

    /**
     * Reply-audio twin of updatePlayingView, driving playingHolderRes with the
     * MSG_UPDATE_SEEK_BAR_RES chain.
     */
    private void updatePlayingViewRes() {
        playingHolderRes.skbAudioProgress.setMax(mediaPlayer.getDuration());
        playingHolderRes.skbAudioProgress.setProgress(mediaPlayer.getCurrentPosition());
        playingHolderRes.skbAudioProgress.setEnabled(true);
        if (mediaPlayer.isPlaying()) {
            uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR_RES, 100);
            playingHolderRes.btnPlayAudio.setImageResource(R.drawable.ic_pause);
        } else {
            uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR_RES);
            playingHolderRes.btnPlayAudio.setImageResource(R.drawable.ic_play);
        }
    }

    /**
     * Stops and frees the shared player through releaseMediaPlayer, which also resets
     * playingHolder and clears playingPosition; with no player it does nothing.
     */
    void stopPlayer() {
        if (mediaPlayer != null) {
            releaseMediaPlayer();
        }
    }

    /**
     * MediaPlayer.create returns null when the source cannot be prepared. In that case nothing
     * plays, the player field stays null and no row owns it, so the row keeps its play button.
     */
    private void startMediaPlayer(String path) {
        try {
            mediaPlayer = MediaPlayer.create(mContext, Uri.parse(path));
            if (mediaPlayer != null) {
                // When the clip ends, the player is released and the owning row reset, so the next
                // tap on that row builds a new player and starts from the beginning.
                mediaPlayer.setOnCompletionListener(mediaPlayer -> {
                    releaseMediaPlayer();
                });
                mediaPlayer.start();
            } else {
                playingPosition = -1;
            }
        } catch (Exception e) {
            // Errors thrown while creating or starting the player end here with a toast.
            Toast.makeText(mContext, "Não foi possível reproduzir o áudio", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Reply-audio start. On completion it releases through the reply path so the reply row's
     * controls are reset. A source that cannot be prepared plays nothing, as in startMediaPlayer.
     */
    private void startMediaPlayerRes(String path) {
        mediaPlayer = MediaPlayer.create(mContext, Uri.parse(path));
        if (mediaPlayer == null) {
            playingPosition = -1;
            return;
        }
        // Completion goes through releaseMediaPlayerRes, so the reply holder rather than
        // playingHolder is reset.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                releaseMediaPlayerRes();
            }
        });
        mediaPlayer.start();
    }

    /**
     * The view is reset before the release while playingHolder still names the owner, so its
     * pending ticks are removed. Nulling the field and setting playingPosition to -1 marks that no
     * row owns a player.
     */
    private void releaseMediaPlayer() {
        if (playingHolder != null) {
            updateNonPlayingView(playingHolder);
        }
        mediaPlayer.release();
        mediaPlayer = null;
        playingPosition = -1;
    }

    /**
     * Same steps as releaseMediaPlayer, applied to the reply holder and its tick code.
     */
    private void releaseMediaPlayerRes() {
        if (playingHolderRes != null) {
            updateNonPlayingViewRes(playingHolderRes);
        }
        mediaPlayer.release();
        mediaPlayer = null;
        playingPosition = -1;
    }

    /**
     * Each tick updates the owning row's seek bar and schedules the next one 100 ms later, about
     * ten updates a second. The chain stops when the holder's adapter position no longer equals
     * playingPosition, as after a release or when the holder is rebound at another position.
     * Handled codes return true and any other code returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_UPDATE_SEEK_BAR) {
            if (playingHolder.getAdapterPosition() == playingPosition) {
                // If the player is already gone, the bar shows 0 instead of reading a position.
                playingHolder.skbAudioProgress.setProgress((mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : 0);
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
            }
            return true;
        }
        if (msg.what == MSG_UPDATE_SEEK_BAR_RES) {
            if (playingHolderRes.getAdapterPosition() == playingPosition) {
                playingHolderRes.skbAudioProgress.setProgress((mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : 0);
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR_RES, 100);
            }
            return true;
        }
        return false;
    }
}
