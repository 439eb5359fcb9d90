// Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting.data): the bar sets of a chart and their bar width.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    private float barWidth = 0.85f;

    public BarData(BarDataSet... sets) {
        super(sets);
    }

    /** In x-axis units. */
    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /** The x width one group of bars (one per set) takes, with barSpace after each bar and groupSpace after the group. */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return dataSets.size() * (barWidth + barSpace) + groupSpace;
    }
}
