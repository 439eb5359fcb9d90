/*
 * Shows the users who follow the given user and lets the viewer follow or unfollow each one from
 * the list. onCreateView reads the user from the arguments, registers a local broadcast receiver
 * for the "GetListSeguidores" action and asks the controller for the followers, passing it that
 * same action string. The receiver takes the list from the intent, shows it through the adapter or
 * shows the error box, and then unregisters itself. Follow-button clicks on the rows come back
 * through onbtnSeguirClick, which works on the list the receiver stored.
 */
package com.solvilia.workmedia.view.workmedia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.workmedia.UsersRecyclerViewAdapter;
import com.solvilia.workmedia.controller.workmedia.UsersListController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;

import java.util.ArrayList;

public class FollowersFragment extends Fragment implements UsersRecyclerViewAdapter.OnPostListener {
    private Fragment selectFragment;
    private RecyclerView mRecyclerView;
    private View view;
    private User user;
    private Context mContext;
    private UsersListController mController;
    /**
     * Followers list from the last broadcast; onbtnSeguirClick indexes into it with adapter
     * positions, so rows can only be clicked once the receiver has set it.
     */
    private ArrayList<UsersList> seguidores;
    // layout
    private ProgressBar pgrAtt;
    private ConstraintLayout boxErro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lista_follow, container, false);

        mContext = getActivity();
        pgrAtt = view.findViewById(R.id.pgrAtt);
        boxErro = view.findViewById(R.id.lblErro);
        mRecyclerView = view.findViewById(R.id.recyclerSeguidores);

        Bundle args = getArguments();

        if (args != null) {
            // Without arguments, user stays null and is passed as null to both the controller and
            // the adapter.
            user = args.getParcelable("UserClass");
        }

        // register broadcast
        LocalBroadcastManager.getInstance(mContext).registerReceiver(GetListSeguidores, new IntentFilter("GetListSeguidores"));
        // The third argument is the same action string the receiver filters on.
        mController = new UsersListController(mContext, user, "GetListSeguidores");
        mController.getSeguidores();

        Utils.UiMobile.TranslucentOnBar(getActivity());

        return view;
    }

    private void loadListSeguidores(ArrayList<UsersList> usersList){
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter gets this fragment as its OnPostListener, which is how follow-button clicks
        // reach onbtnSeguirClick.
        UsersRecyclerViewAdapter pra = new UsersRecyclerViewAdapter(mContext, user, usersList, this);
        mRecyclerView.setAdapter(pra);
    }

    private BroadcastReceiver GetListSeguidores = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is hidden up front and is shown again only in the non-empty branch.
            mRecyclerView.setVisibility(View.GONE);
            // A missing extra yields null. The size() call below then throws, and the catch shows
            // the error box, the same as for an empty list.
            seguidores = intent.getParcelableArrayListExtra("resultSeguidores");
            try {
                if (seguidores.size() <= 0){
                    pgrAtt.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    boxErro.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    loadListSeguidores(seguidores);
                }

            } catch (Exception ex){
                pgrAtt.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                boxErro.setVisibility(View.VISIBLE);
            }
            // Handles one result per view. The receiver removes itself here, so a later broadcast
            // with this action is not delivered until onCreateView registers it again.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GetListSeguidores);
            // Runs on every path, so the spinner is also hidden after a list is loaded.
            pgrAtt.setVisibility(View.GONE);
        }
    };

    @Override
    public void onDestroyView() {
        // Also covers a view that is destroyed before any result arrived.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GetListSeguidores);
        super.onDestroyView();
    }

    @Override
    public void onbtnSeguirClick(int position) {
        // Toggles on the row's flag. A value of 1 means followed, so the row is unfollowed and set
        // to 0; any other value follows and sets 1. Example: a row with flag 0 calls insertFollow
        // with its login, and its flag becomes 1.
        if (seguidores.get(position).getFlagSegue() == 1){
            mController.deleteFollow(seguidores.get(position).getLogin());
            seguidores.get(position).setFlagSegue(0);
        } else{
            mController.insertFollow(seguidores.get(position).getLogin());
            seguidores.get(position).setFlagSegue(1);
        }
    }
}
