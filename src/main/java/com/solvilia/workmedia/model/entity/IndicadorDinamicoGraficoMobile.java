package com.solvilia.workmedia.model.entity;

/**
 * <b>Model</b>
 * <p>
 * Classe responsável por gerar o indicador dinamico grafico mobile
 */
public class IndicadorDinamicoGraficoMobile {

    /**
     * A plain holder with no declared constructor and no parcel support. Every field starts null,
     * and the class neither parses nor checks what it stores.
     */
    private String codigo;
    /**
     * cRelatorio and cIndicadorDashboard are Strings too, so an empty string and null are distinct
     * values here.
     */
    private String cRelatorio;
    private String cIndicadorDashboard;
    /**
     * indice is kept as a String. Any numeric comparison or ordering by it must parse it first,
     * because as text "10" sorts before "9".
     */
    private String indice;
    private String nomeIndicador;
    private String nomeCampoIndicador;
    private String nomeCampoValorIndicador;
    /**
     * The nomeCampo* fields hold plain strings passed through unchanged. Each getter returns
     * exactly what its matching setter received, or null.
     */
    private String nomeCampoComp1ValorIndicador;
    private String nomeCampoValorFormatadoIndicador;
    private String nomeCampoComp1ValorFormatadoIndicador;
    private String nomeCampoRgbIndicador;

    /**
     * Metodo responsável por obter o codigo
     *
     * @return codigo
     */
    public String getCodigo() {
        return codigo;
    }

    /**
     * Metodo responsável por informar o codigo
     *
     * @param codigo
     */
    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    /**
     * Metodo resposável por retornar cRelatorio
     *
     * @return cRelatorio
     */
    public String getcRelatorio() {
        return cRelatorio;
    }

    /**
     * Metodo responsável por informar o relatório
     *
     * @param cRelatorio
     */
    public void setcRelatorio(String cRelatorio) {
        this.cRelatorio = cRelatorio;
    }

    /**
     * Metodo resposável por retornar cIndicadorDashboard
     *
     * @return cIndicadorDashboard
     */
    public String getcIndicadorDashboard() {
        return cIndicadorDashboard;
    }

    /**
     * Metodo responsável por informar o indicador Dashboard
     *
     * @param cIndicadorDashboard
     */
    public void setcIndicadorDashboard(String cIndicadorDashboard) {
        this.cIndicadorDashboard = cIndicadorDashboard;
    }

    /**
     * Metodo responsável por retornar o indice
     *
     * @return indice
     */
    public String getIndice() {
        return indice;
    }

    /**
     * Metodo responsável por informar o Indice
     *
     * @param indice
     */
    public void setIndice(String indice) {
        this.indice = indice;
    }

    /**
     * Metodo responsável por retornar o nome do Indicador
     *
     * @return nomeIndicador
     */
    public String getNomeIndicador() {
        return nomeIndicador;
    }

    /**
     * Metodo responsável por informrar o nome do Indicador
     *
     * @param nomeIndicador
     */
    public void setNomeIndicador(String nomeIndicador) {
        this.nomeIndicador = nomeIndicador;
    }

    /**
     * Metodo responsável por retornar o nome do campo do indicador
     *
     * @return nomeCampoIndicador
     */
    public String getNomeCampoIndicador() {
        return nomeCampoIndicador;
    }

    /**
     * Metodo responsável por setar o campo do indicador
     *
     * @param nomeCampoIndicador
     */
    public void setNomeCampoIndicador(String nomeCampoIndicador) {
        this.nomeCampoIndicador = nomeCampoIndicador;
    }

    /**
     * Metodo responsável por retornar o Nome do campo Valor Indicador
     *
     * @return nomeCampoValorIndicador
     */
    public String getNomeCampoValorIndicador() {
        return nomeCampoValorIndicador;
    }

    /**
     * Metodo responsável por informar qual o nome do campo valor indicador
     *
     * @param nomeCampoValorIndicador
     */
    public void setNomeCampoValorIndicador(String nomeCampoValorIndicador) {
        this.nomeCampoValorIndicador = nomeCampoValorIndicador;
    }

    /**
     * Metodo responsável por retornar o nome do campo valor Comp1Indicador
     *
     * @return nomeCampoComp1ValorIndicador
     */
    public String getNomeCampoComp1ValorIndicador() {
        return nomeCampoComp1ValorIndicador;
    }

    /**
     * Metodo responsável por informar o nome do campo valor Comp1Indicador
     *
     * @param nomeCampoComp1ValorIndicador
     */
    public void setNomeCampoComp1ValorIndicador(String nomeCampoComp1ValorIndicador) {
        this.nomeCampoComp1ValorIndicador = nomeCampoComp1ValorIndicador;
    }

    /**
     * Metodo responsável por obter o nome do campo valor formatado indicador
     *
     * @return nomeCampoValorFormatadoIndicador
     */
    public String getNomeCampoValorFormatadoIndicador() {
        return nomeCampoValorFormatadoIndicador;
    }

    /**
     * Metodo responsável por informar o nome do campo valor formatado indicador
     *
     * @param nomeCampoValorFormatadoIndicador
     */
    public void setNomeCampoValorFormatadoIndicador(String nomeCampoValorFormatadoIndicador) {
        this.nomeCampoValorFormatadoIndicador = nomeCampoValorFormatadoIndicador;
    }

    /**
     * Metodo responsável por obter o nome compFormatadoIndicador
     *
     * @return nomeCampoComp1ValorFormatadoIndicador
     */
    public String getNomeCampoComp1ValorFormatadoIndicador() {
        return nomeCampoComp1ValorFormatadoIndicador;
    }

    /**
     * Metodo responsável por informar o nome do campo valor compFormatadoIndicador
     *
     * @param nomeCampoComp1ValorFormatadoIndicador
     */
    public void setNomeCampoComp1ValorFormatadoIndicador(String nomeCampoComp1ValorFormatadoIndicador) {
        this.nomeCampoComp1ValorFormatadoIndicador = nomeCampoComp1ValorFormatadoIndicador;
    }

    /**
     * Metodo responsável por retornar o nomeCampoRgbIndicador
     *
     * @return nomeCampoRgbIndicador
     */
    public String getNomeCampoRgbIndicador() {
        return nomeCampoRgbIndicador;
    }

    /**
     * Metodo responsável por informar o nome do campo RGB do indicador
     *
     * @param nomeCampoRgbIndicador
     */
    public void setNomeCampoRgbIndicador(String nomeCampoRgbIndicador) {
        this.nomeCampoRgbIndicador = nomeCampoRgbIndicador;
    }
}
