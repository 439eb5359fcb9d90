/*
 * Holds the text fields of one message entry as plain strings, plus two string arrays, with a
 * getter and setter for each field and no logic or checks, so every field is null until it is set.
 */
package com.solvilia.workmedia.model.entity;

public class DashboardInfoMensagem {

    private  String mensagem;
    private  String tag;
    private  String hora;
    private  String cliente;
    private  String thrTag;
    private  String statusMensagem;
    private  String statusTicket;
    private  String caminho;
    private  String indice;
    /**
     * lstTags and lstThrTags sit beside the single tag and thrTag strings; nothing here keeps an
     * array and its single value in step, so callers set each one themselves.
     */
    private  String[] lstTags;
    private  String[] lstThrTags;
    private  String directMessage;

    /**
     * Returns the stored array itself, not a copy, so a change a caller makes to its elements also
     * shows up in this object.
     */
    public String[] getLstTags() {
        return lstTags;
    }

    /**
     * Stores the reference passed in, so the caller and this object keep sharing the same array
     * afterwards.
     */
    public void setLstTags(String[] lstTags) {
        this.lstTags = lstTags;
    }

    public String[] getLstThrTags() {
        return lstThrTags;
    }

    public void setLstThrTags(String[] lstThrTags) {
        this.lstThrTags = lstThrTags;
    }

    public String getCaminho() {
        return caminho;
    }

    public void setCaminho(String caminho) {
        this.caminho = caminho;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getDirectMessage() {
        return directMessage;
    }

    public void setDirectMessage(String directMessage) {
        this.directMessage = directMessage;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getThrTag() {
        return thrTag;
    }

    public void setThrTag(String thrTag) {
        this.thrTag = thrTag;
    }

    public String getStatusMensagem() {
        return statusMensagem;
    }

    public void setStatusMensagem(String statusMensagem) {
        this.statusMensagem = statusMensagem;
    }

    public String getStatusTicket() {
        return statusTicket;
    }

    public void setStatusTicket(String statusTicket) {
        this.statusTicket = statusTicket;
    }

    public String getIndice() {
        return indice;
    }

    public void setIndice(String indice) {
        this.indice = indice;
    }
}
