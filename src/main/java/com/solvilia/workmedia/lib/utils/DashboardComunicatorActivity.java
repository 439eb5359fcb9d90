package com.solvilia.workmedia.lib.utils;

import com.solvilia.workmedia.model.entity.DashboardInfo;

/**
 * What a dashboard host does for its pages and adapters: open an indicator's chart, the agents
 * list, or a row's drill down.
 */
public interface DashboardComunicatorActivity {
    void exibeGrafico(String parametro, String codigoIndicador, String agrupamento, String titulo, Boolean graficoDinamico);

    void exibeGraficoLandscape(String parametro, String codigoIndicador, String agrupamento, String titulo, Boolean graficoDinamico);

    void exibeAgentes(String parametro, boolean eps);

    void drillDown(int position, DashboardInfo dashboardInfo);
}
