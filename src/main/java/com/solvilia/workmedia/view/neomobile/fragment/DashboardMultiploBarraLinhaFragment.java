/*
 * Shows a dashboard item as one combined chart, with bars for each item's second value and a
 * smoothed line for its first value, over a shared index-based X axis. onCreateView reads the
 * dashboard and user from the arguments and shows only the progress bar. onResume, or
 * carregaDashFiltro once a filter is set, builds a DashboardMultiploBarraLinhaController and asks
 * it to load. The controller then hands the rows to carregaDash. carregaDash builds both data
 * sets, styles the chart and applies the three checkboxes. From then on the checkbox listeners
 * toggle value labels and visibility on those same data sets.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.neomobile.DashboardMultiploBarraLinhaController;
import com.solvilia.workmedia.model.entity.DashboardChartInfo;
import com.solvilia.workmedia.model.entity.DashboardMultiploItem;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;

public class DashboardMultiploBarraLinhaFragment extends Fragment {

    /**
     * Once true, every later onResume reloads using the stored filter fields instead of the
     * default load. Only carregaDashFiltro sets it, and nothing in this class sets it back to
     * false.
     */
    public boolean filtrado = false;

    private CombinedChart chart;
    private BarData data1;
    private LineData data;

    private View view;
    private Context context;

    private DashboardMultiploItem dashInfo;

    private ProgressBar progress_Bar;
    private ConstraintLayout lblErro;

    private User user;
    private DashboardMultiploBarraLinhaController mController;

    /**
     * Keeps the last non-empty result passed to carregaDash.
     */
    private ArrayList<DashboardChartInfo> itensGrafico;
    /**
     * The line and bar data sets are rebuilt on each successful carregaDash. Until then both are
     * null, and the checkbox listeners do nothing.
     */
    private LineDataSet set;
    private BarDataSet setBarra;
    private CheckBox ckbLabel;
    private CheckBox ckbComp1;
    private CheckBox ckbComp2;

    private Bundle bundle;

    /**
     * These hold the last filter from carregaDashFiltro and are resent on each filtered onResume.
     * They are 0 and null if no filter was ever set.
     */
    private int cRelatorio;
    private String userLogin              = null;
    private String parametro              = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dashboard_multiplo_barra_linha, container, false);
        context = inflater.getContext();

        // preparaFragment runs first so that progress_Bar, lblErro and chart are bound before
        // their visibility is set below.
        preparaFragment(view);

        Bundle bundle = getArguments();
        // dashInfo must be present before carregaDash runs, because configuraChart uses its name
        // as the chart description.
        dashInfo = bundle.getParcelable("DashClass");
        user     = bundle.getParcelable("UserClass");

        // Starts in the loading state: only the spinner shows until the controller calls
        // carregaDash.
        progress_Bar.setVisibility(ProgressBar.VISIBLE);
        lblErro.setVisibility(ConstraintLayout.GONE);
        chart.setVisibility(CombinedChart.GONE);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The default load runs only when both arguments are present and no filter is set. In
        // every other case, including a missing user or dashboard, the filtered load runs with
        // whatever values the filter fields hold.
        if(user != null && dashInfo != null && !filtrado){
            mController = new DashboardMultiploBarraLinhaController(context, user, dashInfo, this);
            mController.carregaDashboard();
        }else{
            mController = new DashboardMultiploBarraLinhaController(context, user, dashInfo, this);
            mController.carregaDashboard(userLogin, cRelatorio, parametro);
        }

    }

    /**
     * Inicializa os objetos.
     */
    private void preparaFragment(View v) {
        bundle = getArguments();
        // Retaining the instance keeps the filter fields and filtrado across configuration
        // changes, so the next onResume repeats the same filtered query.
        setRetainInstance(true);
        user  = bundle.getParcelable("UserClass");

        // Grafico
        chart = v.findViewById(R.id.barChart);
        lblErro = v.findViewById(R.id.lblErro);
        progress_Bar = v.findViewById(R.id.progress_Bar);
        ckbLabel = v.findViewById(R.id.ckbLabel);
        ckbComp1 = v.findViewById(R.id.ckbComp1);
        ckbComp2 = v.findViewById(R.id.ckbComp2);

        // The label checkbox turns value text on or off for both series and redraws. It has no
        // effect before the first data arrives.
        ckbLabel.setOnCheckedChangeListener((compoundButton, b) -> {
            if (setBarra != null && set != null && chart != null){
                setBarra.setDrawValues(ckbLabel.isChecked());
                set.setDrawValues(ckbLabel.isChecked());
                chart.invalidate();
            }
        });

        // Shows or hides the line series. The second setDrawValues call wins, so the line's value
        // text always ends up following ckbLabel rather than this box.
        ckbComp1.setOnCheckedChangeListener((compoundButton, b) -> {
            if (setBarra != null && set != null && chart != null){
                set.setDrawValues(ckbComp1.isChecked());
                set.setVisible(ckbComp1.isChecked());
                set.setDrawValues(ckbLabel.isChecked());
                chart.invalidate();
            }
        });

        // Does the same for the bar series: visibility follows ckbComp2, and value text ends up
        // following ckbLabel.
        ckbComp2.setOnCheckedChangeListener((compoundButton, b) -> {
            if (setBarra != null && set != null && chart != null){
                setBarra.setDrawValues(ckbComp2.isChecked());
                setBarra.setVisible(ckbComp2.isChecked());
                setBarra.setDrawValues(ckbLabel.isChecked());
                chart.invalidate();
            }
        });
    }

    /**
     * Stores the filter so later resumes repeat it. If called before onCreateView (context null),
     * only the values are stored and the first onResume loads them.
     */
    public void carregaDashFiltro(int cRelatorio, String userLogin, String parametro){
        this.cRelatorio = cRelatorio;
        this.userLogin  = userLogin;
        this.parametro  = parametro;
        filtrado = true;

        // context is only assigned in onCreateView. Before that, this method just records the
        // filter, and the else branch of onResume performs the load.
        if(context != null) {
            try {
                filtrado = true;
                mController = new DashboardMultiploBarraLinhaController(context, user, dashInfo, this);
                mController.carregaDashboard(userLogin, cRelatorio, parametro);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by the controller with the query result. A null or empty list shows the error panel.
     * Otherwise the chart is rebuilt from scratch and made visible.
     */
    public void carregaDash(ArrayList<DashboardChartInfo> rsItens) {

        CombinedData dataComb = new CombinedData();

        if (rsItens != null){
            if (rsItens.size() != 0){
                progress_Bar.setVisibility(ProgressBar.GONE);
                lblErro.setVisibility(ConstraintLayout.GONE);
                chart.setVisibility(CombinedChart.VISIBLE);

                itensGrafico = rsItens;

                // Line points take getValor1 and bars take getValor2 from the same rows, so item i
                // yields one point and one bar at x = i. CombinedData keeps one line data object
                // and one bar data object side by side.
                dataComb.setData(gerarLinha(rsItens, context.getResources().getColor(R.color.colorPrimary)));
                dataComb.setData(gerarBarra(rsItens, context.getResources().getColor(R.color.colorOrangeSolvilia)));

                configuraChart(rsItens);

                // This step must follow gerarLinha and gerarBarra, which assign set and setBarra.
                // It copies the current checkbox state into the new data sets. Visibility follows
                // ckbComp1 and ckbComp2, while value text ends up following ckbLabel because it is
                // set last.
                setBarra.setDrawValues(ckbComp2.isChecked());
                setBarra.setVisible(ckbComp2.isChecked());
                set.setDrawValues(ckbComp1.isChecked());
                set.setVisible(ckbComp1.isChecked());
                setBarra.setDrawValues(ckbLabel.isChecked());
                set.setDrawValues(ckbLabel.isChecked());

                chart.setData(dataComb);

                // Animating the Y axis also triggers the first draw of the newly set data.
                chart.animateY(500);
            }else{
                progress_Bar.setVisibility(ProgressBar.GONE);
                lblErro.setVisibility(ConstraintLayout.VISIBLE);
                chart.setVisibility(CombinedChart.GONE);
            }
        }else{
            progress_Bar.setVisibility(ProgressBar.GONE);
            lblErro.setVisibility(ConstraintLayout.VISIBLE);
            chart.setVisibility(CombinedChart.GONE);
        }
    }

    private void configuraChart(ArrayList<DashboardChartInfo> info) {
        Description description = new Description();
        description.setText(dashInfo.getNome().toUpperCase());
        description.setTextColor(Color.GRAY);
        description.setTextSize(12);
        chart.setDescription(description);

        chart.setDrawGridBackground(false);

        chart.setBackgroundResource(R.drawable.backgradient);

        chart.setDrawBarShadow(false);

        chart.setHighlightFullBarEnabled(false);

        chart.getLegend().setEnabled(false);

        // Bars are drawn first and the line second, so the line stays on top of the bars.
        CombinedChart.DrawOrder[] ordem = new CombinedChart.DrawOrder[2];

        ordem[0] = CombinedChart.DrawOrder.BAR;
        ordem[1] = CombinedChart.DrawOrder.LINE;

        chart.setDrawOrder(ordem);

        YAxis rightAxis = chart.getAxisRight();
        // The right axis is disabled, so both series are read against the left axis. gerarBarra
        // pins the bars to that axis.
        rightAxis.setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(context.getResources().getColor(R.color.white));

        // Label i belongs to the entry at x = i, because IndexAxisValueFormatter maps each axis
        // value to the list position it rounds to.
        final ArrayList<String> xLabel = new ArrayList<>();
        for (int i = 0; i <= info.size() - 1; i++){
            xLabel.add(info.get(i).getLabel());
        }

        XAxis Xaxis = chart.getXAxis();
        Xaxis.setTextSize(12f);
        Xaxis.setTypeface(Typeface.DEFAULT_BOLD);
        Xaxis.setLabelRotationAngle(45f);
        Xaxis.setValueFormatter(new IndexAxisValueFormatter(xLabel));
        // Half a unit of padding on each side centres every item in its own slot. For example,
        // with 3 items the axis runs from -0.5 to 2.5, and the values sit at 0, 1 and 2.
        Xaxis.setAxisMinimum(-0.5f);
        Xaxis.setAxisMaximum(xLabel.size() - 0.5f);
        Xaxis.setSpaceMin(0);
        // A granularity of 1 keeps the axis from placing labels at fractional positions between
        // items.
        Xaxis.setGranularity(1f);
        Xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        Xaxis.setTextColor(Color.WHITE);
        Xaxis.isForceLabelsEnabled();
        Xaxis.isAvoidFirstLastClippingEnabled();
    }



    private LineData gerarLinha(ArrayList<DashboardChartInfo> info, int color) {

        // A new LineData is created on each call, so no data from an earlier result is carried
        // over.
        data = new LineData();

        ArrayList<Entry> entries = new ArrayList<>();

        for (int i = 0; i <= info.size() - 1; i++){
            entries.add(new Entry(i, (float) info.get(i).getValor1()));
        }

        set = new LineDataSet(entries, "");
        set.setColor(color);
        set.setLineWidth(2.5f);
        set.setValueTypeface(Typeface.DEFAULT_BOLD);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(true);
        set.setValueTextSize(10);
        set.setValueTextColor(Color.WHITE);

        data.addDataSet(set);

        // Line values are printed with no decimal places, so 12.6 is shown as 13.
        data.setValueFormatter(new DefaultValueFormatter(0));

        return data;
    }

    private BarData gerarBarra(ArrayList<DashboardChartInfo> info, int color) {
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

        for (int i = 0; i <= info.size()-1; i++) {
            entries.add(new BarEntry(i, (float) info.get(i).getValor2()));
        }

        setBarra = new BarDataSet(entries, "");
        setBarra.setColor(color);
        setBarra.setValueTextColor(Color.WHITE);
        setBarra.setValueTypeface(Typeface.DEFAULT_BOLD);
        setBarra.setValueTextSize(10);
        setBarra.setAxisDependency(YAxis.AxisDependency.LEFT);

        data1 = new BarData(setBarra);

        // Bar values are floored and suffixed with a percent sign. For example, 42.7 becomes "42%"
        // and -0.3 becomes "-1%".
        data1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) Math.floor(value)) + "%";
            }
        });

        // Each bar takes 0.45 of the one-unit slot per item, which leaves room around the line
        // point at the same x.
        data1.setBarWidth(0.45f);
        data1.getGroupWidth(0.06f, 0.02f);

        return data1;
    }
}
