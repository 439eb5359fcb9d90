/*
 * Holds a workspace's name, image URL, creator login, id, a cConversa string, creation date and
 * description so it can be passed between Android components. Four constructors fill different
 * subsets of the fields and leave the rest null, and toString reduces the object to its name.
 * writeToParcel and the protected Parcel constructor use one matching seven-field sequence, and
 * CREATOR is how the platform rebuilds instances.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Workspace implements Parcelable{
    private String nameWorkspace;
    private String urlImage;
    private String loginCriacao;
    private String idWorkspace;
    private String cConversa;
    private String dataCriacao;
    private String descricao;


    /**
     * Returns only nameWorkspace, so anything that renders the object through toString, such as a
     * plain ArrayAdapter, shows the name. A null name yields null.
     */
    @Override
    public String toString() {
        return(nameWorkspace);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * Takes the id first and leaves loginCriacao null.
     */
    public Workspace(String id, String nameWorkspace, String urlImage, String descricao, String dataCriacao, String cConversa) {
        this.nameWorkspace = nameWorkspace;
        this.urlImage = urlImage;
        this.dataCriacao=dataCriacao;
        this.idWorkspace = id;
        this.cConversa = cConversa;
        this.descricao = descricao;
    }

    /**
     * Also takes the id first, and leaves loginCriacao, dataCriacao and descricao null.
     */
    public Workspace(String id, String nameWorkspace, String urlImage, String cConversa) {
        this.nameWorkspace = nameWorkspace;
        this.urlImage = urlImage;
        this.idWorkspace = id;
        this.cConversa = cConversa;
    }

    /**
     * Sets only the id and name; every other field stays null.
     */
    public Workspace(String id, String nameWorkspace) {
        this.nameWorkspace = nameWorkspace;
        this.idWorkspace = id;
    }

    public String getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(String dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    /**
     * Here the id is the fourth argument, after loginCriacao, while the other constructors take it
     * first. Because every argument is a String, a call that swaps them still compiles.
     * dataCriacao and descricao stay null.
     */
    public Workspace(String nameWorkspace, String urlImage, String loginCriacao, String idWorkspace, String cConversa) {
        this.nameWorkspace = nameWorkspace;
        this.urlImage = urlImage;
        this.loginCriacao = loginCriacao;
        this.idWorkspace = idWorkspace;
        this.cConversa = cConversa;
    }

    public Workspace() {
    }

    public String getNameWorkspace() {
        return nameWorkspace;
    }

    public void setNameWorkspace(String nameWorkspace) {
        this.nameWorkspace = nameWorkspace;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getLoginCriacao() {
        return loginCriacao;
    }

    public void setLoginCriacao(String loginCriacao) {
        this.loginCriacao = loginCriacao;
    }

    public String getIdWorkspace() {
        return idWorkspace;
    }

    public void setIdWorkspace(String idWorkspace) {
        this.idWorkspace = idWorkspace;
    }

    public String getcConversa() {
        return cConversa;
    }

    public void setcConversa(String cConversa) {
        this.cConversa = cConversa;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor below must read the same seven strings in this sequence. Any
        // mismatch shifts values into the wrong fields.
        dest.writeString(this.nameWorkspace);
        dest.writeString(this.urlImage);
        dest.writeString(this.loginCriacao);
        dest.writeString(this.idWorkspace);
        dest.writeString(this.cConversa);
        dest.writeString(this.dataCriacao);
        dest.writeString(this.descricao);
    }

    protected Workspace(Parcel in) {
        this.nameWorkspace = in.readString();
        this.urlImage = in.readString();
        this.loginCriacao = in.readString();
        this.idWorkspace = in.readString();
        this.cConversa = in.readString();
        this.dataCriacao = in.readString();
        this.descricao = in.readString();
    }

    public static final Creator<Workspace> CREATOR = new Creator<Workspace>() {
        @Override
        public Workspace createFromParcel(Parcel source) {
            return new Workspace(source);
        }

        @Override
        public Workspace[] newArray(int size) {
            return new Workspace[size];
        }
    };
}
