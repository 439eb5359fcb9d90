package com.solvilia.workmedia.model.entity;

/**
 * <b>Model</b>
 * <p>
 * Classe responsável por informar a lista de valores
 */
public class ListaInfo {

    /**
     * No constructor is declared, so both fields start null until the setters run. Nothing here
     * checks their values.
     */
    private String codigoLista;
    private String nomeLista;

    /**
     * Metodo responsável por retornar o codigo da lista
     * @return
     */
    public String getCodigoLista() {

        return codigoLista;
    }

    /**
     * Metodo responsável por informar o codigo da lista
     * @param codigoLista
     */
    public void setCodigoLista(String codigoLista) {
        this.codigoLista = codigoLista;
    }

    /**
     * Metodo responsável por retornar o nome da lista
     * @return
     */
    public String getNomeLista() {
        return nomeLista;
    }

    /**
     * Metodo responsável por informar o nome da lista
     * @param nomeLista
     */
    public void setNomeLista(String nomeLista) {
        this.nomeLista = nomeLista;
    }
}
