package com.solvilia.workmedia.model.entity;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.solvilia.workmedia.lib.utils.Utils;

/**
 * <b>Model</b>
 * <p>
 * Classe responsável por enviar dados de Indicador nos detalhes do painel workmedia
 */
public class IndicadorDashboardNow implements Parcelable {

    /**
     * Propriedades da entity
     */
    private boolean selecionado;
    private boolean grafico;
    /**
     * graficoDinamico is a Boolean, so it can hold null as well as true or false.
     * getGraficoDinamico returns that null unchanged.
     */
    private Boolean graficoDinamico;
    /**
     * lblTitulo and lblValor are view references, not data. setSelecionado, setThreshold,
     * setTitulo and setIndiceVisao write to them, so both must be non-null before any of those
     * setters is called.
     */
    private TextView lblTitulo;
    private TextView lblValor;
    private Integer indiceItem;
    private Integer indiceIndicador;
    private Integer indiceVisao;
    // Propriedades Entity
    private String codigo;
    private String threshold;
    private String titulo;
    private String nome;
    private String thrFila;
    private String filaTotal;
    private String valor1;
    private String valor2;
    private String valor3;
    private String valor4;

    /**
     * Metodo responsável por retornar se o grafico e dinamico
     *
     * @return graficoDinamico
     */
    public Boolean getGraficoDinamico() {
        return graficoDinamico;
    }

    /**
     * Metodo responsável por informar se o grafico e dinamico
     *
     * @param graficoDinamico
     */
    public void setGraficoDinamico(Boolean graficoDinamico) {
        this.graficoDinamico = graficoDinamico;
    }

    /**
     * metodo responsável por obter o indice do item Now
     *
     * @return indiceItem
     */
    public Integer getIndiceItem() {
        return indiceItem;
    }

    /**
     * Metodo responsável por informar o indice do item
     *
     * @param indiceItem
     */
    public void setIndiceItem(Integer indiceItem) {
        this.indiceItem = indiceItem;
    }

    /**
     * Metodo responsável por retornar o indice do indicador
     *
     * @return
     */
    public Integer getIndiceIndicador() {
        return indiceIndicador;
    }

    /**
     * Metodo responsável por informar o indice do indicador
     *
     * @param indiceIndicador
     */
    public void setIndiceIndicador(Integer indiceIndicador) {
        this.indiceIndicador = indiceIndicador;
    }

    /**
     * Metodo responsável por retornar um valor boolear
     *
     * @return selecionado
     */
    public boolean isSelecionado() {
        return selecionado;
    }

    /**
     * Metodo responsável por preencher e definir cores se o indice esta selecionado ou não
     *
     * @param selecionado
     */
    public void setSelecionado(boolean selecionado) {
        // The field is stored before the label changes. If lblTitulo is null and the call throws,
        // the field still keeps the new value. Selected titles turn white and others turn grey.
        this.selecionado = selecionado;

        if (selecionado)
            lblTitulo.setTextColor(Color.parseColor("#ffffff"));
        else
            lblTitulo.setTextColor(Color.parseColor("#adadad"));
    }

    /**
     * Metodo responsável por retornar o codigo
     *
     * @return
     */
    public String getCodigo() {
        return codigo;
    }

    /**
     * Metodo responsável por informar o codigo da classe
     *
     * @param codigo
     */
    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    /**
     * Metodo responsável por obter o Threshold
     *
     * @return threshold
     */
    public String getThreshold() {
        return threshold;
    }

    /**
     * Metodo responsável por setar o Threshold e atualizar a cor do valor
     *
     * @param threshold
     */
    public void setThreshold(String threshold) {
        // threshold must be an integer string. Integer.parseInt throws NumberFormatException for
        // null, for an empty string or for text such as "1.5", and by then the field is already
        // updated. The parsed number picks the value color through Utils.GetDrawableThreshold.
        this.threshold = threshold;
        lblValor.setTextColor(Color.parseColor(Utils.GetDrawableThreshold(Integer.parseInt(threshold))));
    }

