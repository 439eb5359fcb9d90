/*
 * Holds one group's data as seven strings, with two argument constructors, an empty one, getters
 * and setters, and Parcelable support. The Parcel constructor reads the seven strings back in the
 * order writeToParcel writes them.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Grupo implements Parcelable {
    private String codigo;
    private String nome;
    private String urlImage;
    private String description;
    private String dataCriacao;
    private String cConversa;
    private String loginCriacao;

    public Grupo(String codigo, String nome, String urlImage, String description, String dataCriacao, String cConversa, String loginCriacao) {
        this.codigo = codigo;
        this.nome = nome;
        this.urlImage = urlImage;
        this.description = description;
        this.dataCriacao = dataCriacao;
        this.cConversa = cConversa;
        this.loginCriacao = loginCriacao;
    }

    /**
     * Same as the first constructor but without loginCriacao, which stays null. writeToParcel
     * still writes that null, and it comes back null after unparceling.
     */
    public Grupo(String codigo, String nome, String urlImage, String description, String dataCriacao, String cConversa) {
        this.codigo = codigo;
        this.nome = nome;
        this.urlImage = urlImage;
        this.description = description;
        this.dataCriacao = dataCriacao;
        this.cConversa = cConversa;
    }

    /**
     * Leaves every field null until the setters run.
     */
    public Grupo() {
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

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(String dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public String getcConversa() {
        return cConversa;
    }

    public void setcConversa(String cConversa) {
        this.cConversa = cConversa;
    }

    public String getLoginCriacao() {
        return loginCriacao;
    }

    public void setLoginCriacao(String loginCriacao) {
        this.loginCriacao = loginCriacao;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors; every field here is a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: codigo, nome, urlImage, description, dataCriacao,
        // cConversa, loginCriacao.
        dest.writeString(this.codigo);
        dest.writeString(this.nome);
        dest.writeString(this.urlImage);
        dest.writeString(this.description);
        dest.writeString(this.dataCriacao);
        dest.writeString(this.cConversa);
        dest.writeString(this.loginCriacao);
    }

    /**
     * Must read in the same order as writeToParcel. Swapping two reads would quietly swap their
     * values, since every field is a String and no type check catches it.
     */
    protected Grupo(Parcel in) {
        this.codigo = in.readString();
        this.nome = in.readString();
        this.urlImage = in.readString();
        this.description = in.readString();
        this.dataCriacao = in.readString();
        this.cConversa = in.readString();
        this.loginCriacao = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Grupo objects and arrays of
     * them from a Parcel, so it must stay public static final and keep the name CREATOR.
     */
    public static final Creator<Grupo> CREATOR = new Creator<Grupo>() {
        @Override
        public Grupo createFromParcel(Parcel source) {
            return new Grupo(source);
        }

        @Override
        public Grupo[] newArray(int size) {
            return new Grupo[size];
        }
    };
}
