// Stand-in for MPAndroidChart's CombinedChart (com.github.mikephil.charting.charts): bars and lines on the same axes, in the order asked.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

public class CombinedChart extends AxisChart<CombinedData> implements LineDataProvider {

    public enum DrawOrder {
        BAR,
        LINE
    }

    public CombinedChart(Context context) {
        super(context, null);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The first kind is drawn first, so the later one lies over it. */
    public void setDrawOrder(DrawOrder[] order) {
        barsBelowLines = order == null || order.length == 0 || order[0] == DrawOrder.BAR;
        invalidate();
    }

    /** A grey column behind each bar, the full height of the plot. */
    public void setDrawBarShadow(boolean enabled) {
        barShadow = enabled;
        invalidate();
    }

    /** A tap selects one bar here, so a full-bar highlight and a single one look the same. */
    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    @Override
    LineData lineData() {
        return data == null ? null : data.getLineData();
    }

    @Override
    BarData barData() {
        return data == null ? null : data.getBarData();
    }
}
