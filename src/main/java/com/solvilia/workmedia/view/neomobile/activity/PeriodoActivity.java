/*
 * Lets the user choose a start date and an end date, each from day, month and year spinners, and
 * sends the pair as a date range filter. preparaActivity binds the views and fills the adapters.
 * It also attaches listeners that pull each day back to fit its chosen month, and reads the filter
 * slot from the intent. marcaDataAtual then preselects both dates from the slot's stored period or
 * from today. Confirming broadcasts a "start_end" period string and a readable label through
 * atualizaFiltro and closes the screen.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PeriodoActivity extends AppCompatActivity {

    private TextView lblTitulo;
    private Button btnConfirmar;
    private Button btnCancelar;
    private ArrayList<String> Fparametros;
    private Spinner spnAnoIni;
    private Spinner spnAnoFim;
    private Spinner spnMesIni;
    private Spinner spnMesFim;
    private Spinner spnDiaIni;
    private Spinner spnDiaFim;
    private String FindiceFiltro;
    private String FnomeFiltro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodo);
        // preparaActivity must run before marcaDataAtual, which needs the spinners bound and
        // Fparametros and FindiceFiltro read from the intent.
        preparaActivity();

        Toolbar myChildToolbar =
                (Toolbar) findViewById(R.id.top_bar);
        setSupportActionBar(myChildToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        marcaDataAtual();
        Utils.UiMobile.TranslucentOnBar(this);
    }

    public void preparaActivity() {
        lblTitulo = (TextView) findViewById(R.id.lblTitulo);
        btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
        btnCancelar = (Button) findViewById(R.id.btnCancelar);

        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Date data_inicio;
                Date data_fim;
                String periodo_filtro;
                String label;

                // A day position plus one is the day of month, so position 0 is day 1; month
                // positions are zero-based Calendar months, so position 0 is January.
                data_inicio = new GregorianCalendar(Integer.parseInt(spnAnoIni.getSelectedItem().toString()),
                        spnMesIni.getSelectedItemPosition(),
                        spnDiaIni.getSelectedItemPosition() + 1).getTime();
                // The end date is built the same way from the three end spinners.
                data_fim = new GregorianCalendar(Integer.parseInt(spnAnoFim.getSelectedItem().toString()),
                        spnMesFim.getSelectedItemPosition(),
                        spnDiaFim.getSelectedItemPosition() + 1).getTime();

                // Start and end are joined with an underscore, the form marcaDataAtual splits
                // again; the end is formatted with a pattern whose time part is 23:59:59.
                periodo_filtro = String.format("%s_%s", com.solvilia.workmedia.lib.utils.Utils.DateToStr(data_inicio),
                        com.solvilia.workmedia.lib.utils.Utils.DateToCustomStr(data_fim, "yyyy-MM-dd 23:59:59"));
                // The label comes from the spinners' display texts, as day/month/year a
                // day/month/year for start and end.
                label = String.format("%s/%s/%s a %s/%s/%s", spnDiaIni.getSelectedItem().toString(),
                        spnMesIni.getSelectedItem().toString(),
                        spnAnoIni.getSelectedItem().toString(),
                        spnDiaFim.getSelectedItem().toString(),
                        spnMesFim.getSelectedItem().toString(),
                        spnAnoFim.getSelectedItem().toString());
                atualizaFiltro(periodo_filtro, label);
                finish();
            }
        });

        //Click do botao cancelar
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //ANO INICIAL
        spnAnoIni = (Spinner) findViewById(R.id.spnAnoIni);
        ArrayAdapter<String> adapterAnoIni = new ArrayAdapter<String>(this, R.layout.custom_spinner, com.solvilia.workmedia.lib.utils.Utils.retornaAnos("AA"));
        // All three start spinners share ClickIniHandler and all three end spinners share
        // ClickFimHandler, so a change to year, month or day re-checks that date's day.
        spnAnoIni.setOnItemSelectedListener(new ClickIniHandler());
        adapterAnoIni.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnAnoIni.setAdapter(adapterAnoIni);

        //MES
        spnMesIni = (Spinner) findViewById(R.id.spnMesIni);
        ArrayAdapter<String> adapterMesIni = new ArrayAdapter<String>(this, R.layout.custom_spinner, com.solvilia.workmedia.lib.utils.Utils.retornaMeses("MM"));
        spnMesIni.setOnItemSelectedListener(new ClickIniHandler());
        adapterMesIni.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMesIni.setAdapter(adapterMesIni);

        //DIA
        spnDiaIni = (Spinner) findViewById(R.id.spnDiaIni);
        ArrayAdapter<String> adapterDiaIni = new ArrayAdapter<String>(this, R.layout.custom_spinner, com.solvilia.workmedia.lib.utils.Utils.retornaDias());
        spnDiaIni.setOnItemSelectedListener(new ClickIniHandler());
        adapterDiaIni.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnDiaIni.setAdapter(adapterDiaIni);

        //ANO FINAL
        spnAnoFim = (Spinner) findViewById(R.id.spnAnoFim);
        ArrayAdapter<String> adapterAnoFim = new ArrayAdapter<String>(this, R.layout.custom_spinner, com.solvilia.workmedia.lib.utils.Utils.retornaAnos("AA"));
        spnAnoFim.setOnItemSelectedListener(new ClickFimHandler());
        adapterAnoFim.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnAnoFim.setAdapter(adapterAnoFim);

        //MES FINAL
        spnMesFim = (Spinner) findViewById(R.id.spnMesFim);
        ArrayAdapter<String> adapterMesFim = new ArrayAdapter<String>(this, R.layout.custom_spinner, com.solvilia.workmedia.lib.utils.Utils.retornaMeses("MM"));
        spnMesFim.setOnItemSelectedListener(new ClickFimHandler());
        adapterMesFim.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMesFim.setAdapter(adapterMesFim);

        //DIA FINAL
        spnDiaFim = (Spinner) findViewById(R.id.spnDiaFim);
        ArrayAdapter<String> adapterDiaFim = new ArrayAdapter<String>(this, R.layout.custom_spinner, com.solvilia.workmedia.lib.utils.Utils.retornaDias());
        spnDiaFim.setOnItemSelectedListener(new ClickFimHandler());
        adapterDiaFim.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnDiaFim.setAdapter(adapterDiaFim);

        // The intent must carry indiceFiltro as a numeric string and a parametros list long enough
        // for that index, because marcaDataAtual relies on both.
        Intent intent = getIntent();
        if (intent != null) {
            this.FindiceFiltro = intent.getStringExtra("indiceFiltro");
            this.FnomeFiltro = intent.getStringExtra("nomeFiltro");
            this.Fparametros = intent.getStringArrayListExtra("parametros");
        }
        lblTitulo.setText(this.FnomeFiltro);
    }

    /**
     * Pulls the start day back whenever any start spinner changes; ClickFimHandler below does the
     * same for the end date.
     */
    public class ClickIniHandler implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ajustaDiaIni();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    public class ClickFimHandler implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ajustaDiaFim();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * Computes the length of the chosen start month and steps the day back one position when the
     * day is past it. The new selection notifies the listener again, so the step repeats until the
     * day fits. Example: day 31 (position 30) in February 2023, which has 28 days, goes to
     * position 29, then 28, then 27 (day 28) and stops, since 27 is below 28.
     */
    private void ajustaDiaIni() {
        Integer maxDias;
        maxDias = new GregorianCalendar(Integer.parseInt(spnAnoIni.getSelectedItem().toString()),
                spnMesIni.getSelectedItemPosition(),
                1).getActualMaximum(Calendar.DAY_OF_MONTH);

        // A position greater than or equal to maxDias means the day number, position plus one, is
        // beyond the month's last day.
        if (spnDiaIni.getSelectedItemPosition() >= maxDias) {
            spnDiaIni.setSelection(spnDiaIni.getSelectedItemPosition() - 1);
        }
    }

    /**
     * Applies the same one-step-per-notification clamp to the end date using the end year and
     * month.
     */
    private void ajustaDiaFim() {
        Integer maxDias;
        maxDias = new GregorianCalendar(Integer.parseInt(spnAnoFim.getSelectedItem().toString()),
                spnMesFim.getSelectedItemPosition(),
                1).getActualMaximum(Calendar.DAY_OF_MONTH);

        if (spnDiaFim.getSelectedItemPosition() >= maxDias) {
            spnDiaFim.setSelection(spnDiaFim.getSelectedItemPosition() - 1);
        }
    }

    private void marcaDataAtual() {
        // "-1_-1" or an empty string means the slot has no period yet; in that case both dates
        // default to today.
        String periodo = Fparametros.get(Integer.parseInt(FindiceFiltro));
        if ((periodo.equals("-1_-1")) || (periodo.equals(""))) {
            Calendar calendar = Calendar.getInstance();

            spnDiaIni.setSelection(calendar.get(Calendar.DAY_OF_MONTH) - 1);
            spnDiaFim.setSelection(calendar.get(Calendar.DAY_OF_MONTH) - 1);
            spnMesIni.setSelection(calendar.get(Calendar.MONTH));
            spnMesFim.setSelection(calendar.get(Calendar.MONTH));
            // The year position is the year minus 2010, which lines up only if the year list
            // starts at 2010 and rises by one per entry; e.g. 2024 selects position 14.
            spnAnoIni.setSelection((calendar.get(Calendar.YEAR) - 2010));
            spnAnoFim.setSelection((calendar.get(Calendar.YEAR) - 2010));
        } else {
            // The stored period is split at the underscore into its start and end parts, the
            // reverse of what confirming builds.
            String dataIni = com.solvilia.workmedia.lib.utils.Utils.GetStrEsquerda(periodo, "_");
            String dataFim = com.solvilia.workmedia.lib.utils.Utils.GetStrDireita(periodo, "_");

            Calendar calendarIni = Calendar.getInstance();
            Date data = calendarIni.getTime();
            calendarIni.setTime(com.solvilia.workmedia.lib.utils.Utils.StrToDateTime(dataIni));
            Calendar calendarFim = Calendar.getInstance();
            Date dataF = calendarFim.getTime();
            calendarFim.setTime(com.solvilia.workmedia.lib.utils.Utils.StrToDateTime(dataFim));

            // The day of month minus one gives the spinner position, the inverse of the +1 used
            // when confirming.
            spnDiaIni.setSelection(calendarIni.get(Calendar.DAY_OF_MONTH) - 1);
            spnDiaFim.setSelection(calendarFim.get(Calendar.DAY_OF_MONTH) - 1);
            spnMesIni.setSelection(calendarIni.get(Calendar.MONTH));
            spnMesFim.setSelection(calendarFim.get(Calendar.MONTH));
            spnAnoIni.setSelection((calendarIni.get(Calendar.YEAR) - 2010));
            spnAnoFim.setSelection((calendarFim.get(Calendar.YEAR) - 2010));
        }
    }

    /**
     * Sends a local broadcast with action "atualizaFiltro" carrying the period code, its label and
     * the slot index, so a receiver in the same app can update the matching filter entry.
     */
    public void atualizaFiltro(String parametro, String valor) {
        Intent intent = new Intent("atualizaFiltro");
        intent.putExtra("codigoFiltro", parametro);
        intent.putExtra("valorFiltro", valor);
        intent.putExtra("indiceFiltro", FindiceFiltro);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Fecha a Activity quando o botao de voltar da barra superior e pressionado
     *
     * @param item Item clicado
     */
    @Override
    public boolean onOptionsItemSelected(
            MenuItem item) {
        // The toolbar up arrow closes the screen with a slide-out-right animation; every item
        // still reaches the default handling afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
