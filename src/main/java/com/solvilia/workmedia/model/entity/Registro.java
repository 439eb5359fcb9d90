/*
 * Holds the current user's session data and passes it as a Parcelable: login, password, token,
 * ids, company and product, device id and an authentication status. The parcel carries ten fields
 * in a fixed order. barraProgresso is not among them, so an object rebuilt through CREATOR has it
 * false. The public empty constructor leaves strings null and numbers zero until the setters run.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Descricao: Entidade registro, salva informacoes do usuario
 */
public class Registro implements Parcelable{

    private boolean barraProgresso;
    private String login;
    private String senha;
    private String token;
    private long id;
    private long codEmpresa;
    private String nomeEmpresa;
    private String codProduto;
    private String nomeProduto;
    private String deviceId;
    /**
     * Kept as an int; getAutenticado and isAutenticado both return this same value.
     */
    private int autenticado;


    public Registro() {}

    public boolean isBarraProgresso(boolean visiblePrograssaBar) {
        return barraProgresso;
    }

    public void setBarraProgresso(boolean barraProgresso) {
        this.barraProgresso = barraProgresso;
    }

    public int getAutenticado() {
        return autenticado;
    }

    public void setAutenticado(int autenticado) {
        this.autenticado = autenticado;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCodEmpresa() {
        return codEmpresa;
    }

    public void setCodEmpresa(long codEmpresa) {
        this.codEmpresa = codEmpresa;
    }

    public String getNomeEmpresa() {
        return nomeEmpresa;
    }

    public void setNomeEmpresa(String nomeEmpresa) {
        this.nomeEmpresa = nomeEmpresa;
    }

    public String getCodProduto() {
        return codProduto;
    }

    public void setCodProduto(String codProduto) {
        this.codProduto = codProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int isAutenticado() {
        return autenticado;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.login);
        dest.writeString(this.senha);
        dest.writeString(this.token);
        dest.writeLong(this.id);
        dest.writeLong(this.codEmpresa);
        dest.writeString(this.nomeEmpresa);
        dest.writeString(this.codProduto);
        dest.writeString(this.nomeProduto);
        dest.writeString(this.deviceId);
        dest.writeInt(this.autenticado);
    }

    /**
     * Matches writeToParcel step for step. barraProgresso is not read here, so it keeps its
     * default of false.
     */
    protected Registro(Parcel in) {
        this.login = in.readString();
        this.senha = in.readString();
        this.token = in.readString();
        this.id = in.readLong();
        this.codEmpresa = in.readLong();
        this.nomeEmpresa = in.readString();
        this.codProduto = in.readString();
        this.nomeProduto = in.readString();
        this.deviceId = in.readString();
        this.autenticado = in.readInt();
    }

    public static final Parcelable.Creator<Registro> CREATOR = new Parcelable.Creator<Registro>() {
        @Override
        public Registro createFromParcel(Parcel source) {
            return new Registro(source);
        }

        @Override
        public Registro[] newArray(int size) {
            return new Registro[size];
        }
    };
}
