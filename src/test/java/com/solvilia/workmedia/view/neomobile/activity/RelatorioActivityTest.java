/*
 * Follows ana.souza from the options screen of "Vendas por Loja" through the first saved filter
 * into RelatorioActivity, which must show two store rows. It then checks the title and a row's
 * labels, and that a tap on the indicator header changes the view mode. Turning the screen to
 * landscape must start the chart screen with four lines. Back in portrait, tapping the first row
 * drills into that store's single team.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The table report (type 1) opened by a saved filter: pages, view modes, drill-down; its chart. */
@RunWith(RobolectricTestRunner.class)
public class RelatorioActivityTest {

    @Test
    public void paginasModosDrillDownEGrafico() throws Exception {
        OptionsFiltroActivity opcoes = Robolectric.buildActivity(OptionsFiltroActivity.class,
                Relatorios.abre(AppTeste.entraAna(), "Vendas por Loja")).setup().get();
        Relatorios.clica(opcoes.getWindow().getDecorView(), "Filtros salvos");
        ListaFiltroActivity salvos = Relatorios.proxima(opcoes, ListaFiltroActivity.class);
        RecyclerView lista = salvos.findViewById(R.id.lvcLista);
        AppTeste.ate(() -> lista.getChildCount() > 0);
        lista.getChildAt(0).findViewById(R.id.relative_adapter).performClick();
        FiltroActivity filtro = Relatorios.proxima(salvos, FiltroActivity.class);
        ListView itens = filtro.findViewById(R.id.lvcLista);
        AppTeste.ate(() -> itens.getChildCount() == 2);
        // With a saved filter loaded, the filter button starts the report straight away, without
        // the name prompt a new filter gets.
        filtro.findViewById(R.id.btnFiltro).performClick();

        ActivityController<RelatorioActivity> controle = Robolectric.buildActivity(RelatorioActivity.class,
                shadowOf(filtro).getNextStartedActivity()).setup();
        RelatorioActivity tela = controle.get();
        // The list may not exist yet, so it is checked for null before its rows are counted.
        AppTeste.ate(() -> linhas(tela) != null && linhas(tela).getChildCount() == 2);
        Toolbar barra = tela.findViewById(R.id.top_bar);
        assertEquals("Vendas por Loja", barra.getTitle().toString());
        assertEquals("Loja Aeroporto", texto(linhas(tela).getChildAt(0), R.id.lblItem));
        assertEquals("META", texto(linhas(tela).getChildAt(0), R.id.lblComp1Titulo));
        TextView cabecalho = tela.findViewById(R.id.lblIndicador);
        assertEquals("FATURAMENTO (VALOR)", cabecalho.getText().toString());
        // A tap on the header moves from the VALOR mode to DIFERENÇA.
        cabecalho.performClick();
        assertEquals("FATURAMENTO (DIFERENÇA)", cabecalho.getText().toString());

        // the landscape chart: value, plan, period before and week before, labelled as the server formats them
        RuntimeEnvironment.setQualifiers("+land");
        // The configuration change to landscape makes the report screen start
        // RelatorioChartActivity.
        controle.configurationChange();
        RelatorioChartActivity grafico = Relatorios.proxima(tela, RelatorioChartActivity.class);
        LineChart linhasDoGrafico = grafico.findViewById(R.id.chartRelatorio);
        AppTeste.ate(() -> linhasDoGrafico.getData() != null && linhasDoGrafico.getData().getDataSetCount() == 4);
        DataSet<?> plano = linhasDoGrafico.getData().getDataSetByIndex(1);
        // The plan line's formatter writes 24000 with a dot as the thousands separator, giving
        // "24.000".
        assertEquals("24.000", plano.getValueFormatter().getFormattedValue(24000f, plano.getEntryForIndex(0), 1, null));

        // Loja Aeroporto has teams: its row opens them
        RuntimeEnvironment.setQualifiers("+port");
        linhas(tela).performItemClick(linhas(tela).getChildAt(0), 0, 0);
        RelatorioActivity equipes = Relatorios.proxima(tela, RelatorioActivity.class);
        AppTeste.ate(() -> linhas(equipes) != null && linhas(equipes).getChildCount() == 1);
        // The drill-down screen takes the tapped row's store name as its title.
        assertEquals("Loja Aeroporto", ((Toolbar) equipes.findViewById(R.id.top_bar)).getTitle().toString());
        assertEquals("Equipe Manhã", texto(linhas(equipes).getChildAt(0), R.id.lblItem));
    }

    private static ListView linhas(RelatorioActivity tela) {
        return tela.findViewById(R.id.lvcLista);
    }

    private static String texto(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
