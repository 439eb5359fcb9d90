// Stand-in for the photo filters' SubFilter (com.zomato.photofilters.imageprocessors): one step of a Filter.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {

    /** Works on inputImage, in place when it is mutable, and returns the result. */
    Bitmap process(Bitmap inputImage);

    Object getTag();

    void setTag(Object tag);
}
