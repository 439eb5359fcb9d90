/*
 * Shows a dashboard tab: indicator tiles above a line chart and an hourly table, filled by SQL
 * queries whose replies arrive on broadcast receivers. The arguments supply the user, report, tile
 * set (boxes) and view modes, and preparaFragment builds a pipe-separated parameter that starts
 * with two date fields; the date pickers and the comparison switch rewrite those fields through
 * removeData and query again. carregaChart and carregaChartLast hide the content, show the
 * progress bar and send the query; retornoChart and retornoChartLast parse the rows, draw the
 * series and call carregaTabela or carregaTabelaLast, which bring the controls back. Those two
 * table builders pass rows to each other through oldReal/oldHour and newReal/newHour, so a
 * comparison table needs a first-date reply and a second-date reply in turn. A tile tap in
 * comparison mode chains both queries through isChangeIndicador and a call delayed by 100 ms.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.neomobile.DashboardNowFragmentController;
import com.solvilia.workmedia.lib.utils.IndicadorNowDashboard;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.DashboardChartInfo;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.entity.IndicadoresNow;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomobile.activity.DashboardChartActivity;
import com.solvilia.workmedia.view.neomobile.activity.DashboardNowTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;

public class DashboardNowFragment extends Fragment {

    /**
     * Taken from the inflater in onCreateView and used for new views, dialogs, connections and the
     * chart activity intent.
     */
    private Context context;
    private Button btnDateLast;
    private ProgressBar progressBar;
    private Bundle bundle;
    private View view;
    private LineChart chtDashboard;
    private TextView rowTextViewMode;
    private Date currentTime;
    /**
     * True while the comparison switch is on. It decides whether the second date button opens a
     * picker, whether boxDateLast is shown, which series retornoChart pairs with serieValor and
     * which layout carregaTabela builds.
     */
    private boolean isCompData = false;
    private TableLayout tbl_Chart;
    private SwitchCompat spnDataNow;

    Button btnDate;

    /**
     * Two-field prefix of the first date in the form d|d 23:59:59|, built by the first date
     * picker, by the switch, and by the second picker while it is still null.
     */
    String primeiraData ;
    /**
     * Prefix of the same form for the second date, built by the second date picker and when the
     * switch turns on before any first date was chosen.
     */
    private String segundaData;

    private Integer FcodigoRelatorio;
    private String FloginUsuario;
    private Integer FindiceItem;
    private Integer FindiceIndicador;
    private String nomeAba;

    private LinearLayout lytBox;
    private LinearLayout lytMode;
    private ConstraintLayout boxErro;
    /**
     * Tile set for the current report, first read from the arguments and later replaced by
     * carregaIndicadores. FindiceIndicador indexes its indicator list, and its getParametro
     * supplies the default parameter tail.
     */
    private DashboardInfo boxes;
    /**
     * View modes from the arguments. configuraMode highlights every entry flagged as selected, and
     * IndicadorModeClick leaves that flag on the tapped entry only.
     */
    private ArrayList<IndicadoresNow> modes;
    /**
     * Code of the indicator whose chart is shown. It goes into the query unquoted and is parsed
     * with Integer.valueOf for the chart activity.
     */
    String AcodigoIndicador;
    /**
     * Parameter last built by the second date picker. Tile taps in comparison mode use it first
     * for the second-date query.
     */
    private String AparametroLast;
    private String dateNowLast;
    /**
     * Entries of the latest retornoChart reply, x being the row index; valor2 holds the reply's
     * comparison column.
     */
    private ArrayList<Entry> valor1;
    private ArrayList<Entry> valor2;
    /**
     * Entries of the latest retornoChartLast reply, also handed to the chart activity.
     */
    private ArrayList<Entry> valorLast;
    /**
     * Rows of the latest reply from either receiver. The table builders read it right after it is
     * filled, and each reply replaces the previous rows.
     */
    private ArrayList<DashboardChartInfo> consulta;
    private ArrayList<DashboardInfo> mRelatorio;

    /**
     * Current query parameter: two date fields followed by a tail taken from the tile set. Both
     * pickers overwrite its first two fields, so after the second picker it carries the second
     * date.
     */
    String Aparametro;
    /**
     * Parameter with the first date, set only by the first date picker. While it is null, callers
     * fall back to today's date built from boxes.
     */
    String AparametroNow;
    private User user;
    RelativeLayout boxDateLast;

    DashboardNowFragmentController mController;
    /**
     * Set by a tile tap in comparison mode. When a table builder sees it, the builder clears it
     * and queries the first date 100 ms later instead of showing the controls.
     */
    private boolean isChangeIndicador;
    /**
     * True after the first date changes while boxDateLast is shown. retornoChartLast then treats
     * its reply as first-date data and rebuilds through carregaTabela; the second date picker sets
     * it back to false.
     */
    boolean isChangedFirstDate;
    /**
     * serieValor is the filled primary series, serieComp1 the reply's comparison column and
     * serieValorLast the second date's series.
     */
    LineDataSet serieValor, serieValorLast, serieComp1;
    LineData dataSet;
    private ArrayList<String> label;
    private RelativeLayout boxDate;

    /**
     * oldReal/oldHour hold the formatted first-date values and hour labels last written by
     * carregaTabela, and newReal/newHour the second-date ones from carregaTabelaLast. Each builder
     * reads the other's lists to fill its paired column.
     */
    private ArrayList<String> oldReal, newReal, oldHour, newHour;

    /**
     * Holds dd-MM-yyyy only while preparaFragment sets the first button text; from then on it
     * formats yyyy-MM-dd for parameter strings.
     */
    SimpleDateFormat format;
    SimpleDateFormat format2;

    /**
     * Index of the mode selected in configuraMode. Zero means no mode was selected, and
     * preencheLayout then gives the tiles 1.
     */
    private int AindiceVisao;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dashboard_now_table, container, false);
        context = inflater.getContext();

        // Reads the arguments and builds Aparametro, which the first chart query below needs.
        preparaFragment(view);

        // The comparison tables read the sizes of newReal and newHour, so both start empty rather
        // than null before any second-date reply.
        newReal = new ArrayList<>();
        newHour = new ArrayList<>();

        // First chart query, for today's date. Its reply arrives later on retornoChart; any
        // exception here is only printed.
        try {
            carregaChart(Aparametro, AcodigoIndicador);
        }catch (Exception ce){
            ce.printStackTrace();
        }

        // The controller is created after the first query. The date listeners call it, and they
        // can only fire once the view exists.
        mController = new DashboardNowFragmentController(context, user, String.valueOf(FcodigoRelatorio), this);

        // Builds the mode tabs and, through preencheLayout, the tiles; marcaIndicador then flags
        // the starting indicator and rebuilds the tiles again.
        configuraMode();
        marcaIndicador(FindiceIndicador);

        return view;
    }

    /**
     * Reads the arguments, finds the views, sets the date button texts, builds the starting
     * Aparametro and installs the listeners for both date buttons and the comparison switch.
     */
    private void preparaFragment(View view) {
        bundle = getArguments();

        // Because the instance is retained, its fields outlive a recreated view. onViewCreated
        // clears the arguments Bundle, so after that these fields are the only copy of the values.
        setRetainInstance(true);

        // The arguments Bundle is required for the first view. requireNonNull throws
        // NullPointerException when the fragment was created without one. A recreated view keeps
        // the values read the first time.
        if (user == null) {
            user = Objects.requireNonNull(bundle).getParcelable("UserClass");
            FloginUsuario = user.getLogin();
            FcodigoRelatorio = bundle.getInt("codigoRelatorio");
            boxes = bundle.getParcelable("indicadoresNow");
            FindiceItem = bundle.getInt("indiceItem");
            AcodigoIndicador = bundle.getString("codigoIndicador");
            FindiceIndicador = bundle.getInt("indiceIndicador");
            nomeAba = bundle.getString("nomeAba");
            modes = bundle.getParcelableArrayList("modes");
        }

        chtDashboard = (LineChart) view.findViewById(R.id.lineChart);
        tbl_Chart = (TableLayout) view.findViewById(R.id.tbl_Chart);
        btnDate = (Button) view.findViewById(R.id.btnDate);
        btnDateLast = (Button) view.findViewById(R.id.btnDateLast);
        lytBox = (LinearLayout) view.findViewById(R.id.lytBox);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        boxDate = (RelativeLayout) view.findViewById(R.id.boxDate);
        boxDateLast = (RelativeLayout) view.findViewById(R.id.boxDateLast);
        boxErro = (ConstraintLayout) view.findViewById(R.id.lblErro);
        lytMode = (LinearLayout) view.findViewById(R.id.lytMode);
        spnDataNow = (SwitchCompat) view.findViewById(R.id.spnDataNow);
        // The display format is used first. It is replaced by the parameter format a few lines
        // down, once the button text is set.
        format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        currentTime = Calendar.getInstance().getTime();

        btnDate.setText(format.format(currentTime));
        btnDate.setTextColor(getResources().getColor(R.color.white_geral));
        btnDate.setTextSize(17f);

        btnDateLast.setText("2ª Data");
        btnDateLast.setTextColor(getResources().getColor(R.color.white_geral));
        btnDateLast.setTextSize(17f);

        format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // For one fixed contract id together with report 17, the tile set's parameter is used
        // unchanged; every other case puts today's date in front.
        if(user.getIdContrato().equals("191219") && FcodigoRelatorio == 17){
            Aparametro = boxes.getParametro();
        }else{
            try {
                // Keeps the box parameter from character 21 onward and puts today, then a pipe,
                // then today, in front. A parameter shorter than 21 characters, or a null one,
                // throws and falls to the catch.
                Aparametro = format.format(currentTime) + "|" + format.format(currentTime) + boxes.getParametro().substring(21);
            }catch (Exception e){
                // Fallback form: today_today 23:59:59| followed by the whole box parameter.
                Aparametro = format.format(currentTime) + "_" + format.format(currentTime) +" 23:59:59" + "|" + boxes.getParametro() ;
            }
        }

        // The picker always opens on today, not on the date the button shows.
        btnDate.setOnClickListener(view1 -> {

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int dia = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePicker = new DatePickerDialog(context, R.style
                    .MyDialogTheme, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int ano, int mes, int dia) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(ano, mes, dia);
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    String data = format.format(calendar.getTime());

                    btnDate.setText(data);
                    btnDate.setTextColor(getResources().getColor(R.color.white_geral));
                    btnDate.setTextSize(17f);
                    // The button shows dd-MM-yyyy, while the parameter uses yyyy-MM-dd.
                    data = format2.format(calendar.getTime());

                    primeiraData = data + "|" + data + " 23:59:59|";
                    // removeData(Aparametro, 2) drops the two current date fields and keeps the
                    // tail. For Aparametro a|b|t1|t2 and a chosen date d, the result is d|d
                    // 23:59:59|t1|t2|.
                    Aparametro = primeiraData + removeData(Aparametro, 2);
                    // AparametroNow keeps this first-date parameter even after the second picker
                    // overwrites Aparametro.
                    AparametroNow = Aparametro;

                    mController.carregaIndicadoresDashboard(Aparametro);


                    // boxDateLast is shown only with the comparison controls. In that case the new
                    // first date goes through carregaChartLast with isChangedFirstDate set, so the
                    // reply replaces serieValor instead of the second series.
                    if(boxDateLast.getVisibility() != View.GONE){
                        isChangedFirstDate = true;

                        try {
                            carregaChartLast(Aparametro, AcodigoIndicador);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            carregaChart(Aparametro, AcodigoIndicador);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Rebuilds the tiles. The chart loaders have already hidden lytBox, so the
                    // tiles stay hidden until the reply's table builder shows them.
                    preencheLayout();
                }
            }, year, month, dia);

            datePicker.show();

        });

        // The second date button opens its picker only while the comparison switch is on.
        btnDateLast.setOnClickListener(view12 -> {
            if(isCompData == true) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int dia = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePicker = new DatePickerDialog(context, R.style
                        .MyDialogTheme, (datePicker1, ano, mes, dia1) -> {
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.set(ano, mes, dia1);
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    // dateNowLast first takes the display form here and the yyyy-MM-dd form a few
                    // lines below.
                    String data = dateNowLast = format.format(calendar1.getTime());

                    btnDateLast.setText(data);
                    btnDateLast.setTextColor(getResources().getColor(R.color.white_geral));
                    btnDateLast.setTextSize(17f);
                    data = dateNowLast = format2.format(calendar1.getTime());

                    segundaData = data + "|" + data + " 23:59:59|";
                    // Makes retornoChartLast treat the reply as the second-date series.
                    isChangedFirstDate = false;

                    // If no first date has been chosen, primeiraData is filled from today. The
                    // format reassigned here is the one declared inside this lambda, so the field
                    // used for parameters stays as it is.
                    if(primeiraData == null){

                        Calendar calendar11 = Calendar.getInstance();
                        int year1 = calendar11.get(Calendar.YEAR);
                        int month1 = calendar11.get(Calendar.MONTH);
                        int dia2 = calendar11.get(Calendar.DAY_OF_MONTH);
                        calendar1.set(year1, month1, dia2);
                        format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        data = format.format(calendar1.getTime());

                        primeiraData = data  + "|" + data + " 23:59:59|";

                    }

                    // The second date replaces the two leading fields of Aparametro, and
                    // AparametroLast keeps the result for tile taps in comparison mode.
                    Aparametro = segundaData + removeData(Aparametro, 2);
                    AparametroLast = Aparametro;
                    mController.carregaIndicadoresDashboard(Aparametro);

                    try {
                        carregaChartLast(Aparametro, AcodigoIndicador);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    preencheLayout();
                }, year, month, dia);

                datePicker.show();
            }

        });

        // Turning comparison on loads a second series for the first date (AparametroNow, or today
        // if none was chosen), so both columns start equal until a second date is picked. Turning
        // it off reloads the single-date chart.
        spnDataNow.setOnCheckedChangeListener((compoundButton, b) -> {
            if(spnDataNow.isChecked()) {
                isCompData = true;

                // The second button copies the first date's text; carregaTabelaLast later cuts
                // that text to dd/MM for its header.
                btnDateLast.setText(btnDate.getText());

                String ParametroData = AparametroNow;
                if(ParametroData == null){
                    // With no first date chosen, segundaData becomes today's prefix in yyyy-MM-dd,
                    // followed by the current tail.
                    segundaData = format.format(currentTime) + "|" + format.format(currentTime) + " 23:59:59|";
                    ParametroData = segundaData + removeData(Aparametro, 2);
                }

                try {
                    carregaChartLast(ParametroData, AcodigoIndicador);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // isCompData is cleared before the query, so retornoChart pairs serieValor with
                // serieComp1 and carregaTabela builds the plan/real table.
                isCompData = false;

                String ParametroData = AparametroNow;
                if(ParametroData == null){
                    primeiraData = format.format(currentTime) + "|" + format.format(currentTime) + " 23:59:59|";
                    ParametroData = primeiraData + removeData(Aparametro, 2);
                    // Only this fallback path passes a parameter to the controller; when
                    // AparametroNow is set, the controller is not called here.
                    mController.carregaIndicadoresDashboard(ParametroData);
                }

                try {
                    carregaChart(ParametroData, AcodigoIndicador);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int guiaAtual = 0;

        if (((DashboardNowTable) getActivity()).retornaPagina() == guiaAtual) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                exibeActivityChart();
            }
        }
    }

    // Drops the first "point" fields of a pipe-separated parameter string
    final String removeData(String Date, int point){
        // Pipes become semicolons and the split is on semicolons, so both act as separators, and
        // split drops trailing empty fields. For a|b 23:59:59|x;y and point 2 the result is x|y|.
        // With no more fields than point the result is the empty string, and a null input throws
        // NullPointerException.
        String[] array = Date.replace("|", ";").split(";");
        String Parametro = "";

        // Every kept field is followed by a pipe, so a non-empty result always ends in one and can
        // be appended to a prefix directly.
        for(int i = point; i < array.length; i++){
            Parametro += array[i] + "|";
        }

        return Parametro;
    }

    /**
     * Rebuilds the tile row from boxes, keeping only the tiles whose tab name equals nomeAba. It
     * reads boxes, nomeAba and AindiceVisao, and tapping a chart tile starts chart queries.
     */
    final void preencheLayout(){
        lytBox.removeAllViews();

        // i is the index in the full indicator list, so it also serves as the tile's
        // indiceIndicador for marcaIndicador, even though tiles of other tabs are skipped.
        for(int i = 0; i <= boxes.getIndicadores().size()-1; i ++) {
            if(boxes.getIndicadores().get(i).getNomeAba().equals(nomeAba)) {

                // Every tile gets the same weight, 10 divided by the size of the full list; with 4
                // indicators each weight is 2.5. Equal weights share the row equally whatever the
                // filtered count.
                Float widthIndicador = 10f / boxes.getIndicadores().size();
                IndicadorNowDashboard indicadorNowDashboard = new IndicadorNowDashboard(view.getContext());
                indicadorNowDashboard.setTitulo(boxes.getIndicadores().get(i).getTitulo());
                indicadorNowDashboard.setValor1(boxes.getIndicadores().get(i).getValor1());
                indicadorNowDashboard.setValor2(boxes.getIndicadores().get(i).getValor2());
                indicadorNowDashboard.setValor3(boxes.getIndicadores().get(i).getValor3());
                indicadorNowDashboard.setValor4(boxes.getIndicadores().get(i).getValor4());
                indicadorNowDashboard.setThreshold(boxes.getIndicadores().get(i).getThreshold());
                indicadorNowDashboard.setGrafico(boxes.getIndicadores().get(i).getGrafico());
                indicadorNowDashboard.setSelecionado(boxes.getIndicadores().get(i).getSelecionado());
                indicadorNowDashboard.setCodigo(boxes.getIndicadores().get(i).getCodigo());
                indicadorNowDashboard.setGraficoDinamico(boxes.getIndicadores().get(i).getGraficoDinamico());

                // The item index is always 0 here, while the indicator index is the position in
                // the full list.
                indicadorNowDashboard.setIndiceItem(0);
                indicadorNowDashboard.setIndiceIndicador(i);

                // Zero means configuraMode found no selected mode, so the tiles use mode 1.
                if(AindiceVisao != 0) {
                    indicadorNowDashboard.setIndiceVisao(AindiceVisao);
                }else{
                    indicadorNowDashboard.setIndiceVisao(1);
                }


                // Only tiles flagged as charts get a tap handler; the others are shown but do
                // nothing when tapped.
                if(indicadorNowDashboard.isGrafico()) {

                    indicadorNowDashboard.setClick(view -> {

                        // The clicked view is the tile itself, so its stored code and index
                        // identify the chosen indicator.
                        IndicadorNowDashboard indicadorSelecionado = (IndicadorNowDashboard) view;
                        AcodigoIndicador = String.valueOf(indicadorSelecionado.getCodigo());


                        // marcaIndicador moves the selection flag and rebuilds the tiles so the
                        // new selection shows.
                        marcaIndicador(indicadorSelecionado.getIndiceIndicador());

                        FindiceIndicador = indicadorSelecionado.getIndiceIndicador();

                        try {
                            String ParametroData = "";

                            // In comparison mode the second series loads first. Its parameter is
                            // AparametroLast, else AparametroNow, else the default built as in
                            // preparaFragment. isChangeIndicador then makes the table builder
                            // follow with the first-date query 100 ms later.
                            if(spnDataNow.isChecked()) {

                                isChangeIndicador = true;

                                if(AparametroLast != null){
                                    ParametroData = AparametroLast;
                                }else{
                                    if(AparametroNow != null){
                                        ParametroData = AparametroNow;
                                    }else {
                                        if(user.getIdContrato().equals("191219") && FcodigoRelatorio == 17){
                                            ParametroData = boxes.getParametro();
                                        }else{
                                            try {
                                                ParametroData = format.format(currentTime) + "|" + format.format(currentTime) + boxes.getParametro().substring(21);
                                            }catch (Exception e){
                                                ParametroData = format.format(currentTime) + "_" + format.format(currentTime) +" 23:59:59" + "|" + boxes.getParametro() ;
                                            }
                                        }
                                    }
                                }

                                try {
                                    carregaChartLast(ParametroData, AcodigoIndicador);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            } else {
                                // Single-date mode needs only the first-date chart: AparametroNow
                                // when a date was chosen, otherwise the default.
                                if(AparametroNow != null) {
                                    ParametroData = AparametroNow;
                                }else{
                                    if(user.getIdContrato().equals("191219") && FcodigoRelatorio == 17){
                                        ParametroData = boxes.getParametro();
                                    }else{
                                        try {
                                            ParametroData = format.format(currentTime) + "|" + format.format(currentTime) + boxes.getParametro().substring(21);
                                        }catch (Exception e){
                                            ParametroData = format.format(currentTime) + "_" + format.format(currentTime) +" 23:59:59" + "|" + boxes.getParametro();
                                        }
                                    }
                                }

                           try {
                               carregaChart(ParametroData, AcodigoIndicador);
                           } catch (Exception e) {
                               e.printStackTrace();
                           }
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Rebuilt once more after the query starts; lytBox stays hidden until the
                        // reply's table builder shows it.
                        preencheLayout();
                    });
                }

                // Width and height -1 mean MATCH_PARENT; the weight decides each tile's share of
                // the row.
                indicadorNowDashboard.setLayoutParams(new LinearLayout.LayoutParams(-1,-1,widthIndicador));
                lytBox.addView(indicadorNowDashboard);
            }
        }
    }

    /**
     * Clears every selection flag, sets the one at Findice, keeps that indicator's title for the
     * chart description and the chart activity, and rebuilds the tiles. A null boxes, a null
     * Findice or an index outside the list throws; the exception is printed and the rebuild is
     * skipped.
     */
    private void marcaIndicador(Integer Findice){
        try {
            for (int i = 0; i < boxes.getIndicadores().size(); i++) {
                boxes.getIndicadores().get(i).setSelecionado(false);
            }

            boxes.getIndicadores().get(Findice).setSelecionado(true);
           mNomeIndicadorGrafico = boxes.getIndicadores().get(Findice).getTitulo();

            preencheLayout();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Doubles single quotes so the values stay inside the SQL string literals
    private static String escapaAspas(String valor) {
        // Example: ab'c becomes ab''c. Null stays null, which String.format then prints as the
        // text null.
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Hides the content and date controls, shows the progress bar and runs the chart query for the
     * given parameter and indicator; retornoChart handles the reply. The query part catches and
     * prints its own exceptions, so the declared exception can only come from the view calls above
     * it.
     */
    final void carregaChart(String Aparametro, String AindicadorPk) throws Exception {
        chtDashboard.setVisibility(View.GONE);
        tbl_Chart.setVisibility(View.GONE);
        lytBox.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        boxDate.setVisibility(View.GONE);
        boxDateLast.setVisibility(View.GONE);
        spnDataNow.setVisibility(View.GONE);


        WGConnection mConnection = new WGConnection(context);
        String SQLargs;

        try {
                // Login and parameter go inside quotes with single quotes doubled, while report
                // code and indicator go in unquoted. For login ab'c, report 5, indicator 12 and
                // parameter P: exec dbo.s_Retorna_Grafico_Dash_Master 'ab''c', 5, 12, 'P'.
                SQLargs = String.format("exec dbo.s_Retorna_Grafico_Dash_Master '%s', %s, %s, '%s'",
                        escapaAspas(FloginUsuario), FcodigoRelatorio, AindicadorPk, escapaAspas(Aparametro));

            mConnection.addLines(SQLargs);
            // Hands the shared retornoChart receiver to the connection under the name
            // retornoChart. The receiver unregisters itself after each reply, so every query
            // passes it again.
            mConnection.setHandle(retornoChart, "retornoChart");
            mConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same query as carregaChart, but the reply goes to retornoChartLast, which builds the second
     * series, or the primary one after a first-date change.
     */
    final void carregaChartLast(String Aparametro, String AindicadorPk) throws Exception {
        chtDashboard.setVisibility(View.GONE);
        tbl_Chart.setVisibility(View.GONE);
        lytBox.setVisibility(View.GONE);
        spnDataNow.setVisibility(View.GONE);
        boxDate.setVisibility(View.GONE);
        boxDateLast.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);

        WGConnection mConnection = new WGConnection(context);
        String SQLargs;

        try {
                SQLargs = String.format("exec dbo.s_Retorna_Grafico_Dash_Master '%s', %s, %s, '%s'",
                        escapaAspas(FloginUsuario), FcodigoRelatorio, AindicadorPk, escapaAspas(Aparametro));

            mConnection.addLines(SQLargs);
            mConnection.setHandle(retornoChartLast, "retornoChartLast");
            mConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a first-date chart reply: parses the rows into consulta, builds the primary series
     * and the comparison column, draws the chart and fills the table. An empty reply shows the
     * controls with a no-data message, and a failure hides the chart.
     */
    private BroadcastReceiver retornoChart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The utility turns the result extra into a JSONArray; a null or empty array takes
                // the no-data branch.
                JSONArray dadosRetorno = Utils.retornaDataSet(intent.getStringExtra("result"));

                if (dadosRetorno != null && dadosRetorno.length() > 0) {
                    consulta = new ArrayList<>();
                    for (int i = 0; i < dadosRetorno.length(); i++) {
                        DashboardChartInfo info = new DashboardChartInfo();
                        info.setLabel(dadosRetorno.getJSONObject(i).getString("label"));
                        // Numbers arrive with a decimal comma, so 12,5 becomes 12.5 after the
                        // replace. Every row is parsed, so one non-numeric value throws and the
                        // catch below handles the whole reply.
                        info.setValor1(Float.parseFloat(dadosRetorno.getJSONObject(i).getString("valorindicador").replace(",", ".")));
                        info.setValor2(Float.parseFloat(dadosRetorno.getJSONObject(i).getString("comp1valorindicador").replace(",", ".")));
                        info.setValorFormatado1(dadosRetorno.getJSONObject(i).getString("valorformatadoindicador"));
                        info.setValorFormatado2(dadosRetorno.getJSONObject(i).getString("comp1valorformatadoindicador"));
                        info.setValorDelta(dadosRetorno.getJSONObject(i).getString("valordeltaformatado"));
                        consulta.add(info);
                    }

                    label = new ArrayList<>();
                    valor1 = new ArrayList<>();
                    valor2 = new ArrayList<>();

                    for (int i = 0; i <= consulta.size() - 1; i++) {
                        // Rows formatted as - get no entry, but x stays the row index, which keeps
                        // the points aligned with the labels: with row 2 blank, entries sit at x
                        // 0, 1 and 3.
                        if (!consulta.get(i).getValorFormatado1().equals("-")) {
                            valor1.add(new Entry((float) i, consulta.get(i).getValor1()));
                        }
                        if (!consulta.get(i).getValorFormatado2().equals("-")) {
                            valor2.add(new Entry((float) i, consulta.get(i).getValor2()));
                        }
                        label.add(consulta.get(i).getLabel());
                    }

                    // The comparison column is drawn without a gradient in series color 2; the
                    // first-date values get the gradient fill and color 1.
                    serieComp1 = configuraSerie(valor2, false, getResources().getColor(R.color.corMarkSerie2), getResources().getColor(R.color.corSerie2),"");
                    serieValor = configuraSerie(valor1, true, getResources().getColor(R.color.corMarkSerie1), getResources().getColor(R.color.corSerie1),"");

                    // Each pass overwrites the label, so both series end up named after the last
                    // row.
                    for (int i = 0; i <= consulta.size() - 1; i++) {
                        serieValor.setLabel(consulta.get(i).getLabel());
                        serieComp1.setLabel(consulta.get(i).getLabel());
                    }

                    // Outside comparison mode the chart pairs the real values with the reply's own
                    // comparison column. In comparison mode it pairs them with serieValorLast from
                    // the latest second-date reply.
                    if(isCompData == false) {
                        dataSet = new LineData(serieValor, serieComp1);
                    }else{
                        dataSet = new LineData(serieValor, serieValorLast);
                    }
                    // Label i is shown under x index i, matching the entry positions above.
                    chtDashboard.getXAxis().setValueFormatter(new IndexAxisValueFormatter(label));
                    chtDashboard.setData(dataSet);

                    configuraChart();
                    chtDashboard.animateY(500);

                    // carregaTabela either shows the controls again or, after a tile tap in
                    // comparison mode, starts the delayed first-date query.
                    carregaTabela();

                }else{
                    lytBox.setVisibility(View.VISIBLE);
                    boxDate.setVisibility(View.VISIBLE);
                    spnDataNow.setVisibility(View.VISIBLE);

                    if(isCompData == true) {
                        boxDateLast.setVisibility(View.VISIBLE);
                    }else{
                        boxDateLast.setVisibility(View.GONE);
                    }

                    tbl_Chart.setVisibility(View.VISIBLE);
                    chtDashboard.setVisibility(View.VISIBLE);

                    // clear() removes the old data, and this message replaces the empty no-data
                    // text that configuraChart sets.
                    chtDashboard.clear();
                    chtDashboard.setNoDataText("Não há dados na data filtrada!");

                    progressBar.setVisibility(View.GONE);
                    boxErro.setVisibility(View.GONE);

                    tbl_Chart.setStretchAllColumns(true);
                }
            } catch (Exception e) {
                // Unlike the second-date handler, this one leaves the table and the mode row as
                // they are.
                chtDashboard.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                lytBox.setVisibility(View.VISIBLE);
                boxDate.setVisibility(View.VISIBLE);
                spnDataNow.setVisibility(View.VISIBLE);
                boxDateLast.setVisibility(isCompData ? View.VISIBLE : View.GONE);
                e.printStackTrace();
            }
            // Runs after success, no data and failure alike, so the receiver handles one reply per
            // query.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(retornoChart);
        }
    };

    /**
     * Handles the second query's reply. Only the valorindicador column becomes chart entries, and
     * isChangedFirstDate chooses whether they form the primary series (the first date changed in
     * comparison mode) or the second-date series.
     */
    private BroadcastReceiver retornoChartLast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                JSONArray dadosRetorno = Utils.retornaDataSet(intent.getStringExtra("result"));


                if (dadosRetorno != null && dadosRetorno.length() > 0) {
                    consulta = new ArrayList<>();
                    for (int i = 0; i < dadosRetorno.length(); i++) {
                        DashboardChartInfo info = new DashboardChartInfo();
                        info.setLabel(dadosRetorno.getJSONObject(i).getString("label"));
                        info.setValor1(Float.parseFloat(dadosRetorno.getJSONObject(i).getString("valorindicador").replace(",", ".")));
                        info.setValor2(Float.parseFloat(dadosRetorno.getJSONObject(i).getString("comp1valorindicador").replace(",", ".")));
                        info.setValorFormatado1(dadosRetorno.getJSONObject(i).getString("valorformatadoindicador"));
                        info.setValorFormatado2(dadosRetorno.getJSONObject(i).getString("comp1valorformatadoindicador"));
                        info.setValorDelta(dadosRetorno.getJSONObject(i).getString("valordeltaformatado"));
                        consulta.add(info);
                    }

                    label = new ArrayList<>();
                    valorLast = new ArrayList<>();

                    for (int i = 0; i <= consulta.size() - 1; i++) {
                        if (!consulta.get(i).getValorFormatado1().equals("-")) {
                            // As in retornoChart, rows shown as - are skipped while x keeps the
                            // row index.
                            valorLast.add(new Entry((float) i, consulta.get(i).getValor1()));
                        }
                        label.add(consulta.get(i).getLabel());
                    }

                    // A first-date change rebuilds serieValor in the filled style and keeps the
                    // previous serieValorLast; otherwise serieValorLast is replaced and serieValor
                    // stays.
                    if(isChangedFirstDate == true) {
                        serieValor = configuraSerie(valorLast, true, getResources().getColor(R.color.corMarkSerie1), getResources().getColor(R.color.corSerie1),"");
                    }else{
                        serieValorLast = configuraSerie(valorLast, false, getResources().getColor(R.color.corMarkSerie2), getResources().getColor(R.color.corSerie2),"");
                    }

                    for (int i = 0; i <= consulta.size() - 1; i++) {
                        serieValor.setLabel(consulta.get(i).getLabel());
                        serieValorLast.setLabel(consulta.get(i).getLabel());
                    }

                    // Pairs the primary series with the second-date series whatever isCompData is.
                    dataSet = new LineData(serieValor, serieValorLast);
                    chtDashboard.getXAxis().setValueFormatter(new IndexAxisValueFormatter(label));
                    chtDashboard.setData(dataSet);
                    configuraChart();
                    chtDashboard.animateY(500);
                    // After a first-date change the reply holds first-date rows, so carregaTabela
                    // stores them as oldReal and pairs them with the saved newReal; otherwise
                    // carregaTabelaLast pairs the new rows with the saved oldReal.
                    if(isChangedFirstDate == true) {
                        carregaTabela();
                    }else{
                        carregaTabelaLast();
                    }

                }else{
                    lytBox.setVisibility(View.VISIBLE);
                    boxDate.setVisibility(View.VISIBLE);
                    spnDataNow.setVisibility(View.VISIBLE);

                    if(isCompData == true) {
                        boxDateLast.setVisibility(View.VISIBLE);
                    }else{
                        boxDateLast.setVisibility(View.GONE);
                    }

                    tbl_Chart.setVisibility(View.VISIBLE);
                    chtDashboard.setVisibility(View.VISIBLE);

                    chtDashboard.clear();
                    chtDashboard.setNoDataText("Não há dados na data filtrada!");

                    progressBar.setVisibility(View.GONE);
                    boxErro.setVisibility(View.GONE);

                    tbl_Chart.setStretchAllColumns(true);
                }
            } catch (Exception e) {
                // A malformed reply hides the chart area and progress bar and brings the date
                // controls back, without showing the error box.
                chtDashboard.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                lytBox.setVisibility(View.VISIBLE);
                boxDate.setVisibility(View.VISIBLE);
                spnDataNow.setVisibility(View.VISIBLE);
                boxDateLast.setVisibility(isCompData ? View.VISIBLE : View.GONE);
                lytMode.setVisibility(View.GONE);
                tbl_Chart.setVisibility(View.GONE);
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(retornoChartLast);
        }
    };

    /**
     * Starts the chart activity with request code 777 and passes the query context plus the
     * entries and labels of the latest replies, so that activity can draw them.
     */
    private void exibeActivityChart(){
        Intent intent = new Intent(context, DashboardChartActivity.class);
        intent.putExtra("codigoRelatorio", FcodigoRelatorio);
        intent.putExtra("loginUsuario", FloginUsuario);
        // Aparametro holds whichever date was set last, which after the second picker is the
        // second date.
        intent.putExtra("parametros", Aparametro);
        // Integer.valueOf throws NumberFormatException for a null or non-numeric indicator code.
        intent.putExtra("indiceIndicador", Integer.valueOf(AcodigoIndicador));
        intent.putExtra("nomeIndicador", mNomeIndicadorGrafico);
        intent.putExtra("titulo", "Gráfico");
        intent.putExtra("subTitulo", "DashboardNow");
        intent.putExtra("idProduto", user.getIdContrato());
        intent.putExtra("isNow", true);
        intent.putExtra("valor1", valor1);
        intent.putExtra("valor2", valor2);
        intent.putExtra("label", label);
        // Takes the first five characters of the button text and turns dashes into slashes, so
        // dd-MM-yyyy gives dd/MM. A text shorter than five characters throws
        // StringIndexOutOfBoundsException.
        intent.putExtra("data1", btnDate.getText().toString().substring(0,5).replace("-", "/"));
        intent.putExtra("data2", btnDateLast.getText().toString().substring(0,5).replace("-", "/"));
        intent.putExtra("valorLast", valorLast);
        intent.putExtra("isLast", isCompData);
        intent.putExtra("graficoDinamico", false);
        startActivityForResult(intent, 777);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 777 && resultCode == Activity.RESULT_OK) {
            Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        bundle.clear();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle state) {
        super.onSaveInstanceState(state);

        state.clear();
    }
    
    /**
     * Rebuilds the mode row: one tab per mode, each with weight 10 divided by the mode count,
     * selected modes highlighted. A selected mode sets AindiceVisao and rebuilds the tiles so they
     * get the new index. With no modes the loop does nothing and the row stays empty.
     */
    public void configuraMode() {

        Float largura = 10f;
        TextView[] textViews = new TextView[modes.size()];
        // With 4 modes each tab's weight is 2.5. An empty list gives an infinite float weight
        // rather than an exception, and no tab uses it.
        Float widthIndicador = largura / modes.size();

        lytMode.removeAllViews();

        for (int i = 0; i < modes.size(); i++) {

            rowTextViewMode = new TextView(getContext());
            rowTextViewMode.setText(modes.get(i).getNome().toUpperCase());

            if(modes.get(i).getSelecionado() == true) {
                rowTextViewMode.setTextColor(Color.parseColor("#ffffff"));
                rowTextViewMode.setBackgroundResource(R.drawable.btn_indi_now);
                AindiceVisao = Integer.valueOf(modes.get(i).getIndice());

                preencheLayout();
            }else{
                rowTextViewMode.setTextColor(Color.parseColor("#adadad"));
            }

            rowTextViewMode.setTextSize(12);

            rowTextViewMode.setGravity(Gravity.CENTER);

            // Every tab gets its own listener object; the tag set below tells it which mode was
            // tapped.
            rowTextViewMode.setOnClickListener(new IndicadorModeClick());

            rowTextViewMode.setPadding(0, 0, 0, 2);

            // The tag is the mode's list index, which IndicadorModeClick reads back.
            rowTextViewMode.setTag(i);

            // Width wraps the text and the weight shares out the remaining space, so tabs with
            // equal weight still differ in width by the length of their text.
            LinearLayout.LayoutParams paramRadio = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT, widthIndicador);
            rowTextViewMode.setLayoutParams(paramRadio);

            lytMode.addView(rowTextViewMode);

            textViews[i] = rowTextViewMode;
        }

    }

    /**
     * Moves the selection flag to the tapped mode and rebuilds the row, which in turn rebuilds the
     * tiles with the new mode index; it makes no chart query.
     */
    public class IndicadorModeClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            for(int i = 0; i < modes.size(); i++){
                if(modes.get(i).getSelecionado()){
                    modes.get(i).setSelecionado(false);
                }
            }

            // The tag is the index configuraMode gave this tab.
            Integer index = (Integer) v.getTag();

            modes.get(index).setSelecionado(true);

            configuraMode();

        }
    }

    /**
     * Receives a new tile list in the mRelatorio extra and shows it. A single entry is used
     * directly; with more, the entry at FindiceItem is taken, which throws if that index is
     * outside the list. An empty or missing list hides the tiles, the modes and the table.
     */
    public void carregaIndicadores(Intent data){

        mRelatorio = data.getParcelableArrayListExtra("mRelatorio");

        if(mRelatorio != null){
            if(mRelatorio.size() > 0){
                if(mRelatorio.size()==1){
                    boxes = mRelatorio.get(0);
                }else{
                    boxes = mRelatorio.get(FindiceItem);
                }
                // preencheLayout runs here and again inside marcaIndicador, which puts the
                // selection flag on the new indicator objects.
                preencheLayout();
                marcaIndicador(FindiceIndicador);
                boxErro.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // These views are made visible even if a chart query is still in flight; that
                // query's receiver sets visibility again when its reply arrives.
                chtDashboard.setVisibility(View.VISIBLE);
                lytBox.setVisibility(View.VISIBLE);
                lytMode.setVisibility(View.VISIBLE);
                tbl_Chart.setVisibility(View.VISIBLE);
                boxDate.setVisibility(View.VISIBLE);
                spnDataNow.setVisibility(View.VISIBLE);

                if (isCompData == true) {
                    boxDateLast.setVisibility(View.VISIBLE);
                }else{
                    boxDateLast.setVisibility(View.GONE);
                }
            }else{
                lytBox.setVisibility(View.GONE);
                lytMode.setVisibility(View.GONE);
                tbl_Chart.setVisibility(View.GONE);
            }
        }else{
            lytBox.setVisibility(View.GONE);
            lytMode.setVisibility(View.GONE);
            tbl_Chart.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the comparison table after a second-date reply. Each row holds the hour, the
     * first-date value from oldReal, the second-date value from consulta and the delta, for as
     * many rows as the longer of the two. It saves the hours and second-date values in
     * newHour/newReal for the next carregaTabela; oldReal must already be set by an earlier
     * carregaTabela.
     */
    private void carregaTabelaLast(){
        TableRow rowsTable = new TableRow(context);
        TableRow rowTable;
        TextView cellTable;
        newReal = new ArrayList<>();
        newHour = new ArrayList<>();

        tbl_Chart.removeAllViews();

        // The header dates are the first five characters of each button's text with dashes turned
        // into slashes, for example dd/MM.
        List<String> header = new ArrayList<>(Arrays.asList("Hora", btnDate.getText().toString().substring(0,5).replace("-", "/"),
                btnDateLast.getText().toString().substring(0,5).replace("-", "/"), "Delta(%)"));

        for(int i = 0; i < header.size(); i++){
            cellTable = new TextView(context);
            cellTable.setTextColor(Color.WHITE);
            cellTable.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            cellTable.setTextSize(20f);
            cellTable.setText(header.get(i));

            rowsTable.addView(cellTable);
        }

        // The header is inserted at index 0 so it stays on top.
        tbl_Chart.addView(rowsTable, 0);

        // The row count follows the longer list: consulta rows with - in the first-date column
        // where oldReal runs out, or the stored rows with - in the second-date column where
        // consulta runs out.
        if(consulta.size() >= oldReal.size()){
            for (int i = 0; i < consulta.size(); i++) {
                rowTable = new TableRow(context);

                for (int e = 0; e < header.size(); e++) {
                    cellTable = new TextView(context);
                    cellTable.setTextColor(Color.WHITE);
                    cellTable.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    switch (e) {
                        case 0:
                            cellTable.setText(consulta.get(i).getLabel());
                            newHour.add(consulta.get(i).getLabel());
                            rowTable.addView(cellTable);
                            break;
                        case 1:
                            if(i >= oldReal.size()){
                                cellTable.setText("-");
                            }else {
                                cellTable.setText(oldReal.get(i));
                            }
                            rowTable.addView(cellTable);
                            break;
                        case 2:
                            cellTable.setText(consulta.get(i).getValorFormatado1());
                            newReal.add(consulta.get(i).getValorFormatado1());
                            rowTable.addView(cellTable);
                            break;
                        case 3:
                            // The delta needs both values present and not -. Percent signs are
                            // stripped and commas become dots, then delta = (first - second) * 100
                            // / second, rounded: first 12,5% and second 10% give 25%. A second
                            // value of 0 gives 0%.
                            if ((i < oldReal.size()) && !oldReal.get(i).equals("-") && !consulta.get(i).getValorFormatado1().equals("-")) {

                                float velhoValor = Float.valueOf(oldReal.get(i).replace("%", "").replace(",", "."));
                                float novoValor = Float.valueOf(consulta.get(i).getValorFormatado1().replace("%", "").replace(",", "."));
                                float deltaFinal = novoValor == 0 ? 0 : (velhoValor - novoValor) * 100 / novoValor;

                                cellTable.setText(Math.round(deltaFinal) + "%");

                                rowTable.addView(cellTable);
                                break;
                            } else {
                                cellTable.setText("-");

                                rowTable.addView(cellTable);
                            }
                            break;
                    }
                }
                tbl_Chart.addView(rowTable);
            }
        }else {
            // There are more stored first-date rows than new rows, so the hours come from oldHour
            // and newReal is padded with - until it matches oldReal in length.
            for (int i = 0; i < oldReal.size(); i++) {
                rowTable = new TableRow(context);

                for (int e = 0; e < header.size(); e++) {
                    cellTable = new TextView(context);
                    cellTable.setTextColor(Color.WHITE);
                    cellTable.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    switch (e) {
                        case 0:
                            cellTable.setText(oldHour.get(i));
                            newHour.add(oldHour.get(i));
                            rowTable.addView(cellTable);
                            break;
                        case 1:
                            cellTable.setText(oldReal.get(i));
                            rowTable.addView(cellTable);
                            break;
                        case 2:
                            if (i >= consulta.size()) {
                                cellTable.setText("-");
                                newReal.add("-");
                            } else {
                                cellTable.setText(consulta.get(i).getValorFormatado1());
                                newReal.add(consulta.get(i).getValorFormatado1());
                            }

                            rowTable.addView(cellTable);
                            break;
                        case 3:
                            if ((i < consulta.size()) && !consulta.get(i).getValorFormatado1().equals("-") && !oldReal.get(i).equals("-")) {

                                float novoValor = Float.valueOf(consulta.get(i).getValorFormatado1().replace("%", "").replace(",", "."));
                                float velhoValor = Float.valueOf(oldReal.get(i).replace("%", "").replace(",", "."));
                                float deltaFinal = novoValor == 0 ? 0 : (velhoValor - novoValor) * 100 / novoValor;

                                cellTable.setText(Math.round(deltaFinal) + "%");

                                rowTable.addView(cellTable);
                                break;
                            } else {
                                cellTable.setText("-");

                                rowTable.addView(cellTable);
                            }
                            break;
                    }
                }
                tbl_Chart.addView(rowTable);
            }
        }

        // After a tile tap in comparison mode the second-date series is done. The first-date query
        // follows 100 ms later on this thread's looper, and the progress bar stays shown
        // meanwhile.
        if(isChangeIndicador == true) {
            new Handler().postDelayed(() -> {
                try {
                    // format is set back to yyyy-MM-dd before it builds the default parameter.
                    format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    isChangeIndicador = false;
                    String ParametroData = "";
                    // Same fallback order as a single-date tile tap: AparametroNow, otherwise the
                    // default built from boxes.
                    if (AparametroNow != null) {
                        ParametroData = AparametroNow;
                    } else {
                        if(user.getIdContrato().equals("191219") && FcodigoRelatorio == 17){
                            ParametroData = boxes.getParametro();
                        }else{
                            try {
                                ParametroData = format.format(currentTime) + "|" + format.format(currentTime) + boxes.getParametro().substring(21);
                            }catch (Exception e){
                                ParametroData = format.format(currentTime) + "_" + format.format(currentTime) +" 23:59:59" + "|" + boxes.getParametro() ;
                            }
                        }
                    }

                    try {
                        carregaChart(ParametroData, AcodigoIndicador);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 100);
        }else{
            // When no indicator change is pending, the controls come back, boxDateLast only in
            // comparison mode.
            lytBox.setVisibility(View.VISIBLE);
            boxDate.setVisibility(View.VISIBLE);
            spnDataNow.setVisibility(View.VISIBLE);

            if(isCompData == true) {
                boxDateLast.setVisibility(View.VISIBLE);
            }else{
                boxDateLast.setVisibility(View.GONE);
            }

            tbl_Chart.setVisibility(View.VISIBLE);
            chtDashboard.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.GONE);
            boxErro.setVisibility(View.GONE);

            tbl_Chart.setStretchAllColumns(true);
        }
    }

    /**
     * Rebuilds the table after a first-date reply. In comparison mode it pairs consulta's values
     * with the saved newReal, the roles of carregaTabelaLast swapped; otherwise it shows hour,
     * plan, real and the delta formatted by the server. Both modes save the hours and first-date
     * values in oldHour/oldReal for the next carregaTabelaLast.
     */
    private void carregaTabela(){

        TableRow rowsTable = new TableRow(context);
        TableRow rowTable;
        TextView cellTable;
        oldReal = new ArrayList<>();
        oldHour = new ArrayList<>();

        tbl_Chart.removeAllViews();

        if(isCompData) {
            List<String> header = new ArrayList<>(Arrays.asList("Hora", btnDate.getText().toString().substring(0, 5).replace("-", "/"),
                    btnDateLast.getText().toString().substring(0, 5).replace("-", "/"), "Delta(%)"));

            for (int i = 0; i < header.size(); i++) {
                cellTable = new TextView(context);
                cellTable.setTextColor(Color.WHITE);
                cellTable.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                cellTable.setTextSize(20f);
                cellTable.setText(header.get(i));

                rowsTable.addView(cellTable);
            }

            tbl_Chart.addView(rowsTable);

            // newReal stays empty until a second-date reply arrives, so the first comparison table
            // shows - in the second-date column.
            if(consulta.size() >= newReal.size()) {
                for (int i = 0; i < consulta.size(); i++) {
                    rowTable = new TableRow(context);

                    for (int e = 0; e < header.size(); e++) {
                        cellTable = new TextView(context);
                        cellTable.setTextColor(Color.WHITE);
                        cellTable.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                        switch (e) {
                            case 0:
                                cellTable.setText(consulta.get(i).getLabel());
                                oldHour.add(consulta.get(i).getLabel());
                                rowTable.addView(cellTable);
                                break;
                            case 1:
                                cellTable.setText(consulta.get(i).getValorFormatado1());
                                oldReal.add(consulta.get(i).getValorFormatado1());
                                rowTable.addView(cellTable);
                                break;
                            case 2:
                                if(i >= newReal.size()){
                                    cellTable.setText("-");
                                }else {
                                    cellTable.setText(newReal.get(i));
                                }

                                rowTable.addView(cellTable);
                                break;
                            case 3:
                                // Same rule as in carregaTabelaLast: delta = (first - second) *
                                // 100 / second from the stripped formatted values, or - when
                                // either is missing. First 8 and second 10 give -20%.
                                if ((i < newReal.size()) && !newReal.get(i).equals("-") && !consulta.get(i).getValorFormatado1().equals("-")) {

                                    float novoValor = Float.valueOf(newReal.get(i).replace("%", "").replace(",", "."));
                                    float velhoValor = Float.valueOf(consulta.get(i).getValorFormatado1().replace("%", "").replace(",", "."));
                                    float deltaFinal = novoValor == 0 ? 0 : (velhoValor - novoValor) * 100 / novoValor;

                                    cellTable.setText(Math.round(deltaFinal) + "%");

                                    rowTable.addView(cellTable);
                                    break;
                                } else {
                                    cellTable.setText("-");

                                    rowTable.addView(cellTable);
                                }
                                break;
                        }
                    }
                    tbl_Chart.addView(rowTable);
                }
            }else {
                // There are more stored second-date rows than new rows, so the hours come from
                // newHour and oldReal is padded with -.
                for (int i = 0; i < newReal.size(); i++) {
                    rowTable = new TableRow(context);

                    for (int e = 0; e < header.size(); e++) {
                        cellTable = new TextView(context);
                        cellTable.setTextColor(Color.WHITE);
                        cellTable.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                        switch (e) {
                            case 0:
                                cellTable.setText(newHour.get(i));
                                oldHour.add(newHour.get(i));
                                rowTable.addView(cellTable);
                                break;
                            case 1:
                                if (i >= consulta.size()) {
                                    cellTable.setText("-");
                                    oldReal.add("-");
                                } else {
                                    cellTable.setText(consulta.get(i).getValorFormatado1());
                                    oldReal.add(consulta.get(i).getValorFormatado1());
                                }

                                rowTable.addView(cellTable);
                                break;
                            case 2:
                                cellTable.setText(newReal.get(i));
                                rowTable.addView(cellTable);
                                break;
                            case 3:
                                if ((i < consulta.size()) && !consulta.get(i).getValorFormatado1().equals("-") && !newReal.get(i).equals("-")) {

                                    float velhoValor = Float.valueOf(consulta.get(i).getValorFormatado1().replace("%", "").replace(",", "."));
                                    float novoValor = Float.valueOf(newReal.get(i).replace("%", "").replace(",", "."));
                                    float deltaFinal = novoValor == 0 ? 0 : (velhoValor - novoValor) * 100 / novoValor;

                                    cellTable.setText(Math.round(deltaFinal) + "%");

                                    rowTable.addView(cellTable);
                                    break;
                                } else {
                                    cellTable.setText("-");

                                    rowTable.addView(cellTable);
                                }
                                break;
                        }
                    }
                    tbl_Chart.addView(rowTable);
                }
            }
        }else{
            // Without comparison, the columns show the comparison value as Plano, the indicator
            // value as Real and the delta text formatted by the server.
            List<String> header = new ArrayList<>(Arrays.asList("Hora", "Plano", "Real", "Delta(%)"));

            for(int i = 0; i < header.size(); i++){
                cellTable = new TextView(context);
                cellTable.setTextColor(Color.WHITE);
                cellTable.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                cellTable.setTextSize(20f);
                cellTable.setText(header.get(i));

                rowsTable.addView(cellTable);
            }

            tbl_Chart.addView(rowsTable);

            for (int i = 0; i < consulta.size(); i++) {
                rowTable = new TableRow(context);

                for (int e = 0; e < header.size(); e++) {
                    cellTable = new TextView(context);
                    cellTable.setTextColor(Color.WHITE);
                    cellTable.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    switch (e) {
                        case 0:
                            cellTable.setText(consulta.get(i).getLabel());
                            oldHour.add(consulta.get(i).getLabel());
                            rowTable.addView(cellTable);
                            break;
                        case 1:
                            cellTable.setText(consulta.get(i).getValorFormatado2());
                            rowTable.addView(cellTable);
                            break;
                        case 2:
                            cellTable.setText(consulta.get(i).getValorFormatado1());
                            // Real values go into oldReal here too, so turning comparison on later
                            // has a first-date column to show.
                            oldReal.add(consulta.get(i).getValorFormatado1());
                            rowTable.addView(cellTable);
                            break;
                        case 3:
                            cellTable.setText(consulta.get(i).getValorDelta());
                            rowTable.addView(cellTable);
                            break;
                    }
                }
                tbl_Chart.addView(rowTable);
            }
        }

        // Same delayed first-date query as in carregaTabelaLast, but this copy uses format as it
        // stands, which is yyyy-MM-dd after preparaFragment.
        if(isChangeIndicador == true) {
            new Handler().postDelayed(() -> {
                try {
                    isChangeIndicador = false;
                    String ParametroData = "";
                    if (AparametroNow != null) {
                        ParametroData = AparametroNow;
                    } else {
                        if(user.getIdContrato().equals("191219") && FcodigoRelatorio == 17){
                            ParametroData = boxes.getParametro();
                        }else{
                            try {
                                ParametroData = format.format(currentTime) + "|" + format.format(currentTime) + boxes.getParametro().substring(21);
                            }catch (Exception e){
                                ParametroData = format.format(currentTime) + "_" + format.format(currentTime) +" 23:59:59" + "|" + boxes.getParametro() ;
                            }
                        }
                    }

                    try {
                        carregaChart(ParametroData, AcodigoIndicador);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 100);
        }else{
            lytBox.setVisibility(View.VISIBLE);
            boxDate.setVisibility(View.VISIBLE);
            spnDataNow.setVisibility(View.VISIBLE);

            if(isCompData == true) {
                boxDateLast.setVisibility(View.VISIBLE);
            }else{
                boxDateLast.setVisibility(View.GONE);
            }

            tbl_Chart.setVisibility(View.VISIBLE);
            chtDashboard.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.GONE);
            boxErro.setVisibility(View.GONE);

            tbl_Chart.setStretchAllColumns(true);
        }
    }

    /**
     * Title of the selected indicator. It starts empty so configuraChart can upper-case it before
     * any selection.
     */
    private String mNomeIndicadorGrafico = "";

    /**
     * Builds a line series that draws no values or circles. Gradient series are filled with a
     * drawable and the others with corSerie, and the fill always reaches down to the left axis
     * minimum. Any exception makes it return null instead of a series.
     */
    public LineDataSet configuraSerie(ArrayList<Entry> valor, Boolean isGradiente, int corMarker, int corSerie, String nomeDataset) {

        LineDataSet serieValor = new LineDataSet(valor, nomeDataset);

        try {
            serieValor.setDrawFilled(isGradiente);
            serieValor.setValueTextSize(10f);

            if(isGradiente == true) {
                serieValor.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.serie_draw_azul));
            }else{
                serieValor.setFillColor(corSerie);
            }

            serieValor.setValueTextColor(corMarker);
            serieValor.setColor(corSerie);
            serieValor.setDrawValues(false);
            serieValor.setDrawCircles(false);
            serieValor.setDrawHorizontalHighlightIndicator(false);
            serieValor.setHighLightColor(getResources().getColor(R.color.corHighLightLine));

            serieValor.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet iLineDataSet, LineDataProvider lineDataProvider) {
                    // The axis minimum is read each time the fill is drawn, so the fill follows
                    // later changes to the axis.
                    return chtDashboard.getAxisLeft().getAxisMinimum();
                }
            });

            return serieValor;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Applies the fixed chart style each time data is set: the selected indicator's title as
     * description, touch off, no legend, no right axis, and x labels at the bottom turned -90
     * degrees with a label count of 23. An empty no-data text keeps the chart blank until the
     * empty-reply path sets its own message.
     */
    public void configuraChart() {
        Description desc = new Description();
        desc.setText(mNomeIndicadorGrafico.toUpperCase());
        desc.setTextColor(Color.GRAY);
        desc.setTextSize(12f);
        chtDashboard.setDescription(desc);
        chtDashboard.setTouchEnabled(false);
        chtDashboard.setBackgroundResource(R.drawable.backgradient);
        chtDashboard.getLegend().setEnabled(false);
        chtDashboard.getAxisRight().setEnabled(false);
        chtDashboard.getXAxis().setTextColor(getResources().getColor(R.color.corAxis));
        chtDashboard.getAxisLeft().setTextColor(getResources().getColor(R.color.corAxis));
        chtDashboard.setPinchZoom(true);
        chtDashboard.setExtraBottomOffset(20f);
        chtDashboard.getXAxis().setDrawGridLines(true);
        chtDashboard.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chtDashboard.getXAxis().setLabelRotationAngle(-90);
        chtDashboard.getXAxis().setLabelCount(23);
        chtDashboard.getXAxis().setTextSize(10f);
        chtDashboard.setNoDataText("");
    }
}
