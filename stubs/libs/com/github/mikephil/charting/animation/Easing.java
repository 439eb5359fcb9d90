// Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting.animation): timing curves for chart animations.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    /** Speeds up over the first half and slows down over the second. */
    public static final EasingFunction EaseInOutQuad = t -> t < 0.5f ? 2 * t * t : 1 - (-2 * t + 2) * (-2 * t + 2) / 2;

    private Easing() {
    }
}
