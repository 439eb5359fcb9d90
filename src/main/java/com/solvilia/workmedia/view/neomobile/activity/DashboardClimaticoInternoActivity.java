/*
 * Shows a weather dashboard screen for one item: current conditions, a temperature line chart and
 * a horizontal list of upcoming days. onCreate reads the user and item from the intent extras,
 * builds a DashboardClimaticoInternoController and asks it to load the dashboard. The public
 * carrega methods take each result: carregaDash asks the controller for chart data, and
 * carregaChart asks for the upcoming-days list whatever its input, so the three loads are chained
 * in that order. The two checkboxes change the series and LineData fields that carregaChart fills,
 * and they do nothing until those exist.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.DashboardClimaticoProximosDiasViewAdapter;
import com.solvilia.workmedia.controller.neomobile.DashboardClimaticoInternoController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.DashboardChartInfo;
import com.solvilia.workmedia.model.entity.DashboardClimaticoIntraDia;
import com.solvilia.workmedia.model.entity.DashboardClimaticoIntraDiaProximosDias;
import com.solvilia.workmedia.model.entity.DashboardClimaticoItem;
import com.solvilia.workmedia.model.entity.MenuInfo;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;

/**
 * Screen state shared between lifecycle callbacks, the checkbox listeners and the loading
 * callbacks; serie and dataSet stay null until a chart has been built.
 */
public class DashboardClimaticoInternoActivity extends AppCompatActivity {

    private int codigoRelatorio;
    private String nomeRelatorio;
    private MenuInfo info;
    private User user;
    private DashboardClimaticoInternoController mController;
    private DashboardClimaticoProximosDiasViewAdapter adapter;

    private RecyclerView recycler_view;
    private Toolbar top_bar;
    private ConstraintLayout lblErro, layoutGeral;
    private ProgressBar progress_Bar;

    private TextView txtLocalidade,txtTemp,txtPercChuva,txtPercUmidade,txtVeloVento,txtDirecaoVento,txtErroListaInferior;
    private ImageView imgCondition,imgChuva,imgUmidade,imgVento;

    private LineChart chart;
    private CheckBox ckbLabel,ckbComp1;
    private ConstraintLayout backPrincipal;
    private DashboardClimaticoItem itemClimaticoClass;

    private LineData dataSet;
    private LineDataSet linhaGrafico;

