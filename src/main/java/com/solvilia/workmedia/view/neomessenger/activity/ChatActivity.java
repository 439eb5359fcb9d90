/*
 * Runs one chat conversation screen. ChatController fetches and sends data and calls back into the
 * public methods here (LoadMessages, LoadMessagesThread, LoadNaoVistos, removeItensDeleteds,
 * setPermissionText and others), which update the shared messages list and the
 * MessageBubbleViewAdapter that renders it. The window stays blocked and input stays disabled
 * until the first LoadMessages callback. That callback enables input and starts a background
 * worker that polls the controller every 500 ms for new, deleted and unseen messages. The volatile
 * flagWorker pauses that polling while the UI or a pending request changes the list. A set of
 * in-flight flags keeps each controller request from being issued again before its callback
 * arrives. The screen also records voice notes, picks and filters files and images, and drives a
 * multi-select action mode for forwarding, copying, replying to and deleting messages.
 */
package com.solvilia.workmedia.view.neomessenger.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomessenger.MessageBubbleViewAdapter;
import com.solvilia.workmedia.controller.adapter.neomessenger.ViewPagerImageAdapter;
import com.solvilia.workmedia.controller.adapter.neomobile.AlertAdapter;
import com.solvilia.workmedia.controller.adapter.workmedia.HashtagAutoCompleteAdapter;
import com.solvilia.workmedia.controller.adapter.workmedia.UsersAutoCompleteAdapter;
import com.solvilia.workmedia.controller.neomessenger.ChatController;
import com.solvilia.workmedia.controller.workmedia.SendPostController;
import com.solvilia.workmedia.lib.CustomSearchListViewDialog;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.lib.utils.SwipeTouchListener;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.model.entity.ImagesMedia;
import com.solvilia.workmedia.model.entity.LoadingDocuments;
import com.solvilia.workmedia.model.entity.Messages;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.model.webgateway.WGCriptografia;
import com.solvilia.workmedia.view.workmedia.activity.FilterImageActivity;
import com.solvilia.workmedia.view.workmedia.activity.PublicProfileActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatActivity extends AppCompatActivity implements MessageBubbleViewAdapter.OnMessageListener {

    /**
     * Public so other components can reach the rendered data through mData. Null until the first
     * LoadMessages callback creates it, so the download receiver and the selection handlers assume
     * messages have already loaded.
     */
    public MessageBubbleViewAdapter mAdapterMessage;
    private Toolbar top_bar;
    private RecyclerView recyclerViewChat;
    private MultiAutoCompleteTextView edtMessage;
    private ImageButton btnSend, btnOptionsArquivos;
    private ImageView btnOptionsMenu;
    private User user;
    private User publicUser;
    /**
     * Backing list for the chat, oldest first, replaced in LoadMessages and otherwise changed in
     * place. Handlers index it with the adapter's position (for example onDocumentClick reads both
     * messages and mAdapterMessage.mData at the same position), so the two must stay aligned.
     */
    private ArrayList<Messages> messages;
    private ConstraintLayout layoutRes;
    /**
     * keyOpen records whether this activity last showed the soft keyboard. It is only updated by
     * the activity's own show and hide calls, not by the system, and it guards calls that use
     * getCurrentFocus() to hide the keyboard. isMute mirrors the mute state passed in and toggled
     * from the options popup.
     */
    private boolean keyOpen, isMute;
    private TextView txtNameRes, txtMsgRes, title, txtAudio, txtDay;
    private Bundle extras;
    private ImageView imgRes, imgFileRes;
    private CircleImageView imgChat;
    /**
     * cConversa is the conversation code as a string and is parsed to an int for the clean and
     * delete calls. cTipoConversa "1" enables the mute entries and the public profile path, and
     * "2" enables the group entries. audioFile is the fixed path reused by every voice recording.
     */
    private String cConversa, cTipoConversa, loginPublic, audioFile, urlArquivo, fileName, mCurrentPhotoPath, msgGoToMessage;
    private ProgressBar pgrConversation, progressWaitMessage;
    private View sheetView;
    private Bitmap bitmap, bitmapReturn;
    private Conversations conversations;
    private Chronometer txtTimeAudio;
    private ImageView iconAudio;
    private MediaRecorder mediaRecorder;
    private Dialog dialogImage;
    private ChatController mController;
    /**
     * cMensagemPesquisada is the code of a message to jump to, with -1 meaning none. quant holds
     * the count of unseen messages: the worker recounts it, sendMsg increments it and SetQuant
     * overwrites it, and LoadNaoVistos only acts while it is above zero.
     */
    private int cMensagemPesquisada, quant;
    private ActionMode actionMode;
    /**
     * Request codes matched in onActivityResult. The camera picker is launched with the literal 2
     * and the filter screen with the literal 777, so those literals must stay in step with these
     * branches.
     */
    private final static int SELECT_ARQ_IMAGE = 1;
    private final static int SELECT_ARQ = 3;
    private final static int CAMERA_PIC_IMAGE = 2;
    private final static int SEARCH_MESSAGE = 29;

    /**
     * True when no delayed fade-out of the date label is pending, so only one 3-second hide is
     * queued at a time.
     */
    boolean inAnimation = true;
    /**
     * When true, the next LoadMessages scrolls to and highlights cMensagemPesquisada instead of
     * scrolling to the bottom, then resets itself.
     */
    boolean goToMessage = false;
    /**
     * Lets the worker trigger one full reload when the message list is loaded but empty. The
     * reload clears it, and each LoadMessages sets it again.
     */
    boolean loadByZero = false;
    /**
     * Last text-permission answer, reused after pickers or sends to restore the input bar to the
     * right enabled or disabled state.
     */
    boolean permissionText = true;

    private ArrayList<Messages> lstNaoVistos = new ArrayList<Messages>();
    /**
     * Message being replied to. A fresh empty Messages means "no reply": sendMsg only takes the
     * reply path when getNomeUsuario() is non-empty, so every reset assigns a new instance.
     */
    private Messages msgRes = new Messages();
    /**
     * One entry per enqueued document download, pairing the adapter position with the
     * DownloadManager id so the completion receiver knows which bubble to update.
     */
    private ArrayList<LoadingDocuments> lstLoading = new ArrayList<LoadingDocuments>();
    /**
     * Messages chosen for forwarding, captured before the action mode ends and consumed by the
     * conversation dialog.
     */
    private ArrayList<Messages> lstSelected = new ArrayList<Messages>();

    /**
     * Pause switch for the polling worker. Code that changes the list or waits on a controller
     * reply sets it to false, and the matching callback sets it back to true, for example
     * SendMessageFromDatabase, error or LoadMessagesThread.
     */
    public volatile boolean flagWorker = true;
    /**
     * In-flight markers for worker requests. Each is set before its controller call and cleared by
     * the matching callback (removeItensDeleteds, setPermissionText, LoadMessagesThread,
     * LoadNaoVistos). They are volatile because the worker reads them while callbacks write them.
     */
    private volatile boolean isVerifyingDeletedMessages = false;
    private volatile boolean isVerifyingTextPermission = false;
    private volatile boolean isLoadingMessagesThread = false;
    private volatile boolean isLoadNaoVistos = false;
    /**
     * Cleared on exit paths, which ends the worker loop at its next check.
     */
    private volatile boolean isThreadRunning = true;

    private long downloadID;
    /**
     * The current polling thread. The worker loop also compares itself with this field, so
     * replacing or nulling it makes an older thread stop.
     */
    private volatile Thread worker;
    /**
     * Receives DownloadManager completion broadcasts. For each recorded download whose id matches,
     * it clears the loading state of the stored adapter position and redraws that item. The
     * intent's id defaults to -1 when missing, which matches no entry.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            for (LoadingDocuments doc : lstLoading) {
                if (doc.getDownloadId() == id) {
                    mAdapterMessage.mData.get(doc.getPosition()).setLoading(false);
                    mAdapterMessage.notifyItemChanged(doc.getPosition());
                }
            }
        }
    };

    /**
     * Latest autocomplete suggestions pushed by SendPostController; CompleteHashtag wraps copies
     * of them in a new adapter.
     */
    private ArrayList<UsersList> mDataUser = new ArrayList<UsersList>();
    private ArrayList<Hashtag> mDataHashtag = new ArrayList<Hashtag>();

    /**
     * Restores the camera photo path first, because the camera result arrives in onActivityResult
     * after a possible recreation and reads mCurrentPhotoPath. It then reads the launch extras and
     * builds the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        setContentView(R.layout.activity_chats);
        Utils.UiMobile.TranslucentOnBar(this);
        // Static handle returned by finishActivity(), so other code can reach this screen.
        activityA = this;

        top_bar = findViewById(R.id.top_bar);
        setSupportActionBar(top_bar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        // The extras bundle is required; the reads below dereference it without a null check.
        extras = getIntent().getExtras();
        user = extras.getParcelable("UserClass");
        cConversa = extras.getString("cConversa");
        conversations = extras.getParcelable("ConversationClass");
        publicUser = extras.getParcelable("UserClassPublic");
        cTipoConversa = extras.getString("cTipoConversa");
        isMute = extras.getBoolean("isMute");
        // -1 when no search result is passed, which selects the plain load in preparaActivity.
        cMensagemPesquisada = extras.getInt("cMensagem", -1);


        // Must run after the extras are read, because it passes user and cConversa to the
        // controller and branches on cMensagemPesquisada.
        preparaActivity();

        Utils.requestPermissions(this, ChatActivity.this);
        // Creates the public download folder that downloadFile writes to and
        // verifyDownloadDocumentInStorage lists.
        checkPathDownload();
    }

    /**
     * Wires the swipe refresh, creates the controller, starts the first load and sets up every
     * view and listener. The load is asynchronous and answers through LoadMessages, so the window
     * is blocked and the input disabled here until that callback arrives.
     */
    private void preparaActivity() {
        SwipeRefreshMessages();
        mController = new ChatController(this, ChatActivity.this, user, cConversa);

        // A searched message code loads the page around that message and flags the jump; otherwise
        // the default page loads.
        if (cMensagemPesquisada != -1) {
            mController.loadMessages(extras.getInt("cMensagem"));
            goToMessage = true;
        } else {
            mController.loadMessages();
        }

        invalidateOptionsMenu();

        pgrConversation = findViewById(R.id.pgrConversation);

        // Blocks all window touches and shows the spinner. ableInteraction undoes this from
        // LoadMessages for groups or from LoadPublicUser for type "1".
        disableInteraction();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewChat = findViewById(R.id.recyclerViewChat);
        recyclerViewChat.setLayoutManager(linearLayoutManager);
        // Keeps up to 20 off-screen bubbles and turns off item animations, so the many
        // notifyItemChanged calls redraw without animation.
        recyclerViewChat.setItemViewCacheSize(20);
        recyclerViewChat.setDrawingCacheEnabled(true);
        recyclerViewChat.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
        recyclerViewChat.setItemAnimator(null);

        top_bar = findViewById(R.id.top_bar);
        imgChat = findViewById(R.id.imageWorkspaceFeed);
        title = findViewById(R.id.title);
        btnOptionsArquivos = findViewById(R.id.btnOptionsArquivos);
        edtMessage = findViewById(R.id.edtMessage);
        progressWaitMessage = findViewById(R.id.progressWaitMessage);
        txtDay = findViewById(R.id.txtDay);
        btnSend = findViewById(R.id.btnSend);
        progressWaitMessage.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
        imgRes = findViewById(R.id.imgRes);
        imgFileRes = findViewById(R.id.imgFileRes);
        txtMsgRes = findViewById(R.id.txtMsgRes);
        txtNameRes = findViewById(R.id.txtNameRes);
        layoutRes = findViewById(R.id.layoutRes);

        txtAudio = findViewById(R.id.txtAudio);
        txtTimeAudio = findViewById(R.id.txtTimeAudio);
        iconAudio = findViewById(R.id.iconAudio);


        // Re-enabled at the end of LoadMessages, so nothing can be sent before a message list and
        // adapter exist.
        edtMessage.setEnabled(false);
        btnSend.setEnabled(false);
        btnOptionsArquivos.setEnabled(false);

        btnOptionsMenu = findViewById(R.id.btnOptions);
        // The popup is rebuilt on every tap with fixed item ids: 1 mute toggle (type "1" only), 2
        // media, 3 search, 4 clear, 5 delete group (type "2" only). The switch below dispatches on
        // these ids.
        btnOptionsMenu.setOnClickListener(view -> {
            ContextThemeWrapper ctw = new ContextThemeWrapper(ChatActivity.this, R.style.popupTheme);
            PopupMenu p = new PopupMenu(ctw, btnOptionsMenu);

            if (cTipoConversa.equals("1")) {
                if (isMute) {
                    p.getMenu().add(0, 1, 0, "Reativar Notificações");
                    p.getMenu().findItem(1).setIcon(R.drawable.ic_feed_alarme);
                } else {
                    p.getMenu().add(0, 1, 0, "Silenciar");
                    p.getMenu().findItem(1).setIcon(R.drawable.ic_no_alarm);
                }
            }
            p.getMenu().add(0, 2, 0, "Mídia");
            p.getMenu().add(0, 3, 0, "Buscar");
            p.getMenu().findItem(3).setIcon(R.drawable.ic_musica_searcher);
            p.getMenu().add(0, 4, 0, "Limpar conversa");

            if (cTipoConversa != null && cTipoConversa.equals("2"))
                p.getMenu().add(0, 5, 0, "Apagar grupo");

            p.setOnMenuItemClickListener(menuItem -> {
                switch (menuItem.getItemId()) {
                    case 1:
                        // Flips the stored mute state and the entry title together. The controller
                        // receives "0" to unmute and "1" to mute.
                        if (isMute) {
                            mController.verificaMute("0");
                            isMute = false;
                            menuItem.setTitle("Silenciar");
                        } else {
                            mController.verificaMute("1");
                            isMute = true;
                            menuItem.setTitle("Reativar Notificações");
                        }
                        break;
                    case 2:
                        Intent intent = new Intent(ChatActivity.this, MediaActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("UserClass", user);
                        bundle.putString("cConversa", cConversa);
                        intent.putExtras(bundle);
                        // Hides the keyboard before leaving. The keyOpen guard keeps
                        // getCurrentFocus() from being used when the activity never opened the
                        // keyboard.
                        if (keyOpen) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            keyOpen = false;
                        }
                        startActivity(intent);
                        break;
                    case 3:
                        Intent i = new Intent(ChatActivity.this, SearchMessagesChatActivity.class);
                        Bundle b = new Bundle();
                        b.putParcelable("UserClass", user);
                        b.putString("cConversa", cConversa);
                        i.putExtras(b);
                        if (keyOpen) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            keyOpen = false;
                        }
                        // Started for a result: onActivityResult reads the chosen "cMensagem" and
                        // reloads around it.
                        startActivityForResult(i, SEARCH_MESSAGE);
                        break;
                    case 4:
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this, R.style.MyDialogTheme);
                        builder.setMessage("Deseja realmente limpar esta conversa?");
                        builder.setCancelable(true);
                        builder.setPositiveButton("SIM", (dialog, which) -> {
                            // The controller answers through confirmaLimpeza, which empties the
                            // list. Any open selection mode is closed because its positions would
                            // no longer exist.
                            mController.cleanChat(Integer.parseInt(cConversa));
                            if (actionMode != null) {
                                actionMode.finish();
                            }
                        });

                        builder.setNegativeButton("NÃO", (dialog, which) -> {
                        });

                        AlertDialog alerta;
                        alerta = builder.create();
                        alerta.show();
                        break;
                    case 5:
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ChatActivity.this, R.style.MyDialogTheme);
                        builder1.setMessage("Deseja realmente apagar este grupo?");
                        builder1.setCancelable(true);
                        builder1.setPositiveButton("SIM", (dialog, which) -> {
                            // Prefers the code passed as an extra and falls back to the
                            // Conversations object's code. The screen closes right after the
                            // request is sent.
                            if (cConversa != null) {
                                mController.deleteChat(Integer.parseInt(cConversa));
                            } else if (conversations.getCodigo() != null) {
                                mController.deleteChat(Integer.parseInt(conversations.getCodigo()));
                            }
                            if (recyclerViewChat != null) {
                                recyclerViewChat.removeAllViews();
                            }
                            finish();
                        });
                        builder1.setNegativeButton("NÃO", (dialog, which) -> {
                        });
                        AlertDialog alerta1;
                        alerta1 = builder1.create();
                        alerta1.show();
                        break;
                }
                // Returns false for every item, so the popup's default handling still runs after
                // the switch.
                return false;
            });
            p.show();
        });

        // Keeps the keyboard in step with focus: hidden when the field loses focus and forced open
        // when it gains it. Failures are shown in an error dialog instead of being thrown.
        edtMessage.setOnFocusChangeListener((view, b) -> {
            try {
                if (!b) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(edtMessage.getWindowToken(), 0);
                    keyOpen = false;
                } else {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                    keyOpen = true;
                }
            } catch (Exception e) {
                new AlertAdapter().showDialog(ChatActivity.this, e.toString(), getResources().getColor(R.color.colorError));
            }
        });

        edtMessage.setOnClickListener(v -> {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            keyOpen = true;
        });

        // Any touch on the list hides an open keyboard. It returns false so the RecyclerView still
        // scrolls and handles clicks.
        recyclerViewChat.setOnTouchListener((v, event) -> {
            if (keyOpen) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(edtMessage.getWindowToken(), 0);
                keyOpen = false;
            }

            return false;
        });

        // Tapping the toolbar opens group details for type "2", or the other user's profile for
        // type "1" using loginPublic, which LoadPublicUser sets.
        top_bar.setOnClickListener(view -> {
            if (cTipoConversa.equals("2")) {
                Intent intent = new Intent(ChatActivity.this, InformationsGroupActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("UserClass", user);
                bundle.putString("cConversa", cConversa);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (cTipoConversa.equals("1")) {
                Intent intent = new Intent(ChatActivity.this, PublicProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("loginPublicUser", loginPublic);
                bundle.putParcelable("UserClass", user);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        edtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On every edit, the first "#word" wins: only its text is sent for hashtag
                // suggestions, and mentions are not checked. For "oi #abc @x" the request is for
                // "abc". Suggestions return through ChangeHashtagAdapter.
                String pattern = "#(\\S+)";
                Pattern MY_PATTERN = Pattern.compile(pattern);
                Matcher textHashtag = MY_PATTERN.matcher(s);

                if (textHashtag.find()) {
                    List<String> hashtags = new ArrayList<String>();
                    hashtags.add(textHashtag.group(1));
                    String arrayHashtag = hashtags.get(0);

                    SendPostController mController = new SendPostController(ChatActivity.this, user);
                    mController.autoCompleteHashtag(arrayHashtag);
                } else {
                    //Verifica usuarios
                    String patternUser = "@(\\S+)";
                    Pattern MY_PATTERN_USER = Pattern.compile(patternUser);
                    Matcher textUser = MY_PATTERN_USER.matcher(s);

                    try {
                        List<String> users = new ArrayList<String>();
                        while (textUser.find()) {
                            users.add(textUser.group(1));
                        }

                        SendPostController mController = new SendPostController(ChatActivity.this, user);

                        if (users.size() > 0) {
                            mController.autoCompleteUser(users.get(users.size() - 1), cConversa);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Empty text shows the voice icon and any text shows the send icon. The gesture
                // handlers below compare against this drawable to choose between sending and
                // recording.
                if (s.toString().equals("")) {
                    btnSend.setImageResource(R.drawable.ic_voice);
                } else {
                    btnSend.setImageResource(R.drawable.ic_send);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // SwipeTouchListener turns one button into tap-to-send, hold-to-record and
        // swipe-to-cancel. Each handler checks the currently shown drawable to see which mode
        // applies.
        btnSend.setOnTouchListener(new SwipeTouchListener(ChatActivity.this) {
            @Override
            public void onClick() {
                if (!String.valueOf(edtMessage.getText()).isEmpty()) {
                    // Pauses polling while the send is in flight. SendMessageFromDatabase, error
                    // or TryAgainMessage turn it back on.
                    flagWorker = false;
                    sendMsg(String.valueOf(edtMessage.getText()), "", msgRes);
                    edtMessage.setText("");
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                    keyOpen = true;
                    // Clears the reply target after sending so the next message is not sent as a
                    // reply.
                    msgRes = new Messages();
                }
            }

            @Override
            public void onLongPressGestureDown() {
                // Compares drawable ConstantState objects to tell whether the button currently
                // shows the voice icon.
                Drawable.ConstantState constantState1 = btnSend.getDrawable().getConstantState();
                Drawable.ConstantState constantState2 = getDrawable(R.drawable.ic_voice).getConstantState();

                if (!isMicrophoneAvailable()) {
                    ID_GESTURE = 222;
                    Toast.makeText(ChatActivity.this, "O microfone está sendo utilizado por outro app", Toast.LENGTH_SHORT).show();
                } else {
                    // Recording starts only when the voice icon is shown and the field is empty.
                    // The recording UI replaces the text field and attach button.
                    if (constantState1 == constantState2 && edtMessage.getText().toString().isEmpty()) {
                        txtAudio.setVisibility(View.VISIBLE);
                        txtTimeAudio.setVisibility(View.VISIBLE);
                        iconAudio.setVisibility(View.VISIBLE);
                        btnOptionsArquivos.setVisibility(View.GONE);
                        edtMessage.setVisibility(View.INVISIBLE);

                        // Without microphone permission the recording UI is still shown, but a
                        // permission request is made and the recorder is not started.
                        if (checkPermissionAudio()) {
                            // Resets the chronometer base to now, so elapsed time since the base
                            // measures the recording length used on release.
                            txtTimeAudio.setBase(SystemClock.elapsedRealtime());
                            txtTimeAudio.start();
                            startRecording();
                        }
                    } else {
                        ID_GESTURE = 222;
                    }
                }
            }

            @Override
            public void onLongPressGestureUp() {
                Drawable.ConstantState constantState1 = btnSend.getDrawable().getConstantState();
                Drawable.ConstantState constantState2 = getDrawable(R.drawable.ic_voice).getConstantState();

                if (constantState1 == constantState2) {
                    if (isMicrophoneAvailable()) {
                        txtAudio.setVisibility(View.GONE);
                        txtTimeAudio.setVisibility(View.GONE);
                        iconAudio.setVisibility(View.GONE);
                        btnOptionsArquivos.setVisibility(View.VISIBLE);
                        edtMessage.setVisibility(View.VISIBLE);
                        txtTimeAudio.stop();
                        stopRecording();

                        // Elapsed time is measured from the chronometer base set at press. For
                        // example, a release after 800 ms shows the minimum-length toast and sends
                        // nothing.
                        if (SystemClock.elapsedRealtime() - txtTimeAudio.getBase() > 1000) {
                            if (checkPermissionAudio()) {
                                // Sends the recorded file with an extension built from its mime
                                // type, the current reply target and the chronometer text as the
                                // duration label.
                                mController.sendFile("." + Utils.getMimeType(ChatActivity.this, Uri.fromFile(new File(audioFile))),
                                        Uri.fromFile(new File(audioFile)), msgRes, String.valueOf(txtTimeAudio.getText()));
                                layoutRes.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(ChatActivity.this, "A mensagem de voz deve ter no mínimo 1 segundo de duração", Toast.LENGTH_SHORT).show();
                        }
                        layoutRes.setVisibility(View.GONE);
                        msgRes = new Messages();
                    }
                }
            }

            @Override
            public void onCancelAudio() {
                Drawable.ConstantState constantState1 = btnSend.getDrawable().getConstantState();
                Drawable.ConstantState constantState2 = getDrawable(R.drawable.ic_delete_button).getConstantState();

                if (constantState1 == constantState2) {
                    txtAudio.setVisibility(View.GONE);
                    txtTimeAudio.setVisibility(View.GONE);
                    iconAudio.setVisibility(View.GONE);
                    btnOptionsArquivos.setVisibility(View.VISIBLE);
                    edtMessage.setVisibility(View.VISIBLE);
                    txtTimeAudio.stop();
                    txtTimeAudio.setBase(SystemClock.elapsedRealtime());
                    stopRecording();
                }
            }
        });

        // Keeps the floating date label (txtDay) in step with the first visible message. Scrolling
        // down fades it out; scrolling up fades it in and queues one hide after 3 seconds.
        recyclerViewChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    if (String.valueOf(txtDay.getText()).isEmpty()) {
                        // An empty label is first filled from the first visible message's date
                        // before any fade logic runs.
                        txtDay.setText(messages.get(linearLayoutManager.findFirstVisibleItemPosition()).getDataReal());
                    } else {
                        if (txtDay.getVisibility() == View.VISIBLE) {
                            txtDay.animate().alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    txtDay.setVisibility(View.GONE);
                                }
                            });
                        }

                        if (!messages.get(linearLayoutManager.findFirstVisibleItemPosition()).getDataReal().equals(txtDay.getText())) {
                            txtDay.setText(messages.get(linearLayoutManager.findFirstVisibleItemPosition()).getDataReal());
                        }
                    }
                } else {

                    if (String.valueOf(txtDay.getText()).isEmpty()) {
                        txtDay.setText(messages.get(linearLayoutManager.findFirstVisibleItemPosition()).getDataReal());
                    } else {
                        if (txtDay.getVisibility() == View.GONE) {
                            txtDay.animate().alpha(1.0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    txtDay.setVisibility(View.VISIBLE);
                                    // Only the first fade-in queues the delayed fade-out;
                                    // inAnimation becomes true again when that fade-out ends.
                                    if (inAnimation) {
                                        inAnimation = false;
                                        txtDay.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                txtDay.animate().alpha(0.0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        super.onAnimationEnd(animation);
                                                        txtDay.setVisibility(View.GONE);
                                                        inAnimation = true;
                                                    }
                                                });
                                            }
                                        }, 3000);
                                    }

                                }
                            });
                        }

                        // Updates the label only when the first visible message's date differs
                        // from the text already shown.
                        if (messages != null && !messages.isEmpty()) {
                            if (!messages.get(linearLayoutManager.findFirstVisibleItemPosition()).getDataReal().equals(txtDay.getText())) {
                                txtDay.setText(messages.get(linearLayoutManager.findFirstVisibleItemPosition()).getDataReal());
                            }
                        }
                    }

                }
            }
        });


        // Listens for system download completions for the lifetime of the screen; onDestroy
        // unregisters it.
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // A passed public user supplies the title and avatar; otherwise the Conversations object
        // does.
        if (publicUser != null) {
            title.setText(publicUser.getAliasName());
            Utils.GetImageURL(publicUser.getUrlImageProfile(), imgChat, this, publicUser.getAliasName());
        } else {
            title.setText(conversations.getNome());
            Utils.GetImageURL(conversations.getUrlImagem(), imgChat, this, conversations.getNome());
        }
    }

    /**
     * The null check makes a second stop harmless: startRecording nulls the recorder when
     * preparation fails, and this method nulls it after release.
     */
    private void stopRecording() {
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Records mono AAC audio in an MPEG-4 container at 44.1 kHz and 96 kbps into one fixed file in
     * app storage, overwriting the previous recording. MediaRecorder needs the source, then the
     * output format, then the encoder to be set before prepare() and start(), which is the order
     * used here.
     */
    private void startRecording() {
        audioFile = getExternalFilesDir("/").getAbsolutePath() + "/audioSend.m4a";
        mediaRecorder = new MediaRecorder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        } else {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(audioFile);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setAudioEncodingBitRate(96000);

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();

        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Returns true only when the audio mode is MODE_NORMAL; any call or communication mode counts
     * as the microphone being busy.
     */
    public boolean isMicrophoneAvailable() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return !(audioManager.getMode() != AudioManager.MODE_NORMAL);
    }

    /**
     * Returns whether RECORD_AUDIO is granted. When it is not, the permission request is triggered
     * and false is returned, so the caller does not record this time.
     */
    private boolean checkPermissionAudio() {
        int permissionState1 = ActivityCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.RECORD_AUDIO);
        if (permissionState1 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            Utils.requestPermissions(this, ChatActivity.this);
            return false;
        }
    }

    static ChatActivity activityA;
    private static final int PERMISSION_CODE = 2225;

    /**
     * For the toolbar home button: saves the scroll position for this conversation, stops the
     * worker and closes with a slide-out animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            DBContext mContext = new DBContext(this);

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerViewChat.getLayoutManager();
            // Stores "-1" when the last message is visible, meaning "at the bottom", and otherwise
            // the code of the first visible message. For example, with 50 messages and the last
            // visible position at 49, "-1" is stored.
            if (linearLayoutManager.findLastVisibleItemPosition() == messages.size() - 1) {
                mContext.insertPosicaoMensagem("-1", cConversa);
            } else {
                mContext.insertPosicaoMensagem(messages.get(linearLayoutManager.findFirstVisibleItemPosition()).getcMensagem(), cConversa);
            }

            // Ends the worker in three ways: the loop condition turns false, the thread is
            // interrupted, and nulling the field makes its identity check fail.
            isThreadRunning = false;
            flagWorker = false;
            if (worker != null) {
                worker.interrupt();
                worker = null;
            }
            if (recyclerViewChat != null) {
                recyclerViewChat.removeAllViews();
            }
            finish();
            ChatActivity.this.overridePendingTransition(0, android.R.anim.slide_out_right);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Same shutdown as the home button. The position is saved only when the loading spinner is
     * gone, meaning a list was loaded, and an empty list stores "-1".
     */
    @Override
    public void onBackPressed() {
        isThreadRunning = false;
        flagWorker = false;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        if (pgrConversation.getVisibility() == View.GONE) {
            DBContext mContext = new DBContext(this);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerViewChat.getLayoutManager();
            if (messages == null || messages.isEmpty()) {
                mContext.insertPosicaoMensagem("-1", cConversa);
            } else {
                if (linearLayoutManager.findLastVisibleItemPosition() == messages.size() - 1) {
                    mContext.insertPosicaoMensagem("-1", cConversa);
                } else {
                    // findFirstVisibleItemPosition() returns -1 when nothing is laid out, so the
                    // first message is used in that case.
                    mContext.insertPosicaoMensagem(messages.get(linearLayoutManager.findFirstVisibleItemPosition() != -1 ? linearLayoutManager.findFirstVisibleItemPosition() : 0).getcMensagem(), cConversa);
                }
            }
        }
        if (recyclerViewChat != null) {
            recyclerViewChat.removeAllViews();
        }
        finish();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera output path so a recreated activity can still find the captured photo
        // in onActivityResult.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops the polling worker and releases the adapter's media player after removing its pending
     * handler messages of that code, so nothing from them runs after the screen is gone. It then
     * unregisters the download receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isThreadRunning = false;
        flagWorker = false;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }

        if (mAdapterMessage != null) {
            if (mAdapterMessage.mediaPlayer != null) {
                mAdapterMessage.uiUpdateHandler.removeMessages(1845);
                mAdapterMessage.mediaPlayer.release();
            }
        }
        unregisterReceiver(onDownloadComplete);
    }

    /**
     * Callback from SendPostController with user suggestions; installs them as the active "@"
     * autocomplete.
     */
    public void ChangeUserAdapter(ArrayList<UsersList> mDataUser) {
        this.mDataUser = mDataUser;
        CompleteHashtag(false);
    }

    /**
     * Callback with hashtag suggestions; installs them as the active "#" autocomplete.
     */
    public void ChangeHashtagAdapter(ArrayList<Hashtag> mDataHashtag) {
        this.mDataHashtag = mDataHashtag;
        CompleteHashtag(true);
    }

    /**
     * Swaps the field's suggestion adapter and tokenizer between users (typeAdapter false, trigger
     * '@', threshold 0) and hashtags (true, trigger '#', threshold 1). Only one trigger is active
     * at a time, whichever suggestion list arrived last.
     */
    public void CompleteHashtag(boolean typeAdapter) {
        final int token;

        if (!typeAdapter) {
            UsersAutoCompleteAdapter mAdapter = new UsersAutoCompleteAdapter(this, new ArrayList<>(mDataUser));
            edtMessage.setThreshold(0);
            edtMessage.setAdapter(mAdapter);
            token = '@';
        } else {
            HashtagAutoCompleteAdapter mAdapter = new HashtagAutoCompleteAdapter(this, new ArrayList<>(mDataHashtag));
            edtMessage.setThreshold(1);
            edtMessage.setAdapter(mAdapter);
            token = '#';
        }

        edtMessage.setTokenizer(new MultiAutoCompleteTextView.Tokenizer() {
            @Override
            public int findTokenStart(CharSequence text, int cursor) {
                int i = cursor;

                while (i > 0 && text.charAt(i - 1) != token) {
                    i--;
                }
                //Check that the token really starts with the trigger character, else we don't have a valid token
                if (i < 1 || text.charAt(i - 1) != token) {
                    return cursor;
                }
                return i;
            }

            @Override
            public int findTokenEnd(CharSequence text, int cursor) {
                int i = cursor;
                int len = text.length();

                while (i < len) {
                    if (text.charAt(i) == ' ') {
                        return i;
                    } else {
                        i++;
                    }
                }
                return len;
            }

            @Override
            public CharSequence terminateToken(CharSequence text) {
                int i = text.length();

                while (i > 0 && text.charAt(i - 1) == ' ') {
                    i--;
                }

                if (i > 0 && text.charAt(i - 1) == ' ') {
                    return text;
                } else {
                    if (text instanceof Spanned) {
                        SpannableString sp = new SpannableString(text + " ");
                        TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                                Object.class, sp, 0);
                        return sp;
                    } else {
                        return text + " ";
                    }
                }
            }
        });

        //força a abertura do teclado
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        keyOpen = true;
    }

    /**
     * Handles a long press: creates the selection action mode once, toggles the pressed position
     * and updates the menu. Reply shows only with exactly one selection. Delete-for-all shows only
     * when every selected message is one the user sent. Reaching zero selections closes the mode.
     */
    public void enableActionMode(int position) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Menu items: forward, copy, reply, delete and delete for all.
                    mode.getMenuInflater().inflate(R.menu.chat_menu_selected, menu);

                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returns false, so the menu is not rebuilt; visibility changes are applied
                    // directly from enableActionMode.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this, R.style.MyDialogTheme);

                    switch (item.getItemId()) {
                        // Forward pauses polling and asks the controller for conversations; the
                        // dialog appears through showDialogConversations. The selected messages
                        // are copied into lstSelected before the mode finishes, because
                        // onDestroyActionMode clears the selection. A failure resumes polling and
                        // drops the copy.
                        case R.id.encaminhar:
                            try {
                                flagWorker = false;
                                mController.loadConversationDialog();
                                for (int i = mAdapterMessage.selectedItems.size() - 1; i >= 0; i--) {
                                    lstSelected.add(messages.get(mAdapterMessage.selectedItems.keyAt(i)));
                                }
                                if (actionMode != null) {
                                    actionMode.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                flagWorker = true;
                                lstSelected.clear();
                            }

                            break;
                        case R.id.copiar:
                            // Copies each selected message as a line "[name:date] text" and drops
                            // the final newline with substring. keyAt returns keys in ascending
                            // order, so lines follow list order.
                            String mensagemCopiada = "";
                            for (int i = 0; i < mAdapterMessage.selectedItems.size(); i++) {
                                mensagemCopiada += "[" + messages.get(mAdapterMessage.selectedItems.keyAt(i)).getNomeUsuario() + ":" +
                                        messages.get(mAdapterMessage.selectedItems.keyAt(i)).getDataPadrao() + "] " +
                                        messages.get(mAdapterMessage.selectedItems.keyAt(i)).getMensagem() + "\n";
                            }
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText("valorCopiado", mensagemCopiada.substring(0, mensagemCopiada.length() - 1)));

                            mAdapterMessage.selectedItems.clear();
                            actionMode.finish();
                            break;
                        case R.id.reply:
                            // With one selection, the selected message becomes the reply target
                            // and is shown in the reply bar. A file whose extension is an image
                            // format shows a thumbnail, other files show a file icon, and
                            // text-only messages hide both.
                            int itens = mAdapterMessage.selectedItems.size();

                            if (itens == 1) {
                                msgRes = new Messages();
                                for (Messages msg : messages) {
                                    if (msg.isSelected()) {
                                        msgRes = msg;
                                    }
                                }

                                txtMsgRes.setText(msgRes.getMensagem());
                                txtNameRes.setText(msgRes.getNomeUsuario());

                                if (!msgRes.getUrlArquivo().isEmpty()) {
                                    String extensao = msgRes.getUrlArquivo().substring(msgRes.getUrlArquivo().lastIndexOf(".") + 1);

                                    if (com.solvilia.workmedia.lib.utils.Utils.isFormatoImage(extensao)) {
                                        Utils.GetImageURLChat(msgRes.getUrlArquivo(), imgRes, ChatActivity.this);
                                        imgRes.setVisibility(View.VISIBLE);
                                    } else {
                                        imgRes.setVisibility(View.GONE);
                                        imgFileRes.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    imgRes.setVisibility(View.GONE);
                                    imgFileRes.setVisibility(View.GONE);
                                }
                                layoutRes.setVisibility(View.VISIBLE);
                                actionMode.finish();
                            } else {
                                // More than one selection hides the reply action and clears any
                                // reply target.
                                item.setVisible(false);
                                layoutRes.setVisibility(View.GONE);
                                msgRes = new Messages();
                            }
                            break;
                        // Keys are read from last to first, so positions are collected in
                        // descending order. removeAt then deletes from the highest index down,
                        // which keeps lower indices valid. For selections {2, 5}, the list [5, 2]
                        // removes 5 and then 2.
                        case R.id.action_delete:
                            builder.setMessage("Deseja realmente apagar estas mensagens?");
                            builder.setCancelable(true);
                            builder.setPositiveButton("SIM",
                                    (dialog, id) -> {
                                        flagWorker = false;
                                        ArrayList<Integer> lstPositions = new ArrayList<>();
                                        for (int i = mAdapterMessage.selectedItems.size() - 1; i >= 0; i--) {
                                            // Each selected message is deleted through the
                                            // controller by its numeric code before the local rows
                                            // are removed.
                                            mController.deleteMessage(Integer.valueOf(messages.get(mAdapterMessage.selectedItems.keyAt(i)).getcMensagem()));
                                            lstPositions.add(mAdapterMessage.selectedItems.keyAt(i));
                                        }
                                        mAdapterMessage.selectedItems.clear();
                                        removeAt(lstPositions);
                                        runOnUiThread(() -> {
                                            mAdapterMessage.notifyDataSetChanged();
                                            flagWorker = true;
                                        });
                                        actionMode.finish();
                                    });
                            builder.setNegativeButton("NÃO",
                                    (dialog, id) -> {
                                        actionMode.finish();
                                    });

                            AlertDialog alertDelete;
                            alertDelete = builder.create();
                            alertDelete.show();
                            break;
                        // Same flow as the plain delete, but each message is removed for every
                        // participant. It is offered only when all selected messages were sent by
                        // this user.
                        case R.id.action_delete_all:
                            builder.setMessage("Deseja realmente apagar estas mensagens para todos?");
                            builder.setCancelable(true);
                            builder.setPositiveButton("SIM",
                                    (dialog, id) -> {
                                        flagWorker = false;
                                        ArrayList<Integer> lstPositions = new ArrayList<>();
                                        for (int i = mAdapterMessage.selectedItems.size() - 1; i >= 0; i--) {
                                            mController.deleteMessageAll(Integer.valueOf(messages.get(mAdapterMessage.selectedItems.keyAt(i)).getcMensagem()));
                                            lstPositions.add(mAdapterMessage.selectedItems.keyAt(i));
                                        }
                                        mAdapterMessage.selectedItems.clear();
                                        removeAt(lstPositions);
                                        runOnUiThread(() -> {
                                            mAdapterMessage.notifyDataSetChanged();
                                            flagWorker = true;
                                        });
                                        actionMode.finish();
                                    });
                            builder.setNegativeButton("NÃO",
                                    (dialog, id) -> {
                                        actionMode.finish();
                                    });

                            AlertDialog alertDeleteAll;
                            alertDeleteAll = builder.create();
                            alertDeleteAll.show();
                            break;
                    }
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    mAdapterMessage.selectedItems.clear();
                    for (Messages msg : messages) {
                        if (msg.isSelected()) {
                            msg.setSelected(false);
                        }
                    }

                    runOnUiThread(() -> {
                        mAdapterMessage.notifyDataSetChanged();
                    });

                    actionMode = null;
                }
            });
        }

        // Must run after the mode exists, because the menu lookups below read actionMode.
        mAdapterMessage.toggleSelection(position);
        int itens = mAdapterMessage.selectedItems.size();

        if (itens == 1) {
            actionMode.getMenu().findItem(R.id.reply).setVisible(true);
        } else {
            actionMode.getMenu().findItem(R.id.reply).setVisible(false);
        }

        if (itens == 0) {
            // finish() leads to onDestroyActionMode, which nulls actionMode; the delete-for-all
            // update below therefore checks for null.
            actionMode.finish();
        } else {
            actionMode.setTitle("" + itens);
            actionMode.invalidate();
        }

        // Stays true only if no selected message fails isEnvioPessoal(); any selected message from
        // another sender hides delete-for-all.
        boolean isTestedAllEnvioPessoal = true;
        for (Messages msg : mAdapterMessage.mData) {
            if (msg.isSelected() && !msg.isEnvioPessoal()) {
                isTestedAllEnvioPessoal = false;
                break;
            }
        }

        if (actionMode != null) {
            actionMode.getMenu().findItem(R.id.action_delete_all).setVisible(isTestedAllEnvioPessoal);
        }
    }

    /**
     * Removes entries by index in the given order, so callers pass indices in descending order.
     * The loop variable is an int, so remove(int) deletes by position rather than by value. An
     * exception is logged and stops the remaining removals.
     */
    private void removeAt(ArrayList<Integer> lstPosition) {
        try {
            if (lstPosition.size() > 0) {
                for (int i : lstPosition) {
                    messages.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets the worker poll again when the screen returns.
        flagWorker = true;
    }

    /**
     * Starts a new polling thread and drops the reference to any previous one. An older thread
     * stops at its next check because it is no longer the thread in worker. lsmg is the list
     * passed in; from LoadMessages it is the same object as messages, so items appended later are
     * visible through it.
     */
    private void ExecuteNewMessages(ArrayList<Messages> lsmg) {
        worker = null;
        worker = new Thread(() -> {
            // Runs until shutdown clears isThreadRunning or another call replaces worker.
            while (isThreadRunning && worker == Thread.currentThread()) {
                try {
                    Log.v("FLAG MENSAGENS", flagWorker + "");
                    if (flagWorker) {
                        // Asks the server which codes between the first and the last loaded
                        // message were deleted. The in-flight flag is cleared by
                        // removeItensDeleteds.
                        if (messages != null && !messages.isEmpty() && !isVerifyingDeletedMessages) {
                            isVerifyingDeletedMessages = true;
                            mController.verifyDeletedMessages(messages.get(0).getcMensagem(), messages.get(messages.size() - 1).getcMensagem());
                        }

                        if (lsmg != null && lsmg.size() > 0) {
                            // Group conversations recheck whether this user may still write;
                            // setPermissionText answers and clears the flag.
                            if (cTipoConversa.equals("2") && !isVerifyingTextPermission) {
                                isVerifyingTextPermission = true;
                                mController.verifyTextPermission(user, conversations);
                            }

                            if (!isLoadingMessagesThread) {
                                isLoadingMessagesThread = true;
                                // Polls for messages newer than the last code in the list.
                                // LoadMessagesThread answers, clears the flag and turns polling
                                // back on.
                                mController.loadMessagesThread("1", lsmg.get(lsmg.size() - 1).getcMensagem());
                            }

                            // Pauses further passes until a callback resumes them, so each round
                            // of requests runs once and then waits for replies.
                            flagWorker = false;

                            // Counts unseen messages on the UI thread, where the list is changed,
                            // and requests the unseen-status refresh if any exist and none is
                            // pending.
                            runOnUiThread(() -> {
                                quant = 0;
                                if (messages != null && messages.size() > 0) {
                                    for (Messages msg : messages) {
                                        if (!msg.isVisto()) {
                                            quant++;
                                        }
                                    }
                                }

                                if (quant > 0 && !isLoadNaoVistos) {
                                    isLoadNaoVistos = true;
                                    mController.loadNaoVistos(quant);
                                }
                            });
                        } else {
                            // For an empty conversation, triggers one full reload, which can pick
                            // up the first message once it arrives.
                            if (loadByZero) {
                                if (messages != null && messages.isEmpty()) {
                                    mController.loadMessages();
                                    loadByZero = false;
                                }
                            }
                        }
                    }

                    // Waits 500 ms between passes, even while paused. SystemClock.sleep does not
                    // throw on interrupt, so a stopped thread exits at its next loop check.
                    SystemClock.sleep(500);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        worker.start();
    }

    /**
     * Adds a layout listener to the list. When the list's bottom edge moves up, as when the
     * keyboard opens, it scrolls to the searched message if a jump is pending, or to the newest
     * message otherwise.
     */
    private void keyboard() {
        recyclerViewChat.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (recyclerViewChat.getAdapter() != null) {
                if (bottom < oldBottom) {
                    if (Objects.requireNonNull(recyclerViewChat.getAdapter()).getItemCount() > 0) {
                        int lastItem = recyclerViewChat.getAdapter().getItemCount();
                    }

                    recyclerViewChat.post(() -> {

                        if (goToMessage) {
                            // Scans from the newest message back and scrolls to each message whose
                            // code equals the searched one.
                            for (int i = messages.size() - 1; i >= 0; i--) {
                                if (messages.get(i).getcMensagem().equals(String.valueOf(cMensagemPesquisada))) {
                                    recyclerViewChat.scrollToPosition(i);
                                }
                            }
                        } else {
                            recyclerViewChat.scrollToPosition(messages.size() - 1);
                        }

                    });
                }
            }
        });
    }

    /**
     * Shows the sending spinner, encodes the text with WGCriptografia.getBase64 and sends it
     * either as a reply (when the reply target has a user name) or as a plain message. The
     * controller answers through SendMessageFromDatabase, error or TryAgainMessage.
     */
    private void sendMsg(String mensagem, String urlAnexo, Messages msgRes) {
        StopSendMessageToDatabase();
        if (msgRes.getNomeUsuario() != null && !msgRes.getNomeUsuario().isEmpty()) {
            mController.sendMessageRes(WGCriptografia.getBase64(mensagem), urlAnexo, msgRes);
            layoutRes.setVisibility(View.GONE);
        } else {
            mController.sendMessage(WGCriptografia.getBase64(mensagem), urlAnexo);
        }
        // Counts the sent message toward quant.
        quant++;
    }

    /**
     * Callback with the loaded page of messages. It builds a fresh adapter over the list, then
     * either jumps to and highlights the searched message or scrolls to the bottom. It unblocks
     * the screen or loads the public user, starts the polling worker and enables input. A null or
     * empty list gets an adapter with null data.
     */
    public void LoadMessages(ArrayList<Messages> messageList) {
        this.messages = messageList;

        if (this.messages != null && !(this.messages.size() <= 0)) {
            try {
                this.mAdapterMessage = new MessageBubbleViewAdapter(ChatActivity.this, this.messages, this.user, this.cConversa, this.cTipoConversa, this);

                recyclerViewChat.setAdapter(this.mAdapterMessage);
                // Highlights every entry whose code matches the searched one and redraws it. If a
                // replied-to message was requested but is absent from the new page, a toast says
                // it was not found.
                if (goToMessage) {
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        if (messages.get(i).getcMensagem().equals(String.valueOf(cMensagemPesquisada))) {
                            recyclerViewChat.scrollToPosition(i);
                            mAdapterMessage.mData.get(i).setRealce(true);
                            int index = i;
                            runOnUiThread(() -> {
                                mAdapterMessage.notifyItemChanged(index);
                            });
                        }
                    }

                    if (msgGoToMessage != null && !msgGoToMessage.isEmpty() && !verifyInListByCode(msgGoToMessage)) {
                        Toast.makeText(ChatActivity.this, "Essa mensagem não foi encontrada!", Toast.LENGTH_LONG).show();
                    }
                    goToMessage = false;
                } else {
                    runOnUiThread(() -> {
                        mAdapterMessage.notifyDataSetChanged();
                        recyclerViewChat.scrollToPosition(messages.size() - 1);
                    });
                }
                // Adds the keyboard scroll listener once the adapter exists.
                keyboard();
            } catch (Exception e) {
                Log.d("TAG", String.valueOf(e.getMessage()));
                // A failure while building the list lets the worker try a full reload.
                loadByZero = true;
            }
        } else {
            this.mAdapterMessage = new MessageBubbleViewAdapter(ChatActivity.this, null, this.user, this.cConversa, this.cTipoConversa, this);
            recyclerViewChat.setAdapter(this.mAdapterMessage);
        }

        // Type "1" still needs the other user's login, so ableInteraction is deferred to
        // LoadPublicUser; other types are unblocked now.
        if (cTipoConversa.equals("1")) {
            mController.loadPublicUser();
        } else {
            ableInteraction();
        }

        // Replaces any running worker with one bound to the new list.
        ExecuteNewMessages(this.messages);
        loadByZero = true;
        edtMessage.setEnabled(true);
        btnSend.setEnabled(true);
        btnOptionsArquivos.setEnabled(true);
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches while the spinner is visible;
     * ableInteraction clears it.
     */
    private void disableInteraction() {
        //Desabilita todas as opçoes da window enquanto está carregando!
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        pgrConversation.setVisibility(View.VISIBLE);
    }

    private void ableInteraction() {
        //Habilita novamente todas as opçoes da window ao terminar o carregamento!
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        pgrConversation.setVisibility(View.GONE);
    }

    /**
     * Takes a View so it can serve as a click handler. It opens a bottom sheet with document,
     * camera and gallery choices, and each choice shows the sending spinner before launching its
     * picker.
     */
    public void openOptionsFile(View v) {

        if (keyOpen) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            keyOpen = false;
        }

        sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_behavior, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(ChatActivity.this, R.style.BottomSheetDialog);
        dialog.setContentView(sheetView);
        dialog.show();

        ImageButton btnArquivo, btnCamera, btnGaleria;
        btnArquivo = sheetView.findViewById(R.id.btnArquivo);
        btnCamera = sheetView.findViewById(R.id.btnCamera);
        btnGaleria = sheetView.findViewById(R.id.btnGaleria);

        btnArquivo.setOnClickListener(view -> {
            runOnUiThread(() -> {
                StopSendMessageToDatabase();
            });
            Intent myIntent = new Intent();
            myIntent.setType("application/*");
            // ACTION_OPEN_DOCUMENT returns a content URI whose display name getFileName reads in
            // onActivityResult.
            myIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            startActivityForResult(myIntent, SELECT_ARQ);
            dialog.dismiss();
        });


        btnCamera.setOnClickListener(v1 -> {
            runOnUiThread(() -> {
                StopSendMessageToDatabase();
            });
            // Request code 2 matches CAMERA_PIC_IMAGE. The returned file's path is stored because
            // the camera result carries no data and onActivityResult rebuilds the URI from this
            // path.
            File imageFile = Utils.dispatchTakePictureIntent(ChatActivity.this, 2);
            mCurrentPhotoPath = imageFile.getAbsolutePath();
            dialog.dismiss();
        });

        btnGaleria.setOnClickListener(v12 -> {
            runOnUiThread(() -> {
                StopSendMessageToDatabase();
            });
            Intent myIntent = new Intent();
            myIntent.setType("image/*");
            myIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(myIntent, SELECT_ARQ_IMAGE);
            dialog.dismiss();
        });
    }

    /**
     * Callback with messages polled after the last known code. Entries are appended one at a time,
     * and an entry is added only if its numeric code is greater than the code of the list's last
     * message at that moment. For example, with last code 10 and input codes [12, 11], index 1
     * adds 11 and index 0 then adds 12. The flags reset on the calling thread right away, before
     * the posted UI work runs.
     */
    public void LoadMessagesThread(ArrayList<Messages> lstmg) {
        if (lstmg.size() > 0) {
            // Skips all UI work when the newest polled code already equals the newest local code.
            if (!messages.get(messages.size() - 1).getcMensagem().equals(lstmg.get(lstmg.size() - 1).getcMensagem())) {
                runOnUiThread(() -> {
                    for (int i = lstmg.size() - 1; i >= 0; i--) {
                        if (Integer.parseInt(messages.get(messages.size() - 1).getcMensagem()) < Integer.parseInt(lstmg.get(i).getcMensagem())) {
                            messages.add(lstmg.get(i));
                            mAdapterMessage.notifyDataSetChanged();
                            recyclerViewChat.smoothScrollToPosition(messages.size() - 1);
                        }
                    }
                });
            }
        }
        flagWorker = true;
        isLoadingMessagesThread = false;
    }

    public static ChatActivity finishActivity() {
        return activityA;
    }

    /**
     * Success callback for a sent message. It clears the field, restores the input bar to the
     * current permission state (which also hides the spinner), scrolls to the bottom and resumes
     * polling.
     */
    public void SendMessageFromDatabase(String idconversa, String textMsg, String mensagem, String idReturn) {
        edtMessage.getText().clear();
        edtMessage.setEnabled(true);
        btnOptionsArquivos.setEnabled(true);

        if (permissionText) {
            setPermissionTrue();
        } else {
            setPermissionFalse();
        }

        recyclerViewChat.scrollToPosition(messages.size() - 1);

        flagWorker = true;
    }

    /**
     * Failure callback for a send: re-enables input, hides the spinner, shows the error in a
     * dialog and resumes polling.
     */
    public void error(String error) {
        edtMessage.getText().clear();
        edtMessage.setEnabled(true);
        btnOptionsArquivos.setEnabled(true);

        btnSend.setVisibility(View.VISIBLE);
        progressWaitMessage.setVisibility(View.GONE);
        new AlertAdapter().showDialog(this, error, R.color.colorError);
        progressWaitMessage.setVisibility(View.GONE);
        flagWorker = true;

    }

    /**
     * Swaps the send button for a spinner and disables attachments while something is being sent.
     * turnOnSendMessageToDatabase, setPermissionTrue, setPermissionFalse, error and
     * TryAgainMessage each restore parts of this.
     */
    public void StopSendMessageToDatabase() {
        btnSend.setVisibility(View.GONE);
        btnOptionsArquivos.setEnabled(false);
        progressWaitMessage.setVisibility(View.VISIBLE);
    }

    public void turnOnSendMessageToDatabase() {
        btnSend.setVisibility(View.VISIBLE);
        btnOptionsArquivos.setEnabled(true);
        progressWaitMessage.setVisibility(View.GONE);

    }

    /**
     * Opens a full-screen pager over every message that has an attachment URL, then selects the
     * page whose URL matches the tapped message. The loop runs from the end, so when several pages
     * share the URL, the lowest index wins.
     */
    @Override
    public void onImageClick(int position) {
        dialogImage = new Dialog(ChatActivity.this, R.style.FullscreenDialog);

        if (keyOpen) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            keyOpen = false;
        }

        dialogImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogImage.setContentView(R.layout.dialog_layout_image_message);
        ArrayList<ImagesMedia> lstAux = listImgs();

        ImageButton btnClose = dialogImage.getWindow().findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> {
            dialogImage.dismiss();
        });

        ViewPagerImageAdapter mAdapter = new ViewPagerImageAdapter(this, user, lstAux);

        ViewPager viewPager = Objects.requireNonNull(dialogImage.getWindow()).findViewById(R.id.imagePost);
        viewPager.setAdapter(mAdapter);

        ImageButton btnShare = dialogImage.getWindow().findViewById(R.id.btnShare);
        // The bitmap is fetched on a new thread because Picasso's get() loads synchronously and
        // must not run on the main thread. Sharing then happens back on the UI thread.
        btnShare.setOnClickListener(v -> {
            int current = viewPager.getCurrentItem();
            new Thread(() -> {
                Bitmap shareBitmap = addImgsShare(lstAux, current);
                runOnUiThread(() -> com.solvilia.workmedia.lib.utils.Utils.compartilhaImagemChat(shareBitmap, ChatActivity.this));
            }).start();
        });

        for (int i = lstAux.size() - 1; i >= 0; i--) {
            if (messages.get(position).getUrlArquivo().equals(lstAux.get(i).getUrl())) {
                viewPager.setCurrentItem(i);
            }
        }
        dialogImage.show();
    }

    @Override
    public void onDocumentClick(int position) {
        // If a file with this name and extension already exists in the download folder, that check
        // opens it. Otherwise the bubble shows a loading state and a download is enqueued; the
        // completion receiver clears the loading state.
        boolean isContained = verifyDownloadDocumentInStorage(Utils.getFileNameNoExtension(messages.get(position).getUrlArquivo()) + Utils.getFileExtension(messages.get(position).getUrlArquivo()));
        if (!isContained) {
            mAdapterMessage.mData.get(position).setLoading(true);
            mAdapterMessage.notifyItemChanged(position);
            downloadFile(position, messages.get(position).getUrlArquivo(), Utils.getFileNameNoExtension(messages.get(position).getUrlArquivo()), Utils.getFileExtension(messages.get(position).getUrlArquivo()));
        }
    }

    /**
     * Required by OnMessageListener; this activity takes no action here.
     */
    @Override
    public void onPlayAudio(int position, String audioPath, String urlAudio, boolean loadAudio) {

    }

    @Override
    public void onSeekChangeListener(int position, SeekBar seekBar, int progress) {

    }

    /**
     * When the replied-to message is in the loaded list, it is scrolled to and highlighted.
     * Otherwise the page around its code is requested with the jump flag set. msgGoToMessage is
     * set so LoadMessages can report when it is still missing.
     */
    @Override
    public void onMessageResClick(int position) {
        if (verifyInListByCode(messages.get(position).getcMsgRes())) {
            recyclerViewChat.scrollToPosition(getPositionByCode(messages.get(position).getcMsgRes()));
            mAdapterMessage.mData.get(getPositionByCode(messages.get(position).getcMsgRes())).setRealce(true);
            runOnUiThread(() -> {
                mAdapterMessage.notifyItemChanged(getPositionByCode(messages.get(position).getcMsgRes()));
            });
        } else {
            msgGoToMessage = "";
            cMensagemPesquisada = Integer.parseInt(messages.get(position).getcMsgRes());
            mController.loadMessages(cMensagemPesquisada);
            msgGoToMessage = messages.get(position).getcMsgRes();
            goToMessage = true;
        }
    }

    /**
     * Returns the position of the newest message with this code, or 0 when none matches. Callers
     * check verifyInListByCode first to avoid jumping to the top by mistake.
     */
    private int getPositionByCode(String code) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (code.equals(messages.get(i).getcMensagem())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Scans the whole list and reports whether any loaded message has this code.
     */
    private boolean verifyInListByCode(String code) {
        boolean isContain = false;

        for (Messages m : messages) {
            if (m.getcMensagem().equals(code)) {
                isContain = true;
            }
        }
        return isContain;
    }

    /**
     * Codes 111 to 888 listed here come from Utils.requestPermissions. A denial only shows a
     * toast. Any other code throws IllegalStateException.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 111:
            case 222:
            case 333:
            case 444:
            case 555:
            case 777:
            case 888:
                // Only the first grant result is checked, so a denial of a later permission in the
                // same request shows no toast.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Você precisa aceitar todas as permissões para continuar!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + requestCode);
        }
    }

    private void checkPathDownload() {
        // mkdirs creates the whole folder chain under public Downloads if it is missing and does
        // nothing when it already exists.
        File fol = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/NEOO/Documentos");
        fol.mkdirs();

        if (!fol.exists()) {
            try {
                fol.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks for an exact file name (name plus extension) in the download folder. Finding it also
     * opens the file, so the caller learns both "exists" and "already opened" from one true.
     */
    private boolean verifyDownloadDocumentInStorage(String fileName) {
        File fol = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/NEOO/Documentos");
        File[] listFile;
        listFile = fol.listFiles();

        boolean isContained = false;
        if (listFile != null && listFile.length != 0) {
            for (File allFile : listFile) {
                if (allFile.getName().equals(fileName)) {
                    File toAbrir = new File(fol + "/" + fileName);
                    Utils.openFile(toAbrir, this);
                    isContained = true;
                }
            }
        }
        return isContained;
    }


    /**
     * Queues the file with DownloadManager into the same public folder that
     * verifyDownloadDocumentInStorage lists. The system shows a notification on completion, and
     * the returned id is stored with the adapter position for the completion receiver.
     */
    private void downloadFile(int position, String uri, String title, String extension) {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));

        request.setDescription("Baixando");
        request.setTitle(title);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/NEOO/Documentos/" + title + extension);

        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        downloadID = downloadManager.enqueue(request);
        lstLoading.add(new LoadingDocuments(position, downloadID));

    }

    /**
     * Loads the attachment at the given page synchronously, so it must run off the main thread. It
     * returns null when loading fails and also keeps the result in bitmapReturn.
     */
    public Bitmap addImgsShare(ArrayList<ImagesMedia> lstAux, int position) {
        try {
            bitmapReturn = Picasso.get().load(lstAux.get(position).getUrl()).get();
        } catch (IOException e) {
            e.printStackTrace();
            bitmapReturn = null;
        }
        return bitmapReturn;
    }

    @Override
    public void onMessageLongClick(int position) {
        enableActionMode(position);
    }

    /**
     * Builds pager entries from every message whose attachment URL is non-empty, in list order,
     * whatever the file type. Each entry carries sender name, send date and URL.
     */
    private ArrayList<ImagesMedia> listImgs() {
        ArrayList<ImagesMedia> lstResultado = new ArrayList<ImagesMedia>();
        for (int i = 0; i < this.messages.size(); i++) {
            if (!this.messages.get(i).getUrlArquivo().equals(""))
                lstResultado.add(new ImagesMedia(this.messages.get(i).getNomeUsuario(),
                        "", this.messages.get(i).getDataEnvio(),
                        this.messages.get(i).getUrlArquivo()));
        }

        return lstResultado;
    }

    /**
     * Callback for a send with no connection: shows the message, restores input and the send
     * button, and resumes polling.
     */
    public void TryAgainMessage() {
        new AlertAdapter().showDialog(this, "Você está sem conexão de internet!", R.color.colorError);
        edtMessage.setEnabled(true);
        btnOptionsArquivos.setEnabled(true);
        btnSend.setVisibility(View.VISIBLE);
        progressWaitMessage.setVisibility(View.GONE);
        flagWorker = true;
    }


    /**
     * For content URIs, the display name comes from the provider. Otherwise, or when that is
     * missing, the text after the last '/' of the path is used; for example "/storage/x/doc.pdf"
     * gives "doc.pdf".
     */
    private String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Routes every picker result. The search result is handled on its own; the other cases form a
     * single chain. Documents are sent directly. Gallery images, crops and camera photos go to the
     * filter screen, whose result (code 777) is sent. Any cancel restores the input bar, and the
     * worker is restarted if it was stopped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);

        if (requestCode == SEARCH_MESSAGE && resultCode == Activity.RESULT_OK) {
            if (returnIntent != null) {
                int i = returnIntent.getIntExtra("cMensagem", -1);
                cMensagemPesquisada = i;
                goToMessage = true;
                // Reloads the page around the chosen message with the jump flag set, so
                // LoadMessages scrolls to and highlights it.
                mController.loadMessages(i);
            }
        }

        if (requestCode == SELECT_ARQ && resultCode == Activity.RESULT_OK) {
            if (returnIntent != null) {
                Uri uri = returnIntent.getData();
                fileName = getFileName(uri);
                // Sends the document with an extension derived from its mime type and any reply
                // target, then clears the reply.
                mController.sendFile("." + Utils.getMimeType(this, uri), uri, msgRes);
                layoutRes.setVisibility(View.GONE);
                msgRes = new Messages();
            }
        } else if (requestCode == SELECT_ARQ_IMAGE && resultCode == RESULT_OK) {
            if (returnIntent != null) {
                Uri uri = returnIntent.getData();
                openImgFilters(uri);

            } else if (resultCode == UCrop.RESULT_ERROR) {
                UCrop.getError(returnIntent);
                Log.e("Erro", "Crop da imagem está com erro!");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri uriCrop = UCrop.getOutput(returnIntent);
            openImgFilters(uriCrop);
        } else if (requestCode == CAMERA_PIC_IMAGE && resultCode == Activity.RESULT_OK) {
            try {
                // Rebuilds the photo URI from the path saved when the camera was launched, which
                // may come from the saved state after a recreation.
                File f = new File(mCurrentPhotoPath);
                Uri uri = Uri.fromFile(f);
                openImgFilters(uri);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Não foi possível carregar a foto, tente novamente.", Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            System.out.println("Cancelado");
            if (permissionText) {
                setPermissionTrue();
            } else {
                setPermissionFalse();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 777) {
            runOnUiThread(() -> {
                StopSendMessageToDatabase();
            });

            // The filter screen returns its output as the "uriFinal" extra. The file at that URI's
            // path is what gets sent.
            Uri originalImgUri = returnIntent.getParcelableExtra("uriFinal");

            bitmap = null;
            fileName = getFileName(originalImgUri);
            urlArquivo = String.valueOf(originalImgUri);
            try {
                bitmap = MediaStore.Images.Media.getBitmap(ChatActivity.this.getContentResolver(), originalImgUri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (bitmap != null) {
                bitmap = Utils.RotateImage(ChatActivity.this, originalImgUri, bitmap);
            }

            mController.sendFile("." + Utils.getMimeType(this, originalImgUri), new File(originalImgUri.getPath()), msgRes);
            layoutRes.setVisibility(View.GONE);
            msgRes = new Messages();
        }

        // Restarts polling when no worker is referenced, as happens after the thread was stopped.
        if (worker == null) {
            ExecuteNewMessages(messages);
        }
    }

    /**
     * Opens the crop screen with the app colors, full compression quality and 16:9, 1:1 and 9:16
     * ratios, with 1:1 preselected. Its result arrives as UCrop.REQUEST_CROP.
     */
    private void openImgCrop(Uri local) {
        String destinationFileName = String.valueOf(UUID.randomUUID().toString().endsWith(".jpg"));

        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(getResources().getColor(R.color.top_gradient_back));
        options.setActiveControlsWidgetColor(getResources().getColor(R.color.colorPrimary));
        options.setToolbarColor(getResources().getColor(R.color.top_gradient_back));
        options.setToolbarWidgetColor(getResources().getColor(R.color.white_geral));
        options.setRootViewBackgroundColor(getResources().getColor(R.color.top_gradient_back));
        options.setActiveWidgetColor(getResources().getColor(R.color.white_geral));
        options.setToolbarTitle("Cortar Imagem");
        options.setCompressionQuality(100);
        options.setAspectRatioOptions(1,
                new AspectRatio("16:9", 16, 9),
                new AspectRatio("1:1", 1, 1),
                new AspectRatio("9:16", 9, 16));

        UCrop.of(local, Uri.fromFile(new File(getCacheDir(), destinationFileName)))
                .withOptions(options)
                .start(ChatActivity.this);
    }

    /**
     * Sends the image to the filter screen with "Enviar" as the next-button label. Its result
     * comes back under request code 777.
     */
    private void openImgFilters(Uri local) {
        Intent i = new Intent(ChatActivity.this, FilterImageActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("uriPath", local);
        b.putString("textNext", "Enviar");
        i.putExtras(b);
        startActivityForResult(i, 777);
    }

    /**
     * Pull-to-refresh waits 1.5 seconds, then asks for messages older than the first loaded code
     * when online. The controller answers through LoadMoreMessages, and the spinner stops either
     * way.
     */
    private void SwipeRefreshMessages() {
        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.SwipeRefreshMessages);

        swipeRefreshLayout.setColorSchemeResources(R.color.feedColorPurple);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            new Handler().postDelayed(() -> {
                //carregar mensagens antigas
                if (messages.size() > 0) {
                    if (Utils.checkConnection(this)) {
                        mController.loadOldMessages(messages.get(0).getcMensagem());
                    } else {
                        new AlertAdapter().showDialog(this, "Você está sem conexão de internet!", R.color.colorError);
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }, 1500);
        });
    }

    /**
     * Prepends older messages at index 0 so the list stays oldest first, or shows a toast when
     * none were returned.
     */
    public void LoadMoreMessages(ArrayList<Messages> lstOldMessages) {
        flagWorker = false;
        try {
            if (!lstOldMessages.isEmpty()) {
                runOnUiThread(() -> {
                    messages.addAll(0, lstOldMessages);

                    mAdapterMessage.notifyDataSetChanged();
                });
            } else {
                Toast.makeText(ChatActivity.this, "Não há mensagens para serem atualizadas", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        flagWorker = true;
    }

    public void SetQuant(int quant) {
        this.quant = quant;
    }

    /**
     * Callback with the user's own messages that are still unseen. Each own message marked unseen
     * locally becomes seen unless its code is in the returned list, and an empty list marks
     * everything seen. For example, local own unseen codes 7 and 8 with a returned [8] set 7 as
     * seen and leave 8 unseen.
     */
    public void LoadNaoVistos(ArrayList<Messages> lstNaoVistos) {
        isLoadNaoVistos = false;
        flagWorker = false;

        if (quant > 0) {
            if (lstNaoVistos.size() > 0) {
                this.lstNaoVistos = lstNaoVistos;
                if (messages != null) {
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        if (!messages.get(i).isVisto() && messages.get(i).isEnvioPessoal()) {
                            boolean increment = true;

                            for (int j = 0; j < this.lstNaoVistos.size(); j++) {
                                if (messages.get(i).getcMensagem().equals(this.lstNaoVistos.get(j).getcMensagem())) {
                                    increment = false;
                                    break;
                                }
                            }

                            // Each changed row and the range from that row to the end of the list
                            // is redrawn.
                            mAdapterMessage.mData.get(i).setVisto(increment);
                            int index = i;

                            runOnUiThread(() -> {
                                mAdapterMessage.notifyItemChanged(index);
                                mAdapterMessage.notifyItemRangeChanged(index, messages.size());
                            });
                        }
                    }
                }
            } else {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    mAdapterMessage.mData.get(i).setVisto(true);
                    int index = i;

                    runOnUiThread(() -> {
                        mAdapterMessage.notifyItemChanged(index);
                        mAdapterMessage.notifyItemRangeChanged(index, messages.size());
                    });
                }
            }
        }
        flagWorker = true;
    }

    /**
     * Callback with the other user's login, used by the toolbar tap to open that profile. For type
     * "1" chats this is also the point where the screen is unblocked.
     */
    public void LoadPublicUser(String loginPublic) {
        this.loginPublic = loginPublic;
        ableInteraction();
    }

    /**
     * Closes the reply bar and drops the reply target.
     */
    public void cancelRes(View v) {
        layoutRes.setVisibility(View.GONE);
        msgRes = new Messages();
    }

    /**
     * Callback with codes deleted on the server. Their positions are collected and sorted from
     * highest to lowest before removal so earlier removals do not shift later ones; for example,
     * positions [1, 4] become [4, 1]. It also clears the in-flight flag so the worker can check
     * again.
     */
    public void removeItensDeleteds(ArrayList<String> lsCodigos) {
        isVerifyingDeletedMessages = false;
        flagWorker = false;

        if (lsCodigos.size() > 0) {
            final ArrayList<Integer> indexDeleted = new ArrayList<Integer>();
            for (Messages m : mAdapterMessage.mData) {
                for (int i = 0; i < lsCodigos.size(); i++) {
                    if (m.getcMensagem().equals(lsCodigos.get(i))) {
                        indexDeleted.add(messages.indexOf(m));
                    }
                }
            }

            runOnUiThread(() -> {
                indexDeleted.sort(Collections.reverseOrder());
                removeAt(indexDeleted);
                mAdapterMessage.notifyDataSetChanged();
            });
        }

        flagWorker = true;
    }

    /**
     * Shows the forward picker. Send joins the selected message codes and the checked conversation
     * codes into pipe-delimited strings, such as "|5|9|" for codes 5 and 9. Both send and cancel
     * clear the selection and resume polling.
     */
    public void showDialogConversations(ArrayList<Conversations> lstConversa) {
        if (lstConversa.size() > 0) {
            if (keyOpen) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(edtMessage.getWindowToken(), 0);
                keyOpen = false;
            }

            final CustomSearchListViewDialog dialog = new CustomSearchListViewDialog(ChatActivity.this, lstConversa);
            dialog.setTitle("Encaminhar");
            dialog.show();
            ImageButton btnSend = dialog.findViewById(R.id.btnSend);
            dialog.setCancelable(true);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);

            dialog.setOnCancelListener(dialog1 -> {
                flagWorker = true;
                lstSelected.clear();
            });

            btnSend.setOnClickListener(v -> {
                String codMensagens = "|";
                for (Messages m : lstSelected) {
                    codMensagens += m.getcMensagem() + "|";
                }

                String cConversations = "|";
                for (com.solvilia.workmedia.model.entity.Conversations conversations : dialog.convs) {
                    if (conversations.isSelected()) {
                        cConversations += conversations.getCodigo() + "|";
                    }
                }

                mController.encaminhaMensagens(codMensagens, cConversations);
                lstSelected.clear();
                dialog.dismiss();
                flagWorker = true;
            });
        } else {
            Toast.makeText(this, "Ocorreu um erro ao carregar as conversas!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callback after a successful clear: empties the list on the UI thread and confirms with a
     * toast.
     */
    public void confirmaLimpeza() {
        runOnUiThread(() -> {
            messages.clear();
            mAdapterMessage.notifyDataSetChanged();
        });

        Toast.makeText(this, "Conversa Limpa!", Toast.LENGTH_LONG).show();
    }

    /**
     * Restores the input bar after a failed attachment and reports the error.
     */
    public void errorLoadImage() {

        if (permissionText) {
            setPermissionTrue();
        } else {
            setPermissionFalse();
        }

        Toast.makeText(this, "Ocorreu um erro ao carregar o arquivo", Toast.LENGTH_LONG).show();
    }

    private String msgPermissionText;

    /**
     * Callback for the group write-permission check. It stores the answer and the message to show
     * when writing is blocked, updates the input bar and clears the in-flight flag so the worker
     * can check again.
     */
    public void setPermissionText(boolean permission, String msgPermissionError) {
        permissionText = permission;
        msgPermissionText = msgPermissionError;

        if (permission) {
            setPermissionTrue();
        } else {
            setPermissionFalse();
        }
        isVerifyingTextPermission = false;
    }

    /**
     * Writable state: normal hint and text size, with the send and attach buttons enabled and the
     * spinner hidden.
     */
    private void setPermissionTrue() {
        edtMessage.setHint("Escreva sua mensagem");
        edtMessage.setEnabled(true);
        edtMessage.setTextSize(16);
        btnSend.setEnabled(true);
        btnSend.setVisibility(View.VISIBLE);
        btnOptionsArquivos.setEnabled(true);
        progressWaitMessage.setVisibility(View.GONE);
    }

    /**
     * Read-only state: the server's message becomes the hint in a small font, and the text field
     * and buttons are disabled.
     */
    private void setPermissionFalse() {
        edtMessage.setHint(msgPermissionText);
        edtMessage.setTextSize(10);
        btnSend.setEnabled(false);
        btnOptionsArquivos.setEnabled(false);
        edtMessage.setEnabled(false);
        progressWaitMessage.setVisibility(View.GONE);
    }

    /**
     * ViewPager whose swiping can be turned off with setPagingEnabled(false); both touch paths
     * then report the event as not handled.
     */
    public static class MyViewPager extends ViewPager {

        private boolean pagingEnabled = true;

        public MyViewPager(Context context) {
            super(context);
        }

        public MyViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setPagingEnabled(boolean b) {
            this.pagingEnabled = b;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // An IllegalArgumentException thrown while intercepting a touch is logged, and the
            // event is treated as not intercepted.
            try {
                return this.pagingEnabled && super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return this.pagingEnabled && super.onTouchEvent(event);
        }
    }
}
