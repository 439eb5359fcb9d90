// Stand-in for the photo filters' Filter (com.zomato.photofilters.imageprocessors): a named list of sub-filters applied in order.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {

    private String name;
    private final List<SubFilter> subFilters = new ArrayList<>();

    public Filter() {
    }

    public Filter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /** Runs every sub-filter in the order added; an immutable input is copied first. */
    public Bitmap processFilter(Bitmap inputImage) {
        if (inputImage == null) {
            return null;
        }
        Bitmap image = inputImage.isMutable() ? inputImage : inputImage.copy(Bitmap.Config.ARGB_8888, true);
        for (SubFilter subFilter : subFilters) {
            image = subFilter.process(image);
        }
        return image;
    }
}
