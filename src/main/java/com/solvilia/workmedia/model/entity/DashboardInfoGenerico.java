/*
 * Mutable container for a dashboard entry and its list of DashboardIndicadorInfoGenerico, without
 * Parcelable or Serializable support, so it cannot go into a Bundle as it is. It parallels
 * DashboardInfo but holds every scalar as a String, adds codigoRelatorio and codigoMidia, and
 * keeps drillDown as a primitive.
 */
package com.solvilia.workmedia.model.entity;

import java.util.ArrayList;

public class DashboardInfoGenerico {
    /**
     * The list is kept and returned by reference, and it stays null until setIndicadores is
     * called.
     */
    private ArrayList<DashboardIndicadorInfoGenerico> indicadores;
    /**
     * cTipoDrillDown is a String here but an int in DashboardInfo. Turning it into that int needs
     * Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
     */
    private String cEps, valor, valor2, nome, parametro, url, cTipoDrillDown, codigoRelatorio, codigoMidia;
    /**
     * This is a primitive, so it defaults to false and cannot express "unset", unlike the nullable
     * Boolean in DashboardInfo.
     */
    private boolean  drillDown;

    public DashboardInfoGenerico(){}

    public String getcTipoDrillDown() {
        return cTipoDrillDown;
    }

    public void setcTipoDrillDown(String cTipoDrillDown) {
        this.cTipoDrillDown = cTipoDrillDown;
    }

    public ArrayList<DashboardIndicadorInfoGenerico> getIndicadores() {
        return indicadores;
    }

    public void setIndicadores(ArrayList<DashboardIndicadorInfoGenerico> indicadores) {
        this.indicadores = indicadores;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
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

    public String getcEps() {
        return cEps;
    }

    public void setcEps(String cEps) {
        this.cEps = cEps;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public boolean getDrillDown() {
        return drillDown;
    }

    public void setDrillDown(boolean drillDown) {
        this.drillDown = drillDown;
    }

    public String getCodigoRelatorio() {
        return codigoRelatorio;
    }

    public void setCodigoRelatorio(String codigoRelatorio) {
        this.codigoRelatorio = codigoRelatorio;
    }

    public String getCodigoMidia() {
        return codigoMidia;
    }

    public void setCodigoMidia(String codigoMidia) {
        this.codigoMidia = codigoMidia;
    }
}
