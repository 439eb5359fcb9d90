/*
 * Draws nothing until setCount gives a count other than empty or "0". After that, each draw sizes
 * the circle and the text from the current bounds.
 */
package com.solvilia.workmedia.lib.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * The badge on the notifications bell: white count on a red circle at the top right of the
 * layer. A count of "0" or empty draws nothing.
 */
public class CountDrawable extends Drawable {

    private final Paint fundo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect medida = new Rect();
    private String count = "";

    public CountDrawable(Context context) {
        fundo.setColor(Color.parseColor("#F44336"));
        texto.setColor(Color.WHITE);
        texto.setTypeface(Typeface.DEFAULT_BOLD);
        texto.setTextAlign(Paint.Align.CENTER);
    }

    public void setCount(String count) {
        // A null count becomes empty, so draw never has to check for null.
        this.count = count == null ? "" : count;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (count.isEmpty() || count.equals("0")) {
            return;
        }
        Rect b = getBounds();
        // For 48x48 bounds the radius is 16, so the centre sits at (right-16, top+16) and the
        // circle touches the top and right edges.
        float raio = Math.min(b.width(), b.height()) / 3f;
        float cx = b.right - raio;
        float cy = b.top + raio;
        canvas.drawCircle(cx, cy, raio, fundo);
        // With a radius of 16, "12" is drawn at 20.8 and "100" at 14.4, so three or more digits
        // still fit inside the circle.
        texto.setTextSize(count.length() > 2 ? raio * 0.9f : raio * 1.3f);
        texto.getTextBounds(count, 0, count.length(), medida);
        // drawText takes y as the baseline, so adding half the measured text height centres the
        // glyphs vertically on cy.
        canvas.drawText(count, cx, cy + medida.height() / 2f, texto);
    }

    @Override
    public void setAlpha(int alpha) {
        fundo.setAlpha(alpha);
        texto.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the circle is filtered, so the count stays white.
        fundo.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
