// Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components): what every chart part shares, shown or not and its text style.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {

    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private Typeface typeface;
    private float yOffset = 5f;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** In dp. */
    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        // The size is stored as given, with no limits; MPAndroidChart clamps it to 6–24 dp and
        // keeps it in pixels.
        this.textSize = textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /** In dp. */
    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }
}
