/*
 * Exercises the alarm screens against the data GatewayStandIn serves, building each screen from
 * the intent the previous one started. A new alarm is refused without a name, then saved with a
 * report, indicator, thresholds, hours and a region sent back by broadcast, and it shows in the
 * list. An existing alarm opens in the edit form with its values; a duplicate name is refused, a
 * new one is saved, and another alarm is deleted. Alarm history loads a first page of 30 and
 * clears the unread count, and its entries open the matching Now row. The bell on a menu row opens
 * a new alarm on that report. The tall screen qualifier lets more rows lay out at once, and one
 * test narrows it.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.neomobile.activity.DashboardNowTable;
import com.solvilia.workmedia.view.neomobile.activity.DashboardNowTest;
import com.solvilia.workmedia.view.workmedia.activity.MainActivity;
import com.solvilia.workmedia.view.workmedia.activity.NotificationActivity;
import com.solvilia.workmedia.view.neomobile.activity.OptionsFiltroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Alarms: created, listed, edited and deleted through their screens, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class AlarmesTest {

    /** The alarm setup screen as the options menu opens it for user; a tap on one of its buttons; the screen that starts. */
    private static Intent opcao(User user, int botao) {
        // The user travels as the UserClass extra; the returned intent is null if the tapped
        // button started nothing.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FragmentOptionsAlarmes.class).putExtra("UserClass", user);
        FragmentOptionsAlarmes opcoes = Robolectric.buildActivity(FragmentOptionsAlarmes.class, i).setup().get();
        opcoes.findViewById(botao).performClick();
        return shadowOf(opcoes).getNextStartedActivity();
    }

    private static void hora(TextView campo, int h, int m) {
        campo.performClick();
        // The tap must leave a TimePickerDialog as the latest dialog, or the cast fails.
        TimePickerDialog relogio = (TimePickerDialog) ShadowDialog.getLatestDialog();
        relogio.updateTime(h, m);
        relogio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button sets the time and closes the picker; the code waits for it to close
        // before the next field is set.
        AppTeste.ate(() -> !relogio.isShowing());
    }

    private static int posicao(Spinner spinner, String nome) {
        // Matches on each item's toString and returns the first equal position.
        for (int k = 0; k < spinner.getCount(); k++) if (spinner.getItemAtPosition(k).toString().equals(nome)) return k;
        throw new AssertionError(nome + " not offered");
    }

    @Test
    public void novoAlarmeNoIndicadorDoRelatorioEscolhido() throws Exception {
        User bruno = AppTeste.entra("bruno.lima", "Bruno@2024", "100200").getParcelableExtra("UserClass");
        FragmentAlarmes tela = Robolectric.buildActivity(FragmentAlarmes.class, opcao(bruno, R.id.btnConfig)).setup().get();
        Spinner relatorios = tela.findViewById(R.id.spnRelatorio), indicadores = tela.findViewById(R.id.spnIndicador);
        // Both spinners need adapters before positions can be looked up in them.
        AppTeste.ate(() -> relatorios.getAdapter() != null && indicadores.getAdapter() != null);
        // no name yet: the form says so and sends nothing
        tela.findViewById(R.id.btnSalvar).performClick();
        assertEquals("Insira o nome do Alarme!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).getText().toString());
        // Dismissing the warning clears it before the form is filled.
        ShadowDialog.getLatestDialog().dismiss();
        relatorios.setSelection(posicao(relatorios, "Monitor Now de Atendimento"));
        // the indicators follow the report picked
        AppTeste.ate(() -> indicadores.getCount() == 4 && indicadores.getItemAtPosition(0).toString().equals("Atendidas"));
        indicadores.setSelection(posicao(indicadores, "TMA"));
        ((EditText) tela.findViewById(R.id.edtName)).setText("TMA da manhã");
        ((EditText) tela.findViewById(R.id.edtDesvYellow)).setText("10");
        ((EditText) tela.findViewById(R.id.edtDesvRed)).setText("30");
        // A start of 8:00 and an end of 12:30, set through the pickers as a user would.
        hora(tela.findViewById(R.id.txtHoraIni), 8, 0);
        hora(tela.findViewById(R.id.txtHoraFim), 12, 30);
        tela.findViewById(R.id.spinnerHierarquia).performClick();
        Intent filtro = shadowOf(tela).getNextStartedActivity();
        assertEquals(OptionsFiltroActivity.class.getName(), filtro.getComponent().getClassName());
        // The filter options are opened with codigoMenu 530, the same code the broadcast below
        // carries as codigoRelatorio.
        assertEquals(530, filtro.getIntExtra("codigoMenu", -1));
        // what FiltroActivity broadcasts once a Regional is picked and the filter is not saved
        LocalBroadcastManager.getInstance(tela).sendBroadcast(new Intent("GetParameters").putExtra("parametros", "1|")
                .putExtra("nomeFiltro", "Filtro não salvo").putExtra("codigoRelatorio", 530).putExtra("loginUsuario", "bruno.lima"));
        TextView hierarquia = tela.findViewById(R.id.txtHierarquia);
        // Once the broadcast is received, the hierarchy label shows the region for the "1|"
        // parameters.
        AppTeste.ate(() -> hierarquia.getText().toString().equals("Regional Sul"));

        tela.findViewById(R.id.btnSalvar).performClick();
        AppTeste.ate(() -> "Alarme cadastrado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save closes the form.
        assertTrue(tela.isFinishing());

        FragmentListAlarmes lista = Robolectric.buildActivity(FragmentListAlarmes.class, opcao(bruno, R.id.btnAlarms)).setup().get();
        // bruno.lima's list must hold exactly the new alarm, so he had none before.
        AppTeste.ate(() -> nomes(lista).equals(java.util.List.of("TMA da manhã")));
    }

    /**
     * Reads the names of the laid-out rows only, in screen order.
     */
    private static java.util.List<String> nomes(FragmentListAlarmes lista) {
        RecyclerView rv = lista.findViewById(R.id.lvcLista);
        java.util.List<String> nomes = new java.util.ArrayList<>();
        for (int k = 0; k < rv.getChildCount(); k++) nomes.add(((TextView) rv.getChildAt(k).findViewById(R.id.txt_nome)).getText().toString());
        return nomes;
    }

    @Test
    public void alarmeEditadoComOSeuIndicadorEOutroApagado() throws Exception {
        User ana = AppTeste.entraAna().getParcelableExtra("UserClass");
        FragmentListAlarmes lista = Robolectric.buildActivity(FragmentListAlarmes.class, opcao(ana, R.id.btnAlarms)).setup().get();
        AppTeste.ate(() -> nomes(lista).size() == 2);
        RecyclerView rv = lista.findViewById(R.id.lvcLista);
        // The rows come in this order, so row 0 is the service-level alarm edited below.
        assertEquals(java.util.List.of("Nível de serviço no Sul", "Volume em São Paulo"), nomes(lista));

        rv.getChildAt(0).findViewById(R.id.relative_adapter).performClick();
        FragmentAlarmes edicao = Robolectric.buildActivity(FragmentAlarmes.class, shadowOf(lista).getNextStartedActivity()).setup().get();
        EditText nome = edicao.findViewById(R.id.edtName);
        Spinner relatorios = edicao.findViewById(R.id.spnRelatorio), indicadores = edicao.findViewById(R.id.spnIndicador);
        // the form holds the alarm, its indicator among its report's
        AppTeste.ate(() -> nome.getText().toString().equals("Nível de serviço no Sul")
                && indicadores.getCount() == 4 && "Nível de serviço".equals(String.valueOf(indicadores.getSelectedItem())));
        assertEquals("Monitor Now de Atendimento", relatorios.getSelectedItem().toString());
        assertEquals("Regional Sul", ((TextView) edicao.findViewById(R.id.txtHierarquia)).getText().toString());
        // The stored end time shows as 18:00.
        assertEquals("18:00", ((TextView) edicao.findViewById(R.id.txtHoraFim)).getText().toString());
        // another alarm's name is refused by the server and the form stays
        nome.setText("Volume em São Paulo");
        edicao.findViewById(R.id.btnConfirmar).performClick();
        AppTeste.ate(() -> "Já existe um alarme com esse nome.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused update leaves the form open for another try.
        assertTrue(!edicao.isFinishing());
        nome.setText("Nível de serviço do Sul");
        edicao.findViewById(R.id.btnConfirmar).performClick();
        AppTeste.ate(() -> "Alarme alterado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));

        // onRefresh is called directly to reload the list with the renamed alarm.
        lista.onRefresh();
        AppTeste.ate(() -> nomes(lista).contains("Nível de serviço do Sul"));
        rv.getChildAt(1).findViewById(R.id.deleteLayout).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTeste.ate(() -> nomes(lista).size() == 1);
        // The success message appears in a dialog through its text_dialog view.
        TextView mensagem = ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog);
        assertEquals("Alarme excluído com sucesso!", mensagem.getText().toString());
    }

    /**
     * A shorter 600dp screen keeps only part of the first page laid out, so reaching the end needs
     * a scroll.
     */
    @Test
    @Config(qualifiers = "w411dp-h600dp")
    public void historicoPaginadoAbreOItemNoDetalheEZeraOContador() throws Exception {
        User carla = AppTeste.entra("carla.mendes", "Carla@2024", "100200").getParcelableExtra("UserClass");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class).putExtra("UserClass", carla);
        NotificationActivity tela = Robolectric.buildActivity(NotificationActivity.class, i).setup().get();
        RecyclerView lista = tela.findViewById(R.id.recyclerMaster);
        // The first page holds 30 of carla.mendes's 35 alarm notifications.
        AppTeste.ate(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 30);
        // read once, the 35 alarms are seen: the caller's badge is reset on return, as the server counts
        assertEquals("0", DashboardNowTest.consulta("exec dbo.s_WorkMedia_Retorna_Quantidade_Novas_Notificacoes_Alarme 'carla.mendes'")
                .getJSONObject(0).getString("quantidade"));
        // The result already holds flagSucesso true while the history screen is open.
        assertTrue(shadowOf(tela).getResultIntent().getBooleanExtra("flagSucesso", false));

        // three rows before the end the next page comes: the 5 oldest, after the last one shown
        lista.scrollToPosition(27);
        // 30 + 5 = 35 once the older page is appended.
        AppTeste.ate(() -> lista.getAdapter().getItemCount() == 35);
        AppTeste.ate(() -> lista.getChildCount() > 0);
        // After the scroll, child 0 is the topmost laid-out row, not item 0.
        View primeira = lista.getChildAt(0);
        String titulo = ((TextView) primeira.findViewById(R.id.title)).getText().toString();
        // Tapping the row's box opens the Now table for that alarm's row.
        primeira.findViewById(R.id.boxLayout).performClick();
        Intent[] detalhe = new Intent[1];
        AppTeste.ate(() -> (detalhe[0] = shadowOf(tela).getNextStartedActivity()) != null);
        assertEquals(DashboardNowTable.class.getName(), detalhe[0].getComponent().getClassName());
        DashboardInfo linha = detalhe[0].getParcelableExtra("indicadoresNow");
        // "Volume da célula x" fired on the Now row 53001 + x mod 4, for Atendidas (5301, the row's first indicator)
        int x = Integer.parseInt(titulo.substring(titulo.lastIndexOf(' ') + 1));
        String[] celulas = {"Célula Porto Alegre", "Célula Curitiba", "Célula São Paulo", "Célula Rio de Janeiro"};
        assertEquals(celulas[x % 4], linha.getValor2());
        assertEquals("5301", detalhe[0].getStringExtra("codigoIndicador"));
        // Index 0 is the indicator's place in the row, matching Atendidas as the row's first
        // indicator.
        assertEquals(0, detalhe[0].getIntExtra("indiceIndicador", -1));
        DashboardNowTable agora = Robolectric.buildActivity(DashboardNowTable.class, detalhe[0]).setup().get();
        AppTeste.ate(() -> {
            android.widget.TableLayout tabela = agora.findViewById(R.id.tbl_Chart);
            // The table must hold 13 children before its subtitle is read.
            return tabela != null && tabela.getChildCount() == 13;
        });
        // The Now table shows the cell's name as its action bar subtitle.
        assertEquals(celulas[x % 4], agora.getSupportActionBar().getSubtitle());
    }

    @Test
    public void sinoDeUmRelatorioComAlarmeAbreONovoAlarmeNesseRelatorio() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppTeste.entraAna()).setup().get();
        main.findViewById(R.id.analytics).performClick();
        RecyclerView menu = main.findViewById(R.id.lvcLista);
        // More than five rows must be laid out so the loop reaches the Now row.
        AppTeste.ate(() -> menu.getChildCount() > 5);
        View now = null;
        for (int k = 0; k < menu.getChildCount(); k++) {
            View linha = menu.getChildAt(k);
            boolean comAlarme = ((TextView) linha.findViewById(R.id.lblNomeMenu)).getText().toString().equals("Monitor Now de Atendimento");
            // ana has alarms on Dashboard Now only
            assertEquals(comAlarme, linha.findViewById(R.id.btnAlarme).getVisibility() == View.VISIBLE);
            if (comAlarme) now = linha;
        }
        // now is null, and this line throws, if no laid-out row was named Monitor Now de
        // Atendimento.
        now.findViewById(R.id.btnAlarme).performClick();
        // The bell starts FragmentAlarmes from MainActivity itself.
        FragmentAlarmes tela = Robolectric.buildActivity(FragmentAlarmes.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Spinner relatorios = tela.findViewById(R.id.spnRelatorio), indicadores = tela.findViewById(R.id.spnIndicador);
        // The report spinner is preselected with the tapped report, and its four indicators are
        // loaded.
        AppTeste.ate(() -> relatorios.getAdapter() != null && indicadores.getCount() == 4);
        assertEquals("Monitor Now de Atendimento", relatorios.getSelectedItem().toString());
        assertEquals("Atendidas", indicadores.getItemAtPosition(0).toString());
    }
}
