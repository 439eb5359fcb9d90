/*
 * Holds three String values, nome, thrFila and filaTotal, with getters and setters and no logic.
 * SkillInfo keeps a list of these, and each field is null until set.
 */
package com.solvilia.workmedia.model.entity;

public class SkillIndicadorInfo {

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
