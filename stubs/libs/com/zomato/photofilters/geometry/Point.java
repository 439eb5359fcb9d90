// Stand-in for the photo filters' Point (com.zomato.photofilters.geometry): one knot of a tone curve, input x to output y on 0..255.
package com.zomato.photofilters.geometry;

public class Point {

    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
