package com.solvilia.workmedia.lib.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.solvilia.workmedia.R;

/**
 * Touch listener that feeds every event to a GestureDetector and adds its own gesture: after a
 * long press, sliding the finger far enough left marks the recording to be cancelled. Subclasses
 * override the empty hooks at the end.
 */
public class SwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private Context mContext;
    /**
     * Holds SINGLE_PRESS_ID or LONG_PRESS_ID. It starts at 0, which is neither, so slide tracking
     * stays active until the first tap sets SINGLE_PRESS_ID.
     */
    public int ID_GESTURE;                                  // ID of the detected gesture
    private float initialPosX;                              // Initial X position of the finger
    private float dX;                                       // Offset between the view X and the
                                                            // finger raw X position
    private boolean cancelAudio = true;                     // Cancel audio or send audio

    public static final int SINGLE_PRESS_ID = 222;          // Click
    public static final int LONG_PRESS_ID = 333;            // Long press (audio recording)

    public SwipeTouchListener(Context c) {
        this.mContext = mContext;
        gestureDetector = new GestureDetector(c, new GestureListener());
    }

    public boolean onTouch(final View v, final MotionEvent event) {

        // The start X is in view-local coordinates, the same frame that detectValidMovement
        // compares against.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialPosX = event.getX();
            cancelAudio = false;
            dX = v.getX() - event.getRawX();

        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {

            // Only a release that ends a long press finishes the recording. cancelAudio holds the
            // value from the last move event. With no move it keeps the false set on press, and a
            // cancelled gesture cancels the recording. The button look is restored either way.
            if (ID_GESTURE == LONG_PRESS_ID) {

                if (cancelAudio || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // onCancelAudio discards the take only while the delete icon shows.
                    ((ImageButton) v).setImageResource(R.drawable.ic_delete_button);
                    onCancelAudio();
                    v.setBackground(v.getContext().getDrawable(R.drawable.back_btn_gradient));
                    ((ImageButton) v).setImageResource(R.drawable.ic_voice);
                } else {
                    onLongPressGestureUp();
                    v.setBackground(v.getContext().getDrawable(R.drawable.back_btn_gradient));
                    ((ImageButton) v).setImageResource(R.drawable.ic_voice);
                }

                // Restart gestures
                ID_GESTURE = SINGLE_PRESS_ID;
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Every move event re-evaluates the slide, so the button look follows the finger back
            // and forth.
            detectValidMovement(event.getX(), v, event);
        }

        // Every event, ACTION_UP included, still goes to the detector so it can recognise taps and
        // long presses. Its result becomes this listener's consumed flag.
        return gestureDetector.onTouchEvent(event);
    }


    /**
     * LONG PRESS SWIPE
     * Detects the horizontal movement during a long press and marks the audio to be
     * deleted when the finger moves far enough to the left (-X)
     */
    private boolean detectValidMovement(float event_x, View v, MotionEvent event) {

        float movement;
        // Distance is in pixels. For example, a start at 500 and a finger at 80 gives -420, which
        // passes 400 and marks delete. A finger at 150 gives -350, which does not.
        float minimumThresholdToDelete = 400;
        int xi = Math.round(event_x);

        // A start X of exactly 0 counts as unset, so the next move event re-seeds it instead of
        // measuring.
        if (initialPosX > 0 && ID_GESTURE != SINGLE_PRESS_ID) {

            int ux = Math.round(initialPosX);

            // A negative value means the finger moved left of where it started.
            movement = xi - ux;

            if (Math.abs(movement) > minimumThresholdToDelete) {

                // Moved to the left
                if (movement < 0) {

                    // This fires on every move event past the threshold, not once per gesture.
                    onSwipeLeft();
                    v.setBackground(v.getContext().getDrawable(R.drawable.back_btn_gradient_red));
                    ((ImageButton) v).setImageResource(R.drawable.ic_delete_button);

                    // Cancel the audio when the gesture ends
                    cancelAudio = true;

                } else {

                    v.setBackground(v.getContext().getDrawable(R.drawable.back_btn_gradient));
                    ((ImageButton) v).setImageResource(R.drawable.ic_voice);
                    // Sliding right past the threshold re-arms sending.
                    cancelAudio = false;
                }

            } else {

                v.setBackground(v.getContext().getDrawable(R.drawable.back_btn_gradient));
                ((ImageButton) v).setImageResource(R.drawable.ic_voice);
                // Coming back inside the threshold undoes a pending cancel.
                cancelAudio = false;
            }

        } else {

            // Initial buffer position
            initialPosX = xi;
        }

        // The result is not used by onTouch.
        return false;
    }


    /**
     * Detects click, long press and swipe gestures
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The distance is in pixels and the velocity in pixels per second. Both must be exceeded
         * for a fling to count.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Click
            ID_GESTURE = SINGLE_PRESS_ID;
            // The tap also sets SINGLE_PRESS_ID, which turns slide tracking off until the next
            // long press.
            onClick();

            return super.onSingleTapUp(e);
        }

        public void onLongPress(MotionEvent e) {
            // Marks the gesture so that move and release handling in onTouch treat it as a
            // recording.
            ID_GESTURE = LONG_PRESS_ID;
            onLongPressGestureDown();

            super.onLongPress(e);
        }

        /**
         * The axis with the larger travel decides the direction. For example, diffX -150, diffY 40
         * and velocityX -300 calls onSwipeLeft. result is never set, so a fling is never reported
         * as consumed.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean result = false;
            try {

                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();

                float movementValueX = Math.abs(diffX);
                float movementValueY = Math.abs(diffY);

                if (movementValueX > movementValueY) {

                    // Swiping Left Right (+ Right movement | - Left movement
                    if (Math.abs(diffX) > SWIPE_THRESHOLD
                            && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {

                    // Swiping Up Down (+ Y moves down | - Y moves up
                    if (Math.abs(diffY) > SWIPE_THRESHOLD
                            && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            onSwipeBottom();
                        } else {
                            onSwipeTop();
                        }
                    }
                }
            } catch (Exception exception) {
                // Any exception while reading the events is printed and swallowed, and false is
                // returned.
                exception.printStackTrace();
            }
            return result;
        }
    }

    /**
     * No-op hooks. Subclasses override only the ones they need.
     */
    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    public void onClick() {
    }

    public void onLongPressGestureDown() {
    }

    public void onLongPressGestureUp() {
    }

    public void onCancelAudio() {
    }
}
