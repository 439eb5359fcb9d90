// Stand-in for MPAndroidChart's ChartData (com.github.mikephil.charting.data): the data sets a chart draws, with value settings for all of them.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** S is the set type the callers hand in; every set is a DataSet. */
public abstract class ChartData<S> {

    protected final List<S> dataSets = new ArrayList<>();

    protected ChartData(List<? extends S> sets) {
        for (S set : sets) {
            addDataSet(set);
        }
    }

    @SafeVarargs
    protected ChartData(S... sets) {
        this(Arrays.asList(sets));
    }

    /** A null set is left out. */
    public void addDataSet(S set) {
        if (set != null) {
            dataSets.add(set);
        }
    }

    public boolean removeDataSet(S set) {
        return dataSets.remove(set);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public DataSet<?> getDataSetByIndex(int index) {
        return (DataSet<?>) dataSets.get(index);
    }

    public void setDrawValues(boolean enabled) {
        for (int i = 0; i < dataSets.size(); i++) {
            getDataSetByIndex(i).setDrawValues(enabled);
        }
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (int i = 0; i < dataSets.size(); i++) {
            getDataSetByIndex(i).setValueFormatter(formatter);
        }
    }

    public void setValueTextSize(float size) {
        for (int i = 0; i < dataSets.size(); i++) {
            getDataSetByIndex(i).setValueTextSize(size);
        }
    }

    public void setValueTextColor(int color) {
        for (int i = 0; i < dataSets.size(); i++) {
            getDataSetByIndex(i).setValueTextColor(color);
        }
    }

    public void setValueTypeface(Typeface typeface) {
        for (int i = 0; i < dataSets.size(); i++) {
            getDataSetByIndex(i).setValueTypeface(typeface);
        }
    }
}
