/*
 * Shows the filter fields of one report and lets the user fill them, then saves the filter, hands
 * the chosen parameters on to a report or dashboard, or both. carregaFiltros runs a stored
 * procedure through WGConnection, and the reply arrives in retornoFiltro. That receiver rebuilds
 * three index-aligned lists: consulta holds the field descriptors, Fparametros one parameter
 * string per field, and consultaLista the current selections. Tapping a row opens a selection
 * screen, whose answer comes back as an "atualizaFiltro" local broadcast that writes into all
 * three lists at the same index. confirmaClick leads to abreDialog, which validates through
 * verificaParametro and then saves through SaveFilterController, routes by report type, or both.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.AlertAdapter;
import com.solvilia.workmedia.controller.adapter.neomobile.DialogInputAdapter;
import com.solvilia.workmedia.controller.adapter.neomobile.FiltroAdapter;
import com.solvilia.workmedia.controller.workmedia.SaveFilterController;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.Filtro;
import com.solvilia.workmedia.model.entity.ListaFiltro;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;

public class FiltroActivity extends AppCompatActivity {

    /**
     * Report code taken from the "codigoMenu" extra, -1 when absent; it goes into the stored
     * procedure call and into every outgoing intent as "codigoRelatorio".
     */
    private Integer FcodigoMenu;
    private String FloginUsuario;
    /**
     * When 1, the fields are prefilled by insereSelecionado after loading, and confirming goes
     * straight to abreDialog("0"); any other value asks through DialogInputAdapter first.
     */
    private Integer FtipoAcao;
    /**
     * Chooses the destination in openDashboard and the back behaviour; the default -1 matches no
     * case, so openDashboard then only finishes.
     */
    private int FtipoRelatorio;
    private String periodoSelecionado;
    /**
     * True when editing a saved filter: the title shows its name, the button reads "Salvar
     * Filtro", and confirming deletes the old saved rows before inserting the new ones.
     */
    private boolean ConfigFiltro;
    private ArrayList<String> parametrosPassados;
    private User user;
    private String nomeDiretoria;

    private int ultimoCod;

    private String codigoPilar;
    private String codigoCliente;
    private String codigoDiretoria;
    private String codigoSegmento;
    private String codigoPrograma;

    /**
     * Answer passed to abreDialog; "0" means go on without a name, any other text becomes the
     * saved filter name when nameFilter is empty.
     */
    private String finalResposta;
    private boolean isResume;
    private boolean isDashboardFiltro;
    /**
     * Saved filter from the "filtro" extra; its name labels the outgoing broadcasts and its code
     * is deleted when a configured filter is replaced.
     */
    private Filtro dadosFiltro;
    private int quantList;

    /**
     * Guards against opening two selection screens at once; it is cleared after startActivity and
     * set again in onResume.
     */
    Boolean varClick = true;
    /**
     * Field descriptors in server order; position i here matches position i in Fparametros and
     * consultaLista, and the list row position.
     */
    private ArrayList<Filtro> consulta;
    /**
     * One parameter string per field, serialized with Utils.leParametro before it is sent
     * anywhere.
     */
    private ArrayList<String> Fparametros;
    private ProgressBar pgrAtt;

    private ListView lvcLista;
    private TextView lblErro;
    private LinearLayout lytBtns;
    private Button btnFiltro;
    private Filtro filtros;
    private Filtro item;
    private ListaFiltro listaFiltros;
    /**
     * Current selection per field; it must have the same length as consulta or atualizaFiltro
     * rejects updates.
     */
    private ArrayList<ListaFiltro> consultaLista;
    /**
     * Selections passed in "listaFiltro" and used only by insereSelecionado to prefill.
     */
    private ArrayList<ListaFiltro> dadosLista;
    /**
     * Never null after preparaActivity, so insertNewFilter can call isEmpty on it directly.
     */
    private String nameFilter = "";
    /**
     * When 1, the result goes back through the "GetParameters" broadcast instead of opening a
     * report or dashboard.
     */
    private int isFromAlarm;
    private Toolbar top_bar;


    //Classe do dashboard filtro
    DashboardActivityFiltro dashboardActivityFiltro = new DashboardActivityFiltro();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtro);

        this.top_bar = (Toolbar)findViewById(R.id.top_bar);
        setSupportActionBar(top_bar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        // Must run before carregaFiltros, which needs the views and the login and code read from
        // the extras.
        preparaActivity();

        try {
            // The request is asynchronous: the list is only filled later, in retornoFiltro.
            carregaFiltros();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        com.solvilia.workmedia.lib.Utils.UiMobile.TranslucentOnBar(this);

    }

    @Override
    public void onBackPressed() {
        // For report type 1010 opened outside the dashboard filter, back brings
        // DashboardActivityFiltro to the front with the raw parameter list instead of popping this
        // screen; REORDER_TO_FRONT reuses that activity if it is already in the task.
        if (FtipoRelatorio == 1010 && !isDashboardFiltro) {
            Intent intent = new Intent(this, DashboardActivityFiltro.class);
            intent.putExtra("loginUsuario", FloginUsuario);
            intent.putExtra("parametros", Fparametros);
            intent.putExtra("codigoRelatorio", FcodigoMenu);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Prefills every field from dadosLista by index, and only when both lists exist and have the
     * same length. Date kinds 1 to 4 get a range computed from today rather than the stored value,
     * and other kinds copy the stored display and content. Each result overwrites consulta's shown
     * value and the matching Fparametros entry.
     */
    public void insereSelecionado() {
        if(dadosLista != null && consulta != null) {
            int size = dadosLista.size();
            if (consulta.size() == size ) {
                consultaLista = new ArrayList<>();
                for (int i =0; i < size; i++){
                    listaFiltros = new ListaFiltro();
                    // A fresh Calendar per field is needed because the date cases move it.
                    Calendar today = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    switch (Integer.parseInt(consulta.get(i).getTipoFiltro())){
                        case 1: //periodo
                            Date todayDate = today.getTime();
                            today.add(GregorianCalendar.DATE, 1);
                            Date tomorrow = today.getTime();
                            listaFiltros.setExibicao("PERIODO");
                            // The range is written as start_end, the same shape as the "-1_-1"
                            // default that retornoFiltro gives date fields; it runs from today at
                            // 00:00:00 to tomorrow at 23:59:59.
                            listaFiltros.setConteudo(dateFormat.format(todayDate) + " 00:00:00_" + dateFormat.format(tomorrow) + " 23:59:59");
                            listaFiltros.setcItemFiltro(dadosLista.get(i).getcItemFiltro());
                            break;
                        case 2: //dia
                            Date todayDate2 = today.getTime();
                            listaFiltros.setExibicao("DIA " + getDay());
                            // Start and end are the same date, so a single day runs from 00:00:00
                            // to 23:59:59.
                            listaFiltros.setConteudo(dateFormat.format(todayDate2) + " 00:00:00_" + dateFormat.format(todayDate2) + " 23:59:59");
                            listaFiltros.setcItemFiltro(dadosLista.get(i).getcItemFiltro());
                            break;
                        case 3: //Mes
                            today.set(GregorianCalendar.DAY_OF_MONTH, 1);
                            today.set(GregorianCalendar.HOUR_OF_DAY, 0);
                            today.set(GregorianCalendar.MINUTE, 0);
                            today.set(GregorianCalendar.SECOND, 0);
                            today.set(GregorianCalendar.MILLISECOND, 0);
                            Date firstDay = today.getTime();
                            // getActualMaximum gives the last day of the current month, so on the
                            // 15th of a 30-day month the range is the 1st to the 30th.
                            today.set(GregorianCalendar.DAY_OF_MONTH, today.getActualMaximum(GregorianCalendar.DAY_OF_MONTH));
                            Date secondDaay = today.getTime();
                            listaFiltros.setExibicao(getMonth());
                            listaFiltros.setConteudo(dateFormat.format(firstDay) + " 00:00:00_" + dateFormat.format(secondDaay) + " 23:59:59");
                            listaFiltros.setcItemFiltro(dadosLista.get(i).getcItemFiltro());
                            break;
                        case 4: //Ano
                            // DAY_OF_YEAR 1 to getActualMaximum covers the whole current year, 365
                            // or 366 days; the times come from the fixed suffixes, not the
                            // Calendar.
                            today.set(GregorianCalendar.DAY_OF_YEAR, 1);
                            Date todayDate1 = today.getTime();
                            today.set(GregorianCalendar.DAY_OF_YEAR, today.getActualMaximum(GregorianCalendar.DAY_OF_YEAR));
                            Date nextYear = today.getTime();
                            listaFiltros.setExibicao(getYear());
                            listaFiltros.setConteudo(dateFormat.format(todayDate1) + " 00:00:00_" + dateFormat.format(nextYear) + " 23:59:59");
                            listaFiltros.setcItemFiltro(dadosLista.get(i).getcItemFiltro());
                            break;
                        // List kinds and any unknown kind keep the stored display text and
                        // parameter content.
                        default:
                            listaFiltros.setExibicao(dadosLista.get(i).getExibicao());
                            listaFiltros.setConteudo(dadosLista.get(i).getConteudo());
                            listaFiltros.setcItemFiltro(dadosLista.get(i).getcItemFiltro());
                            break;
                    }
                    consultaLista.add(listaFiltros);
                    if(i < consulta.size()){
                        consulta.get(i).setValor(listaFiltros.getExibicao());
                        Fparametros.set(i,listaFiltros.getConteudo());
                    }else return;
                }
                // A new adapter is set so the rows show the values just written into consulta.
                FiltroAdapter filtroAdapter = new FiltroAdapter(this, consulta);
                filtroAdapter.notifyDataSetChanged();
                lvcLista.setAdapter(filtroAdapter);
                if(consulta.size() != consultaLista.size()){
                    Toast.makeText(this, "Esse filtro não corresponde com o esperado! Volte e tente outro filtro!", Toast.LENGTH_LONG).show();
                    btnFiltro.setVisibility(View.GONE);
                }else {
                    btnFiltro.setVisibility(View.VISIBLE);
                }
            }else{
                Toast.makeText(this, "Esse filtro não corresponde com o esperado! Volte e tente outro filtro!", Toast.LENGTH_LONG).show();
                btnFiltro.setVisibility(View.GONE);
            }
        }else{
            Toast.makeText(this, "Houve um erro ao preencher o filtro!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Full month name in the default locale plus "/" and the four-digit year, formatted as
     * "MMMM/yyyy".
     */
    private static String getMonth(){
        Calendar calendar = Calendar.getInstance();
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat formatoMonth = new SimpleDateFormat("MMMM");
        String MonthNow = formatoMonth.format(calendar.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String YearNow = format.format(calendar.getTime());
        return MonthNow + "/" + YearNow;
    }

    /**
     * Formatted as "dd/MMMM/yyyy", with the full month name in the default locale.
     */
    private static String getDay(){
        Calendar calendar = Calendar.getInstance();
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat formatoMonth = new SimpleDateFormat("dd");
        String Dia =  formatoMonth.format(calendar.getTime());
        SimpleDateFormat formatoMonth1 = new SimpleDateFormat("MMMM");
        String MonthNow = formatoMonth1.format(calendar.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String YearNow = format.format(calendar.getTime());
        return Dia + "/" + MonthNow + "/" + YearNow;
    }

    /**
     * Only the four-digit current year.
     */
    private static String getYear(){
        Calendar calendar = Calendar.getInstance();
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String YearNow = format.format(calendar.getTime());
        return YearNow;
    }

    /**
     * Binds the views, reads the launch extras into fields, and registers the receiver that
     * collects selections.
     */
    public void preparaActivity() {
        pgrAtt = (ProgressBar) findViewById(R.id.pgrAtt);
        lvcLista = (ListView) findViewById(R.id.lvcLista);
        lblErro = (TextView) findViewById(R.id.lblErro);
        lytBtns = (LinearLayout) findViewById(R.id.lytBtns);
        btnFiltro = (Button) findViewById(R.id.btnFiltro);

        lvcLista.setOnItemClickListener(new ListClickHandler());

        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            user = extras.getParcelable("UserClass");
            FcodigoMenu = extras.getInt("codigoMenu", -1);
            periodoSelecionado = extras.getString("periodoSelecionado");
            FloginUsuario = extras.getString("loginUsuario");
            nomeDiretoria = extras.getString("nomeDiretoria");
            FtipoRelatorio = extras.getInt("tipoRelatorio", -1);
            FtipoAcao = extras.getInt("tipoAcao", 0);
            ConfigFiltro = extras.getBoolean("ConfigFiltro", false);
            dadosLista = extras.getParcelableArrayList("listaFiltro");
            dadosFiltro = extras.getParcelable("filtro");
            isResume = extras.getBoolean("isResume", false);
            isDashboardFiltro = extras.getBoolean("dashboardFiltro", false);
            isFromAlarm = extras.getInt("isFromAlarm", 0);
            // Normalized to an empty string so later code can test it without a null check.
            nameFilter = extras.getString("nameFilter") == null? "" : extras.getString("nameFilter") ;

            if(ConfigFiltro){
                top_bar.setTitle("Filtro: " + nameFilter);
            }

            // Alarm mode labels the button "Salvar"; the ConfigFiltro check below runs later, so
            // "Salvar Filtro" wins when both apply.
            if(isFromAlarm == 1){
                btnFiltro.setText("Salvar");
            }

        }


        // Selection screens report their choice under this action; it stays registered until
        // onDestroy.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(atualizaFiltro, new IntentFilter("atualizaFiltro"));

        if(ConfigFiltro == true)
            btnFiltro.setText("Salvar Filtro");
    }
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(atualizaFiltro);
        super.onDestroy();
    }

    /**
     * Shows the progress bar, builds the stored procedure call with the quoted login and the
     * unquoted numeric report code, and opens the query. Errors are only printed. lblErroClick
     * calls it again to retry.
     */
    public void carregaFiltros() throws Exception
    {
        pgrAtt.setVisibility(View.VISIBLE);
        lytBtns.setVisibility(View.VISIBLE);
        WGConnection conn = new WGConnection(this);
        try{
            // Aspas simples duplicadas para não quebrar o literal SQL
            String login = FloginUsuario == null ? null : FloginUsuario.replace("'", "''");
            conn.addLines(String.format("exec dbo.s_NeoMobile_Retorna_Lista_Filtro_Relatorio '%s', %s", login, FcodigoMenu));
            // The reply is delivered to retornoFiltro, which unregisters itself once it has
            // handled it.
            conn.setHandle(retornoFiltro, "retornoFiltro");
            conn.OpenQuery();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Turns the server rows (nome, codigo, tipofiltro, filtroobrigatorio, indice) into the three
     * parallel lists. They are rebuilt from scratch, so a reload drops earlier selections.
     */
    private BroadcastReceiver retornoFiltro = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray dataSet = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (dataSet != null && dataSet.length() > 0) {
                    consulta = new ArrayList<Filtro>();
                    Fparametros = new ArrayList<>();
                    consultaLista = new ArrayList<>();
                    quantList = dataSet.length();
                    for (int i = 0; i < quantList; i++) {
                        item = new Filtro();
                        item.setNomeItem(dataSet.getJSONObject(i).getString("nome"));
                        item.setcItem(dataSet.getJSONObject(i).getString("codigo"));
                        item.setTipoFiltro(dataSet.getJSONObject(i).getString("tipofiltro"));
                        item.setFiltroObrigatorio(dataSet.getJSONObject(i).getString("filtroobrigatorio"));
                        item.setIndice(dataSet.getJSONObject(i).getString("indice"));
                        // Date kinds 1 to 4 start as the start_end pair "-1_-1" and others as
                        // "-1"; three rows of kinds 1, 5 and 6 give ["-1_-1", "-1", "-1"].
                        Integer tipo = dataSet.getJSONObject(i).getInt("tipofiltro");
                        if(tipo == 1 || tipo == 2 || tipo == 3 ||tipo == 4){
                            Fparametros.add("-1_-1");
                        }else{
                            Fparametros.add("-1");
                        }
                        consulta.add(item);
                        // A placeholder with empty display keeps consultaLista the same length as
                        // consulta, which atualizaFiltro and insertNewFilter depend on.
                        ListaFiltro listaFiltro = new ListaFiltro();
                        listaFiltro.setcItemFiltro(item.getcItem());
                        listaFiltro.setExibicao("");
                        consultaLista.add(listaFiltro);
                    }
                    FiltroAdapter filtroAdapter = new FiltroAdapter(context, consulta);
                    filtroAdapter.notifyDataSetChanged();
                    lvcLista.setAdapter(filtroAdapter);
                    lvcLista.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);
                    lytBtns.setVisibility(View.VISIBLE);
                } else {
                    lvcLista.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                    lytBtns.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                lvcLista.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                lytBtns.setVisibility(View.GONE);
                e.printStackTrace();
            }
            // Unregistered even after an error, so each carregaFiltros call registers it afresh.
            LocalBroadcastManager.getInstance(FiltroActivity.this).unregisterReceiver(retornoFiltro);
            pgrAtt.setVisibility(View.INVISIBLE);
            // Prefill runs only after the lists exist; if the first load returned nothing,
            // consulta is still null and insereSelecionado shows its error toast.
            if (FtipoAcao == 1 && isFromAlarm != 1 )
                insereSelecionado();
            else if (FtipoAcao == 1 && isFromAlarm == 1 )
                insereSelecionado();
        }
    };
    /**
     * Home closes the screen with a slide-out animation, then falls through to the superclass
     * handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
            {
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives a selection: "valorFiltro" is the text to show, "codigoFiltro" the parameter
     * content, and "indiceFiltro" the row position sent by exibeActivitySelecaoFiltro. The parsed
     * position indexes consulta, consultaLista and Fparametros.
     */
    private BroadcastReceiver atualizaFiltro =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            listaFiltros = new ListaFiltro();

                listaFiltros.setExibicao(intent.getStringExtra("valorFiltro"));
                listaFiltros.setConteudo(intent.getStringExtra("codigoFiltro"));
                listaFiltros.setcItemFiltro(intent.getStringExtra("indiceFiltro"));
            if(consulta.size() == consultaLista.size()) {
              // For list kinds 5 and 6, except a field named "Data", every field after the changed
              // one is cleared; changing position 1 of four fields clears positions 2 and 3.
              if(consulta.get(Integer.parseInt(listaFiltros.getcItemFiltro())).getTipoFiltro().equals("6") || consulta.get(Integer.parseInt(listaFiltros.getcItemFiltro())).getTipoFiltro().equals("5")){
                  if(!consulta.get(Integer.parseInt(listaFiltros.getcItemFiltro())).getNomeItem().equals("Data")) {
                      for (int i = 0; i < consulta.size(); i++) {
                          if (i > Integer.parseInt(listaFiltros.getcItemFiltro())) {
                              consulta.get(i).setValor("");
                              consultaLista.get(i).setConteudo("-1");
                              consultaLista.get(i).setExibicao("");
                              consultaLista.get(i).setcItemFiltro("");
                          }
                      }
                  }
              }
                // The chosen content, display and position are written into the selection at that
                // position, and the display also becomes the value shown in the row.
                consultaLista.get(Integer.parseInt(listaFiltros.getcItemFiltro())).setConteudo(listaFiltros.getConteudo());
                consultaLista.get(Integer.parseInt(listaFiltros.getcItemFiltro())).setExibicao(listaFiltros.getExibicao());
                consultaLista.get(Integer.parseInt(listaFiltros.getcItemFiltro())).setcItemFiltro(listaFiltros.getcItemFiltro());
                consulta.get(Integer.parseInt(listaFiltros.getcItemFiltro())).setValor(listaFiltros.getExibicao());
                FiltroAdapter filtroAdapter = new FiltroAdapter(context, consulta);
                filtroAdapter.notifyDataSetChanged();
                lvcLista.setAdapter(filtroAdapter);
                // Utils.escreveParametro returns the updated list, which replaces Fparametros.
                Fparametros = Utils.escreveParametro(Fparametros, Integer.parseInt(listaFiltros.getcItemFiltro()), listaFiltros.getConteudo());
            }else{
                Toast.makeText(FiltroActivity.this, "Esse filtro não corresponde com o esperado!", Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Picks the selection screen by field kind: 1 to 4 open the date pickers, 5 opens
     * ListaActivity with the diretoria name, and any other kind opens ListaActivity as kind 6. The
     * position is sent as a string and comes back as "indiceFiltro".
     */
    public void exibeActivitySelecaoFiltro(Integer Fposicao) {
        Integer tipo = Integer.valueOf(consulta.get(Fposicao).getTipoFiltro());
        Intent intent;
        // Only one selection screen can be launched until onResume sets varClick again.
        if(varClick){
            if (tipo == 1) {
                intent = new Intent(FiltroActivity.this, PeriodoActivity.class);
            } else if (tipo == 2) {
                intent = new Intent(FiltroActivity.this, DiaActivity.class);
            } else if (tipo == 3) {
                intent = new Intent(FiltroActivity.this, MesActivity.class);
            } else if (tipo == 4) {
                intent = new Intent(FiltroActivity.this, AnoActivity.class);
            
            } else if(tipo == 5) {

                intent = new Intent(FiltroActivity.this, ListaActivity.class);
                intent.putExtra("codigoDiretoria", codigoDiretoria);
                intent.putExtra("nomeDiretoria", nomeDiretoria);
                intent.putExtra("tipoFiltro", 5);
            }else {

                intent = new Intent(FiltroActivity.this, ListaActivity.class);
                intent.putExtra("codigoDiretoria", codigoDiretoria);
                intent.putExtra("tipoFiltro", 6);
            }
            intent.putExtra("nomeFiltro", consulta.get(Fposicao).getNomeItem());
            intent.putExtra("indiceFiltro", Fposicao.toString());
            intent.putExtra("codigoFiltro", consulta.get(Fposicao).getcItem().toString());
            intent.putExtra("loginUsuario", FloginUsuario);
            intent.putExtra("parametros", Fparametros);

            startActivity(intent);
            this.varClick = false;
        }
    }


    /**
     * Needs a connection first. Action type 1 proceeds at once with the answer "0"; types 0, 2 and
     * any other value ask through DialogInputAdapter.
     */
    public void confirmaClick(View view){

        if(com.solvilia.workmedia.lib.Utils.checkConnection(this)) {
            DialogInputAdapter dialogs = new DialogInputAdapter(this);
            switch (FtipoAcao) {
                case 0:
                    dialogs.showDialog(this, "Deseja salvar esse filtro?", R.color.top_gradient_back);
                    break;
                case 1:
                    abreDialog("0");
                    break;
                case 2:
                    dialogs.showDialog(this, "Deseja salvar esse filtro?", R.color.top_gradient_back);
                    break;
                default:
                    dialogs.showDialog(this, "Deseja salvar esse filtro?", R.color.top_gradient_back);
            }
        }else{
            AlertAdapter dialogs = new AlertAdapter();
            dialogs.showDialog(this,"Você está sem conexão de internet!", R.color.colorError);
        }
    }

    /**
     * Nothing happens unless verificaParametro passes. The answer "0" sends the parameters in
     * alarm mode, replaces the saved filter in config mode, or otherwise opens the report. Any
     * other answer is treated as a name: the filter is saved, then the parameters are sent or the
     * report is opened.
     */
    public void abreDialog(String resposta) {
        this.finalResposta = resposta;
        if(verificaParametro(Fparametros)==true) {
            if (resposta.equals("0")){
                if(isFromAlarm == 1){
                    sendParametersFilter();
                }else if (ConfigFiltro) {
                    // The old rows are deleted by their code, and the replacement is saved under a
                    // new code taken from the clock in insertNewFilter.
                    deleteFilterSaved(this.dadosFiltro.getcFiltro());
                    insertNewFilter(this.consulta);
                    finish();
                }else
                    openDashboard();
            }else {
            	if(this.dadosFiltro != null) {
                    // A saved filter that has no name takes the typed answer, so the outgoing
                    // broadcasts can label it.
                    if (this.dadosFiltro.getNameFiltro().equals(""))
                        this.dadosFiltro.setNameFiltro(finalResposta);
            	}
                insertNewFilter(consulta);
                if(isFromAlarm == 1) sendParametersFilter();
                else openDashboard();
            }
        }
    }

    /**
     * Routes by report type: 1 and 2 open RelatorioActivity, 1010 returns a result to the caller,
     * 2002 and 3363 to 3365 broadcast the parameters, and any other type only closes this screen.
     */
    private void openDashboard() {
        switch (FtipoRelatorio) {
	        case 1:
	        case 2:
	           exibeActivityRelatorio();
	           break;
            case 1010:
               exibeActivityDashboardFiltro();
                break;
                
            case 2002:
            	exibeDashboarNow();
            	break;
          case 3363:
          case 3364:
          case 3365:
        	  exibeDashMultiplo();
        	  break;
            default:
        }
        finish();
    }
    
    private void deleteFilterSaved(long codigoDashboard) {
    	SaveFilterController saveFilterController = new SaveFilterController(getApplicationContext());
    	saveFilterController.deleteFilterSaved(codigoDashboard);
    }
    
    /**
     * Returns the parameters to whoever listens for "GetParameters". An empty name or "0", the
     * unnamed answer, is sent as "Filtro não salvo".
     */
    private void sendParametersFilter() {
    	Intent broadcastIntent = new Intent("GetParameters");
	    broadcastIntent.putExtra("codigoRelatorio", FcodigoMenu);
	    broadcastIntent.putExtra("parametros", Utils.leParametro(Fparametros));
	    broadcastIntent.putExtra("loginUsuario", FloginUsuario);
	     if(dadosFiltro.getNameFiltro().equals("") || dadosFiltro.getNameFiltro().equals("0")) {
    		broadcastIntent.putExtra("nomeFiltro", "Filtro não salvo");
	    }else
    		broadcastIntent.putExtra("nomeFiltro", dadosFiltro.getNameFiltro());
	    broadcastIntent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
	    broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    LocalBroadcastManager.getInstance(FiltroActivity.this).sendBroadcast(broadcastIntent);
		finish();
    }
    
    /**
     * The broadcast action depends on the report type, and unknown types use the same action as
     * 3365; cTipoRelatorio goes along so the receiver knows which one it was.
     */
    private void exibeDashMultiplo() {
    	 Intent broadcastIntent; 
		 switch (FtipoRelatorio) {
	        case 3363:
	        	broadcastIntent = new Intent("GetNewParametersDashMultiploLinha");
	        	break;
	        case 3364:
	        	broadcastIntent = new Intent("GetNewParametersDashMultiploTorta");
	        	break;
	        case 3365:
	        	broadcastIntent = new Intent("GetNewParametersDashMultiploBarraLinha");
	        	break;
	        default:
	        	broadcastIntent = new Intent("GetNewParametersDashMultiploBarraLinha");
	    }
	     broadcastIntent.putExtra("codigoRelatorio", FcodigoMenu);
		 broadcastIntent.putExtra("parametros", Utils.leParametro(Fparametros));
		 broadcastIntent.putExtra("loginUsuario", FloginUsuario);
		 broadcastIntent.putExtra("cTipoRelatorio", FtipoRelatorio);
		 broadcastIntent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		 broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 LocalBroadcastManager.getInstance(FiltroActivity.this).sendBroadcast(broadcastIntent);
		 finish();
    }
    
    /**
     * Like sendParametersFilter but on "GetNewParameters", labelling an unnamed filter "Filtro
     * desconhecido".
     */
    private void exibeDashboarNow() {
    	Intent broadcastIntent = new Intent("GetNewParameters");
	    broadcastIntent.putExtra("codigoRelatorio", FcodigoMenu);
	    broadcastIntent.putExtra("parametros", Utils.leParametro(Fparametros));
	    broadcastIntent.putExtra("loginUsuario", FloginUsuario);
	    if(dadosFiltro.getNameFiltro().equals("") || dadosFiltro.getNameFiltro().equals("0")) {
    		broadcastIntent.putExtra("nomeFiltro", "Filtro desconhecido");
	    }else
    		broadcastIntent.putExtra("nomeFiltro", dadosFiltro.getNameFiltro());
	    broadcastIntent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
	    broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    LocalBroadcastManager.getInstance(FiltroActivity.this).sendBroadcast(broadcastIntent);
		finish();
    }

    /**
     * Saves one row per field, all under one code from System.currentTimeMillis so they can be
     * found and deleted together. Each row is nine values in fixed order, passed through
     * returnParms. Every field also gets a selection row.
     */
    private void insertNewFilter(ArrayList<Filtro> consulta) {
        Filtro filtro;
        SaveFilterController saveFilterController = new SaveFilterController(getApplicationContext());
        long codigoDashboard = System.currentTimeMillis();
        try {
            int contador = 0;
            for (int i = 0; i < consulta.size(); i++) {
                filtro = new Filtro();
                filtro.setcFiltro(codigoDashboard);
                // The name typed while editing, nameFilter, wins over the dialog answer.
                if (!nameFilter.isEmpty()) {
                    filtro.setNameFiltro(nameFilter);
                } else{
                    filtro.setNameFiltro(finalResposta);
                }
                filtro.setcRelatorio(FcodigoMenu.toString());
                filtro.setcEmpresa(user.getIdContrato());
                filtro.setTipoFiltro(consulta.get(i).getTipoFiltro());
                filtro.setcItem(consulta.get(i).getcItem());
                filtro.setIndice(consulta.get(i).getIndice());
                filtro.setNomeItem(consulta.get(i).getNomeItem());
                filtro.setFiltroObrigatorio(consulta.get(i).getFiltroObrigatorio());
                List itemList = Arrays.asList(String.valueOf(filtro.getcFiltro()), filtro.getcRelatorio(), filtro.getcEmpresa(), filtro.getcItem(),
                        filtro.getNomeItem(), filtro.getIndice(), filtro.getFiltroObrigatorio(), filtro.getTipoFiltro(), filtro.getNameFiltro());
                String query = com.solvilia.workmedia.lib.Utils.returnParms(itemList);
                contador++;
                saveFilterController.insertNewFilter(user.getLogin(), query);
                // Only list kinds 5 and 6 keep their chosen value; other kinds store an empty
                // selection, and date ranges are recomputed from today by insereSelecionado when
                // the filter is loaded again.
                if (Integer.valueOf((consulta.get(i).getTipoFiltro())) == 6 || Integer.valueOf((consulta.get(i).getTipoFiltro())) == 5)
                    insertNewListFilter(consultaLista.get(i), codigoDashboard, consulta.get(i), 1);
                else
                    insertNewListFilter(consultaLista.get(i), codigoDashboard, consulta.get(i), 2);
                // The counter reaches the list size only on the last field, so the toast appears
                // once.
                if (contador == consulta.size())
                    Toast.makeText(this, "Filtro Salvo", Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            // Any failure is only logged; rows already sent are not undone.
            Log.e("Problem", ex + " ");
        }
    }

    /**
     * Builds the selection row for one field under the shared code. Fcode 1 copies the chosen
     * content and display, or "-1" and "" when nothing was chosen. Fcode 2 stores empty content
     * and display.
     */
    private void insertNewListFilter(ListaFiltro consultaLista, long codigoDashboard, Filtro consulta, int Fcode) {
        SaveFilterController saveFilterController = new SaveFilterController(getApplicationContext());
        listaFiltros = new ListaFiltro();
        if (Fcode == 1) {
            if (consultaLista.getExibicao() == null || consultaLista.getExibicao().equals("")) {
                listaFiltros.setCodigoL(codigoDashboard);
                listaFiltros.setcItemFiltro(consulta.getcItem());
                listaFiltros.setcFiltro(String.valueOf(codigoDashboard));
                listaFiltros.setConteudo("-1");
                listaFiltros.setExibicao("");
            }else {
                listaFiltros.setCodigoL(codigoDashboard);
                listaFiltros.setcItemFiltro(consulta.getcItem());
                listaFiltros.setcFiltro(String.valueOf(codigoDashboard));
                listaFiltros.setConteudo(consultaLista.getConteudo());
                listaFiltros.setExibicao(consultaLista.getExibicao());
            }
        }else{
            listaFiltros.setCodigoL(codigoDashboard);
            listaFiltros.setcItemFiltro(consulta.getcItem());
            listaFiltros.setcFiltro(String.valueOf(codigoDashboard));
            listaFiltros.setConteudo("");
            listaFiltros.setExibicao("");
        }
        // The five values go to returnParms in this fixed order: code, field code, filter code,
        // content, display.
        List listFiltro = Arrays.asList(String.valueOf(listaFiltros.getCodigoL()),listaFiltros.getcItemFiltro(), listaFiltros.getcFiltro(),
                listaFiltros.getConteudo(), listaFiltros.getExibicao());
        String query = com.solvilia.workmedia.lib.Utils.returnParms(listFiltro);
        saveFilterController.insertNewListFilter(FloginUsuario, query);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }
    /**
     * Tapped on the error label to retry loading the fields.
     */
    public void lblErroClick(View lblErro) {
        try {
            carregaFiltros();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    

    /**
     * Opens the report screen with the serialized parameters.
     */
    public void exibeActivityRelatorio() {
        Intent intent = new Intent(FiltroActivity.this, RelatorioActivity.class);
        intent.putExtra("codigoRelatorio", FcodigoMenu);
        intent.putExtra("parametros", Utils.leParametro(Fparametros));
        intent.putExtra("loginUsuario", FloginUsuario);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Hands the parameters back as the result of this screen with RESULT_OK and closes it, so it
     * only reaches a caller that started it for a result.
     */
    public void exibeActivityDashboardFiltro() {
        Intent data = new Intent();
        data.putExtra("parametros", Utils.leParametro(Fparametros));
        data.putExtra("autenticado", "autenticado");
        data.putExtra("codigoRelatorio", FcodigoMenu);
        data.putExtra("dashboardFiltro", true);
        data.putExtra("tipoRelatorio", FtipoRelatorio);
        data.putExtra("loginUsuario", FloginUsuario);
        data.putExtra("periodoSelecionado", periodoSelecionado);
        data.putExtra("registro", user);
        setResult(RESULT_OK, data);
        finish();

    }


    /**
     * Returns false and shows a message when a field marked exactly "True" has no shown value, or
     * when any parameter equals "-2". The "-2" scan runs inside the field loop, so it is already
     * done on the first field. Returns true only if neither case occurs.
     */
    public Boolean verificaParametro(ArrayList<String> parametros){
        Boolean isLibera;
        isLibera = false;

        for(int i = 0; i < consulta.size(); i++) {
            if(consulta.get(i).getFiltroObrigatorio().equals("True")
                    && (consulta.get(i).getValor() == null || consulta.get(i).getValor().equals(""))) {
                String alerta = String.format("O preenchimento do campo %s é obrigatório.\nFavor verificar.", consulta.get(i).getNomeItem());
                AlertAdapter dialogs = new AlertAdapter();
                dialogs.showDialog(this, alerta, R.color.corSerie3);
                return isLibera;
            }

            //Verifica se há filtro -2
            for (int j = 0; j <= Fparametros.size()-1; j++) {
                if(Fparametros.get(j).equals("-2")){
                    String notice = String.format("Não há dados para o filtro aplicado.\nFavor verificar.", "");
                    Utils.exibeBoxNeutro(this, "Atenção", notice, "OK", null);
                    return isLibera;
                }
            }

        }
        return true;
    }


    /**
     * The click position is the index into consulta, because the adapter is built from that list.
     */
    public class ListClickHandler implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            exibeActivitySelecaoFiltro(position);
        }
    }

    /**
     * Runs when returning from a selection screen, so another row can be opened.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.varClick = true;
    }
}
