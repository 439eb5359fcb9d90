/*
 * Shows notifications as cards with an image, text, title and date. A tap starts a detail load
 * through AuthenticationNotificationController, which is given this adapter. The tap first opens a
 * progress dialog and stores it in a field. openDetalhado later closes that dialog, then either
 * opens DashboardNowTable with the extras it received or shows an error alert. The context has to
 * be an Activity for the screen change and the alert.
 */
package com.solvilia.workmedia.controller.adapter.workmedia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.AlertAdapter;
import com.solvilia.workmedia.controller.workmedia.AuthenticationNotificationController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Notification;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.neomobile.activity.DashboardNowTable;

import java.util.ArrayList;

public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<NotificationRecyclerViewAdapter.MyViewHolder>{


    private Context mContext;
    private User mUser;
    /**
     * Set only by a card tap, so it holds the dialog of the latest tap, and openDetalhado relies
     * on it.
     */
    private AlertDialog dialogProgress;
    private ArrayList<Notification> mData;

    public NotificationRecyclerViewAdapter(Context mContext, User user, ArrayList<Notification> mData) {
        this.mContext = mContext;
        this.mUser = user;
        this.mData = mData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cardview_notification, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        Utils.GetImageURL(mData.get(position).getUrlImage(), holder.imageAlert, mContext);
        holder.text.setText(mData.get(position).getText());
        holder.title.setText(mData.get(position).getTitle());
        holder.date.setText(mData.get(position).getDate());

        // Tapping a card opens the progress dialog, then passes the item's indicator, report and
        // parameter values to the controller for loading.
        holder.boxLayout.setOnClickListener(v -> {
            try{
                this.dialogProgress = Utils.showProgressDialog(mContext);
                this.dialogProgress.show();

                // The controller receives this adapter, so it can later call back into
                // openDetalhado.
                AuthenticationNotificationController authenticationNotificationController = new AuthenticationNotificationController(mContext, mUser,this);
                authenticationNotificationController.carregaParametrosFiltroLista(mData.get(position).getcIndicador(), mData.get(position).getcRelatorio(), mData.get(position).getParametro());
            } catch (Exception ex) {
                // If creating the controller or starting the load throws, the spinner is closed so
                // the screen does not stay blocked.
                dialogProgress.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mData.size() != 0) {
            return mData.size();
        }
        return 0;
    }

    /**
     * Must run after a card tap has set dialogProgress, because the first step dismisses it.
     */
    public void openDetalhado(Intent intent) {
        dialogProgress.dismiss();
        Intent intentNow = new Intent(mContext, DashboardNowTable.class);
        // Copies every extra of the incoming intent into a new intent aimed at DashboardNowTable.
        intentNow.putExtras(intent);
        // The screen opens only when the extras contain indicadoresNow. Without that extra, an
        // error alert in red is shown instead.
        if (intent.hasExtra("indicadoresNow")){
            Activity activity = (Activity) mContext;
            activity.startActivity(intentNow);
        } else {
            AlertAdapter alertAdapter = new AlertAdapter();
            Activity activity = (Activity) mContext;
            alertAdapter.showDialog(activity, "Ocorreu um erro ao carregar detalhe.", mContext.getResources().getColor(R.color.red));
        }


    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageAlert;
        private ConstraintLayout boxLayout;
        private TextView text, title, date;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imageAlert = (ImageView) itemView.findViewById(R.id.imageAlert);
            text = (TextView) itemView.findViewById(R.id.text);
            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            boxLayout = (ConstraintLayout) itemView.findViewById(R.id.boxLayout);

        }
    }
}
