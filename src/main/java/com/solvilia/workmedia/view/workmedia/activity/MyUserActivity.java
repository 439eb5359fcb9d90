/*
 * Searches users and lists them with SearchUsersRecyclerViewAdapter. onCreate runs a first search
 * from the "textSearch" extra, and every edit of the search box or press of the keyboard's search
 * key runs another through MyUserController. LoadUser shows each result list it is given.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.workmedia.SearchUsersRecyclerViewAdapter;
import com.solvilia.workmedia.controller.workmedia.MyUserController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;

import java.util.ArrayList;

public class MyUserActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private EditText etSearch;
    private MyUserController mController;
    private User mUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_user);
        Utils.UiMobile.TranslucentOnBar(this);
        this.recyclerView = findViewById(R.id.rv_my_user);
        this.etSearch = findViewById(R.id.etSearchUser);
        LinearLayoutManager MyLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(MyLayoutManager);
        // Keeps up to 20 off-screen rows ready, and the null animator makes adapter changes redraw
        // without animation.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setItemAnimator(null);
        Bundle extras = getIntent().getExtras();
        mUser = extras.getParcelable("UserClass");
        // The "textSearch" extra must be present, since isEmpty() is called on it below.
        String hashtag = extras.getString("textSearch");

        mController = new MyUserController(this, mUser);
        listenerSearch();
        loadToolBar();

        // Because listenerSearch() ran first, setText also fires the text watcher, so a preset
        // query is requested once as given and once with whitespace removed.
        if(!hashtag.isEmpty()){
            mController.loadUsers(hashtag);
            etSearch.setText(hashtag);
        }else {
            mController.loadUsers("");
        }

    }
    private void loadToolBar(){
        Toolbar toolbar = findViewById(R.id.top_bar_my_users);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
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

    public void LoadUser(ArrayList<UsersList> lstUsers) {
        // Each result list gets a new adapter that replaces the old one.
        SearchUsersRecyclerViewAdapter mAdapter = new SearchUsersRecyclerViewAdapter(this, mUser, lstUsers);
        recyclerView.setAdapter(mAdapter);
    }

    private void listenerSearch(){
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                // A blank or whitespace-only query shows a toast and searches nothing; otherwise
                // the raw text is sent. Returning true consumes the search action, while other
                // actions pass through.
                if(etSearch.getText().toString().trim().isEmpty()){
                    Toast.makeText(this,
                            "Favor, insira o nome da hashtag para a pesquisa",
                            Toast.LENGTH_LONG).show();
                } else{
                    mController.loadUsers(etSearch.getText().toString());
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
                // Runs a search on every change. Whitespace is stripped first, so "ana maria" is
                // sent as "anamaria", and clearing the box searches with "".
                if(s.toString().isEmpty()){
                    mController.loadUsers("");
                }else{
                    mController.loadUsers(s.toString().replaceAll("\\s+",""));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
