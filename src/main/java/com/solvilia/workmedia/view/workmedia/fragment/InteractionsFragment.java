/*
 * Shows the user's interactions in a list and opens the comment screen for the post behind a
 * tapped row. onCreateView reads the user, builds the controller with this fragment and starts
 * loading with the spinner shown. loadInteractions receives the list, keeps it for click lookups
 * and shows either the list or the error box. A tap on a row arrives in
 * OnInteractionsClickListener, which sends the post code and the user to CommentActivity.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.workmedia.MyInteractionsRecyclerViewAdapter;
import com.solvilia.workmedia.controller.workmedia.MyInteractionsController;
import com.solvilia.workmedia.model.entity.Interactions;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.workmedia.activity.CommentActivity;

import java.util.ArrayList;

public class InteractionsFragment extends Fragment implements MyInteractionsRecyclerViewAdapter.OnInteractionsListener {

    private View view;
    private Context mContext;
    private MyInteractionsController mController;
    private RecyclerView recyclerView;
    private EditText etSearch;
    private ConstraintLayout lblErro;
    private ProgressBar pgrAtt;
    private User user;
    private String text = "";
    /**
     * Set by loadInteractions. Click positions index into it.
     */
    private ArrayList<Interactions> interactions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recent, container, false);
        mContext = getActivity();

        Bundle arg = getArguments();
        // Arguments are required: if getArguments() returns null, this line throws.
        user = arg.getParcelable("UserClass");

        recyclerView = view.findViewById(R.id.rv_my_hashtag);
        etSearch = view.findViewById(R.id.etSearchHashtag);
        lblErro = view.findViewById(R.id.lblErro);
        pgrAtt = view.findViewById(R.id.pgrAtt);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The controller receives this fragment together with the user.
        mController = new MyInteractionsController(mContext, user, this);
        mController.loadInteractions();
        pgrAtt.setVisibility(View.VISIBLE);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadInteractions(ArrayList<Interactions> pInteractions){
        this.interactions = pInteractions;
        // An empty list shows the error box instead of the list. A null list would throw at
        // size().
        if (pInteractions.size() > 0){

            MyInteractionsRecyclerViewAdapter adapter = new MyInteractionsRecyclerViewAdapter(mContext, user, pInteractions, this);
            recyclerView.setAdapter(adapter);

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
    public void OnInteractionsClickListener(int position) {
        Bundle b = new Bundle();
        // The post code is held as a string on the entity and parsed here. A non-numeric value
        // throws NumberFormatException, and the screen is not opened.
        b.putInt("cPost", Integer.parseInt(interactions.get(position).getcPost()));
        b.putParcelable("UserClass", user);

        Intent myIntent = new Intent(mContext, CommentActivity.class);
        myIntent.putExtras(b);
        startActivity(myIntent);
    }
}
