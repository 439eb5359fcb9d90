// Stand-in for uCrop's AspectRatio (com.yalantis.ucrop.model): a named width:height ratio offered by the crop screen.
package com.yalantis.ucrop.model;

public class AspectRatio {

    private final String title;
    private final float x;
    private final float y;

    public AspectRatio(String title, float x, float y) {
        this.title = title;
        this.x = x;
        this.y = y;
    }

    public String getTitle() {
        return title;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
