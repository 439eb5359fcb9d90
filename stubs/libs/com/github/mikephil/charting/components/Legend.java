// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): where and how a chart lists its series or slices.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment {
        TOP,
        CENTER,
        BOTTOM
    }

    public enum LegendHorizontalAlignment {
        LEFT,
        CENTER,
        RIGHT
    }

    public enum LegendOrientation {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Only three shapes exist here; MPAndroidChart's LegendForm also has NONE, EMPTY and DEFAULT.
     */
    public enum LegendForm {
        SQUARE,
        CIRCLE,
        LINE
    }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendForm form = LegendForm.SQUARE;
    private boolean wordWrap;
    private boolean drawInside;
    private float xEntrySpace = 6f;
    private float yEntrySpace;

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        this.verticalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        this.horizontalAlignment = alignment;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    /** A horizontal legend breaks into more rows when it is wider than the chart. */
    public boolean isWordWrapEnabled() {
        return wordWrap;
    }

    public void setWordWrapEnabled(boolean enabled) {
        this.wordWrap = enabled;
    }

    /** Drawn over the chart instead of beside it. */
    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    /** In dp. */
    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    /** In dp. */
    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }
}
