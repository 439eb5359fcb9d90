/*
 * Walks DashboardActivityFiltro under Robolectric through its filter flow. The report is opened
 * for a signed-in user, and the filter screen is built from the intent the dashboard started for a
 * result. Choices are made in ListaActivity, and the filter screen's result is fed back to the
 * dashboard with receiveResult. The reloaded pages are then read through the linhas and indicador
 * helpers of DashboardActivityTest, and saved filters are checked in t_filtro_salvo. Robolectric
 * does not deliver one activity's result to another by itself, so each step of that hand-off is
 * driven in the test.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.LineChart;
import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;

import gateway.GatewayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The filtered dashboard (1010): its pages, its filter, saved and applied. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityFiltroTest {

    @Test
    public void filtroEscolhidoSalvoERecarregado() throws Exception {
        // Relatorios.abre turns a sign-in intent and a report name into the launch intent. The
        // first wait is for an indicator box, which means the first page has rows.
        DashboardActivityFiltro tela = Robolectric.buildActivity(DashboardActivityFiltro.class,
                Relatorios.abre(AppTeste.entra("elisa.rocha", "Elisa@2024", "404371"), "EPS Diretorias")).setup().get();
        Toolbar barra = tela.findViewById(R.id.top_bar);
        AppTeste.ate(() -> DashboardActivityTest.indicador(tela, 0) != null);
        // The title and the two rows come from the first, unfiltered load.
        assertEquals("DIRETORIA VAREJO", barra.getTitle().toString());
        assertEquals(2, DashboardActivityTest.linhas(tela).getAdapter().getCount());
        // the filter is applied in FORECAST
        tela.findViewById(R.id.lblVisao).performClick();
        AppTeste.ate(() -> DashboardActivityTest.indicador(tela, 0) != null && valor(tela).equals("19.500"));

        // Filtro is tapped by its text from the root view, and the intent it started for a result
        // is kept so that the same request can be answered later.
        Relatorios.clica(tela.findViewById(R.id.lytPeriodo).getRootView(), "Filtro");
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        FiltroActivity filtro = Robolectric.buildActivity(FiltroActivity.class, pedido).setup().get();
        ListView itens = filtro.findViewById(R.id.lvcLista);
        AppTeste.ate(() -> itens.getChildCount() == 2);
        // The first filter item opens ListaActivity, reached through Relatorios.proxima. There the
        // third of three entries is checked and confirmed, and the item's value label then shows
        // that choice.
        itens.performItemClick(itens.getChildAt(0), 0, 0);
        ListaActivity lista = Relatorios.proxima(filtro, ListaActivity.class);
        ListView escolhas = lista.findViewById(R.id.lvcLista);
        AppTeste.ate(() -> escolhas.getChildCount() == 3);
        escolhas.getChildAt(2).findViewById(R.id.checkBox).performClick();
        Relatorios.clica(lista.findViewById(R.id.lbl_btns), "Confirmar");
        AppTeste.ate(() -> ((TextView) itens.getChildAt(0).findViewById(R.id.lblValor)).getText().toString().equals("Diretoria Corporativo"));

        // Saving asks for a name in a dialog. After the dialog's button, the filter screen must
        // have set RESULT_OK, and its result intent is passed to the dashboard under the original
        // request.
        filtro.findViewById(R.id.btnFiltro).performClick();
        Dialog nome = ShadowDialog.getLatestDialog();
        ((EditText) nome.findViewById(R.id.txt_input)).setText("Só corporativo");
        nome.findViewById(R.id.btn_dialog).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filtro).getResultCode());
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, shadowOf(filtro).getResultIntent());
        // Title and row count are awaited together, and the list is null-checked because it can be
        // missing while the pages reload.
        AppTeste.ate(() -> barra.getTitle().toString().equals("DIRETORIA CORPORATIVO")
                && DashboardActivityTest.linhas(tela) != null && DashboardActivityTest.linhas(tela).getChildCount() == 1);
        assertEquals("Supervisão Empresas", ((TextView) DashboardActivityTest.linhas(tela).getChildAt(0).findViewById(R.id.lblItem)).getText().toString());
        // the reloaded pages are back in VALOR, as their label says
        assertEquals("VALOR", ((TextView) tela.findViewById(R.id.lblVisao)).getText().toString());
        // The value differs from the FORECAST value seen before filtering, which matches the label
        // being back in VALOR.
        assertEquals("19.435", valor(tela));

        // The saved row is polled for in the table. Any exception from the query is rethrown as an
        // AssertionError, so a failed query fails the test.
        String sql = "SELECT namefiltro FROM t_filtro_salvo WHERE login = 'elisa.rocha' AND crelatorio = 4050";
        AppTeste.ate(() -> {
            try {
                return GatewayStandIn.consulta(sql).length() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("Só corporativo", GatewayStandIn.consulta(sql).getJSONObject(0).getString("namefiltro"));
    }

    /** The first row's first indicator value. */
    private static String valor(Activity tela) {
        return ((TextView) DashboardActivityTest.indicador(tela, 0).findViewById(R.id.lblValor)).getText().toString();
    }

    @Test
    public void linhaEpsAbreOPainelDeSuasEquipesComGrafico() throws Exception {
        // A row click opens another DashboardActivityFiltro one level down, where the first row
        // and the chart of the first indicator are checked.
        DashboardActivityFiltro tela = Robolectric.buildActivity(DashboardActivityFiltro.class,
                Relatorios.abre(AppTeste.entra("elisa.rocha", "Elisa@2024", "404371"), "EPS Diretorias")).setup().get();
        AppTeste.ate(() -> DashboardActivityTest.indicador(tela, 0) != null);
        DashboardActivityTest.linhas(tela).getChildAt(0).performClick();
        DashboardActivityFiltro equipes = Relatorios.proxima(tela, DashboardActivityFiltro.class);
        AppTeste.ate(() -> DashboardActivityTest.indicador(equipes, 0) != null);
        assertEquals("Equipe Norte A", ((TextView) DashboardActivityTest.linhas(equipes).getChildAt(0).findViewById(R.id.lblItem)).getText().toString());
        // Tapping an indicator fills the chart, and this report is expected to give two data sets.
        DashboardActivityTest.indicador(equipes, 0).performClick();
        LineChart grafico = equipes.findViewById(R.id.chtDashboard);
        AppTeste.ate(() -> grafico.getData() != null && grafico.getData().getDataSetCount() == 2);
    }

    @Test
    public void segmentoEscolhidoSemSalvarFiltraAsLinhas() throws Exception {
        DashboardActivityFiltro tela = Robolectric.buildActivity(DashboardActivityFiltro.class,
                Relatorios.abre(AppTeste.entra("elisa.rocha", "Elisa@2024", "404371"), "EPS Diretorias")).setup().get();
        AppTeste.ate(() -> DashboardActivityTest.indicador(tela, 0) != null);
        Relatorios.clica(tela.findViewById(R.id.lytPeriodo).getRootView(), "Filtro");
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        FiltroActivity filtro = Robolectric.buildActivity(FiltroActivity.class, pedido).setup().get();
        ListView itens = filtro.findViewById(R.id.lvcLista);
        AppTeste.ate(() -> itens.getChildCount() == 2);
        // This time the second filter item is chosen, with its index passed as both position and
        // id.
        itens.performItemClick(itens.getChildAt(1), 1, 1);
        ListaActivity lista = Relatorios.proxima(filtro, ListaActivity.class);
        ListView escolhas = lista.findViewById(R.id.lvcLista);
        AppTeste.ate(() -> escolhas.getChildCount() == 3);
        // several choices: checking every segment checks <TODOS> too; unchecking one leaves the other
        escolhas.getChildAt(1).findViewById(R.id.checkBox).performClick();
        ShadowLooper.idleMainLooper();
        escolhas.getChildAt(2).findViewById(R.id.checkBox).performClick();
        AppTeste.ate(() -> ((CheckBox) escolhas.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
        escolhas.getChildAt(1).findViewById(R.id.checkBox).performClick();
        AppTeste.ate(() -> !((CheckBox) escolhas.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
        Relatorios.clica(lista.findViewById(R.id.lbl_btns), "Confirmar");
        AppTeste.ate(() -> ((TextView) itens.getChildAt(1).findViewById(R.id.lblValor)).getText().toString().equals("Pessoa jurídica"));

        // The second dialog button applies the filter without saving it. The dashboard must then
        // show a single row, and the table must hold no saved filter named '0' for this user.
        filtro.findViewById(R.id.btnFiltro).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_2).performClick();
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, shadowOf(filtro).getResultIntent());
        AppTeste.ate(() -> DashboardActivityTest.linhas(tela) != null && DashboardActivityTest.linhas(tela).getAdapter() != null
                && DashboardActivityTest.linhas(tela).getAdapter().getCount() == 1 && DashboardActivityTest.linhas(tela).getChildCount() == 1
                && ((TextView) DashboardActivityTest.linhas(tela).getChildAt(0).findViewById(R.id.lblItem)).getText().toString().equals("Supervisão Sul"));
        assertEquals(0, GatewayStandIn.consulta("SELECT cfiltro FROM t_filtro_salvo WHERE login = 'elisa.rocha' AND namefiltro = '0'").length());
    }
}
