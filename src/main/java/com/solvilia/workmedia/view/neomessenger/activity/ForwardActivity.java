/*
 * Shows the activity_forward layout only; it keeps no state and reads no intent data.
 */
package com.solvilia.workmedia.view.neomessenger.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solvilia.workmedia.R;

public class ForwardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);
    }
}
