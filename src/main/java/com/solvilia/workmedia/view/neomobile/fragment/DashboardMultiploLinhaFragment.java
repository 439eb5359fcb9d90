/*
 * Shows a dashboard item as a single smoothed line chart of each row's first value, with one
 * X-axis label per row. onCreateView reads the dashboard and user from the arguments and shows
 * only the progress bar. onResume, or carregaDashFiltro once a filter is set, builds a
 * DashboardMultiploLinhaController that later calls carregaDash with the rows. carregaDash uses
 * configuraSerie to create the series, stores it in the shared serie field, sets the X axis,
 * applies the two checkboxes and styles the chart with configuraChart.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.neomobile.DashboardMultiploLinhaController;
import com.solvilia.workmedia.model.entity.DashboardChartInfo;
import com.solvilia.workmedia.model.entity.DashboardMultiploItem;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;

public class DashboardMultiploLinhaFragment extends Fragment {

    /**
     * Once true, every later onResume reloads with the stored filter fields instead of the default
     * load. Only carregaDashFiltro sets it.
     */
    public boolean filtrado = false;

    private LineChart chart;
    /**
     * linhaGrafico and serie refer to the same LineDataSet once carregaDash succeeds, because
     * configuraSerie both assigns serie and returns it.
     */
    private LineDataSet linhaGrafico;
    private LineData dataSet;
    private LineDataSet serie;
    private View view;
    private Context context;
    private String nomeDashboard;
    private DashboardMultiploItem dashInfo;

    private ConstraintLayout lblErro;
    private ProgressBar progress_Bar;

    private DashboardMultiploLinhaController mController;

    private User user;
    private Bundle bundle;

    /**
     * Read from the arguments in preparaFragment. Bundle.getInt yields 0 when the key is absent.
     */
    private Integer FindiceIndicador;
    private int FcodigoRelatorio;
    private CheckBox ckbLabel;
    private CheckBox ckbComp1;

    private ArrayList<Entry> valor1;
    private ArrayList<Entry> valor2;

    /**
     * These hold the last filter from carregaDashFiltro and are resent on each filtered onResume.
     * They are 0 and null if no filter was ever set.
     */
    private int cRelatorio;
    private String userLogin              = null;
    private String parametro              = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dashboard_multiplo_linha, container, false);
        context = inflater.getContext();

        preparaFragment(view);

        Bundle bundle = getArguments();
        dashInfo = bundle.getParcelable("DashClass");
        user     = bundle.getParcelable("UserClass");

        // Starts in the loading state until the controller delivers rows to carregaDash.
        progress_Bar.setVisibility(ProgressBar.VISIBLE);
        lblErro.setVisibility(ConstraintLayout.GONE);
        chart.setVisibility(LineChart.GONE);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The default load runs only when both arguments exist and no filter is set. Every other
        // case runs the filtered load with the current filter fields.
        if(user != null && dashInfo != null && !filtrado){
            mController = new DashboardMultiploLinhaController(context, user, dashInfo, this);
            mController.carregaDashboard();
        }else{
            mController = new DashboardMultiploLinhaController(context, user, dashInfo, this);
            mController.carregaDashboard(userLogin, cRelatorio, parametro);
        }

    }

    /**
     * Inicializa os objetos.
     */
    private void preparaFragment(View v) {
        bundle = getArguments();
        // Retaining the instance keeps the filter fields across configuration changes.
        setRetainInstance(true);
        user  = bundle.getParcelable("UserClass");
        FindiceIndicador = bundle.getInt("indiceIndicador");

        // Grafico
        chart = v.findViewById(R.id.lineChart);
        lblErro = v.findViewById(R.id.lblErro);
        progress_Bar = v.findViewById(R.id.progress_Bar);
        ckbLabel = v.findViewById(R.id.ckbLabel);
        ckbComp1 = v.findViewById(R.id.ckbComp1);

        // Both listeners do nothing until serie exists. The label box toggles value text only.
        ckbLabel.setOnCheckedChangeListener((compoundButton, b) -> {
            if (serie != null && chart != null){
                serie.setDrawValues(ckbLabel.isChecked());
                chart.invalidate();
            }
        });

        // Visibility follows ckbComp1, while value text is reset from ckbLabel, so the two boxes
        // stay consistent.
        ckbComp1.setOnCheckedChangeListener((compoundButton, b) -> {
            if (serie != null && chart != null){
                serie.setDrawValues(ckbLabel.isChecked());
                serie.setVisible(ckbComp1.isChecked());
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

        // context is set only in onCreateView. Before that, the filter is just stored and onResume
        // performs the load.
        if(context != null) {
            try {
                filtrado = true;
                mController = new DashboardMultiploLinhaController(context, user, dashInfo, this);
                mController.carregaDashboard(userLogin, cRelatorio, parametro);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Called by the controller with the query result. A null or empty list shows the error panel.
     * Otherwise a new single-series chart is built and shown.
     */
    public void carregaDash(ArrayList<DashboardChartInfo> rsItens) {

        if (rsItens != null){
            if (rsItens.size() != 0){
                final ArrayList<String> xLabel = new ArrayList<>();
                ArrayList<Entry> entries = new ArrayList<>();

                // Itens com valor formatado "-" ficam sem ponto na linha
                for (int i = 0; i <= rsItens.size() - 1; i++) {
                    if (!rsItens.get(i).getValorFormatado1().equals("-")){
                        // The x value stays at the row index even when rows are skipped, so the
                        // line jumps over the missing positions. A label is still added for every
                        // row, which keeps labels aligned with indexes.
                        entries.add(new Entry(i, (float) rsItens.get(i).getValor1()));
                    }
                    xLabel.add(rsItens.get(i).getLabel());
                }

                // Any exception while building the series or its data shows the error panel and
                // returns before the chart is touched.
                try {
                    linhaGrafico = configuraSerie(entries, false, Color.WHITE, context.getResources().getColor(R.color.colorPrimary), "");
                    // Each pass overwrites the label, so the series ends up named after the last
                    // row. The legend is disabled in configuraChart.
                    for (int i = 0; i <= rsItens.size() - 1; i++) {
                        linhaGrafico.setLabel(rsItens.get(i).getLabel());
                    }

                    dataSet = new LineData(linhaGrafico);
                    // Point values are printed with no decimal places.
                    dataSet.setValueFormatter(new DefaultValueFormatter(0));
                } catch (Exception e) {
                    e.printStackTrace();

                    progress_Bar.setVisibility(ProgressBar.GONE);
                    lblErro.setVisibility(ConstraintLayout.VISIBLE);
                    chart.setVisibility(LineChart.GONE);
                    return;
                }

                XAxis Xaxis = chart.getXAxis();
                Xaxis.setTextSize(12f);
                Xaxis.setTypeface(Typeface.DEFAULT_BOLD);
                Xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                Xaxis.setValueFormatter(new IndexAxisValueFormatter(xLabel));
                Xaxis.setLabelRotationAngle(45f);
                // Half a unit of padding on each side centres the points. For example, with 4 rows
                // the axis spans -0.5 to 3.5.
                Xaxis.setAxisMinimum(-0.5f);
                Xaxis.setAxisMaximum(rsItens.size() - 0.5f);
                Xaxis.setSpaceMin(0);
                Xaxis.setGranularity(1f);
                Xaxis.setTextColor(Color.WHITE);
                Xaxis.isForceLabelsEnabled();
                Xaxis.isAvoidFirstLastClippingEnabled();

                chart.setData(dataSet);

                // serie must already hold the series created above. Visibility follows ckbComp1,
                // and value text ends up following ckbLabel because that call comes last.
                serie.setVisible(ckbComp1.isChecked());
                serie.setDrawValues(ckbComp1.isChecked());
                serie.setDrawValues(ckbLabel.isChecked());

                configuraChart();

                chart.animateY(500);

                progress_Bar.setVisibility(ProgressBar.GONE);
                lblErro.setVisibility(ConstraintLayout.GONE);
                chart.setVisibility(LineChart.VISIBLE);
            }else{
                progress_Bar.setVisibility(ProgressBar.GONE);
                lblErro.setVisibility(ConstraintLayout.VISIBLE);
                chart.setVisibility(LineChart.GONE);
            }
        }else{
            progress_Bar.setVisibility(ProgressBar.GONE);
            lblErro.setVisibility(ConstraintLayout.VISIBLE);
            chart.setVisibility(LineChart.GONE);
        }
    }

    /**
     * Creates the series, assigns it to the serie field and returns it. Any exception during
     * styling returns null instead of throwing. With preenche true, the area under the line is
     * filled with a drawable. Otherwise only the fill colour is set, and no fill is drawn.
     */
    public LineDataSet configuraSerie(ArrayList<Entry> valor, Boolean preenche, int corValorTexto, int corLinha, String textoLegenda) {
        serie = new LineDataSet(valor, textoLegenda);
        try {
            serie.setDrawFilled(preenche);
            serie.setValueTextSize(10f);

            if (preenche) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.serie_draw_azul);
                serie.setFillDrawable(drawable);
            } else {
                serie.setFillColor(corLinha);
            }

            serie.setValueTextColor(corValorTexto);
            serie.setColor(corLinha);
            serie.setValueTypeface(Typeface.DEFAULT_BOLD);
            serie.setLineWidth(3f);
            serie.setDrawValues(true);
            // Without circles, only the smoothed curve and its value labels mark each point.
            serie.setDrawCircles(false);
            serie.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            serie.setAxisDependency(YAxis.AxisDependency.LEFT);
            // Only the vertical highlight line is drawn when a point is selected.
            serie.setDrawHorizontalHighlightIndicator(false);
            serie.setHighLightColor(getResources().getColor(R.color.corHighLightLine));


            // When filling is on, the area is closed down to the left axis's current minimum
            // rather than to zero.
            IFillFormatter fillFormatter = (dataSet, dataProvider) -> chart.getAxisLeft().getAxisMinimum();
            serie.setFillFormatter(fillFormatter);

            return serie;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets the description from dashInfo, so dashInfo must be set before this runs. It also
     * disables the legend and makes the axis text white.
     */
    public void configuraChart() {
        Description description = new Description();
        description.setText(dashInfo.getNome().toUpperCase());
        description.setTextColor(Color.GRAY);
        description.setTextSize(12);
        chart.setDescription(description);
        chart.setDescription(description);

        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setEnabled(true);
        chart.getAxisLeft().setEnabled(true);

        chart.setBackgroundResource(R.drawable.backgradient);

        chart.getXAxis().setTextColor(Color.WHITE);
        chart.getAxisLeft().setTextColor(Color.WHITE);
        chart.getAxisRight().setTextColor(Color.WHITE);

        // The right axis is turned off here after being enabled earlier, so only the left axis
        // remains visible.
        chart.getAxisRight().setEnabled(false);

        chart.setPinchZoom(true);
        chart.getXAxis().setDrawGridLines(false);

        // This message shows only when the chart has no data set.
        chart.setNoDataText("Não há dados para exibir o gráfico!");
    }
}
