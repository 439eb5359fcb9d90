/*
 * Holds one city's weather card for a dashboard as ten Strings and four ints, and moves it between
 * Android components through Parcel. The full constructor and the setters fill the fields.
 * writeToParcel flattens them in a fixed order, and the protected Parcel constructor, reached
 * through CREATOR, reads them back in that same order. No method checks or transforms a value, so
 * each field comes back exactly as stored, and a null String stays null.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DashboardClimaticoItem implements Parcelable {
    /**
     * The fields have no access modifier, so other classes in this package can read and write them
     * directly, bypassing the setters.
     */
    String nomeCidade;
    String tempAtual;
    String condicaoAtual;
    String urlImgCondicaoAtual;
    String imgPrev1;
    String imgPrev2;
    String urlImagensEPS;
    String parametro;
    String cor1;
    String cor2;
    /**
     * The four ints are 0 when the no-argument constructor is used and no setter is called.
     */
    int	cSite;
    int	cCidade;
    int	cCondicaoAtual;
    int	cRelatorio;

    public DashboardClimaticoItem(){

    }

    /**
     * Arguments are positional: ten Strings, then four ints, in field order. Two swapped Strings
     * still compile and land in the wrong slots.
     */
    public DashboardClimaticoItem(String nomeCidade, String tempAtual, String condicaoAtual, String urlImgCondicaoAtual, String imgPrev1, String imgPrev2, String urlImagensEPS, String parametro, String cor1, String cor2,int cSite,  int cCidade, int cCondicaoAtual, int cRelatorio ) {
        this.nomeCidade = nomeCidade;
        this.tempAtual = tempAtual;
        this.condicaoAtual = condicaoAtual;
        this.urlImgCondicaoAtual = urlImgCondicaoAtual;
        this.imgPrev1 = imgPrev1;
        this.imgPrev2 = imgPrev2;
        this.urlImagensEPS = urlImagensEPS;
        this.parametro = parametro;
        this.cor1 = cor1;
        this.cor2 = cor2;
        this.cSite = cSite;
        this.cCidade = cCidade;
        this.cCondicaoAtual = cCondicaoAtual;
        this.cRelatorio = cRelatorio;
    }

    public String getNomeCidade() {
        return nomeCidade;
    }

    public void setNomeCidade(String nomeCidade) {
        this.nomeCidade = nomeCidade;
    }

    public String getTempAtual() {
        return tempAtual;
    }

    public void setTempAtual(String tempAtual) {
        this.tempAtual = tempAtual;
    }

    public String getCondicaoAtual() {
        return condicaoAtual;
    }

    public void setCondicaoAtual(String condicaoAtual) {
        this.condicaoAtual = condicaoAtual;
    }

    public String getUrlImgCondicaoAtual() {
        return urlImgCondicaoAtual;
    }

    public void setUrlImgCondicaoAtual(String urlImgCondicaoAtual) {
        this.urlImgCondicaoAtual = urlImgCondicaoAtual;
    }

    public String getImgPrev1() {
        return imgPrev1;
    }

    public void setImgPrev1(String imgPrev1) {
        this.imgPrev1 = imgPrev1;
    }

    public String getImgPrev2() {
        return imgPrev2;
    }

    public void setImgPrev2(String imgPrev2) {
        this.imgPrev2 = imgPrev2;
    }

    public String getUrlImagensEPS() {
        return urlImagensEPS;
    }

    public void setUrlImagensEPS(String urlImagensEPS) {
        this.urlImagensEPS = urlImagensEPS;
    }

    public String getParametro() {
        return parametro;
    }

    public void setParametro(String parametro) {
        this.parametro = parametro;
    }

    public String getCor1() {
        return cor1;
    }

    public void setCor1(String cor1) {
        this.cor1 = cor1;
    }

    public String getCor2() {
        return cor2;
    }

    public void setCor2(String cor2) {
        this.cor2 = cor2;
    }

    public int getcSite() {
        return cSite;
    }

    public void setcSite(int cSite) {
        this.cSite = cSite;
    }

    public int getcCidade() {
        return cCidade;
    }

    public void setcCidade(int cCidade) {
        this.cCidade = cCidade;
    }

    public int getcCondicaoAtual() {
        return cCondicaoAtual;
    }

    public void setcCondicaoAtual(int cCondicaoAtual) {
        this.cCondicaoAtual = cCondicaoAtual;
    }

    public int getcRelatorio() {
        return cRelatorio;
    }

    public void setcRelatorio(int cRelatorio) {
        this.cRelatorio = cRelatorio;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content the flag mask
     * describes.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel has no field names or tags; values go out as a plain sequence. This order must
     * match the reads in the Parcel constructor one for one, so a new field has to be added at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nomeCidade);
        dest.writeString(this.tempAtual);
        dest.writeString(this.condicaoAtual);
        dest.writeString(this.urlImgCondicaoAtual);
        dest.writeString(this.imgPrev1);
        dest.writeString(this.imgPrev2);
        dest.writeString(this.urlImagensEPS);
        dest.writeString(this.parametro);
        dest.writeString(this.cor1);
        dest.writeString(this.cor2);
        // The Strings come first and the ints last. Reading an int where a String was written
        // would misalign every later value.
        dest.writeInt(this.cSite);
        dest.writeInt(this.cCidade);
        dest.writeInt(this.cCondicaoAtual);
        dest.writeInt(this.cRelatorio);
    }

    /**
     * Reads in exactly the write order. It is protected, so outside code goes through CREATOR,
     * while subclasses can still chain to it.
     */
    protected DashboardClimaticoItem(Parcel in) {
        this.nomeCidade = in.readString();
        this.tempAtual = in.readString();
        this.condicaoAtual = in.readString();
        this.urlImgCondicaoAtual = in.readString();
        this.imgPrev1 = in.readString();
        this.imgPrev2 = in.readString();
        this.urlImagensEPS = in.readString();
        this.parametro = in.readString();
        this.cor1 = in.readString();
        this.cor2 = in.readString();
        this.cSite = in.readInt();
        this.cCidade = in.readInt();
        this.cCondicaoAtual = in.readInt();
        this.cRelatorio = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances, and
     * arrays of them, from a Parcel. Renaming or removing it breaks unparcelling.
     */
    public static final Creator<DashboardClimaticoItem> CREATOR = new Creator<DashboardClimaticoItem>() {
        @Override
        public DashboardClimaticoItem createFromParcel(Parcel source) {
            return new DashboardClimaticoItem(source);
        }

        @Override
        public DashboardClimaticoItem[] newArray(int size) {
            return new DashboardClimaticoItem[size];
        }
    };
}
