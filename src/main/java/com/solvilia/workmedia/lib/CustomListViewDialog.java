package com.solvilia.workmedia.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;

import java.util.ArrayList;

/**
 * The list dialog of CustomSearchListViewDialog showing the caller's adapter instead of the
 * conversation picker: the search box and send button are hidden and the confirm button
 * (btnConfirmar) shown. Confirm closes the dialog unless the caller sets its own listener after
 * show().
 */
public class CustomListViewDialog extends CustomSearchListViewDialog {

    private RecyclerView.Adapter<?> listAdapter;

    public CustomListViewDialog(Activity activity, RecyclerView.Adapter<?> adapter) {
        super(activity, new ArrayList<>());
        this.listAdapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView.setAdapter(listAdapter);
        findViewById(R.id.searchItens).setVisibility(View.GONE);
        findViewById(R.id.btnSend).setVisibility(View.GONE);

        Button btnConfirmar = findViewById(R.id.btnConfirmar);
        btnConfirmar.setVisibility(View.VISIBLE);
        btnConfirmar.setOnClickListener(v -> dismiss());
    }
}
