/*
 * Overlays the vignette drawable on an image as one photofilters SubFilter step: the resource is
 * scaled to the input's size and drawn over it with an adjustable alpha. process draws onto and
 * returns the very bitmap it receives, so the input has to be mutable for the Canvas to accept it.
 */
package com.solvilia.workmedia.model.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.solvilia.workmedia.R;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class MyVignetteSubFilter implements SubFilter {

    private Context context;
    private int alpha = 0;
    private String tag = "";

    public MyVignetteSubFilter(Context context, int vignetteAlpha) {
        this.context = context;
        this.alpha = vignetteAlpha;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        // The resource is decoded and scaled again, with filtering on, on each call to process.
        Bitmap vignetteLayer = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(
                        context.getResources(),
                        R.drawable.vignette
                ),
                inputImage.getWidth(),
                inputImage.getHeight(),
                true
        );

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(alpha); // update the vignette's transparency
        Canvas canvas = new Canvas(inputImage);
        canvas.drawBitmap(vignetteLayer, 0, 0, paint);

        return inputImage;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        // Casts to String, so a tag of any other type throws ClassCastException.
        this.tag = (String) tag;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Adds amount and clamps the result to 0..255, the range Paint.setAlpha takes; for example,
     * 200 plus 100 gives 255, and 30 minus 50 gives 0.
     */
    public void changeAlpha(int amount) {
        alpha += amount;
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }
    }
}
