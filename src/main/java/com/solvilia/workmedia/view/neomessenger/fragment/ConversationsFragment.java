/*
 * Shows the user's conversation list and a search mode that also lists matching users and
 * messages, with every list filled by a ConversationsController that calls back into the public
 * load methods. onCreateView builds the controller and asks for the first load. LoadConversations
 * binds the first non-empty result, and later results arrive through loadConversationsThread,
 * which binds, merges in place through updateConversations, or replaces the contents while a
 * search text is set. A background worker started in onResume polls the controller, gated by the
 * volatile flags isLoadingConversationsThread and isThreadRunning. Swiping a row left asks for
 * confirmation before deleting the chat, and tapping a row stops the worker and opens
 * ChatActivity.
 */
package com.solvilia.workmedia.view.neomessenger.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomessenger.ConversationsRecyclerViewAdapter;
import com.solvilia.workmedia.controller.adapter.neomessenger.MensagensRecyclerViewAdapter;
import com.solvilia.workmedia.controller.adapter.neomessenger.UsersConversationsRecyclerViewAdapter;
import com.solvilia.workmedia.controller.neomessenger.ConversationsController;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.RelacaoConversaMensagem;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.view.neomessenger.activity.ChatActivity;
import com.solvilia.workmedia.view.neomessenger.activity.CreateGroupActivity;
import com.solvilia.workmedia.view.neomessenger.activity.NewMessageActivity;
import com.solvilia.workmedia.view.workmedia.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The adapter receives this fragment as its click listener in LoadConversations, and the toolbar
 * receives it as its menu listener in onCreateView.
 */
public class ConversationsFragment extends Fragment implements ConversationsRecyclerViewAdapter.OnConversationListener, Toolbar.OnMenuItemClickListener {

