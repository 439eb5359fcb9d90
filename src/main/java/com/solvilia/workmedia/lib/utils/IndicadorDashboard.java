package com.solvilia.workmedia.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilia.workmedia.R;

/**
 * One indicator box of a dashboard row: title, the value of the current view mode coloured by its
 * threshold, and a highlighted background while selected. Like IndicadorSkill, it inflates its
 * layout into itself and keeps the indicator's data and indexes for the click handlers.
 */
public class IndicadorDashboard extends LinearLayout {

    private String codigo;
    private String titulo;
    private String valor1;
    private String valor2;
    private String valor3;
    private String valor4;
    private boolean selecionado;
    private boolean grafico;
    private Boolean graficoDinamico;
    private Integer indiceItem;
    private Integer indiceIndicador;

    protected LinearLayout lytFundo;
    protected TextView lblTitulo;
    protected TextView lblValor;

    public IndicadorDashboard(Context ct) {
        this(ct, R.layout.objeto_indicador_dashboard);
    }

    /**
     * layout must hold lytFundo, lblTitulo and lblValor.
     */
    protected IndicadorDashboard(Context ct, int layout) {
        super(ct);
        View v = LayoutInflater.from(ct).inflate(layout, this, true);
        lytFundo = v.findViewById(R.id.lytFundo);
        lblTitulo = v.findViewById(R.id.lblTitulo);
        lblValor = v.findViewById(R.id.lblValor);
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getTitulo() {
        return titulo;
    }

    /**
     * Stored as given, shown upper-cased; it must not be null.
     */
    public void setTitulo(String titulo) {
        this.titulo = titulo;
        lblTitulo.setText(titulo.toUpperCase());
    }

    public void setValor1(String valor1) {
        this.valor1 = valor1;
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
     * The threshold level (an integer text) picks the value colour through
     * Utils.GetDrawableThreshold.
     */
    public void setThreshold(String threshold) {
        lblValor.setTextColor(Color.parseColor(Utils.GetDrawableThreshold(Integer.parseInt(threshold))));
    }

    public Boolean isGrafico() {
        return grafico;
    }

    public void setGrafico(Boolean grafico) {
        this.grafico = Boolean.TRUE.equals(grafico);
    }

    public Boolean getGraficoDinamico() {
        return graficoDinamico;
    }

    public void setGraficoDinamico(Boolean graficoDinamico) {
        this.graficoDinamico = graficoDinamico;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    /**
     * A selected box gets the highlighted background and a white title; otherwise the plain
     * background and a grey title.
     */
    public void setSelecionado(Boolean selecionado) {
        this.selecionado = Boolean.TRUE.equals(selecionado);
        if (this.selecionado) {
            lytFundo.setBackgroundResource(R.drawable.threshold_dashboard_over);
            lblTitulo.setTextColor(Color.parseColor("#ffffff"));
        } else {
            lytFundo.setBackgroundResource(R.drawable.threshold_dashboard);
            lblTitulo.setTextColor(Color.parseColor("#adadad"));
        }
    }

    public Integer getIndiceItem() {
        return indiceItem;
    }

    public void setIndiceItem(Integer indiceItem) {
        this.indiceItem = indiceItem;
    }

    public Integer getIndiceIndicador() {
        return indiceIndicador;
    }

    public void setIndiceIndicador(Integer indiceIndicador) {
        this.indiceIndicador = indiceIndicador;
    }

    /**
     * Shows the value of the view mode: 1 to 4 pick valor1 to valor4, anything else valor1. The
     * values must be set before this.
     */
    public void setIndiceVisao(Integer indiceVisao) {
        switch (indiceVisao) {
            case 2:
                lblValor.setText(valor2);
                break;
            case 3:
                lblValor.setText(valor3);
                break;
            case 4:
                lblValor.setText(valor4);
                break;
            default:
                lblValor.setText(valor1);
                break;
        }
    }

    public void setVisibilidade(boolean visivel) {
        setVisibility(visivel ? View.VISIBLE : View.GONE);
    }

    public void setClick(View.OnClickListener click) {
        setOnClickListener(click);
    }
}
