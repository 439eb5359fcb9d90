/*
 * Lists recently accessed hashtags and users, optionally filtered by the text field.
 * MyRecentsController receives this fragment, and loadRecents(ArrayList) is the public entry that
 * takes a result list and renders it. Tapping a row records the access through SearchController
 * and then opens FeedHashtagActivity or PublicProfileActivity. filtraRecents stores a new filter
 * and reloads once the view exists. onResume also reloads using the stored text.
 */
package com.solvilia.workmedia.view.workmedia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.workmedia.MyHashtagRecyclerViewAdapter;
import com.solvilia.workmedia.controller.adapter.workmedia.MyRecentsRecyclerViewAdapter;
import com.solvilia.workmedia.controller.workmedia.MyRecentsController;
import com.solvilia.workmedia.controller.workmedia.SearchController;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.model.entity.Recents;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.workmedia.activity.FeedHashtagActivity;
import com.solvilia.workmedia.view.workmedia.activity.PublicProfileActivity;

import java.util.ArrayList;

public class RecentFragment extends Fragment implements MyHashtagRecyclerViewAdapter.OnHashtagListener, MyRecentsRecyclerViewAdapter.OnRecentsListener {

    private View view;
    /**
     * Empty means no filter. It can be set through filtraRecents before the view exists, and
     * onCreateView then starts with a filtered load.
     */
    public String text = "";
    /**
     * The last list rendered. Tap callbacks index into it by adapter position, so it must match
     * the adapter currently attached.
     */
    private ArrayList<Recents> recents;

    //Instance View
    private ConstraintLayout lblErro;
    private ProgressBar pgrAtt;

    //View
    private RecyclerView recyclerView;
    private EditText etSearch;

    private boolean bExecuted = false;

    //USER
    private User user;

    //CONTEXT
    private Context mContext;

    //CONTROLLER
    private MyRecentsController mController;
    private SearchController mControllerSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_interacoes, container, false);
        mContext = getActivity();
        // Unlike the other fragments, this requires arguments: without them getArguments() returns
        // null and this line throws.
        user = getArguments().getParcelable("UserClass");

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_my_hashtag);
        etSearch = (EditText) view.findViewById(R.id.etSearchHashtag);
        lblErro = (ConstraintLayout) view.findViewById(R.id.lblErro);
        pgrAtt = (ProgressBar) view.findViewById(R.id.pgrAtt);

        // The layout manager is set once here; loadRecents only swaps adapters.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        //INICIALIZANDO O CONTROLLER
        mController = new MyRecentsController(mContext, user, this);
        mControllerSearch = new SearchController(mContext, user);

        // The spinner stays visible until loadRecents hides it.
        pgrAtt.setVisibility(View.VISIBLE);
        if (text.isEmpty()) {
            //CARREGAR LISTA DE RECENTS ACCESS
            mController.loadRecents();
        }else{
            mController.loadRecentsSearch(text);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //CARREGAR LISTA DE RECENTS ACCESS
        mController.loadRecentsSearch(text);
        // Each resume reloads through loadRecentsSearch with the current text, even when it is
        // empty. On first display this follows the load started in onCreateView, so two loads are
        // requested.
        pgrAtt.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        lblErro.setVisibility(View.GONE);
    }

    /**
     * Replaces the stored list and attaches a new adapter on each call. A null list throws at
     * size().
     */
    public void loadRecents(ArrayList<Recents> arrayList) {
        recents = arrayList;

        // An empty result hides the list and the spinner and shows the error box.
        if (arrayList.size() > 0) {
            //CRIAR UMA INSTÂNCIA DO ADAPTER DE ACESSOS RECENTES
            MyRecentsRecyclerViewAdapter mAdapter = new MyRecentsRecyclerViewAdapter(mContext, user, arrayList, this);
            //DEFINIR O ADAPTER NA LISTA
            recyclerView.setAdapter(mAdapter);

            recyclerView.setVisibility(View.VISIBLE);
            lblErro.setVisibility(View.GONE);
            pgrAtt.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            pgrAtt.setVisibility(View.GONE);
            lblErro.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void OnRecentHashtagListener(int position) {
        // The recent item's code is recorded as a hashtag access before the feed opens.
        mControllerSearch.insertAcessoHashtag(recents.get(position).getCodigo());

        Intent intent = new Intent(mContext, FeedHashtagActivity.class);
        intent.putExtra("UserClass", user);
        intent.putExtra("HashtagClass", new Hashtag(recents.get(position).getCodigo(), recents.get(position).getNome()));

        // The boolean follow flag is sent as the string "1" or "0".
        if (recents.get(position).isFlagFollow()) {
            intent.putExtra("flagHashtag", "1");
        } else {
            intent.putExtra("flagHashtag", "0");
        }

        startActivity(intent);
    }

    @Override
    public void OnRecentUserListener(int position) {
        // The access is recorded by login before the public profile opens.
        mControllerSearch.insertAcessoUser(recents.get(position).getLogin());

        Bundle params_publicUser = new Bundle();
        params_publicUser.putString("loginPublicUser", recents.get(position).getLogin());
        params_publicUser.putParcelable("UserClass", user);
        // The cast to Activity below holds because mContext is the fragment's host activity.
        Intent intent_public = new Intent(mContext, PublicProfileActivity.class);
        intent_public.putExtras(params_publicUser);

        ((Activity) mContext).startActivity(intent_public);
        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Plain recent-item taps and hashtag taps have no effect on this screen.
     */
    @Override
    public void OnRecentListener(int position) {

    }

    @Override
    public void OnClickHashtag(int position) {

    }

    /**
     * Always stores the text, even before the view exists.
     */
    public void filtraRecents(String texto) {
        text = texto;

        // mController is created in onCreateView. Before that only the text is kept, and
        // onCreateView starts the filtered load itself.
        if (mController != null) {
            mController.loadRecentsSearch(text);
            pgrAtt.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            lblErro.setVisibility(View.GONE);
        }
    }

    public boolean hasExecuted() {
        return bExecuted;
    }
}
