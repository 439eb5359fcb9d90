/*
 * Feeds a RecyclerView with client images. Each item is an image URL that onBindViewHolder hands,
 * with the holder's ImageView, to Utils.GetImageURLFitAndCenterInside. A null list shows as empty.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;

import java.util.List;

public class DashboardClimaticoClientesViewAdapter extends RecyclerView.Adapter<DashboardClimaticoClientesViewAdapter.MyViewHolder> {

    private Context mContext ;
    private List<String> mData ;
    private User mUser;

    public DashboardClimaticoClientesViewAdapter(Context mContext, User pUser, List<String> mData) {
        this.mContext = mContext;
        this.mUser = pUser;
        this.mData = mData;
    }

    //region "Overrides"
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        // Inflated against the parent without attaching, so the card's layout params come from the
        // RecyclerView.
        v = LayoutInflater.from(mContext).inflate(R.layout.cardview_image_clientes,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        Utils.GetImageURLFitAndCenterInside(mData.get(position), holder.imgCliente, mContext);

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
        // Each position is its own view type, so a holder is reused only for the same position and
        // every item inflates its own card.
        return position;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgCliente;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so the card layout must contain imgCliente.
            imgCliente = (ImageView) itemView.findViewById(R.id.imgCliente);

        }
    }

    //endregion
}