    /**
     * Metodo responsável por retornar o titulo
     *
     * @return titulo
     */
    public String getTitulo() {
        return titulo;
    }

    /**
     * Metodo responsável por informar o titulo do indicador
     *
     * @param titulo
     */
    public void setTitulo(String titulo) {
        // toUpperCase throws on a null titulo and uses the device default locale. Only the label
        // is upper-cased; the field keeps the original text.
        this.titulo = titulo;
        lblTitulo.setText(titulo.toUpperCase());
    }

    /**
     * Metodo responsável por obter o noem do indicador
     *
     * @return nome
     */
    public String getNome() {
        return nome;
    }

    /**
     * Metodo responsável por setar o nome do indicador
     *
     * @param nome
     */
    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * Metodo responsável por retornar a thrFila
     *
     * @return thrFila
     */
    public String getThrFila() {
        return thrFila;
    }

    /**
     * Metodo responsável por informar a thr fila
     *
     * @param thrFila
     */
    public void setThrFila(String thrFila) {
        this.thrFila = thrFila;
    }

    /**
     * Metodo responsável por obter o total da fila
     *
     * @return filaTotal
     */
    public String getFilaTotal() {
        return filaTotal;
    }

    /**
     * Metodo responsável por informar a Fila total
     *
     * @param filaTotal
     */
    public void setFilaTotal(String filaTotal) {
        this.filaTotal = filaTotal;
    }

    /**
     * Metdo responsável por obter o Primeiro valor
     *
     * @return valor1
     */
    public String getValor1() {
        return valor1;
    }

    /**
     * Metodo responsável por informar o primeiro Valor
     *
     * @param valor1
     */
    public void setValor1(String valor1) {
        this.valor1 = valor1;
    }

    /**
     * Metodo responsável por retornar o segundo valor
     *
     * @return valor2
     */
    public String getValor2() {
        return valor2;
    }

    /**
     * Metodo responsável por adicionar o segundo Valo
     *
     * @param valor2
     */
    public void setValor2(String valor2) {
        this.valor2 = valor2;
    }

    /**
     * Retorna o terceito Valor
     *
     * @return valor3
     */
    public String getValor3() {
        return valor3;
    }

    /**
     * Metodo responsável por informar o terceito valor
     *
     * @param valor3
     */
    public void setValor3(String valor3) {
        this.valor3 = valor3;
    }

    /**
     * Metodo responsável por retornar o quarto valor
     *
     * @return valor4
     */
    public String getValor4() {
        return valor4;
    }

    /**
     * Metodo responsável por Informar o quarto valor
     *
     * @param valor4
     */
    public void setValor4(String valor4) {
        this.valor4 = valor4;
    }


    public Integer getIndiceVisao() {
        return indiceVisao;
    }

    /**
     * Metodo responsável Assim que preencher o visao ele automaticamente atualiza qual valor mudar para exibir
     * @param indiceVisao
     */
    public void setIndiceVisao(Integer indiceVisao) {
        // The switch unboxes indiceVisao, so null throws NullPointerException after the field is
        // already set. Values 1 to 4 show valor1 to valor4. Any other number, such as 0 or 5,
        // falls back to valor1.
        this.indiceVisao = indiceVisao;

        switch (indiceVisao) {
            case 1:
                lblValor.setText(this.valor1);
                break;
            case 2:
                lblValor.setText(this.valor2);
                break;
            case 3:
                lblValor.setText(this.valor3);
                break;
            case 4:
                lblValor.setText(this.valor4);
                break;
            default:
                lblValor.setText(this.valor1);
                break;
        }
    }

    /**
     * Metodo responsavel por retornar se e grafico
     *
     * @return grafico
     */
    public boolean isGrafico() {
        return grafico;
    }

    /**
     * Metodo responsavel por informar se e grafico
     *
     * @param grafico
     */
    public void setGrafico(boolean grafico) {
        this.grafico = grafico;
    }