    // Regular
    public Toolbar toolbar;
    private LinearLayoutManager mLayoutManager;
    public ItemTouchHelper helper;
    /**
     * When true, onResume asks the controller for a fresh load with the current search text;
     * onCreateView and onResume set it, while opening a chat, onStop and a non-empty search submit
     * clear it.
     */
    public boolean loadConversations = false;
    /**
     * Set by a search submit and cleared by every LoadConversations call and by an emptied query;
     * it only decides which empty-result label LoadConversations shows.
     */
    public boolean searching = false;
    private Activity mActivity;
    private Context context;
    private View view;
    private ConstraintLayout lblErro, lblErroAll, boxContatos, boxMensagens;
    private ProgressBar pgrConversas, pgrMensagens,pgrUsuarios;
    private TextView txtErrorMensagens, txtErrorContatos;
    /**
     * Current search text, passed to every polling load; empty means no search, which makes
     * loadConversationsThread merge new results instead of replacing the whole list.
     */
    private String textPesquisa = "";
    /**
     * Written from lifecycle and click callbacks and read by the worker thread, hence volatile;
     * the first allows the worker's next request, the second being false ends its loop.
     */
    private volatile boolean isLoadingConversationsThread = true, isThreadRunning = true;
    // Conversations
    public ArrayList<Conversations> lstMensagens, conversas;
    public ConversationsRecyclerViewAdapter mAdapter;
    public RecyclerView recyclerConversas, recyclerContatos, recyclerMensagens;
    public MensagensRecyclerViewAdapter mAdapterMensagens;
    private UsersConversationsRecyclerViewAdapter mAdapterContatos;
    // Controller
    private ConversationsController mController;
    // Object
    private User user;
    // Thread
    private volatile Thread worker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_conversations, container, false);
        setHasOptionsMenu(true);
        context = inflater.getContext();

        // The fragment needs a User stored under "UserClass" in its arguments; it is passed on to
        // the controller, every adapter and every activity this screen opens.
        user = getArguments().getParcelable("UserClass");

        // Find all views in Layout
        lblErro = (ConstraintLayout) view.findViewById(R.id.lblErro);
        lblErroAll = (ConstraintLayout) view.findViewById(R.id.lblErroAll);
        mActivity = getActivity();
        recyclerConversas = (RecyclerView) view.findViewById(R.id.recyclerConversas);
        recyclerContatos = (RecyclerView) view.findViewById(R.id.recyclerContatos);
        recyclerMensagens = (RecyclerView) view.findViewById(R.id.recyclerMensagens);
        boxContatos = (ConstraintLayout) view.findViewById(R.id.boxContatos);
        boxMensagens = (ConstraintLayout) view.findViewById(R.id.boxMensagens);
        txtErrorContatos = (TextView) view.findViewById(R.id.txtErrorContatos);
        txtErrorMensagens = (TextView) view.findViewById(R.id.txtErrorMensagens);
        pgrUsuarios = (ProgressBar) view.findViewById(R.id.pgrUsuarios);
        pgrConversas = (ProgressBar) view.findViewById(R.id.pgrConversas);
        pgrMensagens = (ProgressBar) view.findViewById(R.id.pgrMensagens);

        // Load Top bar menu
        toolbar = view.findViewById(R.id.top_bar);
        toolbar.inflateMenu(R.menu.top_conversas);
        toolbar.setOnMenuItemClickListener(this);

        // Load automatically Conversations
        mController = new ConversationsController(this, getContext(), user);
        mController.loadConversations();
        // With this set, the onResume that follows also calls loadConversation with the empty
        // search text, in addition to the loadConversations call above.
        this.loadConversations = true;

        return view;
    }

    public void LoadData() {

    }

    // Load Conversations
    public void LoadConversations(ArrayList<Conversations> lstConversa) {
        if (lstConversa != null) {
            if (lstConversa.size() != 0) {
                // Stored by reference, so the adapter, the swipe handler and updateConversations
                // all read and change this same list instance.
                conversas = lstConversa;
                mAdapter = new ConversationsRecyclerViewAdapter(getContext(), user, conversas, this);
                mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerConversas.setLayoutManager(mLayoutManager);
                recyclerConversas.setItemAnimator(null);
                recyclerConversas.setItemViewCacheSize(20);
                recyclerConversas.setDrawingCacheEnabled(true);
                recyclerConversas.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                recyclerConversas.setHasFixedSize(true);

                // Detaching the previous helper keeps a single swipe callback on the recycler when
                // this runs again, so a swipe is not also handled against an older adapter.
                if (helper != null) helper.attachToRecyclerView(null);
                // Drag directions 0 and swipe LEFT: rows can only be swiped to the left.
                ItemTouchHandler itemTouchHandler = new ItemTouchHandler(0, ItemTouchHelper.LEFT, mAdapter);
                helper = new ItemTouchHelper(itemTouchHandler);
                helper.attachToRecyclerView(recyclerConversas);

                recyclerConversas.setAdapter(mAdapter);

                pgrConversas.setVisibility(View.GONE);

                lblErro.setVisibility(View.GONE);
                lblErroAll.setVisibility(View.GONE);

                recyclerConversas.setVisibility(View.VISIBLE);
                searching = false;
            } else {

                if (searching) {
                    lblErro.setVisibility(View.VISIBLE);
                    lblErroAll.setVisibility(View.GONE);
                } else {
                    lblErroAll.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);
                }
                searching = false;

                recyclerConversas.setVisibility(View.GONE);
                pgrConversas.setVisibility(View.GONE);
            }

        } else {

            if (searching) {
                lblErro.setVisibility(View.VISIBLE);
                lblErroAll.setVisibility(View.GONE);
            } else {
                lblErroAll.setVisibility(View.VISIBLE);
                lblErro.setVisibility(View.GONE);
            }
            searching = false;


            recyclerConversas.setVisibility(View.GONE);
            pgrConversas.setVisibility(View.GONE);
        }


    }


    /**
     * Deletar tudo da conversa
     *
     * @param mConversas
     */
    public void deleteChatByObject(Conversations mConversas) {
        // getCodigo returns a string here; Integer.valueOf throws NumberFormatException unless it
        // is a decimal integer, and the same holds for markAsRead and setPin.
        mController.deleteChat(Integer.valueOf(mConversas.getCodigo()));
    }

    /**
     * Marcar conversa como lida
     *
     * @param mConversas
     */
    public void markAsRead(Conversations mConversas) {
        mController.markAsRead(Integer.valueOf(mConversas.getCodigo()));
    }

    /**
     * Mutar conversa
     *
     * @param mConversas
     */
    public void markSilent(Conversations mConversas) {
        // Toggles the mute state: a muted conversation sends "0" and an unmuted one "1", each with
        // the conversation code kept as a string.
        if (mConversas.isMute())
            mController.verificaMute("0", mConversas.getCodigo());
        else
            mController.verificaMute("1", mConversas.getCodigo());


    }

    /**
     * Fixar conversa
     *
     * @param mConversas
     */
    public void setPin(Conversations mConversas) {
        mController.setPin(Integer.valueOf(mConversas.getCodigo()));
    }


    // Load users matching the search
    public void loadUser(ArrayList<UsersList> mListUsers) {
        // Users are shown in a horizontal list whose adapter gets mController, so taps on a user
        // reach the controller; null and empty input both show txtErrorContatos, and the users
        // progress bar is hidden on every path.
        if (mListUsers != null) {
            if (mListUsers.size() != 0) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                recyclerContatos.setLayoutManager(mLayoutManager);
                mAdapterContatos = new UsersConversationsRecyclerViewAdapter(this.context, mListUsers, mController);
                recyclerContatos.setAdapter(mAdapterContatos);
                recyclerContatos.setVisibility(View.VISIBLE);
                txtErrorContatos.setVisibility(View.GONE);
                pgrUsuarios.setVisibility(View.GONE);

            } else {
                txtErrorContatos.setVisibility(View.VISIBLE);
                recyclerContatos.setVisibility(View.GONE);
                pgrUsuarios.setVisibility(View.GONE);
            }
        } else {
            txtErrorContatos.setVisibility(View.VISIBLE);
            recyclerContatos.setVisibility(View.GONE);
            pgrUsuarios.setVisibility(View.GONE);
        }

    }

    // Load chat messages
    public void loadChat(String cCodigoUserSocket, User mUser) {
        // Opens a one-to-one chat: the conversation type is fixed to "1", cCodigoUserSocket is
        // sent as the conversation code, and both the fragment's user and mUser travel in the
        // extras.
        Intent myIntent = new Intent(context, ChatActivity.class);
        Bundle b = new Bundle();

        b.putParcelable("UserClass", user);
        b.putString("cConversa", cCodigoUserSocket);
        b.putString("cTipoConversa", "1");
        b.putParcelable("UserClassPublic", mUser);

        myIntent.putExtras(b);
        startActivity(myIntent);
    }


    // Carrega mensagens na Listagem
    public void loadMensagens(ArrayList<Conversations> mListMensagens) {
        // Same recycler setup as LoadConversations but without a swipe helper; lstMensagens is
        // replaced only by a non-empty result, and the messages progress bar is hidden on every
        // path.
        if (mListMensagens != null) {
            if (mListMensagens.size() != 0) {
                lstMensagens = mListMensagens;
                mAdapterMensagens = new MensagensRecyclerViewAdapter(getContext(), user, mListMensagens);
                // mLayoutManager is shared with LoadConversations, so after a message search it
                // refers to the messages recycler's manager.
                mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerMensagens.setLayoutManager(mLayoutManager);
                recyclerMensagens.setItemAnimator(null);
                recyclerMensagens.setItemViewCacheSize(20);
                recyclerMensagens.setDrawingCacheEnabled(true);
                recyclerMensagens.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                recyclerMensagens.setHasFixedSize(true);

                recyclerMensagens.setAdapter(mAdapterMensagens);

                pgrMensagens.setVisibility(View.GONE);
                txtErrorMensagens.setVisibility(View.GONE);
                recyclerMensagens.setVisibility(View.VISIBLE);

            } else {
                txtErrorMensagens.setVisibility(View.VISIBLE);
                recyclerMensagens.setVisibility(View.GONE);
                pgrMensagens.setVisibility(View.GONE);

            }
        } else {
            txtErrorMensagens.setVisibility(View.VISIBLE);
            recyclerMensagens.setVisibility(View.GONE);
            pgrMensagens.setVisibility(View.GONE);

        }

    }


    @Override
    public void onStop() {
        // Cleared so the next onResume leaves the reload to the polling worker, which stops here.
        this.loadConversations = false;
        this.isThreadRunning = false;
        super.onStop();
    }


    // swipe handler for recyclerview items
    public class ItemTouchHandler extends ItemTouchHelper.SimpleCallback {

        private Drawable icon;
        private final ColorDrawable background;
        /**
         * Set at construction; LoadConversations makes a new handler for each new adapter, so the
         * two always match.
         */
        private ConversationsRecyclerViewAdapter mAdapter;

        public ItemTouchHandler(int dragDirs, int swipeDirs, ConversationsRecyclerViewAdapter adapter) {
            super(dragDirs, swipeDirs);

            mAdapter = adapter;
            // this is the trashcan icon
            icon = getResources().getDrawable(R.drawable.ic_delete_button);
            background = new ColorDrawable(Color.RED);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

            // Swaps conversas and the adapter rows by the same adapter positions, so the list and
            // the screen keep the same order.
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();

            Collections.swap(conversas, from, to);

            mAdapter.notifyItemMoved(from, to);

            return true;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Calling super first applies the default translation of the row by dX; the background
            // and icon are then drawn on the same canvas.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            View itemView = viewHolder.itemView;
            // The icon is centred vertically, and the same gap is reused as its distance from the
            // row edge: for a 120 px row and a 48 px icon the gap is 36, so the icon spans top +
            // 36 to top + 84.
            int iconMarginVertical = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
            int iconTop = itemView.getTop() + (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
            int iconBottom = iconTop + icon.getIntrinsicHeight();

            if (dX > 0) { // Swiping to the right - not used
                int iconLeft = itemView.getLeft() + iconMarginVertical + icon.getIntrinsicWidth();
                int iconRight = itemView.getLeft() + iconMarginVertical;
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                background.setBounds(itemView.getLeft(), itemView.getTop(),
                        itemView.getLeft() + ((int) dX) + 20, itemView.getBottom());
            } else if (dX < 0) { // Swiping to the left
                // For a left swipe on a row whose right edge is 1080 with a 36 px gap and a 48 px
                // icon, the icon spans 996 to 1044; with dX = -300 the red strip runs from 760 to
                // 1080, 20 px wider than the revealed area.
                int iconLeft = itemView.getRight() - iconMarginVertical - icon.getIntrinsicWidth();
                int iconRight = itemView.getRight() - iconMarginVertical;
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                background.setBounds(itemView.getRight() + ((int) dX) - 20,
                        itemView.getTop(), itemView.getRight(), itemView.getBottom());
            } else { // view is unswiped
                // Zero bounds make the background draw nothing while the row is at rest.
                background.setBounds(0, 0, 0, 0);
            }
            background.draw(c);
            icon.draw(c);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 100 ms as feedback before the dialog opens.
            v.vibrate(100);
            // The conversation object is captured before the dialog opens, so a confirmed delete
            // acts on the swiped entry even if the list changes while the dialog is shown.
            final Conversations mConversas = conversas.get(viewHolder.getAdapterPosition());
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
            builder.setMessage("Deseja realmente apagar esta conversa?");
            builder.setCancelable(true);
            builder.setPositiveButton("SIM", (dialog, id) -> {
                if (mConversas != null) {
                    deleteChatByObject(mConversas);
                }
            });

            builder.setNegativeButton("NÃO",(dialog, id) -> {
                // Rebinding every row brings the swiped row back into place when the user
                // declines; cancelling through the listener below does the same, while the confirm
                // path does not redraw here.
                mAdapter.notifyDataSetChanged();
            });
            builder.setOnCancelListener((dialog) ->{
                mAdapter.notifyDataSetChanged();
            });

            AlertDialog alert11 = builder.create();
            alert11.show();

        }
    }

    // Atualiza conversas quando entra mensagem nova
    private void updateConversations(ArrayList<Conversations> nConversas) {
        // Runs on the UI thread, since it changes conversas and notifies the adapter.
        mActivity.runOnUiThread(() -> {
            // Att instantaneously conversations
            if (conversas == null || nConversas == null)
                return;

            // Merges nConversas into conversas in place. Example: local [A, B, C] and new [D, A,
            // C2] where C2 differs from C: B is removed, giving [A, C]; D is new and goes to index
            // 0, giving [D, A, C]; A is equal and stays; C2 replaces C at its index in the new
            // list, 2, giving [D, A, C2].
            ArrayList<Integer> itens_to_delete = new ArrayList<>();

            conversas.size();
            for (int i = 0; i < conversas.size(); i++) {
                if (Conversations.getIndexConversation(conversas.get(i).getCodigo(), nConversas) == -1) {
                    itens_to_delete.add(i);
                }
            }
            // Remove from the end so earlier removals don't shift the remaining indices
            for (int i = itens_to_delete.size() - 1; i >= 0; i--) {
                removeAt(itens_to_delete.get(i));
            }

            // count tracks entries inserted or replaced; new and fixed entries go in at index
            // count, so they stack at the top in the order they appear in nConversas.
            int count = 0;
            ArrayList<Integer> newInserted = new ArrayList<>();
            for (Conversations nConversa : nConversas) {

                Conversations oConversa = Conversations.getConversation(nConversa.getCodigo(), conversas);
                int oPos = Conversations.getIndexConversation(nConversa.getCodigo(), conversas);

                if (oConversa == null) {
                    addAt(count, nConversa);
                    count++;
                } else if (!oConversa.equals(nConversa)) {
                    removeAt(oPos);
                    if (!nConversa.isFixed()) {
                        // An unfixed changed entry goes to its own index in the new list, while a
                        // fixed one joins the stack at the top.
                        addAt(nConversas.indexOf(nConversa), nConversa);
                    } else {
                        addAt(count, nConversa);

                    }
                    count++;
                }
            }

            // newInserted ends with exactly count entries, so its size is non-zero only when
            // something was inserted or replaced.
            for (int i = 0; i < count; i++) {
                newInserted.add(i);
            }

            if (newInserted.size() > 0 || itens_to_delete.size() > 0) {
                mAdapter.notifyDataSetChanged();
            }


        });

    }

    /**
     * Removes from conversas and tells the adapter which row left; the index must point into the
     * current list.
     */
    private void removeAt(int index) {
        conversas.remove(index);
        mAdapter.notifyItemRemoved(index);
        mAdapter.notifyItemRangeChanged(index, conversas.size());
    }

    /**
     * Inserts into conversas and reports the new row, then marks every row changed so their bound
     * positions refresh.
     */
    private void addAt(int index, Conversations conversa) {
        conversas.add(index, conversa);
        mAdapter.notifyItemInserted(index);
        mAdapter.notifyItemRangeChanged(0, conversas.size());
    }


    /**
     * Receives each polling result. A non-empty list is bound the first time, merged when no
     * search text is set, and otherwise replaces the contents. An empty list hides the recycler
     * and shows lblErroAll unless the search no-result label is already visible. Any exception is
     * printed and swallowed, and the flag is still set afterwards, so a failed pass does not stop
     * the worker from requesting again.
     */
    public void loadConversationsThread(ArrayList<Conversations> conversations) {
        try {
            if (conversations.size() > 0) {

                lblErroAll.setVisibility(View.GONE);
                recyclerConversas.setVisibility(View.VISIBLE);

                if (mAdapter == null) {
                    LoadConversations(conversations);
                } else if (textPesquisa.isEmpty()) {
                    updateConversations(conversations);
                } else {
                    // Clearing and refilling keeps the list instance the adapter holds, so one
                    // notifyDataSetChanged is enough without a new adapter.
                    conversas.clear();
                    conversas.addAll(conversations);
                    mAdapter.notifyDataSetChanged();
                }

            } else {
                if (lblErro.getVisibility() != View.VISIBLE)
                    lblErroAll.setVisibility(View.VISIBLE);

                recyclerConversas.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.isLoadingConversationsThread = true;

    }


    /**
     * Called when a conversation is clicked
     *
     * @param position
     */
    @Override
    public void onConversationClick(int position, String cConversa) {
        // Both flags are cleared and the worker interrupted and dropped before leaving, so its
        // loop ends on the next check of its condition.
        this.isLoadingConversationsThread = false;
        this.isThreadRunning = false;

        if (this.worker != null) {
            this.worker.interrupt();
            this.worker = null;
        }

        Intent myIntent = new Intent(getContext(), ChatActivity.class);
        Bundle b = new Bundle();

        b.putParcelable("UserClass", user);
        b.putString("cConversa", conversas.get(position).getCodigo());
        b.putString("cTipoConversa", conversas.get(position).getcTipoConversa());
        b.putParcelable("ConversationClass", conversas.get(position));
        b.putBoolean("isMute", conversas.get(position).isMute());

        DBContext db = new DBContext(this.context);

        // When the local database has a stored record for this conversation, the cMensagem of its
        // first record is parsed to an int and passed as "cMensagem".
        if (db.getPositionConversa(conversas.get(position).getCodigo()).size() > 0)
            b.putInt("cMensagem", Integer.parseInt(((RelacaoConversaMensagem) db.getPositionConversa(conversas.get(position).getCodigo()).get(0)).getcMensagem()));

        NotificationManagerCompat manager = NotificationManagerCompat.from(this.context);
        // Removes the notification tagged "ALARME_CONVERSA" whose id is the conversation code, so
        // the code must parse as an int here too.
        manager.cancel("ALARME_CONVERSA", Integer.parseInt(conversas.get(position).getCodigo()));

        myIntent.putExtras(b);
        this.loadConversations = false;
        startActivity(myIntent);
    }

    @Override
    public void onConversationLongClick(int position) {
        ((MainActivity) getActivity()).enableActionMode(position);
    }

    @Override
    public void onResume() {

        if (this.loadConversations)
            mController.loadConversation(textPesquisa);

        this.loadConversations = true;
        this.isLoadingConversationsThread = true;
        this.isThreadRunning = true;

        // Cria thread para carregar conversas
        executeNewConversations();

        super.onResume();
    }

    private void executeNewConversations() {
        // The poller issues a request only when the conversations screen is active and no earlier
        // request is pending. It clears the flag before calling, and loadConversationsThread sets
        // it again, so at most one load is outstanding. The 2500 ms sleep spaces consecutive
        // requests; an idle pass waits 500 ms. A worker ends once another one replaces it.
        this.worker = new Thread(() -> {
            while (isThreadRunning && worker == Thread.currentThread()) {
                if (MainActivity.isConversations && isLoadingConversationsThread) {
                    try {
                        isLoadingConversationsThread = false;
                        mController.loadConversation(textPesquisa);
                        // An interrupt during this sleep lands in the catch below and the loop
                        // keeps going; only isThreadRunning set to false, or a newer worker, ends it.
                        Thread.sleep(2500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else SystemClock.sleep(500);
            }
        });
        this.worker.start();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search_conversations:
                final SearchView searchView = (SearchView) item.getActionView();
                searchView.setMaxWidth(Integer.MAX_VALUE);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // searching turns true even for an empty submit. A non-empty query clears
                        // the three lists' views, starts user, message and top-conversation
                        // searches, and shows each section with its progress bar;
                        // loadConversations is cleared so onResume skips its immediate reload. An
                        // empty submit hides the search sections and turns that reload back on.
                        textPesquisa = query;
                        searching = true;

                        if (!query.equals("")) {

                            recyclerConversas.removeAllViews();
                            recyclerContatos.removeAllViews();
                            recyclerMensagens.removeAllViews();

                            mController.loadUsers(query);
                            mController.loadMensagens(query, "");
                            mController.loadConversationPesquisaTop(query, 3);
                            loadConversations = false;

                            boxContatos.setVisibility(View.VISIBLE);
                            boxMensagens.setVisibility(View.VISIBLE);
                            pgrConversas.setVisibility(View.VISIBLE);
                            pgrMensagens.setVisibility(View.VISIBLE);
                            pgrUsuarios.setVisibility(View.VISIBLE);
                        } else {
                            loadConversations = true;
                            boxContatos.setVisibility(View.GONE);
                            boxMensagens.setVisibility(View.GONE);
                            pgrConversas.setVisibility(View.GONE);
                            pgrMensagens.setVisibility(View.GONE);
                            pgrUsuarios.setVisibility(View.GONE);
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        if (newText == null) {
                            searching = false;
                            loadConversations = true;
                            lblErro.setVisibility(View.GONE);
                            boxContatos.setVisibility(View.GONE);
                            boxMensagens.setVisibility(View.GONE);
                        } else if (newText.length() <= 0) {
                            textPesquisa = newText;
                            searching = false;
                            lblErro.setVisibility(View.GONE);
                            loadConversations = true;
                            boxContatos.setVisibility(View.GONE);
                            boxMensagens.setVisibility(View.GONE);
                        }


                        return false;
                    }
                });
                return false;
            case R.id.action_new_Message:
                Intent myIntent = new Intent(getContext(), NewMessageActivity.class);
                Bundle b = new Bundle();

                b.putParcelable("UserClass", this.user);
                myIntent.putExtras(b);
                startActivity(myIntent);
                return false;
            case R.id.action_create_group:
                Intent myIntentx = new Intent(getContext(), CreateGroupActivity.class);
                Bundle bx = new Bundle();

                bx.putParcelable("UserClass", this.user);
                myIntentx.putExtras(bx);
                startActivity(myIntentx);
                return false;
            default:
                return false;

        }
    }
}
