/*
 * Activity that only sets the activity_filter_image layout, the same layout FilterImageActivity
 * uses, and adds nothing else.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solvilia.workmedia.R;

public class FilterImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_image);

    }
}
