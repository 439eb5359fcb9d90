/*
 * Holds one row's five text fields behind plain getters and setters. Nothing is parsed, checked or
 * converted here, so whoever reads the values handles numbers and colours.
 */
package com.solvilia.workmedia.model.entity;

/**
 * One row of a dynamic chart series: the label, the indicator's name, its value as sent and
 * formatted, and the series colour.
 */
public class IndicadorValorGraficoDinamico {

    private String label;
    private String nome;
    private String valorFormatadoIndicado;
    /**
     * Kept as text next to its formatted twin. A chart that needs a number must parse this field
     * itself, and may show valorFormatadoIndicado as the label.
     */
    private String valorIndicador;
    /**
     * Kept as received. Parsing it into a colour is left to the code that draws the series.
     */
    private String corRGB;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getValorFormatadoIndicado() {
        return valorFormatadoIndicado;
    }

    public void setValorFormatadoIndicado(String valorFormatadoIndicado) {
        this.valorFormatadoIndicado = valorFormatadoIndicado;
    }

    public String getValorIndicador() {
        return valorIndicador;
    }

    public void setValorIndicador(String valorIndicador) {
        this.valorIndicador = valorIndicador;
    }

    public String getCorRGB() {
        return corRGB;
    }

    public void setCorRGB(String corRGB) {
        this.corRGB = corRGB;
    }
}
