/*
 * Lets a user create or edit an alarm on a report indicator, with yellow and red deviation
 * thresholds, a time window and a hierarchy filter. Every server call builds a stored-procedure
 * command on a new WGConnection. Its result comes back as a broadcast to the receiver given to
 * setHandle, and each receiver unregisters itself after handling one result. Loading is chained:
 * the report list and the comparison signs load first. The report selection then loads the
 * indicators, and in edit mode (tipoAcao 1) the indicator result in turn loads the stored alarm
 * into the form. Saving checks the form in verificaInsert, maps the radio labels to codes in
 * getRadioGroup, then sends an insert or an edit command; the hierarchy comes back from
 * OptionsFiltroActivity through the local "GetParameters" broadcast.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.AlertAdapter;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.Alarmes;
import com.solvilia.workmedia.model.entity.Comparativos;
import com.solvilia.workmedia.model.entity.Hierarquia;
import com.solvilia.workmedia.model.entity.Indicadores;
import com.solvilia.workmedia.model.entity.MenuInfo;
import com.solvilia.workmedia.model.entity.Relatorio;
import com.solvilia.workmedia.model.entity.TipoHierarquia;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomobile.activity.OptionsFiltroActivity;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An activity, not a fragment: it sets its own layout, reads its inputs from the launching Intent
 * and closes itself with finish().
 */
public class FragmentAlarmes extends AppCompatActivity
{
    /**
     * The two comparison spinners share one adapter filled by retornoComp; the selected item's
     * toString() is sent as the comparison sign.
     */
    private Spinner spnCompRed;
    private Spinner spnCompYellow;
    private Spinner spnRelatorio;
    private Spinner spnIndicadores;
    /**
     * Clickable area that opens the filter screen; the hierarchy name it yields is shown in
     * txtHierarquia.
     */
    private RelativeLayout spinnerHierarquia;

    /**
     * The up and down buttons step the deviation fields by one; see the click listeners in
     * onCreate.
     */
    private ImageButton btn_aumenta_red;
    private ImageButton btn_diminui_red;
    private ImageButton btn_aumenta_yellow;
    private ImageButton btn_diminui_yellow;

    private EditText edtRed;
    private EditText edtYellow;
    private EditText edtvalor;
    private Button save_alarm;
    private EditText edtName;
    private RadioGroup typeIndicador;
    private RadioGroup typeValor;
    /**
     * Indicator type code sent to the server: 1 for Forecast, 2 for Valor Especifico. Set only by
     * getRadioGroup, so it must run before the insert or edit command is built.
     */
    private int ctipoIndicador;
    /**
     * Code of the alarm being edited, taken from the "cAlarme" extra; -1 when absent. Sent as the
     * first argument of the edit command and used to load the alarm.
     */
    private int cAlarm;
    /**
     * Value type code: 1 Percentual, 2 Absoluto, 3 Indefinido, set by getRadioGroup.
     */
    private int cTipoValor;
    /**
     * Mode from the "TipoAcao" extra (-1 when absent). 1 loads an existing alarm and shows the
     * confirm/cancel buttons; it also stops the value field from being cleared when Valor
     * Especifico is picked.
     */
    private int tipoAcao;
    /**
     * Spinner position whose indicators were last requested. Starting at -1 means the first report
     * selection always loads indicators.
     */
    private int relatorioIndicadores = -1;
    private TextView horaFim;
    private TextView horaIni;
    private TextView txtHierarquia;
    private TextView titleHoraFim;
    private TextView titleHoraIni;
    /**
     * Report name used to preselect spnRelatorio once the report list arrives; empty when the
     * extra is missing.
     */
    private String cRelatorio;
    /**
     * Holds the validation message in verificaInsert and, after a save, the server's message shown
     * in the toast.
     */
    private String resultado;
    private String valueTypeValue;
    private String valueTypeIndicator;
    private String nomeFiltro;
    /**
     * Last values computed by the step buttons; they are written back into the matching EditText
     * as text.
     */
    private Long desvYellow;
    private Long desvRed;
    private ConstraintLayout boxButtons;
    private Button btnConfirma;
    private Button btnCancela;
    private ConstraintLayout lblErro;

    private Context context;
    private Fragment selectFragment;
    private List<Indicadores> indi;
    private List<Relatorio> relat;
    private List<TipoHierarquia> tipoHier;
    /**
     * Alarm loaded by retornoAlarme and copied into the form by insereAlarm; null until a load
     * returns rows.
     */
    private Alarmes alarm;
    /**
     * Filled by retornaNomeHierarquia with the name and code of the chosen hierarchy.
     */
    private Hierarquia hier = new Hierarquia();
    private WGConnection wg;
    private Toolbar topBar;
    private User user;
    /**
     * Filter parameters sent with the alarm. They come from the GetParameters broadcast or, in
     * edit mode, from the loaded alarm's filtro.
     */
    private String parametro;
    /**
     * Details of the selected report from retornoInfos; the filter screen cannot open until this
     * and relat are set.
     */
    private MenuInfo relatorioInfos;

    private ProgressBar progressBar;
    private ScrollView scrollView;

