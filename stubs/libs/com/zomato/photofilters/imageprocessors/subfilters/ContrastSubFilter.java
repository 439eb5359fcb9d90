// Stand-in for the photo filters' ContrastSubFilter: stretches each channel away from mid-grey.
package com.zomato.photofilters.imageprocessors.subfilters;

public class ContrastSubFilter extends PixelSubFilter {

    private final float contrast;

    /** contrast 1 leaves the image unchanged; above 1 spreads values from 128, below 1 pulls them in. */
    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    void apply(int[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = Math.round((rgb[c] - 128) * contrast + 128);
        }
    }
}
