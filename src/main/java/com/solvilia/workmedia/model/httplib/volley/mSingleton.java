/*
 * Keeps one Volley RequestQueue for the whole process, so every caller adds its requests to the
 * same queue. The first getInstance call creates the instance, and the queue is built from that
 * context's application context. Later calls ignore their context argument.
 */
package com.solvilia.workmedia.model.httplib.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.lang.ref.WeakReference;

public class mSingleton {
    private static mSingleton mInstance;
    private RequestQueue requestQueue;
    /**
     * A weak reference, so this static field does not keep the first caller's context alive.
     */
    private static WeakReference<Context> mCtx;

    private mSingleton(Context context)
    {
        mCtx = new WeakReference<>(context);
        requestQueue = getRequestQueue();
    }

    public static synchronized mSingleton getInstance(Context context)
    {
        if(mInstance == null)
        {
            mInstance = new mSingleton(context);
        }
        return mInstance;
    }

    private synchronized RequestQueue getRequestQueue()
    {
        if(requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(mCtx.get().getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQue(Request<T> request)
    {
        getRequestQueue().add(request);
    }
}
