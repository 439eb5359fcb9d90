// Stand-in for the photo filters' SaturationSubfilter: moves each pixel's colours towards or away from its grey.
package com.zomato.photofilters.imageprocessors.subfilters;

public class SaturationSubfilter extends PixelSubFilter {

    private final float level;

    /** level 1 leaves the image unchanged, 0 or less makes it grey, above 1 makes colours stronger. */
    public SaturationSubfilter(float level) {
        this.level = Math.max(0f, level);
    }

    @Override
    void apply(int[] rgb) {
        float grey = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
        for (int c = 0; c < 3; c++) {
            rgb[c] = Math.round(grey + (rgb[c] - grey) * level);
        }
    }
}
