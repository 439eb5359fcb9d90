package com.solvilia.workmedia.model.entity;

/**
 * A slice of DashboardNow's pie; DashboardNow keeps a list of them but reads no member.
 */
public class DashboardChartPie {
}
