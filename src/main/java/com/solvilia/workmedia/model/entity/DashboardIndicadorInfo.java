/*
 * Describes one dashboard indicator with three nullable Boolean flags, one primitive boolean and
 * eleven Strings, and can cross component boundaries as a Parcelable. It is the element type of
 * DashboardInfo's indicator list, so it is also written and read inside DashboardInfo's parcel.
 * Setters store values unchanged. writeToParcel and the Parcel constructor must list fields in the
 * same order, which is not the declaration order.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DashboardIndicadorInfo implements Parcelable {
    /**
     * These are boxed Booleans, so each can be null. A caller that unboxes one directly, as in an
     * if condition, gets a NullPointerException when it was never set.
     */
    private Boolean         selecionado, grafico;
    private String          codigo, threshold, titulo, nome, filaTotal, thrFila, nomeAba;
    private String          valor1, valor2, valor3, valor4;
    /**
     * This is a primitive, so it defaults to false and can never be null, unlike the Boolean
     * flags.
     */
    private boolean         visivel;
    private Boolean         graficoDinamico;

    public String getNomeAba() {
        return nomeAba;
    }

    public void setNomeAba(String nomeAba) {
        this.nomeAba = nomeAba;
    }

    public boolean isVisivel() {
        return visivel;
    }

    public void setVisivel(boolean visivel) {
        this.visivel = visivel;
    }

    public DashboardIndicadorInfo() {}

    public Boolean getGraficoDinamico() {
        return graficoDinamico;
    }

    public void setGraficoDinamico(Boolean graficoDinamico) {
        this.graficoDinamico = graficoDinamico;
    }

    public Boolean getGrafico() {
        return grafico;
    }

    public void setGrafico(Boolean grafico) {
        this.grafico = grafico;
    }

    public Boolean getSelecionado() {
        return selecionado;
    }

    public void setSelecionado(Boolean selecionado) {
        this.selecionado = selecionado;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getFilaTotal() {
        return filaTotal;
    }

    public void setFilaTotal(String filaTotal) {
        this.filaTotal = filaTotal;
    }

    public String getThrFila() {
        return thrFila;
    }

    public void setThrFila(String thrFila) {
        this.thrFila = thrFila;
    }

    public String getValor1() {
        return valor1;
    }

    public void setValor1(String valor1) {
        this.valor1 = valor1;
    }

    public String getValor2() {
        return valor2;
    }

    public void setValor2(String valor2) {
        this.valor2 = valor2;
    }

    public String getValor3() {
        return valor3;
    }

    public void setValor3(String valor3) {
        this.valor3 = valor3;
    }

    public String getValor4() {
        return valor4;
    }

    public void setValor4(String valor4) {
        this.valor4 = valor4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.selecionado);
        dest.writeValue(this.grafico);
        dest.writeString(this.codigo);
        dest.writeString(this.threshold);
        dest.writeString(this.titulo);
        dest.writeString(this.nome);
        dest.writeString(this.filaTotal);
        dest.writeString(this.thrFila);
        // visivel is stored as one byte, 1 for true and 0 for false. It sits between thrFila and
        // nomeAba in the stream, not where it is declared.
        dest.writeByte(this.visivel ? (byte) 1 : (byte)0);
        dest.writeString(this.nomeAba);
        dest.writeString(this.valor1);
        dest.writeString(this.valor2);
        dest.writeString(this.valor3);
        dest.writeString(this.valor4);
        // graficoDinamico is written last, so it must stay the last read in the Parcel
        // constructor.
        dest.writeValue(this.graficoDinamico);

    }

    protected DashboardIndicadorInfo(Parcel in) {
        // The class loader argument lets readValue resolve the tagged value. The cast yields null
        // when null was written.
        this.selecionado = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.grafico = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.codigo = in.readString();
        this.threshold = in.readString();
        this.titulo = in.readString();
        this.nome = in.readString();
        this.filaTotal = in.readString();
        this.thrFila = in.readString();
        // Any nonzero byte reads as true; with the write above, only 0 and 1 occur.
        this.visivel = in.readByte() !=0;
        this.nomeAba = in.readString();
        this.valor1 = in.readString();
        this.valor2 = in.readString();
        this.valor3 = in.readString();
        this.valor4 = in.readString();
        this.graficoDinamico = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * DashboardInfo also passes this to createTypedArrayList to rebuild its indicator list.
     */
    public static final Creator<DashboardIndicadorInfo> CREATOR = new Creator<DashboardIndicadorInfo>() {
        @Override
        public DashboardIndicadorInfo createFromParcel(Parcel source) {
            return new DashboardIndicadorInfo(source);
        }

        @Override
        public DashboardIndicadorInfo[] newArray(int size) {
            return new DashboardIndicadorInfo[size];
        }
    };
}
