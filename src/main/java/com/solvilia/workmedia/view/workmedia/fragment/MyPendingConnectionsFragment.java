/*
 * Shows the logged-in user's pending connection requests in a list, with accept and reject per row
 * and for all rows at once. onCreateView wires the views, reads the user from the "UserClass"
 * argument, and registers a local broadcast receiver on "GetListMinhasConexoesPendentes". It then
 * builds a UsersListController with that same action name and asks it for the list. The receiver
 * stores the result in conexoesPendentes and then unregisters itself, so only the first result per
 * view is handled. Row and bulk actions call the controller, edit that shared list locally, and
 * rebuild the adapter or switch to the empty state.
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
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.workmedia.MyConnectionsRecyclerViewAdapter;
import com.solvilia.workmedia.controller.workmedia.UsersListController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;

import java.util.ArrayList;

public class MyPendingConnectionsFragment extends Fragment implements MyConnectionsRecyclerViewAdapter.OnConnection {

    /**
     * Null until the receiver has run. The same list object is handed to the adapter, so removals
     * and clears made here are what the adapter renders.
     */
    private ArrayList<UsersList> conexoesPendentes;

    private View view;
    private User user;

    //Instance View
    private ConstraintLayout boxErro, boxButtons;
    private ProgressBar pgrAtt;

    //View
    private RecyclerView mRecyclerView;
    private Button btnAcceptAll, btnRejectAll;

    //Adapters
    private MyConnectionsRecyclerViewAdapter mAdapterConnection;

    //Controller
    private UsersListController mController;

    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_lista_users_my, container, false);
        // The host activity is used both to register and to unregister the receiver, so both calls
        // reach the same LocalBroadcastManager instance.
        mContext = getActivity();
        pgrAtt = (ProgressBar) view.findViewById(R.id.pgrAtt);
        boxErro = (ConstraintLayout) view.findViewById(R.id.lblErro);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerMaster);
        btnAcceptAll = (Button) view.findViewById(R.id.btnAcceptAll);
        btnRejectAll = (Button) view.findViewById(R.id.btnRejectAll);
        boxButtons = (ConstraintLayout) view.findViewById(R.id.boxButtons);

        //Receber usuário logado
        Bundle bundle = this.getArguments();
        // Without arguments the user stays null, and that null is passed on to the controller and
        // the adapter.
        if (bundle != null)
            user = bundle.getParcelable("UserClass");

        btnAcceptAll.setOnClickListener(view -> {
            // Before the first result arrives there is nothing to act on, so taps are ignored.
            if (conexoesPendentes == null) return;
            mController.acceptAllConnection();

            // The list is cleared right after the request is issued, without waiting for any
            // reply, and the adapter is pointed at the same emptied list.
            conexoesPendentes.clear();
            mAdapterConnection.mData = conexoesPendentes;
            mAdapterConnection.notifyDataSetChanged();

            // After clear() the size is always 0, so this branch always runs. It shows the empty
            // state and hides the bulk buttons.
            if (conexoesPendentes.size() <= 0) {
                pgrAtt.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                boxErro.setVisibility(View.VISIBLE);
                boxButtons.setVisibility(View.GONE);
            }
        });

        // Mirrors the accept-all handler but calls rejectAllConnection.
        btnRejectAll.setOnClickListener(view -> {
            if (conexoesPendentes == null) return;
            mController.rejectAllConnection();

            conexoesPendentes.clear();
            mAdapterConnection.mData = conexoesPendentes;
            mAdapterConnection.notifyDataSetChanged();

            if (conexoesPendentes.size() <= 0) {
                pgrAtt.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                boxErro.setVisibility(View.VISIBLE);
                boxButtons.setVisibility(View.GONE);
            }
        });

        //Resultado da API listar usuários
        LocalBroadcastManager.getInstance(mContext).registerReceiver(GetListMinhasConexoesPendentes, new IntentFilter("GetListMinhasConexoesPendentes"));

        //Passar o contexto, o usuário e a ação do broadcast que recebe o resultado
        mController = new UsersListController(mContext, user, "GetListMinhasConexoesPendentes");

        //Buscar lista de minhas conexões pendentes
        mController.getConexoesPendentes(1);

        Utils.UiMobile.TranslucentOnBar(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When coming back to the screen, the cached list is re-rendered instead of being fetched
        // again. While no result has arrived (null), the views are left as they are.
        if (conexoesPendentes != null)
            if (conexoesPendentes.size() <= 0) {
                pgrAtt.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                boxErro.setVisibility(View.VISIBLE);
                boxButtons.setVisibility(View.GONE);
            } else {
                LoadListConnections(conexoesPendentes);
            }
    }

    @Override
    public void onDestroyView() {
        // The receiver may already have unregistered itself in onReceive. LocalBroadcastManager
        // ignores a receiver that is no longer registered.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GetListMinhasConexoesPendentes);
        super.onDestroyView();
    }

    //Instancia para obter lista de minhas conexões pendentes
    private BroadcastReceiver GetListMinhasConexoesPendentes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is hidden while the result is handled and shown again only when it has
            // rows.
            mRecyclerView.setVisibility(View.GONE);

            // A missing extra yields null. size() then throws, and the catch below shows the error
            // box.
            conexoesPendentes = intent.getParcelableArrayListExtra("resultMyPendingConections");

            try {
                if (conexoesPendentes.size() <= 0) {
                    pgrAtt.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    boxErro.setVisibility(View.VISIBLE);
                    boxButtons.setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    LoadListConnections(conexoesPendentes);
                }
            } catch (Exception e) {
                // The catch path leaves boxButtons in whatever state it already had.
                pgrAtt.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                boxErro.setVisibility(View.VISIBLE);
            }
            //Desregistrar o recebedor do BroadcastManager (localbroadcastmanager)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GetListMinhasConexoesPendentes);
            //Finalizar atualização do UI
            pgrAtt.setVisibility(View.GONE);
        }
    };

    /**
     * Builds a new layout manager and adapter on every call rather than updating the existing
     * ones. The argument is only checked; the adapter is built from the conexoesPendentes field,
     * which every caller passes anyway.
     */
    private void LoadListConnections(ArrayList<UsersList> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            //Definir o layout do meu recyclerview
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            //Criar uma instância do adapter de conexões
            mAdapterConnection = new MyConnectionsRecyclerViewAdapter(mContext, conexoesPendentes, user, this);
            //Definir o adapter na lista
            mRecyclerView.setAdapter(mAdapterConnection);

            // The adapter was just attached, so this only asks for a full redraw of the new data.
            mAdapterConnection.notifyDataSetChanged();
        } else {
            pgrAtt.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            boxErro.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancel has no effect on this screen.
     */
    @Override
    public void OnClickCancel(int position) {

    }

    @Override
    public void OnClickReject(int position) {
        // The login is read before the row is removed, because remove shifts the later rows. For
        // [a, b, c] with position 1, b's login is sent and the list becomes [a, c].
        mController.rejectConnection(conexoesPendentes.get(position).getLogin());
        conexoesPendentes.remove(position);

        // runOnUiThread runs the rebuild at once when already on the main thread and posts it
        // otherwise. The empty check below runs directly either way.
        getActivity().runOnUiThread(() -> LoadListConnections(conexoesPendentes));

        // When the last row is gone, LoadListConnections already shows the error box. This step
        // also hides the bulk buttons.
        if (conexoesPendentes.size() <= 0) {
            pgrAtt.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            boxErro.setVisibility(View.VISIBLE);
            boxButtons.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnClickAccept(int position) {
        // Same order as OnClickReject: read the login, call the controller, then remove the row so
        // the positions still match.
        String loginAccept = conexoesPendentes.get(position).getLogin();
        mController.acceptConnection(loginAccept);
        conexoesPendentes.remove(position);

        getActivity().runOnUiThread(() -> LoadListConnections(conexoesPendentes));

        if (conexoesPendentes.size() <= 0) {
            pgrAtt.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            boxErro.setVisibility(View.VISIBLE);
            boxButtons.setVisibility(View.GONE);
        }
    }
}
