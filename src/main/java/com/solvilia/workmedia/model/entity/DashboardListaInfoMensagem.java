package com.solvilia.workmedia.model.entity;

/**
 * An item of the message dashboard's list, the same members as DashboardListaInfoGenerico.
 */
public class DashboardListaInfoMensagem extends DashboardListaInfoGenerico {
}
