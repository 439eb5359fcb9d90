// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data): the line sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineData extends ChartData<ILineDataSet> {

    public LineData(ILineDataSet... sets) {
        super(sets);
    }
}
