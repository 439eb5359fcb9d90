package com.solvilia.workmedia.model.entity;

/**
 * A point of the report chart: label, four values and their formatted texts, as in
 * DashboardChartInfo.
 */
public class RelatorioChartInfo extends DashboardChartInfo {
}
