/*
 * Shows the user's contacts as a wrapping flex grid and filters them as the search box text
 * changes. onCreate sets up the toolbar and reads the user, then preparaActivity binds the views,
 * builds the SearchContactsController, loads all contacts and attaches a text watcher. Empty text
 * reloads every contact; any other text is passed to loadContact. LoadContacts receives a list and
 * installs a new adapter and flexbox layout for it each time.
 */
package com.solvilia.workmedia.view.neomessenger.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomessenger.SearchContactsRecyclerViewAdapter;
import com.solvilia.workmedia.controller.neomessenger.SearchContactsController;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;

import java.util.ArrayList;

public class SearchContactsActivity extends AppCompatActivity {
    private User user;
    private RecyclerView recyclerViewContacts;
    private SearchContactsController mController;
    private EditText edtSearchContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contacts);

        Toolbar top_bar = findViewById(R.id.top_bar);
        setSupportActionBar(top_bar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        // Must come before preparaActivity, which passes user to the controller constructor; the
        // intent must carry extras or this throws.
        user = getIntent().getExtras().getParcelable("UserClass");
        preparaActivity();
    }

    @Override
    public void onResume(){
        super.onResume();

        // The request matches the text in the box, so a search typed before leaving is rerun on
        // return. On first start the box is empty, so loadContacts() is requested here as well as
        // in preparaActivity.
        String filter = edtSearchContacts.getText().toString();
        if (filter.isEmpty()){
            mController.loadContacts();
        } else {
            mController.loadContact(filter);
        }
    }

    private void preparaActivity(){
        recyclerViewContacts = findViewById(R.id.RecyclerAllContacts);
        edtSearchContacts = findViewById(R.id.edt_search_contacts);

        mController = new SearchContactsController(this, this, user);
        mController.loadContacts();

        // Each keystroke sends a request: typing "ana" calls loadContact with "a", "an" and "ana"
        // in turn, and clearing the box goes back to loadContacts().
        edtSearchContacts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()){
                    mController.loadContacts();
                } else {
                    mController.loadContact(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == android.R.id.home){
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter and layout manager are replaced on every result rather than updated. ROW with
     * WRAP places contacts left to right and starts a new row when one fills up.
     */
    public void LoadContacts(ArrayList<UsersList> lstContacts){
        SearchContactsRecyclerViewAdapter mAdapter = new SearchContactsRecyclerViewAdapter(SearchContactsActivity.this, user, lstContacts);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(SearchContactsActivity.this, FlexDirection.ROW, FlexWrap.WRAP);
        recyclerViewContacts.setLayoutManager(flexboxLayoutManager);
        recyclerViewContacts.setAdapter(mAdapter);
    }
}
