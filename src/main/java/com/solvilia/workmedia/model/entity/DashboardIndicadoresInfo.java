/*
 * Mutable description of an indicator's configuration as Strings and nullable Booleans; getters
 * and setters store and return values unchanged. Where DashboardIndicadorInfo carries values, this
 * class carries names and indices: four nomeValor slots and nomeThreshold, matching that class's
 * four valor slots and threshold in count. It implements neither Parcelable nor Serializable and
 * has no explicit constructor, so every field starts null.
 */
package com.solvilia.workmedia.model.entity;

public class DashboardIndicadoresInfo {
    /**
     * These are boxed flags: null until set, and unboxing a null one throws NullPointerException.
     */
    private Boolean         selecionado, grafico;
    /**
     * indiceIndicador, indiceAba, thrFila and filaTotal are Strings, so comparing them as text
     * puts "10" before "9". Numeric use needs parsing by the caller.
     */
    private String          codigoIndicador, indiceIndicador, nomeIndicador, nome, thrFila, filaTotal, indiceAba, nomeAba;
    private String          nomeValor1, nomeValor2, nomeValor3, nomeValor4, nomeThreshold;
    /**
     * It is declared apart from the other flags but behaves the same way: null by default.
     */
    private Boolean         graficoDinamico;

    public Boolean getSelecionado() {
        return selecionado;
    }

    public void setSelecionado(Boolean selecionado) {
        this.selecionado = selecionado;
    }

    public Boolean getGraficoDinamico() {
        return graficoDinamico;
    }

    public void setGraficoDinamico(Boolean graficoDinamico) {
        this.graficoDinamico = graficoDinamico;
    }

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

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getThrFila() {
        return thrFila;
    }

    public void setThrFila(String thrFila) {
        this.thrFila = thrFila;
    }

    public String getFilaTotal() {
        return filaTotal;
    }

    public void setFilaTotal(String filaTotal) {
        this.filaTotal = filaTotal;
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

    public String getNomeValor2() {
        return nomeValor2;
    }

    public void setNomeValor2(String nomeValor2) {
        this.nomeValor2 = nomeValor2;
    }

    public String getNomeValor3() {
        return nomeValor3;
    }

    public void setNomeValor3(String nomeValor3) {
        this.nomeValor3 = nomeValor3;
    }

    public String getNomeValor4() {
        return nomeValor4;
    }

    public void setNomeValor4(String nomeValor4) {
        this.nomeValor4 = nomeValor4;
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
