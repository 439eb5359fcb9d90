// Stand-in helper for the photo filters' sub-filters: runs a per-pixel colour change over a Bitmap in Java.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

abstract class PixelSubFilter implements SubFilter {

    private Object tag = "";

    /** Changes the red, green and blue values (0..255) of one pixel in place. */
    abstract void apply(int[] rgb);

    @Override
    public Bitmap process(Bitmap inputImage) {
        Bitmap image = inputImage.isMutable() ? inputImage : inputImage.copy(Bitmap.Config.ARGB_8888, true);
        int width = image.getWidth(), height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] rgb = new int[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgb[0] = (p >> 16) & 0xFF;
            rgb[1] = (p >> 8) & 0xFF;
            rgb[2] = p & 0xFF;
            apply(rgb);
            pixels[i] = (p & 0xFF000000) | (clamp(rgb[0]) << 16) | (clamp(rgb[1]) << 8) | clamp(rgb[2]);
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
        return image;
    }

    static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }
}
