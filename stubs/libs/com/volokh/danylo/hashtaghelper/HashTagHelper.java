// Stand-in for HashTagHelper (com.volokh.danylo.hashtaghelper): colours the #words of a TextView and reports taps on them.
package com.volokh.danylo.hashtaghelper;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

public final class HashTagHelper {

    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    public static final class Creator {

        private Creator() {
        }

        /** Letters and digits always belong to a hashtag; additionalHashTagChars add others, such as '_'. */
        public static HashTagHelper create(int color, OnHashTagClickListener listener, char... additionalHashTagChars) {
            return new HashTagHelper(color, listener, additionalHashTagChars);
        }
    }

    /** The helper that handles each view, so a view bound again in a list is handled once. */
    private static final Map<TextView, HashTagHelper> handled = new WeakHashMap<>();

    private final int color;
    private final OnHashTagClickListener listener;
    private final char[] additionalChars;

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            colour(s);
        }
    };

    private HashTagHelper(int color, OnHashTagClickListener listener, char[] additionalChars) {
        this.color = color;
        this.listener = listener;
        this.additionalChars = additionalChars == null ? new char[0] : additionalChars;
    }

    /** Colours the view's hashtags now and again whenever its text changes. */
    public void handle(TextView textView) {
        HashTagHelper previous = handled.put(textView, this);
        if (previous != null) {
            textView.removeTextChangedListener(previous.watcher);
        }
        textView.addTextChangedListener(watcher);
        CharSequence text = textView.getText();
        if (!(text instanceof Spannable)) {
            textView.setText(text, TextView.BufferType.SPANNABLE);
            text = textView.getText();
        }
        colour((Spannable) text);
        if (listener != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void colour(Spannable text) {
        for (TagSpan old : text.getSpans(0, text.length(), TagSpan.class)) {
            text.removeSpan(old);
        }
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '#') {
                int end = i + 1;
                while (end < text.length() && isTagChar(text.charAt(end))) {
                    end++;
                }
                if (end > i + 1) {
                    text.setSpan(new TagSpan(text.subSequence(i + 1, end).toString()), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i = end;
            } else {
                i++;
            }
        }
    }

    private boolean isTagChar(char c) {
        if (Character.isLetterOrDigit(c)) {
            return true;
        }
        for (char extra : additionalChars) {
            if (extra == c) {
                return true;
            }
        }
        return false;
    }

    private final class TagSpan extends ClickableSpan {
        private final String tag;

        TagSpan(String tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onHashTagClicked(tag);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
