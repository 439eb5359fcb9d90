package com.solvilia.workmedia.model.webgateway.webgateway;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.webgateway.IRespostaWG;
import com.solvilia.workmedia.model.webgateway.WGCredentials;
import com.solvilia.workmedia.model.webgateway.WGCriptografia;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WGConnection extends WGCredentials {
	public static final String TAG = "WGCONN";
	private static String OPEN_QRY = "/%22OpenQuery%22/";
	private static String EXEC_QRY = "/%22ExecQuery%22/";
	private JSONArray jsonSQL;
	private Context context;
	private String Flogin = "";
	private String FidEmpresa = "";
	private BroadcastReceiver handle;
	private String handleName;
	private IRespostaWG respostaWG;
	private String resultJson;
	public Thread thread1;
	public Thread thread2;
	public boolean syncRequest;
	
	public WGConnection(Context _context) {
		context = _context;
	}
	
	public void setFlogin(String login){
		Flogin = login;
	}
	public void setFidEmpresa(String IdEmpresa){
		FidEmpresa = IdEmpresa;
	}
	public String getResultJson() {
		return resultJson;
	}
	private String ISToStr(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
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
	
/**
 * Este método define o intent que o WG irá chamar ao finalizar a execução
 * @param handleCallBack BroadcastReceiver() onde será tratado o retorno
 * @param namebroadcast Filtro para o BroadCast
 * */	
	public void setHandle(BroadcastReceiver handleCallBack, String namebroadcast) {
		handle = handleCallBack;
		handleName = namebroadcast;
		try
		{
			LocalBroadcastManager.getInstance(context).registerReceiver(handle, new IntentFilter(namebroadcast));
		}catch (Exception e)
		{
			Log.e("JSON",e.getMessage(),e);
		}
	}
	
/**
 * Este método alimenta o JSON com as linhas de execução do SQL.
 * @param strQry String que irá formar o SQL
 * */	
	public void addLines(String strQry) throws JSONException{
	    if (jsonSQL == null) {
	        jsonSQL = new JSONArray();
	    }
	    JSONObject obj = new JSONObject();
	    obj.accumulate("linha", strQry);
        jsonSQL.put(obj);
	}

	
	
/**
 * Este método executa um OpenQuery. 
 * Chama o GetParameters() antes do ExecuteRequest() quando as credenciais ainda não estão preenchidas. 
 * Solicita ao servidor os dados que serão manipulados para o SQLite Interno do celular.
 * */	
	public void OpenQuery() {
		try {
			WGCredentials getCredential = WGCredentials.getInstance();
						
							if(getCredential.getUrl().equals("") || getCredential.getConnString().equals("") 
									|| getCredential.getPassword().equals("") || getCredential.getUsername().equals("")){
								this.GetParameters(OPEN_QRY);								
							} else {
								this.ExecuteRequest(getCredential.getUrl()+OPEN_QRY);
							}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
/**
 * Este método executa um ExecQuery. 
 * Chama o GetParameters() antes do ExecuteRequest() quando as credenciais ainda não estão preenchidas. 
 * Envia a requisição ao serviço ExecQuery.
 * */	
	public void ExecQuery() {
		try {
			WGCredentials getCredential = WGCredentials.getInstance();
			
			if(getCredential.getUrl().equals("") || getCredential.getConnString().equals("") 
				|| getCredential.getPassword().equals("") || getCredential.getUsername().equals("")){
				this.GetParameters(EXEC_QRY);								
			} else {
				this.ExecuteRequest(getCredential.getUrl()+EXEC_QRY);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
/**
 * Este método executa uma Thread apartada para buscar os dados de acesso e armazená-los
 * para que possam ser enviados ao servidor de destino.
 * O método responsável por solicitar a instrução SQL ao servidor é o ExecuteRequest()
 * Precisa da string do serviço - OPEN_QRY ou EXEC_QRY.
 * @param getType Tipo da execução para o servidor (OPEN_QRY ou EXEC_QRY)
 * */	
	private void GetParameters(final String getType)
	{
		thread1 = new Thread(new Runnable() {			
			@Override
			public void run() {
				try{
					Log.d(TAG, "Thread GeParameters iniciada");
					String parameters = String.format("%s:%s", USER_BASE,PASS_BASE);
					JSONObject jsonObj = new JSONObject();
					JSONArray jsonArr = new JSONArray();
					// Aspas simples duplicadas para não quebrar o literal SQL
					String query = String.format("exec %s '%s', '%s'", PROC_BASE,
							String.valueOf(Flogin).replace("'", "''"),
							String.valueOf(FidEmpresa).replace("'", "''"));
					JSONObject obj = new JSONObject();
					obj.accumulate("linha", query);
					jsonArr.put(obj);
					jsonObj.accumulate("connectionString", CONN_BASE);
					jsonObj.accumulate("sql", jsonArr);
					URL myUrl = new URL(URL_BASE+OPEN_QRY);
					String data = Base64.encodeToString(parameters.getBytes("UTF-8"), Base64.NO_WRAP);
					HttpURLConnection conn = (HttpURLConnection) myUrl
							.openConnection();
					HttpURLConnection.setFollowRedirects(true);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
					conn.setRequestProperty("Accept","application/json");
					conn.setRequestProperty("Authorization", "Basic " + data);
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(60000);
					conn.connect();
					try {
					DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
					wr.writeBytes(jsonObj.toString());
					wr.flush();
					wr.close();
					InputStream is = conn.getInputStream();
					JSONArray json;
					try {
						json = Utils.retornaDataSet(ISToStr(is));
						WGCredentials getCredential = WGCredentials.getInstance();
						
						if (json != null && json.length() > 0)
						{
							getCredential.setUrl(WGCriptografia.Descriptografa(json.getJSONObject(0).getString("urlws")));
							getCredential.setUsername(json.getJSONObject(0).getString("usuario"));
							getCredential.setPassword(json.getJSONObject(0).getString("senha"));
							getCredential.setConnString(json.getJSONObject(0).getString("connectionstring"));
							getCredential.setNomeEmpresa(json.getJSONObject(0).getString("nomeempresa"));
							getCredential.setCodEmpresa(json.getJSONObject(0).getString("cempresa"));
							getCredential.setNomeProduto(json.getJSONObject(0).getString("nomeproduto"));
							getCredential.setCodProduto(json.getJSONObject(0).getString("codigoproduto"));
							
							ExecuteRequest(getCredential.getUrl()+getType);	
						} else {						
							Intent intent = new Intent(handleName);
				        	LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						}
																
					} catch (Exception e) {
						Intent intent = new Intent(handleName);
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						e.printStackTrace();
					}
					} finally {
					conn.disconnect();
					}
					
				}catch (Exception e) {
		        	Intent intent = new Intent(handleName);
		        	LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		        	e.printStackTrace();
		        }
			}
		});
		thread1.start();	
	}

/**
 * Este método executa uma Thread apartada para a execução do SQL armazenado
 * pelo servidor de destino.
 * @param url Url do servidor onde será executado a transação
 * */	
	private void ExecuteRequest(final String url) {
		thread2 = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					Log.d(TAG, "Thread ExecuteRequest iniciada");
					WGCredentials getCredential = WGCredentials.getInstance();
					
					String parameters = String.format("%s:%s",getCredential.getUsername(),getCredential.getPassword());
					JSONObject jsonObj = new JSONObject();
					jsonObj.accumulate("connectionString", getCredential.getConnString());
					jsonObj.accumulate("sql", jsonSQL);
					
					URL myUrl = new URL(url);
					String data = Base64.encodeToString(parameters.getBytes("UTF-8"), Base64.NO_WRAP);
					HttpURLConnection conn = (HttpURLConnection) myUrl
							.openConnection();
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
					conn.setRequestProperty("Accept","application/json");
					conn.setRequestProperty("Authorization", "Basic " + data);
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(60000);
					conn.connect();
					try {
						DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
						wr.writeBytes(jsonObj.toString());
						wr.flush();
						wr.close();
						InputStream is = conn.getInputStream();
						if(respostaWG!=null){
							handleName = null;
							respostaWG.sucesso(ISToStr(is));
						}
						if(handleName!=null){
							Intent intent = new Intent(handleName);
							intent.putExtra("result", ISToStr(is));
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						}
					} catch(SocketTimeoutException  se){
						if (respostaWG != null) respostaWG.falha("Falhou");
						else LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(handleName));
					} catch(SocketException se){
						if (respostaWG != null) respostaWG.falha("Falhou");
						else LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(handleName));
					}catch (Exception e) {
						// an HTTP error (the gateway refused the line) still answers the caller, empty
						if (handleName != null) LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(handleName));
						e.printStackTrace();
					}
					conn.disconnect();
				} catch (Exception e) {
		        	Intent intent = new Intent(handleName);
		        	LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					e.printStackTrace();
				}
			}
		});
		thread2.start();
	}
	
	public void cancelThreads(){
		if (thread1 != null) {
			thread1.interrupt();
		}
		Log.d("WG", "Thread GetParameter interrompida.");
		if (thread2 != null) {
			thread2.interrupt();
		}
		Log.d("WG", "Thread Execution interrompida.");
	}
}
