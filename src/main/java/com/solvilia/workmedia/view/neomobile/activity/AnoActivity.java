/*
 * Shows a year picker for one report filter and sends the chosen year back as a date range.
 * onCreate fills the spinner and reads the filter index, title and parameter list from the
 * starting intent, then preselects the year already stored for that filter or the current year.
 * Confirming sends a local broadcast named atualizaFiltro with the range, the year text and the
 * filter index, then closes; cancelling or the up arrow just closes.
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
import java.util.GregorianCalendar;

public class AnoActivity extends AppCompatActivity {

    private Spinner spnAno;
    private TextView lblTitulo;
    private Button btnConfirmar, btnCancelar;
    /**
     * Copied from the intent extras; FindiceFiltro is a numeric string that indexes Fparametros,
     * whose entries hold each filter's stored value.
     */
    private String FindiceFiltro, FnomeFiltro;
    private ArrayList<String> Fparametros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ano);

        // Must run before marcaDataAtual, which reads the spinner adapter and the extras set up
        // here.
        preparaActivity();
        setSupportActionBar((Toolbar) findViewById(R.id.top_bar));
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeAsUpIndicator(com.solvilia.workmedia.R.drawable.ic_left_arrow);
        marcaDataAtual();

        Utils.UiMobile.TranslucentOnBar(this);
    }

    public void preparaActivity() {
        lblTitulo = (TextView) findViewById(R.id.lblTitulo);
        btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
        btnCancelar = (Button) findViewById(R.id.btnCancelar);
        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds start_end for the whole selected year: the start is 1 January through
                // DateToStr, the end is 31 December with the pattern fixing the time text at
                // 23:59:59, so picking 2015 gives the 1 January 2015 text, an underscore, then
                // 2015-12-31 23:59:59.
                String codigoFiltro = String.format("%s_%s", com.solvilia.workmedia.lib.utils.Utils.DateToStr(new GregorianCalendar(Integer.parseInt(spnAno.getSelectedItem().toString()), Calendar.JANUARY, 1).getTime()), com.solvilia.workmedia.lib.utils.Utils.DateToCustomStr(new GregorianCalendar(Integer.parseInt(spnAno.getSelectedItem().toString()), Calendar.DECEMBER, 31).getTime(), "yyyy-MM-dd 23:59:59"));
                String valorFiltro = String.format("%s", spnAno.getSelectedItem().toString());
                atualizaFiltro(codigoFiltro, valorFiltro);
                finish();
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        spnAno = (Spinner) findViewById(R.id.spnAno);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_text, com.solvilia.workmedia.lib.utils.Utils.retornaAnos("AA"));
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spnAno.setAdapter(adapter);
        Intent data = getIntent();
        if (data != null) {
            FindiceFiltro = data.getStringExtra("indiceFiltro");
            FnomeFiltro = data.getStringExtra("nomeFiltro");
            Fparametros = data.getStringArrayListExtra("parametros");
        }
        // Runs after the intent check, so without a nomeFiltro extra the title is set to null.
        lblTitulo.setText(FnomeFiltro);
    }

    /**
     * Needs the parametros extra and a numeric indiceFiltro extra; otherwise get or parseInt
     * throws during onCreate.
     */
    private void marcaDataAtual() {
        String paramAno = Fparametros.get(Integer.parseInt(FindiceFiltro));
        // Both -1_-1 and an empty string mean no year is stored, so the current year is selected
        // instead.
        if (!paramAno.equals("-1_-1") && !paramAno.equals("")) {
            com.solvilia.workmedia.lib.utils.Utils.GetStrEsquerda(paramAno, "_");
            com.solvilia.workmedia.lib.utils.Utils.GetStrDireita(paramAno, "_");
            Calendar pData = Calendar.getInstance();
            // Only the text before the underscore, the start of the range, is parsed to find the
            // year.
            pData.setTime(com.solvilia.workmedia.lib.utils.Utils.StrToDateTime(com.solvilia.workmedia.lib.utils.Utils.GetStrEsquerda(paramAno, "_")));
            int ano = pData.get(Calendar.YEAR);
            // Spinner positions are taken as the year minus 2010, so a stored 2015 selects
            // position 5.
            spnAno.setSelection(ano - 2010);
        } else {
            Calendar pData = Calendar.getInstance();
            spnAno.setSelection(pData.get(Calendar.YEAR) - 2010);
        }
    }

    public void atualizaFiltro(String codigoFiltro, String valorFiltro) {

        // The filter index travels with the result so the receiver can tell which of its filters
        // to update.
        Intent i = new Intent("atualizaFiltro");
        i.putExtra("codigoFiltro", codigoFiltro);
        i.putExtra("valorFiltro", valorFiltro);
        i.putExtra("indiceFiltro", FindiceFiltro);
        LocalBroadcastManager.getInstance(AnoActivity.this).sendBroadcast(i);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Closes with a slide-out-right exit and no enter animation; super is still called
                // afterwards.
                overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
