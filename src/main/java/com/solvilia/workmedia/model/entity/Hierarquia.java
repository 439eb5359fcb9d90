package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <b>Model</b>
 * <p>
 * Classe responsável por informar a hierarquia
 */
public class Hierarquia implements Parcelable {

    private int cHierarquia;
    private String nomeHierarquia;

    /**
     * Metodo responsável por cria as instancias da classe
     */
    protected Hierarquia(Parcel in) {
        // The order must match writeToParcel: the int code first, then the name.
        cHierarquia = in.readInt();
        nomeHierarquia = in.readString();
    }

    public static final Creator<Hierarquia> CREATOR = new Creator<Hierarquia>() {
        @Override
        public Hierarquia createFromParcel(Parcel in) {
            return new Hierarquia(in);
        }

        @Override
        public Hierarquia[] newArray(int size) {
            return new Hierarquia[size];
        }
    };

    /**
     * Metodo responsável por obter o id da hierarquia
     *
     * @return cHierarquia
     */
    public int getcHierarquia() {
        return cHierarquia;
    }

    /**
     * Metodo responsável por informar o id da hierarquia
     *
     * @param cHierarquia
     */
    public void setcHierarquia(int cHierarquia) {
        this.cHierarquia = cHierarquia;
    }

    /**
     * Metodo responsável por retornar o nome da hierarquia
     *
     * @return nomeHierarquia
     */
    public String getNomeHierarquia() {
        return nomeHierarquia;
    }

    /**
     * Metodo responsável por informar o nome da hierarquia
     *
     * @param nomeHierarquia
     */
    public void setNomeHierarquia(String nomeHierarquia) {
        this.nomeHierarquia = nomeHierarquia;
    }

    /**
     * Metodo responsávelpor criar a hierarquia
     *
     * @param hierarquia
     * @param descricao
     */
    public Hierarquia(int hierarquia, String descricao) {
        this.cHierarquia = hierarquia;
        this.nomeHierarquia = descricao;
    }

    /**
     * Leaves cHierarquia at 0 and nomeHierarquia null until the setters run.
     */
    public Hierarquia() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Metodo responsável por retornar o nome da hierarquia
     * @return nomeHierarquia
     */
    @Override
    public String toString() {
        // Returns the bare name, so showing this object as text shows only nomeHierarquia. It
        // returns null when the name was never set.
        return nomeHierarquia;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cHierarquia);
        dest.writeString(nomeHierarquia);
    }
}
