/*
 * Shows each ThumbnailItem's bitmap and filter name, and keeps one selected index that decides
 * which name is drawn white. A tap on a thumbnail passes that item's filter to the
 * FiltersListFragmentListener, moves selectedIndex to the row's current position and redraws every
 * row. For example, with selectedIndex 0, a tap on row 3 sends item 3's filter, sets selectedIndex
 * to 3, turns row 0 grey and turns row 3 white.
 */
package com.solvilia.workmedia.controller.adapter.workmedia;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Interface.FiltersListFragmentListener;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.List;

/**
 * Horizontal strip of filter previews: each item's filtered thumbnail and filter name. A tap
 * marks the item and hands its filter to the listener.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.MyViewHolder> {

    private List<ThumbnailItem> thumbnailItemList;
    private FiltersListFragmentListener listener;
    private Context mContext;
    /**
     * Starts at 0, so the first item is drawn as chosen before any tap.
     */
    private int selectedIndex = 0;

    public ThumbnailAdapter(List<ThumbnailItem> thumbnailItemList, FiltersListFragmentListener listener, Context mContext) {
        this.thumbnailItemList = thumbnailItemList;
        this.listener = listener;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_thumbnail, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final ThumbnailItem thumbnailItem = thumbnailItemList.get(position);

        // thumbnailItem.image is set as it is; a null bitmap leaves the thumbnail empty.
        holder.thumbnail.setImageBitmap(thumbnailItem.image);
        holder.filterName.setText(thumbnailItem.filterName);
        // The chosen filter's name is white, the others grey.
        holder.filterName.setTextColor(Color.parseColor(selectedIndex == position ? "#ffffff" : "#adadad"));

        holder.thumbnail.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;
            // The listener is told first, then the index moves; notifyDataSetChanged rebinds all
            // rows because two rows change colour, the old choice and the new one.
            listener.onFiltersSelected(thumbnailItem.filter);
            selectedIndex = pos;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return thumbnailItemList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView filterName;

        MyViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            filterName = itemView.findViewById(R.id.filter_name);
        }
    }
}
