/*
 * Feeds a RecyclerView with forecast cards for the coming days. Each
 * DashboardClimaticoIntraDiaProximosDias supplies a weekday, maximum and minimum temperature
 * texts, and a condition image URL that is loaded through Utils.GetImageURLFitAndCenterInside.
 * onCreateViewHolder inflates the card, MyViewHolder looks up its views once, and onBindViewHolder
 * fills them for a position. A null list shows as empty.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.DashboardClimaticoIntraDiaProximosDias;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;

public class DashboardClimaticoProximosDiasViewAdapter extends RecyclerView.Adapter<DashboardClimaticoProximosDiasViewAdapter.MyViewHolder> {

    private Context mContext ;
    private ArrayList<DashboardClimaticoIntraDiaProximosDias> mData ;
    private User mUser;

    public DashboardClimaticoProximosDiasViewAdapter(Context mContext, User pUser, ArrayList<DashboardClimaticoIntraDiaProximosDias> mData) {
        this.mContext = mContext;
        this.mUser = pUser;
        this.mData = mData;
    }

    //region "Overrides"
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        // Inflated against the parent without attaching, so the card takes its layout params from
        // the RecyclerView.
        v = LayoutInflater.from(mContext).inflate(R.layout.cardview_dash_climatico_proximos_dias,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The values go to the views exactly as the entity returns them; no formatting happens
        // here.
        Utils.GetImageURLFitAndCenterInside(mData.get(position).getUrlImagem(), holder.imgCondition, mContext);
        holder.txtSemana.setText(mData.get(position).getDiaSemana());
        holder.txtTempMax.setText(mData.get(position).getTempMax());
        holder.txtTempMin.setText((mData.get(position).getTempMin()));

    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is never shared between positions and
        // each item inflates its own card.
        return position;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtSemana;
        private TextView txtTempMin;
        private ImageView imgCondition;
        private TextView txtTempMax;
        private ConstraintLayout backPrincipal;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtSemana = (TextView) itemView.findViewById(R.id.txtSemana);
            // The minimum temperature text and the condition image are found by the ids txtUser
            // and imgUser in the card layout.
            txtTempMin = (TextView) itemView.findViewById(R.id.txtUser);
            imgCondition = (ImageView) itemView.findViewById(R.id.imgUser);
            txtTempMax = (TextView) itemView.findViewById(R.id.txtTempMax);
            backPrincipal = (ConstraintLayout) itemView.findViewById(R.id.backPrincipal);
        }
    }

    //endregion
}
