/*
 * A notification record of seven strings that implements Parcelable so it can be passed between
 * Android components. The full constructor, writeToParcel and the Parcel constructor all use one
 * order: codigo, cTipoAlarme, cAlarme, titulo, mensagem, dataAlarme, cRelatorio. The read and
 * write sequences have to stay identical, because a Parcel stores no field names and each
 * readString takes the next string written.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmesNotificacao implements Parcelable {
    private String codigo;
    private String cTipoAlarme;
    private String cAlarme;
    private String titulo;
    private String mensagem;
    private String dataAlarme;
    private String cRelatorio;

    /**
     * Leaves all seven strings null, so the object is filled through the setters.
     */
    public AlarmesNotificacao() {

    }

    public AlarmesNotificacao(String codigo, String cTipoAlarme, String cAlarme, String titulo, String mensagem, String dataAlarme, String cRelatorio) {
        this.codigo = codigo;
        this.cTipoAlarme = cTipoAlarme;
        this.cAlarme = cAlarme;
        this.titulo = titulo;
        this.mensagem = mensagem;
        this.dataAlarme = dataAlarme;
        this.cRelatorio = cRelatorio;
    }

    public String getcRelatorio() {
        return cRelatorio;
    }

    public void setcRelatorio(String cRelatorio) {
        this.cRelatorio = cRelatorio;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getcTipoAlarme() {
        return cTipoAlarme;
    }

    public void setcTipoAlarme(String cTipoAlarme) {
        this.cTipoAlarme = cTipoAlarme;
    }

    public String getcAlarme() {
        return cAlarme;
    }

    public void setcAlarme(String cAlarme) {
        this.cAlarme = cAlarme;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getDataAlarme() {
        return dataAlarme;
    }

    public void setDataAlarme(String dataAlarme) {
        this.dataAlarme = dataAlarme;
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted, and null strings are written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codigo);
        dest.writeString(this.cTipoAlarme);
        dest.writeString(this.cAlarme);
        dest.writeString(this.titulo);
        dest.writeString(this.mensagem);
        dest.writeString(this.dataAlarme);
        dest.writeString(this.cRelatorio);
    }

    /**
     * A new field has to be inserted at the same position here and in writeToParcel, or every
     * later field shifts by one.
     */
    protected AlarmesNotificacao(Parcel in) {
        this.codigo = in.readString();
        this.cTipoAlarme = in.readString();
        this.cAlarme = in.readString();
        this.titulo = in.readString();
        this.mensagem = in.readString();
        this.dataAlarme = in.readString();
        this.cRelatorio = in.readString();
    }

    /**
     * The runtime finds this field by its required name CREATOR. newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<AlarmesNotificacao> CREATOR = new Creator<AlarmesNotificacao>() {
        @Override
        public AlarmesNotificacao createFromParcel(Parcel source) {
            return new AlarmesNotificacao(source);
        }

        @Override
        public AlarmesNotificacao[] newArray(int size) {
            return new AlarmesNotificacao[size];
        }
    };
}
