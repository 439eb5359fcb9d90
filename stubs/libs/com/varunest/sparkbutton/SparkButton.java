// Stand-in for SparkButton (com.varunest.sparkbutton): a checkable image button that toggles on tap, tells its listener and plays a short pulse.
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Its drawable sees state_checked, so a selector as android:src shows both states. A tap flips
 * the state, calls onEvent with the new state, then plays the pulse, which calls
 * onEventAnimationStart and, when it ends, onEventAnimationEnd.
 */
public class SparkButton extends AppCompatImageView implements Checkable {

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private static final long PULSE_MS = 300;

    private boolean checked;
    private SparkEventListener eventListener;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SparkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        toggle();
        if (eventListener != null) {
            eventListener.onEvent(this, checked);
        }
        playAnimation();
        return super.performClick();
    }

    public void setEventListener(SparkEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /** A short grow-and-back pulse; the listener hears its start and its end. */
    public void playAnimation() {
        animate().cancel();
        if (eventListener != null) {
            eventListener.onEventAnimationStart(this, checked);
        }
        setScaleX(1f);
        setScaleY(1f);
        animate().scaleX(1.3f).scaleY(1.3f).setDuration(PULSE_MS / 2).withEndAction(() ->
                animate().scaleX(1f).scaleY(1f).setDuration(PULSE_MS / 2).withEndAction(() -> {
                    if (eventListener != null) {
                        eventListener.onEventAnimationEnd(this, checked);
                    }
                }));
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