    /**
     * Metodo responsávem por instaciar a classe construtora
     *
     * @param codigo
     * @param threshold
     * @param titulo
     * @param nome
     * @param thrFila
     * @param filaTotal
     * @param valor1
     * @param valor2
     * @param valor3
     * @param valor4
     * @param selecionado
     * @param grafico
     * @param indiceItem
     * @param indiceIndicador
     * @param indiceVisao
     * @param graficoDinamico
     * @param lblTitulo
     * @param lblValor
     */
    public IndicadorDashboardNow(String codigo, String threshold, String titulo, String nome,
                                 String thrFila, String filaTotal, String valor1,
                                 String valor2, String valor3, String valor4,
                                 boolean selecionado, boolean grafico, Integer indiceItem,
                                 Integer indiceIndicador, Integer indiceVisao, Boolean graficoDinamico,
                                 TextView lblTitulo, TextView lblValor) {

        // Fields are assigned directly rather than through the setters. The labels' text and
        // colors stay untouched until a setter runs.
        this.codigo = codigo;
        this.threshold = threshold;
        this.titulo = titulo;
        this.nome = nome;
        this.thrFila = thrFila;
        this.filaTotal = filaTotal;
        this.valor1 = valor1;
        this.valor2 = valor2;
        this.valor3 = valor3;
        this.valor4 = valor4;
        this.selecionado = selecionado;
        this.grafico = grafico;
        this.indiceItem = indiceItem;
        this.indiceIndicador = indiceIndicador;
        this.indiceVisao = indiceVisao;
        this.graficoDinamico = graficoDinamico;
        this.lblTitulo = lblTitulo;
        this.lblValor = lblValor;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codigo);
        dest.writeString(this.threshold);
        dest.writeString(this.titulo);
        dest.writeString(this.nome);
        dest.writeString(this.thrFila);
        dest.writeString(this.filaTotal);
        dest.writeString(this.valor1);
        dest.writeString(this.valor2);
        dest.writeString(this.valor3);
        dest.writeString(this.valor4);
        // The two primitive flags go out as one byte each. The four boxed fields use writeValue,
        // which keeps null distinct from 0 or false.
        dest.writeByte(this.selecionado ? (byte) 1 : (byte) 0);
        dest.writeByte(this.grafico ? (byte) 1 : (byte) 0);
        dest.writeValue(this.indiceItem);
        dest.writeValue(this.indiceIndicador);
        dest.writeValue(this.indiceVisao);
        dest.writeValue(this.graficoDinamico);
    }

    protected IndicadorDashboardNow(Parcel in) {
        // Reads must follow writeToParcel's order: ten strings, then two flag bytes, then the four
        // boxed values.
        this.codigo = in.readString();
        this.threshold = in.readString();
        this.titulo = in.readString();
        this.nome = in.readString();
        this.thrFila = in.readString();
        this.filaTotal = in.readString();
        this.valor1 = in.readString();
        this.valor2 = in.readString();
        this.valor3 = in.readString();
        this.valor4 = in.readString();
        this.selecionado = in.readByte() != 0;
        this.grafico = in.readByte() != 0;
        // A boxed field read with readValue comes back as null when null was written.
        this.indiceItem = (Integer) in.readValue(Integer.class.getClassLoader());
        this.indiceIndicador = (Integer) in.readValue(Integer.class.getClassLoader());
        this.indiceVisao = (Integer) in.readValue(Integer.class.getClassLoader());
        this.graficoDinamico = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.lblTitulo = null;
        this.lblValor = null;
    }

    public static final Creator<IndicadorDashboardNow> CREATOR = new Creator<IndicadorDashboardNow>() {
        @Override
        public IndicadorDashboardNow createFromParcel(Parcel source) {
            return new IndicadorDashboardNow(source);
        }

        @Override
        public IndicadorDashboardNow[] newArray(int size) {
            return new IndicadorDashboardNow[size];
        }
    };
}
