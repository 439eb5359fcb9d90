/*
 * Holds a mutable pair of an int position and a long download id that Android can pass between
 * components as a Parcel. writeToParcel and the Parcel constructor must handle the two fields in
 * the same order: the int first, then the long.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LoadingDocuments implements Parcelable {

    private int position;
    private long downloadId;

    public LoadingDocuments(int position, long downloadId) {
        this.position = position;
        this.downloadId = downloadId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeLong(this.downloadId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the int and then the long, in the same order writeToParcel wrote them. Swapping the
     * two reads would misread the bytes.
     */
    protected LoadingDocuments(Parcel in) {
        this.position = in.readInt();
        this.downloadId = in.readLong();
    }

    public static final Parcelable.Creator<LoadingDocuments> CREATOR = new Parcelable.Creator<LoadingDocuments>() {
        @Override
        public LoadingDocuments createFromParcel(Parcel source) {
            return new LoadingDocuments(source);
        }

        @Override
        public LoadingDocuments[] newArray(int size) {
            return new LoadingDocuments[size];
        }
    };
}
