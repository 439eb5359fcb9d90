// Stand-in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting.interfaces.datasets): a line set as LineData holds it.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {

    void setLabel(String label);
}
