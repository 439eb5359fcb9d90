/*
 * Data access for the local SQLite database whose schema DBHelper defines. It covers stored logins
 * in t_Login (one row per login, company and product), the message position kept per conversation,
 * and the mapping of cursor rows into User, Empresa, Produto, Filtro and ListaFiltro objects. The
 * constructor takes a writable handle from the shared helper. Several query methods fetch the
 * handle again, call acquireReference and close it in finally. GetLogin also publishes the first
 * stored login to InfoLogin.
 */
package com.solvilia.workmedia.model.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solvilia.workmedia.model.entity.Empresa;
import com.solvilia.workmedia.model.entity.Filtro;
import com.solvilia.workmedia.model.entity.InfoLogin;
import com.solvilia.workmedia.model.entity.ListaFiltro;
import com.solvilia.workmedia.model.entity.Produto;
import com.solvilia.workmedia.model.entity.Registro;
import com.solvilia.workmedia.model.entity.RelacaoConversaMensagem;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGCredentials;

import java.util.ArrayList;
import java.util.List;

public class DBContext {

    private DBHelper dbHelper = null;
    private SQLiteDatabase db = null;
    private SQLiteDatabase dbQry = null;
    /**
     * Shared credentials object; InsertLogin takes the company name, product code and product name
     * from it instead of from the User.
     */
    private WGCredentials wgc = WGCredentials.getInstance();

    public DBContext(Context context) {

        if(dbHelper == null){
            // DBHelper.getInstance hands out the one shared helper, so every DBContext works on
            // the same database file.
            dbHelper = DBHelper.getInstance(context);
        }

        db = dbHelper.getWritableDatabase();
    }

    //INSERE OS DADOS DO USUARIO AUTENTICADO
    public void InsertLogin(User obj) {

        try {

            ContentValues valores = new ContentValues();

            valores.put("nome", obj.getName());
            valores.put("nomeAbreviado", obj.getAliasName());
            valores.put("login", obj.getLogin());
            valores.put("email", obj.getEmail());
            valores.put("telefone", obj.getPhoneNumber());
            valores.put("cargoTrabalho", obj.getJobRole());
            valores.put("urlImagemPerfil", obj.getUrlImageProfile());
            valores.put("urlQrCode", obj.getUrlImageQrCode());
            valores.put("senha", obj.getPassword());
            valores.put("idDevice", obj.getIdDevice());
            valores.put("idEmpresa", obj.getIdContrato());
            // The company and product columns come from the WGCredentials state at insert time.
            valores.put("nomeEmpresa", wgc.getNomeEmpresa());
            valores.put("idProduto",wgc.getCodProduto());
            valores.put("nomeProduto", wgc.getNomeProduto());
            valores.put("dataCriacao", obj.getDateCreated());
            // SQLiteDatabase.insert returns -1 rather than throwing when a row cannot be inserted.
            // The catch logs exceptions raised while building the values, such as a null obj.
            db.insert("t_Login", null, valores);

        } catch (Exception error) {
            Log.d("TAG", String.valueOf(error.getMessage()));
        }
    }

    /**
     * Keeps one position per conversation. If rows exist for the conversation they are updated,
     * otherwise a row is inserted. For example, ("42","7") on an empty table inserts (42,7), and a
     * later ("45","7") changes that row's cMensagem to 45.
     */
    public void insertPosicaoMensagem(String msg, String conversa){

        if(getPositionConversa(conversa).size()>0){
            // updatePosicaoConversa takes the conversation first and the message second, the
            // reverse of this method's parameters.
            updatePosicaoConversa(conversa, msg);
        }else {
            try {

                ContentValues valores = new ContentValues();

                valores.put("cMensagem", msg);
                valores.put("cConversa", conversa);
                db.insert("t_Posicao_Mensagem_Conversa", null, valores);

            } catch (Exception error) {
                Log.d("TAG", String.valueOf(error.getMessage()));
            }
        }

    }


