package com.solvilia.workmedia.model.entity;

/**
 * A dashboard tab: its name, index, selection and indicators, the same members as IndicadoresNow.
 */
public class AbaInfo extends IndicadoresNow {
}
