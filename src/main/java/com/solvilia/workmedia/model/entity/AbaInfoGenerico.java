package com.solvilia.workmedia.model.entity;

/**
 * A tab of the generic dashboard; DashboardActivityGenerico keeps a list of them but reads no
 * member.
 */
public class AbaInfoGenerico {
}
