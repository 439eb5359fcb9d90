// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components): the horizontal axis, its side and label placement.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP,
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean avoidFirstLastClipping;
    private float labelRotationAngle;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** Keeps the first and last labels inside the chart instead of centring them on their x. */
    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        this.avoidFirstLastClipping = enabled;
    }

    /** In degrees. */
    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    public void setLabelRotationAngle(float angle) {
        this.labelRotationAngle = angle;
    }

    /** Whether exactly the label count is drawn: never here, the chart spaces its labels itself. */
    public boolean isForceLabelsEnabled() {
        return false;
    }
}
