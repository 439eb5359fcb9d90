/*
 * Searches messages in one conversation and hands the chosen message back to the caller. onCreate
 * reads the user and conversation id from the extras, sets up the toolbar and creates a
 * SearchMessagesController. The search field sits in the options menu, and only non-empty
 * submitted queries reach the controller, together with cConversa. loadMensagens shows the results
 * or the error panel. Tapping a result finishes with RESULT_OK and an Intent carrying that
 * message's cMensagem, which a caller that started this screen for a result receives.
 */
package com.solvilia.workmedia.view.neomessenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomessenger.MensagensRecyclerViewAdapter;
import com.solvilia.workmedia.controller.neomessenger.SearchMessagesController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;

public class SearchMessagesChatActivity extends AppCompatActivity implements MensagensRecyclerViewAdapter.OnMessagesListener {
    private User user;
    private String cConversa;
    private RecyclerView recyclerMensagens;
    private ConstraintLayout lblErro;

    private SearchMessagesController mController;
    /**
     * Updated only from non-empty results; onMessagesClick indexes it by the adapter position.
     */
    private ArrayList<Conversations> lstMensagens;

    private SearchView mSearchView;

    public static final int REQUEST_CODE = 29;
    public MensagensRecyclerViewAdapter mAdapterMensagens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_messages);
        Utils.UiMobile.TranslucentOnBar(SearchMessagesChatActivity.this);

        Toolbar top_bar = findViewById(R.id.top_bar);
        setSupportActionBar(top_bar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        Bundle dInfo = getIntent().getExtras();
        // Requires the starting intent to carry extras; without them dInfo is null and this line
        // throws.
        user = dInfo.getParcelable("UserClass");
        cConversa = dInfo.getString("cConversa");

        preparaActivity();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater mMenuInflater = getMenuInflater();
        mMenuInflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search_all);
        mSearchView = (SearchView) searchItem.getActionView();
        // Opens the field straight away instead of showing only the search icon; a width of
        // Integer.MAX_VALUE lets it take the whole toolbar.
        mSearchView.onActionViewExpanded();
        mSearchView.setMaxWidth(Integer.MAX_VALUE);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Empty submissions are ignored. For a non-empty query the second argument is an
                // empty string and the third is the cConversa read from the extras.
                if(!query.isEmpty()) {
                    mController.loadMensagens(query, "", cConversa);
                }
                // Returning false leaves the SearchView free to run its own default handling of
                // the submit.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone starts no search; results change only when a query is submitted.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void preparaActivity(){
        mController = new SearchMessagesController(SearchMessagesChatActivity.this, SearchMessagesChatActivity.this, user);

        recyclerMensagens = findViewById(R.id.recyclerMensagens);
        lblErro = findViewById(R.id.lblErro);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadMensagens(ArrayList<Conversations> lstMensagens){
        // Null and empty results are both shown as lblErro with the list hidden; in those cases
        // lstMensagens keeps the previous non-empty list.
        if (lstMensagens != null) {
            if (lstMensagens.size() != 0){
                this.lstMensagens = lstMensagens;
                mAdapterMensagens = new MensagensRecyclerViewAdapter(SearchMessagesChatActivity.this, user, lstMensagens, SearchMessagesChatActivity.this,false);
                LinearLayoutManager mLayout = new LinearLayoutManager(SearchMessagesChatActivity.this);
                recyclerMensagens.setLayoutManager(mLayout);
                // Each non-empty result gets a new adapter and layout manager. Item animations are
                // off, up to 20 off-screen rows are kept as views, and setHasFixedSize tells the
                // RecyclerView that content changes do not alter its own size.
                recyclerMensagens.setItemAnimator(null);
                recyclerMensagens.setItemViewCacheSize(20);
                recyclerMensagens.setDrawingCacheEnabled(true);
                recyclerMensagens.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                recyclerMensagens.setHasFixedSize(true);
                recyclerMensagens.setAdapter(mAdapterMensagens);

                recyclerMensagens.setVisibility(View.VISIBLE);
                lblErro.setVisibility(View.GONE);
            } else {
                recyclerMensagens.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerMensagens.setVisibility(View.GONE);
            lblErro.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMessagesClick(int position) {
        Intent mIntent = new Intent(SearchMessagesChatActivity.this, ChatActivity.class);
        // The position refers to lstMensagens, the list given to the current adapter, so both stay
        // in step.
        mIntent.putExtra("cMensagem", lstMensagens.get(position).getcMensagem());
        // ChatActivity is not started here; the Intent only carries cMensagem back through
        // setResult before this screen finishes.
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }
}
