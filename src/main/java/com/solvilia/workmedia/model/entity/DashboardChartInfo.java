/*
 * Plain holder for seven strings and four floats, filled through setters after the no-argument
 * constructor and carried between Android components as a Parcelable. The fields have no access
 * modifier, so other classes in the same package can read and write them directly without going
 * through the setters.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DashboardChartInfo implements Parcelable {

    String label, valorFormatado1, valorFormatado2, valorFormatado3, valorFormatado4, valorDelta, color;
    /**
     * Floats default to 0f, so after parceling a value that was never set looks the same as a real
     * zero.
     */
    float valor1, valor2, valor3, valor4;

    /**
     * This is the only public constructor; every string starts null and every float 0f until its
     * setter runs. Null strings pass through the Parcel because writeString accepts null and
     * readString returns it.
     */
    public DashboardChartInfo() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getValor1() {
        return valor1;
    }

    public void setValor1(float valor1) {
        this.valor1 = valor1;
    }

    public float getValor2() {
        return valor2;
    }

    public void setValor2(float valor2) {
        this.valor2 = valor2;
    }

    public float getValor3() {
        return valor3;
    }

    public void setValor3(float valor3) {
        this.valor3 = valor3;
    }

    public float getValor4() {
        return valor4;
    }

    public void setValor4(float valor4) {
        this.valor4 = valor4;
    }

    public String getValorFormatado1() {
        return valorFormatado1;
    }

    public void setValorFormatado1(String valorFormatado1) {
        this.valorFormatado1 = valorFormatado1;
    }

    public String getValorFormatado2() {
        return valorFormatado2;
    }

    public void setValorFormatado2(String valorFormatado2) {
        this.valorFormatado2 = valorFormatado2;
    }

    public String getValorFormatado3() {
        return valorFormatado3;
    }

    public void setValorFormatado3(String valorFormatado3) {
        this.valorFormatado3 = valorFormatado3;
    }

    public String getValorFormatado4() {
        return valorFormatado4;
    }

    public void setValorFormatado4(String valorFormatado4) {
        this.valorFormatado4 = valorFormatado4;
    }

    public String getValorDelta() {
        return valorDelta;
    }

    public void setValorDelta(String valorDelta) {
        this.valorDelta = valorDelta;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order is label, valor1 to valor4, valorFormatado1 to valorFormatado4, valorDelta,
     * color. This differs from the declaration order, and it is the order the Parcel constructor
     * must read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeFloat(this.valor1);
        dest.writeFloat(this.valor2);
        dest.writeFloat(this.valor3);
        dest.writeFloat(this.valor4);
        dest.writeString(this.valorFormatado1);
        dest.writeString(this.valorFormatado2);
        dest.writeString(this.valorFormatado3);
        dest.writeString(this.valorFormatado4);
        dest.writeString(this.valorDelta);
        dest.writeString(this.color);
    }

    /**
     * Must read in the same order writeToParcel writes. Swapping two reads of the same type would
     * not fail but would put values into the wrong fields.
     */
    protected DashboardChartInfo(Parcel in) {
        this.label = in.readString();
        this.valor1 = in.readFloat();
        this.valor2 = in.readFloat();
        this.valor3 = in.readFloat();
        this.valor4 = in.readFloat();
        this.valorFormatado1 = in.readString();
        this.valorFormatado2 = in.readString();
        this.valorFormatado3 = in.readString();
        this.valorFormatado4 = in.readString();
        this.valorDelta = in.readString();
        this.color = in.readString();
    }

    /**
     * Android's unparceling looks up this public static field by the name CREATOR.
     */
    public static final Parcelable.Creator<DashboardChartInfo> CREATOR = new Parcelable.Creator<DashboardChartInfo>() {
        @Override
        public DashboardChartInfo createFromParcel(Parcel source) {
            return new DashboardChartInfo(source);
        }

        @Override
        public DashboardChartInfo[] newArray(int size) {
            return new DashboardChartInfo[size];
        }
    };
}
