/*
 * Hosts the app's main screen: a bottom navigation bar that switches between tab fragments inside
 * a single container, plus helper methods that other screens call to move between those fragments.
 * onCreate adds every tab fragment to the container once, hides all but one, and records the
 * visible one in active. Each later transition hides active, shows the target and reassigns active
 * in one committed transaction. A background AsyncTask polls every three seconds for nav bar
 * badges and for feed or alarm notification counts; the static flags set during navigation decide
 * which counts it fetches. The activity also routes notification launch extras to other activities
 * and feeds CommentActivity and SendPostActivity results back into the feed.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.AlertAdapter;
import com.solvilia.workmedia.controller.workmedia.PostController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.AlarmesNotificacao;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.Empresa;
import com.solvilia.workmedia.model.entity.MenuInfo;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomessenger.activity.ChatActivity;
import com.solvilia.workmedia.view.neomessenger.fragment.ConversationsFragment;
import com.solvilia.workmedia.view.neomobile.activity.DashboardClimaticoInternoActivity;
import com.solvilia.workmedia.view.neomobile.activity.DashboardNowTable;
import com.solvilia.workmedia.view.neomobile.activity.MenuFragment;
import com.solvilia.workmedia.view.neomobile.fragment.FragmentAlarmes;
import com.solvilia.workmedia.view.neomobile.fragment.FragmentListAlarmes;
import com.solvilia.workmedia.view.neomobile.fragment.FragmentOptionsAlarmes;
import com.solvilia.workmedia.view.neomobile.fragment.FragmentOptionsMenu;
import com.solvilia.workmedia.view.neomobile.fragment.ListaEmpresasFragment;
import com.solvilia.workmedia.view.neomobile.fragment.ListaProdutosFragment;
import com.solvilia.workmedia.view.workmedia.fragment.FeedFragment;
import com.solvilia.workmedia.view.workmedia.fragment.SearchFragment;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Reassigned to a fresh transaction from fm by each navigation method, and committed in that
     * same method, so it never carries pending work from one call to the next.
     */
    FragmentTransaction transaction;
    /**
     * The fragments added in onCreate are those same instances for the activity's whole life;
     * navigation only hides and shows them, so their scroll position and loaded data survive tab
     * switches.
     */
    private FeedFragment feedFragment = new FeedFragment();
    private SearchFragment searchFragment = new SearchFragment();
    private ListaEmpresasFragment analyticsFragment = new ListaEmpresasFragment();
    private ListaProdutosFragment produtosFragment = new ListaProdutosFragment();
    private MenuFragment menuFragment = new MenuFragment();
    private FragmentOptionsAlarmes alarmesFragmentOptions = new FragmentOptionsAlarmes();
    private FragmentOptionsMenu menuFragmentOptions = new FragmentOptionsMenu();
    private FragmentAlarmes alarmesFragment = new FragmentAlarmes();
    private FragmentListAlarmes alarmesFragmentList = new FragmentListAlarmes();
    private ConversationsFragment conversationsFragment = new ConversationsFragment();
    //Variaveis
    private Bundle bundle;
    private User user;
    private Intent intent;
    private BottomNavigationView bottomNavBar;
    private ActionMode actionMode;
    /**
     * Report name taken from an AlarmNotifRelatorio launch extra in onStart, empty otherwise;
     * loadFragmentMenu and backFragmentMenu put it into menuFragment's arguments.
     */
    private String cRelatorioAlarme = "";
    /**
     * Holds whichever nav bar badge retornaBadge touched last; it is reassigned for each menu item
     * on every badge result.
     */
    private BadgeDrawable badgeDrawable;
    /**
     * Polling task started in onCreate and cancelled in onDestroy.
     */
    private verificaNotificacaoAlarme verificaNotificacaoAlarme;

    private LinearSmoothScroller smoothScroller;


    final FragmentManager fm = getSupportFragmentManager();
    /**
     * The fragment currently visible in the container. Every transition hides active before
     * showing its target, so active must always name the visible fragment or the wrong one stays
     * on screen.
     */
    Fragment active = feedFragment;

    /**
     * Written on the UI thread by navigation and read on the polling thread on every cycle;
     * volatile makes each write visible there. isFeed enables feed notification counts and
     * isRelatorios enables alarm counts.
     */
    public static volatile boolean isFeed;
    public static volatile boolean isRelatorios;
    public static volatile boolean isConversations;

    private ArrayList<AlarmesNotificacao> alarmesNot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        intent = getIntent();

        // The launch intent must carry extras holding a UserClass parcelable; with no extras
        // requireNonNull throws and the activity fails to start.
        user = Objects.requireNonNull(intent.getExtras()).getParcelable("UserClass");

        // Polling starts before the UI is built; the task reads the user field assigned just
        // above.
        verificaNotificacaoAlarme = new verificaNotificacaoAlarme();
        // its own thread: the poll never ends, and AsyncTask's serial executor is shared by the app
        verificaNotificacaoAlarme.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user);

        // Company list read from the local database through DBContext; only analyticsFragment
        // receives it.
        ArrayList<Empresa> listaEmpresas = GetListEmpresa();

        // The Bundle is built up in stages, with setArguments calls placed between the puts, so
        // later fragments are set after more keys have been added.
        bundle = new Bundle();

        bundle.putParcelable("UserClass", user);
        menuFragmentOptions.setArguments(bundle);
        feedFragment.setArguments(bundle);
        searchFragment.setArguments(bundle);
        conversationsFragment.setArguments(bundle);
        bundle.putParcelableArrayList("empresas", listaEmpresas);
        analyticsFragment.setArguments(bundle);
        // menuFragment also receives TipoAcao, cAlarme and the alarm report name, which is still
        // empty here because onStart has not run yet.
        bundle.putInt("TipoAcao", 0);
        bundle.putInt("cAlarme", -1);
        bundle.putString("AlarmNotifRelatorio", cRelatorioAlarme);
        menuFragment.setArguments(bundle);

        Utils.UiMobile.TranslucentOnBar(this);
        bottomNavBar = findViewById(R.id.nav_view);
        // Raises the nav bar above its siblings so the fragment container cannot draw over it.
        bottomNavBar.bringToFront();
        bottomNavBar.setOnNavigationItemSelectedListener(this);

        // A single transaction adds every tab fragment with a tag and hides all but one, so
        // exactly one fragment is visible after the commit.
        transaction = fm.beginTransaction();

        setSupportActionBar(conversationsFragment.toolbar);

        // These contracts open on the reports menu instead of the feed
        if(user.getIdContrato().equals("191219")|| user.getIdContrato().equals("404371")) {
            // Sets the polling flag so alarm counts are fetched from the first cycle on.
            active = menuFragment;

            isRelatorios = true;

            transaction.add(R.id.fragment_container, menuFragment, "menuFragment");
            transaction.add(R.id.fragment_container, feedFragment, "feedFragment").hide(feedFragment);
            // Checks the second menu item so the nav bar matches the reports screen shown at
            // start.
            bottomNavBar.getMenu().getItem(1).setChecked(true);
        }else {
            active = feedFragment;

            // Sets the polling flag so feed notification counts are fetched from the first cycle
            // on.
            isFeed = true;

            transaction.add(R.id.fragment_container, feedFragment, "feedFragment");
            transaction.add(R.id.fragment_container, menuFragment, "menuFragment").hide(menuFragment);
        }

        transaction.add(R.id.fragment_container, searchFragment, "searchFragment").hide(searchFragment);
        transaction.add(R.id.fragment_container, analyticsFragment, "analyticsFragment").hide(analyticsFragment);
        transaction.add(R.id.fragment_container, produtosFragment, "produtosFragment").hide(produtosFragment);
        transaction.add(R.id.fragment_container, menuFragmentOptions, "menuFragmentOptions").hide(menuFragmentOptions);
        transaction.add(R.id.fragment_container, conversationsFragment, "conversationsFragment").hide(conversationsFragment);
        transaction.commit();

        // Scroller that aligns its target item with the top edge of the list when the scroll ends.
        smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        // Runs last, after the fragment transaction is queued, so any activity opened from
        // notification extras starts on top of this screen.
        abrirActivityNotificacao(intent);
    }

    private void createNotifTeste() {
        String channelId = "NeoMobile_01";
        Intent intent = new Intent(this, SplashScreenActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tipoNotificacao", "3");
        bundle.putString("cTipoPost", "2");
        bundle.putString("bodyFormat", "titulo=Q2xhcm8A|subtitulo=Q09OVFJPTEUgTjEgVE9UQUwA|nivel=aHR0cDovLzM1LjI0Ny4yMzEuMzQvTmVvTW9iaWxlL1dvcmtNZWRpYS9pY29ucy9uaXZlbDIuc3ZnAA==|indicador=Vm9sdW1l|nomeValor1=UmVhbA==|valor1=NTIyAA==|nomeValor2=Rm9yZWNhc3Q=|valor2=NTY0AA==|desvio1=NyU=|desvio2=NDI=|treshold1=aHR0cDovLzM1LjI0Ny4yMzEuMzQvTmVvTW9iaWxlL1dvcmtNZWRpYS9pY29ucy9zZXRhY2ltYS5zdmcA|treshold2=aHR0cDovLzM1LjI0Ny4yMzEuMzQvTmVvTW9iaWxlL1dvcmtNZWRpYS9pY29ucy9zZXRhY2ltYS5zdmcA");
        bundle.putString("cAlarme", "87");
        bundle.putString("cPost", "74715");
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle("Teste Notif Moment")
                .setContentText("Texto Teste")
                .setContentIntent(pendingIntent)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setGroupSummary(true)
                .setAutoCancel(true)
                .setVibrate(new long[]{100, 250, 100, 500, 800})
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        Notification notification = builder.build();

        int id = new Random().nextInt(Integer.MAX_VALUE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channelName);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        notificationManagerCompat.notify(id, notification);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 111:
            case 222:
            case 333:
            case 444:
            case 555:
            case 777:
                // Only the first entry of grantResults is checked.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    AlertAdapter alertAdapter = new AlertAdapter();
                    alertAdapter.showDialog(this, "Você precisa aceitar todas as permissões para continuar!", R.color.colorError);
                    Utils.requestPermissions(this, this);
                }
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + requestCode);
        }
    }

    /**
     * Routes a launch from a notification by its tipoNotificacao extra: "1" opens a report
     * dashboard, "2" opens a chat and "3" opens a post's share composer and comments. Intents
     * without extras, without that key, or with any other value do nothing.
     */
    public void abrirActivityNotificacao(Intent intent) {
        if (intent.getExtras() != null) {
            if (Objects.requireNonNull(intent.getExtras()).containsKey("tipoNotificacao")) {
                String tipoNotif = Objects.requireNonNull(intent.getExtras()).getString("tipoNotificacao");
                switch (Objects.requireNonNull(tipoNotif)) {
                    case "1":
                        MenuInfo menuInfo = intent.getExtras().getParcelable("RelatorioInfo");
                        // Only report types 4001 and 2002 have a target; any other type opens
                        // nothing.
                        switch (menuInfo.getTipoRelatorio()) {
                            case 4001:
                                Intent startRelatoriosCliente = new Intent(this, DashboardClimaticoInternoActivity.class);
                                // Copies every extra of the notification intent into the dashboard
                                // intent, so the dashboard gets RelatorioInfo and the rest
                                // unchanged.
                                startRelatoriosCliente.putExtras(intent);
                                startActivity(startRelatoriosCliente);
                                break;
                            case 2002:
                                Intent startRelatorioMega = new Intent(this, DashboardNowTable.class);
                                startRelatorioMega.putExtras(intent);
                                startActivity(startRelatorioMega);
                                break;
                        }
                        break;
                    case "2":
                        // The chat screen gets a new bundle built from the Conversations extra and
                        // the current user, not the notification's own extras.
                        Intent startChat = new Intent(this, ChatActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("UserClass", user);
                        Conversations conversations = Objects.requireNonNull(intent.getExtras()).getParcelable("conversations");
                        bundle.putString("cConversa", conversations.getCodigo());
                        bundle.putString("cTipoConversa", conversations.getcTipoConversa());
                        bundle.putParcelable("ConversationClass", conversations);
                        bundle.putBoolean("isMute", conversations.isMute());
                        startChat.putExtras(bundle);
                        startActivity(startChat);
                        break;
                    case "3":
                        Intent startComment = new Intent(this, CommentActivity.class);
                        Bundle bundleComment = new Bundle();
                        // The post code is read with getInt, so a cPost extra that is missing or
                        // not stored as an int gives 0.
                        bundleComment.putInt("cPost", intent.getExtras().getInt("cPost"));
                        bundleComment.putParcelable("UserClass", user);
                        startComment.putExtras(bundleComment);
                        // the moment's share composer opens beneath its post
                        Intent startShare = new Intent(this, SendPostActivity.class);
                        startShare.putExtras(intent.getExtras());
                        startActivity(startShare);
                        startActivity(startComment);
                        break;
                }
            }
        }
    }

    /**
     * Starts the conversation-selection action mode on the first call and toggles the item at
     * position in the adapter. While items are selected the title shows the count and the
     * fragment's helper is detached from the list; at zero the mode finishes. Later calls reuse
     * the mode until onDestroyActionMode sets it back to null.
     */
    public void enableActionMode(int position) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.messenger_menu_selected, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Hides "mark read" if any selected conversation has no new messages,
                    // otherwise shows it. For example, with selected conversations whose counts
                    // are "3" and "0", the loop hides the item at "0" and stops. getQuantMsgNovas
                    // must hold an integer string or parseInt throws.
                    for (Conversations conversation : conversationsFragment.conversas) {
                        if (conversation.isSelected() && Integer.parseInt(conversation.getQuantMsgNovas()) <= 0) {
                            menu.findItem(R.id.action_mark_read).setVisible(false);
                            break;
                        }
                        menu.findItem(R.id.action_mark_read).setVisible(true);
                    }
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_delete:
                            // delete all the selected messages
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogTheme);
                            builder.setMessage("Deseja realmente apagar estas conversas?");
                            builder.setCancelable(true);
                            // Confirming deletes every selected conversation and then finishes the
                            // mode, which clears the selection in onDestroyActionMode.
                            builder.setPositiveButton("SIM", (dialog, which) -> {
                                for (Conversations conversa : conversationsFragment.conversas) {
                                    if (conversa.isSelected()) {
                                        conversationsFragment.deleteChatByObject(conversa);
                                    }
                                }
                                actionMode.finish();
                            });
                            // Cancelling only closes the dialog, so the action mode and its
                            // selection stay active.
                            builder.setNegativeButton("NÃO", (dialog, which) -> {
                            });
                            AlertDialog alertDialog = builder.create();

                            alertDialog.show();
                            return true;
                        case R.id.action_mark_read:
                            // Marks each selected conversation as read, then ends the mode; the
                            // null check guards against the mode already having been finished.
                            for (Conversations conversa : conversationsFragment.conversas) {
                                if (conversa.isSelected()) {
                                    conversationsFragment.markAsRead(conversa);
                                }
                            }
                            if (actionMode != null) {
                                actionMode.finish();
                            }
                            return true;
                        case R.id.action_pin:
                            for (Conversations conversa : conversationsFragment.conversas) {
                                if (conversa.isSelected()) {
                                    conversationsFragment.setPin(conversa);
                                }
                            }
                            if (actionMode != null) {
                                actionMode.finish();
                            }
                            return true;
                        case R.id.action_silent:
                            for (Conversations conversa : conversationsFragment.conversas) {
                                if (conversa.isSelected()) {
                                    conversationsFragment.markSilent(conversa);
                                }
                            }
                            if (actionMode != null) {
                                actionMode.finish();
                            }
                            return true;
                        default:
                            return false;
                    }
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // remove selection from chatsList
                    conversationsFragment.mAdapter.selectedItems.clear();
                    for (Conversations conversation : conversationsFragment.conversas)
                        if (conversation.isSelected())
                            conversation.setSelected(false);
                    conversationsFragment.helper.attachToRecyclerView(conversationsFragment.recyclerConversas);

                    conversationsFragment.mAdapter.notifyDataSetChanged();
                    actionMode = null;
                }

            });
        }
        // mark selected item if not marked otherwise unmark it
        conversationsFragment.mAdapter.toggleSelection(position);
        // get the number of selected items
        int selectedItemCount = conversationsFragment.mAdapter.selectedItems.size();
        // if selectedItemCount is 0 then finish the actionMode
        if (selectedItemCount == 0) {
            // Finishing runs onDestroyActionMode, which also sets actionMode back to null.
            actionMode.finish();

        } else {
            // set it on the ActionMode title
            conversationsFragment.helper.attachToRecyclerView(null);
            // The title is the selected count as text; for example, three selected conversations
            // give "3".
            actionMode.setTitle("" + selectedItemCount);
            // Invalidating runs onPrepareActionMode again, so "mark read" visibility follows the
            // new selection.
            actionMode.invalidate();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (intent.hasExtra("AlarmNotifRelatorio")) {
            cRelatorioAlarme = intent.getStringExtra("AlarmNotifRelatorio");
            loadFragmentMenu(user);
            intent.removeExtra("AlarmNotifRelatorio");
        } else {
            cRelatorioAlarme = "";
            bundle.putString("AlarmNotifRelatorio", "");
        }
    }


    /**
     * Null-safe finish; finishing a mode triggers onDestroyActionMode, which clears the
     * conversation selection.
     */
    private void finishActionMode(ActionMode mode) {
        if (mode != null) {
            mode.finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        transaction = fm.beginTransaction();

        switch (item.getItemId()) {
            case R.id.home_page:
                if (active != feedFragment) {
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                            R.anim.slide_in_right, R.anim.slide_out_left);
                    transaction.hide(active).show(feedFragment);
                    active = feedFragment;

                    finishActionMode(actionMode);
                } else {
                    // Tapping Home while the feed is already visible scrolls its list and
                    // re-expands the app bar instead of switching fragments.
                    final RecyclerView recyclerView = findViewById(R.id.fragment_recycler);
                    final AppBarLayout appbar = findViewById(R.id.appBarLay);

                    recyclerView.smoothScrollToPosition(-10);
                    appbar.setExpanded(true);
                }
                // Home sets the flags even on a re-tap, so the polling thread always counts feed
                // notifications after this branch.
                isConversations = false;
                isRelatorios = false;
                isFeed = true;
                Log.d("NAV BAR", "home");
                break;
            case R.id.procura:
                if (active != searchFragment) {
                    // Coming from the feed or a report screen the search screen slides in from the
                    // right; from any other fragment it slides in from the left.
                    if (active == feedFragment || active == analyticsFragment || active == produtosFragment || active == menuFragment) {
                        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right);
                    } else {
                        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                                R.anim.slide_in_right, R.anim.slide_out_left);
                    }

                    transaction.hide(active).show(searchFragment);
                    active = searchFragment;

                    finishActionMode(actionMode);
                    isConversations = false;
                    isRelatorios = false;
                    isFeed = false;
                }
                Log.d("NAV BAR", "procura");
                break;
            case R.id.chat:
                // Unlike the other tabs, this branch leaves the action mode running, since that
                // mode belongs to conversation selection.
                if (active != conversationsFragment) {
                    if (active == feedFragment || active == analyticsFragment || active == produtosFragment || active == menuFragment || active == searchFragment) {
                        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right);
                    } else {
                        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                                R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    transaction.hide(active).show(conversationsFragment);
                    active = conversationsFragment;
                    isConversations = true;
                    isRelatorios = false;
                    isFeed = false;
                }
                Log.d("NAV BAR", "chat");
                break;
            // This tab shows menuFragment and switches polling to alarm counts.
            case R.id.analytics:
                if (active != analyticsFragment) {
                    if (active == searchFragment || active == menuFragmentOptions || active == searchFragment) {
                        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                                R.anim.slide_in_right, R.anim.slide_out_left);
                    } else if (active == feedFragment) {
                        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                    transaction.hide(active).show(menuFragment);
                    active = menuFragment;

                    finishActionMode(actionMode);
                    isConversations = false;
                    isRelatorios = true;
                    isFeed = false;
                }
                Log.d("NAV BAR", "analytics");
                break;
            case R.id.menu:
                if (active != menuFragmentOptions) {
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right);
                    transaction.hide(active).show(menuFragmentOptions);
                    active = menuFragmentOptions;

                    finishActionMode(actionMode);
                    isConversations = false;
                    isRelatorios = false;
                    isFeed = false;
                }
                Log.d("NAV BAR", "menu");
                break;
            default:
                // Any other item id returns to the feed and gives feedFragment a bundle holding
                // the current user again.
                transaction.hide(active).show(feedFragment);
                active = feedFragment;

                finishActionMode(actionMode);
                bundle.putParcelable("UserClass", user);
                feedFragment.setArguments(bundle);

                isConversations = false;
                isRelatorios = false;
                isFeed = false;
                break;
        }

        // The transaction from this call is committed even when no branch added an operation to
        // it.
        transaction.commit();

        return true;
    }

    /**
     * Opens the comments for a feed post with request code 7; PostPosition comes back in the
     * result so onActivityResult can update that row.
     */
    public void onCommentClick(Post mPost, int pos) {
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("PostClass", mPost);
        mBundle.putParcelable("UserClass", user);
        mBundle.putInt("PostPosition", pos);

        Intent mIntent = new Intent(this, CommentActivity.class);
        mIntent.putExtras(mBundle);
        startActivityForResult(mIntent, 7);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                // With remove set, the post at PostPosition is dropped; for example, position 2
                // removes lstPost[2], animates its removal and rebinds rows 0 to the new size so
                // the later rows get their new positions.
                int oldPostPos = data.getIntExtra("PostPosition", -1);
                boolean removePost = data.getBooleanExtra("remove", false);
                if (removePost) {
                    feedFragment.lstPost.remove(oldPostPos);
                    feedFragment.mAdapterPost.notifyItemRemoved(oldPostPos);
                    feedFragment.mAdapterPost.notifyItemRangeChanged(0, feedFragment.lstPost.size());
                } else {
                    // Otherwise only the promoted flag and the comment and promotion counts are
                    // copied from the returned post into the existing list entry.
                    Post newPost = data.getParcelableExtra("PostClass");
                    feedFragment.lstPost.get(oldPostPos).setPromoted(newPost.getPromoted());
                    feedFragment.lstPost.get(oldPostPos).setQtdComments(newPost.getQtdComments());
                    feedFragment.lstPost.get(oldPostPos).setQtdPromotions(newPost.getQtdPromotions());
                    feedFragment.mAdapterPost.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 3) {
            // After a SendPostActivity result, whatever its resultCode, the feed reloads two
            // seconds later on the main thread.
            new Handler().postDelayed(() -> feedFragment.postController.loadPost("30", "0"), 2000);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage(Html.fromHtml("Você tem certeza que deseja sair?"));
        builder.setCancelable(true);

        builder.setPositiveButton("SIM", (dialog, which) -> {
            finish();
            finishAffinity();
        });
        builder.setNegativeButton("NÃO", (dialog, which) -> {
        });

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    public void loadFragmentListaProdutos(String cEmpresa, User user) {
        // Loads the product list for the given company, doing nothing if the list is already
        // shown. The arguments are replaced on each call before LoadData runs.
        if (active != produtosFragment) {
            Bundle bundle = new Bundle();
            bundle.putString("idEmpresa", cEmpresa);
            bundle.putParcelable("UserClass", user);
            produtosFragment.setArguments(bundle);

            transaction = fm.beginTransaction();

            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.hide(active).show(produtosFragment);
            produtosFragment.LoadData();
            active = produtosFragment;

            transaction.commit();
        }
    }

    public void LoadPreencheFragmentAlarmes(int TipoAcao, int cAlarme, User user, String cRelatorioAlarme) {
    }

    public void LoadFragmentAlarmesOptions(User user) {
    }

    public void loadFragmentAlarmes(int cEmpresa, User user, String cRelatorioAlarme) {
        startActivity(new Intent(this, FragmentAlarmes.class).putExtra("UserClass", user).putExtra("nameRelatorio", cRelatorioAlarme));
    }

    public void BackFragmentAlarmesLista() {
    }

    public void BackFragmentAlarmesOptions() {
    }


    /**
     * Returns to the options menu without checking active, then marks the nav bar item with
     * setChecked, which does not fire the navigation listener, so the polling flags stay as they
     * were.
     */
    public void BackFragmentMenuOptions() {
        transaction = fm.beginTransaction();

        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.hide(active).show(menuFragmentOptions);
        active = menuFragmentOptions;

        transaction.commit();
        if (bottomNavBar.getSelectedItemId() != R.id.menu) {
            bottomNavBar.getMenu().findItem(R.id.menu).setChecked(true);
        }
    }

    /**
     * Slides back to the company list; the nav bar and polling flags are left unchanged.
     */
    public void backFragmentListaEmpresa() {
        transaction = fm.beginTransaction();

        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.hide(active).show(analyticsFragment);
        active = analyticsFragment;

        transaction.commit();
    }

    /**
     * Slides back to the product list with the arguments it already holds; nothing is reloaded
     * here.
     */
    public void BackFragmentListaProdutos() {
        transaction = fm.beginTransaction();

        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                R.anim.slide_in_right, R.anim.slide_out_left);

        transaction.hide(active).show(produtosFragment);
        active = produtosFragment;

        transaction.commit();
    }

    public void loadFragmentMenu(User user) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("UserClass", user);
        bundle.putBoolean("isResume", false);
        bundle.putString("AlarmNotifRelatorio", cRelatorioAlarme);
        menuFragment.setArguments(bundle);

        transaction = fm.beginTransaction();

        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
        transaction.hide(active).show(menuFragment);
        menuFragment.LoadData();
        active = menuFragment;

        transaction.commit();
        if (bottomNavBar.getSelectedItemId() != R.id.analytics) {
            bottomNavBar.setSelectedItemId(R.id.analytics);
        }
    }

    public void backFragmentMenu(User user) {
        // Guarded version of loadFragmentMenu for going back. setChecked only updates the nav bar
        // without firing the listener, so isRelatorios is not set here.
        if (active != menuFragment) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("UserClass", user);
            bundle.putBoolean("isResume", false);
            bundle.putString("AlarmNotifRelatorio", cRelatorioAlarme);
            menuFragment.setArguments(bundle);

            transaction = fm.beginTransaction();

            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                    R.anim.slide_in_right, R.anim.slide_out_left);

            transaction.hide(active).show(menuFragment);
            menuFragment.LoadData();
            active = menuFragment;

            transaction.commit();
            if (bottomNavBar.getSelectedItemId() != R.id.analytics) {
                bottomNavBar.getMenu().findItem(R.id.analytics).setChecked(true);
            }
        }
    }

    public void loadFragmentConversations(User user) {
        // Shows and reloads the conversation list when it is not already visible; the nav bar
        // selection and polling flags are left unchanged.
        if (active != conversationsFragment) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("UserClass", user);
            conversationsFragment.setArguments(bundle);

            transaction = fm.beginTransaction();

            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.hide(active).show(conversationsFragment);
            conversationsFragment.LoadData();
            active = conversationsFragment;

            transaction.commit();
        }
    }

    public void insertPost(View view) {

        Intent in = new Intent(this, SendPostActivity.class);
        in.putExtra("UserClass", user);

        startActivityForResult(in, 3);
    }

    /**
     * Reads the stored companies from the local SQLite database; the result is cast to ArrayList
     * so it can go into a Bundle as a parcelable list.
     */
    private ArrayList<Empresa> GetListEmpresa() {
        DBContext dbContext = new DBContext(this);

        return (ArrayList<Empresa>) dbContext.retornaEmpresa();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onDestroy() {
        verificaNotificacaoAlarme.cancel(true);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationManager maNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (maNotificationManager != null) maNotificationManager.cancelAll();
    }


    /**
     * Poll loop run on the thread pool: every three seconds it requests badges, and also feed or
     * alarm counts according to the static flags, until cancelled.
     */
    class verificaNotificacaoAlarme extends AsyncTask<User, Integer, Void> {
        @Override
        protected Void doInBackground(User... params) {
            // The params passed to execute are ignored; the controller is built from the
            // activity's user field.
            PostController postController = new PostController(MainActivity.this, user, "GetCountNotification");

            while(!isCancelled()){
                try {
                    // Badges are requested on every cycle, whichever tab is shown.
                    verificaBadge();
                    if(isFeed) {
                        postController.countNotif();
                    }
                    if(isRelatorios) {
                        postController.countNotifAlarmes();
                    }
                    // Any exception in a cycle, including an interrupt, is printed and the loop
                    // goes on; only cancellation stops it.
                    Thread.sleep(3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Sends the badge stored procedure call for the user's login through WGConnection, with
         * retornaBadge as the handle for its result. Failures are only logged, so the next cycle
         * tries again.
         */
        private void verificaBadge(){
            try {
                WGConnection con = new WGConnection(getBaseContext());
                // Escape quotes so the login cannot break out of the SQL string literal
                con.addLines(String.format("exec dbo.s_Neoo_Verifica_Badge '%s'",
                        String.valueOf(user.getLogin()).replace("'", "''")));
                con.setHandle(retornaBadge, "retornaBadge");
                con.OpenQuery();
            } catch (Exception e) {
                Log.d("ERRO", String.valueOf(e.getMessage()));
            }
        }
    }

    private BroadcastReceiver retornaBadge = new BroadcastReceiver() {
        // Maps the badge result onto the nav bar by index: row i controls menu item i, and "1"
        // shows a primary-coloured badge while any other value hides it. For example, badges
        // ["1","0"] show a badge on item 0 and hide the one on item 1. More rows than menu items
        // make getItem throw, which ends the loop in the catch block.
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> badges = new ArrayList<>();
            try {
                if(intent.getStringExtra("result") != null) {
                    JSONArray ja = com.solvilia.workmedia.lib.Utils.retornaDataSet(intent.getStringExtra("result"));
                    if(ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            badges.add(ja.getJSONObject(i).getString("badge"));
                        }
                        for (int contador = 0; contador < badges.size(); contador++) {
                            int itemId = bottomNavBar.getMenu().getItem(contador).getItemId();
                            if(badges.get(contador).equals("1")){
                                badgeDrawable = bottomNavBar.getOrCreateBadge(itemId);
                                badgeDrawable.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                badgeDrawable.setVisible(true);
                            } else {
                                badgeDrawable = bottomNavBar.getOrCreateBadge(itemId);
                                badgeDrawable.setVisible(false);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after parsing, whether or not it succeeded, so the receiver is always
            // unregistered once a result has been handled.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(retornaBadge);
        }
    };
}
