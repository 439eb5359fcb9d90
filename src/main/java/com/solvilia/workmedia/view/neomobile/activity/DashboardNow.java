/*
 * Shows a live dashboard for one report. A pie chart counts the report rows by the threshold code
 * of the selected indicator, and a grid lists the same rows through a list adapter or a card
 * adapter. onCreate binds the views, reads the user and report code from the launching intent,
 * shows the progress bar and asks DashboardNowController to load the filter parameters.
 * carregaDashboardFinal later receives an Intent with the tabs, rows and modes and rebuilds the
 * tab, indicator and mode strips in that order. Which tab, indicator and mode is current is kept
 * in the selecionado flags of the indicador and modes lists, and every rebuild reads those flags.
 * Tapping a slice narrows the grid to mRelatorioAtualizada, and a "GetNewParameters" broadcast
 * reloads the data with new filter parameters behind a date range for today.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.DashboardNowAdapter;
import com.solvilia.workmedia.controller.adapter.neomobile.DashboardNowAdapterCard;
import com.solvilia.workmedia.controller.neomobile.DashboardNowController;
import com.solvilia.workmedia.lib.CustomListViewDialog;
import com.solvilia.workmedia.lib.CustomSearchListViewDialog;
import com.solvilia.workmedia.lib.utils.DashboardComunicatorActivity;
import com.solvilia.workmedia.lib.utils.DemoBase;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.DashboardChartPie;
import com.solvilia.workmedia.model.entity.DashboardIndicadorInfo;
import com.solvilia.workmedia.model.entity.DashboardIndicadoresInfo;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.entity.IndicadoresNow;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that draws the pie chart and the indicator grid and handles the chart's slice
 * selection; it inherits the typefaces tfLight and tfRegular from DemoBase.
 */
public class DashboardNow extends DemoBase implements OnChartValueSelectedListener {

    private PieChart pieChart;
    private PieDataSet dataSet;
    private TextView rowTextViewAbas, rowTextViewIndi, rowTextViewMode,txtFiltro;
    private ProgressBar progress_Bar;
    private ImageButton btnType,btnFiltro;
    private LinearLayout  lytIndicadores, lytNomeAbas, lytMode;
    /**
     * Fparametro is the full parameter string passed to the controller, a date range followed by
     * pipe-separated values; mParametro is forwarded to the filter screen and is set only for
     * drill-down launches; txtFiltroName is the fallback label for the filter text.
     */
    private String txtCentral, Fparametro, FloginUsuario, mParametro,txtFiltroName, Aparametro;
    private int quantList, tipoValor, AindiceVisao, AcodigoIndicador;
    /**
     * Position of the selected indicator inside the selected tab, as counted by
     * retornaIndicadorSelecionado; -1 when no indicator there is flagged.
     */
    private Integer FindiceIndicador;
    private Integer FcodigoRelatorio, FtipoRelatorio;
    /**
     * inicial makes onResume skip its reload on the first resume, because onCreate has already
     * started loading; isButtonClicked picks the card adapter with two columns (true) or the list
     * adapter with one column (false).
     */
    private boolean FflagDrillDown, inicial = true,isButtonClicked;
    private DashboardNowController mController;
    private User user;
    private GridView listaIndi;
    private File caminhoFoto;
    private CustomListViewDialog customDialog;
    private DashboardComunicatorActivity comunicador;
    private DashboardNowAdapter mAdapter;
    private DashboardNowAdapterCard mAdapterCard;
    private Date currentTime;
    private Toolbar top_bar;
    /**
     * True after a chart slice narrowed the grid to mRelatorioAtualizada, so that
     * modificaTipoExibicao rebuilds from the filtered rows instead of from all rows.
     */
    private Boolean isSelected;
    private ConstraintLayout lblErro, lbl_error_indicadores;
    private String FparametroSemData;
    /**
     * Time of the last share click that opened the dialog; it is compared against the double-tap
     * timeout to ignore rapid repeat taps.
     */
    private long mLastClickTime;

