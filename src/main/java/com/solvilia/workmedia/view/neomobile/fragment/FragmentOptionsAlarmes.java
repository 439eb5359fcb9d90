/*
 * Shows the alarm menu activity with two buttons. One opens FragmentAlarmes to create a new alarm,
 * and the other opens FragmentListAlarmes with the user's saved alarms; both receive the same
 * "UserClass" user.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;

public class FragmentOptionsAlarmes extends AppCompatActivity {
    private Context context;
    private Button openNewAlarm, openMyAlarms;
    private User user;
    private Toolbar top_bar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_options_alarmes);
        Utils.UiMobile.TranslucentOnBar(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        user = this.getIntent().getParcelableExtra("UserClass");
        context = this;
        // Must run before the listeners below are attached, because it binds the toolbar and both
        // buttons.
        PreparaFragment();

        top_bar.setNavigationOnClickListener(view -> {
            finish();
        });

        // Only the user and a default name are passed, with no cAlarme or TipoAcao, unlike the
        // edit path in FragmentListAlarmes.
        openNewAlarm.setOnClickListener(view -> {
            Intent it = new Intent(this, FragmentAlarmes.class);
            it.putExtra("UserClass", user);
            it.putExtra("nameRelatorio", "Novo Relatório");
            startActivity(it);
        });

        openMyAlarms.setOnClickListener(view -> {
            Intent it = new Intent(this, FragmentListAlarmes.class);
            it.putExtra("UserClass", user);
            startActivity(it);
        });
    }

    public void PreparaFragment() {
        top_bar = findViewById(R.id.top_bar);
        openNewAlarm = findViewById(R.id.btnConfig);
        openMyAlarms = findViewById(R.id.btnAlarms);
    }
}
