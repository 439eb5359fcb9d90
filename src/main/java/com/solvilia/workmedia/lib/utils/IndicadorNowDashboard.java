package com.solvilia.workmedia.lib.utils;

import android.content.Context;

/**
 * Indicator box of the Dashboard Now screens; it looks and behaves as IndicadorDashboard.
 */
public class IndicadorNowDashboard extends IndicadorDashboard {

    public IndicadorNowDashboard(Context ct) {
        super(ct);
    }
}
