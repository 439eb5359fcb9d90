/*
 * Sends SQL lines as JSON over HTTP to a web gateway and delivers the reply to a callback or a
 * local broadcast. Callers add lines with addLines, register a receiver with setHandle or a
 * callback with setRespostaWG, then call OpenQuery or ExecQuery. Both check the shared
 * WGCredentials: if any of URL, connection string, user or password is empty, GetParameters first
 * runs a lookup procedure on the base gateway to fill them and then chains to ExecuteRequest;
 * otherwise ExecuteRequest runs at once. Each step runs on its own thread, so results arrive
 * asynchronously, and cancelThreads interrupts both.
 */
package com.solvilia.workmedia.model.webgateway;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * addLines only ever appends to jsonSQL, so lines keep building up across requests made on the
 * same instance.
 */
public class WGConnection {

    public static final String TAG = "WGCONN";

    /**
     * Array of {"linha": sql} objects sent as the "sql" member of ExecuteRequest's body; null
     * until the first addLines call.
     */
    private JSONArray jsonSQL;
    private BroadcastReceiver handle;
    /**
     * Intent action used for result broadcasts; ExecuteRequest sets it to null once a callback is
     * present, so a success goes to one receiver, not both.
     */
    private String handleName;
    private Context context;
    private BigInteger binary;

    private IRespostaWG respostaWG;
    public boolean syncRequest;
    /**
     * Latest GetParameters and ExecuteRequest threads, kept so cancelThreads can interrupt them;
     * each new call replaces the reference.
     */
    public Thread thread1, thread2;

    /**
     * Path suffixes appended to a gateway URL; %22 is a percent-encoded double quote, so each path
     * carries the method name in quotes.
     */
    private static String OPEN_QRY = "/%22OpenQuery%22/";
    private static String EXEC_QRY = "/%22ExecQuery%22/";

    /**
     * Login and company id passed as the two arguments of the lookup procedure in GetParameters;
     * empty by default.
     */
    private String Flogin = "";
    private String FidEmpresa = "";

    private String resultJson;

    public WGConnection(Context c) {
        this.context = c;
    }

    public void setRespostaWG(IRespostaWG r) { this.respostaWG = r; }

