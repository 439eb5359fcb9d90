/*
 * Binds DashboardClimaticoItem entries to cardview_dash_climatico cards in a RecyclerView. Each
 * card shows three images loaded by URL, the city name, the current temperature, a two-color
 * bottom-to-top gradient background, and a nested horizontal list built from a pipe-separated
 * string. Tapping a card starts DashboardClimaticoInternoActivity with the item, the user and the
 * report name as extras. The list reference can be swapped with setArrayList, and a null list
 * counts as empty.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.DashboardClimaticoItem;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.neomobile.activity.DashboardClimaticoInternoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DashboardClimaticoViewAdapter extends RecyclerView.Adapter<DashboardClimaticoViewAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<DashboardClimaticoItem> mData;
    private User mUser;
    /**
     * Only the four-argument constructor sets this; with the three-argument one it stays null, and
     * the click then puts a null "nomeRelatorio" extra.
     */
    private String nomeRelatorio;

    public DashboardClimaticoViewAdapter(Context mContext, User mUser, ArrayList<DashboardClimaticoItem> mData){
        this.mContext = mContext;
        this.mUser = mUser;
        this.mData = mData;
    }

    public DashboardClimaticoViewAdapter(Context mContext, User mUser, ArrayList<DashboardClimaticoItem> mData, String nomeRelatorio){
        this.mContext = mContext;
        this.mUser = mUser;
        this.mData = mData;
        this.nomeRelatorio = nomeRelatorio;
    }

    /**
     * Swaps the reference without notifying the RecyclerView, so callers must call a notify method
     * afterwards for the cards to change.
     */
    public void setArrayList(ArrayList<DashboardClimaticoItem> rows) {
        this.mData = rows;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cardview_dash_climatico, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        Utils.GetImageURLFitAndCenterInside(mData.get(position).getUrlImgCondicaoAtual(), holder.imgCondition, mContext, R.drawable.progress);
        Utils.GetImageURLFitAndCenterInside(mData.get(position).getImgPrev1(), holder.imgPrev1, mContext, R.drawable.progress);
        Utils.GetImageURLFitAndCenterInside(mData.get(position).getImgPrev2(), holder.imgPrev2, mContext, R.drawable.progress);

        holder.txtNomeCidade.setText(mData.get(position).getNomeCidade());
        holder.txtTemp.setText(mData.get(position).getTempAtual());

        // A new layout manager and inner adapter are made on every bind, so each bind shows only
        // the current item's nested list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        holder.recycler_view_clientes.setLayoutManager(layoutManager);

        List<String> telItems = getClientes(mData.get(position).getUrlImagensEPS());
        DashboardClimaticoClientesViewAdapter dashClimaticoAdapter = new DashboardClimaticoClientesViewAdapter(mContext, mUser, telItems);
        holder.recycler_view_clientes.setAdapter(dashClimaticoAdapter);

        // Color.parseColor throws IllegalArgumentException for a string it does not accept, such
        // as a missing '#', so a bad getCor1 or getCor2 fails the whole bind.
        int[] colorset = new int[] {Color.parseColor(mData.get(position).getCor1()), Color.parseColor(mData.get(position).getCor2())
        };
        // BOTTOM_TOP puts getCor1 at the bottom edge and getCor2 at the top.
        GradientDrawable gradDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorset);
        gradDrawable.setCornerRadius(0f);
        holder.backPrincipal.setBackground(gradDrawable);

        // The item is read from mData at tap time, using the position captured at bind time.
        holder.backPrincipal.setOnClickListener(v-> {
            Intent intent = new Intent(mContext, DashboardClimaticoInternoActivity.class);
            Bundle args = new Bundle();
            args.putParcelable("ItemClimaticoClass", mData.get(position));
            args.putParcelable("UserClass", mUser);
            args.putString("nomeRelatorio", nomeRelatorio);
            intent.putExtras(args);
            mContext.startActivity(intent);
        });
    }

    /**
     * Splits on runs of one or more '|': "a||b|" gives [a, b] because split drops trailing empty
     * strings, while "|a" gives ["", a]. A null argument throws NullPointerException. The result
     * is a new ArrayList the caller may change.
     */
    private List<String> getClientes(String strClientes) {
        String pattern = "\\|+";
        String[] items = strClientes.split(pattern);
        return new ArrayList<String>(Arrays.asList(items));
    }

    @Override
    public int getItemCount() {
        if (mData != null){
            return mData.size();
        } else {
            return 0;
        }
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView never moves a
     * holder from one position to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The id is the position itself, so an item's id changes when items shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView txtNomeCidade, txtTemp;
        private ImageView imgPrev1, imgPrev2, imgCondition;
        private RecyclerView recycler_view_clientes;
        private ConstraintLayout backPrincipal;

        public MyViewHolder(View itemView) {
            super(itemView);

            imgPrev1 = itemView.findViewById(R.id.imgPrev1);
            imgPrev2 = itemView.findViewById(R.id.imgPrev2);
            // The current-condition image is looked up under the id imgUser.
            imgCondition = itemView.findViewById(R.id.imgUser);
            txtNomeCidade = itemView.findViewById(R.id.txtNomeCidade);
            txtTemp = itemView.findViewById(R.id.txtTemp);
            recycler_view_clientes = itemView.findViewById(R.id.recycler_view_clientes);
            backPrincipal = itemView.findViewById(R.id.backPrincipal);
        }

    }
}
