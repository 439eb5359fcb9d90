/*
 * Names a report by an int code and a title, passed between Android components as a Parcelable.
 * The code is written as an int and the title as a string, and the Parcel constructor reads them
 * back in that order. toString returns only the title, so anything that shows the object as text
 * shows the report name.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Descricao: Entidade Relatorio
 */
public class Relatorio implements Parcelable {

    private int cRelatorio;
    private String nomeRelatorio;

    /**
     * Leaves cRelatorio at 0 and nomeRelatorio null until the setters or the two-argument
     * constructor supply values.
     */
    public Relatorio() {
    }

    public int getcRelatorio() {
        return cRelatorio;
    }

    public void setcRelatorio(int cRelatorio) {
        this.cRelatorio = cRelatorio;
    }

    public String getNomeRelatorio() {
        return nomeRelatorio;
    }

    public void setNomeRelatorio(String nomeRelatorio) {
        this.nomeRelatorio = nomeRelatorio;
    }

    public Relatorio(int cRelatorio, String nomeRelatorio) {
        this.cRelatorio = cRelatorio;
        this.nomeRelatorio = nomeRelatorio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cRelatorio);
        dest.writeString(this.nomeRelatorio);
    }

    protected Relatorio(Parcel in) {
        this.cRelatorio = in.readInt();
        this.nomeRelatorio = in.readString();
    }

    /**
     * Returns the title as stored; when no title has been set, this is null rather than a string.
     */
    @Override
    public String toString() {
        return this.nomeRelatorio;
    }

    public static final Parcelable.Creator<Relatorio> CREATOR = new Parcelable.Creator<Relatorio>() {
        @Override
        public Relatorio createFromParcel(Parcel source) {
            return new Relatorio(source);
        }

        @Override
        public Relatorio[] newArray(int size) {
            return new Relatorio[size];
        }
    };
}
