/*
 * Shows a list of pending connections whose rows can only be cancelled, after a Yes/No
 * confirmation dialog. onCreateView reads the user from the "UserClass" argument and registers a
 * receiver on "GetListConexoesPendentes". It then asks a UsersListController built with that
 * action name for the list via getMinhasConexoesPendentes(2). The receiver reads the result from
 * "resultPendingConections" into conexoesPendentes, renders it or the error box, and unregisters
 * itself after the first result. Bulk buttons from the shared layout are hidden on every resume,
 * and accept and reject do nothing here.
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

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.workmedia.ConnectionsRecyclerViewAdapter;
import com.solvilia.workmedia.controller.workmedia.UsersListController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;

import java.util.ArrayList;

public class PendingConnectionsFragment extends Fragment implements ConnectionsRecyclerViewAdapter.OnConnection {

    /**
     * Null until the receiver has run. The adapter holds this same list object, so a confirmed
     * cancel removes the row from what it displays.
     */
    private ArrayList<UsersList> conexoesPendentes;

    private View view;
    private User user;

    //Instance View
    private ConstraintLayout boxErro, boxButtons;
    private ProgressBar pgrAtt;

    //View
    private RecyclerView mRecyclerView;

    //Adapters
    private ConnectionsRecyclerViewAdapter mAdapterConnection;

    //Controller
    private UsersListController mController;

    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_lista_users, container, false);
        mContext = getActivity();
        pgrAtt = (ProgressBar) view.findViewById(R.id.pgrAtt);
        boxErro = (ConstraintLayout) view.findViewById(R.id.lblErro);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerMaster);
        boxButtons = (ConstraintLayout) view.findViewById(R.id.boxButtons);

        //Receber usuário logado
        Bundle bundle = this.getArguments();
        // Without arguments the user stays null and is passed on as null to the controller and the
        // adapter.
        if (bundle != null)
            user = bundle.getParcelable("UserClass");

        //Resultado da API listar usuários
        LocalBroadcastManager.getInstance(mContext).registerReceiver(GetListConexoesPendentes, new IntentFilter("GetListConexoesPendentes"));

        //Passar o contexto, o usuário e a ação do broadcast que recebe o resultado
        mController = new UsersListController(mContext, user, "GetListConexoesPendentes");

        //Buscar lista de conexões pendentes
        mController.getMinhasConexoesPendentes(2);

        Utils.UiMobile.TranslucentOnBar(getActivity());
        return view;
    }

    //Instancia para obter lista de conexões pendentes
    private BroadcastReceiver GetListConexoesPendentes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The recycler is hidden while the result is handled and shown again only when the
            // list has rows.
            mRecyclerView.setVisibility(ConstraintLayout.GONE);

            // A missing extra gives null. The size() call then throws, and the catch shows the
            // error box.
            conexoesPendentes = intent.getParcelableArrayListExtra("resultPendingConections");

            try {
                if (conexoesPendentes.size() <= 0) {
                    pgrAtt.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(ConstraintLayout.GONE);
                    boxErro.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(ConstraintLayout.VISIBLE);
                    loadListConnections(conexoesPendentes);
                }
            } catch (Exception e) {
                // Any failure while rendering ends in the same empty state as an empty list.
                pgrAtt.setVisibility(View.GONE);
                mRecyclerView.setVisibility(ConstraintLayout.GONE);
                boxErro.setVisibility(View.VISIBLE);
            }
            //Desregistrar o recebedor do BroadcastManager (localbroadcastmanager)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GetListConexoesPendentes);
            //Finalizar atualização do UI
            pgrAtt.setVisibility(ConstraintLayout.GONE);
        }
    };

    /**
     * Creates a fresh layout manager and adapter on each call. The argument is only tested; the
     * adapter uses the conexoesPendentes field, which every caller passes.
     */
    private void loadListConnections(ArrayList<UsersList> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            //Definir o layout do meu recyclerview
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            //Criar uma instância do adapter de conexões
            mAdapterConnection = new ConnectionsRecyclerViewAdapter(mContext, conexoesPendentes, user, this);
            //Definir o adapter na lista
            mRecyclerView.setAdapter(mAdapterConnection);

            mAdapterConnection.notifyDataSetChanged();
        } else {
            pgrAtt.setVisibility(View.GONE);
            mRecyclerView.setVisibility(ConstraintLayout.GONE);
            boxErro.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bulk accept/reject box is hidden on every resume, and nothing else in this screen
        // shows it again.
        boxButtons.setVisibility(ConstraintLayout.GONE);
    }

    @Override
    public void onDestroyView() {
        // Also covers the case where no result ever arrived. An already-removed receiver is
        // ignored by LocalBroadcastManager.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GetListConexoesPendentes);
        super.onDestroyView();
    }

    @Override
    public void OnClickCancel(int position) {
        // Nothing is sent to the controller until the user confirms in the dialog.
        openDialog(position);
    }

    @Override
    public void OnClickAccept(int position) {

    }

    @Override
    public void OnClickReject(int position) {

    }

    private void openDialog(int position) {
        // The position is captured when the dialog opens and is used later, when Yes is pressed.
        AlertDialog.Builder constructor = new AlertDialog.Builder(mContext, R.style.MyDialogTheme);
        constructor.setMessage("Você tem certeza que deseja cancelar a conexão com este usuário?");
        // A cancelable dialog can be dismissed with the back key without deleting anything.
        constructor.setCancelable(true);
        constructor.setPositiveButton("Sim", (dialog, which) -> {
                // The login is taken before the row is removed, since removal shifts the later
                // positions down by one.
                mController.deleteConnection(conexoesPendentes.get(position).getLogin());
                conexoesPendentes.remove(position);

                getActivity().runOnUiThread(() -> loadListConnections(conexoesPendentes));

                // When the list becomes empty, the list is hidden and the error box is shown.
                // boxButtons is already hidden by onResume.
                if (conexoesPendentes.size() <= 0) {
                    pgrAtt.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    boxErro.setVisibility(View.VISIBLE);
                }
        });
        // "No" only dismisses the dialog, which AlertDialog does on any button press.
        constructor.setNegativeButton("Não", (dialog, which) -> {

        });
        AlertDialog alert = constructor.create();
        alert.show();
    }
}
