// Stand-in for MPAndroidChart's CombinedData (com.github.mikephil.charting.data): line data and bar data drawn on one chart.
package com.github.mikephil.charting.data;

/**
 * Only line and bar data here; the library's also takes scatter, candle and bubble.
 */
public class CombinedData extends ChartData<DataSet<?>> {

    private LineData lineData;
    private BarData barData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        lineData = data;
        rebuild();
    }

    public void setData(BarData data) {
        barData = data;
        rebuild();
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    private void rebuild() {
        dataSets.clear();
        for (ChartData<?> part : new ChartData<?>[]{lineData, barData}) {
            for (int i = 0; part != null && i < part.getDataSetCount(); i++) {
                dataSets.add(part.getDataSetByIndex(i));
            }
        }
    }
}
