// Stand-in for MPAndroidChart's LineDataProvider (com.github.mikephil.charting.interfaces.dataprovider): the chart a fill formatter is asked for.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;

public interface LineDataProvider {

    YAxis getAxisLeft();
}
