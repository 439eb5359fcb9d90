/*
 * Carries a flat set of String values with plain getters and setters and no computation. Alongside
 * item, valor and thr, it holds three groups, comp1 to comp3, each with Abs, Valor, Thr, Perc and
 * Titulo, plus indicador, parametro and drillDown. Numbers arrive and leave as text, so any
 * arithmetic, rounding or formatting happens in the caller. Every field is null until its setter
 * runs.
 */
package com.solvilia.workmedia.model.entity;

/**
 * The Titulo fields are declared apart from the other comp fields but belong to the same three
 * groups by their number. The order of declarations and accessors has no effect on behavior, and
 * no equals or hashCode override exists.
 */
public class RelatorioInfo {
    private String item;
    /**
     * Kept as text, so both "1.5" and "1,5" are accepted unchanged. Parsing and locale handling
     * fall to whoever reads the value.
     */
    private String valor;
    private String thr;
    private String comp1Abs;
    private String comp1Valor;
    private String comp1Thr;
    private String comp1Perc;
    private String comp2Abs;
    private String comp2Valor;
    private String comp2Thr;
    private String comp2Perc;
    private String comp3Abs;
    private String comp3Valor;
    private String comp3Thr;
    private String comp3Perc;
    /**
     * indicador, parametro and drillDown are independent of the comp groups. Nothing here checks
     * their content or ties drillDown to any other field.
     */
    private String indicador;
    private String parametro;
    private String drillDown;

    private String comp1Titulo;
    private String comp2Titulo;
    private String comp3Titulo;



    public String getIndicador() {
        return indicador;
    }

    public void setIndicador(String indicador) {
        this.indicador = indicador;
    }

    public String getComp1Titulo() {
        return comp1Titulo;
    }

    public void setComp1Titulo(String comp1Titulo) {
        this.comp1Titulo = comp1Titulo;
    }

    public String getComp2Titulo() {
        return comp2Titulo;
    }

    public void setComp2Titulo(String comp2Titulo) {
        this.comp2Titulo = comp2Titulo;
    }

    public String getComp3Titulo() {
        return comp3Titulo;
    }

    public void setComp3Titulo(String comp3Titulo) {
        this.comp3Titulo = comp3Titulo;
    }

    public String getComp3Thr() {
        return comp3Thr;
    }

    public void setComp3Thr(String comp3Thr) {
        this.comp3Thr = comp3Thr;
    }

    public String getComp1Thr() {
        return comp1Thr;
    }

    public void setComp1Thr(String comp1Thr) {
        this.comp1Thr = comp1Thr;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    /**
     * Returns null when setValor was never called, because no default value is assigned.
     */
    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getThr() {
        return thr;
    }

    public void setThr(String thr) {
        this.thr = thr;
    }

    public String getComp1Abs() {
        return comp1Abs;
    }

    public void setComp1Abs(String comp1Abs) {
        this.comp1Abs = comp1Abs;
    }

    public String getComp1Perc() {
        return comp1Perc;
    }

    public void setComp1Perc(String comp1Perc) {
        this.comp1Perc = comp1Perc;
    }

    public String getComp1Valor() {
        return comp1Valor;
    }

    public void setComp1Valor(String comp1Valor) {
        this.comp1Valor = comp1Valor;
    }

    public String getComp2Abs() {
        return comp2Abs;
    }

    public void setComp2Abs(String comp2Abs) {
        this.comp2Abs = comp2Abs;
    }

    public String getComp2Perc() {
        return comp2Perc;
    }

    public void setComp2Perc(String comp2Perc) {
        this.comp2Perc = comp2Perc;
    }

    public String getComp2Thr() {
        return comp2Thr;
    }

    public void setComp2Thr(String comp2Thr) {
        this.comp2Thr = comp2Thr;
    }

    public String getComp2Valor() {
        return comp2Valor;
    }

    public void setComp2Valor(String comp2Valor) {
        this.comp2Valor = comp2Valor;
    }

    public String getComp3Abs() {
        return comp3Abs;
    }

    public void setComp3Abs(String comp3Abs) {
        this.comp3Abs = comp3Abs;
    }

    public String getComp3Perc() {
        return comp3Perc;
    }

    public void setComp3Perc(String comp3Perc) {
        this.comp3Perc = comp3Perc;
    }

    public String getComp3Valor() {
        return comp3Valor;
    }

    public void setComp3Valor(String comp3Valor) {
        this.comp3Valor = comp3Valor;
    }

    public String getDrillDown() {
        return drillDown;
    }

    public void setDrillDown(String drillDown) {
        this.drillDown = drillDown;
    }

    public String getParametro() {
        return parametro;
    }

    public void setParametro(String parametro) {
        this.parametro = parametro;
    }
}
