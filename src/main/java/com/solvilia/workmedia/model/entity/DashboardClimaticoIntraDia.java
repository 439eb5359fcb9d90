/*
 * Holds eleven strings and one int, given either all at once to the twelve-argument constructor or
 * one by one through setters after the empty constructor, and carried between Android components
 * as a Parcelable. No value is converted or checked; each string is stored and returned exactly as
 * given. equals and hashCode are inherited from Object, so two instances with the same contents
 * still count as different objects in collections.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DashboardClimaticoIntraDia implements Parcelable {

    /**
     * Package-private, so code in the same package can change these without the setters. All of
     * them start null under the empty constructor.
     */
    String nomeCidade, temperatura, condicaoAtual, urlImagemCondicaoAtual, percChuva, urlImagemPercChuva,
            percUmidade, urlImagemPercUmidade, velocVento, direcVento, urlImagemVelocVento;
    /**
     * The only non-string field. It defaults to 0 and is written with writeInt after all eleven
     * strings.
     */
    int cCondicaoAtual;

    /**
     * Parameters follow the field declaration order, nomeCidade first and cCondicaoAtual last.
     * Eleven of them are strings, so passing two in the wrong order compiles and silently swaps
     * their values.
     */
    public DashboardClimaticoIntraDia(String nomeCidade, String temperatura, String condicaoAtual, String urlImagemCondicaoAtual, String percChuva, String urlImagemPercChuva, String percUmidade, String urlImagemPercUmidade, String velocVento, String direcVento, String urlImagemVelocVento, int cCondicaoAtual) {
        this.nomeCidade = nomeCidade;
        this.temperatura = temperatura;
        this.condicaoAtual = condicaoAtual;
        this.urlImagemCondicaoAtual = urlImagemCondicaoAtual;
        this.percChuva = percChuva;
        this.urlImagemPercChuva = urlImagemPercChuva;
        this.percUmidade = percUmidade;
        this.urlImagemPercUmidade = urlImagemPercUmidade;
        this.velocVento = velocVento;
        this.direcVento = direcVento;
        this.urlImagemVelocVento = urlImagemVelocVento;
        this.cCondicaoAtual = cCondicaoAtual;
    }

    /**
     * Leaves every string null and cCondicaoAtual 0 until the setters run.
     */
    public DashboardClimaticoIntraDia() {
    }

    public String getNomeCidade() {
        return nomeCidade;
    }

    public void setNomeCidade(String nomeCidade) {
        this.nomeCidade = nomeCidade;
    }

    public String getTemperatura() {
        return temperatura;
    }

    public void setTemperatura(String temperatura) {
        this.temperatura = temperatura;
    }

    public String getCondicaoAtual() {
        return condicaoAtual;
    }

    public void setCondicaoAtual(String condicaoAtual) {
        this.condicaoAtual = condicaoAtual;
    }

    public String getUrlImagemCondicaoAtual() {
        return urlImagemCondicaoAtual;
    }

    public void setUrlImagemCondicaoAtual(String urlImagemCondicaoAtual) {
        this.urlImagemCondicaoAtual = urlImagemCondicaoAtual;
    }

    public String getPercChuva() {
        return percChuva;
    }

    public void setPercChuva(String percChuva) {
        this.percChuva = percChuva;
    }

    public String getUrlImagemPercChuva() {
        return urlImagemPercChuva;
    }

    public void setUrlImagemPercChuva(String urlImagemPercChuva) {
        this.urlImagemPercChuva = urlImagemPercChuva;
    }

    public String getPercUmidade() {
        return percUmidade;
    }

    public void setPercUmidade(String percUmidade) {
        this.percUmidade = percUmidade;
    }

    public String getUrlImagemPercUmidade() {
        return urlImagemPercUmidade;
    }

    public void setUrlImagemPercUmidade(String urlImagemPercUmidade) {
        this.urlImagemPercUmidade = urlImagemPercUmidade;
    }

    public String getVelocVento() {
        return velocVento;
    }

    public void setVelocVento(String velocVento) {
        this.velocVento = velocVento;
    }

    public String getDirecVento() {
        return direcVento;
    }

    public void setDirecVento(String direcVento) {
        this.direcVento = direcVento;
    }

    public String getUrlImagemVelocVento() {
        return urlImagemVelocVento;
    }

    public void setUrlImagemVelocVento(String urlImagemVelocVento) {
        this.urlImagemVelocVento = urlImagemVelocVento;
    }

    public int getcCondicaoAtual() {
        return cCondicaoAtual;
    }

    public void setcCondicaoAtual(int cCondicaoAtual) {
        this.cCondicaoAtual = cCondicaoAtual;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eleven strings in declaration order, then the int. This sequence is the Parcel
     * layout that the protected constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nomeCidade);
        dest.writeString(this.temperatura);
        dest.writeString(this.condicaoAtual);
        dest.writeString(this.urlImagemCondicaoAtual);
        dest.writeString(this.percChuva);
        dest.writeString(this.urlImagemPercChuva);
        dest.writeString(this.percUmidade);
        dest.writeString(this.urlImagemPercUmidade);
        dest.writeString(this.velocVento);
        dest.writeString(this.direcVento);
        dest.writeString(this.urlImagemVelocVento);
        dest.writeInt(this.cCondicaoAtual);
    }

    /**
     * Reads must match writeToParcel one for one. Reading the int before the last string would
     * misalign the Parcel for every value after it.
     */
    protected DashboardClimaticoIntraDia(Parcel in) {
        this.nomeCidade = in.readString();
        this.temperatura = in.readString();
        this.condicaoAtual = in.readString();
        this.urlImagemCondicaoAtual = in.readString();
        this.percChuva = in.readString();
        this.urlImagemPercChuva = in.readString();
        this.percUmidade = in.readString();
        this.urlImagemPercUmidade = in.readString();
        this.velocVento = in.readString();
        this.direcVento = in.readString();
        this.urlImagemVelocVento = in.readString();
        this.cCondicaoAtual = in.readInt();
    }

    /**
     * Android finds this factory by the field name CREATOR when rebuilding instances or arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<DashboardClimaticoIntraDia> CREATOR = new Parcelable.Creator<DashboardClimaticoIntraDia>() {
        @Override
        public DashboardClimaticoIntraDia createFromParcel(Parcel source) {
            return new DashboardClimaticoIntraDia(source);
        }

        @Override
        public DashboardClimaticoIntraDia[] newArray(int size) {
            return new DashboardClimaticoIntraDia[size];
        }
    };
}
