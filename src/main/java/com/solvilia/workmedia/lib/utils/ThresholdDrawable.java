/*
 * A Drawable that fills its bounds with a shape chosen by a numeric index, colored by the string
 * Utils.GetDrawableThreshold returns for that index. Indexes 2 to 5 draw an upward triangle, 6 to
 * 9 a downward one, and any other index an inset rectangle.
 */
package com.solvilia.workmedia.lib.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ThresholdDrawable extends Drawable {

    private int color;
    private Integer indice;

    public ThresholdDrawable(Integer indice) {
        this.indice = indice;
        // The color is resolved once here, so draw never calls Utils, and the index has no setter
        // to change it afterwards.
        this.color = Color.parseColor(Utils.GetDrawableThreshold(indice));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();


        if (indice == 2 || indice == 3 || indice == 4 || indice == 5) {
            //Desenha o triangulo para cima

            Paint rectPaint = new Paint();
            rectPaint.setAntiAlias(true);
            rectPaint.setColor(color);
            Path path = new Path();
            // The shape uses getBounds(). The apex uses integer division, so
            // a width of 21 puts it 10 from the left edge.
            path.moveTo(bounds.left, bounds.bottom);
            path.lineTo(bounds.left + bounds.width() / 2, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);

            path.close();
            canvas.drawPath(path, rectPaint);


        } else if (indice == 6 || indice == 7 || indice == 8 || indice == 9) {
            //Desenha o triangulo para baixo
            Paint rectPaint = new Paint();
            rectPaint.setAntiAlias(true);
            rectPaint.setColor(color);
            Path path = new Path();
            // The base runs along the top edge and the apex sits at the bottom center, using the
            // same integer-halved width as the upward triangle.
            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.left + bounds.width() / 2, bounds.bottom);

            path.close();
            canvas.drawPath(path, rectPaint);


        } else {
            Paint rectPaint = new Paint();
            // Insets 2 px on each side. 20x10 bounds at the origin give a rect from (2,2) to (18,8).
            Rect rectDraw = new Rect(bounds.left + 2, bounds.top + 2, bounds.right - 2, bounds.bottom - 2);
            rectPaint.setAntiAlias(true);
            rectPaint.setStyle(Paint.Style.FILL);
            rectPaint.setColor(color);
            canvas.drawRect(rectDraw, rectPaint);
        }
    }

    /**
     * Alpha is not applied; draw builds its paint from the stored color alone.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * Reports TRANSLUCENT because the shapes leave parts of the bounds undrawn: the triangle
     * corners and the 2 px rectangle margin.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
