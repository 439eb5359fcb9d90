/*
 * Shows a group's picture, name, description, mute state and members, and offers admin-only
 * editing and message restriction through the toolbar menu. preparaActivity reads the conversation
 * code, user and mute flag from the intent, asks the controller whether the user is an admin and
 * blocks touches; VerificaAdm stores the answer and reloads details and members. LoadInformations
 * and LoadUsers fill the screen and each lifts the touch block. onResume builds a fresh controller
 * and reloads both, so changes made in EditGroupActivity show on return.
 */
package com.solvilia.workmedia.view.neomessenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomessenger.MembersGroupRecyclerViewAdapter;
import com.solvilia.workmedia.controller.adapter.neomessenger.UsersGroupAddRecyclerViewAdapter;
import com.solvilia.workmedia.controller.neomessenger.GroupInformationsController;
import com.solvilia.workmedia.lib.CustomListViewDialog;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Grupo;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersGroup;

import java.util.ArrayList;
import java.util.Objects;

public class InformationsGroupActivity extends AppCompatActivity implements MembersGroupRecyclerViewAdapter.OnUsersGroupListener {

    private RecyclerView recyclerViewUsers;
    private ConstraintLayout boxItens;
    private ConstraintLayout lblErro;
    private Toolbar top_bar;
    private TextView nameGroup;
    private TextView descriptionGroup;
    private ImageView imgGroup;
    private GroupInformationsController mController;
    private User user;
    private LinearLayout btnAdd;
    private String cConversa, cGrupo;
    /**
     * Row tapped in onUserClick, read again in LoadChat to build the other member's profile.
     */
    private int positionClick;
    private ProgressBar progress_Bar;
    private ImageButton btnImgBell;
    /**
     * Starts from the intent extra, then follows LoadInformations and each mutar tap.
     */
    private boolean isMute = false;
    /**
     * False until VerificaAdm runs; LoadInformations and the long-press menu read it as it stands
     * at that moment.
     */
    private boolean isAdm = false;
    private Grupo grupo;
    /**
     * Same list given to the adapter in LoadUsers, so row positions from its callbacks index into
     * it.
     */
    private ArrayList<UsersGroup> users = new ArrayList<>();
    private MembersGroupRecyclerViewAdapter mAdapter;
    private TextView txtMute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_group);
        preparaActivity();
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore all touches until ableInteraction clears it; the
     * progress bar shows meanwhile.
     */
    private void disableInteraction(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progress_Bar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Ids 1, 2 and 3 are matched in onOptionsItemSelected and looked up by LoadInformations,
        // which hides 1 and 3 for non-admins; all three start visible.
        menu.add(0,1,0,"Editar grupo");
        menu.add(0,2,0,"Sair do grupo");
        menu.add(0,3,0,"Restringir Mensagens");

        return super.onCreateOptionsMenu(menu);
    }

    private void ableInteraction(){
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progress_Bar.setVisibility(View.GONE);
    }

    private void preparaActivity(){

        recyclerViewUsers = findViewById(R.id.usuariosGrupo);
        boxItens = findViewById(R.id.boxItens);
        lblErro = findViewById(R.id.lblErro);
        nameGroup = findViewById(R.id.nameGroup);
        txtMute = findViewById(R.id.txtMute);
        descriptionGroup = findViewById(R.id.descriptionGroup);
        imgGroup = findViewById(R.id.imgGroup);
        btnAdd = findViewById(R.id.btnAdd);
        btnImgBell = findViewById(R.id.btnImgBell);
        progress_Bar = findViewById(R.id.progress_Bar);

        recyclerViewUsers.setLayoutManager(new LinearLayoutManager(this));


        Utils.UiMobile.TranslucentOnBar(this);

        // requireNonNull throws NullPointerException here if the intent carries no extras.
        cConversa = Objects.requireNonNull(getIntent().getExtras()).getString("cConversa");

        user = Objects.requireNonNull(getIntent().getExtras()).getParcelable("UserClass");

        isMute = Objects.requireNonNull(getIntent().getExtras()).getBoolean("isMute");

        mController = new GroupInformationsController(this, this, this.user, this.cConversa);

        mController.verificaAdm();

        // Touches stay blocked from here until LoadInformations or LoadUsers runs.
        disableInteraction();

        top_bar = findViewById(R.id.top_bar_profile);
        setSupportActionBar(top_bar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item){

        //identifica qual item foi clicado pelo usuário da lista de itens do menu.
        switch(item.getItemId())
        {
            case 1:
                // Keys match those EditGroupActivity reads; grupo is the one stored by the last
                // LoadInformations.
                Intent intent = new Intent(this, EditGroupActivity.class);

                Bundle bundle = new Bundle();

                bundle.putParcelable("UserClass", user);
                bundle.putParcelable("GrupoClass", grupo);

                intent.putExtras(bundle);

                startActivity(intent);
                break;
            case 2:
                // After leaving, both this screen and the chat screen returned by
                // ChatActivity.finishActivity() are closed.
                mController.sairGrupo();
                this.finish();
                ChatActivity.finishActivity().finish();
                break;
            case 3:
                mController.restringirGrupo();
                // Flips the title by comparing it with the current text: Restringir Mensagens
                // becomes Remover Restrição and back, without waiting for the controller.
                top_bar.getMenu().findItem(3).setTitle(top_bar.getMenu().findItem(3).getTitle().equals("Restringir Mensagens") ? "Remover Restrição" : "Restringir Mensagens" );
                break;
            case android.R.id.home:
                this.finish();

                this.overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
            // Any other id closes the screen the same way as the home button.
            default:
                this.finish();

                this.overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
        }

        return super.onOptionsItemSelected(item);//Chamada da função original da classe Pai
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new controller on each resume; reloading details and members here brings in edits made
        // on the edit screen.
        mController = new GroupInformationsController(this, this, this.user, this.cConversa);
        mController.loadInformations();
        mController.loadUsersGroup();
    }

    public void LoadInformations(Grupo grupo, boolean isMute, boolean isRestricted){
        // grupo and cGrupo set here are what the edit screen, addUsers and setAdmin later use.
        this.grupo = grupo;
        Utils.GetImageProfileURL(grupo.getUrlImage(), imgGroup, this, grupo.getNome());
        nameGroup.setText(grupo.getNome());
        descriptionGroup.setText(grupo.getDescription());
        cGrupo = grupo.getCodigo();

        //verifica se o isMute está true
        this.isMute = isMute;
        // The loaded mute flag replaces the one from the intent.
        if (isMute){
            txtMute.setText("Silenciado");
        }else {
            txtMute.setText("Não Silenciado");
        }
        btnImgBell.setBackgroundResource(isMute ? R.drawable.ic_no_alarm : R.drawable.ic_feed_alarme);

        //se o isAdm for verdadeiro ele pode editar o grupo e a restrição
        if (isAdm){
            // Admins see the edit and restriction items, with the restriction title matching
            // isRestricted; others get both hidden.
            top_bar.getMenu().findItem(1).setVisible(true);
            top_bar.getMenu().findItem(3).setVisible(true);
            top_bar.getMenu().findItem(3).setTitle(isRestricted ? "Remover Restrição" : "Restringir Mensagens" );
        } else {
            top_bar.getMenu().findItem(1).setVisible(false);
            top_bar.getMenu().findItem(3).setVisible(false);
        }

        this.ableInteraction();
    }

    public void LoadUsers(ArrayList<UsersGroup> data){
        // The list and the new adapter share data, so positions passed to onUserClick and
        // onConversationLongClick index users.
        this.users = data;
        mAdapter = new MembersGroupRecyclerViewAdapter(this, data, this);
        recyclerViewUsers.setAdapter(mAdapter);
        this.ableInteraction();
    }

    public void mutar(View view) {

        // Label and bell icon change at once without waiting for the controller; 0 is sent to
        // unmute, 1 to mute.
        if (isMute){

            mController.verificaMute("0");

            isMute = false;
            txtMute.setText("Não Silenciado");
            btnImgBell.setBackgroundResource(R.drawable.ic_feed_alarme);

        }else {
            mController.verificaMute("1");

            isMute = true;
            txtMute.setText("Silenciado");
            btnImgBell.setBackgroundResource(R.drawable.ic_no_alarm);

        }

    }

    public void openMidia(View view) {
        Intent intent = new Intent(this, MediaActivity.class);

        Bundle bundle = new Bundle();

        bundle.putParcelable("UserClass", user);
        bundle.putString("cConversa",  cConversa);

        intent.putExtras(bundle);

        startActivity(intent);
    }

    public void addUsers(View view) {
        // cGrupo comes from the last LoadInformations.
        mController.loadListAddUsers(cGrupo);
    }

    public void VerificaAdm(boolean isAdm){
        // Reloading after storing the flag lets LoadInformations reapply the menu with the admin
        // answer.
        this.isAdm = isAdm;
        this.mController.loadInformations();
        this.mController.loadUsersGroup();
    }

    /**
     * Unlike the edit screen, current members are not pre-ticked and the choice is sent to the
     * controller at once.
     */
    public void LoadListAdd(ArrayList<UsersGroup> data){
        UsersGroupAddRecyclerViewAdapter mAdapterDialog = new UsersGroupAddRecyclerViewAdapter(this, data);
        CustomListViewDialog dialog = new CustomListViewDialog(this, mAdapterDialog);

        dialog.show();

        dialog.setCanceledOnTouchOutside(true);

        // Confirming adds the ticked colleagues to the group.
        dialog.findViewById(R.id.btnConfirmar).setOnClickListener(v -> {
            // Ticked codes joined with pipes, leading and trailing: ticking 3 and 9 sends |3|9|;
            // with none ticked, | is still sent.
            String membros = "|";
            for (UsersGroup u : data)
                if (u.isCheck()) membros += u.getCodigo() + "|";
            mController.adicionaMembros(membros);
            dialog.dismiss();
        });
    }

    @Override
    public void onUserClick(int position, String cUser) {
        // Kept for LoadChat, which builds the other member's profile from this row.
        positionClick = position;

        mController.createChat(users.get(position).getLoginUsuario());
    }

    @Override
    public void onConversationLongClick(int position) {
        // Only admins get the menu; its single item is a promote or demote label chosen by the
        // member's current role, so which 0 is that item, and a second dialog confirms before
        // setAdmin.
        if (isAdm){
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

            String[] items = new String[]{users.get(position).isAdm() ? "Despromover a Administrador" : "Promover a Administrador" };

            builder.setTitle("Opções")
                    .setItems(items, (dialog, which) -> {
                        if (which == 0){
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                            builder1.setMessage(Html.fromHtml("Deseja mudar as opções de administrador desse usuário?"));
                            builder1.setCancelable(true);
                            builder1.setPositiveButton("Sim", (dialog1, which1) -> {
                                mController.setAdmin(users.get(position).getCodigo(), cGrupo);
                            });
                            builder1.setNegativeButton("Não", (dialog12, which1) -> {/* nada acontece, fecha dialog da pergunta */});

                            builder1.create().show();
                        }

                    });
            builder.create();

            builder.show();
        }

    }

    public void LoadChat(String cPrivateConversa){

        Intent intent = new Intent(this, ChatActivity.class);

        Bundle bundle = new Bundle();

        bundle.putParcelable("UserClass", user);
        bundle.putString("cConversa",  cPrivateConversa);
        bundle.putString("cTipoConversa",  "1");

        // Builds the other member's profile from the row stored in positionClick, so users must
        // not have changed since the tap.
        User user1 = new User();
        user1.setIDUser(users.get(positionClick).getCodigo());
        user1.setAliasName(users.get(positionClick).getName());
        user1.setUrlImageProfile(users.get(positionClick).getUrlImageProfile());
        user1.setJobRole(users.get(positionClick).getJobRole());
        user1.setLogin(users.get(positionClick).getLoginUsuario());

        bundle.putParcelable("UserClassPublic", user1);

        intent.putExtras(bundle);

        startActivity(intent);

        // After starting the new chat, closes this screen and the chat screen returned by
        // ChatActivity.finishActivity().
        this.finish();
        ChatActivity.finishActivity().finish();
    }

    /**
     * Shows the message, then reloads members so the list reflects the change.
     */
    public void refreshUsers(String message){
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        mController.loadUsersGroup();
    }

    /**
     * Only the message is shown; the permission flag changes nothing on this screen.
     */
    public void setPermission(boolean permission, String message){

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
