/*
 * Holds a product's code and name and transfers them as a Parcelable. writeToParcel,
 * readFromParcel and the Parcel constructor all use the same order: code, then name.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Descricao: Entidade produto
 */
public class Produto implements Parcelable{

    private String codProduto;
    private String nome;



    /**
     * Leaves both fields null; setters or readFromParcel fill them afterwards.
     */
    public Produto() { }

    public String getCodProduto() {
        return codProduto;
    }

    public void setCodProduto(String codProduto) {
        this.codProduto = codProduto;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codProduto);
        dest.writeString(this.nome);
    }

    /**
     * Refills an existing instance from a parcel and overwrites both fields. Strings are read by
     * position, so the parcel must sit at data written by writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.codProduto = source.readString();
        this.nome = source.readString();
    }

    protected Produto(Parcel in) {
        this.codProduto = in.readString();
        this.nome = in.readString();
    }

    public static final Parcelable.Creator<Produto> CREATOR = new Parcelable.Creator<Produto>() {
        @Override
        public Produto createFromParcel(Parcel source) {
            return new Produto(source);
        }

        @Override
        public Produto[] newArray(int size) {
            return new Produto[size];
        }
    };
}
