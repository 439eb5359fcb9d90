/*
 * Holds nome, an int codigo, four thrFila strings, filaTotal, parametro, url, four indicador and
 * nomeindicador pairs, two valor strings, an int size and a list of SkillIndicadorInfo. It only
 * stores and returns these values. Nothing is computed or validated, and no field is kept in step
 * with another.
 */
package com.solvilia.workmedia.model.entity;

import java.util.ArrayList;

public class SkillInfo {

    private String nome;
    /**
     * codigo is an int, so an unset codigo reads as 0, which cannot be told apart from a real 0.
     */
    private int codigo;
    /**
     * thrFila through thrFila4 are independent slots, so setting one never changes another.
     */
    private String thrFila;
    private String thrFila2;
    private String thrFila3;
    private String thrFila4;
    private String filaTotal;
    private String parametro;
    private String url;

    /**
     * indicador1 to 4 pair by number with nomeindicador1 to 4. Only valor1 and valor2 exist, so
     * numbers 3 and 4 have no valor counterpart.
     */
    private String indicador1;
    private String indicador2;
    private String indicador3;
    private String indicador4;
    private String nomeindicador1;
    private String nomeindicador2;
    private String nomeindicador3;
    private String nomeindicador4;
    private String valor1;
    private String valor2;

    /**
     * size is stored, not counted, because getSize never looks at indicadores. For example, after
     * setIndicadores with a three-entry list, getSize still returns 0 unless setSize(3) is also
     * called.
     */
    private int size;

    /**
     * The list is null until setIndicadores runs, so getIndicadores can return null.
     */
    private ArrayList<SkillIndicadorInfo> indicadores;

    public String getThrFila2() {
        return thrFila2;
    }

    public void setThrFila2(String thrFila2) {
        this.thrFila2 = thrFila2;
    }

    public String getThrFila3() {
        return thrFila3;
    }

    public void setThrFila3(String thrFila3) {
        this.thrFila3 = thrFila3;
    }

    public String getThrFila4() {
        return thrFila4;
    }

    public void setThrFila4(String thrFila4) {
        this.thrFila4 = thrFila4;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getIndicador4() {
        return indicador4;
    }

    public void setIndicador4(String indicador4) {
        this.indicador4 = indicador4;
    }

    public String getNomeindicador4() {
        return nomeindicador4;
    }

    public void setNomeindicador4(String nomeindicador4) {
        this.nomeindicador4 = nomeindicador4;
    }

    public String getIndicador1() {
        return indicador1;
    }

    public void setIndicador1(String indicador1) {
        this.indicador1 = indicador1;
    }

    public String getNomeindicador1() {
        return nomeindicador1;
    }

    public void setNomeindicador1(String nomeindicador1) {
        this.nomeindicador1 = nomeindicador1;
    }

    public String getIndicador2() {
        return indicador2;
    }

    public void setIndicador2(String indicador2) {
        this.indicador2 = indicador2;
    }

    public String getNomeindicador2() {
        return nomeindicador2;
    }

    public void setNomeindicador2(String nomeindicador2) {
        this.nomeindicador2 = nomeindicador2;
    }

    public String getIndicador3() {
        return indicador3;
    }

    public void setIndicador3(String indicador3) {
        this.indicador3 = indicador3;
    }

    public String getNomeindicador3() {
        return nomeindicador3;
    }

    public void setNomeindicador3(String nomeindicador3) {
        this.nomeindicador3 = nomeindicador3;
    }

    public String getValor1() {
        return valor1;
    }

    public void setValor1(String valor1) {
        this.valor1 = valor1;
    }

    public String getValor2() {
        return valor2;
    }

    public void setValor2(String valor2) {
        this.valor2 = valor2;
    }

    public String getParametro() {
        return parametro;
    }

    public void setParametro(String parametro) {
        this.parametro = parametro;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this object's list.
     * setIndicadores likewise keeps the caller's reference rather than copying it.
     */
    public ArrayList<SkillIndicadorInfo> getIndicadores() {
        return indicadores;
    }

    public void setIndicadores(ArrayList<SkillIndicadorInfo> indicadores) {
        this.indicadores = indicadores;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
