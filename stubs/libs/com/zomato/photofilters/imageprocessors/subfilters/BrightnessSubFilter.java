// Stand-in for the photo filters' BrightnessSubFilter: adds the same amount to every colour channel.
package com.zomato.photofilters.imageprocessors.subfilters;

public class BrightnessSubFilter extends PixelSubFilter {

    private final int brightness;

    /** brightness is added to each channel (0..255); 0 leaves the image unchanged. */
    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    void apply(int[] rgb) {
        rgb[0] += brightness;
        rgb[1] += brightness;
        rgb[2] += brightness;
    }
}
