/*
 * Holds one notification's data as eleven strings, among them a title, a message, a url and
 * several codes, plus the boolean flagVisto, and passes it between Android components as a Parcel.
 * Every code field is a String rather than a number, so each value keeps whatever form the caller
 * supplied. Instances come from the twelve-argument constructor, from the empty constructor
 * followed by setters, or from CREATOR reading a Parcel. The parcel code writes and reads the
 * fields in the same order as the fields are declared.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MomentsNotificacao implements Parcelable {
    private String codigo;
    private String cTipoAlarme;
    private String cAlarme;
    private String titulo;
    private String mensagem;
    private String dataAlarme;
    private String url;
    private String nomeIndicador;
    private String cRelatorio;
    private String cIndicador;
    private boolean flagVisto;
    private String data;

    /**
     * The arguments follow the field order; for example, flagVisto is the eleventh argument and
     * data the twelfth. Because most parameters are Strings, swapping two of them still compiles.
     */
    public MomentsNotificacao(String codigo, String cTipoAlarme, String cAlarme, String titulo, String mensagem, String dataAlarme, String url, String nomeIndicador, String cRelatorio, String cIndicador, boolean flagVisto, String data) {
        this.codigo = codigo;
        this.cTipoAlarme = cTipoAlarme;
        this.cAlarme = cAlarme;
        this.titulo = titulo;
        this.mensagem = mensagem;
        this.dataAlarme = dataAlarme;
        this.url = url;
        this.nomeIndicador = nomeIndicador;
        this.cRelatorio = cRelatorio;
        this.cIndicador = cIndicador;
        this.flagVisto = flagVisto;
        this.data = data;
    }

    /**
     * All strings start null and flagVisto starts false until the setters run. writeToParcel
     * accepts the nulls, and the Parcel constructor restores them as null.
     */
    public MomentsNotificacao() {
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNomeIndicador() {
        return nomeIndicador;
    }

    public void setNomeIndicador(String nomeIndicador) {
        this.nomeIndicador = nomeIndicador;
    }

    public String getcRelatorio() {
        return cRelatorio;
    }

    public void setcRelatorio(String cRelatorio) {
        this.cRelatorio = cRelatorio;
    }

    public String getcIndicador() {
        return cIndicador;
    }

    public void setcIndicador(String cIndicador) {
        this.cIndicador = cIndicador;
    }

    public boolean isFlagVisto() {
        return flagVisto;
    }

    public void setFlagVisto(boolean flagVisto) {
        this.flagVisto = flagVisto;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ten strings, then the flag as a single byte, then data. The Parcel constructor
        // must read them in this same order.
        dest.writeString(this.codigo);
        dest.writeString(this.cTipoAlarme);
        dest.writeString(this.cAlarme);
        dest.writeString(this.titulo);
        dest.writeString(this.mensagem);
        dest.writeString(this.dataAlarme);
        dest.writeString(this.url);
        dest.writeString(this.nomeIndicador);
        dest.writeString(this.cRelatorio);
        dest.writeString(this.cIndicador);
        // flagVisto sits between cIndicador and data as 1 or 0. Moving this write without moving
        // the matching readByte would shift every later read.
        dest.writeByte(this.flagVisto ? (byte) 1 : (byte) 0);
        dest.writeString(this.data);
    }

    /**
     * Rebuilds the object field by field in write order and is reached through CREATOR below.
     */
    protected MomentsNotificacao(Parcel in) {
        this.codigo = in.readString();
        this.cTipoAlarme = in.readString();
        this.cAlarme = in.readString();
        this.titulo = in.readString();
        this.mensagem = in.readString();
        this.dataAlarme = in.readString();
        this.url = in.readString();
        this.nomeIndicador = in.readString();
        this.cRelatorio = in.readString();
        this.cIndicador = in.readString();
        // Any non-zero byte reads as true.
        this.flagVisto = in.readByte() != 0;
        this.data = in.readString();
    }

    /**
     * Android finds this field by name to rebuild instances. newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<MomentsNotificacao> CREATOR = new Creator<MomentsNotificacao>() {
        @Override
        public MomentsNotificacao createFromParcel(Parcel source) {
            return new MomentsNotificacao(source);
        }

        @Override
        public MomentsNotificacao[] newArray(int size) {
            return new MomentsNotificacao[size];
        }
    };
}
