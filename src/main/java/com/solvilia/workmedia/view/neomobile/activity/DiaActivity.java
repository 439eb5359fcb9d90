/*
 * Lets the user pick a single day with day, month and year spinners and reports it as a filter
 * value by local broadcast. The launching intent says which filter this is and passes the current
 * filter parameter list. marcaDataAtual uses these to preselect either today or the date already
 * stored for that filter. Each spinner change runs ajustaDia to keep the day inside the chosen
 * month. Confirm broadcasts a code covering the whole day plus a day/month/year label and then
 * closes. Cancel and up only close.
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

public class DiaActivity extends AppCompatActivity {

    //Lista de parâmetros do filtro
    private ArrayList<String> Fparametros;

    //Layout
    private Spinner spnMes;
    private Spinner spnAno;
    private Spinner spnDia;
    private TextView lblTitulo;
    private Button btnConfirmar;
    private Button btnCancelar;
    private Toolbar tbr_top;

    //Variáveis com os nomes e indices dos parâmetros de filtro
    private String FindiceFiltro;
    private String FnomeFiltro;

    /**
     * Shared by all three spinners, so changing the year, month or day rechecks the day against
     * the month length.
     */
    public class ClickHandler implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ajustaDia();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dia);

        // Must come before marcaDataAtual, which needs the spinners and Fparametros that
        // preparaActivity sets up.
        this.preparaActivity();

        // Inicializaçao do layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.top_bar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        marcaDataAtual();
        Utils.UiMobile.TranslucentOnBar(this);
    }

    public void preparaActivity() {

        lblTitulo = findViewById(R.id.lblTitulo);
        btnConfirmar = findViewById(R.id.btnConfirmar);
        btnCancelar = findViewById(R.id.btnCancelar);
        tbr_top = findViewById(R.id.top_bar);


        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The month position is 0-based like GregorianCalendar's month field. The day list
                // starts at day 1, so its position gets +1. For example, month position 1 with day
                // position 27 gives the 28th of February.
                Date dateTemp1 = new GregorianCalendar(Integer.parseInt(spnAno.getSelectedItem().toString()), spnMes.getSelectedItemPosition(), spnDia.getSelectedItemPosition() + 1).getTime();
                Date dateTemp2 = new GregorianCalendar(Integer.parseInt(spnAno.getSelectedItem().toString()), spnMes.getSelectedItemPosition(), spnDia.getSelectedItemPosition() + 1).getTime();
                // Start and end use the same day, the end formatted with a fixed 23:59:59 time,
                // joined by "_" so the filter spans the whole day; this start_end shape is what
                // marcaDataAtual splits later.
                String codigoFiltro = String.format("%s_%s", com.solvilia.workmedia.lib.utils.Utils.DateToStr(dateTemp1), com.solvilia.workmedia.lib.utils.Utils.DateToCustomStr(dateTemp2, "yyyy-MM-dd 23:59:59"));
                String valorFiltro = String.format("%s/%s/%s", spnDia.getSelectedItem().toString(), spnMes.getSelectedItem().toString(), spnAno.getSelectedItem().toString());
                atualizaFiltro(codigoFiltro, valorFiltro);
                finish();
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        spnAno = (Spinner) findViewById(R.id.spnAno);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_text, com.solvilia.workmedia.lib.utils.Utils.retornaAnos("AA"));
        ClickHandler clickHandler = new ClickHandler();
        spnAno.setOnItemSelectedListener(clickHandler);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spnAno.setAdapter(adapter);

        spnMes = (Spinner) findViewById(R.id.spnMes);
        ArrayAdapter adapter2 = new ArrayAdapter(this, R.layout.spinner_text, com.solvilia.workmedia.lib.utils.Utils.retornaMeses("MM"));
        ClickHandler clickHandler2 = new ClickHandler();
        spnMes.setOnItemSelectedListener(clickHandler2);
        adapter2.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spnMes.setAdapter(adapter2);

        spnDia = (Spinner) findViewById(R.id.spnDia);
        ArrayAdapter adapter3 = new ArrayAdapter(this, R.layout.spinner_text, com.solvilia.workmedia.lib.utils.Utils.retornaDias());
        ClickHandler clickHandler3 = new ClickHandler();
        spnDia.setOnItemSelectedListener(clickHandler3);
        adapter3.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spnDia.setAdapter(adapter3);

        //capturando dados do Intent
        Intent intent = getIntent();
        if (intent!=null){
            FindiceFiltro = (String)intent.getStringExtra("indiceFiltro");
            FnomeFiltro = (String)intent.getStringExtra("nomeFiltro");;
            Fparametros = (ArrayList<String>) intent.getStringArrayListExtra("parametros");
        }

        // The toolbar shows the filter name passed by the caller.
        tbr_top.setTitle(FnomeFiltro);


    }

    /**
     * getActualMaximum gives the month's length for the chosen year, for example 28 or 29 for
     * February. Day positions are 0-based, so a position at or above that length is a day past the
     * month's end. Example: the 31st (position 30) in April (length 30) steps back to position 29,
     * the 30th. Each call steps back one day. The changed selection fires the listener again, so
     * from the 31st in February it keeps stepping until the day fits.
     */
    private void ajustaDia() {
        Integer lastDateOfMonth = (Integer)new GregorianCalendar(Integer.parseInt(spnAno.getSelectedItem().toString()), spnMes.getSelectedItemPosition(), 1).getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        if (spnDia.getSelectedItemPosition() >= lastDateOfMonth){
            spnDia.setSelection(spnDia.getSelectedItemPosition() - 1);
        }
    }

    /**
     * A parameter of "-1_-1" or empty means no date is stored yet, so today is preselected.
     * Otherwise the text left of "_" is parsed as the start date. The year position is the year
     * minus 2010, so the year list must start at 2010. Day and month map to 0-based positions.
     */
    private void marcaDataAtual(){
        String parametroAtual = this.Fparametros.get(Integer.parseInt(FindiceFiltro));
        if (parametroAtual.equals("-1_-1") || parametroAtual.equals("")){
            Calendar cal = Calendar.getInstance();
            spnDia.setSelection(cal.get(Calendar.DAY_OF_MONTH) - 1);
            spnMes.setSelection(cal.get(Calendar.MONTH));
            spnAno.setSelection(cal.get(Calendar.YEAR) - 2010);
        }else{
            String dateInicio = com.solvilia.workmedia.lib.utils.Utils.GetStrEsquerda(parametroAtual, "_");
            com.solvilia.workmedia.lib.utils.Utils.GetStrDireita(parametroAtual, "_");

            Calendar cal = Calendar.getInstance();
            cal.setTime(com.solvilia.workmedia.lib.utils.Utils.StrToDateTime(dateInicio));
            spnDia.setSelection(cal.get(Calendar.DAY_OF_MONTH) - 1);
            spnMes.setSelection(cal.get(Calendar.MONTH));
            spnAno.setSelection(cal.get(Calendar.YEAR) - 2010);
        }
    }

    /**
     * The filter index travels with the code and label, so a receiver registered for
     * "atualizaFiltro" knows which parameter to replace.
     */
    public void atualizaFiltro(String codigoFiltro, String valorFiltro){


        Intent broadcastIntent = new Intent("atualizaFiltro");
        broadcastIntent.putExtra("codigoFiltro", codigoFiltro);
        broadcastIntent.putExtra("valorFiltro", valorFiltro);
        broadcastIntent.putExtra("indiceFiltro", FindiceFiltro);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up closes the picker without broadcasting, with the same slide-out-right exit as the
        // other screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

}
