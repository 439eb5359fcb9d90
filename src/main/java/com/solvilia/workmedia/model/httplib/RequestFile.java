/*
 * Sends a string as the body of an HTTP POST on a background thread and reports the outcome
 * through a LocalBroadcastManager broadcast. The caller registers a receiver with setHandle and
 * then calls Request with the URL. handleName is both the receiver's filter action and the action
 * of the intent sent back. On success the intent carries the response text under "result"; when
 * writing the body or reading the reply throws, an intent with no extras is sent instead.
 * setHandle has to run before Request, because the worker thread reads handleName when it
 * finishes.
 */
package com.solvilia.workmedia.model.httplib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.model.webgateway.WGConnection;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestFile {
    /**
     * Request body; DataOutputStream.writeBytes sends it as one byte per char.
     */
    private String bytes;
    private BroadcastReceiver handle;
    private String handleName;
    private Context context;
    private Thread thread1;

    public RequestFile(Context AContext, String bytes)
    {
        this.context=AContext;
        this.bytes=bytes;
    }

    public void setHandle(BroadcastReceiver ABroadcastReceiver, String AHandleName)
    {
        try
        {
            handle=ABroadcastReceiver;
            handleName=AHandleName;
            // The receiver only gets intents whose action equals handleName, the same name Request
            // uses to address its result. A failure to register is logged and not rethrown.
            LocalBroadcastManager.getInstance(context).registerReceiver(ABroadcastReceiver, new IntentFilter(handleName));
        }
        catch(Exception err)
        {
            Log.e("JSON", err.getMessage(), err);
        }
    }

    public void Request(final String AUrl)
    {
        // The network call runs on a new thread, because Android forbids network access on the
        // main thread; Request returns at once and the result arrives later as a broadcast.
        thread1 = new Thread(new Runnable(){
            public void run() {
                try
                {
                    URL url = new URL(AUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
                    connection.setRequestProperty("Accept", "application/json");
                    // Connecting may take up to 10 seconds, and each wait for response data may
                    // take up to 60 seconds.
                    connection.setConnectTimeout(10000);// milliseconds
                    connection.setReadTimeout(60000);// milliseconds
                    connection.connect();
                    try
                    {
                        final DataOutputStream out = new DataOutputStream (connection.getOutputStream());
                        out.writeBytes(bytes);
                        out.flush();
                        out.close();

                        // For an HTTP error status, getInputStream throws, so control goes to the
                        // catch below and the receiver gets the intent without "result".
                        InputStream response = connection.getInputStream();
                        if (handleName!=null)
                        {
                            Intent intent = new Intent(handleName);
                            intent.putExtra("result", WGConnection.ISToStr(response));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
                    catch (Exception error)
                    {
                        // Receivers can tell a failure from a success by the missing "result"
                        // extra.
                        if (handleName!=null)
                        {
                            Intent intent = new Intent(handleName);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                        error.printStackTrace();
                    }
                    // disconnect is reached after both the success and the failure path of the
                    // inner block, but not when opening or connecting throws.
                    connection.disconnect();
                }
                catch (Exception error)
                {
                    Intent intent = new Intent(handleName);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    error.printStackTrace();
                }

            }
        });
        thread1.start();
    }
}
