/*
 * Feeds a GridView with one cell per ImagesMedia, loading each URL into the cell's ImageView
 * cropped to fill it. A tap on a cell's image goes to the listener with that cell's index. The
 * constructor keeps the caller's list itself, so the cells follow what that list holds when the
 * grid next asks.
 */
package com.solvilia.workmedia.controller.adapter.neomessenger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.ImagesMedia;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;

/**
 * GridView adapter of a conversation's images, one thumbnail per ImagesMedia URL. A tap passes
 * the cell's position to OnImageMediaListener.
 */
public class GridMediaAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ImagesMedia> mData;
    private OnImageMediaListener mOnImageMediaListener;

    public GridMediaAdapter(Context mContext, User mUser, ArrayList<ImagesMedia> mData, OnImageMediaListener onImageMediaListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.mOnImageMediaListener = onImageMediaListener;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so the grid asks for no views.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not stay with a particular image.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is a cell the GridView hands back for reuse; a new one is inflated only when
        // there is none.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_midia, parent, false);

        ImageView imgMidia = convertView.findViewById(R.id.imgMidia);
        // Cleared first so a recycled cell does not show the previous image while loading.
        imgMidia.setImageDrawable(null);
        Utils.GetImageURLChat(mData.get(position).getUrl(), imgMidia, mContext);
        // The listener is replaced on every call, so a reused cell reports the position it shows
        // now, not the one it was first made for.
        imgMidia.setOnClickListener(v -> mOnImageMediaListener.onImageClick(position));

        return convertView;
    }

    public interface OnImageMediaListener {
        void onImageClick(int position);
    }
}
