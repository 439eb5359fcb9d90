/*
 * Shows one dashboard item as a donut pie chart, with a loading spinner first and an error panel
 * when no data arrives. onCreateView binds the views and reads the user and dashboard item from
 * the arguments, then onResume builds a DashboardMultiploTortaController with this fragment and
 * starts a load. The load is either unfiltered or filtered by the report code, login and parameter
 * stored by carregaDashFiltro. carregaDash receives the slice list, switches between chart and
 * error panel, and builds the chart through setData, which then calls configuraChart.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.neomobile.DashboardMultiploTortaController;
import com.solvilia.workmedia.model.entity.DashboardChartInfo;
import com.solvilia.workmedia.model.entity.DashboardMultiploItem;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Implements OnChartValueSelectedListener only to receive slice taps; both callbacks are empty, so
 * a tap just highlights the slice.
 */
public class DashboardMultiploTortaFragment extends Fragment implements OnChartValueSelectedListener {

    private PieChart chart;
    private Context context;
    private View view;
    private ConstraintLayout lblErro;
    private DashboardMultiploTortaController mController;
    private DashboardMultiploItem dashInfo;
    private User user;
    private Bundle bundle;
    private ProgressBar progress_Bar;
    /**
     * Filter values saved by carregaDashFiltro so that onResume can repeat the filtered load;
     * before any filter they stay 0, null and null.
     */
    private int cRelatorio;
    private String userLogin = null;
    private String parametro = null;
    /**
     * Set to true by carregaDashFiltro and never reset here, so once a filter is applied every
     * later onResume reloads with the stored filter.
     */
    public boolean filtrado = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_dashboard_multiplo_torta, container, false);
        context = inflater.getContext();

        // Must run before the visibility calls below, because it is what binds progress_Bar,
        // lblErro and chart.
        preparaFragment(view);

        Bundle bundle = getArguments();

        // dashInfo must be present: configuraChart calls getNome() on it once data arrives.
        dashInfo = bundle.getParcelable("DashClass");
        user = bundle.getParcelable("UserClass");

        // Starts in the loading state; only carregaDash later hides the spinner and shows either
        // the chart or the error panel.
        progress_Bar.setVisibility(View.VISIBLE);
        lblErro.setVisibility(View.GONE);
        chart.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (user != null && dashInfo != null && !filtrado) {
            mController = new DashboardMultiploTortaController(context, user, dashInfo, this);
            mController.carregaDashboard();
        } else {
            // Also taken when user or dashInfo is null, not only when filtered, and then passes
            // the stored filter values, which may still be 0 and null.
            mController = new DashboardMultiploTortaController(context, user, dashInfo, this);
            mController.carregaDashboard(userLogin, cRelatorio, parametro);
        }
    }

    private void configuraChart() {
        Description description = new Description();
        description.setText(dashInfo.getNome().toUpperCase());
        description.setTextColor(Color.GRAY);
        description.setTextSize(12.0f);
        chart.setDescription(description);

        // Slices are drawn as shares of the total, so the values passed to the formatter are
        // percentages rather than the raw getValor1 numbers.
        chart.setUsePercentValues(true);

        chart.setExtraOffsets(5, 10, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        // A hole of 58% inside a translucent circle of 61% leaves a 3-point ring drawn in white at
        // alpha 110 of 255.
        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);
        chart.setDrawHoleEnabled(true);

        chart.setHoleColor(Color.TRANSPARENT);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(true);
        chart.setHorizontalScrollBarEnabled(false);
        chart.setHighlightPerTapEnabled(true);
        chart.setOnChartValueSelectedListener(this);

        // Configuration runs after setData, so this animation starts on a chart that already holds
        // its data.
        chart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(0f);
        l.setYEntrySpace(0f);
        // Legend is placed outside the pie on the right and shifted up 50, in white 20-size text;
        // slice labels are turned off below, so the legend is the only place names appear.
        l.setYOffset(-50f);
        l.setTextColor(Color.WHITE);
        l.setTextSize(20f);

        chart.setDrawEntryLabels(false);
        chart.setEntryLabelColor(Color.TRANSPARENT);
        chart.setEntryLabelTextSize(12f);
    }

    /**
     * Builds one slice per list item from getValor1 and getLabel, and gives it a colour at the
     * same index, so slices and colours stay paired by position.
     */
    private void setData(ArrayList<DashboardChartInfo> listaDados) {
        ArrayList<PieEntry> entries = new ArrayList<>();

        for (int i = 0; i < listaDados.size(); i++) {
            entries.add(new PieEntry(listaDados.get(i).getValor1(), listaDados.get(i).getLabel()));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();

        for (int i = 0; i < listaDados.size(); i++) {
            // Color.parseColor throws IllegalArgumentException for an unparseable string, and that
            // exception propagates out of carregaDash.
            colors.add(Color.parseColor(listaDados.get(i).getColor()));
        }

        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(chart));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);

        // Replaces the PercentFormatter set just above and truncates each share: with values 1 and
        // 2 the shares 33.33 and 66.67 show as "33%" and "66%", so labels can add up to less than
        // 100.
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) Math.floor(value)) + "%";
            }
        });

        chart.highlightValues(null);
        chart.invalidate();

        // Called on every data load, so the description, listener and legend settings are
        // reapplied each time.
        configuraChart();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    private void preparaFragment(View view) {
        bundle = getArguments();

        // Keeps this fragment instance across activity recreation, so fields such as filtrado and
        // the filter values survive a rotation.
        setRetainInstance(true);

        // Throws NullPointerException when the fragment was created without arguments; a
        // "UserClass" entry is required.
        user = Objects.requireNonNull(bundle).getParcelable("UserClass");

        chart = view.findViewById(R.id.chart);
        lblErro = view.findViewById(R.id.lblErro);
        progress_Bar = view.findViewById(R.id.progress_Bar);
    }

    /**
     * A null list and an empty list are handled the same way: the spinner is hidden and the error
     * panel replaces the chart.
     */
    public void carregaDash(ArrayList<DashboardChartInfo> mLista) {
        if (mLista != null) {
            if (mLista.size() != 0) {
                setData(mLista);

                progress_Bar.setVisibility(View.GONE);
                lblErro.setVisibility(View.GONE);
                chart.setVisibility(View.VISIBLE);
            } else {
                progress_Bar.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                chart.setVisibility(View.GONE);
            }
        } else {
            progress_Bar.setVisibility(View.GONE);
            lblErro.setVisibility(View.VISIBLE);
            chart.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the filter before loading so that onResume can repeat it later with the same values.
     */
    public void carregaDashFiltro(int cRelatorio, String userLogin, String parametro) {
        this.cRelatorio = cRelatorio;
        this.userLogin = userLogin;
        this.parametro = parametro;
        filtrado = true;

        // context is only set in onCreateView, so before the view exists this call just records
        // the filter, and the next onResume performs the filtered load.
        if (context != null) {
            try {
                filtrado = true;
                mController = new DashboardMultiploTortaController(context, user, dashInfo, this);
                mController.carregaDashboard(userLogin, cRelatorio, parametro);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
