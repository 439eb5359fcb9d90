/*
 * Defines and migrates the schema of the app's SQLite file: t_Login, t_Filtro, t_Lista_Filtro and
 * t_Posicao_Mensagem_Conversa. getInstance hands out one helper built on the application context.
 * onCreate creates all four tables. onUpgrade keeps the login rows by copying them into a
 * temporary t_Aux table, dropping and recreating tables, and copying the rows back. The filter and
 * position tables are dropped with their data. Raising VERSAO_BD makes SQLiteOpenHelper run
 * onUpgrade on devices whose file has a lower version.
 */
package com.solvilia.workmedia.model.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    private static final String NOME_BD = "BDNeoMobile.db";
    /**
     * Stored in the database file; a file with a lower number triggers onUpgrade on open.
     */
    private static final int VERSAO_BD = 10;
    private static DBHelper mInstance = null;

    public DBHelper(Context context) {
        super(context, NOME_BD, null, VERSAO_BD);
    }

    public static DBHelper getInstance(Context context) {

        if (mInstance == null) {
            // The application context is used so the shared helper does not keep an Activity
            // alive.
            mInstance = new DBHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        CreateLogin(db);
        CreateFiltro(db);
        CreateListaFiltro(db);
        CreateListaPosicaoConversa(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

       // t_Login is created first so that storeCredentials can select from it even when the older
       // file lacks the table.
       CreateLogin(db);
       // Copies every login row into t_Aux and then drops t_Login.
       storeCredentials(db);
       db.execSQL("drop table if exists t_Filtro");
       db.execSQL("drop table if exists t_Lista_Filtro");
       db.execSQL("drop table if exists t_Posicao_Mensagem_Conversa");
       // Recreates t_Login empty, since storeCredentials dropped it.
       CreateLogin(db);
       CreateFiltro(db);
       CreateListaFiltro(db);
       CreateListaPosicaoConversa(db);
       // The _id column is not copied back, so restored rows receive new autoincrement ids in copy
       // order.
       restoreCredentials(db);
    }

    private void dropTables(SQLiteDatabase db) {

        // Drops every table this helper creates, and also t_Aux.
        db.execSQL("drop table if exists t_Login");
        db.execSQL("drop table if exists t_Aux");
        db.execSQL("drop table if exists t_Filtro");
        db.execSQL("drop table if exists t_Lista_Filtro");
        db.execSQL("drop table if exists t_Posicao_Mensagem_Conversa");
    }


    private void CreateListaPosicaoConversa(SQLiteDatabase db){

        db.execSQL(
                "create table if not exists t_Posicao_Mensagem_Conversa ( " +
                        "   cMensagem                  int, " +
                        "   cConversa                  int)"
        );

        Log.d("Constraints", "Tabela t_Posicao_Mensagem_Conversa criada com sucesso!");
    }

    private void storeCredentials(SQLiteDatabase db){

        // t_Aux has no _id column, so only the data columns survive an upgrade.
        db.execSQL("CREATE TABLE t_Aux (nome varchar, nomeAbreviado varchar, login varchar, email varchar, telefone varchar, cargoTrabalho varchar, " +
                "urlImagemPerfil varchar, urlQrCode varchar, senha varchar, idDevice varchar, idEmpresa int, nomeEmpresa varchar, idProduto int," +
                "nomeProduto varchar, dataCriacao datetime)");

        Log.d("Constraints", "Tabela Auxiliar criada com sucesso!");

        // The selected columns are listed explicitly and must stay in t_Aux's column order.
        db.execSQL("INSERT INTO t_Aux " +
                "SELECT nome, nomeAbreviado, login, email, telefone, cargoTrabalho,  urlImagemPerfil, urlQrCode, senha, idDevice, idEmpresa," +
                "nomeEmpresa, idProduto, nomeProduto, dataCriacao FROM t_Login");
        Log.d("Constraints", "Dados salvos na Tabela Auxiliar!");

        db.execSQL("drop table if exists t_Login");
        Log.d("Constraints", "Tabela t_Login excluída");
    }

    private void restoreCredentials(SQLiteDatabase db) {

        // SQLite table names are case-insensitive, so t_aux here refers to the t_Aux table created
        // in storeCredentials.
        db.execSQL("INSERT INTO t_Login (nome, nomeAbreviado, login, email, telefone, cargoTrabalho, urlImagemPerfil, urlQrCode, senha, idDevice, idEmpresa," +
                "nomeEmpresa,idProduto, nomeProduto, dataCriacao) SELECT nome, nomeAbreviado, login, email, telefone, cargoTrabalho,  urlImagemPerfil, urlQrCode, senha, idDevice, idEmpresa," +
                "nomeEmpresa, idProduto,nomeProduto, dataCriacao FROM t_aux");

        // Removes the temporary copy once the rows are back in t_Login.
        db.execSQL("DROP TABLE IF EXISTS t_Aux");
        Log.d("Constraints", "Restauração das informações concluída");
    }
    private void CreateLogin(SQLiteDatabase db) {

        // _id is an autoincrement primary key, and DBContext reads it as index 0 in GetLogin. The
        // other columns must stay in step with the t_Aux definition and with both copy statements.
        db.execSQL(
                "create table if not exists t_Login (" +
                        "    _id                integer primary key autoincrement," +
                        "    nome               varchar," +
                        "    nomeAbreviado      varchar," +
                        "    login              varchar," +
                        "    email              varchar," +
                        "    telefone           varchar," +
                        "    cargoTrabalho      varchar," +
                        "    urlImagemPerfil    varchar," +
                        "    urlQrCode          varchar," +
                        "    senha              varchar," +
                        "    idDevice           varchar," +
                        "    idEmpresa          int," +
                        "    nomeEmpresa        varchar," +
                        "    idProduto          int," +
                        "    nomeProduto        varchar," +
                        "    dataCriacao        datetime)"
        );

        Log.d("Constraints", "Tabela t_Login criada com sucesso!");
    }

    private void CreateFiltro(SQLiteDatabase db) {

        // codigo is declared varchar, while DBContext reads it with getInt and parseInt.
        db.execSQL(
                "create table if not exists t_Filtro (" +
                        "codigo             varchar," +
                        "cRelatorio         varchar," +
                        "cEmpresa           varchar," +
                        "cItem              varchar," +
                        "nomeItem           varchar," +
                        "indice             varchar," +
                        "filtroObrigatorio  varchar," +
                        "tipoFiltro         varchar," +
                        "NameFiltro         varchar)"

        );

        Log.d("Constraints", "Tabela t_Filtro criada com sucesso!");
    }

    private void CreateListaFiltro(SQLiteDatabase db) {

        db.execSQL(
                "create table if not exists t_Lista_Filtro (" +
                        "codigo         varchar," +
                        "cItemFiltro    varchar," +
                        "cFiltro        varchar," +
                        "conteudo       varchar," +
                        "exibicao       varchar)"

        );

        Log.d("Constraints", "Tabela t_Lista_Filtro criada com sucesso!");
    }
}
