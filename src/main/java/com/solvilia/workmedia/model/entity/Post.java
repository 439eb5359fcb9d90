/*
 * Carries one feed post and passes it between Android components as a Parcelable: its author,
 * workspace, text, image links, counts, hashtags, date, link, type code and an interaction flag.
 * Counts and codes are kept as strings, so callers must parse them wherever arithmetic is needed.
 * writeToParcel and the Parcel constructor, reached through CREATOR, must list the sixteen strings
 * and the trailing flag byte in the same order. The empty constructor leaves every string null and
 * permiteInteracao false.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Post implements Parcelable{

    private String codigoPost;
    private String loginUser;
    private String nameUser;
    private String jobRole;
    private String urlImageUser;
    private String urlImagePost;
    private String codigoWorkSpace;
    private String nomeWorkspace;
    private String subTitlePost;
    /**
     * Stored as text, like qtdComments: for example "12" rather than 12, so raising the count
     * means parsing the string and writing a new one back.
     */
    private String qtdPromotions;
    private String qtdComments;
    private String promoted;
    private String hashtags;
    private String dateCreated;
    private String urlPost;
    private String cTipoPost;
    /**
     * Package-private rather than private, so classes in this package can read and set it directly
     * without the accessors.
     */
    boolean permiteInteracao;

    public Post() { }

    /**
     * Builds a partial post with only the code and the two counts; every other string is null and
     * permiteInteracao is false. The argument order differs from the full constructor: here
     * comments come before promotions, while the full constructor takes qtdPromotions before
     * qtdComments. So Post("7", "3", "10") sets qtdComments to "3" and qtdPromotions to "10".
     */
    public Post(String codigoPost, String qtdComments, String qtdPromotions) {
        this.codigoPost = codigoPost;
        this.qtdPromotions = qtdPromotions;
        this.qtdComments = qtdComments;

    }

    /**
     * Sets all seventeen fields in the order they are declared.
     */
    public Post(String codigoPost, String loginUser, String nameUser, String jobRole, String urlImageUser, String urlImagePost,
                String codigoWorkSpace, String nomeWorkspace, String subTitlePost, String qtdPromotions, String qtdComments,
                String promoted,String hashtags, String dateCreated, String urlPost, String cTipoPost, boolean permiteInteracao) {
        this.codigoPost = codigoPost;
        this.loginUser = loginUser;
        this.nameUser = nameUser;
        this.jobRole = jobRole;
        this.urlImageUser = urlImageUser;
        this.urlImagePost = urlImagePost;
        this.codigoWorkSpace = codigoWorkSpace;
        this.nomeWorkspace = nomeWorkspace;
        this.subTitlePost = subTitlePost;
        this.qtdPromotions = qtdPromotions;
        this.qtdComments = qtdComments;
        this.promoted = promoted;
        this.hashtags = hashtags;
        this.dateCreated = dateCreated;
        this.urlPost = urlPost;
        this.cTipoPost = cTipoPost;
        this.permiteInteracao = permiteInteracao;
    }

    public String getCodigoPost() {
        return codigoPost;
    }

    public void setCodigoPost(String codigoPost) {
        this.codigoPost = codigoPost;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(String loginUser) {
        this.loginUser = loginUser;
    }

    public String getNameUser() {
        return nameUser;
    }

    public void setNameUser(String nameUser) {
        this.nameUser = nameUser;
    }

    public String getJobRole() {
        return jobRole;
    }

    public void setJobRole(String jobRole) {
        this.jobRole = jobRole;
    }

    public String getUrlImageUser() {
        return urlImageUser;
    }

    public void setUrlImageUser(String urlImageUser) {
        this.urlImageUser = urlImageUser;
    }

    public String getUrlImagePost() {
        return urlImagePost;
    }

    public void setUrlImagePost(String urlImagePost) {
        this.urlImagePost = urlImagePost;
    }

    public String getCodigoWorkSpace() {
        return codigoWorkSpace;
    }

    public void setCodigoWorkSpace(String codigoWorkSpace) {
        this.codigoWorkSpace = codigoWorkSpace;
    }

    public String getNomeWorkspace() {
        return nomeWorkspace;
    }

    public void setNomeWorkspace(String nomeWorkspace) {
        this.nomeWorkspace = nomeWorkspace;
    }

    public String getSubTitlePost() {
        return subTitlePost;
    }

    public void setSubTitlePost(String subTitlePost) {
        this.subTitlePost = subTitlePost;
    }

    public String getQtdPromotions() {
        return qtdPromotions;
    }

    public void setQtdPromotions(String qtdPromotions) {
        this.qtdPromotions = qtdPromotions;
    }

    public String getQtdComments() {
        return qtdComments;
    }

    public void setQtdComments(String qtdComments) {
        this.qtdComments = qtdComments;
    }

    public String getPromoted() {
        return promoted;
    }

    public void setPromoted(String promoted) {
        this.promoted = promoted;
    }

    public String getHashtags() {
        return hashtags;
    }

    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getUrlPost() {
        return urlPost;
    }

    public void setUrlPost(String urlPost) {
        this.urlPost = urlPost;
    }

    public String getcTipoPost() {
        return cTipoPost;
    }

    public void setcTipoPost(String cTipoPost) {
        this.cTipoPost = cTipoPost;
    }

    public boolean isPermiteInteracao() {
        return permiteInteracao;
    }

    public void setPermiteInteracao(boolean permiteInteracao) {
        this.permiteInteracao = permiteInteracao;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codigoPost);
        dest.writeString(this.loginUser);
        dest.writeString(this.nameUser);
        dest.writeString(this.jobRole);
        dest.writeString(this.urlImageUser);
        dest.writeString(this.urlImagePost);
        dest.writeString(this.codigoWorkSpace);
        dest.writeString(this.nomeWorkspace);
        dest.writeString(this.subTitlePost);
        dest.writeString(this.qtdPromotions);
        dest.writeString(this.qtdComments);
        dest.writeString(this.promoted);
        dest.writeString(this.hashtags);
        dest.writeString(this.dateCreated);
        dest.writeString(this.urlPost);
        dest.writeString(this.cTipoPost);
        dest.writeByte(this.permiteInteracao ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back in the order writeToParcel writes; one mismatch shifts every later value into the
     * wrong field.
     */
    protected Post(Parcel in) {
        this.codigoPost = in.readString();
        this.loginUser = in.readString();
        this.nameUser = in.readString();
        this.jobRole = in.readString();
        this.urlImageUser = in.readString();
        this.urlImagePost = in.readString();
        this.codigoWorkSpace = in.readString();
        this.nomeWorkspace = in.readString();
        this.subTitlePost = in.readString();
        this.qtdPromotions = in.readString();
        this.qtdComments = in.readString();
        this.promoted = in.readString();
        this.hashtags = in.readString();
        this.dateCreated = in.readString();
        this.urlPost = in.readString();
        this.cTipoPost = in.readString();
        // Any nonzero byte counts as true, which matches the 1/0 encoding written by
        // writeToParcel.
        this.permiteInteracao = in.readByte() != 0;
    }

    /**
     * Must stay public, static and named CREATOR so Android can rebuild Post instances and arrays
     * from a parcel.
     */
    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
