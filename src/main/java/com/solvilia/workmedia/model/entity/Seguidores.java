/*
 * Holds one entry with cLogin, nome, login, urlImagemPerfil and an int flagSegue, and lets it pass
 * between Android components as a Parcelable. writeToParcel writes the five fields in a fixed
 * order. The Parcel constructor, reached through CREATOR, reads them back in that same order, so
 * the two must change together. No range is enforced on flagSegue here.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Seguidores implements Parcelable {

    private String cLogin;
    private String nome;
    private String login;
    private String urlImagemPerfil;
    private int flagSegue;

    /**
     * This is the only public constructor and it takes all five values. There is no no-argument
     * constructor, so every instance is built with each field supplied, possibly as null.
     */
    public Seguidores(String cLogin, String nome, String login, String urlImagemPerfil, int flagSegue) {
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

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is cLogin, nome, login, urlImagemPerfil, then flagSegue. Adding a field here but
     * not at the same spot in the Parcel constructor shifts every later read onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cLogin);
        dest.writeString(nome);
        dest.writeString(login);
        dest.writeString(urlImagemPerfil);
        dest.writeInt(flagSegue);
    }

    protected Seguidores(Parcel in) {
        cLogin = in.readString();
        nome = in.readString();
        login = in.readString();
        urlImagemPerfil = in.readString();
        flagSegue = in.readInt();
    }

    /**
     * Android finds this static field by its name CREATOR to rebuild instances. newArray only
     * allocates an array of the requested size with every slot null.
     */
    public static final Creator<Seguidores> CREATOR = new Creator<Seguidores>() {
        @Override
        public Seguidores createFromParcel(Parcel in) {
            return new Seguidores(in);
        }

        @Override
        public Seguidores[] newArray(int size) {
            return new Seguidores[size];
        }
    };
}