    /**
     * Active flag sent unquoted as the last argument of insert and edit. It starts at 1 and
     * becomes 0 only when a loaded alarm reports "False".
     */
    private int ativado=1;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_alarmes);
        // Makes the status bar translucent for this activity.
        com.solvilia.workmedia.lib.Utils.UiMobile.TranslucentOnBar(this);
        context = FragmentAlarmes.this;
        Intent intent = getIntent();
        user = intent.getParcelableExtra("UserClass");
        tipoAcao = intent.getIntExtra("TipoAcao",-1);
        cAlarm = intent.getIntExtra("cAlarme",-1);
        // hasExtra is checked so that cRelatorio is never null when getIndex later compares it
        // with the report names.
        cRelatorio = intent.hasExtra("nameRelatorio") ? intent.getStringExtra("nameRelatorio") : "";
        // Views must be bound before the queries below and the listeners that follow use them.
        preparaFragment();

        // These calls only send the queries; the spinners are filled later by retornoRelat and
        // retornoComp.
        try {
            carregaSpnRelatorio();
            carregaSpnComp();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Registered here, while the activity lives, because OptionsFiltroActivity answers with a
        // local broadcast named "GetParameters" after the user picks a filter.
        LocalBroadcastManager.getInstance(FragmentAlarmes.this).registerReceiver(GetParameters,new IntentFilter("GetParameters"));
        topBar.setNavigationIcon(R.drawable.ic_left_arrow);

        // The back arrow goes through finalizaFragment, which unregisters GetParameters before
        // finishing.
        topBar.setNavigationOnClickListener(view -> {
            finalizaFragment();
        });


        // Text "-" or empty resets the red deviation to 0; any other text is parsed and raised by
        // one. For example "5" becomes 6 and "-3" becomes -2. Long.parseLong throws on text that
        // is not a whole number.
        btn_aumenta_red.setOnClickListener(view -> {

            if (edtRed.getText().toString().equals("-"))
            {
                desvRed=0l;
            }
            else {
                if (edtRed.getText().toString().equals(""))
                    desvRed=0l;
                else
                    desvRed=Long.parseLong(edtRed.getText().toString())+1;
            }
            edtRed.setText(desvRed.toString());
        });

        // Same rules as the up button but subtracts one, so "0" becomes -1; negative deviations
        // are allowed.
        btn_diminui_red.setOnClickListener(view -> {

            if (edtRed.getText().toString().equals("-"))
            {
                desvRed=0l;
            }
            else {
                if (edtRed.getText().toString().equals(""))
                    desvRed=0l;
                else
                    desvRed=Long.parseLong(edtRed.getText().toString())-1;
            }
            edtRed.setText(desvRed.toString());
        });

        // Yellow counterpart of the red up button: "-" or empty gives 0, otherwise the parsed
        // value plus one.
        btn_aumenta_yellow.setOnClickListener(view -> {


            if (edtYellow.getText().toString().equals("-"))
            {
                desvYellow=0l;
            }
            else {
                if (edtYellow.getText().toString().equals(""))
                    desvYellow=0l;
                else
                    desvYellow=Long.parseLong(edtYellow.getText().toString())+1;
                edtYellow.setText(desvYellow.toString());
            }
            edtYellow.setText(desvYellow.toString());
        });

        // Yellow counterpart of the red down button: "-" or empty gives 0, otherwise the parsed
        // value minus one.
        btn_diminui_yellow.setOnClickListener(view -> {

            if (edtYellow.getText().toString().equals("-"))
            {
                desvYellow=0l;
            }
            else {
                if (edtYellow.getText().toString().equals(""))
                    desvYellow=0l;
                else
                    desvYellow=Long.parseLong(edtYellow.getText().toString())-1;
                edtYellow.setText(desvYellow.toString());
            }
            edtYellow.setText(desvYellow.toString());
        });

        // The button is disabled first so that repeated taps do not send duplicate inserts while a
        // request is pending. It is enabled again when validation fails, when building the request
        // throws, or when retornoInsertAlarm reports a failure.
        save_alarm.setOnClickListener(view -> {
            save_alarm.setEnabled(false);
           try {
                if (verificaInsert()) {
                    saveAlarm();
                }
                else
                {
                    save_alarm.setEnabled(true);
                }

            } catch (Exception e) {
                save_alarm.setEnabled(true);
                e.printStackTrace();
            }

        });

        // Cancel leaves without sending anything.
        btnCancela.setOnClickListener(view -> {
            finish();
        });

        // Edit path: btnConfirma sits in boxButtons, which is shown only in edit mode. The edit
        // command is sent only when validation passes.
        btnConfirma.setOnClickListener(view -> {

            try {
                if (verificaInsert()) {
                    editaAlarme();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        });


        // Opens a 24-hour time picker set to the current time. The chosen time is written as
        // HH:mm, which catchData relies on when it reads fixed positions.
        horaFim.setOnClickListener(view -> {

                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);

                new TimePickerDialog(context, R.style.MyTimePicker,(timePicker, hourOfDay, minuteOfHour) -> {

                     // The minute is padded first and the hour second. For example 7:05 becomes
                     // "7:05" and then "07:05", while 14:30 stays "14:30".
                     if (minuteOfHour < 10)
                    {
                        horaFim.setText(hourOfDay + ":0" + minuteOfHour);
                    }
                    else
                    {
                        horaFim.setText(hourOfDay + ":" + minuteOfHour);
                    }
                    if (hourOfDay < 10)
                    {
                        horaFim.setText("0" + horaFim.getText());
                    }
                    else
                    {
                        horaFim.setText(horaFim.getText());
                    }

                }, hour, minute, true).show();
        });

        // Start-time picker, formatted the same way as the end time so catchData can read both.
        horaIni.setOnClickListener(view -> {

            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);

            new TimePickerDialog(context, R.style.MyTimePicker,(timePicker, hourOfDay, minuteOfHour) -> {

                if (minuteOfHour < 10)
                {
                    horaIni.setText(hourOfDay + ":0" + minuteOfHour);
                }
                else
                    {
                    horaIni.setText(hourOfDay + ":" + minuteOfHour);
                }

                if (hourOfDay < 10)
                {
                    horaIni.setText("0" + horaIni.getText());
                }
                else
                {
                    horaIni.setText(horaIni.getText());
                }

            }, hour, minute, true).show();
        });

        // Tapping the end-time label opens the same picker as tapping the time itself.
        titleHoraFim.setOnClickListener(view -> {

            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);

            new TimePickerDialog(context, R.style.MyTimePicker,(timePicker, hourOfDay, minuteOfHour) -> {

                if (minuteOfHour < 10)
                {
                    horaFim.setText(hourOfDay + ":0" + minuteOfHour);
                }
                else
                {
                    horaFim.setText(hourOfDay + ":" + minuteOfHour);
                }
                if (hourOfDay < 10)
                {
                    horaFim.setText("0" + horaFim.getText());
                }
                else
                {
                    horaFim.setText(horaFim.getText());
                }

            }, hour, minute, true).show();
        });

        // Tapping the start-time label opens the same picker as tapping the start time itself.
        titleHoraIni.setOnClickListener(view -> {

            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);

            new TimePickerDialog(context, R.style.MyTimePicker,(timePicker, hourOfDay, minuteOfHour) -> {

                if (minuteOfHour < 10)
                {
                    horaIni.setText(hourOfDay + ":0" + minuteOfHour);
                }
                else
                {
                    horaIni.setText(hourOfDay + ":" + minuteOfHour);
                }

                if (hourOfDay < 10)
                {
                    horaIni.setText("0" + horaIni.getText());
                }
                else
                {
                    horaIni.setText(horaIni.getText());
                }

            }, hour, minute, true).show();
        });

        // On each report selection the report details are refetched, but indicators are reloaded
        // only when the position differs from the last one loaded. The assignment inside the call
        // records the new position.
        spnRelatorio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    if (position != relatorioIndicadores) carregaSpnIndi(relatorioIndicadores = position);
                    carregaInfosRelatorio();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Forecast hides the value field and stores "0" there, so Long.parseLong in the insert and
        // edit commands still gets a number. A specific value shows the field and clears it,
        // except in edit mode where the loaded value is kept.
        typeIndicador.setOnCheckedChangeListener((group, checkedId) -> {

            switch (checkedId){
                case R.id.rdbForecast:
                {
                    edtvalor.setVisibility(View.GONE);
                    edtvalor.setText("0");
                    break;
                }

                case R.id.rdbVlEpecifico:
                {
                    edtvalor.setVisibility(View.VISIBLE);
                    if (tipoAcao != 1) {
                        edtvalor.setText("");
                    }
                    break;
                }

                default:
                    break;
            }
        });

        // The filter screen needs the selected report's code and type, so taps are ignored until
        // relat and relatorioInfos have loaded. Its answer arrives later through the GetParameters
        // receiver.
        spinnerHierarquia.setOnClickListener(view ->
        {
            if (relat == null || relatorioInfos == null) return;
            Intent intent1 = new Intent(FragmentAlarmes.this, OptionsFiltroActivity.class);
            intent1.putExtra("codigoMenu", relat.get(spnRelatorio.getSelectedItemPosition()).getcRelatorio());
            intent1.putExtra("tipoRelatorio", relatorioInfos.getTipoRelatorio());
            intent1.putExtra("loginUsuario", user.getLogin());
            intent1.putExtra("UserClass", user);
            // Flag passed to the filter screen with the report code, report type, login and user.
            intent1.putExtra("isFromAlarm", 1);
            startActivity(intent1);


        });
    }

    /**
     * Unregisters GetParameters when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(FragmentAlarmes.this).unregisterReceiver(GetParameters);
        super.onDestroy();
    }

    /**
     * Unregisters the filter receiver, then closes the activity; both successful save receivers
     * end here.
     */
    private void finalizaFragment() {

        LocalBroadcastManager.getInstance(FragmentAlarmes.this).unregisterReceiver(GetParameters);
        FragmentAlarmes.this.finish();

    }

    /**
     * Binds every view field from the layout and starts with the save button enabled; it must run
     * before any listener or receiver touches these fields.
     */
    public void preparaFragment() {
        spnIndicadores = (Spinner) FragmentAlarmes.this.findViewById(R.id.spnIndicador);
        spnCompYellow = (Spinner) FragmentAlarmes.this.findViewById(R.id.spnCompYellow);
        spnCompRed = (Spinner) FragmentAlarmes.this.findViewById(R.id.spnCompRed);
        spnRelatorio = (Spinner) FragmentAlarmes.this.findViewById(R.id.spnRelatorio);
        spinnerHierarquia = FragmentAlarmes.this.findViewById(R.id.spinnerHierarquia);
        btn_aumenta_red = (ImageButton) FragmentAlarmes.this.findViewById(R.id.desv_red_button_up);
        btn_diminui_red = (ImageButton) FragmentAlarmes.this.findViewById(R.id.desv_red_button_down);
        btn_aumenta_yellow = (ImageButton) FragmentAlarmes.this.findViewById(R.id.desv_yellow_button_up);
        btn_diminui_yellow = (ImageButton) FragmentAlarmes.this.findViewById(R.id.desv_yellow_button_down);
        edtRed = (EditText) FragmentAlarmes.this.findViewById(R.id.edtDesvRed);
        edtvalor = (EditText) findViewById(R.id.edtValor);
        edtYellow = (EditText) FragmentAlarmes.this.findViewById(R.id.edtDesvYellow);
        save_alarm = (Button) FragmentAlarmes.this.findViewById(R.id.btnSalvar);
        horaFim = FragmentAlarmes.this.findViewById(R.id.txtHoraFim);
        horaIni = FragmentAlarmes.this.findViewById(R.id.txtHoraIni);
        txtHierarquia = FragmentAlarmes.this.findViewById(R.id.txtHierarquia);
        titleHoraFim = FragmentAlarmes.this.findViewById(R.id.titleHoraFim);
        titleHoraIni = FragmentAlarmes.this.findViewById(R.id.titleHoraIni);
        edtName = (EditText) FragmentAlarmes.this.findViewById(R.id.edtName);
        typeIndicador = (RadioGroup) FragmentAlarmes.this.findViewById(R.id.rdgTypeIndicator);
        typeValor = (RadioGroup) FragmentAlarmes.this.findViewById(R.id.rdgTypeValue);
        topBar = FragmentAlarmes.this.findViewById(R.id.top_bar);
        boxButtons = (ConstraintLayout) FragmentAlarmes.this.findViewById(R.id.boxButtons);
        btnConfirma = (Button) FragmentAlarmes.this.findViewById(R.id.btnConfirmar);
        btnCancela = (Button) FragmentAlarmes.this.findViewById(R.id.btnCancelar);
        scrollView = (ScrollView) FragmentAlarmes.this.findViewById(R.id.scrollView);
        progressBar = (ProgressBar) FragmentAlarmes.this.findViewById(R.id.progress_Bar);
        lblErro = (ConstraintLayout) FragmentAlarmes.this.findViewById(R.id.lblErro);
        save_alarm.setEnabled(true);

    }


    /**
     * Hides both the progress bar and the form and shows the error panel; used by most failure
     * paths.
     */
    private void showError() {
        progressBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        lblErro.setVisibility(View.VISIBLE);
    }


    /**
     * Reads the same Intent extras as onCreate, starts the report and comparison queries, and
     * outside mode 1 presets the value to "0".
     */
    public void loadData() {
        Intent intent = getIntent();
        user = intent.getParcelableExtra("UserClass");
        tipoAcao = intent.getIntExtra("TipoAcao", -1);
        cAlarm = intent.getIntExtra("cAlarme", -1);
        if (intent.getStringExtra("nameRelatorio")!=null)
        {
            cRelatorio = intent.getStringExtra("nameRelatorio");

        }
        else
            {
            cRelatorio = "";
        }

        try {
            carregaSpnRelatorio();
            carregaSpnComp();
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }

        if (tipoAcao != 1) {
            edtvalor.setText("0");
        }

    }

    /**
     * Asks the server for the details of the selected report by login and report code;
     * retornoInfos handles the answer.
     */
    private void carregaInfosRelatorio() throws Exception {

        WGConnection wg = new WGConnection(context);
        try {

            wg.setFlogin(user.getLogin());
            wg.addLines(String.format("exec dbo.s_Retorna_Lista_Relatorio '%s', '%s'"
                    , escapeQuotes(user.getLogin())
                    , relat.get(spnRelatorio.getSelectedItemPosition()).getcRelatorio()));

            wg.setHandle(retornoInfos, "retornoInfos");
            wg.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Reads only the first row. temfiltro is false only for the exact text "False" and true for
     * anything else. On an empty result relatorioInfos keeps its previous value.
     */
    BroadcastReceiver retornoInfos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                String rawJSON = intent.getStringExtra("result");
                JSONArray jsonArray = Utils.retornaDataSet(rawJSON);
                if (jsonArray != null && jsonArray.length() > 0) {

                    relatorioInfos = new MenuInfo();
                    relatorioInfos.setCodigo(Integer.valueOf(jsonArray.getJSONObject(0).getString("codigo")));
                    relatorioInfos.setNome(jsonArray.getJSONObject(0).getString("nome"));
                    if (jsonArray.getJSONObject(0).getString("temfiltro").equals("False")) {
                        relatorioInfos.setTemFiltro(false);
                    } else {
                        relatorioInfos.setTemFiltro(true);
                    }
                    relatorioInfos.setTipoRelatorio(Integer.valueOf(jsonArray.getJSONObject(0).getString("ctiporelatorio")));

                } else {
                    System.out.println("JSON está vazio!");
                }
            } catch (Exception e) {
                Log.d("ERR", String.valueOf(e.getMessage()));
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(retornoInfos);
        }
    };

    /**
     * Argument order must match the stored procedure's parameters. Numbers go through
     * Long.parseLong and times through catchData, giving today's date at the chosen time. ativado
     * is the only argument without quotes.
     */
    private void insertNewAlarm() throws Exception {
        WGConnection wg = new WGConnection(context);
        try {
            wg.setFlogin(user.getLogin());

            // the alarm name is typed by the user, so its quotes are doubled for SQL
            wg.addLines(String.format("exec dbo.s_NeoMobile_Alarme_Insere_Alarme_V2 " +
                            "'%s', " +
                            "'%s', " +
                            "'%s', " +
                            "'%s', " +
                            "'%s'," +
                            "'%s'," +
                            "'%s', " +
                            "'%s', " +
                            "'%s', " +
                            "'%s'," +
                            "'%s'," +
                            "'%s', " +
                            "'%s', " +
                            "'%s', " +
                            "'%s'," +
                            "%s"
                    , escapeQuotes(user.getLogin())
                    , indi.get(spnIndicadores.getSelectedItemPosition()).getMcodigo()
                    , ctipoIndicador
                    , cTipoValor
                    , edtName.getText().toString().replace("'", "''")
                    , Long.parseLong(edtvalor.getText().toString())
                    , spnCompYellow.getSelectedItem().toString()
                    , Long.parseLong(edtYellow.getText().toString())
                    , spnCompRed.getSelectedItem().toString()
                    , Long.parseLong(edtRed.getText().toString())
                    , catchData(horaIni.getText().toString())
                    , catchData(horaFim.getText().toString())
                    , relat.get(spnRelatorio.getSelectedItemPosition()).getcRelatorio()
                    , escapeQuotes(nomeFiltro)
                    ,escapeQuotes(parametro)
                    ,ativado));


            wg.setHandle(retornoInsertAlarm, "retornoInsertAlarm");
            wg.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }

    }


    /**
     * Same arguments as insertNewAlarm, with the alarm code added in front so the server knows
     * which alarm to change.
     */
    private void editAlarm()
    {

        WGConnection wg = new WGConnection(context);
        try {

            wg.setFlogin(user.getLogin());
            wg.addLines(String.format("exec dbo.s_NeoMobile_Alarme_Edita_Alarme_V2 '%s', " +
                            "'%s', " +
                            "'%s', " +
                            "'%s', " +
                            "'%s'," +
                            "'%s'," +
                            "'%s', " +
                            "'%s', " +
                            "'%s', " +
                            "'%s'," +
                            "'%s'," +
                            "'%s'," +
                            "'%s'," +
                            "'%s'," +
                            "'%s'," +
                            "'%s'," +
                            "%s"
                    , cAlarm
                    , escapeQuotes(user.getLogin())
                    , indi.get(spnIndicadores.getSelectedItemPosition()).getMcodigo()
                    , ctipoIndicador
                    , cTipoValor
                    , edtName.getText().toString().replace("'", "''")
                    , Long.parseLong(edtvalor.getText().toString())
                    , spnCompYellow.getSelectedItem().toString()
                    , Long.parseLong(edtYellow.getText().toString())
                    , spnCompRed.getSelectedItem().toString()
                    , Long.parseLong(edtRed.getText().toString())
                    , catchData(horaIni.getText().toString())
                    , catchData(horaFim.getText().toString())
                    , relat.get(spnRelatorio.getSelectedItemPosition()).getcRelatorio()
                    ,escapeQuotes(nomeFiltro)
                    ,escapeQuotes(parametro)
                    ,ativado));


            wg.setHandle(retornoEditAlarm, "retornoEditAlarm");
            wg.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }

    }

    /**
     * Checks run in order and the first failing one sets the message. The value check in the
     * switch below runs afterwards and can replace an earlier message. The times are parsed first,
     * so a time text shorter than HH:mm fails before any check.
     */
    private Boolean verificaInsert() throws Exception {
        AlertAdapter alert = new AlertAdapter();

        this.resultado = "";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        // Both times are put on today's date, so they compare as times of day. For example 08:00
        // against 07:30 gives "after" and is rejected.
        java.util.Date horaI = format.parse(catchData(horaIni.getText().toString()));
        java.util.Date horaF = format.parse(catchData(horaFim.getText().toString()));


        if (edtName.getText().toString().trim().isEmpty())
        {
            this.resultado = "Insira o nome do Alarme!";
        }
        else if (edtYellow.getText().toString().equals(""))
        {
            this.resultado = "Insira um Desvio Amarelo";

        }
        else if (edtRed.getText().toString().equals(""))
        {
            this.resultado = "Insira um Desvio Vermelho";
        }
        else if (horaI.after(horaF)) {
            this.resultado = "A hora Inicial é maior que a final";
        } else if (horaI.getTime() == (horaF.getTime())) {
            this.resultado = "A hora Inicial é igual a final";
        } else if (txtHierarquia.getText().equals("") || txtHierarquia.getText().equals("Hierarquia não identificada")) {
            this.resultado = "Selecione um agrupamento no filtro";
        }

        // With Forecast the hidden value is forced to "0" even when validation fails. With a
        // specific value an empty field is rejected.
        switch (typeIndicador.getCheckedRadioButtonId()) {
            case R.id.rdbForecast:
            {
                edtvalor.setText("0");
                break;
            }

            case R.id.rdbVlEpecifico:
            {

                if (edtvalor.getText().toString().equals(""))
                    this.resultado = "Insira um valor!";

                break;
            }

            default:
                break;


        }

        // On failure the message is shown as an error dialog and the save button is enabled again;
        // true means the form may be sent.
        if (!this.resultado.equals(""))
        {
            alert.showDialog(FragmentAlarmes.this, this.resultado, R.color.colorError);

            save_alarm.setEnabled(true);

            return false;
        }else
            return true;


    }

    /**
     * The server's first row decides the outcome: "resultado" equal to "1" is success, and
     * "mensagem" is shown as a toast in every case.
     */
    private BroadcastReceiver retornoInsertAlarm = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean insertSuccess = false;
            try {
                if (intent.getStringExtra("result") != null) {
                    String rawJSON = intent.getStringExtra("result");
                    JSONArray jsonArray = Utils.retornaDataSet(rawJSON);
                    if (jsonArray.length() > 0) {
                        insertSuccess = (jsonArray.getJSONObject(0).getString("resultado").equals("1"));
                        resultado = jsonArray.getJSONObject(0).getString("mensagem");
                        Toast.makeText(context, resultado, Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
            // Unregistered before acting, so a later insert must register it again through
            // setHandle.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(retornoInsertAlarm);
            // On success the form is reset and the activity closes; otherwise the user can retry.
            if (insertSuccess) {
                cleanAlarme();
                finalizaFragment();

            } else {
                save_alarm.setEnabled(true);
            }
        }
    };


    /**
     * getRadioGroup must run first, because it sets the type codes that insertNewAlarm reads.
     */
    private void saveAlarm() {
        try {
            getRadioGroup();

            insertNewAlarm();

        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Edit counterpart of saveAlarm: the codes are refreshed before the edit command is built.
     */
    private void editaAlarme() {
        try {
            getRadioGroup();
            editAlarm();

        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }


    /**
     * Finds the adapter position whose Hierarquia code, as text, equals codigo. With duplicate
     * codes the last match wins, and it returns 0 when nothing matches.
     */
    private int getIndexHierarquia(SpinnerAdapter adapter, String codigo) {
        int stringToReturn = 0;
        String item;
        for (int i = 0; i < adapter.getCount(); i++) {
            item = String.valueOf(((Hierarquia) adapter.getItem(i)).getcHierarquia());
            if (codigo.equals(item)) {
                stringToReturn = i;
            }
        }
        return stringToReturn;
    }


    /**
     * Copies the loaded alarm into the form. Any indicator type other than "Forecast" selects the
     * specific value, and any value type other than "Percentual" selects Absoluto.
     */
    public void insereAlarm() {
        edtRed.setText(alarm.getValueDesvRed());
        edtvalor.setText(alarm.getValue());
        edtYellow.setText(alarm.getValueDesvYellow());
        horaFim.setText(alarm.getDataFinal());
        horaIni.setText(alarm.getDataInicial());
        edtName.setText(alarm.getNameAlarm());
        if (alarm.getTypeIndicator().equals("Forecast")) {
            typeIndicador.check(R.id.rdbForecast);
        } else {
            typeIndicador.check(R.id.rdbVlEpecifico);
        }

        if (alarm.getTypeValue().equals("Percentual")) {
            typeValor.check(R.id.rdbPercentual);
        } else {
            typeValor.check(R.id.rdbAbsoluto);
        }
        // Spinners are matched by display text with getIndex, so an unknown name falls back to
        // position 0.
        spnRelatorio.setSelection(getIndex(spnRelatorio, alarm.getRelatorio()));
        spnIndicadores.setSelection(getIndex(spnIndicadores, alarm.getIndicator()));
        spnCompYellow.setSelection(getIndex(spnCompYellow, alarm.getCompDesvYellow()));
        spnCompRed.setSelection(getIndex(spnCompRed, alarm.getCompDesvRed()));
        txtHierarquia.setText(alarm.getHierarquia());
        // The stored filter is kept so that saving an edit without reopening the filter resends
        // it.
        parametro = alarm.getFiltro();
        if(alarm.getAtivado().equals("False"))
            ativado=0;

    }

    /**
     * Stores the filter parameters and filter name picked in OptionsFiltroActivity, then asks the
     * server for the matching hierarchy name for the selected report. The report code and login
     * extras are read but not used.
     */
    private BroadcastReceiver GetParameters=new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            intent.getStringExtra("codigoRelatorio");
            intent.getStringExtra("loginUsuario");
            parametro=intent.getStringExtra("parametros");
            nomeFiltro=intent.getStringExtra("nomeFiltro");
            WGConnection wgConnection= new WGConnection(context);
            try
            {
               wgConnection.addLines(String.format("exec s_NeoMobile_Alarme_Retorna_Nome_Hierarquia " +
                       "'%s', " +
                       "'%s', " +
                       "'%s'",escapeQuotes(user.getLogin()),
                       escapeQuotes(parametro),
                       relat.get(spnRelatorio.getSelectedItemPosition()).getcRelatorio()));

               wgConnection.setHandle(retornaNomeHierarquia,"retornaNomeHierarquia");
               wgConnection.OpenQuery();
            }
            catch (Exception e)
            {
                Log.d("ERR",String.valueOf(e.getMessage()));
            }
        }
    };
    /**
     * Takes the first row's name and code into hier and shows the name. An empty result clears
     * txtHierarquia, which verificaInsert then rejects; a null result leaves the text unchanged.
     */
    BroadcastReceiver retornaNomeHierarquia=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                String rawJSON = intent.getStringExtra("result");
                JSONArray jsonArray = Utils.retornaDataSet(rawJSON);
                if (jsonArray != null) {
                    if (jsonArray.length() > 0) {

                        JSONObject item = jsonArray.getJSONObject(0);

                        hier.setNomeHierarquia(item.getString("nomehierarquia"));
                        hier.setcHierarquia(Integer.parseInt(item.getString("codigo")));
                        txtHierarquia.setText(item.getString("nomehierarquia"));
                    }
                    else
                        txtHierarquia.setText("");
                }
            }

            catch (Exception e)
            {
                Log.d("ERR", String.valueOf(e.getMessage()));
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(retornaNomeHierarquia);

        }
    };

    /**
     * Returns the form to its defaults: empty numbers, both times "00:00", Forecast and
     * Percentual, all spinners at position 0, and the create-mode save button instead of the edit
     * buttons.
     */
    public void cleanAlarme() {
        edtRed.setText("");
        edtvalor.setText("");
        edtYellow.setText("");
        horaFim.setText("00:00");
        horaIni.setText("00:00");
        edtName.setText("");
        typeIndicador.check(R.id.rdbForecast);
        typeValor.check(R.id.rdbPercentual);
        spnCompRed.setSelection(0);
        spnCompYellow.setSelection(0);
        spnIndicadores.setSelection(0);
        spnRelatorio.setSelection(0);
        save_alarm.setVisibility(View.VISIBLE);
        boxButtons.setVisibility(View.GONE);
    }


    /**
     * Same result handling as retornoInsertAlarm, except here the receiver unregisters itself
     * after acting rather than before.
     */
    private BroadcastReceiver retornoEditAlarm = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            AlertAdapter alertAdapter = new AlertAdapter();
            try {

                boolean insertSuccess = false;


                if (intent.getStringExtra("result") != null) {
                    String rawJSON = intent.getStringExtra("result");
                    JSONArray jsonArray = Utils.retornaDataSet(rawJSON);
                    if (jsonArray.length() > 0) {
                        insertSuccess = (jsonArray.getJSONObject(0).getString("resultado").equals("1"));
                        resultado = jsonArray.getJSONObject(0).getString("mensagem");
                        Toast.makeText(context, resultado, Toast.LENGTH_LONG).show();
                    }
                }

                if (insertSuccess) {
                    cleanAlarme();
                    finalizaFragment();


                } else {
                    save_alarm.setEnabled(true);
                }

            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(retornoEditAlarm);
        }

    };

    /**
     * Loads the alarm with code cAlarm for the current login; retornoAlarme copies it into the
     * form.
     */
    private void preencheAlarm() {
        try {
            WGConnection wg = new WGConnection(context);
            wg.addLines(String.format("exec dbo.s_NeoMobile_Alarme_Retorna_Alarmes " +
                            "'%s', " +
                            "'%s'"
                    , escapeQuotes(user.getLogin())
                    ,cAlarm));

            wg.setHandle(retornoAlarme, "retornoAlarme");
            wg.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Each row builds a new Alarmes and overwrites alarm, so with several rows the last one is
     * kept. An empty result shows the error panel.
     */
    private BroadcastReceiver retornoAlarme = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String rawJSON = intent.getStringExtra("result");
                JSONArray jsonArray = Utils.retornaDataSet(rawJSON);
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<Alarmes> alarme = new ArrayList<>();

                    for (int count = 0; count < jsonArray.length(); count++) {

                        int codigo = jsonArray.getJSONObject(count).getInt("codigo");
                        String nome = jsonArray.getJSONObject(count).getString("nome");
                        String nomeIndicador = jsonArray.getJSONObject(count).getString("nomeindicador");
                        String nomeRelatorio = jsonArray.getJSONObject(count).getString("nomerelatorio");
                        String codigoHierarquia = jsonArray.getJSONObject(count).getString("codigohierarquia");
                        String nomeHierarquia = jsonArray.getJSONObject(count).getString("nomehierarquia");
                        String tipoHierarquia = jsonArray.getJSONObject(count).getString("tipohierarquia");
                        String nomeTipoIndicador = jsonArray.getJSONObject(count).getString("nometipoindicador");
                        String valor = jsonArray.getJSONObject(count).getString("valor");
                        String nomeTipoValor = jsonArray.getJSONObject(count).getString("nometipovalor");
                        String sinalAmarelo = jsonArray.getJSONObject(count).getString("sinalamarelo");
                        String valorAmarelo = jsonArray.getJSONObject(count).getString("valoramarelo");
                        String sinalVermelho = jsonArray.getJSONObject(count).getString("sinalvermelho");
                        String valorVermelho = jsonArray.getJSONObject(count).getString("valorvermelho");
                        String dataInicio = jsonArray.getJSONObject(count).getString("datainicio");
                        String dataFinal = jsonArray.getJSONObject(count).getString("datafinal");
                        String nomeAlarme = jsonArray.getJSONObject(count).getString("nome");
                        String filtro = jsonArray.getJSONObject(count).getString("filtro");
                        String ativado=jsonArray.getJSONObject(count).getString("ativado");

                        alarm = new Alarmes(codigo, nome, nomeRelatorio, codigoHierarquia, nomeHierarquia, tipoHierarquia,
                                nomeIndicador, nomeTipoIndicador, valor, nomeTipoValor,
                                sinalAmarelo, valorAmarelo, sinalVermelho, valorVermelho,
                                dataInicio, dataFinal, nomeAlarme,filtro,ativado);

                    }
                } else {
                    showError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(retornoAlarme);
            // In modes 1 and 2 the form is shown only when an alarm was loaded; otherwise the
            // progress bar and form both stay hidden.
            if (tipoAcao == 1 || tipoAcao == 2) {
                if (alarm != null) {
                    insereAlarm();
                    scrollView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    scrollView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Derives the codes from the checked buttons' labels rather than their ids. A label that
     * matches no case leaves the previous code, which is 0 before the first match.
     */
    private void getRadioGroup()
    {

        valueTypeIndicator = new String(((RadioButton) findViewById(typeIndicador.getCheckedRadioButtonId())).getText().toString().getBytes(), StandardCharsets.UTF_8);

        switch (valueTypeIndicator) {
            case "Valor Especifico":
                ctipoIndicador = 2;
                break;
            case "Forecast":
                ctipoIndicador = 1;
                break;
            default:
                break;

        }
        valueTypeValue = new String(((RadioButton) findViewById(typeValor.getCheckedRadioButtonId())).getText().toString().getBytes(), StandardCharsets.UTF_8);

        switch (valueTypeValue) {
            case "Absoluto":
                cTipoValor = 2;
                break;
            case "Percentual":
                cTipoValor = 1;
                break;
            // "Indefinido" sets 3 and then falls into default, which only breaks.
            case "Indefinido":
                cTipoValor = 3;
            default:
                break;
        }
    }

    /**
     * Requests the comparison signs for the current login; the connection is kept in the wg field,
     * which carregaSpnRelatorio also overwrites.
     */
    private void carregaSpnComp() throws Exception {
        wg = new WGConnection(context);
        try {
            wg.addLines(String.format("exec dbo.s_NeoMobile_Alarme_Retorna_Comparativo " +
                    "'%s'", escapeQuotes(user.getLogin())));
            wg.setHandle(retornoComp, "retornoComp");
            wg.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * One adapter is shared by both comparison spinners, so they list the same signs but keep
     * separate selections.
     */
    private final BroadcastReceiver retornoComp = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String rawJSON = intent.getStringExtra("result");
                JSONArray jsonArray = Utils.retornaDataSet(rawJSON);
                if (jsonArray != null && jsonArray.length() > 0) {

                    List<Comparativos> comp = new ArrayList<>();
                    for (int count = 0; count < jsonArray.length(); count++) {
                        comp.add(new Comparativos(jsonArray.getJSONObject(count).getString("codigo"), jsonArray.getJSONObject(count).getString("sinal")));
                    }

                    ArrayAdapter<Comparativos> dataAdapter = new ArrayAdapter<>(FragmentAlarmes.this, R.layout.spinner_text, comp);
                    dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                    spnCompYellow.setAdapter(dataAdapter);
                    spnCompRed.setAdapter(dataAdapter);
                    dataAdapter.notifyDataSetChanged();

                } else {
                    System.out.println("JSON está vazio!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(retornoComp);
        }
    };

    /**
     * Requests the reports available to the current login; retornoRelat fills the spinner.
     */
    private void carregaSpnRelatorio() throws Exception {
        wg = new WGConnection(context);
        try {
            wg.addLines(String.format("exec dbo.s_NeoMobile_Alarme_Retorna_Relatorios " +
                    "'%s'", escapeQuotes(user.getLogin())));
            wg.setHandle(retornoRelat, "retornoRelat");
            wg.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Builds relat, which other methods index by spnRelatorio's position, so the spinner order and
     * the list order must match.
     */
    private BroadcastReceiver retornoRelat = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String rawJSON = intent.getStringExtra("result");
                JSONArray jsonArray = Utils.retornaDataSet(rawJSON);
                if (jsonArray != null && jsonArray.length() > 0) {
                    relat = new ArrayList<>();
                    for (int count = 0; count < jsonArray.length(); count++) {
                        relat.add(new Relatorio(jsonArray.getJSONObject(count).getInt("codigo"), jsonArray.getJSONObject(count).getString("nome")));
                    }

                    ArrayAdapter<Relatorio> dataAdapter = new ArrayAdapter<>(FragmentAlarmes.this, R.layout.spinner_text, relat);
                    dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                    spnRelatorio.setAdapter(dataAdapter);
                } else {
                    System.out.println("JSON está vazio!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(retornoRelat);
            // Runs even after a failed load. It selects the report named by cRelatorio, or
            // position 0 when nothing matches, and the selection listener then loads the
            // indicators.
            spnRelatorio.setSelection(getIndex(spnRelatorio, cRelatorio));
        }
    };

    /**
     * Requests the indicators of the report at the given position in relat; the report code is
     * passed without quotes.
     */
    private void carregaSpnIndi(int position) {
        WGConnection wg;
        wg = new WGConnection(context);
        try {
            wg.addLines(String.format("exec dbo.s_NeoMobile_Alarme_Retorna_Indicador " +
                    "'%s', " +
                    "%s", escapeQuotes(user.getLogin()), relat.get(position).getcRelatorio()));
            wg.setHandle(retornoIndi, "retornoIndi");

            wg.OpenQuery();

        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Rebuilds indi, which insert and edit index by spnIndicadores's position.
     */
    private BroadcastReceiver retornoIndi = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String rawJSON = intent.getStringExtra("result");
                JSONArray jsonArray = Utils.retornaDataSet(rawJSON);
                if (jsonArray != null && jsonArray.length() > 0) {
                    indi = new ArrayList<>();
                    for (int count = 0; count < jsonArray.length(); count++) {
                        Indicadores indicadores = new Indicadores(jsonArray.getJSONObject(count).getString("codigo"), jsonArray.getJSONObject(count).getString("nome"));
                        indi.add(indicadores);
                    }
                    ArrayAdapter<Indicadores> dataAdapter = new ArrayAdapter<>(FragmentAlarmes.this, R.layout.spinner_text, indi);
                    dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                    spnIndicadores.setAdapter(dataAdapter);
                } else {
                    System.out.println("JSON está vazio!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(retornoIndi);


            // In edit mode the alarm is requested only after the indicators have arrived, so
            // insereAlarm can find the stored indicator in the spinner. Any other mode simply
            // reveals the form.
            if (tipoAcao == 1) {

                scrollView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                preencheAlarm();
                save_alarm.setVisibility(View.GONE);
                boxButtons.setVisibility(View.VISIBLE);
            } else {

                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);

            }

        }
    };


    /**
     * Case-insensitive match on each item's toString(); returns the first match, or 0 when none is
     * found.
     */
    private int getIndex(Spinner spinner, String myString) {

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                return i;
            }
        }

        return 0;
    }


    /**
     * Doubles single quotes for SQL string literals, for example O'Brien becomes O''Brien. Null is
     * returned unchanged, and String.format then writes it as the text "null".
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Expects "HH:mm" text: characters 0–1 are the hour and 3–4 the minute. These are placed as
     * literals in a pattern with today's date, so "07:05" gives today's date followed by 07:05:00
     * in yyyy-MM-dd HH:mm:ss form.
     */
    public String catchData(String hourMinute) {
        String hour, minute;
        hour = hourMinute.substring(0, 2);
        minute = hourMinute.substring(3, 5);
        Date currentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd " + hour + ":" + minute + ":00", Locale.ENGLISH);
        String dateToday = dateFormat.format(currentDate);
        return dateToday;

    }

    /**
     * Wraps the current user in a Bundle and sets it as selectFragment's arguments.
     */
    private void passUser()
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable("UserClass", user);
        selectFragment.setArguments(bundle);
    }
}
