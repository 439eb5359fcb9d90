/*
 * Walks the multiple dashboard's pager through its line, pie and bar-plus-line pages by pressing
 * the right menu item, and checks each page's chart once its data is in. On the last page it opens
 * the filter, checks the started intent, then sends the broadcast the filter screen would send and
 * waits for the bar chart to reload with the filtered rows. Each page is located by fragment class
 * through pagina, and the test waits for a page's view before it reads the chart inside.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardMultiploBarraLinhaFragment;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardMultiploLinhaFragment;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardMultiploTortaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The multiple dashboard: its line, pie and bar+line pages, and a page's filter. */
@RunWith(RobolectricTestRunner.class)
public class DashboardMultiploTest {

    /** The view of the page of that class, once the pager has made it. */
    private static <T extends Fragment> T pagina(DashboardMultiplo tela, Class<T> tipo) {
        // Scans the activity's fragments; one whose view is still null is skipped, so callers can
        // keep waiting for a non-null result.
        for (Fragment f : tela.getSupportFragmentManager().getFragments())
            if (tipo.isInstance(f) && f.getView() != null) return tipo.cast(f);
        // null means no page of that class has a view yet.
        return null;
    }

    @Test
    public void paginasDeGraficosEOFiltroDeUmaDelas() throws Exception {
        User ana = AppTeste.entraAna().getParcelableExtra("UserClass");
        // Report 550 of type 3362, launched with the signed-in user as the report menu would.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DashboardMultiplo.class)
                .putExtra("codigoRelatorio", 550).putExtra("UserClass", ana).putExtra("tipoRelatorio", 3362);
        DashboardMultiplo tela = Robolectric.buildActivity(DashboardMultiplo.class, i).setup().get();
        AppTeste.ate(() -> pagina(tela, DashboardMultiploLinhaFragment.class) != null);
        LineChart linha = pagina(tela, DashboardMultiploLinhaFragment.class).getView().findViewById(R.id.lineChart);
        // The chart view exists before its data, so reading it without this wait would find it
        // empty.
        AppTeste.ate(() -> linha.getData() != null);
        // Five points in the first line, and the action bar shows the first page's title.
        assertEquals(5, linha.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals("Atendimentos por dia", tela.getSupportActionBar().getTitle().toString());

        // Each press of right moves the pager one page; the pie is the second page.
        shadowOf(tela).clickMenuItem(R.id.right);
        AppTeste.ate(() -> pagina(tela, DashboardMultiploTortaFragment.class) != null);
        PieChart torta = pagina(tela, DashboardMultiploTortaFragment.class).getView().findViewById(R.id.chart);
        AppTeste.ate(() -> torta.getData() != null);
        assertEquals(3, torta.getData().getDataSet().getEntryCount());
        // Three slices, the first labelled Telefone.
        assertEquals("Telefone", torta.getData().getDataSet().getEntryForIndex(0).getLabel());

        shadowOf(tela).clickMenuItem(R.id.right);
        AppTeste.ate(() -> pagina(tela, DashboardMultiploBarraLinhaFragment.class) != null);
        CombinedChart barras = pagina(tela, DashboardMultiploBarraLinhaFragment.class).getView().findViewById(R.id.barChart);
        AppTeste.ate(() -> barras.getData() != null);
        // Four bars before filtering.
        assertEquals(4, barras.getData().getBarData().getDataSetByIndex(0).getEntryCount());

        // the filter screen for this page's report; it answers with the Regional picked
        shadowOf(tela).clickMenuItem(R.id.filter);
        Intent filtro = shadowOf(tela).getNextStartedActivity();
        assertEquals(OptionsFiltroActivity.class.getName(), filtro.getComponent().getClassName());
        // The filter is asked for 553, the bar page's own report, not the dashboard's 550.
        assertEquals(553, filtro.getIntExtra("codigoMenu", -1));
        // The action name is the one the bar page listens for; the extras carry the same report
        // 553 and type 3365.
        LocalBroadcastManager.getInstance(tela).sendBroadcast(new Intent("GetNewParametersDashMultiploBarraLinha")
                .putExtra("codigoRelatorio", 553).putExtra("parametros", "1|").putExtra("loginUsuario", "ana.souza").putExtra("cTipoRelatorio", 3365));
        // Waits for two bars rather than for non-null data, because the earlier four-bar data
        // stays in place until the reply arrives.
        AppTeste.ate(() -> barras.getData() != null && barras.getData().getBarData().getDataSetByIndex(0).getEntryCount() == 2);
        // The second bar must be 91.2, within 0.01.
        assertEquals(91.2f, barras.getData().getBarData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.01);
    }
}