    /**
     * Reads line by line and appends "\n" after each, so "a\r\nb" becomes "a\nb\n"; a read error
     * is printed and the partial text returned, and the stream is closed in every case.
     */
    public static String ISToStr(InputStream is){
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /*********************************************************/
    public void setFlogin(String f) {
        this.Flogin = f;
    }

    public void setFidEmpresa(String f) {
        this.FidEmpresa = f;
    }
    /*********************************************************/
    public String getResultJson() {
        return this.resultJson;
    }
    /*********************************************************/
    public void setHandle(BroadcastReceiver rcv, String action) {
        // The action is kept for later broadcasts; a registration failure is only logged, and this
        // class never unregisters the receiver.
        this.handle = rcv;
        this.handleName = action;
        try {
            LocalBroadcastManager.getInstance(this.context).registerReceiver(rcv, new IntentFilter(action));
        } catch (Exception e) {
            Log.e("JSON", e.getMessage(), e);
        }
    }
    /*********************************************************/
    public void addLines(String cmd) throws JSONException {
        // Creates the array on first use, then appends one {"linha": cmd} object per call in call
        // order; since temp is new, accumulate just sets the key.
        if (this.jsonSQL == null)
            this.jsonSQL = new JSONArray();

        JSONObject temp = new JSONObject();
        temp.accumulate("linha", cmd);
        this.jsonSQL.put(temp);
    }
    /*********************************************************/
    public void OpenQuery() {
        try {
            // If any of the four fields is empty, GetParameters fetches them first and then
            // continues with the same OPEN_QRY path.
            WGCredentials wgLogin = WGCredentials.getInstance();
            // busca os dados do conector no App; solicita parâmetros se necessário
            if(!wgLogin.getUrl().equals("") && !wgLogin.getConnString().equals("") && !wgLogin.getPassword().equals("") && !wgLogin.getUsername().equals(""))
                ExecuteRequest(wgLogin.getUrl() + WGConnection.OPEN_QRY);
            else
                GetParameters(WGConnection.OPEN_QRY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears the shared credentials so the next OpenQuery or ExecQuery runs the lookup again.
     */
    public void Reset() {
        WGCredentials wgLogin = WGCredentials.getInstance();
        wgLogin.reset();
    }
    /*********************************************************/
    public void ExecQuery() {
        try {
            // Same decision as OpenQuery, but the request goes to the EXEC_QRY path.
            WGCredentials wgLogin = WGCredentials.getInstance();
            // busca os dados do conector no App; solicita parâmetros se necessário
            if(!wgLogin.getUrl().equals("") && !wgLogin.getConnString().equals("") && !wgLogin.getPassword().equals("") && !wgLogin.getUsername().equals(""))
                ExecuteRequest(wgLogin.getUrl() + WGConnection.EXEC_QRY);
            else
                GetParameters(WGConnection.EXEC_QRY);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*********************************************************/
    private void GetParameters(final String NEXT) {
        // On a new thread, posts one call of the lookup procedure to the base URL with the base
        // credentials. If the first returned row has resultado "1", its columns are stored in
        // WGCredentials and ExecuteRequest is called with the new URL plus NEXT. Any other
        // outcome, such as an empty result, another resultado or an exception, sends an extra-less
        // broadcast to handleName and never calls respostaWG.
        thread1 = new Thread(() -> {
            try {
                Log.d(TAG, "Thread GeParameters iniciada");
                // Basic auth pair in user:pass form, built from the static base user and password.
                String password = String.format("%s:%s", WGCredentials.USER_BASE, WGCredentials.PASS_BASE);
                final JSONObject paramPesq = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                // aspas simples duplicadas para não quebrar o literal SQL
                String login = Flogin == null ? null : Flogin.replace("'", "''");
                String idEmpresa = FidEmpresa == null ? null : FidEmpresa.replace("'", "''");
                // Example: login O'Neil and id 7 give exec <proc> 'O''Neil', '7'; a null field is
                // formatted as the text null inside the quotes.
                String sqlCmd = String.format("exec %s '%s', '%s'", WGCredentials.PROC_BASE, login, idEmpresa);
                JSONObject temp = new JSONObject();
                temp.accumulate("linha", sqlCmd);
                jsonArray.put(temp);
                // Body shape: {"connectionString": ..., "sql": [{"linha": ...}]}, the same shape
                // ExecuteRequest sends.
                paramPesq.accumulate("connectionString", WGCredentials.CONN_BASE);
                paramPesq.accumulate("sql", jsonArray);

                Log.d("PROCEDURE EXECUTADA", Utils.getStringJson("linha", (JSONObject) jsonArray.get(0) ));

                String authString = Base64.encodeToString(password.getBytes("UTF-8"), Base64.NO_WRAP);
                HttpURLConnection connection = (HttpURLConnection) new URL(WGCredentials.URL_BASE + WGConnection.OPEN_QRY).openConnection();
                // A static setting, so it also applies to every HttpURLConnection the process
                // opens afterwards.
                HttpURLConnection.setFollowRedirects(true);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type","text/plain;charset=UTF-8");
                connection.setRequestProperty("Accept","application/json");
                connection.setRequestProperty("Authorization", "Basic " + authString);
                connection.setRequestProperty("Connection", "close");
                // 10 s to connect and 60 s per read; a timeout lands in the outer catch and
                // becomes the failure broadcast.
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(60 * 1000);
                connection.connect();
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(paramPesq.toString());
                wr.flush();
                wr.close();

                // For an HTTP error status this throws, which also ends in the failure broadcast.
                InputStream in = connection.getInputStream();

                try {
                    JSONArray returnJson = com.solvilia.workmedia.lib.Utils.retornaDataSet(ISToStr(in));
                    WGCredentials wgLogin = WGCredentials.getInstance();
                    if(returnJson != null && returnJson.length() > 0) {
                        // Only the first row is read; a missing column makes getString throw, and
                        // fields already set by then stay changed.
                        if(returnJson.getJSONObject(0).getString("resultado").equals("1")) {
                            Log.d("JSON", returnJson.toString() + "");
                            // Only urlws passes through Descriptografa before it is stored; the
                            // other columns are stored as returned.
                            wgLogin.setUrl(WGCriptografia.Descriptografa(returnJson.getJSONObject(0).getString("urlws")));
                            wgLogin.setUsername(returnJson.getJSONObject(0).getString("usuario"));
                            wgLogin.setPassword(returnJson.getJSONObject(0).getString("senha"));
                            wgLogin.setConnString(returnJson.getJSONObject(0).getString("connectionstring"));
                            wgLogin.setNomeEmpresa(returnJson.getJSONObject(0).getString("nomeempresa"));
                            wgLogin.setCodEmpresa(returnJson.getJSONObject(0).getString("cempresa"));
                            wgLogin.setNomeProduto(returnJson.getJSONObject(0).getString("nomeproduto"));
                            wgLogin.setCodProduto(returnJson.getJSONObject(0).getString("codigoproduto"));
                            // Starts thread2 from inside thread1, with the freshly stored URL as
                            // prefix.
                            ExecuteRequest(wgLogin.getUrl() + NEXT);
                        } else {
                            Intent i = new Intent(this.handleName);
                            LocalBroadcastManager.getInstance(this.context).sendBroadcast(i);
                        }
                    } else {
                        Intent i = new Intent(this.handleName);
                        LocalBroadcastManager.getInstance(this.context).sendBroadcast(i);
                    }
                } catch (Exception e) {
                    Intent i = new Intent(this.handleName);
                    LocalBroadcastManager.getInstance(this.context).sendBroadcast(i);
                    e.printStackTrace();
                }

                connection.disconnect();
            } catch (Exception e){
                Intent i = new Intent(this.handleName);
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(i);
                e.printStackTrace();
            }
        });
        thread1.start();
    }
    /*********************************************************/
    private void ExecuteRequest(final String NEXT) {
        // On a new thread, posts the stored connection string and every line in jsonSQL to NEXT
        // with Basic auth from the stored user and password. The body goes to respostaWG.sucesso
        // when a callback is set, otherwise it is broadcast under handleName in the extra
        // "result".
        thread2 = new Thread(() -> {
            try {
                Log.d(TAG, "Thread ExecuteRequest iniciada");
                WGCredentials wgLogin = WGCredentials.getInstance();
                String password = String.format("%s:%s", wgLogin.getUsername(), wgLogin.getPassword());
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("connectionString", wgLogin.getConnString());
                jsonObject.accumulate("sql", this.jsonSQL);

                // At least one line is required: with no lines, the null array or get(0) throws
                // and the outer catch reports failure before any connection is made.
                Log.d("PROCEDURE EXECUTADA", Utils.getStringJson("linha", (JSONObject)jsonSQL.get(0)));

                String authString = Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                HttpURLConnection connection;
                connection = (HttpURLConnection) new URL(NEXT).openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type","text/plain;charset=UTF-8");
                connection.setRequestProperty("Accept","application/json");
                connection.setRequestProperty("Authorization", "Basic " + authString);
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(60 * 1000);
                connection.connect();
                try {
                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                    wr.writeBytes(jsonObject.toString());
                    wr.flush();
                    wr.close();

                    InputStream in = connection.getInputStream();

                    if (respostaWG != null) {
                        // Stays null for later requests on this instance, so those skip every
                        // handleName broadcast that is guarded by a null check.
                        this.handleName = null;
                        respostaWG.sucesso(ISToStr(in));
                    }

                    if (this.handleName != null) {
                        Intent i = new Intent(this.handleName);
                        // Reached only when there is no callback, since the stream can be read
                        // only once.
                        i.putExtra("result", ISToStr(in));
                        LocalBroadcastManager.getInstance(this.context).sendBroadcast(i);
                    }
                }
                catch (SocketTimeoutException | SocketException s) {
                    // Timeouts and socket errors report the fixed text "Falhou" to the callback
                    // and send an extra-less broadcast.
                    if (respostaWG != null) respostaWG.falha("Falhou");
                    if (this.handleName != null) LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent(this.handleName));
                }
                catch (Exception e) {
                    // an HTTP error (the gateway refused the line) still answers the caller, empty
                    if (respostaWG != null) respostaWG.falha("Falhou");
                    if (this.handleName != null) LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent(this.handleName));
                    e.printStackTrace();
                }
                connection.disconnect();
            } catch (Exception e){
                // Failures up to and including connect, such as no lines or an unreachable host,
                // land here; this broadcast is sent without checking handleName for null.
                if (respostaWG != null) respostaWG.falha("Falhou");
                Intent i = new Intent(this.handleName);
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(i);
                e.printStackTrace();
            }
        });
        thread2.start();
    }

    public void cancelThreads(){
        // interrupt only sets the thread's flag and does not break a blocking socket read, so a
        // request already in flight may still deliver its result. Both log lines print even when
        // no thread was started.
        if (thread1 != null)
            thread1.interrupt();
        Log.d("WG", "Thread GetParameter interrompida.");
        if (thread2 != null)
            thread2.interrupt();
        Log.d("WG", "Thread Execution interrompida.");
    }

}
