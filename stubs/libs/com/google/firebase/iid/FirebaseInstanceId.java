// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid): this install's own push token, made once and kept, no Google service.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * The token is a random UUID made on first use and kept in the application's SharedPreferences,
 * so it stays the same across starts; the id is the same value. When no application is
 * running (plain JVM), it is kept for the life of the process.
 */
public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid.stand-in";
    private static final String KEY = "token";
    private static FirebaseInstanceId instance;

    private final String token;

    private FirebaseInstanceId(String token) {
        this.token = token;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(loadOrMakeToken());
        }
        return instance;
    }

    /** A finished Task; its listeners run on the main thread, as with the real service. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    public String getToken() {
        return token;
    }

    public String getId() {
        return token;
    }

    private static String loadOrMakeToken() {
        Context app = currentApplication();
        if (app == null) {
            return UUID.randomUUID().toString();
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY, null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, stored).apply();
        }
        return stored;
    }

    /** The callers hand in no Context, so the running application is asked of the framework. */
    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}
