// Stand-in for SparkButton's listener (com.varunest.sparkbutton): told of each toggle and of the animation around it.
package com.varunest.sparkbutton;

import android.widget.ImageView;

public interface SparkEventListener {

    void onEvent(ImageView button, boolean buttonState);

    void onEventAnimationEnd(ImageView button, boolean buttonState);

    void onEventAnimationStart(ImageView button, boolean buttonState);
}
