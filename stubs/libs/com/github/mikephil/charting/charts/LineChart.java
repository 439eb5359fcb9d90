// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts): draws each visible line set as a polyline, filled below when asked.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

public class LineChart extends AxisChart<LineData> implements LineDataProvider {

    public LineChart(Context context) {
        super(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    LineData lineData() {
        return data;
    }

    @Override
    BarData barData() {
        return null;
    }
}
