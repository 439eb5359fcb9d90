/*
 * Holds a title and text given to its constructor, and exposes no accessors.
 */
package com.solvilia.workmedia.model.entity;

public class AlarmePush {

    private String title;
    private String text;
    private String url;

    public AlarmePush(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
