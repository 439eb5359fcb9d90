package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <b>Model</b>
 * <p>
 * Classe responsável por informações da Hashtag
 */
public class Hashtag implements Parcelable {

    // Hashtag
    private String idHashtag;
    /**
     * name is the only field every public constructor sets. Each constructor leaves the fields it
     * skips at null, 0 or false.
     */
    private String name;
    private boolean oficial;
    private int idPost;

    /**
     * Metodo responsável por efetuar cópia de propriedade
     *
     * @param in
     */
    protected Hashtag(Parcel in) {
        // Reads must follow writeToParcel in the same order and types: idHashtag, name, oficial as
        // one byte, idPost, then flagFollow. Any byte other than 0 reads back as true.
        idHashtag = in.readString();
        name = in.readString();
        oficial = in.readByte() != 0;
        idPost = in.readInt();
        this.flagFollow = in.readString();
    }

    public static final Creator<Hashtag> CREATOR = new Creator<Hashtag>() {
        @Override
        public Hashtag createFromParcel(Parcel in) {
            return new Hashtag(in);
        }

        @Override
        public Hashtag[] newArray(int size) {
            return new Hashtag[size];
        }
    };

    /**
     * Metodo responsável por informar se e hashtag é oficial
     *
     * @return
     */
    public boolean isOficial() {
        return oficial;
    }

    /**
     * Metodo responsável por retornar id do post
     *
     * @return
     */
    public int getIdPost() {
        return idPost;
    }

    /**
     * Metodo responsável por retornar a bandeira de seguir
     */
    public String getFlagFollow() {
        return flagFollow;
    }

    /**
     * Metodo responsável por informar a bandeira de seguir
     * @param flagFollow
     */
    public void setFlagFollow(String flagFollow) {
        this.flagFollow = flagFollow;
    }

    /**
     * This field is declared after the accessors but is still part of the parcel. It is written
     * last and read last.
     */
    private String flagFollow;

    /**
     * Metodo responsável por informar id da hashtag
     *
     * @param idHashtag
     */
    public void setIdHashtag(String idHashtag) {
        this.idHashtag = idHashtag;
    }

    /**
     * Metodo responsável por informar o nome da hashtag
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Metodo responsável por informar se e oficial
     *
     * @param oficial
     */
    public void setOficial(boolean oficial) {
        this.oficial = oficial;
    }

    /**
     * Metodo responsável por informar o id do post
     *
     * @param idPost
     */
    public void setIdPost(int idPost) {
        this.idPost = idPost;
    }

    public static Creator<Hashtag> getCREATOR() {
        return CREATOR;
    }

    /**
     * Metodo responsável por a criação da hashtag
     *
     * @param name
     * @param idPost
     */
    public Hashtag(String name, int idPost) {
        this.idPost = idPost;
        this.name = name;
    }

    /**
     * Metodo responsável por a criação da hashtag
     *
     * @param idHashtag
     * @param name
     */
    public Hashtag(String idHashtag, String name) {
        this.idHashtag = idHashtag;
        this.name = name;
    }

    /**
     * Metodo responsável por a criação da hashtag
     *
     * @param idHashtag
     * @param name
     * @param flagFollow
     */
    public Hashtag(String idHashtag, String name, String flagFollow) {
        this.idHashtag = idHashtag;
        this.name = name;
        this.flagFollow = flagFollow;
    }


    /**
     * Metodo responsável por a criação da hashtag
     *
     * @param name
     * @param oficial
     */
    public Hashtag(String name, boolean oficial) {
        this.name = name;
        this.oficial = oficial;
    }

    /**
     * Metodo responsável por retornar o id da hashtag
     *
     * @return
     */
    public String getIdHashtag() {
        return idHashtag;
    }

    /**
     * Metodo responsável por retornar o nome da hashtag
     *
     * @return
     */
    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A change to this order, or a new field, needs the same change in the Parcel constructor.
        // Otherwise every later field is read from the wrong position.
        dest.writeString(idHashtag);
        dest.writeString(name);
        // The boolean goes out as a single byte, 1 or 0.
        dest.writeByte((byte) (oficial ? 1 : 0));
        dest.writeInt(idPost);
        dest.writeString(flagFollow);
    }
}
