/*
 * Lets the user pick one month and year and turns that choice into a date range filter. onCreate
 * calls preparaActivity to bind the views, fill the spinners and read the filter slot from the
 * launching intent. It then calls marcaDataAtual to preselect the spinners from the slot's stored
 * period. Confirming builds a "start_end" period covering the first through last day of the month,
 * broadcasts it with a label through atualizaFiltro, and closes the screen; cancel and the toolbar
 * arrow just close it.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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

public class MesActivity extends AppCompatActivity {

    private TextView lblTitulo;
    private Button btnConfirmar;
    private Button btnCancelar;
    private ArrayList<String> Fparametros;
    private Spinner spnAno;
    private Spinner spnMes;
    private String FindiceFiltro;
    private String FnomeFiltro;
    private Toolbar tbrTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mes);
        // preparaActivity must run before marcaDataAtual because it fills Fparametros and
        // FindiceFiltro, which marcaDataAtual reads.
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
        tbrTop = (Toolbar) findViewById(R.id.top_bar);

        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Date data_inicio;
                Date data_fim;
                String periodo_filtro;
                String label;

                // The month spinner position is used directly as the zero-based Calendar month, so
                // position 0 is January; day 1 marks the start of the month.
                Calendar calendar = new GregorianCalendar(Integer.parseInt(spnAno.getSelectedItem().toString()),
                        spnMes.getSelectedItemPosition(),
                        1);
                data_inicio = calendar.getTime();
                // The end date uses the month's actual last day from the calendar, e.g. February
                // 2024 gives 29 and February 2023 gives 28.
                data_fim = new GregorianCalendar(Integer.parseInt(spnAno.getSelectedItem().toString()),
                        spnMes.getSelectedItemPosition(),
                        calendar.getActualMaximum(calendar.DAY_OF_MONTH)).getTime();

                // Start and end are joined with an underscore, the same form marcaDataAtual splits
                // when the screen is reopened; the end is formatted with a pattern whose time part
                // is 23:59:59.
                periodo_filtro = String.format("%s_%s", com.solvilia.workmedia.lib.utils.Utils.DateToStr(data_inicio),
                        com.solvilia.workmedia.lib.utils.Utils.DateToCustomStr(data_fim, "yyyy-MM-dd 23:59:59"));
                label = String.format("%s/%s", spnMes.getSelectedItem().toString(), spnAno.getSelectedItem().toString());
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

        //ANO
        spnAno = (Spinner) findViewById(R.id.spnAno);
        ArrayAdapter<String> adapterAno = new ArrayAdapter<String>(this, R.layout.spinner_text, com.solvilia.workmedia.lib.utils.Utils.retornaAnos("AA"));
        adapterAno.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spnAno.setAdapter(adapterAno);

        //MES
        spnMes = (Spinner) findViewById(R.id.spnMes);
        ArrayAdapter<String> adapterMes = new ArrayAdapter<String>(this, R.layout.spinner_text, com.solvilia.workmedia.lib.utils.Utils.retornaMeses("MMMM"));
        adapterMes.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spnMes.setAdapter(adapterMes);


        // The intent must carry indiceFiltro as a numeric string and a parametros list long enough
        // for that index, because marcaDataAtual parses and indexes them without checks.
        Intent intent = getIntent();
        if (intent != null) {
            this.FindiceFiltro = intent.getStringExtra("indiceFiltro");
            this.FnomeFiltro = intent.getStringExtra("nomeFiltro");
            this.Fparametros = intent.getStringArrayListExtra("parametros");
        }
        tbrTop.setTitle(this.FnomeFiltro);

    }

    private void marcaDataAtual() {
        String periodo = Fparametros.get(Integer.parseInt(FindiceFiltro));
        // "-1_-1" or an empty string means the slot has no period yet, so today's month and year
        // are preselected instead.
        if ((periodo.equals("-1_-1")) || (periodo.equals(""))) {
            Calendar calendar = Calendar.getInstance();

            spnMes.setSelection(calendar.get(Calendar.MONTH));
            // The year position is the year minus 2010, which lines up only if the year list
            // starts at 2010 and rises by one per entry; e.g. 2024 selects position 14.
            spnAno.setSelection((calendar.get(Calendar.YEAR) - 2010));
        } else {
            String dataIni = com.solvilia.workmedia.lib.utils.Utils.GetStrEsquerda(periodo, "_");
            String dataFim = com.solvilia.workmedia.lib.utils.Utils.GetStrDireita(periodo, "_");

            Calendar calendarIni = Calendar.getInstance();
            Date data = calendarIni.getTime();
            calendarIni.setTime(com.solvilia.workmedia.lib.utils.Utils.StrToDateTime(dataIni));

            spnMes.setSelection(calendarIni.get(Calendar.MONTH));
            spnAno.setSelection((calendarIni.get(Calendar.YEAR) - 2010));
        }
    }

    /**
     * Sends a local broadcast with action "atualizaFiltro" carrying the period code, its display
     * label and the slot index, so a receiver in the same app can update the matching filter
     * entry.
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
