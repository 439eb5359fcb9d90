// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data): one x, y point of a data set; Parcelable, so lists of them travel in Intents.
package com.github.mikephil.charting.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Entry implements Parcelable {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** True when e has the same x and y. */
    public boolean equalTo(Entry e) {
        return e != null && Math.abs(e.x - x) < 0.00001f && Math.abs(e.y - y) < 0.00001f;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
    }

    public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
        @Override
        public Entry createFromParcel(Parcel source) {
            return new Entry(source.readFloat(), source.readFloat());
        }

        @Override
        public Entry[] newArray(int size) {
            return new Entry[size];
        }
    };
}
