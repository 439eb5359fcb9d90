/*
 * Lists the user's connections, with a search box and a follow toggle on each row. onCreate
 * requests the full list only when online; otherwise it shows the error panel with an offline
 * message. Typing or the search key requests a filtered or full list from
 * MyUserConnectionController, and loadMyConnection shows each result or the empty panel. Follow
 * taps go through UsersListController and flip the row's flag in lstUser.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.AlertAdapter;
import com.solvilia.workmedia.controller.adapter.workmedia.UserSearchRecyclerViewAdapter;
import com.solvilia.workmedia.controller.workmedia.MyUserConnectionController;
import com.solvilia.workmedia.controller.workmedia.UsersListController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;

import java.util.ArrayList;

public class MyUserConnectionActivity extends AppCompatActivity implements UserSearchRecyclerViewAdapter.OnUserSearchListener {
    private RecyclerView mRecyclerView;
    private MyUserConnectionController mController;
    private User mUser;
    private ConstraintLayout lblErro;
    private ArrayList<UsersList> lstUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_user_connections);
        Utils.UiMobile.TranslucentOnBar(this);
        Bundle extras = getIntent().getExtras();
        mUser = extras.getParcelable("UserClass");
        mRecyclerView = findViewById(R.id.rv_my_user_connection);
        lblErro = findViewById(R.id.lblErro);
        // These two texts are set only in the offline case; an empty result reuses the same panel
        // with whatever text the layout holds.
        TextView TxtlblErro = findViewById(R.id.txtTitleError);
        TextView TxtErro = findViewById(R.id.txtError);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The list is loaded only when a connection is available. Offline, the error panel shows
        // the offline message instead.
        mController = new MyUserConnectionController(this, mUser);
        if (Utils.checkConnection(this)) {
            mController.loadMyConnections();
        } else {
            new AlertAdapter().showDialog(this, "Você está sem conexão de internet!",R.color.colorError);
            lblErro.setVisibility(View.VISIBLE);
            TxtlblErro.setText("Você está sem conexão com a internet!");
            TxtErro.setText("Tente verificar a sua conexão e tente novamente");
        }
        // The toolbar and search are set up whether or not the device is online, so a search can
        // still be started offline.
        loadToolBar();
        listenerSearch();
    }
    private void loadToolBar(){
        Toolbar toolbar = findViewById(R.id.top_bar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
    }
    public void loadMyConnection(ArrayList<UsersList> lstUser){
        // A non-empty list hides the error panel and replaces both the adapter and lstUser. An
        // empty list hides the list and leaves lstUser as it was.
        if(!lstUser.isEmpty()){
            mRecyclerView.setVisibility(View.VISIBLE);
            lblErro.setVisibility(View.GONE);
            this.lstUser = lstUser;
            UserSearchRecyclerViewAdapter mAdapter = new UserSearchRecyclerViewAdapter(this, mUser, lstUser, this);
            mRecyclerView.setAdapter(mAdapter);
        }else{
            mRecyclerView.setVisibility(View.GONE);
            lblErro.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    private void listenerSearch() {
        EditText etSearch = findViewById(R.id.etSearchUser);
        // Brought to the front so the field is drawn over any overlapping views in the layout.
        etSearch.bringToFront();
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                // Blank input on the search key shows a toast and sends nothing; the action is
                // consumed either way.
                if(etSearch.getText().toString().trim().isEmpty()){
                    Toast.makeText(this,
                            "Favor, insira o nome da hashtag para a pesquisa",
                            Toast.LENGTH_LONG).show();
                } else{
                    mController.loadMyConnections(etSearch.getText().toString());
                }
                return true;
            }
            return false;
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change reloads the list: an empty box asks for the unfiltered list, and any
                // other text is sent as typed, spaces included.
                if(s.toString().isEmpty()){
                    mController.loadMyConnections();
                }else{
                    mController.loadMyConnections(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onbtnSeguirClick(int position) {
        // lstUser is the list behind the adapter, so position indexes the tapped row. A flag of 1
        // means followed, so the follow is deleted and the flag set to 0; any other value inserts
        // a follow and sets the flag to 1.
        UsersListController mController = new UsersListController(this, mUser, "GetListSeguindo");
        if(lstUser.get(position).getFlagSegue() ==1 ){
            mController.deleteFollow(lstUser.get(position).getLogin());
            lstUser.get(position).setFlagSegue(0);
        }else{
            mController.insertFollow(lstUser.get(position).getLogin());
            lstUser.get(position).setFlagSegue(1);
        }
    }
}