    public List<RelacaoConversaMensagem> getPositionConversa(String cConversa){

        List<RelacaoConversaMensagem> list = new ArrayList<>();

        String[] campos = {"cMensagem", "cConversa"};

        // Only rows of this one conversation match, so the ordering by cConversa does not change
        // their order.
        Cursor cursor = db.query("t_Posicao_Mensagem_Conversa", campos, "cConversa = ?",  new String[]{cConversa}, null, null, "cConversa ASC");

        // If no row matches, the list comes back empty; insertPosicaoMensagem relies on that to
        // choose an insert.
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            do {

                RelacaoConversaMensagem c = new RelacaoConversaMensagem(
                        cursor.getString(0),
                        cursor.getString(1));

                list.add(c);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return list;
    }

    public void updatePosicaoConversa(String cConversa, String cMensagem){

        ContentValues valores = new ContentValues();
        valores.put("cConversa", cConversa);
        valores.put("cMensagem", cMensagem);

        String[] args = {cConversa};

        // Updates every row of the conversation; cConversa is written back with the same value.
        db.update("t_Posicao_Mensagem_Conversa", valores, "cConversa = ? ", args);
    }

    //ATUALIZA AS INFORMAÇÕES DO PERFIL DO USUARIO
    public void UpdateLogin(User obj) {

        ContentValues valores = new ContentValues();

        valores.put("nome", obj.getName());
        valores.put("nomeAbreviado", obj.getAliasName());
        valores.put("login", obj.getLogin());
        valores.put("email", obj.getEmail());
        valores.put("cargoTrabalho", obj.getJobRole());
        valores.put("urlImagemPerfil", obj.getUrlImageProfile());
        valores.put("urlQrCode", obj.getUrlImageQrCode());
        valores.put("senha", obj.getPassword());
        valores.put("idDevice", obj.getIdDevice());
        valores.put("idEmpresa", obj.getIdContrato());
        valores.put("dataCriacao", obj.getDateCreated());

        // Rows are found by the name and contract id carried in obj, the same values written to
        // them. telefone and the company and product names are left unchanged.
        String[] args = {obj.getName(),  obj.getIdContrato()};

        db.update("t_Login", valores, "nome = ? and idEmpresa = ?", args);
    }

    //SALVA NOVA SENHA NO BD
    public void UpdatePasswordUser(User obj, String newpassword) {

        ContentValues valores = new ContentValues();

        valores.put("senha", newpassword);
        valores.put("login", obj.getLogin());
        valores.put("idEmpresa", obj.getIdContrato());

        String[] args = {obj.getName(), obj.getIdContrato()};

        // Changes the password, login and company id of rows keyed by name and contract id, the
        // same key UpdateLogin uses.
        db.update("t_Login", valores, "nome = ? and idEmpresa = ?", args);
    }

    public void DeleteUserLogin(User obj) {

        ContentValues valores = new ContentValues();

        valores.put("login", obj.getLogin());
        valores.put("email", obj.getEmail());

        String[] args = {obj.getLogin()};

        // Removes every row with this login across all companies and products. DeleteSingleLogin
        // narrows the delete to one company.
        db.delete("t_Login", "login = ?", args);

    }

    public void DeleteSingleLogin(String Login, String idEmpresa){

        String[] args = {Login, idEmpresa};

        db.delete("t_Login", "login = ? and idEmpresa = ?", args);
    }

    //RETORNA LISTA COMPLETA DE LOGINS
    public List<User> GetLogin() {

        List<User> list = new ArrayList<>();

        // The order of these columns must match the parameter order of the User constructor below,
        // with _id at index 0.
        String[] campos = {"_id", "nome", "nomeAbreviado", "login", "email", "telefone", "cargoTrabalho", "urlImagemPerfil", "urlQrCode", "senha", "idDevice", "idEmpresa", "dataCriacao"};

        // Sorted by nome, so the first element below is the alphabetically first user.
        Cursor cursor = db.query("t_Login", campos, null, null, null, null, "nome ASC");

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            do {

                User oInfo = new User(

                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getString(11),
                        cursor.getString(12)

                );

                list.add(oInfo);

            } while (cursor.moveToNext());
        }

        cursor.close();
        // Each call also sets InfoLogin's login, to the first row's login or to null when t_Login
        // is empty.
        InfoLogin.getInstance().setLogin(list.isEmpty() ? null : list.get(0).getLogin());

        return list;
    }

    //Empresa

    private List<Empresa> toListEmpresa(Cursor cursor) {
        // Builds one Empresa per cursor row by column name, so the cursor must include idEmpresa
        // and nomeEmpresa.
        List<Empresa> empresas = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {

                Empresa empresa = new Empresa();
                empresas.add(empresa);
                empresa.setCodEmpresa(cursor.getLong(cursor.getColumnIndex("idEmpresa")));
                empresa.setNome(cursor.getString(cursor.getColumnIndex("nomeEmpresa")));

            } while (cursor.moveToNext());
        }

