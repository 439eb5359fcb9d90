// Stand-in for the photo filters' ThumbnailItem (com.zomato.photofilters.utils): one preview in the filter strip.
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {

    public String filterName;
    public Bitmap image;
    public Filter filter = new Filter();
}
