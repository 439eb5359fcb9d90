package com.solvilia.workmedia.lib.Interface;

/**
 * Told of the brightness, saturation and contrast sliders of the image editor.
 */
public interface EditImageFragmentListener {
    void onBrightnessChanged(int brightness);

    void onSaturationChanged(float saturation);

    void onContrastChanged(float contrast);

    void onEditStarted();

    void onEditCompleted();
}
