// Stand-in for the photo filters' ColorOverlaySubFilter: tints the image by adding depth times a weight to each channel.
package com.zomato.photofilters.imageprocessors.subfilters;

public class ColorOverlaySubFilter extends PixelSubFilter {

    private final int depth;
    private final float red, green, blue;

    /** Each channel gains depth * its weight; depth 100 with weights 0.2, 0.2, 0.1 adds 20, 20 and 10. */
    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    void apply(int[] rgb) {
        rgb[0] += Math.round(depth * red);
        rgb[1] += Math.round(depth * green);
        rgb[2] += Math.round(depth * blue);
    }
}
