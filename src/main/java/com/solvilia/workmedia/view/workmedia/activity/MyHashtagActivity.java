/*
 * Lists the user's hashtags and searches them. onCreate reads the user and an initial search text
 * from the extras, creates MyHashtagController, sets up the toolbar and attaches the search
 * listeners. It then searches for the passed text or loads the full list, and onResume repeats
 * that choice using the text now in the field. Results arrive through loadHashtag, which binds a
 * fresh adapter. A tap on an item opens FeedHashtagActivity for that hashtag.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.content.Intent;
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
import com.solvilia.workmedia.controller.adapter.workmedia.MyHashtagRecyclerViewAdapter;
import com.solvilia.workmedia.controller.workmedia.MyHashtagController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;

public class MyHashtagActivity extends AppCompatActivity implements MyHashtagRecyclerViewAdapter.OnHashtagListener {
    private User user;
    private ArrayList<Hashtag> hashtags;
    private RecyclerView recyclerView;
    private EditText etSearch;
    private MyHashtagController mController;
    private String txtSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_hashtag);
        Utils.UiMobile.TranslucentOnBar(this);

        Bundle dataUser = getIntent().getExtras();
        user = dataUser.getParcelable("UserClass");
        // The "textSearch" extra must be present: getString returns null when the key is missing,
        // and the isEmpty call below would then throw NullPointerException.
        txtSearch = dataUser.getString("textSearch");
        recyclerView = findViewById(R.id.rv_my_hashtag);
        etSearch = findViewById(R.id.etSearchHashtag);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mController = new MyHashtagController(this, user);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.top_bar_my_hashtag);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        // The listeners are attached before the setText below, so that setText also fires
        // onTextChanged, which runs searchHashtag again with whitespace removed.
        listenerSearch();

        if(!txtSearch.isEmpty()){
            mController.searchHashtag(txtSearch);
            etSearch.setText(txtSearch);
        }else{
            mController.loadHashtag();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, and again when returning from another screen.
        // It reruns the search with the text currently in the field.
        txtSearch = etSearch.getText().toString();
        // Because onResume follows onCreate, the first display runs the load or search a second
        // time. Reading the field rather than the extra makes a return from another screen repeat
        // the user's latest query, and the setText fires the TextWatcher once more.
        if(!txtSearch.isEmpty()){
            mController.searchHashtag(txtSearch);
            etSearch.setText(txtSearch);
        }else{
            mController.loadHashtag();
        }
        // Sobrescreve para não carregar quando volta de outras tela para Myhash caso seja um pesquisa ele não carregar o meuhash do controler e sim o searhHashtag
    }

    private void listenerSearch() {
        // Pega o texto que o usuário inseriu e faz uma pesquisa ao clicar na lupa
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Text that is blank after trimming only shows a toast. Otherwise the raw text is
                // searched with its spaces kept, unlike the TextWatcher path. The action is
                // consumed only for IME_ACTION_SEARCH.
                if (etSearch.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Favor, insira o nome da hashtag para a pesquisa", Toast.LENGTH_LONG).show();
                } else {
                    mController.searchHashtag(etSearch.getText().toString());
                }
                return true;
            }
            return false;
        });

        // Pega o texto de imediato que é inserido no campo de busca
        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Empty text reloads the full list. Otherwise all whitespace is stripped, for
                // example "meu tag" becomes "meutag", and "   " is not empty, so it calls
                // searchHashtag("").
                if (s.toString().isEmpty()) {
                    mController.loadHashtag();
                } else {
                    mController.searchHashtag(etSearch.getText().toString().replaceAll("\\s+", ""));
                }
            }
        });
    }

    public void loadHashtag(ArrayList<Hashtag> hashtags) {
        // Each call builds a new adapter, and the list is kept so OnClickHashtag indexes the same
        // items the adapter shows.
        this.hashtags = hashtags;
        MyHashtagRecyclerViewAdapter adapter = new MyHashtagRecyclerViewAdapter(this, user, hashtags, this);
        recyclerView.setAdapter(adapter);
    }


    //Ação do botão na action bar (voltar para tela anterior)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity with a slide-out animation, then still returns the superclass
        // result.
        switch (item.getItemId()) {
            //noinspection SimplifiableIfStatement
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void OnClickHashtag(int position) {
        Intent intent = new Intent(MyHashtagActivity.this, FeedHashtagActivity.class);
        intent.putExtra("UserClass", user);
        // The hashtag and its follow flag go as separate extras, so the feed screen gets the flag
        // without reading it from the parcelable.
        intent.putExtra("HashtagClass", hashtags.get(position));
        intent.putExtra("flagHashtag", hashtags.get(position).getFlagFollow());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
