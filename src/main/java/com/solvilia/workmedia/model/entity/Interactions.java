package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <b>Model</b>
 * <p>
 * Classe responsável por cria Mensagens e interação
 */
public class Interactions implements Parcelable {

    // Interação
    private String cTipoInteracao;
    /**
     * All seven fields are Strings, including cTipoInteracao, cPost and cLoginInteracao, so none
     * of them is parsed or range-checked here.
     */
    private String cPost;
    private String cLoginInteracao;
    private String nome;
    private String urlImagem;
    private String titulo;
    private String mensagem;

    /**
     * @param cTipoInteracao
     * @param cPost
     * @param cLoginInteracao
     * @param nome
     * @param urlImagem
     * @param titulo
     * @param mensagem
     */
    public Interactions(String cTipoInteracao, String cPost, String cLoginInteracao, String nome, String urlImagem, String titulo, String mensagem) {

        // The parameter order matches the parcel order below. Swapping two adjacent String
        // arguments still compiles and silently swaps the values.
        this.cTipoInteracao = cTipoInteracao;
        this.cPost = cPost;
        this.cLoginInteracao = cLoginInteracao;
        this.nome = nome;
        this.urlImagem = urlImagem;
        this.titulo = titulo;
        this.mensagem = mensagem;
    }

    /**
     * Metodo responsável por retornar o cTipo da interação
     * @return
     */
    public String getcTipoInteracao() {
        return cTipoInteracao;
    }

    /**
     * Metodo responsável por informar o tipo de interação
     * @param cTipoInteracao
     */
    public void setcTipoInteracao(String cTipoInteracao) {
        this.cTipoInteracao = cTipoInteracao;
    }

    /**
     * Metodo responsávem por retornar cPost
     * @return
     */
    public String getcPost() {
        return cPost;
    }

    /**
     * Metodo responsável por informar o CPost
     * @param cPost
     */
    public void setcPost(String cPost) {
        this.cPost = cPost;
    }

    /**
     * Metodo responsável por mostrar o login da interação
     * @return
     */
    public String getcLoginInteracao() {
        return cLoginInteracao;
    }

    /**
     * Metodo responsável por informar que fez a interação
     * @param cLoginInteracao
     */
    public void setcLoginInteracao(String cLoginInteracao) {
        this.cLoginInteracao = cLoginInteracao;
    }

    /**
     * Metodo responsável por retornar o nome do usuario
     * @return
     */
    public String getNome() {
        return nome;
    }

    /**
     * Metodo responsável por informar o nome do usuario
     * @param nome
     */
    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * Metodo responsável por retornar a URL
     * @return
     */
    public String getUrlImagem() {
        return urlImagem;
    }

    /**
     * Metodo responável por informar a URL
     * @param urlImagem
     */
    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }

    /**
     * Metodo responsável por retornar o titulo
     * @return
     */
    public String getTitulo() {
        return titulo;
    }

    /**
     * Metodo responsável por informar o titulo
     * @param titulo
     */
    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    /**
     * Metodo responsável por retornar a mensagem
     * @return
     */
    public String getMensagem() {
        return mensagem;
    }

    /**
     * Metodo responsável por informar a mensagem
     * @param mensagem
     */
    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeToParcel and the Parcel constructor must list the fields in the same order, because
        // the parcel stores only values. Null strings are preserved.
        dest.writeString(this.cTipoInteracao);
        dest.writeString(this.cPost);
        dest.writeString(this.cLoginInteracao);
        dest.writeString(this.nome);
        dest.writeString(this.urlImagem);
        dest.writeString(this.titulo);
        dest.writeString(this.mensagem);
    }

    protected Interactions(Parcel in) {

        // Reads in writeToParcel's order. A field added to only one side shifts every field after
        // it.
        this.cTipoInteracao = in.readString();
        this.cPost = in.readString();
        this.cLoginInteracao = in.readString();
        this.nome = in.readString();
        this.urlImagem = in.readString();
        this.titulo = in.readString();
        this.mensagem = in.readString();
    }

    public static final Creator<Interactions> CREATOR = new Creator<Interactions>() {

        @Override
        public Interactions createFromParcel(Parcel source) {
            return new Interactions(source);
        }

        @Override
        public Interactions[] newArray(int size) {
            return new Interactions[size];
        }
    };
}
