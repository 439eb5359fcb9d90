/*
 * Carries filter data as nine String fields, a long cFiltro and an int lastcFiltro, and implements
 * Parcelable. writeToParcel and the Parcel constructor move ten fields in the same order, starting
 * with cFiltro as a long. lastcFiltro is not among them, so an object rebuilt from a Parcel has
 * lastcFiltro at 0 whatever the sender held.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Filtro implements Parcelable {
    /**
     * Stored as a long while lastcFiltro is an int, so copying one into the other needs a cast.
     */
    private long cFiltro;
    private String NameFiltro;
    private String cRelatorio;
    private String cEmpresa;
    private String cItem;
    private String nomeItem;
    private String indice;
    private String filtroObrigatorio;
    private String tipoFiltro;
    private String valor;
    private int lastcFiltro;

    /**
     * Leaves every String null and both numeric fields at 0.
     */
    public Filtro() {
    }

    public int getLastcFiltro() {
        return lastcFiltro;
    }

    public void setLastcFiltro(int lastcFiltro) {
        this.lastcFiltro = lastcFiltro;
    }

    public String getcEmpresa() {
        return cEmpresa;
    }

    public void setcEmpresa(String cEmpresa) {
        this.cEmpresa = cEmpresa;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public long getcFiltro() {
        return cFiltro;
    }

    public void setcFiltro(long cFiltro) {
        this.cFiltro = cFiltro;
    }

    public String getNameFiltro() {
        return NameFiltro;
    }

    /**
     * The field is spelled NameFiltro with a capital N, so this assignment needs no "this."
     * prefix; no parameter shares its name.
     */
    public void setNameFiltro(String nameFiltro) {
        NameFiltro = nameFiltro;
    }

    public String getcRelatorio() {
        return cRelatorio;
    }

    public void setcRelatorio(String cRelatorio) {
        this.cRelatorio = cRelatorio;
    }

    public String getcItem() {
        return cItem;
    }

    public void setcItem(String cItem) {
        this.cItem = cItem;
    }

    public String getNomeItem() {
        return nomeItem;
    }

    public void setNomeItem(String nomeItem) {
        this.nomeItem = nomeItem;
    }

    public String getIndice() {
        return indice;
    }

    public void setIndice(String indice) {
        this.indice = indice;
    }

    public String getFiltroObrigatorio() {
        return filtroObrigatorio;
    }

    public void setFiltroObrigatorio(String filtroObrigatorio) {
        this.filtroObrigatorio = filtroObrigatorio;
    }

    public String getTipoFiltro() {
        return tipoFiltro;
    }

    public void setTipoFiltro(String tipoFiltro) {
        this.tipoFiltro = tipoFiltro;
    }


    public void Filtro() {

    }


    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // cFiltro goes first with writeLong, and the Parcel constructor must read it first with
        // readLong; reading it any other way would misalign every string after it.
        dest.writeLong(this.cFiltro);
        dest.writeString(this.NameFiltro);
        dest.writeString(this.cRelatorio);
        dest.writeString(this.cEmpresa);
        dest.writeString(this.cItem);
        dest.writeString(this.nomeItem);
        dest.writeString(this.indice);
        dest.writeString(this.filtroObrigatorio);
        dest.writeString(this.tipoFiltro);
        dest.writeString(this.valor);
    }

    /**
     * Mirrors writeToParcel field by field. A new field has to be added at matching positions in
     * both methods, or each later field receives its neighbour's value.
     */
    protected Filtro(Parcel in) {
        this.cFiltro = in.readLong();
        this.NameFiltro = in.readString();
        this.cRelatorio = in.readString();
        this.cEmpresa = in.readString();
        this.cItem = in.readString();
        this.nomeItem = in.readString();
        this.indice = in.readString();
        this.filtroObrigatorio = in.readString();
        this.tipoFiltro = in.readString();
        this.valor = in.readString();
    }

    public static final Creator<Filtro> CREATOR = new Creator<Filtro>() {
        @Override public Filtro createFromParcel(Parcel source) {
            return new Filtro(source);
        }

        @Override public Filtro[] newArray(int size) {
            return new Filtro[size];
        }
    };
}
