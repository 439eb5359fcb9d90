/*
 * Shows the activity_begin layout and applies the translucent bar styling from Utils.UiMobile.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;

public class BeginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin);
        Utils.UiMobile.TranslucentOnBar(this);
    }
}
