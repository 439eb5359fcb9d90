/*
 * Shows one filter's selectable values in a list and sends the user's choice back to the screen
 * that opened it through a local broadcast. onCreate reads the filter's login, code, parameters,
 * index and type from the starting intent. carregaLista then sends a stored-procedure call, and
 * the retornoLista receiver gets the reply, builds consulta and the ListaAdapter, and pre-checks
 * the current selection. The search box swaps the adapter's rows between consulta and the matches
 * in consultaPesquisa. confirmaClick reads the adapter's checkbox states, builds a code and
 * display name, broadcasts them as atualizaFiltro and closes; type 6 can return several codes,
 * other types return one.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.ListaAdapter;
import com.solvilia.workmedia.lib.KeyBoardEditText;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.ListaInfo;
import com.solvilia.workmedia.model.webgateway.WGConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ListaActivity extends AppCompatActivity {

    /**
     * Static, so concatenarNomes keeps appending to it across every instance of this activity in
     * the process; this class never resets it.
     */
    private static String valorTotal = "";
    private static String valorVerificacao;
    String nomeParametros = "";
    List<String> list;
    List<String> valorParametros;
    /**
     * Counts checked rows in confirmaClick's type-6 loops; above 1 the returned name becomes
     * <VÁRIAS SELEÇÕES>.
     */
    private Integer codContador = 0;
    private String FparametrosNomes;
    private String nomesParametros;

    private Integer codContadorMultiplo = 0;
    private TextView lblList;
    private ConstraintLayout lblErro;
    private ConstraintLayout lbl_btns;
    private TextView lblTitulo;
    private Toolbar tbrTop;
    private ProgressBar pgrAtt;
    private ListView lvcLista;
    /**
     * Rows whose name matches the current search text. It is cleared on every text change, so it
     * is empty whenever the box is empty or nothing matches, and confirmaClick then reads consulta
     * instead.
     */
    private ArrayList<ListaInfo> consultaPesquisa;
    private ListaAdapter adapter;
    /**
     * Full result of the last query. It and adapter are assigned together in retornoLista, so a
     * non-null consulta means the adapter exists.
     */
    private ArrayList<ListaInfo> consulta;



    private String codigoDiretoria;
    private String FnomeFiltro;
    private String FcodigoFiltro;
    private String FloginUsuario;
    private String FindiceFiltro;
    /**
     * Values of every filter parameter; FindiceFiltro, a numeric string, selects the entry holding
     * this filter's current value.
     */
    private ArrayList<String> Fparametros;
    /**
     * Read from the intent, 5 when absent; value 6 switches the adapter, the pre-check and
     * confirmaClick to the several-codes mode.
     */
    private Integer FtipoFiltro;


    /**
     * Receives the query reply: Utils.retornaDataSet turns the result extra into a JSONArray, and
     * each object's nome and codigo become a ListaInfo that is shown in the list. An empty or
     * failed reply shows the error panel instead. Either way it unregisters itself and hides the
     * progress bar, so a retry through lblErroClick has to send a new query.
     */
    private BroadcastReceiver retornoLista = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String resposta = intent.getStringExtra("result");
                JSONArray json = Utils.retornaDataSet(resposta);
                if (json != null && json.length() > 0) {
                    consulta = new ArrayList<>();

                    for (int i = 0; i < json.length(); i++) {
                        ListaInfo lista = new ListaInfo();
                        lista.setNomeLista(String.valueOf(json.getJSONObject(i).getString("nome")));
                        lista.setCodigoLista(String.valueOf(json.getJSONObject(i).getString("codigo")));
                        consulta.add(lista);
                    }

                    // A fresh adapter per reply, so checkbox states from an earlier load are
                    // dropped; the third argument tells it whether this is a type-6 filter.
                    adapter = new ListaAdapter(context, consulta, FtipoFiltro.equals(6));
                    adapter.notifyDataSetChanged();
                    lvcLista.setAdapter(adapter);

                    if(valorVerificacao == null) {
                        marcaSelecaoAtual();
                    }

                    lvcLista.setVisibility(View.VISIBLE);
                    lbl_btns.setVisibility(View.VISIBLE);
                    lblErro.setVisibility(View.GONE);

                } else {
                    // No rows: list, buttons and label are hidden and lblErro is shown, whose
                    // click retries the load.
                    lbl_btns.setVisibility(View.GONE);
                    lvcLista.setVisibility(View.GONE);
                    lblList.setVisibility(View.GONE);
                    lblErro.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any parse or JSON failure ends the same way as an empty reply.
                lbl_btns.setVisibility(View.GONE);
                lvcLista.setVisibility(View.GONE);
                lblList.setVisibility(View.GONE);
                lblErro.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
            // Runs after success and failure alike, so this receiver handles a single reply per
            // registration.
            LocalBroadcastManager.getInstance(ListaActivity.this).unregisterReceiver(this);
            pgrAtt.setVisibility(View.INVISIBLE);
        }
    };

    public String getNomeParametros() {
        return nomeParametros;
    }

    public void setNomeParametros(String nomeParametros) {
        this.nomeParametros = nomeParametros;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista);

        // preparaActivity has to run first, because it binds the views and reads the intent extras
        // that carregaLista uses.
        preparaActivity();
        com.solvilia.workmedia.lib.Utils.UiMobile.TranslucentOnBar(this);

        try {
            carregaLista();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Hooks the search box. A row matches when its name contains the typed text, ignoring case;
     * typing 'sul' keeps a row named 'Zona Sul'. An empty box puts consulta back into the adapter.
     * Before the first reply consulta is null, so typing does nothing.
     */
    private void ListenerSearch()
    {
        consultaPesquisa = new ArrayList<>();

        KeyBoardEditText textPesquisar = (KeyBoardEditText) findViewById(R.id.etSearchHashtag);
        textPesquisar.bringToFront();

        textPesquisar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Cleared first, because adapter.info may point at this same list from the
                // previous keystroke.
                consultaPesquisa.clear();

                if(consulta != null) {
                    if (charSequence.toString().isEmpty()) {
                        adapter.info = consulta;
                        adapter.notifyDataSetChanged();
                    } else {
                        for (ListaInfo pesquisa : consulta) {
                            if (pesquisa.getNomeLista().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                consultaPesquisa.add(pesquisa);
                            }
                        }

                        adapter.info = consultaPesquisa;
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Binds the views, hooks the search box, then reads the extras. All extras are strings except
     * parametros, a string list, and tipoFiltro, an int defaulting to 5. The toolbar shows the
     * filter name.
     */
    public void preparaActivity() {
        pgrAtt = (ProgressBar) findViewById(R.id.pgrAtt);
        lvcLista = findViewById(R.id.lvcLista);
        lblTitulo = findViewById(R.id.lblTitulo);

        lblErro = findViewById(R.id.lblErro);
        lblList = findViewById(R.id.lblList);
        lbl_btns = findViewById(R.id.lbl_btns);
        tbrTop = findViewById(R.id.top_bar);

        ListenerSearch();

        Intent create = getIntent();
        if (create != null) {

            //INDICE DO PARAMETRO (SE EXISTIR...)
            FindiceFiltro = create.getStringExtra("indiceFiltro");
            codigoDiretoria = create.getStringExtra("codigoDiretoria");
            FnomeFiltro = create.getStringExtra("nomeFiltro");
            FcodigoFiltro = create.getStringExtra("codigoFiltro");
            FloginUsuario = create.getStringExtra("loginUsuario");

            Fparametros = create.getStringArrayListExtra("parametros");
            FtipoFiltro = create.getIntExtra("tipoFiltro", 5);


        }
        tbrTop.setTitle(FnomeFiltro);

    }

    /**
     * Shows the progress bar and sends the stored-procedure call with the login, the filter code
     * and the parameters flattened by Utils.leParametro; the reply goes to retornoLista under the
     * name retornoLista. A failure while building or sending is only printed, and the progress bar
     * stays visible.
     */
    public void carregaLista() {
        pgrAtt.setVisibility(View.VISIBLE);
        WGConnection wgc = new WGConnection(this);
        try {
            // Text values sit inside single quotes and pass through literalTexto; the code is
            // unquoted and passes through literalNumero.
            String sql = "exec dbo.s_Retorna_Filtro_Total '%s', %s, '%s'";
            wgc.addLines(String.format(sql, literalTexto(FloginUsuario), literalNumero(FcodigoFiltro), literalTexto(Utils.leParametro(Fparametros))));
            wgc.setHandle(retornoLista, "retornoLista");
            wgc.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Doubles each single quote so the value stays inside the quoted literal: O'Neil becomes
     * O''Neil. Null is returned as null.
     */
    private static String literalTexto(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Trims, parses as a long and prints it back, so ' 42 ' becomes 42. Non-numeric text throws
     * NumberFormatException, which carregaLista catches.
     */
    private static String literalNumero(String valor) {
        return valor == null ? null : String.valueOf(Long.parseLong(valor.trim()));
    }

    /**
     * Pre-checks the rows matching the current value, writing into adapter.checkBoxState at each
     * row's position in consulta. Needs consulta, adapter, Fparametros and a numeric
     * FindiceFiltro.
     */
    public void marcaSelecaoAtual() {
                if(FtipoFiltro.equals(6)){
                    // Type 6: a row is checked when Utils.existeDentro finds its code in the
                    // current parameter with ',' as separator, or when its code equals
                    // codigoDiretoria.
                    for (int i = 0; i <= consulta.size() - 1; i++) {
                       if (Utils.existeDentro(consulta.get(i).getCodigoLista(),Fparametros.get(Integer.parseInt(FindiceFiltro)), ",")) {
                            adapter.checkBoxState[i] = true;
                        }
                        if(consulta.get(i).getCodigoLista().equals(codigoDiretoria)){
                            adapter.checkBoxState[i] = true;
                        }
                    }
                }else {
                        for (int i =0; i <= consulta.size() -1; i++) {
                            //marks the item whose code equals the parameter at the filter's index
                            if (consulta.get(i).getCodigoLista().equals(Fparametros.get(Integer.parseInt(FindiceFiltro)))) {
                                adapter.checkBoxState[i] = true;
                            }
                        }
                }
                adapter.notifyDataSetChanged();

    }

    /**
     * Broadcasts the chosen code, name and filter index under the action atualizaFiltro, for a
     * receiver registered for that action, and appends the name to valorTotal.
     */
    public void atualizaFiltro(String codigo, String nome) {
        Intent filtro = new Intent("atualizaFiltro");
        filtro.putExtra("codigoFiltro", codigo);
        filtro.putExtra("valorFiltro", nome);
        filtro.putExtra("indiceFiltro", FindiceFiltro);
        concatenarNomes(nome);
        LocalBroadcastManager.getInstance(this).sendBroadcast(filtro);
    }


    public void concatenarNomes(String nomeValor)
    {
        valorTotal = valorTotal + nomeValor;
    }

    /**
     * Turns the checkbox states into one code and one name, broadcasts them through
     * atualizaFiltro, then closes. Type 6 joins every checked code with a trailing comma, so
     * checked codes 3 and 7 give 3,7, and the names are concatenated. Other types keep the last
     * checked row read. With nothing checked it sends -1 and an empty name.
     */
    public void confirmaClick(View v) {

        Integer idDaLista = 1;
        String codigoSelecionado = "";
        String nomeSelecionado = "";

        list = new ArrayList<>();

        if(FtipoFiltro.equals(6)) {
            // While a search result is showing, the filtered rows are read, with each row's
            // checkBoxState taken at its place in the full list.
            if (consultaPesquisa != null && consultaPesquisa.size() > 0) {
                String concatenaParametro = "";
                String nomeParametro = "";

                for (int i = 0; i <= consultaPesquisa.size() - 1; i++) {
                    // checkBoxState[0] belongs to the first row of the full list. When it is set,
                    // reaching a -1 row marks the all-values choice, and that row's code still
                    // joins the list below.
                    if (adapter.checkBoxState[0] && consultaPesquisa.get(i).getCodigoLista().equals("-1")) {
                        codigoSelecionado = "-1";
                        nomeSelecionado = "<TODOS>";
                        codContadorMultiplo = idDaLista;
                    }
                    // indexOf maps the search row back to its position in consulta, where its
                    // checkbox state is stored.
                    if (adapter.checkBoxState[consulta.indexOf(consultaPesquisa.get(i))]) {
                        concatenaParametro = concatenaParametro + consultaPesquisa.get(i).getCodigoLista()+",";
                        nomeSelecionado = consultaPesquisa.get(i).getNomeLista();
                        nomeParametro = nomeParametro + nomeSelecionado;
                        System.out.println(nomeParametro);
                        System.out.println(concatenaParametro);
                        codContador++;
                    }
                }
                // The joined codes replace whatever the loop set, including the -1 assigned above.
                codigoSelecionado = concatenaParametro;
                nomeSelecionado = nomeParametro;

            } else {
                String concatenaParametro = "";
                String nomeParametro = "";

                for (int i = 0; i <= consulta.size() - 1; i++) {
                    if (adapter.checkBoxState[0] && consulta.get(i).getCodigoLista().equals("-1")) {
                        codigoSelecionado = "-1";
                        nomeSelecionado = "<TODOS>";
                        codContadorMultiplo = idDaLista;
                    }
                    if (adapter.checkBoxState[i]) {
                        concatenaParametro = concatenaParametro + consulta.get(i).getCodigoLista()+",";
                        nomeSelecionado = consulta.get(i).getNomeLista();
                        nomeParametro = nomeParametro + nomeSelecionado;
                        System.out.println(nomeParametro);
                        System.out.println(concatenaParametro);
                        codContador++;
                    }
                }
                codigoSelecionado = concatenaParametro;
                nomeSelecionado = nomeParametro;
            }
        }
        else
            {
                if (consultaPesquisa != null && consultaPesquisa.size() > 0) {
                for (int i = 0; i <= consultaPesquisa.size() - 1; i++) {
                    if (adapter.checkBoxState[0] && consultaPesquisa.get(i).getCodigoLista().equals("-1")) {
                        codigoSelecionado = "-1";
                        nomeSelecionado = "<TODOS>";
                    } else if (adapter.checkBoxState[consulta.indexOf(consultaPesquisa.get(i))]) {
                        codigoSelecionado = consultaPesquisa.get(i).getCodigoLista();
                        nomeSelecionado = consultaPesquisa.get(i).getNomeLista();
                    }

                }
        } else {
            for (int i = 0; i <= consulta.size() - 1; i++) {
                if (adapter.checkBoxState[0] && consulta.get(i).getCodigoLista().equals("-1")) {
                    codigoSelecionado = "-1";
                    nomeSelecionado = "<TODOS>";
                } else if (adapter.checkBoxState[i]) {
                    codigoSelecionado = consulta.get(i).getCodigoLista();
                    nomeSelecionado = consulta.get(i).getNomeLista();
                }

            }
            }
        }

        // Name overrides: the all-values flag takes precedence over the count, and codes are left
        // as built. Two checked rows and no -1 row give codContador 2 and the name <VÁRIAS
        // SELEÇÕES>.
        if(codContadorMultiplo == 1)
        {
            nomeSelecionado = "<TODOS>";
        }
        else if (codContador > 1)
        {
            nomeSelecionado = "<VÁRIAS SELEÇÕES>";
        }


        // An empty code, meaning nothing was checked, is sent as -1 with an empty name.
        if (!codigoSelecionado.equals("")) {
            atualizaFiltro(codigoSelecionado, nomeSelecionado);
        } else {
            atualizaFiltro("-1", "");
        }
        finish();
    }

    public void cancelaClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Covers the activity closing before the reply arrives, while the receiver has not yet
        // unregistered itself.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(retornoLista);
        super.onDestroy();
    }

    /**
     * Retry from the error panel: sends the query again.
     */
    public void lblErroClick(View view) {
        try {
            carregaLista();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
