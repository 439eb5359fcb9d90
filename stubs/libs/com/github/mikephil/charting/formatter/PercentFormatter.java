// Stand-in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting.formatter): a percentage with one decimal and " %".
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    /** For a pie that hands its values in as percentages (setUsePercentValues). */
    public PercentFormatter(PieChart chart) {
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