    // Arrays
    private ArrayList<DashboardIndicadoresInfo> indicadores;
    private ArrayList<DashboardChartPie> consulta;
    /**
     * mRelatorio holds every row of the report; mRelatorioAtualizada holds the subset that matches
     * the tapped slice and is rebuilt on each selection.
     */
    private ArrayList<DashboardInfo> mRelatorio,mRelatorioAtualizada;
    /**
     * indicador holds the tabs, and each tab carries its own indicator list; modes holds the view
     * modes, whose selected entry supplies AindiceVisao.
     */
    private ArrayList<IndicadoresNow> modes, indicador;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_now);
        com.solvilia.workmedia.lib.Utils.UiMobile.TranslucentOnBar(this);

        // Runs before setSupportActionBar and loadingFragment because it assigns top_bar and every
        // view those calls touch, and because it reads user and FcodigoRelatorio from the intent
        // for the controller.
        preparaActivity();
        Fparametro = "";

        setSupportActionBar(top_bar);

        //Adicionando botão de voltar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);


        try {
            // The progress bar stays up and the content stays hidden until configuraMode calls
            // loadingFragment(false) after the data arrives.
            loadingFragment(true);
            // FcodigoRelatorio is -1 when the intent had no report code, so the controller
            // receives the text "-1" in that case.
            mController = new DashboardNowController(this, user, String.valueOf(FcodigoRelatorio), this);
            mController.carregaParametrosFiltro();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This receiver is unregistered in onDestroy, or earlier in onOptionsItemSelected when
        // home is pressed.
        LocalBroadcastManager.getInstance(this).registerReceiver(GetNewParameters,
                new IntentFilter("GetNewParameters"));
    }

    public void clickCompartilhaTela(View view) {
        // A screenshot is captured on every click, but the dialog opens only when at least the
        // double-tap timeout has passed since the last accepted click; with a 300 ms timeout,
        // clicks at 1000 ms and 1200 ms both capture, and only the first opens a dialog.
        long clickTime = System.currentTimeMillis();
        caminhoFoto = Utils.retornaFileCapturaTela(view);
        if (clickTime - mLastClickTime >= ViewConfiguration.getDoubleTapTimeout()) {
            mLastClickTime = clickTime;
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                builder.setMessage("Deseja enviar esse print internamente ou externamente?")
                        .setCancelable(false)
                        .setPositiveButton("Compartilhar", (dialog, id) -> {
                            Utils.compartilhaTela(this, caminhoFoto);
                            dialog.dismiss();
                        })
                        .setNegativeButton("Encaminhar", (dialog, id) -> {
                            mController.loadConversationsDialog();
                            dialog.dismiss();
                        });
                AlertDialog alert = builder.create();
                alert.show();
                // The builder made the dialog non-cancelable; these two calls after show reopen it
                // to back presses and to taps outside the dialog.
                alert.setCanceledOnTouchOutside(true);
                alert.setCancelable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Sobreescrevendo método OnResume
    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, for example on return from the filter screen, reload the indicators with
        // the controller's no-argument call and show the progress bar again.
        if (!inicial) {
            try {
                loadingFragment(true);
                mController.carregaIndicadoresDashboard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            inicial = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; LocalBroadcastManager ignores a receiver that is
        // no longer registered, so the earlier removal in onOptionsItemSelected does not make this
        // call fail.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(GetNewParameters);
        super.onDestroy();
    }

    //Monta os parâmetros; exceto para o contrato/relatório especial, prefixa o intervalo do dia atual
    private void getFirstParameters(String parametro, int quantList) {
        // An empty parameter string is padded with one "-1|" token per list entry, so quantList 3
        // gives "-1|-1|-1|"; the broadcast path passes 0, which leaves an empty string as it is.
        if (parametro.equals("")) {
            for (int i = 0; i < quantList; i++)
                parametro = parametro + "-1|";
        }
        // This contract and report 17 use the parameters without a date prefix; every other
        // combination gets today's range in front of them.
        if (user.getIdContrato().equals("191219") && FcodigoRelatorio == 17) {
            Fparametro = parametro;
            FparametroSemData = parametro;
        } else {
            currentTime = Calendar.getInstance().getTime();
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // Both ends of the range are today in yyyy-MM-dd form and the end runs to 23:59:59, so
            // parametro "12|-1|" becomes "D_D 23:59:59|12|-1|", where D is today; Locale.ENGLISH
            // keeps the digits ASCII on every device locale.
            Fparametro = format1.format(currentTime) + "_" + format1.format(currentTime) + " 23:59:59|" + parametro;
            // Keeps the parameter string without the date range in both branches.
            FparametroSemData = parametro;
        }
    }

    //Recebendo parâmetros vindos do intent e fazendo seu Binding
    private BroadcastReceiver GetNewParameters = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("codigoRelatorio");
            intent.getStringExtra("loginUsuario");
            WGConnection suporte = new WGConnection(context);
            try {
                // Single quotes in the login and parameters are doubled before they are placed
                // into the query text; a missing "parametros" extra becomes the text "null"
                // through String.valueOf.
                suporte.addLines(String.format("exec s_NeoMobile_Alarme_Retorna_Nome_Hierarquia '%s', '%s', '%s'", String.valueOf(user.getLogin()).replace("'", "''"), String.valueOf(intent.getStringExtra("parametros")).replace("'", "''"), FcodigoRelatorio.toString()));
                // Registers retornaHierarquia as the handler for this query's result under the
                // name "retornaHierarquia".
                suporte.setHandle(retornaHierarquia, "retornaHierarquia");
                suporte.OpenQuery();

            } catch (Exception ex) {
                Log.d("ERR", String.valueOf(ex.getMessage()));
            }
            // retornaHierarquia reads this name as its fallback label when the query returns no
            // hierarchy name.
            txtFiltroName = intent.getStringExtra("nomeFiltro");
            getFirstParameters(intent.getStringExtra("parametros"), 0);
            try {
                loadingFragment(true);
                // Reloads with the dated Fparametro built just above; failures are printed and the
                // progress bar stays visible.
                mController.carregaIndicadoresDashboard(Fparametro);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    BroadcastReceiver retornaHierarquia = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Takes "nomehierarquia" from the first row of the result; an empty array makes
                // getJSONObject(0) throw, which is logged, and txtFiltro keeps its earlier text.
                JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));
                String name = "";
                if (dataSet != null) {
                    JSONObject jsonObject = dataSet.getJSONObject(0);
                    if (jsonObject.has("nomehierarquia"))
                        name = jsonObject.getString("nomehierarquia");
                }

                // With no hierarchy name the label falls back to "Filtro: " plus the broadcast's
                // filter name, or to "Nenhum filtro aplicado" when that name is null or empty.
                if (name.equals("")) {
                    if (txtFiltroName != null && !txtFiltroName.isEmpty())
                        txtFiltro.setText("Filtro: " + txtFiltroName);
                    else
                        txtFiltro.setText("Nenhum filtro aplicado");
                } else
                    txtFiltro.setText(name);

            } catch (Exception ex) {
                Log.d("ERR", String.valueOf(ex.getMessage()));
            }
        }
    };

    private void loadingFragment(Boolean loading)
    {
        // true hides the chart, the strips, the grid and the filter controls and shows the
        // progress bar; false reverses this.
        if(loading)
        {
            pieChart.setVisibility(View.GONE);
            btnType.setVisibility(View.GONE);
            lytIndicadores.setVisibility(View.GONE);
            lytNomeAbas.setVisibility(View.GONE);
            listaIndi.setVisibility(View.GONE);
            lytMode.setVisibility(View.GONE);
            btnFiltro.setVisibility(View.GONE);
            txtFiltro.setVisibility(View.GONE);
            lbl_error_indicadores.setVisibility(View.GONE);
            progress_Bar.setVisibility(View.VISIBLE);
        } else {
            pieChart.setVisibility(View.VISIBLE);
            btnType.setVisibility(View.VISIBLE);
            lytIndicadores.setVisibility(View.VISIBLE);
            lytNomeAbas.setVisibility(View.VISIBLE);
            listaIndi.setVisibility(View.VISIBLE);
            lytMode.setVisibility(View.VISIBLE);
            btnFiltro.setVisibility(View.VISIBLE);
            txtFiltro.setVisibility(View.VISIBLE);
            progress_Bar.setVisibility(View.GONE);
        }
    }

    //Montagem da matriz principal (Indicadores, Abas, etc)
    public void configuraAbas() {
            // Nothing is built when mRelatorio is null; an empty report hides the grid and shows
            // the indicator error label.
            if (mRelatorio != null) {
                if (mRelatorio.size() > 0) {
                    TextView[] layoutIndicadores = new TextView[indicador.size()];

                    //Criando lista dos indicadores
                    float x = 10;
                    // Each tab gets layout weight 10 divided by the tab count, so four tabs get
                    // 2.5 each and share the strip width equally.
                    Float indicadorPeso = new Float(x / indicador.size());

                    // Clears the strip before re-adding so that repeated calls from clicks and
                    // reloads do not stack duplicate tabs.
                    lytNomeAbas.removeAllViews();

                    for (int i = 0; i < indicador.size(); i++) {

                        rowTextViewAbas = new TextView(this);
                        rowTextViewAbas.setText(indicador.get(i).getNome().toUpperCase());

                        // For the selected tab, the chart is redrawn for its selected indicator
                        // and the grid adapter is rebuilt with that tab's name.
                        if (indicador.get(i).getSelecionado()) {

                            rowTextViewAbas.setTextColor(Color.parseColor("#ffffff"));
                            rowTextViewAbas.setBackgroundResource(R.drawable.btn_indi_now);
                            FindiceIndicador = retornaIndicadorSelecionado();
                            mostraGrafico(FindiceIndicador);
                            String nomeAba = indicador.get(retornaAbaSelecionada()).getNome();

                            // Verifica qual adapter (card ou lista) deve ser carregado
                            if (isButtonClicked) {
                                mAdapterCard = new DashboardNowAdapterCard(this, mRelatorio, comunicador, AindiceVisao, FindiceIndicador, FcodigoRelatorio, user, modes);
                                mAdapterCard.setNomeAba(nomeAba);
                                mAdapterCard.notifyDataSetChanged();
                                listaIndi.setAdapter(mAdapterCard);

                            } else {
                                mAdapter = new DashboardNowAdapter(this, mRelatorio, comunicador, AindiceVisao, FcodigoRelatorio, user, modes);
                                mAdapter.setNomeAba(nomeAba);
                                mAdapter.notifyDataSetChanged();
                                listaIndi.setAdapter(mAdapter);
                            }

                        } else {
                            rowTextViewAbas.setTextColor(Color.parseColor("#adadad"));
                        }

                        rowTextViewAbas.setTextSize(12);
                        rowTextViewAbas.setGravity(Gravity.CENTER);
                        rowTextViewAbas.setOnClickListener(new AbaListClick());
                        rowTextViewAbas.setPadding(0, 0, 0, 2);
                        // The tag carries the tab's position, which AbaListClick reads back to
                        // know which tab was tapped.
                        rowTextViewAbas.setTag(i);
                        LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, indicadorPeso);
                        rowTextViewAbas.setLayoutParams(paramsImg);
                        lytNomeAbas.addView(rowTextViewAbas);
                        layoutIndicadores[i] = rowTextViewAbas;

                    }

                    listaIndi.setVisibility(View.VISIBLE);
                    lbl_error_indicadores.setVisibility(View.GONE);
                } else {
                    listaIndi.setVisibility(View.GONE);
                    lbl_error_indicadores.setVisibility(View.VISIBLE);
                }
            }
    }

    private int retornaAbaSelecionada() {
        // Returns the index of the last tab whose flag is set, or -1 when none is; flags false,
        // true, true give 2.
        int position = -1;
        for (int i = 0; i < indicador.size(); i++) {
            if (indicador.get(i).getSelecionado()) {
                position = i;
            }
        }
        return position;
    }

    private int retornaIndicadorSelecionado() {
        // Same scan over the indicators of the tab from retornaAbaSelecionada; it returns the last
        // flagged position, or -1.
        int position = -1;
        for (int i = 0; i < indicador.get(retornaAbaSelecionada()).getIndicadores().size(); i++) {
            if ((indicador.get(retornaAbaSelecionada()).getIndicadores().get(i).getSelecionado()))
                position = i;
        }

        return position;
    }

    /**
     * Builds the indicator strip for the selected tab with the same layout as configuraAbas: equal
     * weights of 10 divided by the count, highlight on the selected entry and the position stored
     * in the tag.
     */
    public void configuraIndicadores() {
        if (mRelatorio != null) {
            if (mRelatorio.size() > 0) {
                TextView[] layoutIndicadores = new TextView[indicador.get(retornaAbaSelecionada()).getIndicadores().size()];

                ArrayList<DashboardIndicadoresInfo> indi = indicador.get(retornaAbaSelecionada()).getIndicadores();

                //Criando lista dos indicadores
                float x = 10;
                Float indicadorPeso = new Float(x / indi.size());

                lytIndicadores.removeAllViews();

                for (int i = 0; i < indi.size(); i++) {

                    rowTextViewIndi = new TextView(this);
                    rowTextViewIndi.setText(indi.get(i).getNomeIndicador().toUpperCase());

                    if (indi.get(i).getSelecionado()) {

                        rowTextViewIndi.setTextColor(Color.parseColor("#ffffff"));
                        rowTextViewIndi.setBackgroundResource(R.drawable.btn_indi_now);
                        // Recomputes FindiceIndicador so that the chart and the card adapter use
                        // the indicator that is selected now.
                        FindiceIndicador = retornaIndicadorSelecionado();
                        mostraGrafico(FindiceIndicador);
                        String nomeAba = indicador.get(retornaAbaSelecionada()).getNome();
                         if (isButtonClicked) {
                            mAdapterCard = new DashboardNowAdapterCard(this, mRelatorio, comunicador, AindiceVisao, FindiceIndicador, FcodigoRelatorio, user, modes);
                            mAdapterCard.setNomeAba(nomeAba);
                            mAdapterCard.notifyDataSetChanged();
                            listaIndi.setAdapter(mAdapterCard);
                         } else {
                            mAdapter = new DashboardNowAdapter(this, mRelatorio, comunicador, AindiceVisao, FcodigoRelatorio, user, modes);
                            mAdapter.setNomeAba(nomeAba);
                            mAdapter.notifyDataSetChanged();
                            listaIndi.setAdapter(mAdapter);
                        }

                    } else {
                        rowTextViewIndi.setTextColor(Color.parseColor("#adadad"));
                    }

                    rowTextViewIndi.setTextSize(12);
                    rowTextViewIndi.setGravity(Gravity.CENTER);
                    // IndicadorListClick reads the tag set below to find the tapped indicator.
                    rowTextViewIndi.setOnClickListener(new IndicadorListClick());
                    rowTextViewIndi.setPadding(0, 0, 0, 2);
                    rowTextViewIndi.setTag(i);
                    LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, indicadorPeso);
                    rowTextViewIndi.setLayoutParams(paramsImg);
                    lytIndicadores.addView(rowTextViewIndi);
                    layoutIndicadores[i] = rowTextViewIndi;

                }

                listaIndi.setVisibility(View.VISIBLE);
                lbl_error_indicadores.setVisibility(View.GONE);
            } else {
                listaIndi.setVisibility(View.GONE);
                lbl_error_indicadores.setVisibility(View.VISIBLE);
            }

        }
    }

    private void mostraGrafico(int indicadorSelecionado)
    {

        // Builds one slice per threshold group for the selected indicator of the selected tab,
        // counting one vote per report row.
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<DashboardIndicadorInfo> listaIndicador = new ArrayList<>();
        String nomeAba = indicador.get(retornaAbaSelecionada()).getNome();

        //Contadores por faixa de threshold
        int count = 0;

        int count2 = 0;

        int count3 = 0;

        int count4 = 0;

        int count5 = 0;

        for(int i = 0;i<=mRelatorio.size()-1;i++)
        {

            // This local list shadows the field indicador inside the loop; it holds all indicators
            // of row i across every tab.
            ArrayList<DashboardIndicadorInfo> indicador = mRelatorio.get(i).getIndicadores();
            // The list is reused for each row, so it is cleared here and then refilled with the
            // indicators of the selected tab only, which lets indicadorSelecionado index the same
            // indicator in every row.
            listaIndicador.clear();

            for(DashboardIndicadorInfo indicadorItem: indicador)
            {
                if(indicadorItem.getNomeAba().equals(nomeAba))
                {
                    listaIndicador.add(indicadorItem);
                }
            }

            // Threshold codes group as 5 or 9, 3 or 7, 0, 4 or 8, and everything else; rows with
            // codes 5, 3, 3 and 1 give count 1, count2 2 and count5 1, which makes three slices. A
            // non-numeric code throws NumberFormatException from Integer.valueOf.
            if(Integer.valueOf(listaIndicador.get(indicadorSelecionado).getThreshold()) == 5 || Integer.valueOf(listaIndicador.get(indicadorSelecionado).getThreshold()) == 9) {
                count++;
            }else

            if(Integer.valueOf(listaIndicador.get(indicadorSelecionado).getThreshold()) == 3 || Integer.valueOf(listaIndicador.get(indicadorSelecionado).getThreshold()) == 7) {
                count2++;
            }else

            if(Integer.valueOf(listaIndicador.get(indicadorSelecionado).getThreshold()) == 0) {
                count3++;
            }else

            if(Integer.valueOf(listaIndicador.get(indicadorSelecionado).getThreshold()) == 4 || Integer.valueOf(listaIndicador.get(indicadorSelecionado).getThreshold()) == 8) {
                count4++;
            } else {
                count5++;
            }
        }

        // Colors are added in step with the entries and only for non-zero counts, so slice n has
        // color n; onValueSelected relies on this to map a tapped slice back to its group.
        final ArrayList<Integer> colors = new ArrayList<Integer>();

        if(count > 0) {
            entries.add(new PieEntry(count, "FORA DO PLANO"));
            colors.add(getResources().getColor(R.color.corMarkSerie4));
        }
        if(count2 > 0) {
            entries.add(new PieEntry(count2, "DENTRO DO PLANO"));
            colors.add(getResources().getColor(R.color.corMarkSerie2));
        }
        if(count3 > 0) {
            // Two groups share the label "INDEFINIDO" but use different colors, and
            // organizaIndicadores tells them apart by color alone.
            entries.add(new PieEntry(count3, "INDEFINIDO"));
            colors.add(getResources().getColor(R.color.corMarkSerie5));
        }
        if(count4 > 0) {
            entries.add(new PieEntry(count4, "APROXIMADO"));
            colors.add(getResources().getColor(R.color.corMarkSerie3));
        }
        if(count5 > 0) {
            entries.add(new PieEntry(count5, "INDEFINIDO"));
            colors.add(getResources().getColor(R.color.corMarkSerie1));
        }

        // The center of the chart shows the total number of rows, not the size of any single
        // slice.
        txtCentral = String.valueOf(mRelatorio.size());

        setData(mRelatorio.size(), entries, colors);
        // New chart data covers all rows, so any earlier slice filter no longer applies.
        isSelected = false;
        configuraChart();

    }

    /**
     * Sets the static look of the pie chart: a transparent hole with the centre text, legend under
     * the chart, slice labels hidden and rotation and tap highlighting enabled.
     */
    private void configuraChart()
    {

        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setNoDataText(("Não há valores para serem exibidos!"));

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setCenterTextTypeface(tfLight);
        pieChart.setCenterTextColor(Color.WHITE);
        pieChart.setCenterTextSize(38f);

        pieChart.setCenterText(txtCentral);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);

        pieChart.setTransparentCircleAlpha(-1);
        pieChart.setTransparentCircleAlpha(110);

        pieChart.setHoleRadius(48f);
        pieChart.setTransparentCircleRadius(51f);
        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        // Slice taps arrive in onValueSelected and taps on empty space arrive in
        // onNothingSelected.
        pieChart.setOnChartValueSelectedListener(this);
        pieChart.animateY(1400, Easing.EaseInOutQuad);

        //Configurando Legendas
        pieChart.getLegend().setWordWrapEnabled(true);
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setTextColor(Color.WHITE);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);


        l.setForm(Legend.LegendForm.LINE);

        // entry label styling
        pieChart.setDrawEntryLabels(false);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTypeface(tfRegular);
        pieChart.setEntryLabelTextSize(12f);

    }

    /**
     * Replaces the chart data with one data set built from the given entries and their parallel
     * color list.
     */
    private void setData(int count, ArrayList<PieEntry> entries, ArrayList<Integer> cores) {

        dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        dataSet.setColors(cores);
        // Zero decimal places, so slice values show as whole counts like "3" rather than "3.0".
        dataSet.setValueFormatter(new DefaultValueFormatter(0));

        PieData data = new PieData(dataSet);
        data.setValueTextSize(20f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(tfLight);

        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }

    public void carregaFiltro(View v)
    {
        // Opens the filter screen with the report code, report type, user and mParametro, which is
        // null unless the screen came from a drill-down.
        Intent filtro = new Intent(this,OptionsFiltroActivity.class);
        filtro.putExtra("codigoMenu",FcodigoRelatorio);
        filtro.putExtra("tipoRelatorio",FtipoRelatorio);
        filtro.putExtra("loginUsuario",user.getLogin());
        filtro.putExtra("UserClass",user);
        filtro.putExtra("parametros",mParametro);

        startActivity(filtro);

    }

    /**
     * Opens a search list of conversations for sending the last screenshot; an empty list only
     * shows an error toast.
     */
    public void showDialogConversations(final ArrayList<Conversations> convLst) {
        if (convLst.size() > 0) {
            final CustomSearchListViewDialog dialog = new CustomSearchListViewDialog(this, convLst);
            dialog.setTitle("Enviar");
            dialog.show();
            // Looked up after show(), once the dialog's content view exists.
            final ImageButton btnSend = dialog.findViewById(R.id.btnSend);
            dialog.setCancelable(true);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.setOnCancelListener(dialog1 -> {});
            btnSend.setOnClickListener(l -> {
                ArrayList<Conversations> selected = new ArrayList<>();
                // The dialog's own convs list carries the checkbox state, so the selection is read
                // from it when Send is tapped.
                for (Conversations conv : dialog.convs) {
                    if (conv.isSelected()) {
                        selected.add(conv);
                    }
                }
                // The extension comes from the MIME type of caminhoFoto, the screenshot captured
                // by the most recent clickCompartilhaTela.
                String ext = "." + com.solvilia.workmedia.lib.Utils.getMimeType(this, Uri.fromFile(caminhoFoto));
                mController.sendFile(ext, caminhoFoto, selected);
                dialog.dismiss();
            });
        } else {
            Toast.makeText(this, "Ocorreu um erro ao carregar as conversas!", Toast.LENGTH_LONG).show();
        }
    }

    public void errorLoadImage() {
        Toast.makeText(this, "Ocorreu um erro ao carregar o arquivo", Toast.LENGTH_LONG).show();
    }

    /**
     * Binds every view used by this activity and reads the launch extras; it must run before
     * anything that touches these fields.
     */
    public void preparaActivity()
    {

        pieChart = findViewById(R.id.pieChart);
        btnType = findViewById(R.id.btnType);

        top_bar = findViewById(R.id.top_bar);

        lytIndicadores = findViewById(R.id.lytIndicadores);
        lytNomeAbas = findViewById(R.id.lytNomeAbas);
        listaIndi = findViewById(R.id.cardLista);
        lytMode = findViewById(R.id.lytMode);
        progress_Bar = findViewById(R.id.progress_Bar);
        btnFiltro = findViewById(R.id.btnFiltro);
        txtFiltro = findViewById(R.id.txtFiltro);
        lblErro = findViewById(R.id.lblErro);
        lbl_error_indicadores = findViewById(R.id.lbl_error_indicadores);
        isButtonClicked = false;
        isSelected = false;
        Intent iSelected = getIntent();

        if (iSelected != null) {
            user = iSelected.getParcelableExtra("UserClass");
            // Missing report code or report type extras default to -1.
            FcodigoRelatorio = iSelected.getIntExtra("codigoRelatorio", -1);
            FloginUsuario = user.getLogin();
            FflagDrillDown = iSelected.getBooleanExtra("flagDrillDown", false);
            FtipoRelatorio = iSelected.getIntExtra("tipoRelatorio", -1);
            // The incoming parameters are kept only for drill-down launches, and carregaFiltro
            // forwards them to the filter screen.
            if (FflagDrillDown)
                mParametro = iSelected.getStringExtra("parametroVindo");
        }

    }

    /**
     * Builds the mode strip with the same weight and tag scheme as the other strips; the selected
     * mode sets AindiceVisao and rebuilds the grid adapter with it.
     */
    public void configuraMode() {

        if (mRelatorio != null) {
            try {
                    TextView[] layoutIndicadores = new TextView[modes.size()];

                    //Criando lista dos indicadores
                    float x = 10;
                    Float indicadorPeso = new Float(x / modes.size());

                    lytMode.removeAllViews();

                    for (int i = 0; i < modes.size(); i++) {

                        rowTextViewMode = new TextView(this);
                        rowTextViewMode.setText(modes.get(i).getNome().toUpperCase());

                        if (modes.get(i).getSelecionado()) {

                            rowTextViewMode.setTextColor(Color.parseColor("#ffffff"));
                            rowTextViewMode.setBackgroundResource(R.drawable.btn_indi_now);
                            // getIndice is parsed as an integer, and that value becomes the view
                            // index handed to every adapter built afterwards.
                            AindiceVisao = Integer.valueOf(modes.get(i).getIndice());
                            // The adapter built below uses the full mRelatorio, so any slice
                            // filter is dropped here.
                            isSelected = false;

                            String nome = indicador.get(retornaAbaSelecionada()).getNome();

                            if (isButtonClicked) {
                                mAdapterCard = new DashboardNowAdapterCard(this, mRelatorio, comunicador, AindiceVisao, FindiceIndicador, FcodigoRelatorio, user, modes);
                                mAdapterCard.setNomeAba(nome);
                                mAdapterCard.notifyDataSetChanged();
                                listaIndi.setAdapter(mAdapterCard);
                            } else {
                                mAdapter = new DashboardNowAdapter(this, mRelatorio, comunicador, AindiceVisao, FcodigoRelatorio, user, modes);
                                mAdapter.setNomeAba(nome);
                                mAdapter.notifyDataSetChanged();
                                listaIndi.setAdapter(mAdapter);
                            }

                        } else {
                            rowTextViewMode.setTextColor(Color.parseColor("#adadad"));
                        }

                        rowTextViewMode.setTextSize(12);
                        rowTextViewMode.setGravity(Gravity.CENTER);
                        rowTextViewMode.setOnClickListener(new IndicadorModeClick());
                        rowTextViewMode.setPadding(0, 0, 0, 2);
                        rowTextViewMode.setTag(i);
                        LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, indicadorPeso);
                        rowTextViewMode.setLayoutParams(paramsImg);
                        lytMode.addView(rowTextViewMode);
                        layoutIndicadores[i] = rowTextViewMode;

                    }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Within this class this is the one call that hides the progress bar and shows the
            // chart and strips again.
            loadingFragment(false);
        }
    }

    public void carregaDashboardFinal(Intent intent)
    {
        // The tabs, rows and modes arrive as parcelable lists in the intent; each of them may be
        // null when its extra is absent.
        indicador = intent.getParcelableArrayListExtra("indicador");
        mRelatorio = intent.getParcelableArrayListExtra("mRelatorio");
        modes = intent.getParcelableArrayListExtra("modes");

        if(mRelatorio != null)
        {
            // The order matters: configuraAbas and configuraIndicadores set FindiceIndicador and
            // draw the chart, and configuraMode then sets AindiceVisao, builds the final adapter
            // and reveals the views.
            configuraAbas();
            configuraIndicadores();
            configuraMode();
            progress_Bar.setVisibility(View.GONE);
            lblErro.setVisibility(View.GONE);

        } else {
            // When there are no rows the general error label is shown; since
            // loadingFragment(false) is not called, the chart and strips stay hidden.
            progress_Bar.setVisibility(View.GONE);
            lblErro.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void saveToGallery() {
        saveToGallery(pieChart, "PieChartActivity");
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        Log.i("VAL SELECTED",
                "Value: " + e.getY() + ", index: " + h.getX()
                        + ", DataSet index: " + h.getDataSetIndex());

        // h.getX() is the index of the tapped slice, and because colors were added in slice order,
        // its color identifies the threshold group.
        int nColor = dataSet.getColor((int) h.getX());
        organizaIndicadores(nColor);

    }

    /**
     * Matches the tapped color against the same color resources used in mostraGrafico, collects
     * the rows whose selected indicator has a threshold in that group, and shows only those rows.
     */
    private void organizaIndicadores(int nColor)
    {

            mRelatorioAtualizada = new ArrayList<>();

            ArrayList<DashboardIndicadorInfo> listaIndicador = new ArrayList<>();

            String nomeAba = indicador.get(retornaAbaSelecionada()).getNome();
            // Recomputed so that each row's filtered indicator list is indexed at the indicator
            // now selected.
            FindiceIndicador = retornaIndicadorSelecionado();

            if(nColor == getResources().getColor(R.color.corMarkSerie4)){
                for (int i = 0;i<mRelatorio.size();i++) {

                    ArrayList<DashboardIndicadorInfo> indicador = mRelatorio.get(i).getIndicadores();
                    listaIndicador.clear();

                    for(DashboardIndicadorInfo indicadorItem: indicador)
                    {
                        if(indicadorItem.getNomeAba().equals(nomeAba))
                        {
                            listaIndicador.add(indicadorItem);
                        }
                    }

                    // Threshold codes are compared as strings here, while mostraGrafico parses
                    // them as integers.
                    if (listaIndicador.get(FindiceIndicador).getThreshold().equals("5") || listaIndicador.get(FindiceIndicador).getThreshold().equals("9")) {
                        mRelatorioAtualizada.add(mRelatorio.get(i));
                    }
                }
                modifyIndicadores(mRelatorioAtualizada);
                // Set after the grid is rebuilt so that a later layout toggle keeps showing
                // mRelatorioAtualizada.
                isSelected = true;
            } else if(nColor == getResources().getColor(R.color.corMarkSerie2)){
                for (int i = 0;i<mRelatorio.size();i++) {

                    ArrayList<DashboardIndicadorInfo> indicador = mRelatorio.get(i).getIndicadores();
                    listaIndicador.clear();

                    for(DashboardIndicadorInfo indicadorItem: indicador)
                    {
                        if(indicadorItem.getNomeAba().equals(nomeAba))
                        {
                            listaIndicador.add(indicadorItem);
                        }
                    }

                    if (listaIndicador.get(FindiceIndicador).getThreshold().equals("3") || listaIndicador.get(FindiceIndicador).getThreshold().equals("7")) {
                        mRelatorioAtualizada.add(mRelatorio.get(i));
                    }
                }
                modifyIndicadores(mRelatorioAtualizada);
                isSelected = true;
            } else if(nColor == getResources().getColor(R.color.corMarkSerie3)){
                for (int i = 0;i<mRelatorio.size();i++) {

                    ArrayList<DashboardIndicadorInfo> indicador = mRelatorio.get(i).getIndicadores();
                    listaIndicador.clear();

                    for(DashboardIndicadorInfo indicadorItem: indicador)
                    {
                        if(indicadorItem.getNomeAba().equals(nomeAba))
                        {
                            listaIndicador.add(indicadorItem);
                        }
                    }

                    if (listaIndicador.get(FindiceIndicador).getThreshold().equals("4") || listaIndicador.get(FindiceIndicador).getThreshold().equals("8")) {
                        mRelatorioAtualizada.add(mRelatorio.get(i));
                    }
                }
                modifyIndicadores(mRelatorioAtualizada);
                isSelected = true;
            }  else if(nColor == getResources().getColor(R.color.corMarkSerie5)){
                for (int i = 0;i<mRelatorio.size();i++) {

                    ArrayList<DashboardIndicadorInfo> indicador = mRelatorio.get(i).getIndicadores();
                    listaIndicador.clear();

                    for(DashboardIndicadorInfo indicadorItem: indicador)
                    {
                        if(indicadorItem.getNomeAba().equals(nomeAba))
                        {
                            listaIndicador.add(indicadorItem);
                        }
                    }

                    if (listaIndicador.get(FindiceIndicador).getThreshold().equals("0")) {
                        mRelatorioAtualizada.add(mRelatorio.get(i));
                    }
                }
                modifyIndicadores(mRelatorioAtualizada);
                isSelected = true;
            }  else if(nColor == getResources().getColor(R.color.corMarkSerie1)){
                for (int i = 0;i<mRelatorio.size();i++) {

                    ArrayList<DashboardIndicadorInfo> indicador = mRelatorio.get(i).getIndicadores();
                    listaIndicador.clear();

                    for(DashboardIndicadorInfo indicadorItem: indicador)
                    {
                        if(indicadorItem.getNomeAba().equals(nomeAba))
                        {
                            listaIndicador.add(indicadorItem);
                        }
                    }

                    // This group is the complement of the listed codes, matching count5 in
                    // mostraGrafico: a row with code "1" is kept, and one with "7" is skipped.
                    ArrayList<String> state = new ArrayList<>(Arrays.asList("0","3","4","5","7","8","9"));
                    if (state.contains(listaIndicador.get(FindiceIndicador).getThreshold())) {

                    } else {
                        mRelatorioAtualizada.add(mRelatorio.get(i));
                    }
                }
                modifyIndicadores(mRelatorioAtualizada);
                isSelected = true;
            }

    }

    /**
     * Installs a fresh adapter over the given rows for the current layout mode: the card layout
     * gets two columns and the list layout one column.
     */
    private void modifyIndicadores(ArrayList<DashboardInfo> dashboards)
    {

        String nome = indicador.get(retornaAbaSelecionada()).getNome();
        if (isButtonClicked) {
            mAdapterCard = new DashboardNowAdapterCard(this, dashboards, comunicador, AindiceVisao, FindiceIndicador, FcodigoRelatorio, user, modes);
            mAdapterCard.setNomeAba(nome);
            mAdapterCard.notifyDataSetChanged();
            listaIndi.setAdapter(mAdapterCard);
            listaIndi.setNumColumns(2);
        }
        else
        {
            mAdapter = new DashboardNowAdapter(this, dashboards, comunicador, AindiceVisao, FcodigoRelatorio, user, modes);
            mAdapter.setNomeAba(nome);
            mAdapter.notifyDataSetChanged();
            listaIndi.setNumColumns(1);
            listaIndi.setAdapter(mAdapter);
        }

    }

    /**
     * Tapping empty chart space restores the full row list and clears the slice filter flag.
     */
    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
        modifyIndicadores(mRelatorio);
        isSelected = false;
    }

    /**
     * Switches between the card and list layouts, swaps the button icon with a fade-in, and
     * rebuilds the adapter from the filtered or the full rows depending on isSelected.
     */
    public void modificaTipoExibicao(View v) {

        Animation fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // The toggle happens first, so the branch below builds the layout that was just chosen.
        isButtonClicked =! isButtonClicked;

        if (isButtonClicked) {
            btnType.setBackgroundResource(R.drawable.ic_menu_2);
            btnType.startAnimation(fade_in);
            if(isSelected)
                mAdapterCard = new DashboardNowAdapterCard(this, mRelatorioAtualizada, comunicador, AindiceVisao, FindiceIndicador, FcodigoRelatorio, user, modes);
            else
                mAdapterCard = new DashboardNowAdapterCard(this, mRelatorio, comunicador, AindiceVisao, FindiceIndicador, FcodigoRelatorio, user, modes);

            String nome = indicador.get(retornaAbaSelecionada()).getNome();
            mAdapterCard.setNomeAba(nome);
            mAdapterCard.notifyDataSetChanged();
            listaIndi.setAdapter(mAdapterCard);
            listaIndi.setNumColumns(2);
        } else {
            btnType.setBackgroundResource(R.drawable.ic_card_view);
            btnType.startAnimation(fade_in);
            if(isSelected)
                mAdapter = new DashboardNowAdapter(DashboardNow.this, mRelatorioAtualizada, comunicador, AindiceVisao, FcodigoRelatorio, user, modes);
            else
                mAdapter = new DashboardNowAdapter(DashboardNow.this, mRelatorio, comunicador, AindiceVisao, FcodigoRelatorio, user, modes);
            String nome = indicador.get(retornaAbaSelecionada()).getNome();
            mAdapter.setNomeAba(nome);
            mAdapter.notifyDataSetChanged();
            listaIndi.setNumColumns(1);
            listaIndi.setAdapter(mAdapter);
        }

    }

    //Click para ÍCONE DE VOLTAR
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow unregisters the broadcast receiver before finish() so no reload starts
        // while the screen closes, and then slides the screen out to the right; the switch has no
        // break, so every item also reaches the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                LocalBroadcastManager.getInstance(this).unregisterReceiver(GetNewParameters);
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
        }

        return super.onOptionsItemSelected(item);

    }

    //ClickListener para listagem das abas
    public class AbaListClick implements View.OnClickListener {

        /**
         * Clears the flag of every selected tab and of its selected indicator, then selects the
         * tapped tab and its first indicator, and rebuilds the tab and indicator strips; the mode
         * strip keeps its state.
         */
        @Override
        public void onClick(View view) {

            for (int i = 0; i < indicador.size(); i++) {
                if (indicador.get(i).getSelecionado()) {
                    indicador.get(i).getIndicadores().get(retornaIndicadorSelecionado()).setSelecionado(false);
                    indicador.get(i).setSelecionado(false);
                }
            }

            //Muda status da Aba na lista
            Integer selecao = (Integer) view.getTag();
            indicador.get(selecao).setSelecionado(true);
            // The first indicator of the new tab becomes the current one, so a tab switch always
            // starts from position 0.
            indicador.get(selecao).getIndicadores().get(0).setSelecionado(true);
            configuraAbas();
            configuraIndicadores();

        }

    }

    //ClickListener para listagem dos indicadores
    public class IndicadorListClick implements View.OnClickListener {

        /**
         * Clears every indicator flag of the current tab and flags the tapped one, so only one
         * indicator in that tab stays selected before the strip, chart and grid are rebuilt.
         */
        @Override
        public void onClick(View v) {

            ArrayList<DashboardIndicadoresInfo> indi = indicador.get(retornaAbaSelecionada()).getIndicadores();

            for (int i = 0; i < indi.size(); i++) {
                if (indi.get(i).getSelecionado()) {
                    indi.get(i).setSelecionado(false);
                }
            }

            //Muda status dos indicadores na lista
            Integer selecao = (Integer) v.getTag();
            indi.get(selecao).setSelecionado(true);
            configuraIndicadores();
        }
    }

    /**
     * Keeps exactly one mode selected, namely the tapped one, then rebuilds the mode strip, which
     * updates AindiceVisao and the grid.
     */
    public class IndicadorModeClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Every flag is cleared first so that configuraMode finds only the tapped mode
            // selected.
            for (int i = 0; i < modes.size(); i++) {
                if (modes.get(i).getSelecionado()) {
                    modes.get(i).setSelecionado(false);
                }
            }

            //Muda status do modo na lista
            Integer selecao = (Integer) view.getTag();
            modes.get(selecao).setSelecionado(true);
            configuraMode();

        }

    }
    
}
