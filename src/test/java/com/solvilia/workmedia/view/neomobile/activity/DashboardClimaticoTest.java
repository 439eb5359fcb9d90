/*
 * Drives the climate dashboard screens under Robolectric on a tall 411 by 2000 dp screen, with the
 * user from a fresh login reused in every launch intent. The first test opens the city list,
 * narrows it through the search action, taps the one remaining card and builds the detail screen
 * from the intent the list started. The second builds the same detail screen straight from the
 * extras a notification carries. Both go through detalhe, which waits for the loaded chart and day
 * list before any text is read.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.DashboardClimaticoItem;
import com.solvilia.workmedia.model.entity.MenuInfo;
import com.solvilia.workmedia.model.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The climatic dashboard: city cards, the search by city, and a city's detail, also from a push. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class DashboardClimaticoTest {

    /**
     * Signed-in user, refilled before each test and passed in every launch intent.
     */
    private User ana;

    @Before
    public void entra() throws Exception {
        // The login helper hands back an Intent, and the user is read from its UserClass extra.
        ana = AppTeste.entraAna().getParcelableExtra("UserClass");
    }

    /** Waits for the detail's header, chart and next days; returns it. */
    private static DashboardClimaticoInternoActivity detalhe(Intent i) {
        // setup() takes the activity through create, start and resume, so its loading has begun
        // before the waits below.
        DashboardClimaticoInternoActivity tela = Robolectric.buildActivity(DashboardClimaticoInternoActivity.class, i).setup().get();
        LineChart grafico = tela.findViewById(R.id.chart);
        RecyclerView dias = tela.findViewById(R.id.recyclerViewProximosDias);
        // The chart data and the day list arrive after setup returns; waiting for exactly three
        // items means the full list is in before anything is read.
        AppTeste.ate(() -> grafico.getData() != null && dias.getAdapter() != null && dias.getAdapter().getItemCount() == 3);
        // Every detail screen, whether opened from a card or from a push, must plot six points in
        // its first line dataset.
        assertEquals(6, grafico.getData().getDataSetByIndex(0).getEntryCount());
        return tela;
    }

    /**
     * Casts the found view to TextView, so an id that names some other kind of view fails with
     * ClassCastException.
     */
    private static String texto(DashboardClimaticoInternoActivity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void cidadesBuscaEDetalheDeUmaCidade() throws Exception {
        // The extras mirror a report-menu entry: report 560, its title, the user and report type
        // 4000.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DashboardClimaticoActivity.class)
                .putExtra("codigoRelatorio", 560).putExtra("nomeRelatorio", "Clima nas Operações").putExtra("UserClass", ana)
                .putExtra("tipoRelatorio", 4000);
        DashboardClimaticoActivity tela = Robolectric.buildActivity(DashboardClimaticoActivity.class, i).setup().get();
        RecyclerView cidades = tela.findViewById(R.id.recycler_view);
        // Counts laid-out children, not adapter items, so all three cards must actually be on
        // screen.
        AppTeste.ate(() -> cidades.getAdapter() != null && cidades.getChildCount() == 3);

        MenuItem busca = shadowOf(tela).getOptionsMenu().findItem(R.id.action_search);
        // The search item is selected before its SearchView gets text; setQuery with submit false
        // filters without submitting the query.
        tela.onOptionsItemSelected(busca);
        ((SearchView) busca.getActionView()).setQuery("curi", false);
        // "curi" must leave one match both in the adapter and among the laid-out rows.
        AppTeste.ate(() -> cidades.getAdapter().getItemCount() == 1 && cidades.getChildCount() == 1);
        assertEquals("Curitiba", ((TextView) cidades.getChildAt(0).findViewById(R.id.txtNomeCidade)).getText().toString());

        // The tap only records the start; the recorded intent is then built into a real detail
        // screen by hand.
        cidades.getChildAt(0).findViewById(R.id.backPrincipal).performClick();
        DashboardClimaticoInternoActivity cidade = detalhe(shadowOf(tela).getNextStartedActivity());
        assertEquals("Curitiba", texto(cidade, R.id.txtLocalidade));
        // The temperature, rain chance and wind direction below are the values the backend returns
        // for Curitiba.
        assertEquals("14°", texto(cidade, R.id.txtTemp));
        assertEquals("40%", texto(cidade, R.id.txtPercChuva));
        assertEquals("Leste", texto(cidade, R.id.txtDirecaoVento));
    }

    @Test
    public void detalheAbertoDeUmPushSemAsCoresDoCartao() throws Exception {
        // the extras Authentication.openRelatorioNotificacao puts for a type 4001 push
        DashboardClimaticoItem item = new DashboardClimaticoItem();
        // Parameter 56003 with report 561 selects the city whose detail is expected to read São
        // Paulo.
        item.setParametro("56003");
        item.setcRelatorio(561);
        MenuInfo relatorio = new MenuInfo();
        relatorio.setCodigo(561);
        relatorio.setNome("Clima da Cidade");
        relatorio.setTipoRelatorio(4001);
        Bundle extras = new Bundle();
        extras.putParcelable("ItemClimaticoClass", item);
        extras.putParcelable("UserClass", ana);
        extras.putParcelable("RelatorioInfo", relatorio);
        // No card colour extras are included, only the item, user, report and notification type
        // that a push supplies.
        extras.putString("tipoNotificacao", "1");
        DashboardClimaticoInternoActivity cidade = detalhe(new Intent(RuntimeEnvironment.getApplication(),
                DashboardClimaticoInternoActivity.class).putExtras(extras));
        assertEquals("São Paulo", texto(cidade, R.id.txtLocalidade));
        // a city with no wind direction shows the word for wind
        assertEquals("Vento", texto(cidade, R.id.txtDirecaoVento));
        // The title comes from the RelatorioInfo name, not from the city.
        assertEquals("Clima da Cidade", cidade.getSupportActionBar().getTitle().toString());
    }
}
