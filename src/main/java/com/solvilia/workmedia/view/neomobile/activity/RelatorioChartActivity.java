/*
 * Shows a line chart of one report indicator, with a main series and three comparison series,
 * fetched by a backend query. onCreate binds views and reads intent extras in preparaActivity,
 * then carregaChart sends a stored-procedure call through WGConnection and names the retornoChart
 * receiver as its result handle. That receiver parses the JSON rows into consulta, builds the four
 * series and their shared LineData, wires value formatting and zoom gestures, shows the chart,
 * then unregisters itself. After that, the checkbox handlers add or remove series from that same
 * LineData, and the zoom and share buttons act on the drawn chart.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.RelatorioChartInfo;
import com.solvilia.workmedia.model.webgateway.WGConnection;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Report parameters sit in the F-prefixed fields, filled once from the intent; the series fields
 * and consulta are only set after a successful response, so the checkbox and zoom handlers assume
 * that response has already been handled.
 */
public class RelatorioChartActivity extends AppCompatActivity {

    /**
     * Holds the uptime of the last share tap, whether ignored or not; it starts at zero, so the
     * first tap passes once the device has been up longer than MIN_CLICK_INTERVAL.
     */
    private long mLastClickTime = 0; // para forçar esperar um clique antes de outro.
    private static final long MIN_CLICK_INTERVAL = 600; // para forçar esperar um clique antes de outro.

    private String FnomeIndicador;
    private String FloginUsuario;
    private String Fparametros;
    private String FnomeValor;
    private String FnomeComp1;
    private String FnomeComp2;
    private String FnomeComp3;
    private String Ftitulo;
    private String FsubTitulo;

    /**
     * Sent unquoted, as bare numbers, in the query built by carregaChart.
     */
    private Integer FcodigoRelatorio;
    private Integer FcodigoIndicador;

    private LineChart chartRelatorio;

    private ProgressBar pgrAtt;

    private TextView lblErro;
    private TextView lblTitulo;
    private TextView lblSubTitulo;

    private RelativeLayout lytLegenda;
    private RelativeLayout lytTitulo;

    private ImageButton btnZoomOut;
    private ImageButton btnShare;

    private ImageView imgSolviLia;

    private CheckBox ckbValor;
    private CheckBox ckbComp1;
    private CheckBox ckbComp2;
    private CheckBox ckbComp3;
    private CheckBox ckbLabel;

