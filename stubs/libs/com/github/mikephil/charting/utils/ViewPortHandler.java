// Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils): the area a chart draws its data in, handed to value formatters.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
