/*
 * Drives a table report's filter screen end to end in Robolectric. Each next screen is built from
 * the intent the previous one started, and saved filters are checked by querying t_filtro_salvo
 * through GatewayStandIn. The first test builds a new filter for "Vendas por Loja" and sees a save
 * refused without a period. It then picks the period and a region and checks both the report
 * intent's parameter string and the stored row. The second test reaches the saved-filters list
 * from the main menu, reopens a stored filter with its values, saves it again so it replaces the
 * old row, and deletes it until the list shows its empty state.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.Filtro;
import com.solvilia.workmedia.view.workmedia.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import gateway.GatewayStandIn;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A table report's filter built, checked, saved and used; saved filters reopened, re-saved, deleted. */
@RunWith(RobolectricTestRunner.class)
public class FiltroActivityTest {

    @Test
    public void filtroNovoExigeOPeriodoESalvoAbreORelatorio() throws Exception {
        // Relatorios.abre signs bruno.lima in and returns the intent that the menu tap on "Vendas
        // por Loja" starts; this options screen is built from it.
        OptionsFiltroActivity opcoes = Robolectric.buildActivity(OptionsFiltroActivity.class,
                Relatorios.abre(AppTeste.entra("bruno.lima", "Bruno@2024", "100200"), "Vendas por Loja")).setup().get();
        Relatorios.clica(opcoes.getWindow().getDecorView(), "Novo filtro");
        // The controller is kept, and not only the activity, so the screen can be paused and
        // resumed after the period picker.
        ActivityController<FiltroActivity> controle = Robolectric.buildActivity(FiltroActivity.class,
                shadowOf(opcoes).getNextStartedActivity()).setup();
        FiltroActivity filtro = controle.get();
        ListView itens = filtro.findViewById(R.id.lvcLista);
        // Two filter items are expected: the period at position 0 and the region list at position
        // 1, as the clicks below use them.
        AppTeste.ate(() -> itens.getChildCount() == 2);

        // without the required period the name asked for is followed by a warning, nothing opens
        salva(filtro, "Sem período");
        assertTrue(texto(ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).startsWith("O preenchimento do campo Período é obrigatório."));
        // Null means the refused save started no activity, so no report was opened.
        assertEquals(null, shadowOf(filtro).getNextStartedActivity());

        itens.performItemClick(itens.getChildAt(0), 0, 0);
        PeriodoActivity periodo = Relatorios.proxima(filtro, PeriodoActivity.class);
        ((Spinner) periodo.findViewById(R.id.spnDiaIni)).setSelection(0);
        periodo.findViewById(R.id.btnConfirmar).performClick();
        // Cycling pause and resume brings the filter screen back to the foreground, as a return
        // from the period picker would, before the region item is tapped.
        controle.pause().resume();
        itens.performItemClick(itens.getChildAt(1), 1, 1);
        ListaActivity regionais = Relatorios.proxima(filtro, ListaActivity.class);
        ListView escolhas = regionais.findViewById(R.id.lvcLista);
        AppTeste.ate(() -> escolhas.getChildCount() == 3);
        // Of the three regions listed, the one at position 1 is checked; its name must be Regional
        // Sul for the wait below to end.
        escolhas.getChildAt(1).findViewById(R.id.checkBox).performClick();
        Relatorios.clica(regionais.findViewById(R.id.lbl_btns), "Confirmar");
        AppTeste.ate(() -> texto(itens.getChildAt(1).findViewById(R.id.lblValor)).equals("Regional Sul"));

        salva(filtro, "Sul do mês");
        Intent relatorio = shadowOf(filtro).getNextStartedActivity();
        assertEquals(RelatorioActivity.class.getName(), relatorio.getComponent().getClassName());
        String hoje = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The first eight characters of a yyyy-MM-dd date are "yyyy-MM-", so the start is the
        // first of this month at midnight and the end is today at 23:59:59. The "|1|" tail holds
        // the chosen region, and AlarmesTest shows "1|" as Regional Sul as well.
        assertEquals(hoje.substring(0, 8) + "01 00:00:00_" + hoje + " 23:59:59|1|", relatorio.getStringExtra("parametros"));
        // The row is stored asynchronously, so the count is polled before the stored name is read.
        AppTeste.ate(() -> salvos("bruno.lima").length() == 1);
        assertEquals("Sul do mês", salvos("bruno.lima").optJSONObject(0).optString("namefiltro"));
    }

