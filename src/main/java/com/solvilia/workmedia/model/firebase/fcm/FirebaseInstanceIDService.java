/*
 * Fetches the current Firebase instance ID token in onTokenRefresh and writes it to the debug log,
 * doing nothing else.
 */
package com.solvilia.workmedia.model.firebase.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseInstanceIDService {
    private static final String TAG = "FirebaseIDService";

    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Novo Token:" + token);
    }
}
