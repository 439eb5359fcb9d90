/*
 * Plain mutable holder for the fields of one message record, read and written only through paired
 * getters and setters with no logic, validation or defaults. Every field starts as null until set.
 * The send date and month are kept as raw strings, so any formatting or parsing happens in
 * whatever code fills or reads the object.
 */
package com.solvilia.neomanager.fcm;

public class FirebaseMensagensInformacoes {
    private String assunto;
    private String loginDestinatario;
    private String loginRemetente;
    /**
     * Boxed Integer rather than int, so an unset code stays null instead of 0, and callers that
     * unbox it must check for null first.
     */
    private Integer cMensagem;
    /**
     * Held as text, not a date type; nothing here checks its format.
     */
    private String dataEnvio;
    private String nomeGrupo;
    private Integer cGrupo;
    private String mensagem;
    private String mes;
    private String thresholdMensagem;

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String assunto) {
        this.assunto = assunto;
    }

    public String getLoginDestinatario() {
        return loginDestinatario;
    }

    public void setLoginDestinatario(String loginDestinatario) {
        this.loginDestinatario = loginDestinatario;
    }

    public String getLoginRemetente() {
        return loginRemetente;
    }

    public void setLoginRemetente(String loginRemetente) {
        this.loginRemetente = loginRemetente;
    }

    public Integer getcMensagem() {
        return cMensagem;
    }

    public void setcMensagem(Integer cMensagem) {
        this.cMensagem = cMensagem;
    }

    public String getDataEnvio() {
        return dataEnvio;
    }

    public void setDataEnvio(String dataEnvio) {
        this.dataEnvio = dataEnvio;
    }

    public String getNomeGrupo() {
        return nomeGrupo;
    }

    public void setNomeGrupo(String nomeGrupo) {
        this.nomeGrupo = nomeGrupo;
    }

    public Integer getcGrupo() {
        return cGrupo;
    }

    public void setcGrupo(Integer cGrupo) {
        this.cGrupo = cGrupo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getThresholdMensagem() {
        return thresholdMensagem;
    }

    public void setThresholdMensagem(String thresholdMensagem) {
        this.thresholdMensagem = thresholdMensagem;
    }
}
