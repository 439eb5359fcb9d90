package com.solvilia.workmedia.lib;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Colours the @logins and #tags of a TextView's text and reports a tap on one, with its leading
 * '@' or '#'. A name is made of letters, digits and the extra characters given; a sign that
 * follows such a character (as in an e-mail address) starts none.
 */
public final class AtSignHelper {

    public interface OnEntityClickListener {
        void onEntityClicked(String entity);
    }

    public static final class Creator {

        private Creator() {
        }

        public static AtSignHelper create(int color, OnEntityClickListener listener, char[] extraChars) {
            return new AtSignHelper(color, listener, extraChars);
        }
    }

    private final int color;
    private final OnEntityClickListener listener;
    private final String extraChars;

    private AtSignHelper(int color, OnEntityClickListener listener, char[] extraChars) {
        this.color = color;
        this.listener = listener;
        this.extraChars = extraChars == null ? "" : new String(extraChars);
    }

    private boolean parteDoNome(char c) {
        return Character.isLetterOrDigit(c) || extraChars.indexOf(c) >= 0;
    }

    /**
     * Works on the text the view holds now; call it after setText.
     */
    public void handle(TextView textView) {
        SpannableString texto = new SpannableString(textView.getText());
        boolean achou = false;
        int i = 0;
        while (i < texto.length()) {
            char c = texto.charAt(i);
            if ((c == '@' || c == '#') && (i == 0 || !parteDoNome(texto.charAt(i - 1)))) {
                int fim = i + 1;
                while (fim < texto.length() && parteDoNome(texto.charAt(fim))) {
                    fim++;
                }
                // A period that ends the sentence is not part of the name.
                while (fim > i + 1 && texto.charAt(fim - 1) == '.') {
                    fim--;
                }
                if (fim > i + 1) {
                    final String entidade = texto.subSequence(i, fim).toString();
                    texto.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (listener != null) {
                                listener.onEntityClicked(entidade);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(color);
                            ds.setUnderlineText(false);
                        }
                    }, i, fim, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    achou = true;
                }
                i = fim;
            } else {
                i++;
            }
        }
        if (achou) {
            textView.setText(texto);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