        return empresas;
    }

    public List<Empresa> retornaEmpresa() {

        // acquireReference adds one reference and close in finally removes it. The shared handle
        // therefore stays open for the other methods after this one returns.
        db = dbHelper.getWritableDatabase();
        db.acquireReference();
        try {
            // distinct=true yields one row per (idEmpresa, nomeEmpresa) pair. For example, three
            // product rows for the same company produce a single Empresa.
            Cursor query = db.query(true, "t_Login", new String[]{"idEmpresa", "nomeEmpresa"}
                    , null, null, null, null, "nomeEmpresa ASC", null);

            List<Empresa> empresa = toListEmpresa(query);
            query.close();


            // Returns null rather than an empty list, so callers must test for null.
            return empresa.isEmpty() ? null : empresa;
        } finally {
            db.close();
        }
    }

    //LISTA TODO O CONTEÚDO DA T_LOGIN
    public List<User> listarTodos() {

        db = dbHelper.getWritableDatabase();
        db.acquireReference();
        try {
            // A null column list selects every column, which toList needs because it looks each
            // column up by name.
            Cursor query = db.query("t_Login", null, null, null, null, null
                    , "nomeEmpresa ASC "
                    , null);

            List<User> todos = toList(query);
            query.close();
            return todos;
        } finally {
            db.close();
        }
    }

    //VERIFICA SE OS DADOS EXISTEM NA t_Login
    public boolean existsData(Registro obj) {
        String cod = obj.getCodProduto();

        // Uses a readable handle without acquireReference or close; the query matches on the
        // product code of obj.
        db = dbHelper.getReadableDatabase();
        Cursor c = db.query("t_Login", null, "idProduto = ?", new String[]{cod}, null, null, null, null);
        List<User> list = toList(c);
        c.close();


        // True as soon as one row has that product code.
        if (list.size() > 0) {
            return true;
        }

        return false;
    }

    //RETORNA OS DADOS DA ROW COMPLETA COM BASE NO MODULO SELECIONADO
    public User retornaProdutoSelecionado(String idEmpresa) {

        // The argument is compared with the idProduto column.
        db = dbHelper.getWritableDatabase();
        db.acquireReference();
        try {
            Cursor query = db.query("t_Login", null, "idProduto = ?", new String[]{idEmpresa}, null, null
                    , null
                    , null);

            List<User> user = toList(query);
            query.close();

            // The first matching row, or null when none matches.
            return user.isEmpty() ? null : user.get(0);
        } finally {
            db.close();
        }
    }

    private List<User> toList(Cursor cursor) {
        // Each row must contain every column read below, since these lookups are by name. setName
        // is filled from nomeAbreviado, not from nome.
        List<User> retorno = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {

                User selectedProduct = new User();
                // The User is added before its fields are set, which works because the list holds
                // the same object reference.
                retorno.add(selectedProduct);
                selectedProduct.setIDUser(cursor.getString(cursor.getColumnIndex("_id")));
                selectedProduct.setName(cursor.getString(cursor.getColumnIndex("nomeAbreviado")));
                selectedProduct.setLogin(cursor.getString(cursor.getColumnIndex("login")));
                selectedProduct.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                selectedProduct.setPhoneNumber(cursor.getString(cursor.getColumnIndex("telefone")));
                selectedProduct.setJobRole(cursor.getString(cursor.getColumnIndex("cargoTrabalho")));
                selectedProduct.setUrlImageProfile(cursor.getString(cursor.getColumnIndex("urlImagemPerfil")));
                selectedProduct.setUrlImageQrCode(cursor.getString(cursor.getColumnIndex("urlQrCode")));
                selectedProduct.setPassword(cursor.getString(cursor.getColumnIndex("senha")));
                selectedProduct.setIdDevice(cursor.getString(cursor.getColumnIndex("idDevice")));
                selectedProduct.setIdContrato(cursor.getString(cursor.getColumnIndex("idEmpresa")));
                selectedProduct.setNomeEmpresa(cursor.getString(cursor.getColumnIndex("nomeEmpresa")));
                selectedProduct.setIdProduto(cursor.getString(cursor.getColumnIndex("idProduto")));
                selectedProduct.setNomeProduto(cursor.getString(cursor.getColumnIndex("nomeProduto")));
                selectedProduct.setDateCreated(cursor.getString(cursor.getColumnIndex("dataCriacao")));
            } while (cursor.moveToNext());
        }

        return retorno;
    }

    public List<Produto> retornaProduto(String codEmpresa) {
        db = dbHelper.getWritableDatabase();
        db.acquireReference();

        try {
            // Returns every row of the company, ordered by product name. Each row becomes one
            // Produto, so a product stored under two logins appears twice.
            Cursor query = db.query("t_Login", null, "idEmpresa = ?", new String[]{codEmpresa}, null, null
                    , "nomeProduto ASC"
                    , null);

            List<Produto> author = toListProduto(query);
            query.close();
            // Null when the company has no rows, as in retornaEmpresa.
            return author.isEmpty() ? null : author;
        } finally {
            db.close();
        }
    }

    private List<Produto> toListProduto(Cursor cursor) {

        List<Produto> produtos = new ArrayList<>();

        if (cursor != null) {
            try {

                if (cursor.getCount() > -1) {
                    if (cursor.moveToFirst()) {
                        do {

                            Produto produto = new Produto();
                            produtos.add(produto);
                            produto.setCodProduto(cursor.getString(cursor.getColumnIndex("idProduto")));
                            produto.setNome(cursor.getString(cursor.getColumnIndex("nomeProduto")));

                        } while (cursor.moveToNext());
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return produtos;
    }

    public void atualizaInformacoesUsuario(Integer autenticado, User selectedProduct) {
        db = dbHelper.getWritableDatabase();
        db.acquireReference();
        try {
            // Sets the autenticado value on every row that shares the product id of
            // selectedProduct. SQL errors are logged, not thrown.
            String sql = "update t_Login set autenticado = ? where idProduto = ?";
            db.execSQL(sql, new Object[]{autenticado, selectedProduct.getIdProduto()});
        } catch (Exception e) {
            Log.e("TAG", "Falha ao atualizar autenticado", e);
        } finally {
            db.close();
        }
    }

    public int retornaUltimoFiltro() {
        // On an empty t_Filtro, max returns NULL, getString gives null, parseInt throws, and the
        // catch returns 0.
        int code = 0;
        try {
            // A separate field holds this read handle, so the db field used by the other methods
            // is left as it is.
            dbQry = dbHelper.getReadableDatabase();

            Cursor cursor = dbQry.rawQuery("select max(codigo) from t_Filtro", null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    code = Integer.parseInt(cursor.getString(0));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            return 0;
        }
        return code;
    }

    private ArrayList<Filtro> toListFiltro(Cursor cursor) {

        // Expects the columns codigo, NameFiltro, cItem and indice. codigo is read with getInt,
        // and mapping errors are printed while the filters mapped so far are returned.
        ArrayList<Filtro> filtros = new ArrayList<>();

        if (cursor != null) {
            try {

                if (cursor.getCount() > -1) {
                    if (cursor.moveToFirst()) {
                        do {

                            Filtro filtro = new Filtro();
                            filtros.add(filtro);
                            filtro.setcFiltro(cursor.getInt(cursor.getColumnIndex("codigo")));
                            filtro.setNameFiltro(cursor.getString(cursor.getColumnIndex("NameFiltro")));
                            filtro.setcItem(cursor.getString(cursor.getColumnIndex("cItem")));
                            filtro.setIndice(cursor.getString(cursor.getColumnIndex("indice")));

                        } while (cursor.moveToNext());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filtros;
    }

    private ArrayList<ListaFiltro> toListListaDeFiltro(Cursor cursor) {

        // Expects the t_Lista_Filtro columns cItemFiltro, cFiltro, codigo, conteudo and exibicao.
        // It returns the items mapped before any error.
        ArrayList<ListaFiltro> filtrosL = new ArrayList<>();

        if (cursor != null) {
            try {

                if (cursor.getCount() > -1) {
                    if (cursor.moveToFirst()) {
                        do {

                            ListaFiltro filtro = new ListaFiltro();
                            filtrosL.add(filtro);
                            filtro.setcItemFiltro(cursor.getString(cursor.getColumnIndex("cItemFiltro")));
                            filtro.setcFiltro(cursor.getString(cursor.getColumnIndex("cFiltro")));
                            filtro.setCodigoL(cursor.getInt(cursor.getColumnIndex("codigo")));
                            filtro.setConteudo(cursor.getString(cursor.getColumnIndex("conteudo")));
                            filtro.setExibicao(cursor.getString(cursor.getColumnIndex("exibicao")));

                        } while (cursor.moveToNext());
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filtrosL;
    }
}
