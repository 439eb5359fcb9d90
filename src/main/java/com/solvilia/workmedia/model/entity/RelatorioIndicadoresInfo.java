/*
 * Holds a flat set of String values with one getter and one setter per field and no logic of its
 * own. Besides codigo, cRelatorio, indice and nomenomeIndicador, it carries a base pair,
 * nomeCampoAbs and nomeCampoThr, and three groups, Comp1 to Comp3. Each group has Abs, Perc,
 * Valor, Thr and Titulo entries, and these suffixes match the comp fields of RelatorioInfo. Every
 * field starts as null and every setter stores whatever it receives, including null, so readers
 * must check for null before use.
 */
package com.solvilia.workmedia.model.entity;

/**
 * There is no equals or hashCode override, so two instances holding equal strings still count as
 * different objects in collections and comparisons, because Object's identity check applies.
 */
public class RelatorioIndicadoresInfo {

    /**
     * codigo is a String here, unlike the int codigo in SkillInfo, so any numeric use needs the
     * caller to parse it first.
     */
    private String codigo;
    private String nomenomeIndicador;
    /**
     * The accessors are getcRelatorio and setcRelatorio, with the lowercase c kept, so code that
     * looks them up by name must use that exact spelling.
     */
    private String cRelatorio;
    /**
     * Stored as text, so sorting by it without parsing compares lexically; for example "10" sorts
     * before "9".
     */
    private String indice;
    /**
     * This base pair has no Perc, Valor or Titulo counterpart, unlike each Comp group below.
     */
    private String nomeCampoAbs;
    private String nomeCampoThr;

    /**
     * This is the Comp1 group. Comp2 and Comp3 repeat the same five suffixes, and RelatorioInfo
     * has comp fields with the same suffixes, so the three groups can be handled alike by
     * position.
     */
    private String nomeCampoComp1Abs;
    private String nomeCampoComp1Perc;
    private String nomeCampoComp1Valor;
    private String nomeCampoComp1Thr;
    private String nomeCampoComp1Titulo;

    private String nomeCampoComp2Abs;
    private String nomeCampoComp2Perc;
    private String nomeCampoComp2Valor;
    private String nomeCampoComp2Thr;
    private String nomeCampoComp2Titulo;

    private String nomeCampoComp3Abs;
    private String nomeCampoComp3Perc;
    private String nomeCampoComp3Valor;
    private String nomeCampoComp3Thr;
    private String nomeCampoComp3Titulo;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getcRelatorio() {
        return cRelatorio;
    }

    public void setcRelatorio(String cRelatorio) {
        this.cRelatorio = cRelatorio;
    }

    public String getIndice() {
        return indice;
    }

    public void setIndice(String indice) {
        this.indice = indice;
    }

    /**
     * The accessor names follow the field name nomenomeIndicador exactly.
     */
    public String getNomenomeIndicador() {
        return nomenomeIndicador;
    }

    public void setNomenomeIndicador(String nomenomeIndicador) {
        this.nomenomeIndicador = nomenomeIndicador;
    }

    public String getNomeCampoAbs() {
        return nomeCampoAbs;
    }

    public void setNomeCampoAbs(String nomeCampoAbs) {
        this.nomeCampoAbs = nomeCampoAbs;
    }

    public String getNomeCampoThr() {
        return nomeCampoThr;
    }

    public void setNomeCampoThr(String nomeCampoThr) {
        this.nomeCampoThr = nomeCampoThr;
    }

    /**
     * Each getter returns the stored String reference. Strings are immutable, so callers cannot
     * change the held value through it, only replace it with a setter.
     */
    public String getNomeCampoComp1Abs() {
        return nomeCampoComp1Abs;
    }

    public void setNomeCampoComp1Abs(String nomeCampoComp1Abs) {
        this.nomeCampoComp1Abs = nomeCampoComp1Abs;
    }

    public String getNomeCampoComp1Perc() {
        return nomeCampoComp1Perc;
    }

    public void setNomeCampoComp1Perc(String nomeCampoComp1Perc) {
        this.nomeCampoComp1Perc = nomeCampoComp1Perc;
    }

    public String getNomeCampoComp1Valor() {
        return nomeCampoComp1Valor;
    }

    public void setNomeCampoComp1Valor(String nomeCampoComp1Valor) {
        this.nomeCampoComp1Valor = nomeCampoComp1Valor;
    }

    public String getNomeCampoComp1Thr() {
        return nomeCampoComp1Thr;
    }

    public void setNomeCampoComp1Thr(String nomeCampoComp1Thr) {
        this.nomeCampoComp1Thr = nomeCampoComp1Thr;
    }

    public String getNomeCampoComp1Titulo() {
        return nomeCampoComp1Titulo;
    }

    public void setNomeCampoComp1Titulo(String nomeCampoComp1Titulo) {
        this.nomeCampoComp1Titulo = nomeCampoComp1Titulo;
    }

    public String getNomeCampoComp2Abs() {
        return nomeCampoComp2Abs;
    }

    public void setNomeCampoComp2Abs(String nomeCampoComp2Abs) {
        this.nomeCampoComp2Abs = nomeCampoComp2Abs;
    }

    public String getNomeCampoComp2Perc() {
        return nomeCampoComp2Perc;
    }

    public void setNomeCampoComp2Perc(String nomeCampoComp2Perc) {
        this.nomeCampoComp2Perc = nomeCampoComp2Perc;
    }

    public String getNomeCampoComp2Valor() {
        return nomeCampoComp2Valor;
    }

    public void setNomeCampoComp2Valor(String nomeCampoComp2Valor) {
        this.nomeCampoComp2Valor = nomeCampoComp2Valor;
    }

    public String getNomeCampoComp2Thr() {
        return nomeCampoComp2Thr;
    }

    public void setNomeCampoComp2Thr(String nomeCampoComp2Thr) {
        this.nomeCampoComp2Thr = nomeCampoComp2Thr;
    }

    public String getNomeCampoComp2Titulo() {
        return nomeCampoComp2Titulo;
    }

    public void setNomeCampoComp2Titulo(String nomeCampoComp2Titulo) {
        this.nomeCampoComp2Titulo = nomeCampoComp2Titulo;
    }

    public String getNomeCampoComp3Abs() {
        return nomeCampoComp3Abs;
    }

    public void setNomeCampoComp3Abs(String nomeCampoComp3Abs) {
        this.nomeCampoComp3Abs = nomeCampoComp3Abs;
    }

    public String getNomeCampoComp3Perc() {
        return nomeCampoComp3Perc;
    }

    public void setNomeCampoComp3Perc(String nomeCampoComp3Perc) {
        this.nomeCampoComp3Perc = nomeCampoComp3Perc;
    }

    public String getNomeCampoComp3Valor() {
        return nomeCampoComp3Valor;
    }

    public void setNomeCampoComp3Valor(String nomeCampoComp3Valor) {
        this.nomeCampoComp3Valor = nomeCampoComp3Valor;
    }

    public String getNomeCampoComp3Thr() {
        return nomeCampoComp3Thr;
    }

    public void setNomeCampoComp3Thr(String nomeCampoComp3Thr) {
        this.nomeCampoComp3Thr = nomeCampoComp3Thr;
    }

    public String getNomeCampoComp3Titulo() {
        return nomeCampoComp3Titulo;
    }

    public void setNomeCampoComp3Titulo(String nomeCampoComp3Titulo) {
        this.nomeCampoComp3Titulo = nomeCampoComp3Titulo;
    }
}
