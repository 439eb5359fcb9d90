/*
 * Represents one recent conversation entry: a code, a name, a login, an image link, a job title, a
 * type string, a conversation code and a follow flag. It moves between Android components as a
 * Parcelable: the seven strings are written and read in the order they are declared, followed by
 * the flag as a single byte. Instances come from the full constructor or from a parcel, so each
 * field is set explicitly when an object is made.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Descricao: Entidade recentes (conversas)
 */
public class Recents implements Parcelable{

    private String codigo;
    private String nome;
    private String login;
    private String urlImagem;
    private String cargoTrabalho;
    /**
     * A free-form string; nothing in this class checks or limits its value.
     */
    private String tipo;
    private String cConversa;
    private boolean flagFollow;


    public Recents(String codigo, String nome, String login, String urlImagem,
                   String cargoTrabalho, String tipo, String cConversa, boolean flagFollow) {
        this.codigo = codigo;
        this.nome = nome;
        this.login = login;
        this.urlImagem = urlImagem;
        this.cargoTrabalho = cargoTrabalho;
        this.tipo = tipo;
        this.cConversa = cConversa;
        this.flagFollow = flagFollow;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getUrlImagem() {
        return urlImagem;
    }

    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }

    public String getCargoTrabalho() {
        return cargoTrabalho;
    }

    public void setCargoTrabalho(String cargoTrabalho) {
        this.cargoTrabalho = cargoTrabalho;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getcConversa() {
        return cConversa;
    }

    public void setcConversa(String cConversa) {
        this.cConversa = cConversa;
    }

    public boolean isFlagFollow() {
        return flagFollow;
    }

    public void setFlagFollow(boolean flagFollow) {
        this.flagFollow = flagFollow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codigo);
        dest.writeString(this.nome);
        dest.writeString(this.login);
        dest.writeString(this.urlImagem);
        dest.writeString(this.cargoTrabalho);
        dest.writeString(this.tipo);
        dest.writeString(this.cConversa);
        // Stores the boolean as byte 1 or 0, which the Parcel constructor turns back into a
        // boolean with a nonzero test.
        dest.writeByte(this.flagFollow ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read in exactly the order writeToParcel writes. If one method is reordered and the
     * other is not, values swap without any error, for example nome and login.
     */
    protected Recents(Parcel in) {
        this.codigo = in.readString();
        this.nome = in.readString();
        this.login = in.readString();
        this.urlImagem = in.readString();
        this.cargoTrabalho = in.readString();
        this.tipo = in.readString();
        this.cConversa = in.readString();
        this.flagFollow = in.readByte() != 0;
    }

    /**
     * This public static CREATOR lets Android recreate Recents objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<Recents> CREATOR = new Parcelable.Creator<Recents>() {
        @Override
        public Recents createFromParcel(Parcel source) {
            return new Recents(source);
        }

        @Override
        public Recents[] newArray(int size) {
            return new Recents[size];
        }
    };
}