    @Test
    public void filtroSalvoReabertoPeloMenuDeOpcoesRessalvoEApagado() throws Exception {
        // carla.mendes starts with one saved filter, named Regional Norte, as the list below must
        // show.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppTeste.entra("carla.mendes", "Carla@2024", "100200")).setup().get();
        main.findViewById(R.id.menu).performClick();
        // The filter button lives in the fragment tagged menuFragmentOptions, which the menu tap
        // shows.
        main.getSupportFragmentManager().findFragmentByTag("menuFragmentOptions").getView().findViewById(R.id.btnFiltro).performClick();
        OptionsFiltroActivity opcoes = Relatorios.proxima(main, OptionsFiltroActivity.class);
        Relatorios.clica(opcoes.getWindow().getDecorView(), "Filtros salvos");
        // The intent is kept so the saved-filters list can be built again from it later.
        Intent paraSalvos = shadowOf(opcoes).getNextStartedActivity();
        ListaFiltroActivity salvos = Robolectric.buildActivity(ListaFiltroActivity.class, paraSalvos).setup().get();
        RecyclerView lista = salvos.findViewById(R.id.lvcLista);
        AppTeste.ate(() -> lista.getChildCount() == 1);
        assertEquals("Regional Norte", texto(lista.getChildAt(0).findViewById(R.id.txt_nome)));

        // reopened on its own report, filled with the stored choice; its period picker shows it
        lista.getChildAt(0).findViewById(R.id.relative_adapter).performClick();
        FiltroActivity filtro = Relatorios.proxima(salvos, FiltroActivity.class);
        ListView itens = filtro.findViewById(R.id.lvcLista);
        // The stored region must already fill position 1 before the period item is opened.
        AppTeste.ate(() -> itens.getChildCount() == 2 && texto(itens.getChildAt(1).findViewById(R.id.lblValor)).equals("Regional Norte"));
        itens.performItemClick(itens.getChildAt(0), 0, 0);
        PeriodoActivity periodo = Relatorios.proxima(filtro, PeriodoActivity.class);
        Calendar amanha = Calendar.getInstance();
        amanha.add(Calendar.DATE, 1);
        // Spinner positions are zero-based while DAY_OF_MONTH starts at 1, so if tomorrow is the
        // 15th it must sit at position 14. Calendar.MONTH is already zero-based. Taking both
        // values from the same calendar keeps a month-end rollover consistent.
        assertEquals(amanha.get(Calendar.DAY_OF_MONTH) - 1, ((Spinner) periodo.findViewById(R.id.spnDiaFim)).getSelectedItemPosition());
        assertEquals(amanha.get(Calendar.MONTH), ((Spinner) periodo.findViewById(R.id.spnMesFim)).getSelectedItemPosition());

        // its region's list, searched for the stored region and confirmed as it shows, keeps it
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(filtro);
        itens.performItemClick(itens.getChildAt(1), 1, 1);
        ListaActivity regionais = Relatorios.proxima(filtro, ListaActivity.class);
        AppTeste.ate(() -> ((ListView) regionais.findViewById(R.id.lvcLista)).getChildCount() == 3);
        ((EditText) regionais.findViewById(R.id.etSearchHashtag)).setText("Norte");
        // Confirming puts a new adapter on the filter list, so the old reference is kept and the
        // wait below ends on a change of identity.
        Object antes = itens.getAdapter();
        Relatorios.clica(regionais.findViewById(R.id.lbl_btns), "Confirmar");
        AppTeste.ate(() -> itens.getAdapter() != antes);
        // Row 1 of the adapter is a Filtro whose value must still be Regional Norte after the
        // searched list was confirmed.
        assertEquals("Regional Norte", ((Filtro) itens.getAdapter().getItem(1)).getValor());

        // saved again, it replaces the old one
        filtro.findViewById(R.id.btnFiltro).performClick();
        // The check needs exactly one row with a cfiltro other than 1700000000001, so keeping the
        // old row and adding a second row would both fail it.
        AppTeste.ate(() -> salvos("carla.mendes").length() == 1 && salvos("carla.mendes").optJSONObject(0).optLong("cfiltro") != 1700000000001L);

        // Building the list again from the same intent gives a fresh screen that loads the
        // re-saved filter.
        ListaFiltroActivity denovo = Robolectric.buildActivity(ListaFiltroActivity.class, paraSalvos).setup().get();
        RecyclerView outra = denovo.findViewById(R.id.lvcLista);
        AppTeste.ate(() -> outra.getChildCount() == 1);
        // the delete and the list's reload go out on threads of their own, so the list is opened
        // again once the delete is stored
        outra.getChildAt(0).findViewById(R.id.deleteLayout).performClick();
        AppTeste.ate(() -> salvos("carla.mendes").length() == 0);
        // Only a list built after the delete is stored can show the empty state through lblErro.
        ListaFiltroActivity vazia = Robolectric.buildActivity(ListaFiltroActivity.class, paraSalvos).setup().get();
        AppTeste.ate(() -> vazia.findViewById(R.id.lblErro).isShown());
    }

    /**
     * Returns login's saved filters as a JSON array of cfiltro and namefiltro. Any query failure
     * becomes an AssertionError, so the test fails with its cause and callers declare no checked
     * exception.
     */
    private static JSONArray salvos(String login) {
        try {
            return GatewayStandIn.consulta("SELECT cfiltro, namefiltro FROM t_filtro_salvo WHERE login = ?", login);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps save and answers the name prompt. The prompt must be the latest dialog shown, and
     * tapping its button submits nome.
     */
    private static void salva(FiltroActivity filtro, String nome) {
        filtro.findViewById(R.id.btnFiltro).performClick();
        Dialog pergunta = ShadowDialog.getLatestDialog();
        ((EditText) pergunta.findViewById(R.id.txt_input)).setText(nome);
        pergunta.findViewById(R.id.btn_dialog).performClick();
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String texto(Object v) {
        return ((TextView) v).getText().toString();
    }
}
