/*
 * Checks the analytics tab's report menu in MainActivity. For ana.souza the rows include a table
 * report and a dashboard. A toolbar search narrows them to the dashboard, and tapping it starts
 * DashboardActivity with the report code and login. For a user of company 300400, who has no
 * reports, the menu shows its error label and no rows.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.view.workmedia.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The report menu of the analytics tab. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    @Test
    public void listaOsRelatoriosEAbreOBuscado() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppTeste.entraAna()).setup().get();
        main.findViewById(R.id.analytics).performClick();
        RecyclerView lista = main.findViewById(R.id.lvcLista);
        // More than one row means the menu has loaded; only laid-out children are read, so the
        // names checked must be among them.
        AppTeste.ate(() -> lista.getChildCount() > 1);
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) nomes.add(nome(lista, i));
        assertTrue(nomes.containsAll(Arrays.asList("Vendas por Loja", "Painel de Vendas")));

        Toolbar barra = main.getSupportFragmentManager().findFragmentByTag("menuFragment").getView().findViewById(R.id.top_bar);

        // searching leaves the dashboard alone; tapping it opens the dashboard, not the first report
        barra.getMenu().performIdentifierAction(R.id.action_search_report, 0);
        ((SearchView) barra.getMenu().findItem(R.id.action_search_report).getActionView()).setQuery("painel de v", false);
        AppTeste.ate(() -> lista.getChildCount() == 1);
        lista.getChildAt(0).findViewById(R.id.relative_adapter).performClick();
        Intent aberta = shadowOf(main).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), aberta.getComponent().getClassName());
        // The dashboard's report code is 20; -1 is only the default returned when the extra is
        // missing.
        assertEquals(20, aberta.getIntExtra("codigoRelatorio", -1));
        assertEquals("ana.souza", aberta.getStringExtra("loginUsuario"));
    }

    @Test
    public void semRelatoriosMostraOErro() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppTeste.entra("diego.alves", "Diego@2024", "300400")).setup().get();
        main.findViewById(R.id.analytics).performClick();
        View erro = main.getSupportFragmentManager().findFragmentByTag("menuFragment").getView().findViewById(R.id.lblErro);
        AppTeste.ate(erro::isShown);
        // No rows are laid out while the error label shows.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.lvcLista)).getChildCount());
    }

    private static String nome(RecyclerView lista, int i) {
        return ((TextView) lista.getChildAt(i).findViewById(R.id.lblNomeMenu)).getText().toString();
    }
}
