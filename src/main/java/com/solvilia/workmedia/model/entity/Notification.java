/*
 * Holds one notification's display fields as strings and passes them between Android components as
 * a Parcelable. Either constructor fills the fields, and the accessors read and replace them.
 * writeToParcel and the Parcel constructor, reached through CREATOR, copy all eight fields in one
 * fixed order. The six-argument constructor leaves parametro and cIndicador null, and those nulls
 * go through the parcel and come back as null.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Descricao: Entidade notificacao
 */
public class Notification implements Parcelable {

    private String title;
    private String text;
    private String urlImage;
    private String date;
    private String flagVisto;
    private String cRelatorio;
    private String parametro;
    private String cIndicador;



    /**
     * Leaves parametro and cIndicador null; use the eight-argument form when both values are
     * known.
     */
    public Notification(String title, String text, String urlImage,
                        String date, String flagVisto, String cRelatorio) {
        this.title = title;
        this.text = text;
        this.urlImage = urlImage;
        this.date = date;
        this.flagVisto = flagVisto;
        this.cRelatorio = cRelatorio;
    }

    public Notification(String title, String text, String urlImage,
                        String date, String flagVisto, String cRelatorio
    , String parametro, String cIndicador) {
        this.title = title;
        this.text = text;
        this.urlImage = urlImage;
        this.date = date;
        this.flagVisto = flagVisto;
        this.cRelatorio = cRelatorio;
        this.parametro = parametro;
        this.cIndicador = cIndicador;
    }

    public String getcIndicador() {
        return cIndicador;
    }

    public void setcIndicador(String cIndicador) {
        this.cIndicador = cIndicador;
    }

    public String getParametro() {
        return parametro;
    }

    public void setParametro(String parametro) {
        this.parametro = parametro;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFlagVisto() {
        return flagVisto;
    }

    public void setFlagVisto(String flagVisto) {
        this.flagVisto = flagVisto;
    }

    public String getcRelatorio() {
        return cRelatorio;
    }

    public void setcRelatorio(String cRelatorio) {
        this.cRelatorio = cRelatorio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.urlImage);
        dest.writeString(this.date);
        dest.writeString(this.flagVisto);
        dest.writeString(this.cRelatorio);
        dest.writeString(this.parametro);
        dest.writeString(this.cIndicador);
    }

    /**
     * Reads in the same order writeToParcel writes. For example, the fifth string read becomes
     * flagVisto because flagVisto is the fifth one written.
     */
    protected Notification(Parcel in) {
        this.title = in.readString();
        this.text = in.readString();
        this.urlImage = in.readString();
        this.date = in.readString();
        this.flagVisto = in.readString();
        this.cRelatorio = in.readString();
        this.parametro = in.readString();
        this.cIndicador = in.readString();
    }

    /**
     * Android uses this static field to rebuild instances from a parcel and to size arrays of
     * them, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
