/*
 * Shows a paged list of moment notifications and opens the post behind a tapped one. onCreateView
 * asks the controller for the first page; loadListMoments receives it, keeps it in listNotif and
 * builds the adapter. A scroll listener asks for the next page when the last visible row is three
 * before the end, using the code of the last loaded notification as the cursor.
 * loadMoreListMoments appends that page to listNotif and rebuilds the adapter. A tap requests the
 * post's details and shows a progress dialog, which openPostScreen dismisses when it starts
 * CommentActivity with the post.
 */
package com.solvilia.workmedia.view.workmedia.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import com.solvilia.workmedia.controller.adapter.workmedia.MomentNotificationRecyclerViewAdapter;
import com.solvilia.workmedia.controller.workmedia.MomentsListController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.MomentsNotificacao;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.view.workmedia.activity.CommentActivity;

import java.util.ArrayList;

public class MomentsNotificationsFragment extends Fragment implements MomentNotificationRecyclerViewAdapter.ItemClickListener {

    private View view;
    private MomentsListController mController;
    private RecyclerView mRecyclerView;
    private MomentNotificationRecyclerViewAdapter mAdapterMomentNotification;
    private User user;
    private Context mContext;
    // layout
    private ProgressBar pgrAtt;
    private ProgressBar pgrMore;
    private ConstraintLayout boxErro;
    private ArrayList<UsersList> conexoesPendentes;
    /**
     * Shared list: the first page sets it and later pages are appended to it. Both the scroll
     * cursor and taps read from it.
     */
    private ArrayList<MomentsNotificacao> listNotif;
    private AlertDialog dialogProgress;
    /**
     * Tapped row position, kept from onItemClick until openPostScreen passes it on.
     */
    private int postPosition;
    /**
     * True from the moment a next-page request is sent until loadMoreListMoments runs, so the
     * scroll listener has at most one page request pending.
     */
    private boolean loadingMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lista_moments, container, false);

        mContext = getActivity();
        pgrAtt = view.findViewById(R.id.pgrAtt);
        pgrMore = view.findViewById(R.id.pgrMore);
        boxErro = view.findViewById(R.id.lblErro);
        mRecyclerView = view.findViewById(R.id.recyclerMaster);

        Bundle args = getArguments();

        if (args != null) {
            user = args.getParcelable("UserClass");
        }

        // The controller is given this fragment, which exposes the load and open methods below.
        mController = new MomentsListController(mContext, user, this);
        mController.getMomentsNotification(0, 1);

        Utils.UiMobile.TranslucentOnBar(getActivity());

        // listener para down and up scroll
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }



            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast assumes a LinearLayoutManager, which the load methods install.
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // This is an exact match, not a threshold. With 20 items it fires only when
                // lastVisible is 17. While a request is pending, further calls at that spot are ignored.
                boolean endHasBeenReached = lastVisible + 3 == totalItemCount;
                if (endHasBeenReached && !loadingMore){
                    // near the end of the list: load the next page
                    loadingMore = true;
                    pgrMore.setVisibility(View.VISIBLE);
                    // The cursor is the last loaded notification's code parsed as an int, so
                    // listNotif must already hold a page. Example: if the last code is "150", the
                    // request passes 150.
                    mController.getMomentsMoreNotifications(Integer.parseInt(listNotif.get(listNotif.size() - 1).getCodigo()), 1);
                }
            }
        });

        return view;
    }

    public void loadListMoments(ArrayList<MomentsNotificacao> listNotif){
        // Null and empty both end in the error box. In those cases listNotif keeps whatever it
        // held before.
        if (listNotif != null){
            if (listNotif.size() != 0){
                this.listNotif = listNotif;
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                mAdapterMomentNotification = new MomentNotificationRecyclerViewAdapter(mContext, user, listNotif, this);
                mRecyclerView.setAdapter(mAdapterMomentNotification);

                boxErro.setVisibility(View.GONE);
                pgrAtt.setVisibility(View.GONE);
            } else {
                boxErro.setVisibility(View.VISIBLE);
                pgrAtt.setVisibility(View.GONE);
            }
        } else {
            boxErro.setVisibility(View.VISIBLE);
            pgrAtt.setVisibility(View.GONE);
        }
    }

    public void loadMoreListMoments(ArrayList<MomentsNotificacao> listNotif){
        // Reset first, on every outcome, so a null or empty page does not block later scroll
        // requests.
        loadingMore = false;
        if (listNotif != null){
            if (listNotif.size() != 0){
                // The new page is appended to the shared list, and a new adapter is built over the
                // whole list.
                this.listNotif.addAll(listNotif);
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                mAdapterMomentNotification = new MomentNotificationRecyclerViewAdapter(mContext, user, this.listNotif, this);
                mRecyclerView.setAdapter(mAdapterMomentNotification);
                // Example: 20 existing rows plus 10 new gives 30 items, so this scrolls to 30 - 10
                // + 1 = 21.
                mRecyclerView.scrollToPosition(mAdapterMomentNotification.getItemCount() - listNotif.size() + 1);

                boxErro.setVisibility(View.GONE);
                pgrAtt.setVisibility(View.GONE);
                pgrMore.setVisibility(View.GONE);
            } else {
                // An empty page only hides the bottom spinner. Rows already shown stay as they
                // are.
                pgrMore.setVisibility(View.GONE);
            }
        } else {
            boxErro.setVisibility(View.VISIBLE);
            pgrAtt.setVisibility(View.GONE);
            pgrMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position) {
        /* abre post ao clicar sobre post - notificação curtida, comentada */
        postPosition = position;
        // The code is passed as the stored string here, unlike the scroll cursor, which is parsed
        // to an int.
        mController.getInformationsPost(listNotif.get(position).getCodigo());

        // openPostScreen dismisses this dialog, so it relies on onItemClick having created it.
        dialogProgress = Utils.showProgressDialog(mContext);
        dialogProgress.show();
    }

    public void openPostScreen(Post postList){
        Intent intent = new Intent(mContext, CommentActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("PostClass", postList);
        bundle.putParcelable("UserClass", user);
        bundle.putInt("PostPosition", postPosition);

        intent.putExtras(bundle);
        // Started for a result with request code 7. The extras carry the post, the user and the
        // tapped position.
        startActivityForResult(intent, 7);

        dialogProgress.dismiss();
    }
}
