// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components): an axis' range, label spacing, formatter and grid.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * The range comes from the data unless setAxisMinimum/Maximum fix it; the chart writes the
 * range it used back with setComputedRange, which getAxisMinimum/Maximum then answer.
 */
public abstract class AxisBase extends ComponentBase {

    private ValueFormatter valueFormatter;
    private boolean drawGridLines = true;
    private boolean customMinimum, customMaximum;
    private float axisMinimum, axisMaximum;
    private float granularity;
    private int labelCount = 6;
    private float spaceMin;

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    /** The range the chart drew; a fixed end is kept. */
    public void setComputedRange(float min, float max) {
        if (!customMinimum) {
            axisMinimum = min;
        }
        if (!customMaximum) {
            axisMaximum = max;
        }
    }

    /** The smallest step between labels; 0 lets the chart choose. */
    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = Math.max(2, labelCount);
    }

    /** Room added below the data's minimum, in axis units, when the minimum is not fixed. */
    public float getSpaceMin() {
        return spaceMin;
    }

    public void setSpaceMin(float spaceMin) {
        this.spaceMin = spaceMin;
    }
}
