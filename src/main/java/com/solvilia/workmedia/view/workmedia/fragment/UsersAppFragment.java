/*
 * Shows a list of users fetched through MyUserController, which is given this fragment and
 * delivers results to loadUser. While a request runs only the progress bar is visible; a non-empty
 * result shows the list and an empty one shows the lblErro layout. The query lives in text, set by
 * filtraUsuarios or directly by the hosting search screen, and every resume reloads with it.
 */
package com.solvilia.workmedia.view.workmedia.fragment;

import android.content.Context;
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
import com.solvilia.workmedia.controller.adapter.workmedia.SearchUsersRecyclerViewAdapter;
import com.solvilia.workmedia.controller.workmedia.MyUserController;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;

import java.util.ArrayList;

public class UsersAppFragment extends Fragment {
    private User user;
    private ArrayList<UsersList> usersList;
    private MyUserController mController;
    private RecyclerView recyclerView;
    private EditText etSearch;
    private Context mContext;
    private ConstraintLayout lblErro;
    private ProgressBar pgrAtt;
    private View view;
    public String text = "";
    /**
     * Returned by hasExecuted; the hosting search screen reads it to decide whether to hand this
     * page the current query.
     */
    private boolean bExecuted = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_my_user, container, false);
        mContext = getActivity();
        recyclerView = view.findViewById(R.id.rv_my_user);
        etSearch = view.findViewById(R.id.etSearchUser);
        lblErro = (ConstraintLayout) view.findViewById(R.id.lblErro);
        pgrAtt = (ProgressBar) view.findViewById(R.id.pgrAtt);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        // Caching up to 20 off-screen rows and removing the item animator avoids rebinding and
        // change animations when the list is replaced.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setItemAnimator(null);

        Bundle extras = this.getArguments();
        // Arguments must carry the user under UserClass; without them this throws before the
        // controller exists.
        user = extras.getParcelable("UserClass");
        mController = new MyUserController(mContext,user, this);

        pgrAtt.setVisibility(View.VISIBLE);

        // Both branches load with text, which is empty unless a query was set before the view was
        // created.
        if(text.isEmpty())
            mController.loadUsers("");
        else
            mController.loadUsers(text);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        mController.loadUsers(text);
        pgrAtt.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        lblErro.setVisibility(View.GONE);
    }

    public void loadUser(ArrayList<UsersList> list){
        usersList = list;

        // A new adapter per result replaces the previous list rather than merging into it.
        if (list.size() > 0) {
            SearchUsersRecyclerViewAdapter adapter = new SearchUsersRecyclerViewAdapter(mContext, user, list);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            pgrAtt.setVisibility(View.GONE);
            lblErro.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            pgrAtt.setVisibility(View.GONE);
            lblErro.setVisibility(View.VISIBLE);
        }
    }

    public void filtraUsuarios(String nome){

        text = nome;
        // text is stored even before the view exists, so onCreateView starts with this query; the
        // load and view toggles only run once onCreateView has made the controller.
        if(mController != null){
            mController.loadUsers(nome);
            pgrAtt.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            lblErro.setVisibility(View.GONE);
        }
    }

    private ArrayList<UsersList> filterUsers(ArrayList<UsersList> dataNames, String txtSearch) {

        // Case-insensitive substring match on names: 'ana' keeps 'Mariana' and 'ANA' but drops
        // 'Bruno'; an empty query keeps every entry.
        String txt = txtSearch.toLowerCase();
        ArrayList<UsersList> dataNamesSearch = new ArrayList<>();
        for (UsersList  s : dataNames) {
            if (s.getName().toLowerCase().contains(txt)) {
                dataNamesSearch.add(s);
            }
        }

        return dataNamesSearch;
    }

    public boolean hasExecuted() { return  bExecuted; }
}
