/*
 * A compound LinearLayout that inflates a title label and a value label over a background
 * container, and carries a set of string and numeric attributes alongside them. Most setters only
 * store a field. setTitulo, setLblValor, setThreshold, setSelecionado and setIndiceVisao also
 * write to the inflated views. setIndiceVisao copies one of the four stored values into the value
 * label at call time, so those values have to be set first. setThreshold and setSelecionado both
 * set the title text color, so whichever runs last decides it.
 */
package com.solvilia.workmedia.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilia.workmedia.R;

public class IndicadorSkill extends LinearLayout {

    private String valor;
    private String codigo;
    private String threshold;
    private String titulo;
    private String valor1;
    private String valor2;
    private boolean selecionado;
    private boolean grafico;
    private String nome;
    private String thrFila;
    private String filaTotal;
    private String valor3;
    private String valor4;
    private Integer indiceVisao;
    private Integer indiceIndicador;
    private Integer indiceItem;

    /**
     * Shows the text upper-cased in the value label without storing it in any field; a null
     * argument throws NullPointerException.
     */
    public void setLblValor(String lblValorE) {
        this.lblValor.setText(lblValorE.toUpperCase());
    }

    private LinearLayout lytFundo;


    private TextView lblTitulo;

    private TextView lblValor;


    private View.OnClickListener click;

    /**
     * Inflates the layout with this view as the attached root, then looks up the three child
     * views. Every setter that touches a view depends on this having run, and both constructors
     * run it before returning.
     */
    private void inflateLayout(Context context) {
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(inflater);
        View v = li.inflate(R.layout.objeto_indicador_skill, this, true);
        lblTitulo = v.findViewById(R.id.lblTitulo);
        lblValor = v.findViewById(R.id.lblValor);
        lytFundo = v.findViewById(R.id.lytFundo);
    }


    public IndicadorSkill(Context ct, AttributeSet attrs) {
        super(ct, attrs);
        inflateLayout(ct);
    }

    public IndicadorSkill(Context ct) {
        super(ct);
        inflateLayout(ct);
    }


    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getNome() {
        return nome;
    }

    public String getThrFila() {
        return thrFila;
    }

    public String getFilaTotal() {
        return filaTotal;
    }

    public String getValor1() {
        return valor1;
    }

    public String getValor2() {
        return valor2;
    }

    /**
     * Selected gives the highlighted background and a white title, unselected gives the default
     * background and a grey title; either way it replaces any title color that setThreshold
     * applied earlier.
     */
    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
        if (selecionado == true) {
            this.lytFundo.setBackgroundResource(R.drawable.threshold_dashboard_over);
            this.lblTitulo.setTextColor(Color.parseColor("#ffffff"));
        } else {
            this.lytFundo.setBackgroundResource(R.drawable.threshold_dashboard);
            this.lblTitulo.setTextColor(Color.parseColor("#adadad"));
        }
    }

    public void setClick(View.OnClickListener click) {
        this.click = click;
        this.setOnClickListener(click);
    }


    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    /**
     * The threshold must be a decimal integer string, or parseInt throws NumberFormatException.
     * The number goes to Utils.GetDrawableThreshold, and Color.parseColor turns the string it
     * returns into the title color.
     */
    public void setThreshold(String threshold) {
        this.threshold = threshold;
        this.lblTitulo.setTextColor(Color.parseColor(Utils.GetDrawableThreshold(Integer.parseInt(threshold))));
    }

    /**
     * Stores the title as given but shows it upper-cased.
     */
    public void setTitulo(String titulo) {
        this.titulo = titulo;
        this.lblTitulo.setText(titulo.toUpperCase());
    }


    public void setValor1(String valor1) {
        this.valor1 = valor1;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }


    public void setThrFila(String thrFila) {
        this.thrFila = thrFila;
    }


    public void setFilaTotal(String filaTotal) {
        this.filaTotal = filaTotal;
    }

    public void setValor2(String valor2) {
        this.valor2 = valor2;
    }

    public void setValor3(String valor3) {
        this.valor3 = valor3;
    }

    public void setValor4(String valor4) {
        this.valor4 = valor4;
    }

    /**
     * Unboxing the Integer for the switch throws NullPointerException on null. Views 1 to 4 show
     * valor1 to valor4, and any other number, such as 0 or 7, falls back to valor1. Calling
     * setValor1 to setValor4 later does not refresh the label.
     */
    public void setIndiceVisao(Integer indiceVisao) {
        this.indiceVisao = indiceVisao;

        switch (indiceVisao) {
            case 1:
                this.lblValor.setText(valor1);
                break;
            case 2:
                this.lblValor.setText(valor2);
                break;
            case 3:
                this.lblValor.setText(valor3);
                break;
            case 4:
                this.lblValor.setText(valor4);
                break;
            default:
                this.lblValor.setText(valor1);
                break;
        }


    }

    public void setGrafico(boolean grafico) {
        this.grafico = grafico;
    }


}
