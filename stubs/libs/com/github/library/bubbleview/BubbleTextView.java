// Stand-in for BubbleView's BubbleTextView (com.github.library.bubbleview): a plain TextView.
package com.github.library.bubbleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Draws a plain TextView, without the library's bubble and arrow.
 */
public class BubbleTextView extends AppCompatTextView {

    public BubbleTextView(Context context) {
        super(context);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
