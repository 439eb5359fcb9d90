/*
 * Represents one dashboard entry together with its list of DashboardIndicadorInfo, and travels
 * between components as a Parcelable. writeToParcel writes scalar fields and hands the list to
 * writeTypedList, so each indicator is flattened by its own writeToParcel in the middle of this
 * stream. The Parcel constructor rebuilds the list through DashboardIndicadorInfo.CREATOR at the
 * same position. Both sides must keep the same order, which differs from the declaration order.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DashboardInfo implements Parcelable {
    private boolean isEPS;
    /**
     * The list is kept by reference: the setter stores the caller's list and the getter hands it
     * out, so changes on either side show through.
     */
    private ArrayList<DashboardIndicadorInfo> indicadores;
    private String cEps, valor, valor2, nome, parametro, url, nomeHashtag, flagPost;
    /**
     * cTipoDrillDown is a primitive int that defaults to 0, while drillDown is a boxed Boolean
     * that stays null until set.
     */
    private int cTipoDrillDown;
    private Boolean drillDown;

    public boolean isEPS() {
        return isEPS;
    }

    public void setEPS(boolean isEPS) {
        this.isEPS = isEPS;
    }

    public String getFlagPost() {
        return flagPost;
    }

    public void setFlagPost(String flagPost) {
        this.flagPost = flagPost;
    }

    public DashboardInfo(){}

    public int getcTipoDrillDown() {
        return cTipoDrillDown;
    }

    public void setcTipoDrillDown(int cTipoDrillDown) {
        this.cTipoDrillDown = cTipoDrillDown;
    }

    public Boolean getDrillDown() {
        return drillDown;
    }

    public void setDrillDown(Boolean drillDown) {
        this.drillDown = drillDown;
    }

    public ArrayList<DashboardIndicadorInfo> getIndicadores() {
        return indicadores;
    }

    public void setIndicadores(ArrayList<DashboardIndicadorInfo> indicadores) {
        this.indicadores = indicadores;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getValor2() {
        return valor2;
    }

    public void setValor2(String valor2) {
        this.valor2 = valor2;
    }

    public String getParametro() {
        return parametro;
    }

    public void setParametro(String parametro) {
        this.parametro = parametro;
    }

    public String getcEps() {
        return cEps;
    }

    public void setcEps(String cEps) {
        this.cEps = cEps;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNomeHashtag() {
        return nomeHashtag;
    }

    public void setNomeHashtag(String nomeHashtag) {
        this.nomeHashtag = nomeHashtag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cEps);
        dest.writeInt(this.cTipoDrillDown);
        dest.writeValue(this.drillDown);
        // writeTypedList writes the element count first, or -1 for a null list. A null indicadores
        // therefore reads back as null, and an empty one as an empty list.
        dest.writeTypedList(this.indicadores);
        dest.writeString(this.nome);
        dest.writeString(this.parametro);
        dest.writeString(this.url);
        dest.writeString(this.valor);
        dest.writeString(this.valor2);
        dest.writeString(this.nomeHashtag);
        dest.writeString(this.flagPost);
    }

    protected DashboardInfo(Parcel in) {
        this.cEps = in.readString();
        this.cTipoDrillDown = in.readInt();
        this.drillDown = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The list length and each element's layout come from the stream, so a change to
        // DashboardIndicadorInfo's parcel order also breaks reading DashboardInfo.
        this.indicadores = in.createTypedArrayList(DashboardIndicadorInfo.CREATOR);
        this.nome = in.readString();
        this.parametro = in.readString();
        this.url = in.readString();
        this.valor = in.readString();
        this.valor2 = in.readString();
        this.nomeHashtag = in.readString();
        this.flagPost = in.readString();
    }

    public static final Creator<DashboardInfo> CREATOR = new Creator<DashboardInfo>() {
        @Override
        public DashboardInfo createFromParcel(Parcel source) {
            return new DashboardInfo(source);
        }

        @Override
        public DashboardInfo[] newArray(int size) {
            return new DashboardInfo[size];
        }
    };
}
