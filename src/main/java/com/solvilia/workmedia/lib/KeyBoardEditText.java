/*
 * Provides an edit text that passes each key event it sees before the input method handles it,
 * such as back while the keyboard is open, to an optional listener.
 */
package com.solvilia.workmedia.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class KeyBoardEditText extends AppCompatEditText {

    public interface KeyImeChange {
        public void onKeyIme(int keyCode, KeyEvent event);
    }

    /**
     * Stays null until it is set, and events are then simply not forwarded.
     */
    private KeyImeChange keyImeChangeListener;

    public KeyBoardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeChangeListener != null) {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }
        // Returning false lets the event continue to the input method and normal handling, so the
        // listener can observe it but never consume it.
        return false;
    }
}
