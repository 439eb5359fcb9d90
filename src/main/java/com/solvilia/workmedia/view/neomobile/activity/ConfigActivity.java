/*
 * Settings screen that opens the records list and about screen and decides where the back button
 * leads. Each onResume loads the stored companies in a background task; when at least one exists,
 * the first one's code is kept in id and a second task loads that company's products.
 * onBackPressed reads these two results: while Utils.varRegistro is set it restarts
 * SplashScreenActivity in a fresh task, with the company id, the company list or no extras,
 * instead of the default back behaviour. Because loading is asynchronous, a back press before the
 * tasks finish sees null lists.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.Empresa;
import com.solvilia.workmedia.model.entity.Produto;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.view.neomobile.fragment.ListaEmpresasFragment;
import com.solvilia.workmedia.view.neomobile.fragment.ListaProdutosFragment;
import com.solvilia.workmedia.view.workmedia.activity.SplashScreenActivity;

import java.util.ArrayList;
import java.util.List;

public class ConfigActivity extends AppCompatActivity {

    /**
     * Written only in the tasks' onPostExecute on the main thread; null until the first load
     * completes.
     */
    private List<Empresa> empresas;
    private List<Produto> produtos;

    private TextView txtRegDispositivo;
    private TextView txtSobre;
    private DBContext dbContext;

    private String id;
    /**
     * Taken from the starting intent, false by default, and passed on to each screen opened from
     * here.
     */
    private boolean autenticado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        txtRegDispositivo = (TextView) findViewById(R.id.txtRegistroDispositivo);
        txtSobre = (TextView) findViewById(R.id.txtSobre);

        dbContext = new DBContext(this);
        if (getIntent() != null) {
            autenticado = getIntent().getBooleanExtra("autenticado", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so the back-button decision uses current data.
        taskBuscarRegistros();
    }

    /**
     * Takes a View so it can serve as a click handler.
     */
    public void abreListaRegistros(View view) {
        Intent intent = new Intent(this, ListaRegistrosActivity.class);
        intent.putExtra("autenticado", autenticado);
        startActivity(intent);
    }

    public void abreTelaSobre(View view) {
        Intent intent = new Intent(this, SobreActivity.class);
        intent.putExtra("autenticado", autenticado);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Routing applies only while varRegistro is set; otherwise back behaves as usual.
        if (Utils.varRegistro) {
            if (null != empresas) {
                // With one company, more than one product sends the company id along; zero or one
                // product, or products not yet loaded, lead to the plain start screen.
                if (empresas.size() == 1) {
                    if (null != produtos && produtos.size() > 1) {
                        iniciaListaProdutosActivity(id);
                    } else {
                        iniciaMenuActivity();
                    }
                } else if (empresas.size() > 1) {
                    iniciaListaEmpresasActivity();
                }
            } else {
                iniciaMenuActivity();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void iniciaMenuActivity() {
        Intent intentMain = new Intent(this, SplashScreenActivity.class);
        // NEW_TASK with CLEAR_TASK removes the existing activities, so back from the new screen
        // cannot return here.
        intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentMain);
    }

    private void taskBuscarRegistros() {
        GetEmpresasTask getEmpresasTask = new GetEmpresasTask();
        getEmpresasTask.execute();
    }

    private void iniciaListaProdutosActivity(String id) {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("idEmpresa", id);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void iniciaListaEmpresasActivity() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The cast relies on retornaEmpresa having returned an ArrayList; another List type would
        // throw ClassCastException here.
        ArrayList<Empresa> listaEmpresas = (ArrayList<Empresa>) empresas;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("empresas", listaEmpresas);
        intent.putExtras(bundle);
        startActivity(intent);
        // Cleared so that a later back press uses the default behaviour.
        Utils.varRegistro = false;
        finish();
    }

    private class GetEmpresasTask extends AsyncTask<Void,Void,List<Empresa>> {

        @Override
        protected List<Empresa> doInBackground(Void... voids) {
            // Runs off the main thread; dbContext is created in onCreate, before any resume starts
            // this task.
            return dbContext.retornaEmpresa();
        }

        @Override
        protected void onPostExecute(List<Empresa> empresaList) {
            empresas = empresaList;
            // The product lookup reads the first company, so it needs at least one
            if (null != empresaList && !empresaList.isEmpty()) {
                id = String.valueOf(empresaList.get(0).getCodEmpresa());
                GetProdutosTask getProdutosTask = new GetProdutosTask();
                getProdutosTask.execute(id);
            }
        }
    }

    private class GetProdutosTask extends AsyncTask<String,Void,List<Produto>> {

        @Override
        protected List<Produto> doInBackground(String... ids) {
            // ids[0] is the first company's code passed from GetEmpresasTask.
            return dbContext.retornaProduto(ids[0]);
        }

        @Override
        protected void onPostExecute(List<Produto> produtoList) {
            produtos = produtoList;
        }
    }
}
