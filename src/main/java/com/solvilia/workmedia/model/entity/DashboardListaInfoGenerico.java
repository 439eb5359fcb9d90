package com.solvilia.workmedia.model.entity;

/**
 * An item of the generic dashboard's list: its code, title and subtitle.
 */
public class DashboardListaInfoGenerico {

    private String codigo;
    private String titulo;
    private String subTitulo;

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getSubTitulo() {
        return subTitulo;
    }

    public void setSubTitulo(String subTitulo) {
        this.subTitulo = subTitulo;
    }
}
