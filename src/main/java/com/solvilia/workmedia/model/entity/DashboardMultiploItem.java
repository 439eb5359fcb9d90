/*
 * Holds one report item as code, name and related strings plus a boolean flag, and implements
 * Parcelable so it can be written to an Android Parcel and rebuilt from one. writeToParcel and the
 * Parcel constructor must handle the fields in the same order (codigo, nome, procResultado,
 * cTipoRelatorio, temFiltro, parametro), because a Parcel is read back by position. CREATOR is
 * what Android calls to rebuild instances.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DashboardMultiploItem implements Parcelable {
    private String codigo;
    private String nome;
    private String procResultado;
    private String cTipoRelatorio;
    private boolean temFiltro;
    private String parametro;

    public DashboardMultiploItem(String codigo, String nome, String procResultado, String cTipoRelatorio, boolean temFiltro, String parametro) {
        this.codigo = codigo;
        this.nome = nome;
        this.procResultado = procResultado;
        this.cTipoRelatorio = cTipoRelatorio;
        this.temFiltro = temFiltro;
        this.parametro = parametro;
    }

    /**
     * Leaves every String null and temFiltro false until the setters run.
     */
    public DashboardMultiploItem(){

    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getProcResultado() {
        return procResultado;
    }

    public void setProcResultado(String procResultado) {
        this.procResultado = procResultado;
    }

    public String getcTipoRelatorio() {
        return cTipoRelatorio;
    }

    public void setcTipoRelatorio(String cTipoRelatorio) {
        this.cTipoRelatorio = cTipoRelatorio;
    }

    public boolean isTemFiltro() {
        return temFiltro;
    }

    public void setTemFiltro(boolean temFiltro) {
        this.temFiltro = temFiltro;
    }

    public String getParametro() {
        return parametro;
    }

    public void setParametro(String parametro) {
        this.parametro = parametro;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, which is the only flag this value
        // reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codigo);
        dest.writeString(this.nome);
        dest.writeString(this.procResultado);
        dest.writeString(this.cTipoRelatorio);
        // The flag is stored as one byte, 1 for true and 0 for false, and the Parcel constructor
        // reads any nonzero byte back as true.
        dest.writeByte(temFiltro ? (byte) 1 : (byte) 0);
        dest.writeString(this.parametro);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A new field has to go in at
     * the same position in both methods, or every later value shifts into the wrong field.
     */
    protected DashboardMultiploItem(Parcel in) {
        this.codigo = in.readString();
        this.nome = in.readString();
        this.procResultado = in.readString();
        this.cTipoRelatorio = in.readString();
        this.temFiltro = in.readByte() != 0;
        this.parametro = in.readString();
    }

    public static final Creator<DashboardMultiploItem> CREATOR = new Creator<DashboardMultiploItem>() {
        @Override
        public DashboardMultiploItem createFromParcel(Parcel source) {
            return new DashboardMultiploItem(source);
        }

        @Override
        public DashboardMultiploItem[] newArray(int size) {
            return new DashboardMultiploItem[size];
        }
    };
}
