/*
 * Shows the splash layout and hands startup to Authentication. Launches whose extras contain
 * "tipoNotificacao" go to SqLiteAuthUserNotification with the launching intent; all others go to
 * SqLiteAuthUser.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.workmedia.Authentication;
import com.solvilia.workmedia.lib.Utils;

public class SplashScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Utils.UiMobile.TranslucentOnBar(this);

        Intent intent = getIntent();
        Authentication authController = new Authentication(this);

        // A launch with no extras at all takes the same plain path as one without the notification
        // key.
        if (intent.getExtras() != null){
            if (intent.getExtras().containsKey("tipoNotificacao")) {
                authController.SqLiteAuthUserNotification(intent);
            } else{
                authController.SqLiteAuthUser();
            }

        } else{
            authController.SqLiteAuthUser();
        }
    }
}
