/*
 * Shows the signed-in user's report menu, loads it from a remote stored procedure and opens the
 * screen that matches each report's type when it is tapped. On creation, preparaActivity binds the
 * views and reads the fragment arguments. It starts a background read of local users and
 * companies, then sends the menu query, whose answer the retornoMenu receiver turns into consulta
 * and a MenuAdapter. A separate count request feeds the GetCountNotificationAlarm receiver, which
 * redraws the badge on the toolbar's notifications icon. The fields user, consulta and
 * cRelatorioAlarme are shared by these callbacks, so a pending report id from the notification
 * screen is opened only after the next menu response has filled consulta.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.MenuAdapter;
import com.solvilia.workmedia.controller.workmedia.PostController;
import com.solvilia.workmedia.lib.utils.CountDrawable;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.Empresa;
import com.solvilia.workmedia.model.entity.MenuInfo;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomobile.fragment.ListaEmpresasFragment;
import com.solvilia.workmedia.view.neomobile.fragment.ListaProdutosFragment;
import com.solvilia.workmedia.view.workmedia.activity.MainActivity;
import com.solvilia.workmedia.view.workmedia.activity.NotificationActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

public class MenuFragment extends Fragment implements MenuAdapter.OnClickListener, SwipeRefreshLayout.OnRefreshListener, Toolbar.OnMenuItemClickListener {
    /**
     * Request code for NotificationActivity, matched again in onActivityResult.
     */
    private static final int RETURN_NOTIFICATION = 19;

    /**
     * Full, unfiltered report list from the last menu response; search filtering reads from it,
     * and positions passed to verificaTipoRelatorio index into it.
     */
    private ArrayList<MenuInfo> consulta = new ArrayList<>();
    private Context mContext;
    private MenuAdapter adapter;
    List<Empresa> empresas;
    List<User> users;
    User user;
    RecyclerView lvcLista;
    TextView txtProgresso, lblErro, txtMsgNaoRegistrado;
    ProgressBar pgrAtt;

    private WGConnection wg;
    private Toolbar top_bar;
    private View view;
    private DBContext dbContext;
    private BadgeDrawable badgeDrawable;
    private TextView txtNumNotificacoes;
    /**
     * Guard that lets verificaTipoRelatorio open one screen per resume; it is cleared in onResume.
     */
    private boolean verificacao = false;
    private boolean isResume = true;
    /**
     * Id of a report to open once the menu arrives; an empty string means nothing is pending.
     */
    private String cRelatorioAlarme;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        view = inflater.inflate(R.layout.activity_menu, container, false);
        mContext = getActivity();
        changeColorDrawable();
        dbContext = new DBContext(getActivity());
        com.solvilia.workmedia.lib.Utils.UiMobile.TranslucentOnBar(getActivity());
        // preparaActivity needs view assigned above, since it looks up every widget through it.
        preparaActivity();
        txtNumNotificacoes = view.findViewById(R.id.txtNumNotificacoes);

        // The receiver is registered before countNewNotifications sends its request, so the reply
        // on the same action name has a listener waiting for it.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).registerReceiver(GetCountNotificationAlarm, new IntentFilter("GetCountNotificationAlarm"));

        countNewNotifications();

        // Keeps the keyboard hidden when the menu appears, even though the layout has a search
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }

    private void countNewNotifications() {
        // The action name given here matches the IntentFilter of the GetCountNotificationAlarm
        // receiver.
        PostController task = new PostController(getContext(), user, "GetCountNotificationAlarm");
        task.countNotifAlarmes();
    }

    @Override
    public void onDestroy() {
        // Removes all four receivers. LocalBroadcastManager ignores a receiver that is no longer
        // registered, so retornoMenu, which removes itself after each response, can be listed here
        // too.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(retornoProdutosActivity);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(atualizaMenuActivity);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(retornoMenu);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(GetCountNotificationAlarm);

        super.onDestroy();
    }

    /**
     * Draws count on the notifications toolbar icon, which must be a LayerDrawable with an
     * ic_alarme_count layer. It reuses that layer when it is already a CountDrawable and otherwise
     * builds one. mutate() keeps the change on this icon instead of on the drawable state shared
     * by the resource.
     */
    public void setCount(Context context, String count) {

        MenuItem menuItem = top_bar.getMenu().findItem(R.id.action_notifications);
        LayerDrawable icon = (LayerDrawable) menuItem.getIcon();

        CountDrawable badge;
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_alarme_count);

        if (reuse != null && reuse instanceof CountDrawable) {
            badge = (CountDrawable) reuse;
        } else {
            badge = new CountDrawable(context);
        }

        badge.setCount(count);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_alarme_count, badge);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both result paths reload users and the menu when a report id comes back; the menu
        // response then opens that report. Only the notification screen's result can also clear
        // the badge through flagSucesso.
        if (requestCode == RETURN_NOTIFICATION) {

            if (resultCode == Activity.RESULT_OK) {
                if (data.getBooleanExtra("flagSucesso", false)) {
                    verificaQuant(0);
                }

                if (data.hasExtra("AlarmNotifRelatorio")) {
                    cRelatorioAlarme = data.getStringExtra("AlarmNotifRelatorio");
                    // A report id makes the menu reload at once, and retornoMenu opens the report
                    // after rebuilding consulta.
                    isResume = false;
                    taskBuscarRegistros();
                    carregaMenu(user);
                } else {
                    // Clears any pending id, so a later menu response opens nothing.
                    cRelatorioAlarme = "";
                }

            }
        }
        else if ((requestCode == 10) && (resultCode == Activity.RESULT_OK)) {
            if (data.hasExtra("AlarmNotifRelatorio")) {
                cRelatorioAlarme = data.getStringExtra("AlarmNotifRelatorio");
                isResume = false;
                taskBuscarRegistros();
                carregaMenu(user);
            } else {
                cRelatorioAlarme = "";
            }
        }
    }

    /**
     * Receives the unread count as a string extra, parses it as an int and passes it to
     * verificaQuant. Intents without the key or with a null value leave the badge as it is.
     */
    private BroadcastReceiver GetCountNotificationAlarm = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().containsKey("GetCountNotificationAlarm")) {
                String dados = intent.getStringExtra("GetCountNotificationAlarm");
                if (dados != null) {
                    int cont = Integer.parseInt(dados);
                    verificaQuant(cont);
                }
            }
        }
    };

    /**
     * Maps a count to badge text: 0 gives "0", 42 gives "42" and 150 gives "99+". The text then
     * goes to setCount.
     */
    private void verificaQuant(int cont) {
        if (cont == 0) {
            setCount(mContext, "0");
        } else if (cont > 99) {
            setCount(mContext, "99+");
        } else {
            setCount(mContext, String.valueOf(cont));
        }
    }

    /**
     * Finds the position in consulta whose codigo equals the parsed id, keeping the last match.
     * With codes [5, 8, 12] and id "8", pos is 1. When nothing matches, pos stays 0 and the first
     * report opens.
     */
    private void abreRelatorioNotificacao(String idRelatorio) {
        int pos = 0;
        for (int x = 0; x < consulta.size(); x++) {
            if (consulta.get(x).getCodigo().equals(Integer.valueOf(idRelatorio))) {
                pos = x;
            }
        }

        verificaTipoRelatorio(pos);
    }

    /**
     * Tints the ic_settings drawable with the header colour using a MULTIPLY filter.
     */
    private void changeColorDrawable() {
        final Drawable upArrow = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_settings);
        int color = ContextCompat.getColor(getActivity(), R.color.colorHeaderDiv);
        upArrow.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    }

    /**
     * Turns the menu query result into consulta and a fresh adapter. An empty or null dataset, or
     * any parse exception, shows lblErro instead of the list. It then removes itself from
     * LocalBroadcastManager and opens any pending report id.
     */
    private BroadcastReceiver retornoMenu = new BroadcastReceiver() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String JSONArray = intent.getStringExtra("result");
                JSONArray JsonArray = Utils.retornaDataSet(JSONArray);
                if (null != JsonArray && JsonArray.length() > 0) {

                    lvcLista.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);
                    txtProgresso.setVisibility(View.GONE);
                    pgrAtt.setVisibility(View.GONE);

                    // A new list, not a cleared one, so an adapter built from the old list keeps
                    // its own data.
                    consulta = new ArrayList<>();

                    for (int i = 0; i < JsonArray.length(); i++) {

                        MenuInfo item = new MenuInfo();
                        item.setNome(JsonArray.getJSONObject(i).getString("nome"));
                        item.setCodigo(JsonArray.getJSONObject(i).getInt("codigo"));
                        item.setTipoRelatorio(JsonArray.getJSONObject(i).getInt("ctiporelatorio"));
                        Boolean temAlarme = false;
                        // The flag arrives as a string, and only the exact value "1" counts as
                        // having an alarm.
                        if (JsonArray.getJSONObject(i).getString("temalarme").equals("1")) {
                            temAlarme = true;
                        }
                        item.setTemAlarme(temAlarme);
                        consulta.add(item);
                    }

                    adapter = new MenuAdapter(context, consulta, MenuFragment.this);
                    // A new layout manager and adapter are set on every response, replacing any
                    // filtered adapter installed by the search box.
                    lvcLista.setLayoutManager(new LinearLayoutManager(mContext));
                    lvcLista.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } else {
                    lblErro.setVisibility(View.VISIBLE);
                    txtProgresso.setVisibility(View.GONE);
                    pgrAtt.setVisibility(View.GONE);
                    lvcLista.setVisibility(View.GONE);
                    pgrAtt.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                lblErro.setVisibility(View.VISIBLE);
                lvcLista.setVisibility(View.GONE);
                txtProgresso.setVisibility(View.GONE);
                pgrAtt.setVisibility(View.GONE);
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(retornoMenu);

            pgrAtt.setVisibility(View.GONE);

            // The pending report opens only when the menu has items to search. It is then cleared
            // so the next menu load does not open it again.
            if (!cRelatorioAlarme.equals("") && !consulta.isEmpty()) {
                abreRelatorioNotificacao(cRelatorioAlarme);
                cRelatorioAlarme = "";
            }
        }
    };

    /**
     * Takes the user and isResume flag sent under the retornoProdutosActivity action. It does not
     * reload the menu itself.
     */
    private BroadcastReceiver retornoProdutosActivity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("TAG",  "onReceive: Broadcast_RetornoProdutosActivity MenuFragment");
            user = intent.getParcelableExtra("user");
            isResume = intent.getBooleanExtra("isResume", false);
        }
    };

    /**
     * Only updates isResume from the atualizaMenuActivity broadcast.
     */
    private BroadcastReceiver atualizaMenuActivity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isResume = intent.getBooleanExtra("isResume", false);
        }
    };

    /**
     * Binds the views and reads user, isResume and the pending report id from the arguments, which
     * must be present. It wires the toolbar and the retry label, and registers the two broadcast
     * receivers. It then starts the local user/company read and sends the menu query.
     */
    public void preparaActivity() {
        pgrAtt = view.findViewById(R.id.progress);
        lvcLista = view.findViewById(R.id.lvcLista);
        lblErro = view.findViewById(R.id.lblErro);
        txtProgresso = view.findViewById(R.id.txt_progress_bar);

        txtNumNotificacoes = view.findViewById(R.id.txtNumNotificacoes);
        txtMsgNaoRegistrado = view.findViewById(R.id.txtMsgNaoRegistrado);

        Bundle args = getArguments();
        user = args.getParcelable("UserClass");
        isResume = args.getBoolean("isResume");
        cRelatorioAlarme = args.getString("AlarmNotifRelatorio");

        top_bar = view.findViewById(R.id.top_bar);
        top_bar.inflateMenu(R.menu.options_relatorio);
        top_bar.setOnMenuItemClickListener(this);

        // Tapping the error label retries the menu load, but only with a network connection and a
        // known user.
        lblErro.setOnClickListener(view -> {
            try {
                if (Utils.conexaoDisponivel(Objects.requireNonNull(getActivity())) && user != null) {
                    txtProgresso.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);
                    carregaMenu(user);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).registerReceiver(retornoProdutosActivity, new IntentFilter("retornoProdutosActivity"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(atualizaMenuActivity, new IntentFilter("atualizaMenuActivity"));

        dbContext = new DBContext(getActivity());

        // The database read runs on its own thread, so carregaMenu below still uses the user taken
        // from the arguments, not one chosen by that read.
        taskBuscarRegistros();

        carregaMenu(user);
    }

    /**
     * Sends the report-list stored procedure for the user's login through a new WGConnection, with
     * retornoMenu as the handler for the answer. user must be non-null, because its login and
     * contract id are read first. Exceptions while building the query are only printed, and the
     * progress bar stays visible.
     */
    private void carregaMenu(User user) {
        wg = new WGConnection(getActivity());
        wg.setFlogin(user.getLogin());
        wg.setFidEmpresa(user.getIdContrato());
        pgrAtt.setVisibility(View.VISIBLE);
        try {
            // Quotes are doubled so the login stays inside the SQL string literal
            String login = user.getLogin() == null ? null : user.getLogin().replace("'", "''");
            wg.addLines(String.format("exec dbo.s_Retorna_Lista_Relatorio '%s'", login));
            wg.setHandle(retornoMenu, "retornoMenu");
            wg.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the filter screen for the report at this consulta index, with its code, type and the
     * user's login, plus the user in a bundle under UserClass.
     */
    private void exibeActivityFiltro(Integer tipoAlarm) {
        Intent intent = new Intent(getActivity(), OptionsFiltroActivity.class);
        Bundle args = new Bundle();
        intent.putExtra("codigoMenu", consulta.get(tipoAlarm).getCodigo());
        intent.putExtra("tipoRelatorio", consulta.get(tipoAlarm).getTipoRelatorio());
        intent.putExtra("loginUsuario", user.getLogin());
        args.putParcelable("UserClass", user);
        intent.putExtras(args);
        startActivity(intent);
    }

    public void exibeActivityConfig(View view) {
        Intent intent = new Intent(getActivity(), ConfigActivity.class);
        startActivity(intent);
    }

    /**
     * Replaces empresas with the companies stored in the local database.
     */
    private void returnListempresa() {
        empresas = new ArrayList<>();
        dbContext = new DBContext(getActivity());
        empresas = dbContext.retornaEmpresa();
    }

    /**
     * Each exibe method takes an index into consulta, not a report code. The extra key for the
     * user differs between targets (UserClass, registro, User), so each key should stay as written
     * when one of them changes.
     */
    private void exibeActivityDashbord(Integer tipoAlarm) {
        Intent intent = new Intent(getActivity(), DashboardActivity.class);
        intent.putExtra("codigoRelatorio", consulta.get(tipoAlarm).getCodigo());
        intent.putExtra("loginUsuario", user.getLogin());
        intent.putExtra("idProduto", user.getIdProduto());
        intent.putExtra("tipoRelatorio", consulta.get(tipoAlarm).getTipoRelatorio());
        startActivity(intent);
    }

    private void exibeActivityDashbordFiltro(Integer tipoAlarm) {
        Intent intent = new Intent(getActivity(), DashboardActivityFiltro.class);
        intent.putExtra("codigoRelatorio", consulta.get(tipoAlarm).getCodigo());
        intent.putExtra("tipoRelatorio", consulta.get(tipoAlarm).getTipoRelatorio());
        intent.putExtra("loginUsuario", user.getLogin());
        intent.putExtra("registro", user);
        intent.putExtra("idProduto", user.getIdProduto());
        startActivity(intent);
    }

    /**
     * Passes only the report code and the user under registro.
     */
    public void exibeActivitySkillMidia(Integer tipoAlarm) {
        Intent intent = new Intent(getActivity(), SkillActivityMidia.class);
        intent.putExtra("codigoRelatorio", consulta.get(tipoAlarm).getCodigo());
        intent.putExtra("registro", user);
        startActivity(intent);
    }

    public void exibeActivityDashbordFila(Integer tipoAlarm) {
        Intent intent = new Intent(getActivity(), DashboardConsolidadoActivity.class);
        intent.putExtra("codigoRelatorio", consulta.get(tipoAlarm).getCodigo());
        intent.putExtra("loginUsuario", user.getLogin());
        intent.putExtra("registro", user);
        startActivity(intent);
    }

    /**
     * This target receives the user under the key User.
     */
    public void exibeActivitySkill(Integer tipoAlarm) {
        Intent intent = new Intent(getActivity(), SkillActivity.class);
        intent.putExtra("codigoRelatorio", consulta.get(tipoAlarm).getCodigo());
        intent.putExtra("User", user);
        startActivity(intent);
    }

    public void exibeActivityDashboardNow(Integer tipoAlarm) {
        Intent intent = new Intent(getActivity(), DashboardNow.class);
        intent.putExtra("codigoRelatorio", consulta.get(tipoAlarm).getCodigo());
        intent.putExtra("UserClass", user);
        intent.putExtra("tipoRelatorio", consulta.get(tipoAlarm).getTipoRelatorio());
        startActivity(intent);
    }

    /**
     * Reads users and companies off the main thread, then applies the result on the UI thread if
     * the fragment is still attached. Exactly one stored user becomes user and ends the check. Two
     * or more stored users leave user unchanged, and only the company routing can run.
     */
    private void taskBuscarRegistros() {
        new Thread(() -> {
            buscaRegistros();

            FragmentActivity activity = getActivity();
            // A detached fragment has no activity to post to, so the UI step is dropped.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {

                if (users.size() == 1) {
                    txtProgresso.setVisibility(View.GONE);
                    pgrAtt.setVisibility(View.GONE);
                    txtMsgNaoRegistrado.setVisibility(View.GONE);
                    user = users.get(0);
                    return;
                }

                // Companies are checked before the empty-user case. With no users, a company
                // screen may show while the not-registered message is also shown. Only the first
                // load (MainActivity's arguments carry the companies) offers them: a menu loaded
                // for a chosen product stays.
                if (empresas != null && getArguments().containsKey("empresas")) {
                    // Several companies go back to the company list. A single company goes
                    // straight to its product list with the current user. Both routes need the
                    // host activity to be MainActivity.
                    if (empresas.size() > 1) {
                        ((MainActivity) getActivity()).backFragmentListaEmpresa();
                        txtProgresso.setVisibility(View.GONE);
                        pgrAtt.setVisibility(View.GONE);
                        txtMsgNaoRegistrado.setVisibility(View.GONE);
                    } else if (empresas.size() == 1) {
                        ((MainActivity) getActivity()).loadFragmentListaProdutos(String.valueOf(empresas.get(0).getCodEmpresa()), user);
                        txtProgresso.setVisibility(View.GONE);
                        pgrAtt.setVisibility(View.GONE);
                        txtMsgNaoRegistrado.setVisibility(View.GONE);
                    }
                }
                // No stored users shows the not-registered message, hides the list and error
                // label, and clears user.
                if (users.isEmpty()) {
                    txtProgresso.setVisibility(View.GONE);
                    pgrAtt.setVisibility(View.GONE);
                    txtMsgNaoRegistrado.setVisibility(View.VISIBLE);
                    lvcLista.setVisibility(View.GONE);
                    lblErro.setVisibility(View.GONE);
                    user = null;
                }
            });
        }).start();
    }

    /**
     * Reloads users and companies from a new DBContext, replacing both lists.
     */
    private void buscaRegistros() {
        users = new ArrayList<>();
        empresas = new ArrayList<>();
        dbContext = new DBContext(getActivity());
        users = dbContext.listarTodos();
        empresas = dbContext.retornaEmpresa();
    }

    /**
     * Refreshes isResume, user and the pending report id from the arguments, with defaults when
     * there are none, and then runs the full preparaActivity set-up. preparaActivity reads the
     * same argument keys again and registers its receivers again.
     */
    public void LoadData() {
        Bundle args = getArguments();
        if (args != null) {
            isResume = args.getBoolean("isResume", false);
            user = args.getParcelable("UserClass");
            cRelatorioAlarme = args.getString("AlarmNotifRelatorio");
        }
        preparaActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks for the unread count again on every resume so the badge reflects alarms read
        // elsewhere.
        PostController task = new PostController(getContext(), user, "GetCountNotificationAlarm");
        task.countNotifAlarmes();

        // Lets a tap open a report again after returning from the screen opened earlier.
        verificacao = false;
    }

    @Override
    public void onRefresh() {

    }

    private void verificaTipoRelatorio(int Pos) {
        // Only one report is opened until the fragment resumes again
        if (!verificacao) {
            // Report type codes choose the target screen. A type not listed opens nothing, but the
            // flag below is still set, so further taps are ignored until the next resume.
            switch (consulta.get(Pos).getTipoRelatorio()) {
                case 1:
                    exibeActivityFiltro(Pos);
                    break;
                case 1002:
                    exibeActivityDashbord(Pos);
                    break;
                case 2002:
                    exibeActivityDashboardNow(Pos);
                    break;
                case 6:
                    exibeActivitySkill(Pos);
                    break;
                case 9:
                    exibeActivitySkillMidia(Pos);
                    break;
                case 5:
                    exibeActivityDashbordFila(Pos);
                    break;
                case 1010:
                    exibeActivityDashbordFiltro(Pos);
                    break;
                case 3362:
                    exibeDashboardMultiplo(Pos);
                    break;
                case 4000:
                    exibeDashboardClimatico(Pos);
                    break;
            }
            verificacao = true;
        }
    }

    /**
     * Opens the multi-dashboard with the report code, type and the user under UserClass.
     */
    private void exibeDashboardMultiplo(int pos) {
        Intent intent = new Intent(getActivity(), DashboardMultiplo.class);
        intent.putExtra("codigoRelatorio", consulta.get(pos).getCodigo());
        intent.putExtra("UserClass", user);
        intent.putExtra("tipoRelatorio", consulta.get(pos).getTipoRelatorio());
        startActivity(intent);
    }

    /**
     * Like exibeDashboardMultiplo, but it also passes the report name.
     */
    private void exibeDashboardClimatico(int pos) {
        Intent intent = new Intent(getActivity(), DashboardClimaticoActivity.class);
        intent.putExtra("codigoRelatorio", consulta.get(pos).getCodigo());
        intent.putExtra("nomeRelatorio", consulta.get(pos).getNome());
        intent.putExtra("UserClass", user);
        intent.putExtra("tipoRelatorio", consulta.get(pos).getTipoRelatorio());
        startActivity(intent);
    }

    @Override
    public void onClickAlarm(int position) {
        ((MainActivity)getActivity()).loadFragmentAlarmes(0, user, consulta.get(position).getNome());
    }

    @Override
    public void OnClickMenu(int position) {
        // The adapter may hold a filtered list, so its item is mapped back through indexOf. That
        // gives the index in the full consulta, which is the list verificaTipoRelatorio reads; the
        // filtered list holds the same MenuInfo objects.
        verificaTipoRelatorio(consulta.indexOf(((MenuAdapter) lvcLista.getAdapter()).get(position)));
    }

    @Override
    public boolean onMenuItemClick(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_notifications:
                Intent intent = new Intent(getActivity(), NotificationActivity.class);
                intent.putExtra("UserClass", user);
                // The request code sends the reply to the RETURN_NOTIFICATION branch of
                // onActivityResult.
                startActivityForResult(intent, RETURN_NOTIFICATION);
                Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.action_search_report:
                SearchView searchView = (SearchView) item.getActionView();
                searchView.setMaxWidth(Integer.MAX_VALUE);
                // A new query listener is set each time the search item is tapped. Each text
                // change filters the full consulta, not the previous result, so deleting
                // characters widens the list again.
                searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String s) {return false;}

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public boolean onQueryTextChange(String str) {
                        MenuAdapter adapter = new MenuAdapter(mContext, filtraLista(consulta, str), MenuFragment.this);
                        lvcLista.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        return true;
                    }
                });
                break;
            case R.id.action_config:
                exibeActivityConfig(view);
                break;
            default:
            break;
        }

        return false;
    }

    /**
     * Keeps the items whose name contains str, ignoring case through toLowerCase. For example,
     * "end" matches "Vendas". An empty query matches every item, and the list keeps the order of
     * lista.
     */
    private List<MenuInfo> filtraLista(ArrayList<MenuInfo> lista, String str) {
        String letraMinuscula = str.toLowerCase();
        List<MenuInfo> lstFiltrada = new ArrayList<>();
        for (MenuInfo item : lista) {
            String nome = item.getNome().toLowerCase();
            if (nome.contains(letraMinuscula)) {
                lstFiltrada.add(item);
            }
            else if (nome.contains(letraMinuscula)) {
                lstFiltrada.add(item);
            }
        }
        return lstFiltrada;
    }

}
