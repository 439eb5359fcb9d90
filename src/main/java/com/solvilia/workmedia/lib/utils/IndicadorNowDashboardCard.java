package com.solvilia.workmedia.lib.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvilia.workmedia.R;

/**
 * Card form of the Dashboard Now indicator: the item's title and subtitle, the indicator's value
 * and an alert button that the caller wires.
 */
public class IndicadorNowDashboardCard extends IndicadorDashboard {

    private TextView lblSubTitulo;
    private ImageButton btnAlert;

    public IndicadorNowDashboardCard(Context ct) {
        super(ct, R.layout.objeto_indicador_now_card);
        lblSubTitulo = findViewById(R.id.lblSubTitulo);
        btnAlert = findViewById(R.id.btnAlert);
    }

    public void setSubTitulo(String subTitulo) {
        lblSubTitulo.setText(subTitulo);
    }

    /**
     * true (the item's flagPost is "0") shows the clock icon, false the warning icon, as the list
     * form of the same screen does.
     */
    public void setBtnAlert(boolean semAlerta) {
        btnAlert.setBackgroundResource(semAlerta ? R.drawable.ic_clock_circular_outline : R.drawable.ic_warning);
    }

    public View getBtnAlert() {
        return btnAlert;
    }
}
