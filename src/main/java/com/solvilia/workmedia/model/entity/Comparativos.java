/*
 * Pairs a code with a sign string, and both can be changed through setters.
 */
package com.solvilia.workmedia.model.entity;

public class Comparativos {

    private String mcodigo;
    private String msinal;

    public Comparativos(String mcodigo, String msinal) {
        this.mcodigo = mcodigo;
        this.msinal = msinal;
    }

    public String getMcodigo() {
        return mcodigo;
    }

    public void setMcodigo(String mcodigo) {
        this.mcodigo = mcodigo;
    }

    public String getMsinal() {
        return msinal;
    }

    public void setMsinal(String msinal) {
        this.msinal = msinal;
    }

    /**
     * Returns only the sign, so a list that renders these objects through toString shows msinal,
     * not the code.
     */
    @Override
    public String toString() {
        return this.msinal;
    }
}
