// Stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting.data): the slices of a pie, coloured one colour each.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** Gap between slices, in dp. */
    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    /** How far a selected slice moves out, in dp. */
    public float getSelectionShift() {
        return selectionShift;
    }

    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }

    /** The entries carry no icons here, so these two change nothing. */
    public void setDrawIcons(boolean drawIcons) {
    }

    public void setIconsOffset(MPPointF iconsOffset) {
    }
}
