// Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter): turns a value, or a drawn entry, into its label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Axis labels go through getFormattedValue(value); drawn values through the four-argument form. */
public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return getFormattedValue(value);
    }
}
