/*
 * Lists the user registrations stored in the local SQLite database in a RecyclerView, loading them
 * on a background thread and reloading whenever the local broadcast "atualizaListaRegistros"
 * arrives. Tapping an entry while a connection is available sends an authentication query through
 * WGConnection, and its response receiver stores a result code and then opens LoginScreenActivity
 * with that code and the entry. Deleting an entry asks for confirmation and sends an unlink query;
 * on success the login is removed from the local database and the list is refreshed through the
 * same broadcast. The selected entry lives in the registro field, which listeners and receivers
 * share, so each response acts on the most recently tapped entry.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.AdapterListaRegistro;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.Empresa;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCredentials;
import com.solvilia.workmedia.model.webgateway.WGCriptografia;
import com.solvilia.workmedia.view.workmedia.activity.LoginScreenActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ListaRegistrosActivity extends AppCompatActivity {

    private RecyclerView
            mRecyclerView;

    private RecyclerView.Adapter<AdapterListaRegistro.ViewHolderRegistro>
            mAdapter;

    private Context
            mContext;

    private ActionBar
            actionBar;

    private Toolbar
            top_bar;

    private DBContext
            dbContext;

    private ProgressBar
            pgrAtt;

    private WGConnection
            wg;

    /**
     * registro is the entry last tapped for opening or deleting; both response receivers and
     * exibeTelaRegistro read it, so it must be set before a query is sent.
     */
    private User
            registro,
            user;

    private List<User>
            users;

    private List<Empresa>
        empresas;

    /**
     * Result code from the last authentication check: 0 when the server answers "0", 1 for any
     * other answer, 2 when the response cannot be parsed; null until a check has completed.
     */
    private Integer
            valorAutenticacao;

    private Boolean
            varActivity;

    /**
     * The delete control that was tapped, kept so it can be disabled once the user confirms the
     * deletion.
     */
    private View
        view;

    private static final long MIN_CLICK_INTERVAL=600;

    /**
     * Uptime in milliseconds of the previous delete tap; it starts at 0, so the first tap is
     * compared against 0.
     */
    private long
        mLastClickTime;

    /**
     * Registered in onCreate for "atualizaListaRegistros" and unregistered in onDestroy; shows the
     * spinner and reloads the list from the database.
     */
    private BroadcastReceiver
            mListaRegistroReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            findViewById(R.id.progress).setVisibility(View.VISIBLE);

            taskBuscarRegistros();
        }
    };

    /**
     * Handles the unlink response: "1" in the first row deletes the login locally and shows a
     * success dialog, and any other value shows the #009 message. An empty or null data set shows
     * no dialog and only hides the spinner.
     */
    private BroadcastReceiver
            retornoDesvincular = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            try {
                JSONArray jsonArray=Utils.retornaDataSet(i.getStringExtra("result"));
                if(jsonArray!=null && jsonArray.length()>0) {
                    if(jsonArray.getJSONObject(0).getString("resultado").equals("1")){
                        new DBContext(mContext).DeleteSingleLogin(registro.getLogin(), registro.getIdContrato());
                        Utils.exibeBoxNeutro(mContext, "Atenção", "O produto foi excluído com sucesso.", "Ok",  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick (DialogInterface arg0,int arg1){
                                // Pressing Ok raises the refresh broadcast, which
                                // mListaRegistroReceiver turns into a list reload.
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("atualizaListaRegistros"));
                            }
                        });
                    }else{
                        Utils.exibeBoxNeutro(mContext, "Atenção", "Produto desvinculado com o código #009, por favor entre em contato com o suporte caso precise usar esse usuário novamente.", "Ok",  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick (DialogInterface arg0,int arg1){
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("atualizaListaRegistros"));
                            }
                        });
                    }
                }
                pgrAtt.setVisibility(View.GONE);

            }catch (Exception e) {
                Utils.exibeBoxNeutro(mContext, "Atenção", "Não foi possível desvincular o produto selecionado, por favor tente novamente mais tarde.", "Ok",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface arg0,int arg1){
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("atualizaListaRegistros"));
                    }
                });

                e.printStackTrace();
                pgrAtt.setVisibility(View.GONE);
            }
            // Runs after both the success and the failure paths, so the receiver handles a single
            // response and then detaches.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(retornoDesvincular);
        }
    };

    /**
     * Handles the authentication response and, whatever the outcome, always ends by opening the
     * registration screen.
     */
    private BroadcastReceiver
            retornoAuteticacao = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            pgrAtt.setVisibility(View.INVISIBLE);
            try {
                JSONArray jsonArray=Utils.retornaDataSet(i.getStringExtra("result"));
                // An empty or null data set throws here and is caught below as code 2.
                String resultado=jsonArray.getJSONObject(0).getString("resultado");

                WGCredentials
                    credenciais=WGCredentials.getInstance();

                if(resultado.equals("0")) {
                    // A "0" result clears the shared credentials before recording the code.
                    credenciais.reset();

                    // LocalBroadcastManager delivers on the main thread, so runOnUiThread runs
                    // this immediately and the code is set before exibeTelaRegistro reads it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setValorAutenticacao(0);
                        }
                    });


                }else{
                    setValorAutenticacao(1);
                }

            } catch (Exception e) {
                setValorAutenticacao(2);
            }
            LocalBroadcastManager.getInstance(ListaRegistrosActivity.this).unregisterReceiver(retornoAuteticacao);
            exibeTelaRegistro();
        }
    };

    public Integer getValorAutenticacao() {
        return valorAutenticacao;
    }

    public void setValorAutenticacao(Integer valorAutenticacao) {
        this.valorAutenticacao = valorAutenticacao;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_registros);
        mContext = this;

        top_bar = (Toolbar) findViewById(R.id.top_bar);
        setSupportActionBar(top_bar);
        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        pgrAtt = (ProgressBar) findViewById(R.id.pgrAtt);
        pgrAtt.setVisibility(View.GONE);

        // The receiver is registered only after the first load has been started; that first load
        // does not depend on the broadcast.
        taskBuscarRegistros();

        LocalBroadcastManager.getInstance(this).registerReceiver(mListaRegistroReceiver, new IntentFilter("atualizaListaRegistros"));

    }

    /**
     * Builds the tap listener handed to the adapter; the position indexes users, the list the
     * adapter was built from.
     */
    private AdapterListaRegistro.RegistroOnClickListener onClickRegistro(){

        return new AdapterListaRegistro.RegistroOnClickListener(){
            @Override
            public void onClickRegistro(View view, int postion){

                registro=users.get(postion);
                try{

                    // Offline, no check is sent and the screen opens directly, carrying whatever
                    // code an earlier check left, or null if none did.
                    if(Utils.conexaoDisponivel(mContext)) {
                        checaAutenticacao(registro);
                    }else{
                        exibeTelaRegistro();
                    }
                }
                catch (Exception ex) {

                    ex.getMessage();
                }
            }
        };
    }

    /**
     * Builds the delete listener; it records the entry and its view before handing off to the
     * debounced click handler.
     */
    private AdapterListaRegistro.DeleteOnClickListener onClickDelete(){

        return new AdapterListaRegistro.DeleteOnClickListener() {

            @Override
            public void onClickDelete(View view, int position) {

                registro=users.get(position);

                setDeleteView(view);

                desvinculaClick(registro);


            }
        };

    }

    private void setDeleteView(View view) {

        this.view = view;

    }

    private View getViewDeleted() {
        return view;
    }

    /**
     * Opens the login screen with none of the extras that exibeTelaRegistro adds.
     */
    public void adicionaProduto(View view){

        startActivity(new Intent(this, LoginScreenActivity.class));

    }

    /**
     * Loads on a worker thread, then updates the empty-list message and rebuilds the adapter on
     * the UI thread.
     */
    private void taskBuscarRegistros(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                buscaRegistros();

                // buscaRegistros posted its assignment of users earlier from this same thread, and
                // the main looper runs posts in order, so users is already set when this runs.
                ListaRegistrosActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!users.isEmpty()){
                            findViewById(R.id.progress).setVisibility(View.GONE);
                            findViewById(R.id.txtRegistroVazio).setVisibility(View.GONE);
                        }else{
                            findViewById(R.id.progress).setVisibility(View.GONE);
                            findViewById(R.id.txtRegistroVazio).setVisibility(View.VISIBLE);
                        }
                        configuraAdapter();
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the worker thread; the database reads happen here, and only the field assignments
     * are moved to the UI thread.
     */
    private void buscaRegistros(){
        dbContext=new DBContext(this);

        final List<User> listaUsers=dbContext.listarTodos();
        final List<Empresa> listaEmpresas=dbContext.retornaEmpresa();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                users=listaUsers;
                empresas=listaEmpresas;
            }
        });

        Log.d("Lista","Vazia: "+listaUsers.isEmpty());

    }

    /**
     * A new adapter, with new listener objects, is created on each load rather than updating the
     * existing one.
     */
    private void configuraAdapter(){

        mAdapter = new AdapterListaRegistro(this,users,onClickRegistro(),onClickDelete());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    public void desvinculaClick(final User registro){

        // Ignores repeated taps within the minimum click interval
        long currentClickTime= SystemClock.uptimeMillis();
        long elapsedTime=currentClickTime-mLastClickTime;
        mLastClickTime=currentClickTime;

        if(elapsedTime<=MIN_CLICK_INTERVAL)
            return;

        desvinculaUser(registro);

    }
    /**
     * "Não" has no listener and just closes the dialog; only "Sim" sends the request.
     */
    public void desvinculaUser(final User registro) {



        Utils.exibeBoxConfirmacao(this, "Atenção", "Tem certeza que deseja apagar esse produto?",
                "Não", null, "Sim",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        try {

                            pgrAtt.setVisibility(View.VISIBLE);


                            desvinculaUsuario(registro);

                            // Disables the tapped delete control so it cannot start a second
                            // request while the first is pending; the refresh that follows
                            // rebuilds the adapter.
                            getViewDeleted().setEnabled(false);

                            Utils.varRegistro=true;


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * The shared credentials are reset, and the connection is scoped to the entry's login and
     * contract id before the unlink query is queued.
     */
    public void desvinculaUsuario(User registro) throws Exception{

        WGConnection
                wg=new WGConnection(this);

        WGCredentials
                credenciais=WGCredentials.getInstance();

        credenciais.reset();
        wg.setFlogin(registro.getLogin());
        wg.setFidEmpresa(registro.getIdContrato());

        try {
            // Login and password are quote-escaped before being placed inside the quoted
            // arguments.
            wg.addLines(String.format("exec dbo.s_Desvincula_Usuario_Mobile_v2 '%s', '%s'",escapaAspas(registro.getLogin()), escapaAspas(registro.getPassword())));

            // The response comes back through retornoDesvincular.
            wg.setHandle(retornoDesvincular,"retornoDesvincular");
            wg.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapaAspas(String valor){
        // For example, d'ana becomes d''ana. Null stays null, and String.format then prints it as
        // the text null inside the quotes.
        return valor == null ? null : valor.replace("'", "''");
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Only the list receiver and the unlink receiver are detached here; the unlink receiver
        // also detaches itself after each response.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mListaRegistroReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(retornoDesvincular);
        super.onDestroy();
    }

    /**
     * Stores the connection in the wg field and sends login, password, product id, the Firebase
     * instance id and Utils.tipoSistema; the answer is handled by retornoAuteticacao.
     */
    public void checaAutenticacao(final User registro){

        WGCredentials
                credenciais=WGCredentials.getInstance();

        credenciais.reset();

        this.wg=new WGConnection(this);
        wg.setFlogin(registro.getLogin());
        wg.setFidEmpresa(registro.getIdContrato());

        try {
            // The Firebase id and Utils.tipoSistema are inserted without escapaAspas, unlike the
            // other three arguments.
            wg.addLines(String.format("exec dbo.s_Autentica_Usuario_Mobile '%s', '%s', '%s', '%s', '%s'",
                    escapaAspas(registro.getLogin()),
                    escapaAspas(registro.getPassword()),
                    escapaAspas(String.valueOf(registro.getIdProduto())),
                    FirebaseInstanceId.getInstance().getId(),
                    Utils.tipoSistema));

            wg.setHandle(retornoAuteticacao,"retornoAuteticacao");
            wg.OpenQuery();
        } catch (JSONException ex) {
            Log.e("JSON", ex.getMessage(), ex);
        }

    }

    public void exibeTelaRegistro(){


        Intent
            intent=new Intent(this,LoginScreenActivity.class);

        // Extras carry the last result code, the selected entry, and a usuarioAutenticado flag
        // that is always true.
        intent.putExtra("valorAutenticacao",getValorAutenticacao());
        intent.putExtra("registro",registro);
        intent.putExtra("usuarioAutenticado",true);

        startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();

        varActivity = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The back arrow finishes the activity with a slide-out animation, and the call then
            // still goes on to the superclass handler.
            case android.R.id.home:
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