    /**
     * Built in the receiver: dataSet groups whichever series are currently shown, while each serie
     * field keeps its LineDataSet so it can be added back after a checkbox hides it.
     */
    LineData dataSet;
    LineDataSet serieValor;
    LineDataSet serieComp1;
    LineDataSet serieComp2;
    LineDataSet serieComp3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        Utils.setFullscreen(getWindow());
        // Views must be bound and extras read before carregaChart, which uses the progress bar and
        // the login, report and parameter fields.
        preparaActivity();
        try {
            carregaChart();
        } catch (Exception error) {
            // Only logs; this catches what fails before carregaChart's own try block, such as
            // building the query string or the connection.
            error.printStackTrace();
        }
    }

    // separando ações de acordo com a mudança de orientação
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Turning to portrait closes the activity instead of keeping the chart on screen; any
        // other orientation change just gets the default handling.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Full-screen mode is set again each time the window gets focus back, besides onCreate and
        // after a screen capture.
        if (hasFocus) {
            Utils.setFullscreen(getWindow());
        }
    }

    // método para preparar os componentes na tela
    public void preparaActivity() {

        chartRelatorio = findViewById(R.id.chartRelatorio);
        pgrAtt = findViewById(R.id.pgrAtt);
        lblErro = findViewById(R.id.lblErro);
        lytLegenda = findViewById(R.id.lytLegenda);
        lytTitulo = findViewById(R.id.lytTitulo);
        ckbValor = findViewById(R.id.ckbValor);
        ckbComp1 = findViewById(R.id.ckbComp1);
        ckbComp2 = findViewById(R.id.ckbComp2);
        ckbComp3 = findViewById(R.id.ckbComp3);
        ckbLabel = findViewById(R.id.ckbLabel);
        lblTitulo = findViewById(R.id.lblTitulo);
        lblSubTitulo = findViewById(R.id.lblSubTitulo);
        btnZoomOut = findViewById(R.id.btnZoomOut);
        btnShare = findViewById(R.id.btnShare);
        imgSolviLia = findViewById(R.id.imgSolviLia);

        // parâmetros recebidos pela intent
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to -1 when no report code was passed, and that value still goes into the
            // query as is.
            FcodigoRelatorio = intent.getIntExtra("codigoRelatorio", -1);
            Fparametros = intent.getStringExtra("parametros");
            FloginUsuario = intent.getStringExtra("loginUsuario");

            // The indicator code falls back to 1, not -1, when the extra is missing.
            FcodigoIndicador = intent.getIntExtra("codigoIndicador", 1);
            FnomeIndicador = intent.getStringExtra("nomeIndicador");
            FnomeValor = intent.getStringExtra("nomeSerieValor");
            FnomeComp1 = intent.getStringExtra("nomeSerieComp1");
            FnomeComp2 = intent.getStringExtra("nomeSerieComp2");
            FnomeComp3 = intent.getStringExtra("nomeSerieComp3");
            FnomeComp3 = intent.getStringExtra("nomeSerieComp3");
            FnomeComp3 = intent.getStringExtra("nomeSerieComp3");

            Ftitulo = intent.getStringExtra("titulo");
            FsubTitulo = intent.getStringExtra("subTitulo");
        }

        // The checkboxes double as the legend, labelled with the upper-cased series names; the
        // chart's own legend is turned off in configuraChart.
        ckbValor.setText(FnomeValor.toUpperCase());
        ckbComp1.setText(FnomeComp1.toUpperCase());
        ckbComp2.setText(FnomeComp2.toUpperCase());
        ckbComp3.setText(FnomeComp3.toUpperCase());
        lblTitulo.setText(Ftitulo);
        // The subtitle follows the title with a dash separator, e.g. a subtitle Mensal is shown as
        // " - Mensal".
        lblSubTitulo.setText(" - " + FsubTitulo);

    }

    // carregando os dados para o relatório
    public void carregaChart() throws Exception {
        // The progress bar stays visible until the receiver or the catch below hides it.
        pgrAtt.setVisibility(View.VISIBLE);

        // Login and parameters go inside single-quoted SQL literals after literalSql doubles their
        // quotes, while both codes are written as bare numbers; e.g. login a'b, report 5,
        // indicator 1 and parameters x give exec dbo.s_Retorna_Grafico_Total 'a''b', 5, 1, 'x'.
        String sqlSelect = String.format("exec dbo.s_Retorna_Grafico_Total '%s', %s, %s, '%s'", literalSql(FloginUsuario), FcodigoRelatorio, FcodigoIndicador, literalSql(Fparametros));

        WGConnection wgConnection = new WGConnection(this);

        try {
            wgConnection.addLines(sqlSelect);

            // The result handler is set before OpenQuery is called; the receiver reads the answer
            // from the "result" extra of the intent it gets.
            wgConnection.setHandle(retornoChart, "retornoChart");
            wgConnection.OpenQuery();
        } catch (Exception err) {
            // If starting the query fails, the spinner is hidden and the error label shown;
            // lblErroClick reloads through this same method.
            pgrAtt.setVisibility(View.INVISIBLE);
            lblErro.setVisibility(View.VISIBLE);
            err.printStackTrace();
        }
    }

    // conteúdo de um literal de texto SQL, com aspas simples duplicadas
    private static String literalSql(String valor) {
        // Doubles each single quote so the value can sit between the quotes of a SQL string
        // literal, e.g. it's becomes it''s; null comes back as null, which String.format then
        // writes as the text null.
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Rows of the last successful response, in the same order as the chart's x values: row i is
     * plotted at x = i, which lets the formatter map a point back to its row.
     */
    private ArrayList<RelatorioChartInfo> consulta;

    /**
     * Handles one query result: with rows, it fills consulta and draws the chart; with no rows or
     * any parse failure, it hides the chart and shows the error label. In every case it
     * unregisters itself from LocalBroadcastManager at the end.
     */
    private BroadcastReceiver retornoChart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // result contém o jsonArray em forma de String
                String result = intent.getStringExtra("result");
                // Utils.retornaDataSet turns the raw result string into rows; a null or empty
                // array is treated as no data.
                JSONArray jsonArray = Utils.retornaDataSet(result);

                if (jsonArray != null && jsonArray.length() > 0) {
                    consulta = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RelatorioChartInfo dados = new RelatorioChartInfo();
                        dados.setLabel(jsonArray.getJSONObject(i).getString("label"));
                        // Numbers may arrive with a decimal comma, so it is swapped for a dot
                        // before parsing, e.g. "12,5" becomes 12.5f; text such as "1.234,5"
                        // becomes "1.234.5", which parseFloat rejects, sending control to the
                        // error branch.
                        dados.setValor1(Float.parseFloat(jsonArray.getJSONObject(i).getString("valorindicador").replace(",", ".")));
                        dados.setValor2(Float.parseFloat(jsonArray.getJSONObject(i).getString("comp1valorindicador").replace(",", ".")));
                        dados.setValor3(Float.parseFloat(jsonArray.getJSONObject(i).getString("comp2valorindicador").replace(",", ".")));
                        dados.setValor4(Float.parseFloat(jsonArray.getJSONObject(i).getString("comp3valorindicador").replace(",", ".")));

                        dados.setValorFormatado1(jsonArray.getJSONObject(i).getString("valorformatadoindicador"));
                        dados.setValorFormatado2(jsonArray.getJSONObject(i).getString("comp1valorformatadoindicador"));
                        dados.setValorFormatado3(jsonArray.getJSONObject(i).getString("comp2valorformatadoindicador"));
                        dados.setValorFormatado4(jsonArray.getJSONObject(i).getString("comp3valorformatadoindicador"));

                        consulta.add(dados);
                    }

                    ArrayList<String> labels = new ArrayList<String>();
                    final ArrayList<Entry> valorEntries = new ArrayList<Entry>();
                    final ArrayList<Entry> comp1Entries = new ArrayList<Entry>();
                    final ArrayList<Entry> comp2Entries = new ArrayList<Entry>();
                    ArrayList<Entry> comp3Entries = new ArrayList<Entry>();

                    // Each row gives one x label and up to four points, all at x = i.
                    for (int i = 0; i <= consulta.size() - 1; i++) {

                        // A formatted value of "-" marks a missing value: that series gets no
                        // point at this x, so a row 3 with "-" only in comp1 leaves comp1 without
                        // an entry at x = 3 while the other three series keep theirs.
                        if (!consulta.get(i).getValorFormatado1().equals("-") ) {
                            valorEntries.add(new Entry(i, consulta.get(i).getValor1()));
                        }

                        if (!consulta.get(i).getValorFormatado2().equals("-") ) {
                            comp1Entries.add(new Entry(i, consulta.get(i).getValor2()));
                        }

                        if (!consulta.get(i).getValorFormatado3().equals("-") ) {
                            comp2Entries.add(new Entry(i, consulta.get(i).getValor3()));
                        }

                        if (!consulta.get(i).getValorFormatado4().equals("-") ) {
                            comp3Entries.add(new Entry(i, consulta.get(i).getValor4()));
                        }

                        labels.add(consulta.get(i).getLabel());
                    }
                    // Only the main series is filled; every series gets an empty description,
                    // since the checkboxes serve as the legend.
                    serieValor = configuraSerie(valorEntries, true, getResources().getColor(R.color.corMarkSerie1), getResources().getColor(R.color.corSerie1), "");
                    serieComp1 = configuraSerie(comp1Entries, false, getResources().getColor(R.color.corMarkSerie2), getResources().getColor(R.color.corSerie2), "");
                    serieComp2 = configuraSerie(comp2Entries, false, getResources().getColor(R.color.corMarkSerie3), getResources().getColor(R.color.corSerie3), "");
                    serieComp3 = configuraSerie(comp3Entries, false, getResources().getColor(R.color.corMarkSerie4), getResources().getColor(R.color.corSerie4), "");

                    // Series order in the LineData starts as main, comp1, comp2, comp3, but adding
                    // a series back after hiding it appends it at the end.
                    dataSet = new LineData(serieValor, serieComp1, serieComp2, serieComp3);

                    // Labels each point with the server's formatted text instead of the raw float,
                    // finding the series by which entry list holds the point and the row by its x
                    // value; dataSetIndex is not used, so the reordering caused by the checkboxes
                    // does not change which text is shown.
                    ValueFormatter formatador = new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                            try {
                                // An entry found in none of the first three lists is taken as a
                                // comp3 point.
                                if (valorEntries.contains(entry)) {
                                    return consulta.get((int) entry.getX()).getValorFormatado1();
                                } else if (comp1Entries.contains(entry)) {
                                    return consulta.get((int) entry.getX()).getValorFormatado2();
                                } else if (comp2Entries.contains(entry)) {
                                    return consulta.get((int) entry.getX()).getValorFormatado3();
                                } else {
                                    return consulta.get((int) entry.getX()).getValorFormatado4();
                                }
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                            // Reached only when the lookup throws, such as for an x outside
                            // consulta; the raw value is then rounded to a whole number, e.g.
                            // 1234.6 becomes 1235.
                            return makePretty(value);
                        }

                        private String makePretty(double number) {
                            // The pattern has no grouping and no decimals, so the output is plain
                            // digits such as 1235 or -42.
                            String string = String.format("####0");
                            return new DecimalFormat(string).format(number);
                        }
                    };
                    dataSet.setValueFormatter(formatador);

                    // Keeps btnZoomOut visible only while the chart is zoomed in, checking after
                    // each gesture ends and during each pinch.
                    chartRelatorio.setOnChartGestureListener(new OnChartGestureListener() {
                        @Override
                        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

                        }

                        @Override
                        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                            // Checked when any gesture finishes, so a double-tap zoom that changes
                            // the scale also updates the button.
                            if (chartRelatorio.isFullyZoomedOut()) {
                                btnZoomOut.setVisibility(View.INVISIBLE);
                            } else {
                                btnZoomOut.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onChartLongPressed(MotionEvent me) {

                        }

                        @Override
                        public void onChartDoubleTapped(MotionEvent me) {

                        }

                        @Override
                        public void onChartSingleTapped(MotionEvent me) {

                        }

                        @Override
                        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

                        }

                        @Override
                        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                            // Also checked while scaling, so the button appears during the pinch
                            // rather than only at its end.
                            if (chartRelatorio.isFullyZoomedOut()) {
                                btnZoomOut.setVisibility(View.INVISIBLE);
                            } else {
                                btnZoomOut.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onChartTranslate(MotionEvent me, float dX, float dY) {

                        }
                    });

                    // Setando os dados no gráfico
                    chartRelatorio.setData(dataSet);
                    // função para configurar o chart, setando labels e axis
                    configuraChart();

                    // Success state: every chart-related view shown, and the error label removed
                    // from the layout with GONE.
                    pgrAtt.setVisibility(View.INVISIBLE);
                    chartRelatorio.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);
                    lytLegenda.setVisibility(View.VISIBLE);
                    lytTitulo.setVisibility(View.VISIBLE);
                    imgSolviLia.setVisibility(View.VISIBLE);

                    chartRelatorio.animateY(500);
                } else {
                    // Empty result: the same views as the failure branch below, leaving only the
                    // error label for a retry.
                    pgrAtt.setVisibility(View.INVISIBLE);
                    chartRelatorio.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                    lytLegenda.setVisibility(View.GONE);
                    lytTitulo.setVisibility(View.GONE);
                    imgSolviLia.setVisibility(View.GONE);
                }
            } catch (Exception err) {
                // Any exception while parsing rows or building the chart lands here, including a
                // missing JSON field in a single row, which discards the whole result.
                pgrAtt.setVisibility(View.INVISIBLE);
                chartRelatorio.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                lytLegenda.setVisibility(View.GONE);
                lytTitulo.setVisibility(View.GONE);
                imgSolviLia.setVisibility(View.GONE);
                err.printStackTrace();
            }

            // Finalizando o broacdcastReceiver
            LocalBroadcastManager.getInstance(RelatorioChartActivity.this).unregisterReceiver(retornoChart);
        }
    };

    /**
     * função para definir a configuração inicial da série<br/>
     * *<br/>
     *
     * @param dataSet Entries que serão jogados na série
     * @param fill    se possui efeito de fill
     * @param corFonte : cor da fonte dos valores na série
     * @param corSerie : cor da fonte e da série no gráfico
     */
    public LineDataSet configuraSerie(ArrayList<Entry> dataSet, Boolean fill, int corFonte, int corSerie, String descricaoSerie) {

        // Builds one series with values drawn in corFonte, the line in corSerie, no circles and
        // only a vertical highlight line; on any exception while styling it returns null instead
        // of the series.
        LineDataSet serie = new LineDataSet(dataSet, descricaoSerie);
        try {

            serie.setDrawFilled(fill);
            serie.setValueTextSize(10);

            // The filled series takes its area from the serie_draw_azul drawable, not from
            // corSerie; unfilled series just get corSerie as fill color, used only if filling is
            // turned on.
            if (fill) {
                Drawable d = ContextCompat.getDrawable(this, R.drawable.serie_draw_azul);
                serie.setFillDrawable(d);
            } else {
                serie.setFillColor(corSerie);
            }

            serie.setValueTextColor(corFonte);
            serie.setColor(corSerie);
            serie.setDrawValues(true);
            serie.setDrawCircles(false);
            serie.setDrawHorizontalHighlightIndicator(false);
            serie.setHighLightColor(getResources().getColor(R.color.corHighLightLine));

            return serie;

        } catch (Exception err) {
            return null;
        }
    }

    // função para definir a configuração gráfico
    public void configuraChart() {

        // The upper-cased indicator name is drawn as the chart description, in gray.
        Description desc = new Description();
        desc.setText(FnomeIndicador.toUpperCase());
        desc.setTextColor(Color.GRAY);
        desc.setTextSize(12);
        chartRelatorio.setDescription(desc);
        // Legend and right axis are off: the checkboxes act as the legend and values are read from
        // the left axis only.
        chartRelatorio.getLegend().setEnabled(false);
        chartRelatorio.getAxisRight().setEnabled(false);

        chartRelatorio.getXAxis().setTextColor(getResources().getColor(R.color.corAxis));
        chartRelatorio.getAxisLeft().setTextColor(getResources().getColor(R.color.corAxis));

        // Pinch zoom scales both axes together; the no-data text is emptied so nothing shows
        // before data arrives, the error label covering a failed load.
        chartRelatorio.setPinchZoom(true);
        chartRelatorio.getXAxis().setDrawGridLines(false);
        chartRelatorio.getXAxis().setAvoidFirstLastClipping(true);
        chartRelatorio.setNoDataText("");
    }

    // para recarregar o gráfico
    public void lblErroClick(View view) {
        try {
            // Runs the whole query again; on success the receiver replaces consulta, the series
            // and dataSet.
            carregaChart();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    // ação do botão
    public void btnUndoZoom(View view) {
        // Each zoomOut call only steps part of the way out, so it repeats until isFullyZoomedOut
        // holds, then hides the button as the gesture listener would.
        while (!chartRelatorio.isFullyZoomedOut()) {
            chartRelatorio.zoomOut();
        }
        btnZoomOut.setVisibility(View.INVISIBLE);
    }

    public void btnFecharGrafico(View view) {
        finish();
    }

    // ações dos checkboxes

    public void clickLabel(View view) {

        // Turns value labels on or off for every series currently in the LineData at once.
        dataSet.setDrawValues(ckbLabel.isChecked());
        chartRelatorio.invalidate();
    }

    public void clickValor(View view) {

        // Per-series value drawing is set here, but the LineData call below then applies the
        // labels checkbox to every series in it, so labels follow ckbLabel whenever a series is
        // shown.
        serieValor.setDrawValues(ckbValor.isChecked());
        serieValor.setVisible(ckbValor.isChecked());

        if (ckbValor.isChecked()) {
            dataSet.addDataSet(serieValor);
        } else {
            dataSet.removeDataSet(serieValor);
        }

        dataSet.setDrawValues(ckbLabel.isChecked());
        chartRelatorio.invalidate();

        // setData is called again so the chart recomputes its bounds after a series was added or
        // removed.
        chartRelatorio.setData(dataSet);
    }

    public void clickComp1(View view) {

        serieComp1.setDrawValues(ckbComp1.isChecked());
        serieComp1.setVisible(ckbComp1.isChecked());
        if (ckbComp1.isChecked()) {
            dataSet.addDataSet(serieComp1);
        } else {
            dataSet.removeDataSet(serieComp1);
        }

        dataSet.setDrawValues(ckbLabel.isChecked());
        chartRelatorio.invalidate();

        chartRelatorio.setData(dataSet);
    }

    public void clickComp2(View view) {
        serieComp2.setDrawValues(ckbComp2.isChecked());
        serieComp2.setVisible(ckbComp2.isChecked());
        if (ckbComp2.isChecked()) {
            dataSet.addDataSet(serieComp2);
        } else {
            dataSet.removeDataSet(serieComp2);
        }

        dataSet.setDrawValues(ckbLabel.isChecked());
        chartRelatorio.invalidate();

        chartRelatorio.setData(dataSet);
    }

    public void clickComp3(View view) {

        // Same steps as the other series handlers, with one extra redraw before the series is
        // added or removed.
        serieComp3.setDrawValues(ckbComp3.isChecked());
        serieComp3.setVisible(ckbComp3.isChecked());
        chartRelatorio.invalidate();
        if (ckbComp3.isChecked()) {
            dataSet.addDataSet(serieComp3);
        } else {
            dataSet.removeDataSet(serieComp3);
        }

        dataSet.setDrawValues(ckbLabel.isChecked());
        chartRelatorio.invalidate();

        chartRelatorio.setData(dataSet);
    }

    public void clickBotão(View view) {
        // The share button is hidden while Utils.capturaTela runs on the tapped view.
        btnShare.setVisibility(View.GONE);
        try {
            Utils.capturaTela(view);
        } finally {
            // Restored in finally, so the button and full-screen mode come back even if the
            // capture throws.
            btnShare.setVisibility(View.VISIBLE);
            Utils.setFullscreen(getWindow());
        }
    }

    public void clickCompartilhaTela(View view) {
        // Preventing multiple clicks, using threshold of MIN_CLICK_INTERVAL between
        // clicks
        long agora = SystemClock.uptimeMillis();
        // The time is stored on every tap, ignored or not, so a steady burst keeps being dropped:
        // with taps at 1000, 1500 and 2000 ms, the second and third each measure 500 ms from the
        // one before.
        long intervalo = agora - mLastClickTime;
        mLastClickTime = agora;
        // An interval of exactly 600 ms still counts as a repeat and is ignored.
        if (intervalo <= MIN_CLICK_INTERVAL) {
            return;
        }

        clickBotão(view);
    }

}
