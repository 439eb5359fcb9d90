/*
 * Shows a dashboard indicator as a line chart in landscape, loading data by one of three routes
 * chosen from the launching Intent. With isNow and isLast, the series arrive ready in the Intent
 * and no query runs. Otherwise one stored-procedure query returns rows that become two comparison
 * series. In dynamic mode, a first query lists which columns to read, and a second query's rows
 * are split into one series per listed indicator, each with a generated checkbox. Queries go
 * through WGConnection, their replies reach BroadcastReceiver fields as a "result" extra, and each
 * receiver unregisters itself after one reply. The fields dataSet, serieComp1, serieComp2 and the
 * checkbox views are built by the loaders and then changed in place by the click handlers, so
 * those handlers need a loaded chart.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.DashboardChartInfo;
import com.solvilia.workmedia.model.entity.IndicadorDinamicoGraficoMobile;
import com.solvilia.workmedia.model.entity.IndicadorValorGraficoDinamico;
import com.solvilia.workmedia.model.webgateway.WGConnection;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;

public class DashboardChartActivity extends AppCompatActivity {
    /**
     * Report code sent to every query; it is -1 when the Intent lacks "codigoRelatorio".
     */
    private int FcodigoRelatorio;
    private String Fparametros;
    private boolean isNow;
    private boolean isLast;
    private String FloginUsuario;
    /**
     * Indicator index from the "indiceIndicador" extra, defaulting to 1; it is sent to the value
     * queries and to the indicator-list query.
     */
    private int FcodigoIndicador;
    private String FnomeIndicador;
    private String Ftitulo;
    private String FsubTitulo;
    private String FidProduto;
    /**
     * Defaults to true; in carregaChart it chooses between the Dash_Master procedure (true) and
     * the drill-down procedure (false).
     */
    private boolean isEPS;
    /**
     * Boxed Boolean, assigned only inside the Intent check in preparaActivity; onCreate and
     * lblErroClick unbox it to choose the dynamic route.
     */
    private Boolean FGraficoDinamico;
    /**
     * First comparison series (REAL, or the first date when isNow and isLast), built by
     * retornoChart or carregaNow and shown or hidden by clickValor.
     */
    private LineDataSet serieComp1;

    /**
     * Second comparison series (FORECAST, or the second date), toggled by clickComp2.
     */
    private LineDataSet serieComp2;
    private LineChart chartRelatorio;
    /**
     * LineData currently given to the chart; every load replaces it, and the checkbox handlers add
     * or remove series in it, then call setData again.
     */
    private LineData dataSet;
    private ProgressBar pgrAtt;
    private TextView lblErro;
    private TextView lblErroFiltro;
    private RelativeLayout lytLegenda;
    private RelativeLayout lytTitulo;
    private CheckBox ckbComp1;
    private CheckBox ckbComp2;
    private CheckBox ckbLabel;
    /**
     * One inner list per indicator, each with one item per result row of the dynamic values query.
     */
    private ArrayList<ArrayList<IndicadorValorGraficoDinamico>> listaValorGrafico;
    /**
     * Filled by retornoIndicadoresChartDinamico; retornoChartDinamico walks it to learn which
     * lowercase column names hold each series' name, value, formatted value and colour.
     */
    private ArrayList<IndicadorDinamicoGraficoMobile> listaIndicadoresGrafico;
    private TextView lblTitulo;
    private TextView lblSubTitulo;
    private ImageButton btnZoomOut;
    private ImageButton btnShare;
    private ImageView imgSolviLia;
    /**
     * Looked up with the same id as lytLegenda, so it is the legend container; the dynamic route
     * swaps its children for hlvCheckBox.
     */
    private RelativeLayout rytCheckBox;
    /**
     * Created anew for each dynamic reply; the generated series checkboxes read it so value labels
     * stay on or off for every series together.
     */
    private CheckBox ckbLabelDinamica;
    /**
     * Created in onCreate and placed in the legend by carregaIndicadoresChartDinamico; it holds
     * the single row of generated checkboxes.
     */
    private HorizontalScrollView hlvCheckBox;
    /**
     * Parsed rows of the non-dynamic reply; an entry's list position becomes its x value on the
     * chart.
     */
    private ArrayList<DashboardChartInfo> consulta;

    // Utilizado para Diretoria Now
    private ArrayList<Entry> valor1;
    private ArrayList<Entry> valor2;
    /**
     * Second series drawn by carregaNow, alongside valor1.
     */
    private ArrayList<Entry> valorLast;
    /**
     * X-axis captions for carregaNow, where position i labels the entry with x = i.
     */
    private ArrayList<String> label;
    /**
     * Milliseconds: a share click coming this soon after the previous one is ignored.
     */
    private static final long MIN_CLICK_INTERVAL = 600;
    /**
     * Uptime of the previous share click, starting at 0; clickCompartilhaTela updates it even for
     * ignored clicks.
     */
    private long mLastClickTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_chart);
        // Caso a View seja fechada, retornar o código de sucesso.
        setResult(RESULT_OK);

        // Force fullscreen
        Utils.setFullscreen(getWindow());

        // Must run first: every view field and every flag tested below is assigned in
        // preparaActivity.
        preparaActivity();

        lblErro.setVisibility(View.INVISIBLE);

        // Built before loading because the dynamic route adds it to the legend layout before the
        // first query runs.
        hlvCheckBox = new HorizontalScrollView(this);
        
        // The dynamic flag wins over the others. isNow with isLast draws Intent data without a
        // query, and every other combination queries through carregaChart.
        try {
            if (FGraficoDinamico){
                CarregaChartDinamico(Fparametros,FcodigoIndicador);
            }
            else {
                if (isNow) {
                    if (isLast){
                        carregaNow();
                    }else {
                        carregaChart();
                    }
                }else{
                    carregaChart();
                }
            }
        } catch (Exception ex) {
            // Only synchronous setup failures land here; query replies arrive later in the
            // receivers, which show their own error views.
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Turning to portrait closes the screen, so the chart is only ever shown in landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        }
    }

    /**
     * Click handler for the close control; the View argument is not used.
     */
    public void btnFecharGrafico(View view) {
        finish();
    }

    public void preparaActivity(){
        rytCheckBox = findViewById(R.id.lytLegenda);
        chartRelatorio = findViewById(R.id.chartRelatorio);
        pgrAtt = findViewById(R.id.pgrAtt);
        lblErro = findViewById(R.id.lblErro);
        lblErroFiltro = findViewById(R.id.lblErroFiltro);
        lytLegenda = findViewById(R.id.lytLegenda);
        lytTitulo = findViewById(R.id.lytTitulo);
        ckbComp1 = findViewById(R.id.ckbComp1);
        ckbComp2 = findViewById(R.id.ckbComp2);
        ckbLabel = findViewById(R.id.ckbLabel);
        lblTitulo = findViewById(R.id.lblTitulo);
        lblSubTitulo = findViewById(R.id.lblSubTitulo);
        btnZoomOut = findViewById(R.id.btnZoomOut);
        btnShare = findViewById(R.id.btnShare);
        imgSolviLia = findViewById(R.id.imgSolviLia);

        // Extras with no value fall back to the given defaults: -1 for the report code, 1 for the
        // indicator, true for isEPS and false for the other flags.
        Intent intentGrafico = getIntent();
        if (intentGrafico != null) {
            FcodigoRelatorio = intentGrafico.getIntExtra("codigoRelatorio", -1);
            Fparametros = intentGrafico.getStringExtra("parametros");
            FloginUsuario = intentGrafico.getStringExtra("loginUsuario");
            FcodigoIndicador = intentGrafico.getIntExtra("indiceIndicador", 1);
            FnomeIndicador = intentGrafico.getStringExtra("nomeIndicador");
            Ftitulo = intentGrafico.getStringExtra("titulo");
            FsubTitulo = intentGrafico.getStringExtra("subTitulo");
            FidProduto = intentGrafico.getStringExtra("idProduto");
            FGraficoDinamico = intentGrafico.getBooleanExtra("graficoDinamico",false);
            isNow = intentGrafico.getBooleanExtra("isNow", false);
            isLast = intentGrafico.getBooleanExtra("isLast", false);
            valor2 = intentGrafico.getParcelableArrayListExtra("valor2");
            valorLast =  intentGrafico.getParcelableArrayListExtra("valorLast");
            valor1 = intentGrafico.getParcelableArrayListExtra("valor1");
            label = intentGrafico.getStringArrayListExtra("label");
            isEPS = intentGrafico.getBooleanExtra("isEPS", true);
        }

        // Only isNow together with isLast takes the captions from the "data1"/"data2" extras,
        // falling back to fixed text; all other cases use REAL/FORECAST.
        if (isNow) {
            if (isLast) {
                ckbComp1.setText(intentGrafico.getStringExtra("data1") != null ? intentGrafico.getStringExtra("data1") : "DATA 1");
                ckbComp2.setText(intentGrafico.getStringExtra("data2") != null ? intentGrafico.getStringExtra("data2"): "DATA 2");
            } else {
                ckbComp1.setText("REAL");
                ckbComp2.setText("FORECAST");
            }
        } else {
            ckbComp1.setText("REAL");
            ckbComp2.setText("FORECAST");
        }
        lblTitulo.setText(Ftitulo);
        // Java string concatenation turns a missing subtitle into " - null".
        lblSubTitulo.setText(" - " + FsubTitulo);
    }

    public void carregaChart() {
        // Shown here and hidden by retornoChart once the reply has been handled, whatever its
        // outcome.
        pgrAtt.setVisibility(View.VISIBLE);
        WGConnection conn = new WGConnection(this);
        try {
            // Both procedures take the same four arguments in the same order: login, report code,
            // indicator index and parameters. Text arguments are wrapped in quotes after
            // literalSql, while the numbers go in bare.
            if (!isEPS)
                conn.addLines(String.format("exec dbo.s_Retorna_Grafico_Dashboard_Diretoria_Drill_Down_Por_Agrupamento '%s', %s, %s, '%s'", literalSql(FloginUsuario), FcodigoRelatorio, FcodigoIndicador, literalSql(Fparametros)));
            else
                conn.addLines(String.format("exec dbo.s_Retorna_Grafico_Dash_Master '%s', %s, %s, '%s'", literalSql(FloginUsuario), FcodigoRelatorio, FcodigoIndicador, literalSql(Fparametros)));

            // Pairs this query with retornoChart, where the rows are turned into series; the chart
            // is not filled by the time this method returns.
            conn.setHandle(retornoChart, "retornoChart");
            conn.OpenQuery();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws the chart straight from the Intent's valor1, valorLast and label lists. It uses the
     * same colours and fill style as retornoChart, so both routes look alike.
     */
    public void carregaNow() {
            serieComp1 = configuraSerie(valor1,
                    true,
                    getResources().getColor(R.color.corMarkSerie1),
                    getResources().getColor(R.color.corSerie1), "");

            serieComp2 = configuraSerie(valorLast,
                    false,
                    getResources().getColor(R.color.corMarkSerie2),
                    getResources().getColor(R.color.corSerie2), "");

        dataSet = new LineData();
        dataSet.addDataSet(serieComp1);
        dataSet.addDataSet(serieComp2);
        chartRelatorio.getXAxis().setValueFormatter(new IndexAxisValueFormatter(label));
        zoomChar();
        chartRelatorio.setData(dataSet);
        configuraChart();
        chartRelatorio.setVisibility(View.VISIBLE);
        lblErroFiltro.setVisibility(View.GONE);
        lytLegenda.setVisibility(View.VISIBLE);
        lytTitulo.setVisibility(View.VISIBLE);
        imgSolviLia.setVisibility(View.VISIBLE);
        // This route hides a progress bar it never showed, because no query runs here.
        chartRelatorio.animateY(500);

        pgrAtt.setVisibility(View.GONE);
    }

    /**
     * Keeps btnZoomOut visible only while the chart is zoomed in, checking once a gesture ends and
     * again on every pinch step.
     */
    private void zoomChar() {
        chartRelatorio.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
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
    }

    /**
     * Asks for the dynamic values, which are handled in retornoChartDinamico. The indicator text
     * is trimmed and parsed, so " 3 " becomes 3; non-numeric text throws NumberFormatException,
     * which is caught and logged, so no query is sent.
     */
    public void carregaValoresChartDinamico(String parametros,String codigoIndicador) throws Exception{
        WGConnection conn = new WGConnection(this);
        try {
            // The caller passes String.valueOf(FcodigoIndicador), so the value is turned back into
            // the same int here.
            conn.addLines(String.format("exec dbo.s_Retorna_Grafico_Dash_Master '%s', %s, %s, '%s'", literalSql(FloginUsuario), FcodigoRelatorio, Integer.parseInt(codigoIndicador.trim()), literalSql(parametros)));
            conn.setHandle(retornoChartDinamico, "retornoChartDinamico");
            conn.OpenQuery();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void carregaIndicadoresChartDinamico(String parametros,int codigoIndicador) throws Exception{

        // Stays visible through both dynamic queries; it is hidden only by retornoChartDinamico or
        // when this first reply fails.
        pgrAtt.setVisibility(View.VISIBLE);
        WGConnection conn = new WGConnection(this);
        try {

            // Unlike the other queries, all three arguments are quoted, the numbers included:
            // report 12 and indicator 3 give '12', '3', 'login'.
            conn.addLines(String.format("exec dbo.s_Retorna_Lista_Indicadores_Grafico_Mobile '%s', '%s', '%s'", FcodigoRelatorio,codigoIndicador,literalSql(FloginUsuario)));

            // Replaces whatever the legend layout held with the scroll view, so only the
            // checkboxes generated per series appear there.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            hlvCheckBox.setLayoutParams(lp);
            rytCheckBox.removeAllViews();
            rytCheckBox.addView(hlvCheckBox);

            conn.setHandle(retornoIndicadoresChartDinamico, "retornoIndicadoresChartDinamico");
            conn.OpenQuery();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Doubles each single quote so the value stays inside one quoted SQL literal, for example a'b
     * becomes a''b. Null stays null, and String.format then writes the text null between the
     * quotes.
     */
    private static String literalSql(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Sets up the dynamic "Label" checkbox; clicking it turns the value text on or off for every
     * series in the current dataSet.
     */
    private void montaCheckBoxLabel(CheckBox ckbLabel) {
        ckbLabel.setText("Label");
        ckbLabel.setChecked(true);
        ckbLabel.setTextColor(Color.WHITE);
        // ColorStateList uses the first state set that matches; the empty set matches anything, so
        // it covers the unchecked state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}
        };

        int[] colors1 = new int[]{
                Color.WHITE,
                Color.WHITE,
        };

        CompoundButtonCompat.setButtonTintList(ckbLabel, new ColorStateList(states, colors1));
        ckbLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox c = (CheckBox)view;
                clickedLabel(c.isChecked());
            }
        });
    }

    /**
     * Installs a ValueFormatter on the series currently in dataSet. It is called after all dynamic
     * series have been added, so that each one receives it.
     */
    private void dadosFormatados(){
        dataSet.setValueFormatter(new ValueFormatter() {
            private String makePretty(double number)
            {
                DecimalFormat df = new DecimalFormat("####0");
                return df.format(number);
            }
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.data.Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return null;
             }
        });
    }

    /**
     * retornoChartDinamico loops over listaIndicadoresGrafico, which retornoIndicadoresChartDinamico
     * fills, so that reply asks for the values.
     */
    private void CarregaChartDinamico(String parametros,int codigoIndicador){
        try {
            carregaIndicadoresChartDinamico(parametros, codigoIndicador);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caption and tint come from the first row of the series, so valorIndicador must not be empty;
     * retornoChartDinamico always passes one item per result row.
     */
    private void montaCheckBoxSerie(final LineDataSet pointSerie, CheckBox ckbSerie, final ArrayList<IndicadorValorGraficoDinamico> valorIndicador) {
        ckbSerie.setText(valorIndicador.get(0).getNome());
        ckbSerie.setChecked(true);
        ckbSerie.setTextColor(Color.WHITE);

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}
        };

        int[] colors1 = new int[]{
                retornaCor(valorIndicador.get(0).getCorRGB()),
                retornaCor(valorIndicador.get(0).getCorRGB()),
        };

        CompoundButtonCompat.setButtonTintList(ckbSerie, new ColorStateList(states, colors1));

        ckbSerie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox c = (CheckBox)view;
                // Unchecking removes the series object from dataSet, and checking appends it again
                // at the end, so the order of series can change.
                pointSerie.setDrawValues(c.isChecked());
                pointSerie.setVisible(c.isChecked());
                if (c.isChecked())
                    dataSet.addDataSet(pointSerie);
                else
                    dataSet.removeDataSet(pointSerie);
                // After any toggle, value labels for all series follow the dynamic Label checkbox
                // again.
                dataSet.setDrawValues(ckbLabelDinamica.isChecked());
                chartRelatorio.invalidate();
                // setData is called again so the chart recomputes its bounds from the changed
                // series list.
                chartRelatorio.setData(dataSet);
            }
        });
    }

    /**
     * Parses a pipe-separated RGB string. "255|128|0" gives rgb(255,128,0), and runs of pipes
     * count as one separator, so "255||128|0" gives the same colour. Any other part count returns
     * 0, which is fully transparent, and a non-numeric part throws NumberFormatException.
     */
    private int retornaCor(String dataCor) {
        int corRetorno = 0;

        String[] rgb = dataCor.split("\\|+");

        if(rgb.length==3)
            corRetorno = Color.rgb(Integer.parseInt(rgb[0]),Integer.parseInt(rgb[1]),Integer.parseInt(rgb[2]));

        return corRetorno;
    }

    /**
     * Fills listaIndicadoresGrafico, one entry per result row, then asks for the values. An empty
     * result shows lblErroFiltro and then throws, so the catch also shows lblErro.
     */
    private BroadcastReceiver retornoIndicadoresChartDinamico = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // The query reply comes as text under "result", and Utils.retornaDataSet turns it
                // into a row array.
                String queryResponse = intent.getStringExtra("result");
                JSONArray dados = Utils.retornaDataSet(queryResponse);

                if (dados != null && dados.length() > 0) {
                    listaIndicadoresGrafico = new ArrayList<IndicadorDinamicoGraficoMobile>();

                    for (int i = 0; i < dados.length(); i++) {
                        IndicadorDinamicoGraficoMobile  	    indicadorGraficoMobile = new IndicadorDinamicoGraficoMobile();
                        // Columns are read by lowercase name, and a missing column makes getString
                        // throw, which ends in the catch below.
                        indicadorGraficoMobile.setCodigo(dados.getJSONObject(i).getString("codigo"));
                        indicadorGraficoMobile.setcRelatorio(dados.getJSONObject(i).getString("crelatorio"));
                        indicadorGraficoMobile.setcIndicadorDashboard(dados.getJSONObject(i).getString("cindicadordashboard"));
                        indicadorGraficoMobile.setIndice(dados.getJSONObject(i).getString("indice"));
                        indicadorGraficoMobile.setNomeIndicador(dados.getJSONObject(i).getString("nomeindicador"));
                        indicadorGraficoMobile.setNomeCampoIndicador(dados.getJSONObject(i).getString("nomecampoindicador"));
                        indicadorGraficoMobile.setNomeCampoValorIndicador(dados.getJSONObject(i).getString("nomecampovalorindicador"));
                        indicadorGraficoMobile.setNomeCampoComp1ValorIndicador(dados.getJSONObject(i).getString("nomecampocomp1valorindicador" ));
                        indicadorGraficoMobile.setNomeCampoValorFormatadoIndicador(dados.getJSONObject(i).getString("nomecampovalorformatadoindicador"));
                        indicadorGraficoMobile.setNomeCampoComp1ValorFormatadoIndicador(dados.getJSONObject(i).getString("nomecampocomp1valorformatadoindicador"));
                        indicadorGraficoMobile.setNomeCampoRgbIndicador(dados.getJSONObject(i).getString("nomecamporgbindicador"));
                        listaIndicadoresGrafico.add(indicadorGraficoMobile);
                    }
                    // The second query is built from the Fparametros and FcodigoIndicador fields;
                    // every shown caller of CarregaChartDinamico passes those same fields.
                    carregaValoresChartDinamico(Fparametros, String.valueOf(FcodigoIndicador));
                }else{
                    chartRelatorio.setVisibility(View.GONE);
                    lblErroFiltro.setVisibility(View.VISIBLE);
                    lytLegenda.setVisibility(View.GONE);
                    lytTitulo.setVisibility(View.GONE);
                    imgSolviLia.setVisibility(View.GONE);
                    throw new RuntimeException("Erro");
                }

            } catch (Exception ex) {
                chartRelatorio.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                lytLegenda.setVisibility(View.GONE);
                lytTitulo.setVisibility(View.GONE);
                imgSolviLia.setVisibility(View.GONE);
                // The progress bar is hidden here only on error; on success it stays up until the
                // values reply is handled.
                pgrAtt.setVisibility(View.INVISIBLE);
                ex.printStackTrace();
            }
            // Runs whatever the outcome, so this receiver handles one reply per registration.
            LocalBroadcastManager.getInstance(DashboardChartActivity.this).unregisterReceiver(retornoIndicadoresChartDinamico);
        }
    };

    /**
     * Turns the values reply into one series per entry of listaIndicadoresGrafico, each reading
     * its own columns from the same rows, and builds a checkbox per series plus one for labels.
     */
    private BroadcastReceiver retornoChartDinamico = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String queryResponse = intent.getStringExtra("result");
                JSONArray dados = Utils.retornaDataSet(queryResponse);

                if (dados != null && dados.length() > 0) {
                    listaValorGrafico = new ArrayList<ArrayList<IndicadorValorGraficoDinamico>>();
                    dataSet = new LineData();
                    ckbLabelDinamica = new CheckBox(context);
                    ckbLabelDinamica.setChecked(true);

                    ArrayList<String> valueAxis = new ArrayList<String>();
                    LinearLayout linearCkbSerie = new LinearLayout(context);
                    ArrayList<ArrayList<Entry>> listaXY = new ArrayList<ArrayList<Entry>>();
                    // True only during the first indicator, so axis labels and the checkbox row
                    // are added once and not once per series.
                    boolean cria = true;
                    for (IndicadorDinamicoGraficoMobile indMobile: listaIndicadoresGrafico){
                        ArrayList<IndicadorValorGraficoDinamico> serie = new ArrayList<IndicadorValorGraficoDinamico>();
                        ArrayList<Entry> xy = new ArrayList<>();

                        int i=0;
                        // With 2 indicators and 5 rows, this gives 2 series of up to 5 points
                        // each, and 5 axis labels taken from the shared "label" column.
                        for (i = 0; i < dados.length(); i++) {
                            IndicadorValorGraficoDinamico indGrafico = new IndicadorValorGraficoDinamico();
                            indGrafico.setLabel(dados.getJSONObject(i).getString("label"));
                            indGrafico.setNome(dados.getJSONObject(i).getString(indMobile.getNomeCampoIndicador().toLowerCase()));
                            indGrafico.setValorFormatadoIndicado(dados.getJSONObject(i).getString(indMobile.getNomeCampoValorFormatadoIndicador().toLowerCase()));
                            indGrafico.setValorIndicador(dados.getJSONObject(i).getString(indMobile.getNomeCampoValorIndicador().toLowerCase()));
                            indGrafico.setCorRGB(dados.getJSONObject(i).getString(indMobile.getNomeCampoRgbIndicador().toLowerCase()));
                            if (cria)
                                valueAxis.add(indGrafico.getLabel());
                            // A formatted value of "-" leaves no point but keeps the row index as
                            // x, making a gap: if row 2 is "-", the entries are x = 0, 1, 3, 4.
                            if (!indGrafico.getValorFormatadoIndicado().equals("-"))
                                xy.add(new Entry(i, Float.parseFloat(indGrafico.getValorIndicador().replace(",", "."))));
                            serie.add(indGrafico);
                        }
                        // The series colour is the first row's RGB value; serie has at least one
                        // item because dados is not empty here.
                        LineDataSet pointSerie = configuraSerieDinamica(xy, serie.get(0).getCorRGB(), "", serie);

                        listaValorGrafico.add(serie);
                        listaXY.add(xy);
                        if (cria) {
                            hlvCheckBox.addView(linearCkbSerie);
                            cria = false;
                        }
                        CheckBox ckbSerie = new CheckBox(context);
                        montaCheckBoxSerie(pointSerie, ckbSerie, serie);
                        linearCkbSerie.addView(ckbSerie);
                        dataSet.addDataSet(pointSerie);
                    }
                    // Must follow every addDataSet above, since the formatter only reaches the
                    // series already in dataSet.
                    dadosFormatados();
                    montaCheckBoxLabel(ckbLabelDinamica);
                    // The Label checkbox is added last, after all series checkboxes in the same
                    // row.
                    linearCkbSerie.addView(ckbLabelDinamica);
                    chartRelatorio.getXAxis().setValueFormatter(new IndexAxisValueFormatter(valueAxis));

                    // The gesture listener is set before setData so the zoom button follows the
                    // new chart.
                    zoomChar();

                    chartRelatorio.setData(dataSet);

                    configuraChart();

                    chartRelatorio.setVisibility(View.VISIBLE);
                    lblErroFiltro.setVisibility(View.GONE);
                    lytLegenda.setVisibility(View.VISIBLE);
                    lytTitulo.setVisibility(View.VISIBLE);
                    imgSolviLia.setVisibility(View.VISIBLE);

                    chartRelatorio.animateY(500);

                } else{
                    chartRelatorio.setVisibility(View.GONE);
                    lblErroFiltro.setVisibility(View.VISIBLE);
                    lytLegenda.setVisibility(View.GONE);
                    lytTitulo.setVisibility(View.GONE);
                    imgSolviLia.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                chartRelatorio.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                lytLegenda.setVisibility(View.GONE);
                lytTitulo.setVisibility(View.GONE);
                imgSolviLia.setVisibility(View.GONE);
                ex.printStackTrace();
            }

            // Unregistering and hiding the progress bar run on success, on an empty reply and on
            // error alike.
            LocalBroadcastManager.getInstance(DashboardChartActivity.this).unregisterReceiver(retornoChartDinamico);
            pgrAtt.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Line and value text share the colour from retornaCor, and no circles or fill are drawn; the
     * name passed in becomes the series label.
     */
    public LineDataSet configuraSerieDinamica(ArrayList<Entry> serie,String indCor,String indNom,ArrayList<IndicadorValorGraficoDinamico> lsta){
        LineDataSet SerieRetorno = new LineDataSet(serie, indNom);
        SerieRetorno.setValueTextSize(10);
        SerieRetorno.setColor(retornaCor(indCor));
        SerieRetorno.setValueTextColor(retornaCor(indCor));
        SerieRetorno.setDrawFilled(false);
        SerieRetorno.setDrawValues(true);
        SerieRetorno.setDrawCircles(false);
        SerieRetorno.setDrawHorizontalHighlightIndicator(false);
        SerieRetorno.setHighLightColor(getResources().getColor(R.color.corHighLightLine));
        return SerieRetorno;
    }

    /**
     * With preenche true the area under the line uses the gradient drawable, otherwise only a fill
     * colour is set. Returns null if any setup call throws.
     */
    public LineDataSet configuraSerie(ArrayList<Entry> serice,Boolean preenche, int corTexto, int cor, String nome){
        LineDataSet SerieRetorno = new LineDataSet(serice, nome);
        try {
            SerieRetorno.setDrawFilled(preenche);
            SerieRetorno.setValueTextSize(10);
            if (preenche)
                SerieRetorno.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.serie_draw_azul));
            else
                SerieRetorno.setFillColor(cor);
            SerieRetorno.setValueTextColor(corTexto);
            SerieRetorno.setColor(cor);
            SerieRetorno.setDrawValues(true);
            SerieRetorno.setDrawCircles(false);
            SerieRetorno.setDrawHorizontalHighlightIndicator(false);
            SerieRetorno.setHighLightColor(getResources().getColor(R.color.corHighLightLine));
            return SerieRetorno;
        }
        catch (Exception ex){
            return null;
        }
    }

    public void configuraChart(){
        Description desc = new Description();
        // A missing "nomeIndicador" extra makes toUpperCase throw; inside the receivers this ends
        // in their catch, which shows lblErro.
        desc.setText(FnomeIndicador.toUpperCase());
        desc.setTextColor(Color.GRAY);
        desc.setTextSize(12);
        chartRelatorio.setDescription(desc);
        chartRelatorio.setDescription(desc);

        chartRelatorio.getLegend().setEnabled(false);
        chartRelatorio.getAxisRight().setEnabled(false);

        chartRelatorio.setBackgroundResource(R.drawable.backgradient);

        chartRelatorio.getXAxis().setTextColor(getResources().getColor(R.color.corAxis));
        chartRelatorio.getAxisLeft().setTextColor(getResources().getColor(R.color.corAxis));
        chartRelatorio.setPinchZoom(true);
        chartRelatorio.getXAxis().setDrawGridLines(false);
        chartRelatorio.getXAxis().setAvoidFirstLastClipping(true);
        chartRelatorio.setNoDataText("");
    }

    /**
     * Parses each row into a DashboardChartInfo and builds two series: the filled valorindicador
     * series and the comp1 series, sharing the x positions of the rows.
     */
    private BroadcastReceiver retornoChart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String queryResponse = intent.getStringExtra("result");
                JSONArray dados = Utils.retornaDataSet(queryResponse);

                if (dados != null && dados.length() > 0) {
                    consulta = new ArrayList<>();

                    for (int i = 0; i < dados.length(); i++) {
                        DashboardChartInfo dataChart = new DashboardChartInfo();
                        dataChart.setLabel(dados.getJSONObject(i).getString("label"));
                        // Both numeric columns are parsed for every row, even a row whose
                        // formatted text is "-", so each needs parseable text once a comma is
                        // turned into a dot.
                        dataChart.setValor1(Float.parseFloat(dados.getJSONObject(i).getString("valorindicador").replace(",", ".")));
                        dataChart.setValor2(Float.parseFloat(dados.getJSONObject(i).getString("comp1valorindicador").replace(",",".")));
                        dataChart.setValorFormatado1(dados.getJSONObject(i).getString("valorformatadoindicador"));
                        dataChart.setValorFormatado2(dados.getJSONObject(i).getString("comp1valorformatadoindicador"));
                        consulta.add(dataChart);
                    }
                    ArrayList<String> valueAxis = new ArrayList<String>();

                    ArrayList<Entry> valor1 = new ArrayList<>();
                    ArrayList<Entry> valor2 = new ArrayList<>();

                    // Each series skips its own "-" rows on its own, so one series can have a
                    // point at an x value where the other has a gap.
                    for (int i = 0; i <= consulta.size() - 1; i++) {
                        if (!consulta.get(i).getValorFormatado1().equals("-"))
                            valor1.add(new Entry(i, consulta.get(i).getValor1()));
                        if (!consulta.get(i).getValorFormatado2().equals("-"))
                            valor2.add(new Entry(i, consulta.get(i).getValor2() ));
                        valueAxis.add(consulta.get(i).getLabel());
                    }

                    serieComp1 = configuraSerie(valor1,
                            true,
                            getResources().getColor(R.color.corMarkSerie1),
                            getResources().getColor(R.color.corSerie1),
                            "");


                    serieComp2 = configuraSerie(valor2,
                            false,
                            getResources().getColor(R.color.corMarkSerie2),
                            getResources().getColor(R.color.corSerie2), "");

                    for (int i = 0; i <= consulta.size() - 1; i++) {
                        serieComp1.setLabel(consulta.get(i).getLabel());
                        serieComp2.setLabel(consulta.get(i).getLabel());
                    }

                    dataSet = new LineData();
                    dataSet.addDataSet(serieComp1);
                    dataSet.addDataSet(serieComp2);

                    chartRelatorio.getXAxis().setValueFormatter(new IndexAxisValueFormatter(valueAxis));
                    zoomChar();

                    chartRelatorio.setData(dataSet);
                    configuraChart();

                    chartRelatorio.setVisibility(View.VISIBLE);
                    lblErroFiltro.setVisibility(View.GONE);
                    lytLegenda.setVisibility(View.VISIBLE);
                    lytTitulo.setVisibility(View.VISIBLE);
                    imgSolviLia.setVisibility(View.VISIBLE);

                    chartRelatorio.animateY(500);


                } else {
                    chartRelatorio.setVisibility(View.GONE);
                    lblErroFiltro.setVisibility(View.VISIBLE);
                    lytLegenda.setVisibility(View.GONE);
                    lytTitulo.setVisibility(View.GONE);
                    imgSolviLia.setVisibility(View.GONE);

                }
            } catch (Exception ex) {
                chartRelatorio.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                lytLegenda.setVisibility(View.GONE);
                lytTitulo.setVisibility(View.GONE);
                imgSolviLia.setVisibility(View.GONE);
                ex.printStackTrace();
            }

            // Runs on every outcome, closing the progress bar shown by carregaChart and removing
            // this receiver after its single reply.
            pgrAtt.setVisibility(View.INVISIBLE);
            LocalBroadcastManager.getInstance(DashboardChartActivity.this).unregisterReceiver(retornoChart);
        }
    };

    /**
     * Retry from the error label. A non-dynamic chart is always reloaded through carregaChart,
     * including when it was first drawn from Intent data.
     */
    public void lblErroClick(View view) {
        try {
            lblErro.setVisibility(View.INVISIBLE);
            if (FGraficoDinamico)
                CarregaChartDinamico(Fparametros,FcodigoIndicador);
            else
                carregaChart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void btnUndoZoom(View view) {
        // Each zoomOut call moves only part of the way out, so it repeats until the chart reports
        // it is fully zoomed out.
        while (!chartRelatorio.isFullyZoomedOut()) {
            chartRelatorio.zoomOut();
        }
        btnZoomOut.setVisibility(View.INVISIBLE);
    }

    /**
     * The static Label checkbox drives value text for the non-dynamic chart.
     */
    public void clickLabel(View v){
        clickedLabel(ckbLabel.isChecked());
    }

    /**
     * Acts on whichever LineData is current, so it serves both the static and the dynamic Label
     * checkboxes.
     */
    private void clickedLabel(boolean chekedCheckBox){
        dataSet.setDrawValues(chekedCheckBox);
        chartRelatorio.invalidate();
    }

    /**
     * Needs a loaded chart, because serieComp1 and dataSet are assigned only by retornoChart or
     * carregaNow. Re-checking appends the series at the end of dataSet.
     */
    public void clickValor(View v){
        serieComp1.setDrawValues(ckbComp1.isChecked());
        serieComp1.setVisible(ckbComp1.isChecked());
        if (ckbComp1.isChecked())
            dataSet.addDataSet(serieComp1);
        else
            dataSet.removeDataSet(serieComp1);

        dataSet.setDrawValues(ckbLabel.isChecked());
        chartRelatorio.invalidate();
        chartRelatorio.setData(dataSet);
    }

    /**
     * Same steps as clickValor, applied to the second series and ckbComp2.
     */
    public void clickComp2(View v){
        serieComp2.setDrawValues(ckbComp2.isChecked());
        serieComp2.setVisible(ckbComp2.isChecked());
        if (ckbComp2.isChecked())
            dataSet.addDataSet(serieComp2);
        else
            dataSet.removeDataSet(serieComp2);

        dataSet.setDrawValues(ckbLabel.isChecked());
        chartRelatorio.invalidate();
        chartRelatorio.setData(dataSet);
    }

    public void clickBotão(View v){
        // The share button is hidden while Utils.capturaTela runs and restored in finally, even
        // when the call throws.
        btnShare.setVisibility(View.GONE);

        try {
            Utils.capturaTela(v);
        }finally {
            btnShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Taps at 1000 ms and 1400 ms are 400 ms apart, at most 600, so the second is ignored. The
     * stored time is updated anyway, so a fast run of taps stays ignored until a gap longer than
     * 600 ms.
     */
    public void clickCompartilhaTela(View v) {
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        mLastClickTime = currentClickTime;

        // Se não demorou o clique interrompe o método. Assim contorna o efeito de duploClick
        if(elapsedTime <= MIN_CLICK_INTERVAL){
            return;
        } else {
            clickBotão(v);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fullscreen is applied again each time the window regains focus, since onCreate applies
        // it only once.
        if (hasFocus) {
            // Force fullscreen
            Utils.setFullscreen(getWindow());
        }
    }
}
