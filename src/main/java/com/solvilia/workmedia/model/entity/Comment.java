/*
 * A comment on a post, carrying the author's image, login and name, the text, a date and a post
 * code, passed between Android components as a Parcelable. The constructor arguments,
 * writeToParcel and the Parcel constructor share one order that differs from the field declaration
 * order, and the parcel pair must stay in step. codePost is stored and parcelled but has no
 * getter.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Comment implements Parcelable {

    private String comment;
    private String urlImageUser;
    private String lastDate;
    private String codePost;
    private String loginUser;

    public String getLoginUser() {
        return loginUser;
    }

    public String getNameUser() {
        return nameUser;
    }

    /**
     * nameUser is declared after its getter, yet in the parcel it is written and read third, after
     * loginUser.
     */
    private String nameUser;

    public Comment(String urlImageUser, String loginUser, String nameUser, String comment, String lastDate, String codePost) {
        this.urlImageUser = urlImageUser;
        this.loginUser = loginUser;
        this.nameUser = nameUser;
        this.comment = comment;
        this.lastDate = lastDate;
        this.codePost = codePost;
    }


    public String getUrlImageUser() {
        return urlImageUser;
    }


    public String getComment() {
        return comment;
    }


    public String getLastDate() {
        return lastDate;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.urlImageUser);
        dest.writeString(this.loginUser);
        dest.writeString(this.nameUser);
        dest.writeString(this.comment);
        dest.writeString(this.lastDate);
        dest.writeString(this.codePost);
    }

    protected Comment(Parcel in) {
        this.urlImageUser = in.readString();
        this.loginUser = in.readString();
        this.nameUser = in.readString();
        this.comment = in.readString();
        this.lastDate = in.readString();
        this.codePost = in.readString();
    }

    /**
     * The required static CREATOR; createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
