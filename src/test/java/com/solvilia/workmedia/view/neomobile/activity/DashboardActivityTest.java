/*
 * Exercises DashboardActivity under Robolectric. Each test opens a report through Relatorios.abre
 * with a sign-in intent, then waits on rows and indicator boxes read by the static helpers, which
 * DashboardActivityFiltroTest also uses. linhas finds the list by its id, and indicador takes a
 * box from the first row's lytIndicadores, returning null until the list has children. valor turns
 * a missing box into an empty string, so waits can call these helpers before anything is drawn.
 * The tests cover the period and tab strips, the view toggle, the inline and landscape charts,
 * drill-down to a child dashboard and the agents screen.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The dashboard (1002): periods, tabs, view modes, pages; its charts; drill-down; agents. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Test
    public void periodosAbasModosEPaginas() throws Exception {
        DashboardActivity tela = Robolectric.buildActivity(DashboardActivity.class,
                Relatorios.abre(AppTeste.entraAna(), "Painel de Vendas")).setup().get();
        // The wait checks the list, then its adapter, then the count, because each of them can be
        // missing until the first load ends.
        AppTeste.ate(() -> linhas(tela) != null && linhas(tela).getAdapter() != null && linhas(tela).getAdapter().getCount() == 2);
        ListView linhas = linhas(tela);
        assertEquals(Arrays.asList("HOJE", "ONTEM", "3 DIAS", "SEMANA", "SEM. ANT.", "QUINZENA", "MÊS"),
                Relatorios.textos(tela.findViewById(R.id.lytPeriodo)));
        assertEquals(Arrays.asList("VENDAS", "CLIENTES"), Relatorios.textos(tela.findViewById(R.id.lytAbas)));
        assertEquals("Loja Centro", texto(linhas.getChildAt(0), R.id.lblItem));

        // FORECAST shows the plan of the last period, 30 days: 12.000 a day
        tela.findViewById(R.id.lblVisao).performClick();
        assertEquals("FORECAST", texto(tela, R.id.lblVisao));
        // The first value is the total plan of the default period. Clicking the first period chip,
        // a single day, must then bring it down to one day's plan.
        AppTeste.ate(() -> valor(tela, 0).equals("360.000"));
        ((ViewGroup) tela.findViewById(R.id.lytPeriodo)).getChildAt(0).performClick();
        AppTeste.ate(() -> valor(tela, 0).equals("12.000"));
        ((ViewGroup) tela.findViewById(R.id.lytAbas)).getChildAt(1).performClick();
        // The second tab swaps the indicators, so the first box is checked by its title instead of
        // its value.
        AppTeste.ate(() -> indicador(tela, 0) != null && texto(indicador(tela, 0), R.id.lblTitulo).equals("TICKET MÉDIO"));
    }

    @Test
    public void graficosEstaticoEDinamicoEmLinhaEEmTelaCheia() throws Exception {
        // The controller is kept because the test later triggers a configuration change.
        ActivityController<DashboardActivity> controle = Robolectric.buildActivity(DashboardActivity.class,
                Relatorios.abre(AppTeste.entraAna(), "Painel de Vendas")).setup();
        DashboardActivity tela = controle.get();
        LineChart grafico = tela.findViewById(R.id.chtDashboard);
        AppTeste.ate(() -> indicador(tela, 0) != null);
        indicador(tela, 0).performClick();
        // The first indicator's chart must have two data sets, the first holding 30 entries, and
        // the grouping label shows the row's name in upper case.
        AppTeste.ate(() -> grafico.getData() != null && grafico.getData().getDataSetCount() == 2);
        assertEquals(30, grafico.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals("LOJA CENTRO", texto(tela, R.id.lblAgrupamentoGrafico));

        // Satisfação's chart is dynamic: its series (real, plan, a week before) come first
        Relatorios.clica(tela.findViewById(R.id.lytGrafico), "Fechar");
        ((ViewGroup) tela.findViewById(R.id.lytAbas)).getChildAt(1).performClick();
        // After the chart is closed and the tab switched, the second box is awaited by its title
        // before it is clicked.
        AppTeste.ate(() -> indicador(tela, 1) != null && texto(indicador(tela, 1), R.id.lblTitulo).equals("SATISFAÇÃO"));
        indicador(tela, 1).performClick();
        AppTeste.ate(() -> grafico.getData() != null && grafico.getData().getDataSetCount() == 3);

        // Switching the qualifiers to landscape and calling configurationChange must lead the
        // dashboard to start DashboardChartActivity. That activity is fetched with
        // Relatorios.proxima, and the same three series must appear in it.
        RuntimeEnvironment.setQualifiers("+land");
        controle.configurationChange();
        DashboardChartActivity cheia = Relatorios.proxima(tela, DashboardChartActivity.class);
        LineChart grande = cheia.findViewById(R.id.chartRelatorio);
        AppTeste.ate(() -> grande.getData() != null && grande.getData().getDataSetCount() == 3);
        // the series' check boxes leave the chart the rest of the screen
        shadowOf(Looper.getMainLooper()).idle();
        // The height is read only after the looper has been idled, so layout has run.
        assertTrue(grande.getHeight() > 0);
    }

    @Test
    public void linhaAbreODrillDownComSuasAbas() throws Exception {
        DashboardActivity tela = Robolectric.buildActivity(DashboardActivity.class,
                Relatorios.abre(AppTeste.entraAna(), "Painel de Vendas")).setup().get();
        AppTeste.ate(() -> indicador(tela, 0) != null);
        // Clicking the first row opens another DashboardActivity for that row, with its own rows
        // and tabs.
        linhas(tela).getChildAt(0).performClick();
        DashboardActivity drill = Relatorios.proxima(tela, DashboardActivity.class);
        AppTeste.ate(() -> linhas(drill) != null && linhas(drill).getAdapter() != null && linhas(drill).getAdapter().getCount() == 2);
        assertEquals("Equipe Manhã", texto(linhas(drill).getChildAt(0), R.id.lblItem));
        assertEquals(Arrays.asList("VENDAS", "PEDIDOS"), Relatorios.textos(drill.findViewById(R.id.lytAbas)));
        ((ViewGroup) drill.findViewById(R.id.lytAbas)).getChildAt(1).performClick();
        AppTeste.ate(() -> indicador(drill, 0) != null && texto(indicador(drill, 0), R.id.lblTitulo).equals("PEDIDOS"));
    }

    @Test
    public void linhaDoContactCenterAbreSeusAgentes() throws Exception {
        DashboardActivity tela = Robolectric.buildActivity(DashboardActivity.class,
                Relatorios.abre(AppTeste.entra("elisa.rocha", "Elisa@2024", "404371"), "Atendimento por Célula")).setup().get();
        // This report's first row opens RelatorioAgenteActivity instead, whose recycler must list
        // two agents, the first with a time of 03:32.
        AppTeste.ate(() -> indicador(tela, 0) != null);
        assertEquals("Célula Cartões", texto(linhas(tela).getChildAt(0), R.id.lblItem));
        linhas(tela).getChildAt(0).performClick();
        RelatorioAgenteActivity agentes = Relatorios.proxima(tela, RelatorioAgenteActivity.class);
        RecyclerView lista = agentes.findViewById(R.id.container);
        AppTeste.ate(() -> lista.getChildCount() == 2);
        assertEquals("Marina Costa", texto(lista.getChildAt(0), R.id.name));
        assertEquals("03:32", texto(lista.getChildAt(0), R.id.date));
    }

    /** The rows of the pager's first page. */
    static ListView linhas(android.app.Activity tela) {
        // Returns null while no view with the lvcLista id exists on screen.
        return tela.findViewById(R.id.lvcLista);
    }

    /** The i-th indicator box of the first row shown. */
    static View indicador(android.app.Activity tela, int i) {
        // Returns null while the list is missing or empty, so waits can poll it. The index is not
        // checked, and ViewGroup.getChildAt returns null for an index out of range.
        ListView linhas = linhas(tela);
        return linhas == null || linhas.getChildCount() == 0 ? null
                : ((ViewGroup) linhas.getChildAt(0).findViewById(R.id.lytIndicadores)).getChildAt(i);
    }

    private static String valor(android.app.Activity tela, int i) {
        // Returns an empty string while there is no box, so equality checks inside waits fail
        // instead of throwing.
        return indicador(tela, i) == null ? "" : texto(indicador(tela, i), R.id.lblValor);
    }

    private static String texto(Object v, int id) {
        // Accepts a View or an Activity. For an Activity the search starts at the window's decor
        // view, so any id on screen can be read, and any other type fails the cast.
        View raiz = v instanceof View ? (View) v : ((android.app.Activity) v).getWindow().getDecorView();
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }
}
