/*
 * Pairs an int cTipoHierarquia with nomeHierarquia and makes the pair Parcelable. It writes the
 * int and then the String, and reads them back in that same order through the protected
 * constructor that CREATOR calls.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TipoHierarquia implements Parcelable {

    private int cTipoHierarquia;
    private String nomeHierarquia;

    /**
     * This constructor leaves cTipoHierarquia at 0 and nomeHierarquia null until the setters are
     * called.
     */
    public TipoHierarquia() {
    }

    public int getcTipoHierarquia() {
        return cTipoHierarquia;
    }

    public void setcTipoHierarquia(int cTipoHierarquia) {
        this.cTipoHierarquia = cTipoHierarquia;
    }

    public String getNomeHierarquia() {
        return nomeHierarquia;
    }

    public void setNomeHierarquia(String nomeHierarquia) {
        this.nomeHierarquia = nomeHierarquia;
    }

    public TipoHierarquia(int cTipoHierarquia, String nomeHierarquia) {
        this.cTipoHierarquia = cTipoHierarquia;
        this.nomeHierarquia = nomeHierarquia;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cTipoHierarquia);
        dest.writeString(nomeHierarquia);
    }

    protected TipoHierarquia(Parcel in) {
        cTipoHierarquia = in.readInt();
        nomeHierarquia = in.readString();
    }

    public static final Creator<TipoHierarquia> CREATOR = new Creator<TipoHierarquia>() {
        @Override
        public TipoHierarquia createFromParcel(Parcel in) {
            return new TipoHierarquia(in);
        }

        @Override
        public TipoHierarquia[] newArray(int size) {
            return new TipoHierarquia[size];
        }
    };

    /**
     * Returns only the name, so anything built from toString shows nomeHierarquia, or gets null if
     * it was never set.
     */
    @Override
    public String toString() {
        return nomeHierarquia;
    }
}
