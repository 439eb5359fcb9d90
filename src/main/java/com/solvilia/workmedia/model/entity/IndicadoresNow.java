package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * <b>Model</b>
 * <p>
 * Classe responsável pela criação da classe de Indicadores do WorkMedia Now
 */
public class IndicadoresNow implements Parcelable {

    /**
     * Propriedades da classe IndicadoresNow
     */

    private String nome;
    private String indice;
    private Boolean selecionado;
    /**
     * setIndicadores stores the reference it is given, not a copy. Later changes to that list show
     * up here.
     */
    private ArrayList<DashboardIndicadoresInfo> indicadores;

    /**
     * Metodo responsável por obter o noem do indicado
     */
    public String getNome() {
        return nome;
    }

    /**
     * Metodo responsável por informar o nome do indicador
     * @param nome
     */
    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * Metodo responsável por retornar o indice do indicador
     * @return indice
     */
    public String getIndice() {
        return indice;
    }

    /**
     * Metodo responsável por informar o indice do indicador
     * @param indice
     */
    public void setIndice(String indice) {
        this.indice = indice;
    }

    /**
     * Metodo responsável por obter o selecionado
     * @return selecionado
     */
    public Boolean getSelecionado() {
        return selecionado;
    }

    /**
     * Metodo responsável por informar o selecionado
     * @param selecionado
     */
    public void setSelecionado(Boolean selecionado) {
        this.selecionado = selecionado;
    }

    /**
     * Metodo responsável por retornar os indicadores
     * @return indicadores
     */
    public ArrayList<DashboardIndicadoresInfo> getIndicadores() {
        return indicadores;
    }

    /**
     * Metodo responsável por informar os indicadores
     * @param indicadores
     */
    public void setIndicadores(ArrayList<DashboardIndicadoresInfo> indicadores) {
        this.indicadores = indicadores;
    }

    /**
     * Metodo construtor
     */
    public IndicadoresNow(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: nome, indice, selecionado, then
        // the list. writeValue keeps a null selecionado as null.
        dest.writeString(this.nome);
        dest.writeString(this.indice);
        dest.writeValue(this.selecionado);
        dest.writeList(this.indicadores);
    }

    protected IndicadoresNow(Parcel in) {

        this.nome = in.readString();
        this.indice = in.readString();
        this.selecionado = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // A new list is always created before reading. A null list written by writeToParcel
        // therefore comes back empty rather than null.
        this.indicadores = new ArrayList<>();
        // The elements are rebuilt with the class loader of DashboardIndicadoresInfo.
        in.readList(this.indicadores, DashboardIndicadoresInfo.class.getClassLoader());
    }

    public static final Creator<IndicadoresNow> CREATOR = new Creator<IndicadoresNow>() {
        @Override
        public IndicadoresNow createFromParcel(Parcel source) {
            return new IndicadoresNow(source);
        }

        @Override
        public IndicadoresNow[] newArray(int size) {
            return new IndicadoresNow[size];
        }
    };
}
