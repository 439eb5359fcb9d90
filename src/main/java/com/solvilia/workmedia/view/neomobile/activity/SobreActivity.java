/*
 * Shows the About screen: the app's version name read from the package manager with a fixed build
 * timestamp, a policy text whose links can be tapped, and a toolbar whose navigation icon closes
 * the screen.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SobreActivity extends AppCompatActivity {
    TextView lblVersao;
    TextView txtPolitic;
    TextView lblTituloContato;
    private Toolbar top_bar;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_sobre);
        Utils.UiMobile.TranslucentOnBar(this);


        String versao = retornaNomeVersao();
        String dataVersao = retornaDataVersao();

        lblVersao = (TextView) findViewById(R.id.lblVersao);
        txtPolitic = (TextView) findViewById(R.id.txtPolitic);
        // LinkMovementMethod lets taps on links inside the policy text open them.
        txtPolitic.setMovementMethod(LinkMovementMethod.getInstance());
        txtPolitic.setTextColor(getResources().getColor(R.color.colorPrimary));
        // Either part may be empty, because both helpers return an empty string when they cannot
        // read their value.
        lblVersao.setText(String.format("%s %s (%s)", "Versão", versao, dataVersao));

        top_bar = (Toolbar) findViewById(R.id.top_bar);
        top_bar.setNavigationOnClickListener(view -> finish());
    }

    public String retornaDataVersao() {
        String data;
        try {
            // Data fixa da versão gerada no build
            Date d = new Date(1626987653726L);
            // getInstance uses the default locale's short date and time style, so the shown text
            // depends on the device settings.
            data = SimpleDateFormat.getInstance().format(d);

            return data;
        } catch (Exception ex) {

            ex.printStackTrace();
            return "";
        }
    }

    private String retornaNomeVersao() {
        String versao = "";

        try {
            PackageInfo infoPacote = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the package cannot be found, the empty default is returned.
            if (infoPacote != null) {
                versao = infoPacote.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versao;
    }
}
