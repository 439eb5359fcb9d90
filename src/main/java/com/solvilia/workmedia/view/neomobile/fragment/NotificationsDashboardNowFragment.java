/*
 * Shows a paged list of notifications for the user passed in the arguments. A
 * NotificationController is built with this fragment and asked for the first page.
 * loadListNotifications installs a page of notifications and loadMoreNotifications appends one,
 * and each also takes lastCode, the cursor for the next request. Scrolling near the end asks the
 * controller for the next page after lastCode. The loadingMore flag blocks further requests until
 * loadMoreNotifications clears it.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.workmedia.NotificationRecyclerViewAdapter;
import com.solvilia.workmedia.controller.workmedia.NotificationController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Notification;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;

import java.util.ArrayList;

public class NotificationsDashboardNowFragment extends Fragment {

    private View view;
    private Context mContext;

    private RecyclerView mRecyclerView;
    private NotificationRecyclerViewAdapter mAdapteNotification;
    private NotificationController mController;
    private ProgressBar pgrAtt;
    private ProgressBar pgrMore;
    private ConstraintLayout boxErro;
    private User user;

    private ArrayList<Notification> listNotif;
    private ArrayList<UsersList> conexoesPendentes;
    private String lastCode;
    /**
     * Set when a next-page request goes out and cleared at the start of loadMoreNotifications, so
     * each request has at most one in flight.
     */
    private boolean loadingMore;

    public NotificationsDashboardNowFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_lista_alarmes_dashboard_now, container, false);

        mContext = getActivity();

        pgrAtt = view.findViewById(R.id.pgrAtt);

        pgrMore = view.findViewById(R.id.pgrMore);

        boxErro = view.findViewById(R.id.lblErro);

        mRecyclerView = view.findViewById(R.id.recyclerMaster);

        if (getArguments() != null) {
            user = getArguments().getParcelable("UserClass");
        }

        // user stays null here if the fragment has no arguments.
        mController = new NotificationController(mContext, user, this);
        mController.getNotification();

        Utils.UiMobile.TranslucentOnBar(getActivity());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();

                // The test is exact equality. With 20 items it fires only when the last visible
                // position is 17.
                boolean endHasBeenReached = lastVisible + 3 == totalItemCount;
                if (endHasBeenReached && !loadingMore) {
                    //near the bottom of the list: load the next page
                    loadingMore = true;
                    pgrMore.setVisibility(View.VISIBLE);
                    // Requests the next items after lastCode, the cursor kept from the last
                    // page's response.
                    mController.getMoreNotification(lastCode, "0");
                }
            }
        });
        return view;
    }

    /**
     * Replaces the current list and cursor and builds a fresh adapter. A null or empty page shows
     * the error box instead and leaves lastCode unchanged.
     */
    public void loadListNotifications(ArrayList<Notification> notifications, String lastCode) {

        if (notifications != null && notifications.size() != 0) {
            this.listNotif = notifications;
            this.lastCode = lastCode;
            mRecyclerView.setHasFixedSize(true);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

            mAdapteNotification = new NotificationRecyclerViewAdapter(mContext, user, listNotif);

            mRecyclerView.setAdapter(mAdapteNotification);

            boxErro.setVisibility(View.GONE);
            pgrAtt.setVisibility(View.GONE);
        } else {
            boxErro.setVisibility(View.VISIBLE);
            pgrAtt.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to listNotif, so loadListNotifications must have filled it first. lastCode becomes
     * the cursor of the next page.
     */
    public void loadMoreNotifications(ArrayList<Notification> notifications, String lastCode) {

        // Cleared before any checks, so an empty or failed page still lets the next scroll send
        // another request.
        loadingMore = false;
        if (notifications != null && notifications.size() != 0) {
            listNotif.addAll(notifications);
            this.lastCode = lastCode;
            mRecyclerView.setHasFixedSize(true);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

            mAdapteNotification = new NotificationRecyclerViewAdapter(mContext, user, listNotif);

            mRecyclerView.setAdapter(mAdapteNotification);

            // Scrolls to the second item of the new page. For example, 20 old and 10 new items
            // give 30 - 10 + 1 = 21.
            mRecyclerView.scrollToPosition((mAdapteNotification.getItemCount() - notifications.size()) + 1);

            boxErro.setVisibility(View.GONE);
            pgrAtt.setVisibility(View.GONE);
            pgrMore.setVisibility(View.GONE);
        } else if (notifications != null) {
            pgrMore.setVisibility(View.GONE);
        } else {
            boxErro.setVisibility(View.VISIBLE);
            pgrAtt.setVisibility(View.GONE);
            pgrMore.setVisibility(View.GONE);
        }
    }
}
