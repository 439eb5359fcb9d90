/*
 * Shows the users the given user follows and lets the viewer follow or unfollow them from the
 * list. onCreateView registers a local broadcast receiver for "GetListSeguindo", then builds the
 * controller with that same action string and asks it for the followed users. The receiver reads
 * the list from the intent, either fills the adapter or shows the error box, and unregisters
 * itself. onbtnSeguirClick then toggles follow state on entries of that stored list.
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

public class FollowingFragment extends Fragment implements UsersRecyclerViewAdapter.OnPostListener {
    private Fragment selectFragment;
    private RecyclerView mRecyclerView;
    private View view;
    private User user;
    private Context mContext;
    private UsersListController mController;
    /**
     * Set by the receiver and read by onbtnSeguirClick through adapter positions.
     */
    private ArrayList<UsersList> seguindo;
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
            // If no arguments were passed, user remains null for the controller and the adapter.
            user = args.getParcelable("UserClass");
        }

        // register broadcast
        LocalBroadcastManager.getInstance(mContext).registerReceiver(GetListSeguindo, new IntentFilter("GetListSeguindo"));
        // The action name given here matches the receiver's IntentFilter.
        mController = new UsersListController(mContext, user, "GetListSeguindo");
        mController.getSeguindo();

        Utils.UiMobile.TranslucentOnBar(getActivity());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GetListSeguindo);
    }

    private void loadListSeguindo(ArrayList<UsersList> usersList){
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Passing this fragment as the listener routes row button clicks to onbtnSeguirClick.
        UsersRecyclerViewAdapter pra = new UsersRecyclerViewAdapter(mContext, user, usersList, this);
        mRecyclerView.setAdapter(pra);
    }

    private BroadcastReceiver GetListSeguindo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the extra is absent this is null, size() throws, and the catch shows the error
            // box just as for an empty list.
            seguindo = intent.getParcelableArrayListExtra("resultSeguindo");
            try {
                if (seguindo.size() <= 0){
                    pgrAtt.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    boxErro.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    loadListSeguindo(seguindo);
                }

            } catch (Exception ex){
                pgrAtt.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                boxErro.setVisibility(View.VISIBLE);
            }
            // Unregisters after the first result, so only one list is handled per created view.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GetListSeguindo);
            // Hides the spinner on every path, including a successful load.
            pgrAtt.setVisibility(View.GONE);
        }
    };

    @Override
    public void onbtnSeguirClick(int position) {
        // A flag of 1 means followed: the row is unfollowed and set to 0. Any other value is
        // followed and set to 1. Example: flag 1 calls deleteFollow with the row's login, and the
        // flag becomes 0.
        if (seguindo.get(position).getFlagSegue() == 1){
            mController.deleteFollow(seguindo.get(position).getLogin());
            seguindo.get(position).setFlagSegue(0);
        } else{
            mController.insertFollow(seguindo.get(position).getLogin());
            seguindo.get(position).setFlagSegue(1);
        }
    }

}
