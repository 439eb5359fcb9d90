package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <b>Model</b>
 * <p>
 * Classe responsável por Imagem
 */
public class ImagesMedia implements Parcelable {

    private String login;
    private String nomeabreviado;
    private String dataenvio;
    private String url;

    /**
     * All four values are kept as given. dataenvio stays a String and is never parsed here.
     */
    public ImagesMedia(String login, String nomeabreviado, String dataenvio, String url) {
        this.login = login;
        this.nomeabreviado = nomeabreviado;
        this.dataenvio = dataenvio;
        this.url = url;
    }

    /**
     * Metodo responsável por retornar o login
     *
     * @return
     */
    public String getLogin() {
        return login;
    }

    /**
     * Metodo responsável por informar o login
     *
     * @param login
     */
    public void setLogin(String login) {
        this.login = login;
    }

    /**
     * Metodo responsável por retornar o nomeabreviado
     *
     * @return
     */
    public String getNomeabreviado() {
        return nomeabreviado;
    }

    /**
     * Metodo responsável por informar o nomeabreviado
     *
     * @param nomeabreviado
     */
    public void setNomeabreviado(String nomeabreviado) {
        this.nomeabreviado = nomeabreviado;
    }

    /**
     * Metodo responsável por retornar o dataenvio
     *
     * @return
     */
    public String getDataenvio() {
        return dataenvio;
    }

    /**
     * Metodo responsável por informar o envio
     * @param dataenvio
     */
    public void setDataenvio(String dataenvio) {
        this.dataenvio = dataenvio;
    }

    /**
     * Metodo responsável por retornar o link da Url
     * @return
     */
    public String getUrl() {
        return url;
    }

    /**
     * Metodo responsável por informar a URL
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This field order is the contract with the Parcel constructor: login, nomeabreviado,
        // dataenvio, url. Null strings survive the round trip.
        dest.writeString(this.login);
        dest.writeString(this.nomeabreviado);
        dest.writeString(this.dataenvio);
        dest.writeString(this.url);
    }

    protected ImagesMedia(Parcel in) {

        // Must read in the same order writeToParcel writes, because the parcel holds only values
        // and no field names.
        this.login = in.readString();
        this.nomeabreviado = in.readString();
        this.dataenvio = in.readString();
        this.url = in.readString();
    }

    public static final Creator<ImagesMedia> CREATOR = new Creator<ImagesMedia>() {
        @Override
        public ImagesMedia createFromParcel(Parcel source) {
            return new ImagesMedia(source);
        }

        @Override
        public ImagesMedia[] newArray(int size) {
            return new ImagesMedia[size];
        }
    };
}
