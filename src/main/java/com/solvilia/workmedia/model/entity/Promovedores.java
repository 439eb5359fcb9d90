/*
 * Describes one user in a list of promoters: an identifier, a display name, a login, a profile
 * picture link and a follow flag. It is built through its five-argument constructor or from a
 * parcel. writeToParcel matches the Parcel constructor field for field: four strings, then an int.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Descricao: Entidade promovedore
 */
public class Promovedores implements Parcelable{

    private String cLogin;
    private String nome;
    private String login;
    private String urlImagemPerfil;
    /**
     * An int rather than a boolean. This class gives no meaning to particular values, so whatever
     * number is stored goes into the parcel and comes back unchanged.
     */
    private int flagSegue;


    public Promovedores(String cLogin, String nome, String login, String urlImagemPerfil, int flagSegue) {
        this.cLogin = cLogin;
        this.nome = nome;
        this.login = login;
        this.urlImagemPerfil = urlImagemPerfil;
        this.flagSegue = flagSegue;
    }

    public String getcLogin() {
        return cLogin;
    }

    public void setcLogin(String cLogin) {
        this.cLogin = cLogin;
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

    public String getUrlImagemPerfil() {
        return urlImagemPerfil;
    }

    public void setUrlImagemPerfil(String urlImagemPerfil) {
        this.urlImagemPerfil = urlImagemPerfil;
    }

    public int getFlagSegue() {
        return flagSegue;
    }

    public void setFlagSegue(int flagSegue) {
        this.flagSegue = flagSegue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cLogin);
        dest.writeString(this.nome);
        dest.writeString(this.login);
        dest.writeString(this.urlImagemPerfil);
        dest.writeInt(this.flagSegue);
    }

    protected Promovedores(Parcel in) {
        this.cLogin = in.readString();
        this.nome = in.readString();
        this.login = in.readString();
        this.urlImagemPerfil = in.readString();
        this.flagSegue = in.readInt();
    }

    /**
     * Android finds this public static CREATOR by name to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<Promovedores> CREATOR = new Parcelable.Creator<Promovedores>() {
        @Override
        public Promovedores createFromParcel(Parcel source) {
            return new Promovedores(source);
        }

        @Override
        public Promovedores[] newArray(int size) {
            return new Promovedores[size];
        }
    };
}
