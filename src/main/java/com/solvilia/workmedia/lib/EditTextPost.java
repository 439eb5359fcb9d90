/*
 * Provides a multi-value autocomplete text field that installs one input filter from each of its
 * three constructors. The filter hands back null for every edit, so typed or pasted text reaches
 * the field unchanged.
 */
package com.solvilia.workmedia.lib;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

public class EditTextPost extends AppCompatMultiAutoCompleteTextView {

    public EditTextPost(Context context) {
        super(context);
        init();
    }

    public EditTextPost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextPost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setFilters replaces the whole filter array, so any filter set earlier, such as one from
        // a maxLength attribute, no longer applies.
        setFilters(new InputFilter[]{new EmojiExcludeFilter()});
    }


    private class EmojiExcludeFilter implements InputFilter {
        // Returning null keeps the input unchanged
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            return null;
        }

    }
}
