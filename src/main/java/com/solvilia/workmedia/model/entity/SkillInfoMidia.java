/*
 * Holds nome, thrFila, filaTotal, url, an int size and a list of SkillIndicadorInfoMidia. It also
 * holds two int fields, cRelatorioDrillDown and tipoRelatorioDrillDown, exposed under the shorter
 * accessor names getCodigo/setCodigo and getTipo/setTipo.
 */
package com.solvilia.workmedia.model.entity;

import java.util.ArrayList;

public class SkillInfoMidia {

    private String nome;
    private int cRelatorioDrillDown;
    private int tipoRelatorioDrillDown;
    private String thrFila;
    private String filaTotal;
    private String url;

    /**
     * As in SkillInfo, size is independent of the list's length and stays 0 until setSize is
     * called.
     */
    private int size;

    private ArrayList<SkillIndicadorInfoMidia> indicadores;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public ArrayList<SkillIndicadorInfoMidia> getIndicadores() {
        return indicadores;
    }

    public void setIndicadores(ArrayList<SkillIndicadorInfoMidia> indicadores) {
        this.indicadores = indicadores;
    }

    /**
     * Reads cRelatorioDrillDown, because this class has no separate codigo field. Code written
     * against SkillInfo's getCodigo therefore gets this int here.
     */
    public int getCodigo() {
        return cRelatorioDrillDown;
    }

    public void setCodigo(int codigo) {
        this.cRelatorioDrillDown = codigo;
    }

    public int getTipo() {
        return tipoRelatorioDrillDown;
    }

    public void setTipo(int tipoRelatorioDrillDown) {
        this.tipoRelatorioDrillDown = tipoRelatorioDrillDown;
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
