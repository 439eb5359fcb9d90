package com.solvilia.workmedia.model.entity;

/**
 * <b>Model</b>
 * <p>
 * Classe responsável por Indicadores
 */
public class Indicadores {

    private String mcodigo;
    private String mnome;

    /**
     * @param mcodigo
     * @param mnome
     */
    public Indicadores(String mcodigo, String mnome) {
        // Both values are stored as given, with no check for null or empty.
        this.mcodigo = mcodigo;
        this.mnome = mnome;
    }

    /**
     * Retornar o mcodigo
     *
     * @return
     */
    public String getMcodigo() {
        return mcodigo;
    }

    /**
     * Metodo responsável por informar o codigo
     *
     * @param mcodigo
     */
    public void setMcodigo(String mcodigo) {

        this.mcodigo = mcodigo;
    }

    /**
     * Metodo responsável por retornar o nome o indicador
     *
     * @return mnome
     */
    public String getMnome() {

        return mnome;
    }

    /**
     * Metodo responsável por informar o nome
     *
     * @param mnome
     */
    public void setMnome(String mnome) {
        this.mnome = mnome;
    }

    @Override
    public String toString() {
        // Returns mnome alone, so showing this object as text shows only the name, or null if none
        // was given.
        return this.mnome;
    }
}
