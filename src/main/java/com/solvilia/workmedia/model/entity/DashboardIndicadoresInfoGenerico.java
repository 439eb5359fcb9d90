/*
 * Mutable, Serializable description of an indicator's labels: codes, indices, a title and
 * subtitle, one value name, a threshold name and a tab name. Compared with
 * DashboardIndicadoresInfo, it drops the queue fields, the selection flag and the extra value
 * names, and adds titulo and subtitulo. Accessors only store and return values.
 */
package com.solvilia.workmedia.model.entity;

import java.io.Serializable;

/**
 * Plain holder, not Parcelable but Serializable (a dashboard page keeps its list in its
 * arguments), with one Boolean flag and otherwise only Strings. All fields start null.
 */
public class DashboardIndicadoresInfoGenerico implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class's shape. Adding,
     * removing or retyping a field changes it, and instances serialized earlier then fail to
     * deserialize with InvalidClassException.
     */
    private Boolean         grafico;
    /**
     * The indices are text, so sorting them as Strings puts "10" before "9".
     */
    private String          codigoIndicador, indiceIndicador, nomeIndicador, indiceAba, titulo, subtitulo;
    private String          nomeValor1, nomeThreshold;
    private String          nomeAba;

    public String getCodigoIndicador() {
        return codigoIndicador;
    }

    public void setCodigoIndicador(String codigoIndicador) {
        this.codigoIndicador = codigoIndicador;
    }

    public String getIndiceIndicador() {
        return indiceIndicador;
    }

    public void setIndiceIndicador(String indiceIndicador) {
        this.indiceIndicador = indiceIndicador;
    }

    public String getNomeIndicador() {
        return nomeIndicador;
    }

    public void setNomeIndicador(String nomeIndicador) {
        this.nomeIndicador = nomeIndicador;
    }

    public String getIndiceAba() {
        return indiceAba;
    }

    public void setIndiceAba(String indiceAba) {
        this.indiceAba = indiceAba;
    }

    public String getNomeValor1() {
        return nomeValor1;
    }

    public void setNomeValor1(String nomeValor1) {
        this.nomeValor1 = nomeValor1;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getSubTitulo() {
        return subtitulo;
    }

    public void setSubtitulo(String subtitulo) {
        this.subtitulo = subtitulo;
    }

    public String getNomeThreshold() {
        return nomeThreshold;
    }

    public void setNomeThreshold(String nomeThreshold) {
        this.nomeThreshold = nomeThreshold;
    }

    public Boolean getGrafico() {
        return grafico;
    }

    public void setGrafico(Boolean grafico) {
        this.grafico = grafico;
    }

    public String getNomeAba() {
        return nomeAba;
    }

    public void setNomeAba(String nomeAba) {
        this.nomeAba = nomeAba;
    }
}
