/*
 * Acts as a hub between two filter screens, the saved-filter list and the new-filter editor.
 * preparaActivity copies the report context from the launching intent into fields. openMyFiltros
 * and newFiltro pack those fields into a fresh Bundle and start the chosen activity. For some
 * report-type codes the hub then finishes itself, so back navigation from the next screen skips
 * it.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Filtro;
import com.solvilia.workmedia.model.entity.User;

public class OptionsFiltroActivity extends AppCompatActivity {

    private Integer FcodigoMenu;
    private String FloginUsuario;
    private String nomeDiretoria;
    private String periodoSelecionado;
    private int FtipoRelatorio;
    private boolean ConfigFiltro;
    private User user;
    private Filtro filtro;
    private int isFromAlarm;
    private boolean isDashboardFiltro;

    /**
     * REQUEST_CODE is a public static value of 777 that no shown code here reads.
     */
    public static int REQUEST_CODE = 777;

    //Auxiliar
    private String mParametro;

    /**
     * The empty Filtro is created with the activity; onCreate clears its name and newFiltro passes
     * it to FiltroActivity as the starting filter.
     */
    public OptionsFiltroActivity() {
        filtro = new Filtro();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options_filtro);

        Toolbar myChildToolbar =
                (Toolbar) findViewById(R.id.top_bar);
        setSupportActionBar(myChildToolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        preparaActivity();
        Utils.UiMobile.TranslucentOnBar(this);

        filtro.setNameFiltro("");
    }

    private void preparaActivity() {
        Intent i = getIntent();
        Bundle bundle = getIntent().getExtras();
        if (i != null) {
            // When extras are absent, codigoMenu and tipoRelatorio default to -1, the booleans to
            // false and isFromAlarm to 0.
            FcodigoMenu = i.getIntExtra("codigoMenu", -1);
            periodoSelecionado = i.getStringExtra("periodoSelecionado");
            FloginUsuario = i.getStringExtra("loginUsuario");
            nomeDiretoria = i.getStringExtra("nomeDiretoria");
            FtipoRelatorio = i.getIntExtra("tipoRelatorio", -1);
            ConfigFiltro = i.getBooleanExtra("ConfigFiltro", false);
            isDashboardFiltro = i.getBooleanExtra("dashboardFiltro", false);
            isFromAlarm = i.getIntExtra("isFromAlarm", 0);
            // UserClass must be present, since both launch methods call user.getLogin().
            user = (User) i.getParcelableExtra("UserClass");
        } else if (bundle != null) {
            // This branch does not read isFromAlarm, so the field keeps its Java default of 0.
            FcodigoMenu = bundle.getInt("codigoMenu", -1);
            periodoSelecionado = bundle.getString("periodoSelecionado");
            FloginUsuario = bundle.getString("loginUsuario");
            nomeDiretoria = bundle.getString("nomeDiretoria");
            ConfigFiltro = bundle.getBoolean("ConfigFiltro", false);
            FtipoRelatorio = bundle.getInt("tipoRelatorio", -1);
            isDashboardFiltro = bundle.getBoolean("dashboardFiltro", false);
            user = (User) bundle.getParcelable("UserClass");
        }
    }

    //Click do botao Filtros popup
    //Abre a lista de filtros salvos
    public void openMyFiltros(View v) {
        // The View parameter matches the signature Android requires for click handlers declared in
        // a layout.
        Intent i = new Intent(this, ListaFiltroActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("codigoMenu", FcodigoMenu);
        bundle.putString("periodoSelecionado", periodoSelecionado);
        // The forwarded login comes from the User object, not from the loginUsuario extra held in
        // FloginUsuario.
        bundle.putString("loginUsuario", user.getLogin());
        bundle.putString("nomeDiretoria", nomeDiretoria);
        bundle.putInt("tipoRelatorio", FtipoRelatorio);
        // dashboardFiltro is always forwarded as false, whatever this screen received.
        bundle.putBoolean("dashboardFiltro", false);
        bundle.putBoolean("ConfigFiltro", ConfigFiltro);
        bundle.putParcelable("UserClass", user);
        bundle.putInt("isFromAlarm", isFromAlarm);

        i.putExtras(bundle);

        startActivity(i);

        // For these report-type codes the hub finishes after starting the list, so returning from
        // it skips this screen; for any other code the hub stays on the back stack.
        if ((FtipoRelatorio == 3363)
                || (FtipoRelatorio == 3364)
                || (FtipoRelatorio == 3365)
                || (FtipoRelatorio == 1) || (FtipoRelatorio == 2002)) {
            finish();
        }
    }

    public void newFiltro(View v) {

        Intent i = new Intent(this, FiltroActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("codigoMenu", FcodigoMenu);
        bundle.putString("periodoSelecionado", periodoSelecionado);
        bundle.putString("loginUsuario", user.getLogin());
        bundle.putString("nomeDiretoria", nomeDiretoria);
        bundle.putInt("tipoRelatorio", FtipoRelatorio);
        bundle.putBoolean("dashboardFiltro", false);
        bundle.putBoolean("ConfigFiltro", ConfigFiltro);
        bundle.putParcelable("UserClass", user);
        // Only the new-filter path forwards the Filtro object.
        bundle.putParcelable("filtro", filtro);
        bundle.putInt("isFromAlarm", isFromAlarm);

        i.putExtras(bundle);

        startActivity(i);

        // This is the same closing rule as in openMyFiltros, except that code 1 is absent here, so
        // for that type the hub stays open after a new filter is started.
        if ((FtipoRelatorio == 3363)
                || (FtipoRelatorio == 3364)
                || (FtipoRelatorio == 3365)
                || (FtipoRelatorio == 2002)) {
            finish();
        }
    }

    /**
     * Fecha a Activity quando o botao de voltar da barra superior e pressionado
     *
     * @param item Item clicado
     */
    @Override
    public boolean onOptionsItemSelected(
            MenuItem item) {
        // The toolbar up arrow closes the hub with a slide-out-right animation before the default
        // handling runs.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
