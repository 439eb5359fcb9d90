/*
 * Has the same three String fields as SkillIndicadorInfo and no logic. It is a separate type so
 * that SkillInfoMidia's list holds only these, and the two classes share no supertype or
 * conversion.
 */
package com.solvilia.workmedia.model.entity;

public class SkillIndicadorInfoMidia {

    private String nome;
    private String thrFila;
    private String filaTotal;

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
}
