package com.solvilia.workmedia.model.entity;

/**
 * An item of a dashboard's list (one pager page per item): its code and name.
 */
public class DashboardListaInfo {

    private String codigo;
    private String nome;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
