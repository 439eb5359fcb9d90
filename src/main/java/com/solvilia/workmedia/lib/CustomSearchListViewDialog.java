/*
 * Shows a dialog that lists conversations in a RecyclerView, with a SearchView that narrows the
 * list as the user types. onCreate inflates the layout, binds the views and installs a first
 * adapter built on the full conversation list and an empty selection list. Each query change then
 * builds a new adapter, over either a filtered copy or the full list, and hands it the first
 * adapter's cSelected list. Before each rebuild, conversations whose code matches a selected id
 * get their selected flag set. The activity and list must come from the two-argument constructor,
 * because onCreate reads both.
 */
package com.solvilia.workmedia.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomessenger.UserConversationsSelectRecyclerViewAdapter;
import com.solvilia.workmedia.model.entity.Conversations;

import java.util.ArrayList;

public class CustomSearchListViewDialog extends Dialog {

    public Activity activity;
    public Dialog dialog;
    /**
     * Full, unfiltered list that every filter pass reads from; the empty-query branch sets
     * selection flags on its items directly.
     */
    public ArrayList<Conversations> convs;
    private RecyclerView.LayoutManager mLayoutManager;
    RecyclerView recyclerView;
    private SearchView searchItens;
    private TextView txtMessages;
    private ImageView btnSend;
    public UserConversationsSelectRecyclerViewAdapter adapter;

    public CustomSearchListViewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomSearchListViewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CustomSearchListViewDialog(Activity activity, ArrayList<Conversations> convs) {
        super(activity);
        this.activity = activity;
        this.convs = convs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_search_list_dialog);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        searchItens = (SearchView) findViewById(R.id.searchItens);
        txtMessages = (TextView) findViewById(R.id.txtMessages);
        btnSend = (ImageView) findViewById(R.id.btnSend);
        mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        // Starts empty and goes to the first adapter; later adapters receive that adapter's
        // cSelected list instead of a fresh one.
        ArrayList<Integer> cSelected = new ArrayList<Integer>();
        // This local variable shadows the field of the same name, and the query listener below
        // reads the local.
        UserConversationsSelectRecyclerViewAdapter adapter = new UserConversationsSelectRecyclerViewAdapter(this.activity.getApplicationContext(),convs, cSelected);
        recyclerView.setAdapter(adapter);

        searchItens.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing, because filtering already runs on each text change.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // A non-empty query filters the list, and clearing the box restores the full list.
                if(newText.isEmpty() == false) {
                    ArrayList<Conversations> itensFilter = new ArrayList<Conversations>();
                    for(Conversations conv :convs) {
                        // Both sides are upper-cased, so the match is a case-insensitive substring
                        // test: the query "ab" matches the name "Grab".
                        String itemFiltro =  conv.getNome().toUpperCase();
                        if(itemFiltro.contains(newText.toUpperCase())) {
                            itensFilter.add(conv);
                        }
                    }
                    // Load selecteds and compare to org Arraylist
                    for(int i = 0; i < itensFilter.size(); i++) {
                        for(int z = 0; z < adapter.cSelected.size(); z++) {
                            // Codes are compared as strings, so a selected id 42 matches a
                            // conversation whose code is "42"; flags are only ever set to true
                            // here, never cleared.
                            if (itensFilter.get(i).getCodigo().equals(String.valueOf(adapter.cSelected.get(z)))) {
                                itensFilter.get(i).setSelected(true);
                            }
                        }
                    }
                    // set filtered rec to rec
                    UserConversationsSelectRecyclerViewAdapter adapterCl = new UserConversationsSelectRecyclerViewAdapter(activity.getApplicationContext(), itensFilter, adapter.cSelected);
                    // The adapter is replaced rather than updated, so the RecyclerView binds from
                    // the filtered copy.
                    recyclerView.setAdapter(adapterCl);
                    activity.runOnUiThread(adapterCl::notifyDataSetChanged);
                }
                else {
                        for(int i = 0; i < convs.size(); i++) {
                            for(int z = 0; z < adapter.cSelected.size(); z++) {
                                // Marks items in the shared full list itself, so the flags stay on
                                // those objects for later filter passes.
                                if (convs.get(i).getCodigo().equals(String.valueOf(adapter.cSelected.get(z)))) {
                                    convs.get(i).setSelected(true);
                                }
                            }
                        }
                    UserConversationsSelectRecyclerViewAdapter adapterCl = new UserConversationsSelectRecyclerViewAdapter(activity.getApplicationContext(),convs, adapter.cSelected);
                    recyclerView.setAdapter(adapterCl);
                    activity.runOnUiThread(adapterCl::notifyDataSetChanged);
                }
                // Returning false leaves the SearchView's default handling of the text change in
                // place.
                return false;
            }
        });
    }

}
