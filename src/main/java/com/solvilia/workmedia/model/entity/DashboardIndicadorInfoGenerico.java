/*
 * Plain mutable holder for an indicator, with two nullable Boolean flags and seven Strings, and
 * the element type of DashboardInfoGenerico's list. It has the same fields as the first part of
 * DashboardIndicadorInfo, but only one value slot and no tab name or visibility flags. It is
 * neither Parcelable nor Serializable, so an instance cannot go into a Bundle or Intent as it is.
 */
package com.solvilia.workmedia.model.entity;

public class DashboardIndicadorInfoGenerico {
    /**
     * Both flags are boxed and start null, and unboxing them without a check throws.
     */
    private Boolean         selecionado, grafico;
    private String          codigo, threshold, titulo, nome, filaTotal, thrFila;
    private String          valor1;


    public Boolean getGrafico() {
        return grafico;
    }

    public void setGrafico(Boolean grafico) {
        this.grafico = grafico;
    }

    public Boolean getSelecionado() {
        return selecionado;
    }

    public void setSelecionado(Boolean selecionado) {
        this.selecionado = selecionado;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getFilaTotal() {
        return filaTotal;
    }

    public void setFilaTotal(String filaTotal) {
        this.filaTotal = filaTotal;
    }

    public String getThrFila() {
        return thrFila;
    }

    public void setThrFila(String thrFila) {
        this.thrFila = thrFila;
    }

    public String getValor1() {
        return valor1;
    }

    public void setValor1(String valor1) {
        this.valor1 = valor1;
    }
}
