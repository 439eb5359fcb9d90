/*
 * Covers the queue and channel screens as the report menu opens them. These are the queue list
 * with its indicators and screenshot sharing, and a queue's drill-down either to its detail or to
 * a consolidated view. They also include the detail's chart taps and the channel list's generic
 * panel down to one group's messages. Each step presses a view, reads the intent Robolectric
 * recorded, and builds the next activity from it by hand, waiting after each build for its rows to
 * load. The intent extras checked along the way pin the report codes and parameter strings that
 * link one screen to the next.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Queues and alternative channels, opened as the report menu opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class FilasTest {

    /**
     * Signed-in user, refilled before each test.
     */
    private User ana;

    @Before
    public void entra() throws Exception {
        ana = AppTeste.entraAna().getParcelableExtra("UserClass");
    }

    private static Intent intent(Class<?> tela) {
        // Just the target class; callers add the extras each screen reads.
        return new Intent(RuntimeEnvironment.getApplication(), tela);
    }

    /** The texts of a list's rows: the TextView with that id in each. */
    private static List<String> textos(ViewGroup lista, int id) {
        List<String> textos = new ArrayList<>();
        // Each row must hold a TextView with that id, or the lookup or the cast throws.
        for (int k = 0; k < lista.getChildCount(); k++) textos.add(((TextView) lista.getChildAt(k).findViewById(id)).getText().toString());
        return textos;
    }

    @Test
    public void filaAbreOSeuDetalheEOGraficoDeUmIndicador() throws Exception {
        // The queue screen reads its user from the User key; the channel screen below uses
        // registro.
        SkillActivity filas = Robolectric.buildActivity(SkillActivity.class,
                intent(SkillActivity.class).putExtra("codigoRelatorio", 520).putExtra("User", ana)).setup().get();
        ListView lista = filas.findViewById(R.id.lvcLista);
        AppTeste.ate(() -> lista.getChildCount() == 3);
        assertEquals(List.of("Fila Cartões", "Fila Seguros", "Fila Varejo"), textos(lista, R.id.labelNomeSkill));
        // The first queue row shows four indicators.
        assertEquals(4, ((LinearLayout) lista.getChildAt(0).findViewById(R.id.lytIndicadores)).getChildCount());
        // the screen's share button, with the storage mounted and allowed, offers the screenshot to other apps
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing the cache lets this test's screenshot file resolve.
        DashboardNowTest.semCacheDoFileProvider();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        filas.findViewById(R.id.btnShare).performClick();
        // Here the chooser is read straight away, with no wait.
        Intent seletor = shadowOf(filas).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, seletor.getAction());
        // the queue has a detail: its report and the server-built arguments of its rows
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        Intent detalhe = shadowOf(filas).getNextStartedActivity();
        assertEquals(DashboardDetalheActivity.class.getName(), detalhe.getComponent().getClassName());
        assertEquals(511, detalhe.getIntExtra("codigoRelatorio", -1));
        // The parameter is the detail's report code followed by the row's arguments in quotes.
        assertEquals("511, '-1|52001'", detalhe.getStringExtra("parametro"));
        DashboardDetalheActivity tela = Robolectric.buildActivity(DashboardDetalheActivity.class, detalhe).setup().get();
        AppTeste.ate(() -> {
            // The list sits inside the container and may not exist until its content is added,
            // hence the null check.
            ListView turnos = tela.findViewById(R.id.container).findViewById(R.id.lvcLista);
            return turnos != null && turnos.getChildCount() == 2;
        });
        ListView turnos = tela.findViewById(R.id.container).findViewById(R.id.lvcLista);
        assertEquals(List.of("Turno Manhã", "Turno Tarde"), textos(turnos, R.id.lblSubItem));
        // The title is the name of the queue that was tapped.
        assertEquals("Fila Cartões", tela.getSupportActionBar().getTitle());
        // a chart tap on a row's indicator opens its chart for that row
        ((LinearLayout) turnos.getChildAt(0).findViewById(R.id.lytIndicadores)).getChildAt(0).performClick();
        Intent grafico = shadowOf(tela).getNextStartedActivity();
        assertEquals(DashboardChartActivity.class.getName(), grafico.getComponent().getClassName());
        // The chart intent carries indicator 5111 and that row's parameters.
        assertEquals(5111, grafico.getIntExtra("indiceIndicador", -1));
        assertEquals("-1|51111", grafico.getStringExtra("parametros"));
    }

    @Test
    public void filaSemDetalheAbreOConsolidadoQueMostraTituloESubtituloEAbreODetalhe() throws Exception {
        SkillActivity filas = Robolectric.buildActivity(SkillActivity.class,
                intent(SkillActivity.class).putExtra("codigoRelatorio", 520).putExtra("User", ana)).setup().get();
        ListView filasLista = filas.findViewById(R.id.lvcLista);
        AppTeste.ate(() -> filasLista.getChildCount() == 3);
        // The third queue has no detail of its own, so it opens the consolidated report 510.
        filasLista.performItemClick(filasLista.getChildAt(2), 2, 2);
        Intent consolidado = shadowOf(filas).getNextStartedActivity();
        assertEquals(DashboardConsolidadoActivity.class.getName(), consolidado.getComponent().getClassName());
        assertEquals(510, consolidado.getIntExtra("codigoRelatorio", -1));
        DashboardConsolidadoActivity tela = Robolectric.buildActivity(DashboardConsolidadoActivity.class, consolidado).setup().get();
        AppTeste.ate(() -> {
            ListView l = tela.findViewById(R.id.container).findViewById(R.id.lvcLista);
            return l != null && l.getChildCount() == 3;
        });
        ListView lista = tela.findViewById(R.id.container).findViewById(R.id.lvcLista);
        assertEquals(List.of("Fila Cartões", "Fila Seguros", "Fila Varejo"), textos(lista, R.id.lblSubItem));
        // lblItem holds the row's title and lblSubItem the queue name; the third title is Central
        // São Paulo.
        assertEquals("Central São Paulo", textos(lista, R.id.lblItem).get(2));
        lista.performItemClick(lista.getChildAt(2), 2, 2);
        Intent[] detalhe = new Intent[1];
        // Unlike the first detail, this start is awaited, since it is not recorded at once after
        // the click.
        AppTeste.ate(() -> (detalhe[0] = shadowOf(tela).getNextStartedActivity()) != null);
        assertEquals(DashboardDetalheActivity.class.getName(), detalhe[0].getComponent().getClassName());
        assertEquals(511, detalhe[0].getIntExtra("codigoRelatorio", -1));
        // Report 511 again, with the arguments of this row.
        assertEquals("511, '-1|51003'", detalhe[0].getStringExtra("parametro"));
    }

    @Test
    public void canalAbreOPainelDoCanalEAsMensagensDeUmGrupo() throws Exception {
        SkillActivityMidia canais = Robolectric.buildActivity(SkillActivityMidia.class,
                intent(SkillActivityMidia.class).putExtra("codigoRelatorio", 540).putExtra("registro", ana)).setup().get();
        ListView lista = canais.findViewById(R.id.lvcLista);
        AppTeste.ate(() -> lista.getChildCount() == 3);
        assertEquals(List.of("WhatsApp", "Chat do site", "E-mail"), textos(lista, R.id.labelNomeSkill));
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        Intent generico = shadowOf(canais).getNextStartedActivity();
        // The controller is kept so the panel can be recreated later.
        ActivityController<DashboardActivityGenerico> controle = Robolectric.buildActivity(DashboardActivityGenerico.class, generico).setup();
        DashboardActivityGenerico painel = controle.get();
        AppTeste.ate(() -> {
            ListView l = painel.findViewById(R.id.container).findViewById(R.id.lvcLista);
            return l != null && l.getChildCount() == 3;
        });
        ListView grupos = painel.findViewById(R.id.container).findViewById(R.id.lvcLista);
        assertEquals(List.of("Atendimento", "Vendas", "Suporte"), textos(grupos, R.id.lblItem));
        // a row with no drill-down opens nothing; one whose drill-down is of type 7 opens its messages
        grupos.performItemClick(grupos.getChildAt(2), 2, 2);
        // The third group has no drill-down, so nothing starts.
        assertEquals(null, shadowOf(painel).getNextStartedActivity());
        grupos.performItemClick(grupos.getChildAt(0), 0, 0);
        Intent mensagens = shadowOf(painel).getNextStartedActivity();
        assertEquals(DashboardActivityMensagem.class.getName(), mensagens.getComponent().getClassName());
        // The first group's drill-down opens its messages with parameter 54101.
        assertEquals("54101", mensagens.getStringExtra("parametro"));
        // turned, the panel shows its groups again
        DashboardActivityGenerico girado = controle.recreate().get();
        AppTeste.ate(() -> {
            ListView l = girado.findViewById(R.id.container).findViewById(R.id.lvcLista);
            return l != null && l.getChildCount() == 3 && l.isShown();
        });
        // The messages screen is built from the intent recorded before the recreation.
        DashboardActivityMensagem telaMsg = Robolectric.buildActivity(DashboardActivityMensagem.class, mensagens).setup().get();
        AppTeste.ate(() -> {
            ListView l = telaMsg.findViewById(R.id.container).findViewById(R.id.lvcLista);
            return l != null && l.getChildCount() == 2;
        });
        ListView msgs = telaMsg.findViewById(R.id.container).findViewById(R.id.lvcLista);
        assertEquals("Meu cartão ainda não chegou, já faz duas semanas.", textos(msgs, R.id.txtMensagem).get(0));
        // Each message shows its comment as the author's name and time.
        assertEquals("Comentado por: João Pereira às 09:12", textos(msgs, R.id.txtComent).get(0));
    }
}

