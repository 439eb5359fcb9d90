// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components): a vertical axis, left or right.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT,
        RIGHT
    }
}
