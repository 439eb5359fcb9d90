package com.solvilia.workmedia.model.entity;

/**
 * An agent row of the agents report: its id, its name and its TMO (average handling time).
 */
public class Agentes {

    private String id;
    private String name;
    private String date;

    public Agentes(String agente, String nomeagente, String tmo) {
        this.id = agente;
        this.name = nomeagente;
        this.date = tmo;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }
}
