/*
 * Holds six strings and one int, built either empty or from all seven values, and can be written
 * to and rebuilt from an Android Parcel. The fields are package-private, so code in the same
 * package can change them without the setters.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DashboardClimaticoIntraDiaProximosDias implements Parcelable {

    String data, diaSemana, condicao, urlImagem, tempMax, tempMin;
    /**
     * Defaults to 0 when the empty constructor is used.
     */
    int cCondicao;

    /**
     * Every string stays null and cCondicao stays 0 until the setters are called. writeString and
     * readString carry the nulls through unchanged.
     */
    public DashboardClimaticoIntraDiaProximosDias() {
    }

    /**
     * Argument order matches the declaration order. The compiler treats the six leading strings as
     * interchangeable, so a call with two of them swapped still builds.
     */
    public DashboardClimaticoIntraDiaProximosDias(String data, String diaSemana, String condicao, String urlImagem, String tempMax, String tempMin, int cCondicao) {
        this.data = data;
        this.diaSemana = diaSemana;
        this.condicao = condicao;
        this.urlImagem = urlImagem;
        this.tempMax = tempMax;
        this.tempMin = tempMin;
        this.cCondicao = cCondicao;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDiaSemana() {
        return diaSemana;
    }

    public void setDiaSemana(String diaSemana) {
        this.diaSemana = diaSemana;
    }

    public String getCondicao() {
        return condicao;
    }

    public void setCondicao(String condicao) {
        this.condicao = condicao;
    }

    public String getUrlImagem() {
        return urlImagem;
    }

    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }

    public String getTempMax() {
        return tempMax;
    }

    public void setTempMax(String tempMax) {
        this.tempMax = tempMax;
    }

    public String getTempMin() {
        return tempMin;
    }

    public void setTempMin(String tempMin) {
        this.tempMin = tempMin;
    }

    public int getcCondicao() {
        return cCondicao;
    }

    public void setcCondicao(int cCondicao) {
        this.cCondicao = cCondicao;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel layout is data, diaSemana, condicao, urlImagem, tempMax, tempMin, then cCondicao
     * as an int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.data);
        dest.writeString(this.diaSemana);
        dest.writeString(this.condicao);
        dest.writeString(this.urlImagem);
        dest.writeString(this.tempMax);
        dest.writeString(this.tempMin);
        dest.writeInt(this.cCondicao);
    }

    /**
     * Reads back in exactly the writeToParcel order; any reordering shifts values into the wrong
     * fields.
     */
    protected DashboardClimaticoIntraDiaProximosDias(Parcel in) {
        this.data = in.readString();
        this.diaSemana = in.readString();
        this.condicao = in.readString();
        this.urlImagem = in.readString();
        this.tempMax = in.readString();
        this.tempMin = in.readString();
        this.cCondicao = in.readInt();
    }

    /**
     * Android looks up this public static field by name to unparcel instances and arrays.
     */
    public static final Parcelable.Creator<DashboardClimaticoIntraDiaProximosDias> CREATOR = new Parcelable.Creator<DashboardClimaticoIntraDiaProximosDias>() {
        @Override
        public DashboardClimaticoIntraDiaProximosDias createFromParcel(Parcel source) {
            return new DashboardClimaticoIntraDiaProximosDias(source);
        }

        @Override
        public DashboardClimaticoIntraDiaProximosDias[] newArray(int size) {
            return new DashboardClimaticoIntraDiaProximosDias[size];
        }
    };
}
