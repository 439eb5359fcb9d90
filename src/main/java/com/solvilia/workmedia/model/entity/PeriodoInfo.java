/*
 * Plain holder for a period entry: a name, an index, a parameter, a path, its list of AbaInfo tabs
 * and a selection flag, all set and read through setters and getters. It is not Parcelable and
 * declares no constructor, so every field starts null.
 */
package com.solvilia.workmedia.model.entity;

import java.util.ArrayList;

public class PeriodoInfo {

    private ArrayList<AbaInfo> abas;
    private String nome;
    private String indice;
    private String parametro;
    private String caminho;

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show in this
     * object.
     */
    public ArrayList<AbaInfo> getAbas() {
        return abas;
    }

    public void setAbas(ArrayList<AbaInfo> abas) {
        this.abas = abas;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getIndice() {
        return indice;
    }

    public void setIndice(String indice) {
        this.indice = indice;
    }

    public String getParametro() {
        return parametro;
    }

    public void setParametro(String parametro) {
        this.parametro = parametro;
    }

    public String getCaminho() {
        return caminho;
    }

    public void setCaminho(String caminho) {
        this.caminho = caminho;
    }

    /**
     * Returns a boxed Boolean that stays null until setSelecionado is called; unboxing it into a
     * boolean in that state throws NullPointerException.
     */
    public Boolean getSelecionado() {
        return selecionado;
    }

    public void setSelecionado(Boolean selecionado) {
        this.selecionado = selecionado;
    }

    private Boolean selecionado;
}
