/*
 * Pages through a list of ImagesMedia in a classic ViewPager, creating one zoomable PhotoView page
 * per item. instantiateItem inflates the page, sets the zoom limits, starts loading the item's URL
 * through Utils.GetImageURLJustLoad and adds the page to the container. It returns the page view
 * itself as the key, which isViewFromObject compares by identity. setItems swaps the list without
 * notifying the pager.
 */
package com.solvilia.workmedia.controller.adapter.neomessenger;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.ImagesMedia;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;

public class ViewPagerImageAdapter extends PagerAdapter {
    private Context mContext;
    private User mUser;
    public ArrayList<ImagesMedia> mData;
    public ArrayList<PhotoView> imgs = new ArrayList<>();
    private LayoutInflater inflater;

    private OnImageLongClick onImageLongClick;
    public interface OnImageLongClick {
        /**
         * Callback contract taking the page position and the image as a Bitmap.
         */
        void OnImageLongClick(int position, Bitmap imgBitmap);
    }

    public PhotoView img;

    /**
     * Builds the adapter without a long-click callback, leaving onImageLongClick null.
     */
    public ViewPagerImageAdapter(Context mContext, User mUser, ArrayList<ImagesMedia> mData) {
        this.mContext = mContext;
        this.mUser = mUser;
        this.mData = mData;
    }

    public ViewPagerImageAdapter(Context mContext, User mUser, ArrayList<ImagesMedia> mData, OnImageLongClick onImageLongClick) {
        this.mContext = mContext;
        this.mUser = mUser;
        this.mData = mData;
        this.onImageLongClick = onImageLongClick;
    }

    public void setItems(ArrayList<ImagesMedia> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // The page count comes straight from the current list, so a list swapped in through
        // setItems must be followed by notifyDataSetChanged before the pager sees the new size.
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewImg = ( ( LayoutInflater ) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ).inflate(R.layout.layout_image_chat, container, false);
        PhotoView img = viewImg.findViewById(R.id.photoView);
        // Allows zooming in up to 20 times the base scale.
        img.setMaximumScale(20f);
        img.setZoomable(true);

        //Load image user
        Utils.GetImageURLJustLoad(mData.get(position).getUrl(), img, mContext);
        container.addView(viewImg);
        // The returned object is the inflated page view, which is why isViewFromObject can compare
        // with ==.
        return viewImg;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
