/*
 * Holds a menu entry's name, two Integer codes and two Boolean flags, and can be passed through an
 * Android Parcel. The codes and flags are boxed types, so any of them may be null, and the parcel
 * code keeps that null through a round trip. toString returns only the name, so wherever the
 * object is turned into text, the name stands for it.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuInfo implements Parcelable {
    private String nome;
    private Integer codigo;
    private Integer tipoRelatorio;
    private Boolean temFiltro;
    private Boolean temAlarme;


    public MenuInfo(String nome, Integer codigo, Integer tipoRelatorio, Boolean temFiltro, Boolean temAlarme) {
        this.nome = nome;
        this.codigo = codigo;
        this.tipoRelatorio = tipoRelatorio;
        this.temFiltro = temFiltro;
        this.temAlarme = temAlarme;
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public MenuInfo() {

    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public Integer getTipoRelatorio() {
        return tipoRelatorio;
    }

    public void setTipoRelatorio(Integer tipoRelatorio) {
        this.tipoRelatorio = tipoRelatorio;
    }

    public Boolean getTemFiltro() {
        return temFiltro;
    }

    public void setTemFiltro(Boolean temFiltro) {
        this.temFiltro = temFiltro;
    }

    public Boolean getTemAlarme() {
        return temAlarme;
    }

    public void setTemAlarme(Boolean temAlarme) {
        this.temAlarme = temAlarme;
    }

    /**
     * Returns null when nome was never set, for example after the no-argument constructor.
     */
    @Override
    public String toString() {
        return nome;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nome);
        // writeValue tags each boxed value with its type, so a null Integer or Boolean survives
        // the round trip, where writeInt would fail while unboxing it.
        dest.writeValue(this.codigo);
        dest.writeValue(this.tipoRelatorio);
        dest.writeValue(this.temFiltro);
        dest.writeValue(this.temAlarme);
    }

    protected MenuInfo(Parcel in) {
        this.nome = in.readString();
        // Reads in the same order writeToParcel writes. Each cast matches the type written at that
        // position, so reordering either side breaks both.
        this.codigo = (Integer) in.readValue(Integer.class.getClassLoader());
        this.tipoRelatorio = (Integer) in.readValue(Integer.class.getClassLoader());
        this.temFiltro = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.temAlarme = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MenuInfo> CREATOR = new Parcelable.Creator<MenuInfo>() {
        @Override
        public MenuInfo createFromParcel(Parcel source) {
            return new MenuInfo(source);
        }

        @Override
        public MenuInfo[] newArray(int size) {
            return new MenuInfo[size];
        }
    };
}
