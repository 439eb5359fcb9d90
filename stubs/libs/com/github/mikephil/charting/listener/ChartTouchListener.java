// Stand-in for MPAndroidChart's ChartTouchListener (com.github.mikephil.charting.listener): names the gesture a chart last performed.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE,
        DRAG,
        PINCH_ZOOM,
        ROTATE,
        SINGLE_TAP,
        DOUBLE_TAP,
        LONG_PRESS,
        FLING
    }

    private ChartTouchListener() {
    }
}