    private LineDataSet serie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard_climatico_interno);

        preparaActivity();

        Utils.UiMobile.TranslucentOnBar(this);

        mController = new DashboardClimaticoInternoController(this, user,itemClimaticoClass.getcRelatorio(), DashboardClimaticoInternoActivity.this);
        mController.carregaDashboard(itemClimaticoClass.getParametro());

        // Until results arrive, only the progress bar shows; the error label and the upcoming-days
        // list stay hidden.
        progress_Bar.setVisibility(View.VISIBLE);
        lblErro.setVisibility(View.GONE);
        recycler_view.setVisibility(View.GONE);
    }

    /**
     * Binds every view, attaches the checkbox listeners, installs the toolbar with a back arrow
     * and reads the intent extras into fields.
     */
    private void preparaActivity(){
        recycler_view = findViewById(R.id.recyclerViewProximosDias);
        top_bar = findViewById(R.id.top_bar);
        lblErro = findViewById(R.id.lblErro);
        layoutGeral = findViewById(R.id.layoutGeral);
        progress_Bar = findViewById(R.id.progress_Bar);

        txtLocalidade = findViewById(R.id.txtLocalidade);
        txtTemp = findViewById(R.id.txtTemp);
        txtPercChuva = findViewById(R.id.txtPercChuva);
        txtPercUmidade = findViewById(R.id.txtPercUmidade);
        txtVeloVento = findViewById(R.id.txtVeloVento);
        txtDirecaoVento = findViewById(R.id.txtDirecaoVento);
        txtErroListaInferior = findViewById(R.id.txtErroListaInferior);

        imgCondition = findViewById(R.id.imgUser);
        imgChuva = findViewById(R.id.imgChuva);
        imgUmidade = findViewById(R.id.imgUmidade);
        imgVento = findViewById(R.id.imgVento);

        chart = findViewById(R.id.chart);
        backPrincipal = findViewById(R.id.backPrincipal);
        ckbLabel = findViewById(R.id.ckbLabel);
        ckbComp1 = findViewById(R.id.ckbComp1);

        // Switches value labels on the current series, which is whichever series configuraSerie
        // built last.
        ckbLabel.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if(serie == null || chart == null){ return; }
            serie.setDrawValues(ckbLabel.isChecked());
            chart.invalidate();
        });

        // Adds the series to the chart data or removes it, and also shows or hides the series
        // itself.
        ckbComp1.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if(serie == null || dataSet == null || chart == null){ return; }
            serie.setDrawValues(ckbComp1.isChecked());
            serie.setVisible(ckbComp1.isChecked());

            if(ckbComp1.isChecked()){
                dataSet.addDataSet(serie);
            }else{
                dataSet.removeDataSet(serie);
            }
            serie.setDrawValues(ckbLabel.isChecked());
            chart.invalidate();
        });

        setSupportActionBar(top_bar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        // The upcoming-days list scrolls sideways, in normal left-to-right order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view.setLayoutManager(layoutManager);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            user = extras.getParcelable("UserClass");
            nomeRelatorio = extras.getString("nomeRelatorio");
            itemClimaticoClass = (DashboardClimaticoItem) extras.getParcelable("ItemClimaticoClass");

            // Without a report name, the title comes later from the RelatorioInfo MenuInfo in the
            // extras (see onResume).
            if(nomeRelatorio == null){
                info = new MenuInfo();
                info = extras.getParcelable("RelatorioInfo");
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Uses the report name from the extras if there is one; otherwise uses the MenuInfo name
        // read in preparaActivity.
        if(nomeRelatorio != null){
            top_bar.setTitle(nomeRelatorio);
        }else{
            top_bar.setTitle(info.getNome());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes the screen and slides it out to the right, with no enter
        // animation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            DashboardClimaticoInternoActivity.this.overridePendingTransition(0, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the current-conditions panel. A null result hides the whole layout and shows the error
     * label instead.
     */
    public void carregaDash(DashboardClimaticoIntraDia result) {
        if(result != null){
            txtLocalidade.setText(result.getNomeCidade());
            txtTemp.setText(result.getTemperatura());
            txtPercChuva.setText(result.getPercChuva());
            txtPercUmidade.setText(result.getPercUmidade());
            txtVeloVento.setText(result.getVelocVento());
            // An empty wind direction shows the fixed text "Vento" in its place.
            txtDirecaoVento.setText(result.getDirecVento().equals("") ? "Vento" : result.getDirecVento());

            Utils.GetImageURLFitAndCenterInside(result.getUrlImagemCondicaoAtual(), imgCondition, DashboardClimaticoInternoActivity.this,R.drawable.progress);
            Utils.GetImageURLFitAndCenterInside(result.getUrlImagemPercChuva(), imgChuva, DashboardClimaticoInternoActivity.this,R.drawable.progress);
            Utils.GetImageURLFitAndCenterInside(result.getUrlImagemPercUmidade(), imgUmidade, DashboardClimaticoInternoActivity.this,R.drawable.progress);
            Utils.GetImageURLFitAndCenterInside(result.getUrlImagemVelocVento(), imgVento, DashboardClimaticoInternoActivity.this,R.drawable.progress);

            // Only a non-null dashboard result starts the chart load, so the chart and upcoming
            // days load only after the dashboard succeeds.
            mController.carregaGrafico(itemClimaticoClass.getParametro());

            // Color.parseColor throws IllegalArgumentException if either colour string is not a
            // valid colour. An item opened from a push carries no colours and keeps the layout's
            // background.
            if (itemClimaticoClass.getCor1() != null && itemClimaticoClass.getCor2() != null) {
            int colors[] = { Color.parseColor(itemClimaticoClass.getCor1()),Color.parseColor(itemClimaticoClass.getCor2()) };
            // Draws the item's two colours as a gradient from bottom (cor1) to top (cor2), with
            // square corners.
            GradientDrawable gradientTop = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            gradientTop.setCornerRadius(0f);
            backPrincipal.setBackground(gradientTop);
            }

            lblErro.setVisibility(View.GONE);
            layoutGeral.setVisibility(View.VISIBLE);
        }else{
            progress_Bar.setVisibility(View.GONE);
            lblErro.setVisibility(View.VISIBLE);
            layoutGeral.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a line series and stores it in the serie field, so the checkbox listeners act on it.
     * Any exception during styling gives null.
     */
    public LineDataSet configuraSerie(ArrayList<Entry> series, Boolean filled, int valuescolor, int color, String label) {
        serie = new LineDataSet(series, label);
        try {
            serie.setDrawFilled(filled);
            serie.setValueTextSize(10f);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.serie_draw_azul);
            serie.setFillDrawable(drawable);
            serie.setValueTextColor(valuescolor);
            serie.setColor(color);
            serie.setLineWidth(1);
            serie.setDrawValues(true);
            serie.setDrawCircles(false);
            serie.setDrawHorizontalHighlightIndicator(false);
            serie.setHighLightColor(getResources().getColor(R.color.corHighLightLine));

            // Fills the area under the line down to the left axis minimum, not down to zero, so
            // the fill stays inside the visible range.
            serie.setFillFormatter((iLineDataSet, dataProvider) -> chart.getAxisLeft().getAxisMinimum());
            return serie;
        } catch (Exception e) {}
        return null;
    }

    /**
     * Applies fixed styling: a white description and white axis text, no legend, no right axis, no
     * vertical grid lines, and pinch zoom.
     */
    public void configuraChart(){
        Description description = new Description();
        description.setText("Temperatura por horário");
        description.setTextColor(Color.WHITE);
        description.setTextSize(12);

        chart.setDescription(description);
        chart.setDescription(description);
        chart.getLegend().setEnabled(false);

        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setTextColor(Color.WHITE);
        chart.getAxisLeft().setTextColor(Color.WHITE);

        chart.setPinchZoom(true);
        chart.getXAxis().setDrawGridLines(false);
        chart.setNoDataText(("Não há dados para exibir o gráfico!"));
    }

    /**
     * Shows the upcoming-days list through a new adapter. A null or empty result hides the list
     * and shows the lower error text instead.
     */
    public void carregaProximosDias(ArrayList<DashboardClimaticoIntraDiaProximosDias> result) {
        if(result != null) {
            if(result.size() != 0) {
                adapter = new DashboardClimaticoProximosDiasViewAdapter(DashboardClimaticoInternoActivity.this, user, result);
                recycler_view.setAdapter(adapter);

                progress_Bar.setVisibility(View.GONE);
                txtErroListaInferior.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);
            }else{
                progress_Bar.setVisibility(View.GONE);
                txtErroListaInferior.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            }
        }else{
            progress_Bar.setVisibility(View.GONE);
            txtErroListaInferior.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the chart result into one series. An empty or null result only hides the progress bar
     * and leaves the chart as it was.
     */
    public void carregaChart(ArrayList<DashboardChartInfo> result) {
        if(result != null) {
            if(result.size() != 0) {
                ArrayList<Entry> values = new ArrayList<Entry>();
                ArrayList<String> xVals = new ArrayList<String>();

                for (int i = 0; i <= result.size() - 1; i++) {
                    // Points whose formatted value is "-" are skipped, but they keep their index.
                    // For example, formatted values "20", "-", "22" give entries at x=0 and x=2
                    // with a gap between them, while all three labels go into xVals.
                    if (!result.get(i).getValorFormatado1().equals("-")) {
                        values.add(new Entry(i, result.get(i).getValor1()));
                    }
                    // xVals has one label per result item, so index x on the axis shows the label
                    // of result item x.
                    xVals.add(result.get(i).getLabel());
                }

                linhaGrafico = configuraSerie(values, true, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimary), "");

                // Each pass overwrites the series label, so it ends with the last item's label.
                // The legend that would show it is turned off in configuraChart.
                for (int j = 0; j <= result.size() - 1; j++) {
                    linhaGrafico.setLabel(result.get(j).getLabel());
                }

                dataSet = new LineData(linhaGrafico);
                // Shows values with zero decimals; for example, 21.6 appears as 22.
                dataSet.setValueFormatter(new DefaultValueFormatter(0));

                XAxis xAxis = chart.getXAxis();

                xAxis.setAxisMinimum(0f);
                xAxis.isForceLabelsEnabled();
                xAxis.isAvoidFirstLastClippingEnabled();
                xAxis.setGranularity(0f);

                // Maps each whole-number x position to its label in xVals.
                xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));

                chart.setData(dataSet);

                chart.setNoDataText("Ocorreu um erro ao carregar os dados");
                // Styling is applied after setData and before the animation, so the first draw
                // already uses it.
                configuraChart();

                // Animates the line rising on the Y axis over 500 ms.
                chart.animateY(500);
                progress_Bar.setVisibility(View.GONE);
                lblErro.setVisibility(View.GONE);
                chart.setVisibility(View.VISIBLE);
            }else{
                progress_Bar.setVisibility(View.GONE);
            }
        }else{
            progress_Bar.setVisibility(View.GONE);
        }

        // Runs in every branch, so the upcoming-days list is requested even when there is no chart
        // data.
        mController.carregaProximosDias(itemClimaticoClass.getParametro());
    }

}
