/*
 * Lists hashtags for the user, either all of them or those matching a search text, with infinite
 * scrolling and a tap that opens the hashtag's feed. The search text lives in text: filtraHashtags
 * sets it and requests a search, onCreateView and onResume use it to choose or repeat the request,
 * and the scroll listener uses it to choose between loading and searching the next page.
 * loadHashtag replaces the list and the adapter, and loadMoreHashtag appends a page to the
 * adapter's data. lastMoreRequest blocks a repeat page request until a fresh list arrives.
 */
package com.solvilia.workmedia.view.workmedia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.workmedia.MyHashtagRecyclerViewAdapter;
import com.solvilia.workmedia.controller.workmedia.MyHashtagController;
import com.solvilia.workmedia.controller.workmedia.SearchController;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.workmedia.activity.FeedHashtagActivity;

import java.util.ArrayList;

public class MyHashtagFragment extends Fragment implements MyHashtagRecyclerViewAdapter.OnHashtagListener {

    private View view;
    private Context mContext;
    private MyHashtagRecyclerViewAdapter mAdapter;
    private MyHashtagController mController;
    private SearchController mControllerSearch;
    private RecyclerView recyclerView;
    private EditText etSearch;
    private ConstraintLayout lblErro;
    private ProgressBar pgrAtt;
    private ProgressBar pgrAttList;
    private User user;
    /**
     * Public, and may be set through filtraHashtags before the view exists. Empty means no filter.
     */
    public String text = "";
    private boolean bExecuted = false;
    /**
     * Key of the last next-page request: text, then "|", then the last loaded id. loadHashtag
     * clears it.
     */
    private String lastMoreRequest;
    private ArrayList<Hashtag> hashtags;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_hashtag, container, false);
        mContext = getActivity();

        Bundle arg = getArguments();
        user = arg.getParcelable("UserClass");

        recyclerView = view.findViewById(R.id.rv_my_hashtag);
        etSearch = view.findViewById(R.id.etSearchHashtag);
        lblErro = view.findViewById(R.id.lblErro);
        pgrAtt = view.findViewById(R.id.pgrAtt);
        pgrAttList = view.findViewById(R.id.pgrAttList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mController = new MyHashtagController(mContext, user, this);
        mControllerSearch = new SearchController(mContext, user);
        
        pgrAtt.setVisibility(View.VISIBLE);

        // A text set before the view was created selects the search request over the full load.
        if (text.isEmpty()){
            mController.loadHashtag();
        } else {
            mController.searchHashtag(text);
        }

        //infinityScroll
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Fires on any scroll state change while the list cannot scroll further down, so
                // the key check below is what stops repeats. It reads mAdapter, which loadHashtag
                // sets only for a non-empty list.
                if (!recyclerView.canScrollVertically(1)) {
                    // Skip a request for the same page that is already pending or done.
                    String request = text + "|" + mAdapter.mData.get(mAdapter.mData.size() - 1).getIdHashtag();
                    if (request.equals(lastMoreRequest)) {
                        return;
                    }
                    lastMoreRequest = request;
                    if(text.isEmpty()){
                        mController.loadMoreHashtag(mAdapter.mData.get(mAdapter.mData.size() - 1).getIdHashtag());
                    } else {
                        mController.searchMoreHashtag(text, mAdapter.mData.get(mAdapter.mData.size() - 1).getIdHashtag());
                    }
                    pgrAttList.setVisibility(View.VISIBLE);
                }
            }
        });
        
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView and on every resume, so the list is requested again with the
        // current text, even when it is empty. The list is hidden until the result arrives.
        mController.searchHashtag(text);
        pgrAtt.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        lblErro.setVisibility(View.GONE);
    }
    

    public void loadHashtag(ArrayList<Hashtag> pHashtag){
        this.hashtags = pHashtag;
        // A fresh list clears the key, so the first bottom hit on it always requests a page.
        lastMoreRequest = null;
        if (pHashtag.size() > 0){
            
            mAdapter = new MyHashtagRecyclerViewAdapter(mContext, user, pHashtag, this);
            recyclerView.setAdapter(mAdapter);

            lblErro.setVisibility(View.GONE);
            pgrAtt.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            lblErro.setVisibility(View.VISIBLE);
            pgrAtt.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
        
    }

    public void filtraHashtags(String pText){
        this.text = pText;
        // Before onCreateView the controller is null. Only the text is stored, and onCreateView
        // later uses it.
        if(mController != null){
            mController.searchHashtag(pText);
            pgrAtt.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            lblErro.setVisibility(View.GONE);
        }

    }

    @Override
    public void OnClickHashtag(int position) {
        // The access is recorded before the feed screen opens.
        mControllerSearch.insertAcessoHashtag(hashtags.get(position).getIdHashtag());

        Intent intent = new Intent(mContext, FeedHashtagActivity.class);
        intent.putExtra("UserClass", user);
        // Drops the leading '#' of the name on the list item itself, so the row keeps the
        // shortened name afterwards.
        hashtags.get(position).setName(hashtags.get(position).getName().replaceFirst("^#", ""));
        intent.putExtra("HashtagClass", hashtags.get(position));
        intent.putExtra("flagHashtag", hashtags.get(position).getFlagFollow());
        startActivity(intent);
    }

    public void loadMoreHashtag(ArrayList<Hashtag> pHashtag){
        for(int i = 0; i < pHashtag.size(); i++){
            // Items go straight into the adapter's data list, so notifyDataSetChanged is needed to
            // redraw the rows.
            mAdapter.mData.add(pHashtag.get(i));
        }
        mAdapter.notifyDataSetChanged();

        // Only the bottom spinner is hidden. An empty page leaves the list unchanged, and the key
        // still blocks the same request.
        pgrAttList.setVisibility(View.GONE);
    }

    public boolean hasExecuted() {
        return bExecuted;
    }
}
