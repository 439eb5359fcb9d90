// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components): the text a chart shows at its bottom right.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
