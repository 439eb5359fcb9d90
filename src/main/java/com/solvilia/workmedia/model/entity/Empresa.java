/*
 * Carries a stored login's company code and name between screens as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the fields in the same order.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Descricao: Entidade empresa (idEmpresa e nomeEmpresa de um login guardado)
 */
public class Empresa implements Parcelable {

    private long codEmpresa;
    private String nome;

    public Empresa() { }

    public long getCodEmpresa() {
        return codEmpresa;
    }

    public void setCodEmpresa(long codEmpresa) {
        this.codEmpresa = codEmpresa;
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
        // The order here, long first and then the name, must match the reads in Empresa(Parcel).
        dest.writeLong(this.codEmpresa);
        dest.writeString(this.nome);
    }

    /**
     * Reads back in the order writeToParcel wrote, so adding a field means changing both places
     * the same way.
     */
    protected Empresa(Parcel in) {
        this.codEmpresa = in.readLong();
        this.nome = in.readString();
    }

    /**
     * The creator lets Parcel and Intent extras rebuild Empresa through the protected constructor.
     */
    public static final Parcelable.Creator<Empresa> CREATOR = new Parcelable.Creator<Empresa>() {
        @Override
        public Empresa createFromParcel(Parcel source) {
            return new Empresa(source);
        }

        @Override
        public Empresa[] newArray(int size) {
            return new Empresa[size];
        }
    };
}
