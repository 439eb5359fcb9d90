/*
 * Exercises Dashboard Now for report 530: a grid of rows with a pie of plan status, filtering the
 * rows by tapping a slice, switching indicator tabs, and opening a row's hourly detail with its
 * chart table, timeline tab and today-versus-today comparison. Other tests reload the rows after a
 * regional filter and share a screenshot, either to other apps through a chooser or into a
 * messenger conversation. Helpers open the screen, read row names, synthesise a slice tap and
 * flatten table rows into pipe-joined text. The last check queries the backend through the same
 * WGConnection the app uses, via consulta, to read the message that was sent.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.CustomSearchListViewDialog;
import com.solvilia.workmedia.lib.utils.IndicadorDashboard;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCriptografia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Dashboard Now and sharing a dashboard's screenshot, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class DashboardNowTest {

    /**
     * Signed-in user, refilled before each test.
     */
    private User ana;

    @Before
    public void entra() throws Exception {
        ana = AppTeste.entraAna().getParcelableExtra("UserClass");
    }

    /** Opens report 530 as the report menu does and waits for its rows. */
    private DashboardNow abreNow() {
        // Report 530 of type 2002, with the user under the UserClass key.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DashboardNow.class)
                .putExtra("codigoRelatorio", 530).putExtra("UserClass", ana).putExtra("tipoRelatorio", 2002);
        DashboardNow tela = Robolectric.buildActivity(DashboardNow.class, i).setup().get();
        GridView lista = tela.findViewById(R.id.cardLista);
        // Four laid-out rows is the full, unfiltered list; the tab test waits to get back to this
        // count.
        AppTeste.ate(() -> lista.getAdapter() != null && lista.getChildCount() == 4);
        return tela;
    }

    /**
     * Reads each visible row's lblItem label in grid order.
     */
    private static List<String> linhas(GridView lista) {
        List<String> nomes = new ArrayList<>();
        for (int k = 0; k < lista.getChildCount(); k++)
            nomes.add(((TextView) lista.getChildAt(k).findViewById(R.id.lblItem)).getText().toString());
        return nomes;
    }

    /** A finger tap on the middle of a slice, once the pie has been drawn. */
    private static void tocaFatia(PieChart pie, int fatia) {
        pie.draw(new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888)));
        PieDataSet set = pie.getData().getDataSet();
        float total = 0, antes = 0;
        // The total is the sum of every slice's value and antes the sum of the slices before the
        // chosen one.
        for (int k = 0; k < set.getEntryCount(); k++) total += set.getEntryForIndex(k).getY();
        for (int k = 0; k < fatia; k++) antes += set.getEntryForIndex(k).getY();
        // The middle of the slice as a fraction of the full turn; for values 2, 2 and 3 and slice
        // 0 this gives (0 + 1) / 7 × 360 ≈ 51.4 degrees.
        double angulo = Math.toRadians((antes + set.getEntryForIndex(fatia).getY() / 2) / total * 360);
        // The radius is 0.3 of the smaller side; a 400 by 600 pie gives 120 pixels from the
        // centre.
        float raio = Math.min(pie.getWidth(), pie.getHeight()) * 0.3f;
        // Screen y grows downward, so the angle turns clockwise from the positive x axis around
        // the view's centre.
        float x = pie.getWidth() / 2f + (float) Math.cos(angulo) * raio, y = pie.getHeight() / 2f + (float) Math.sin(angulo) * raio;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart read as a tap, not a drag.
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The Detalhes page's hourly table, once it is filled (the page is made after the hashtag's reply). */
    private static TableLayout tabela(DashboardNowTable detalhe) {
        // The table view may be missing until the page is made; 13 children means the header row
        // plus twelve hourly rows.
        AppTeste.ate(() -> {
            TableLayout t = detalhe.findViewById(R.id.tbl_Chart);
            return t != null && t.getChildCount() == 13 && t.getVisibility() == View.VISIBLE;
        });
        return detalhe.findViewById(R.id.tbl_Chart);
    }

    private static String linha(TableLayout tabela, int k) {
        TableRow r = (TableRow) tabela.getChildAt(k);
        StringBuilder sb = new StringBuilder();
        // Cells are joined with | and no trailing separator, so cells Hora and Plano give
        // "Hora|Plano"; a cell that is not a TextView throws.
        for (int c = 0; c < r.getChildCount(); c++) sb.append(c > 0 ? "|" : "").append(((TextView) r.getChildAt(c)).getText());
        return sb.toString();
    }

    @Test
    public void fatiaFiltraALinhaEAbreOsDetalhesDoIndicadorDaAba() throws Exception {
        DashboardNow tela = abreNow();
        GridView lista = tela.findViewById(R.id.cardLista);
        PieChart pie = tela.findViewById(R.id.pieChart);
        // Atendidas today: Porto Alegre and São Paulo near the plan (4), Curitiba and Rio on it (3)
        PieDataSet fatias = pie.getData().getDataSet();
        // Slice 0 is DENTRO DO PLANO with value 2; slice 1 is APROXIMADO.
        assertEquals("DENTRO DO PLANO", fatias.getEntryForIndex(0).getLabel());
        assertEquals(2f, fatias.getEntryForIndex(0).getY(), 0);
        assertEquals("APROXIMADO", fatias.getEntryForIndex(1).getLabel());

        // Tapping slice 0 keeps only the rows in that status.
        tocaFatia(pie, 0);
        AppTeste.ate(() -> lista.getChildCount() == 2);
        assertEquals(List.of("Célula Curitiba", "Célula Rio de Janeiro"), linhas(lista));

        LinearLayout abas = tela.findViewById(R.id.lytNomeAbas);
        assertEquals("ACUMULADO", ((TextView) abas.getChildAt(0)).getText());
        // Switching to the second tab brings back all four rows as well as changing the
        // indicators.
        abas.getChildAt(1).performClick();
        AppTeste.ate(() -> lista.getChildCount() == 4);
        // The label of the third row, unfiltered, opens that row's detail.
        lista.getChildAt(2).findViewById(R.id.lblItem).performClick();
        Intent proxima = shadowOf(tela).getNextStartedActivity();
        assertEquals(DashboardNowTable.class.getName(), proxima.getComponent().getClassName());
        // the HORA tab's first indicator (TMA) is the third of the row's indicators
        assertEquals(2, proxima.getIntExtra("indiceIndicador", -1));
        assertEquals("5303", proxima.getStringExtra("codigoIndicador"));

        // The detail screen is built by hand from the intent the grid recorded.
        DashboardNowTable detalhe = Robolectric.buildActivity(DashboardNowTable.class, proxima).setup().get();
        TableLayout tabela = tabela(detalhe);
        // The subtitle is the row that was tapped.
        assertEquals("Célula São Paulo", detalhe.getSupportActionBar().getSubtitle());
        assertEquals("Hora|Plano|Real|Delta(%)", linha(tabela, 0));
        assertTrue(linha(tabela, 1).startsWith("08:00|240|"));
        LinearLayout caixas = detalhe.findViewById(R.id.lytBox);
        // The tab's first box starts selected, matching the indicator passed in the intent.
        assertTrue(((IndicadorDashboard) caixas.getChildAt(0)).isSelecionado());
        // the Timeline tab is the feed of the row's hashtag (#metas: posts of the company carry it)
        ((androidx.viewpager.widget.ViewPager) detalhe.findViewById(R.id.fragment_container)).setCurrentItem(1);
        AppTeste.ate(() -> {
            RecyclerView feed = detalhe.findViewById(R.id.rv_feed_hashtag);
            return feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0;
        });
        ((androidx.viewpager.widget.ViewPager) detalhe.findViewById(R.id.fragment_container)).setCurrentItem(0);

        // comparing today with today, then switching to the other indicator of the tab (a %)
        ((SwitchCompat) detalhe.findViewById(R.id.spnDataNow)).setChecked(true);
        AppTeste.ate(() -> tabela.getChildCount() == 13 && linha(tabela, 0).endsWith("|Delta(%)") && !linha(tabela, 0).contains("Plano"));
        // The second box is a percentage indicator; the table is redrawn and shown again once its
        // data returns.
        caixas.getChildAt(1).performClick();
        AppTeste.ate(() -> tabela.getVisibility() == View.VISIBLE && linha(tabela, 1).endsWith("%|0%"));
        // Values have one decimal after a comma and end in %, and since today is compared with
        // itself the delta is 0%.
        assertTrue(linha(tabela, 1).matches("08:00\\|\\d+,\\d%\\|\\d+,\\d%\\|0%"));
    }

    @Test
    public void filtroDeRegionalRecarregaOHojeDaRegionalENomeiaAHierarquia() throws Exception {
        DashboardNow tela = abreNow();
        GridView lista = tela.findViewById(R.id.cardLista);
        // carregaFiltro is called directly with the filter button as its view.
        tela.carregaFiltro(tela.findViewById(R.id.btnFiltro));
        Intent filtro = shadowOf(tela).getNextStartedActivity();
        assertEquals(OptionsFiltroActivity.class.getName(), filtro.getComponent().getClassName());
        // The filter screen is asked for the same report, 530.
        assertEquals(530, filtro.getIntExtra("codigoMenu", -1));
        // what FiltroActivity broadcasts for this report once Regional Sudeste is picked
        LocalBroadcastManager.getInstance(tela).sendBroadcast(new Intent("GetNewParameters").putExtra("codigoRelatorio", 530)
                .putExtra("parametros", "2|").putExtra("loginUsuario", "ana.souza").putExtra("nomeFiltro", "Filtro desconhecido"));
        TextView rotulo = tela.findViewById(R.id.txtFiltro);
        // The label must read Regional Sudeste even though the broadcast's nomeFiltro says
        // otherwise, so the name comes from the hierarchy and not from that extra.
        AppTeste.ate(() -> lista.getChildCount() == 2 && "Regional Sudeste".contentEquals(rotulo.getText()));
        // Only the two Sudeste rows remain, in this order.
        assertEquals(List.of("Célula São Paulo", "Célula Rio de Janeiro"), linhas(lista));
        // today's values, as on the first load: Atendidas 468 in São Paulo
        assertEquals("468", ((TextView) ((ViewGroup) ((LinearLayout) lista.getChildAt(0).findViewById(R.id.lytIndicadores))
                .getChildAt(0)).findViewById(R.id.lblValor)).getText().toString());
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache; each test has its own app folders,
     * so the cache of an earlier test would refuse this test's files.
     */
    static void semCacheDoFileProvider() throws Exception {
        // getDeclaredField throws NoSuchFieldException if FileProvider has no field of that name,
        // which fails the test.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void printCompartilhadoOuEncaminhadoAUmaConversa() throws Exception {
        // Cleared before anything in this test resolves a shared file.
        semCacheDoFileProvider();
        DashboardNow tela = abreNow();
        // Any view works as the argument; the content root is passed.
        tela.clickCompartilhaTela(tela.findViewById(android.R.id.content));
        AlertDialog escolha = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button shares to other apps; the negative one forwards to a conversation,
        // as done below.
        escolha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] iniciada = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        AppTeste.ate(() -> (iniciada[0] = shadowOf(tela).getNextStartedActivity()) != null);
        Intent seletor = iniciada[0];
        assertEquals(Intent.ACTION_CHOOSER, seletor.getAction());
        // The screenshot's URI sits in the stream extra of the intent wrapped by the chooser.
        Uri print = ((Intent) seletor.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.solvilia.workmedia.fileprovider", print.getAuthority());

        // forwarded from a row's detail, whose screen has its own controller
        GridView linhas = tela.findViewById(R.id.cardLista);
        // Opens the first row's detail and waits for its table before sharing from that screen.
        linhas.getChildAt(0).findViewById(R.id.lblItem).performClick();
        DashboardNowTable detalhe = Robolectric.buildActivity(DashboardNowTable.class, shadowOf(tela).getNextStartedActivity()).setup().get();
        tabela(detalhe);
        detalhe.clickCompartilhaTela(detalhe.findViewById(android.R.id.content));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTeste.ate(() -> ShadowDialog.getLatestDialog() instanceof CustomSearchListViewDialog);
        CustomSearchListViewDialog conversas = (CustomSearchListViewDialog) ShadowDialog.getLatestDialog();
        RecyclerView lista = conversas.findViewById(R.id.recycler_view);
        AppTeste.ate(() -> lista.getChildCount() > 0);
        ((CheckBox) ((ViewGroup) lista.getChildAt(0)).findViewById(R.id.chkItem)).setChecked(true);
        // Resetting first stops an older toast from satisfying the wait.
        ShadowToast.reset();
        conversas.findViewById(R.id.btnSend).performClick();
        AppTeste.ate(() -> "Imagem enviada!".equals(ShadowToast.getTextOfLatestToast()));
        // the conversation's last message is now the photo (its text in Base64, as the app sends it)
        String destino = conversas.convs.get(0).getCodigo();
        // The same conversation list query, read back from the backend.
        JSONArray lista2 = consulta("exec dbo.s_NeoMessenger_Retorna_Conversas 'ana.souza', ''");
        String ultima = null;
        // Keeps the message of the matching conversation; if none matches, ultima stays null and
        // the assertion fails.
        for (int k = 0; k < lista2.length(); k++)
            if (lista2.getJSONObject(k).getString("codigo").equals(destino)) ultima = lista2.getJSONObject(k).getString("mensagem");
        // The stored message is the Base64 form of the text, so it is compared after encoding it
        // the same way.
        assertEquals(WGCriptografia.getBase64("\uD83D\uDCF7 Foto"), ultima);
    }

    /** One line sent to the stand-in as the app sends it; its dataset. */
    public static JSONArray consulta(String linha) throws Exception {
        // Holds the reply the receiver gets, since the lambda and the inner class can only capture
        // effectively final locals.
        String[] resposta = new String[1];
        WGConnection wg = new WGConnection(RuntimeEnvironment.getApplication());
        wg.addLines(linha);
        // The reply comes back through a broadcast that carries it in its result extra.
        wg.setHandle(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                resposta[0] = i.getStringExtra("result");
            }
        }, "consultaTeste");
        // OpenQuery sends the line, and the wait then blocks until the receiver has stored the
        // reply.
        wg.OpenQuery();
        AppTeste.ate(() -> resposta[0] != null);
        // Parses the reply into the dataset's rows.
        return com.solvilia.workmedia.lib.utils.Utils.retornaDataSet(resposta[0]);
    }
}
