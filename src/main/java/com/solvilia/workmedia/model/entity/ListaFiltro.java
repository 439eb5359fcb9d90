package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <b>Model</b>
 * <p>
 * Classe responsável por carregar a lista de filtros do relatório detalhes no App
 */
public class ListaFiltro implements Parcelable {

    /**
     * codigoL is a long and travels as eight bytes through writeLong. It stays 0 until it is set.
     */
    private long codigoL;
    private String cItemFiltro;
    private String cFiltro;
    private String conteudo;
    private String exibicao;

    /**
     * Builds an empty filter: all strings null and codigoL 0.
     */
    public ListaFiltro() {
    }

    protected ListaFiltro(Parcel in) {
        // Must mirror writeToParcel: the long first, then cItemFiltro, cFiltro, conteudo and
        // exibicao. Reading the long with readInt would misalign every string after it.
        codigoL = in.readLong();
        cItemFiltro = in.readString();
        cFiltro = in.readString();
        conteudo = in.readString();
        exibicao = in.readString();
    }

    public static final Creator<ListaFiltro> CREATOR = new Creator<ListaFiltro>() {
        @Override
        public ListaFiltro createFromParcel(Parcel in) {
            return new ListaFiltro(in);
        }

        @Override
        public ListaFiltro[] newArray(int size) {
            return new ListaFiltro[size];
        }
    };

    /**
     * Metodo responsavel por obter o codigo
     *
     * @return
     */
    public long getCodigoL() {
        return codigoL;
    }

    /**
     * Metodo responsável por informar o codigo
     *
     * @param codigoL
     */
    public void setCodigoL(long codigoL) {
        this.codigoL = codigoL;
    }

    /**
     * Metodo responsável por retornar o cItemFiltro
     *
     * @return
     */
    public String getcItemFiltro() {
        return cItemFiltro;
    }

    /**
     * Metodo responsável por informar o cItemFiltro
     *
     * @param cItemFiltro
     */
    public void setcItemFiltro(String cItemFiltro) {
        this.cItemFiltro = cItemFiltro;
    }

    /**
     * Metodo responsável por retornar o cFiltro
     * @return
     */
    public String getcFiltro() {
        return cFiltro;
    }

    /**
     * Metodo responsável por informar o cFiltro
     *
     * @param cFiltro
     */
    public void setcFiltro(String cFiltro) {
        this.cFiltro = cFiltro;
    }

    /**
     * Metodo responsável por retornar o conteúdo
     *
     * @return
     */
    public String getConteudo() {
        return conteudo;
    }

    /**
     * Metodo responsável por informar o conteudo
     *
     * @param conteudo
     */
    public void setConteudo(String conteudo) {
        this.conteudo = conteudo;
    }

    /**
     * Metodo responsável por retornar a exibição
     *
     * @return
     */
    public String getExibicao() {
        return exibicao;
    }

    /**
     * Metodo responsável por informar a exibição
     *
     * @param exibicao
     */
    public void setExibicao(String exibicao) {
        this.exibicao = exibicao;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this in step with the Parcel constructor, field for field and type for type.
        dest.writeLong(codigoL);
        dest.writeString(cItemFiltro);
        dest.writeString(cFiltro);
        dest.writeString(conteudo);
        dest.writeString(exibicao);
    }
}
