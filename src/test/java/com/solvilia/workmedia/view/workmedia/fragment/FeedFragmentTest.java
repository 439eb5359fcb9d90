/*
 * Exercises the feed MainActivity shows after sign-in: paging on scroll, the empty state,
 * promoting and following promoters, the full-screen image, sharing, reporting and deleting. feed
 * builds the activity and waits for the first page. The public static helpers linha, texto, menu,
 * sim, posicao, linhas and rows are reused by the activity tests to reach cards, tap popup items
 * and confirmations, and count database rows through GatewayStandIn.consulta. UI counters and
 * labels are asserted right after a tap, while the matching database rows are waited for.
 */
package com.solvilia.workmedia.view.workmedia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.view.workmedia.activity.CommentActivity;
import com.solvilia.workmedia.view.workmedia.activity.MainActivity;
import com.solvilia.workmedia.view.workmedia.activity.PromotionActivity;

import gateway.GatewayStandIn;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The feed, promoting, the image, report and delete, sharing, from MainActivity's feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    /**
     * Set by feed or directly by a test, and destroyed in tearDown.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** MainActivity as the app opens it after the sign-in; waits for the feed's first page. */
    private RecyclerView feed(Intent main) {
        controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        RecyclerView rv = controller.get().findViewById(R.id.fragment_recycler);
        // The first page is in once the adapter exists and holds at least one item.
        AppTeste.ate(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /** The card at a position, scrolled into view. */
    public static View linha(RecyclerView rv, int posicao) {
        // Scrolling and then idling the main looper lets the RecyclerView lay the card out.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        rv.scrollToPosition(posicao);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(posicao).itemView;
    }

    public static String texto(View v, int id) {
        // Throws ClassCastException when the id is not a TextView, and NullPointerException when
        // no view with that id is under v.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void menu(int item) {
        // Calls the click listener of the popup shown last with the item of that id, instead of
        // tapping on screen. The popup must already have been opened, by the three-dots button or
        // a long click.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** "Sim" on the confirmation the app shows. */
    public static void sim() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the button's click posted, so its effects are visible to the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The position of the post with this text. */
    public static int posicao(RecyclerView rv, String legenda) {
        // Scrolls through every item now in the adapter in order. The first card whose caption
        // matches exactly wins.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (texto(linha(rv, i), R.id.subtitlePost).equals(legenda)) return i;
        }
        // The AssertionError carries the caption that was not found.
        throw new AssertionError(legenda);
    }

    public static int linhas(String sql, Object... args) throws Exception {
        // The row count of the JSONArray that consulta returns, with args filling the ?
        // placeholders in order.
        return GatewayStandIn.consulta(sql, args).length();
    }

    @Test
    public void theFeedPagesOnScrollAndItsCountersFollowTheServer() throws Exception {
        // a colleague of Boreal with 31 posts in her workspace
        GatewayStandIn.consulta("INSERT INTO t_usuario (login, senha, idcontrato, nome, nomeabreviado) "
                + "VALUES ('paula.reis', BASE64('Paula@2024'), '300400', 'Paula Reis', 'Paula')");
        JSONArray ws = GatewayStandIn.consulta("SELECT codigo FROM FINAL TABLE (INSERT INTO t_workspace "
                + "(nome, login_criacao) VALUES ('Boreal', 'paula.reis'))");
        int cws = ws.getJSONObject(0).getInt("codigo");
        GatewayStandIn.consulta("INSERT INTO t_workspace_membro (cworkspace, login) VALUES (?, 'paula.reis')", cws);
        // The posts are inserted in the order of x, Aviso 1 first, so Aviso 31 heads the feed and
        // Aviso 1 ends it.
        GatewayStandIn.consulta("INSERT INTO t_post (login, cworkspace, legenda) "
                + "SELECT 'paula.reis', ?, CONCAT('Aviso ', x) FROM SYSTEM_RANGE(1, 31) ORDER BY x", cws);

        RecyclerView rv = feed(AppTeste.entra("paula.reis", "Paula@2024", "300400"));
        assertEquals(30, rv.getAdapter().getItemCount());
        assertEquals("Aviso 31", texto(linha(rv, 0), R.id.subtitlePost));
        // The lambda scrolls far down on every check, so the next page gets requested and the
        // count can reach 31.
        AppTeste.ate(() -> {
            rv.scrollBy(0, 10000);
            return rv.getAdapter().getItemCount() == 31;
        });
        assertEquals("Aviso 1", texto(linha(rv, 30), R.id.subtitlePost));

        // someone comments on the newest post: the poll brings the count
        GatewayStandIn.consulta("INSERT INTO t_comentario (cpost, login, texto) "
                + "SELECT MAX(codigo), 'paula.reis', 'Lido' FROM t_post WHERE login = 'paula.reis'");
        // Nothing in the test touches the feed here, so the new count can only arrive through the
        // feed's own refresh. One comment shows as the singular label.
        AppTeste.ate(() -> texto(linha(rv, 0), R.id.tvComments).equals("1 comentário"));
        // Undoes the setup in reverse order of creation: posts, membership, workspace, then the
        // user.
        for (String sql : new String[]{"DELETE FROM t_post WHERE login = 'paula.reis'",
                "DELETE FROM t_workspace_membro WHERE login = 'paula.reis'",
                "DELETE FROM t_workspace WHERE login_criacao = 'paula.reis'", "DELETE FROM t_usuario WHERE login = 'paula.reis'"}) {
            GatewayStandIn.consulta(sql);
        }
    }

    @Test
    public void anEmptyFeedShowsItsMessage() throws Exception {
        // diego.alves belongs to no workspace
        controller = Robolectric.buildActivity(MainActivity.class, AppTeste.entra("diego.alves", "Diego@2024", "300400")).setup();
        View erro = controller.get().findViewById(R.id.lblErro);
        // A user with no workspace gets the error label instead of cards.
        AppTeste.ate(() -> erro.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, controller.get().findViewById(R.id.fragment_recycler).getVisibility());
    }

    @Test
    public void promotingTogglesAndThePromotersCanBeFollowedAndUnfollowed() throws Exception {
        RecyclerView rv = feed(AppTeste.entraAna());
        // post 6 of carla.mendes, with no promotion
        int p6 = posicao(rv, "Alguém tem o modelo do relatório semanal?");
        // Tapping shows the new count at once. The promotion row is waited for separately.
        linha(rv, p6).findViewById(R.id.txtPromover).performClick();
        assertEquals("1", texto(linha(rv, p6), R.id.tvPromotion));
        String promovido = "SELECT 1 FROM t_promocao WHERE cpost = 6 AND login = 'ana.souza'";
        AppTeste.ate(() -> rows(promovido) == 1);
        // Runs 400 ms of posted main-looper work before the second tap, which must undo the
        // promotion.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        linha(rv, p6).findViewById(R.id.txtPromover).performClick();
        assertEquals("0", texto(linha(rv, p6), R.id.tvPromotion));
        AppTeste.ate(() -> rows(promovido) == 0);

        // post 2, promoted by ana.souza and carla.mendes: who promoted it
        linha(rv, posicao(rv, "Batemos a meta de vendas do trimestre! #vendas #metas")).findViewById(R.id.tvPromotion).performClick();
        Intent promocao = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), promocao.getComponent().getClassName());
        PromotionActivity tela = Robolectric.buildActivity(PromotionActivity.class, promocao).setup().get();
        RecyclerView lista = tela.findViewById(R.id.rvPromovedores);
        AppTeste.ate(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 2);
        View carla = null;
        // Post 2 has two promoters. Only the row of the user who is not signed in may show
        // btnSeguir; the signed-in user's own row must hide it.
        for (int i = 0; i < 2; i++) {
            View v = linha(lista, i);
            if (texto(v, R.id.nameUserSearch).equals("Carla Mendes")) carla = v;
            else assertEquals(View.GONE, v.findViewById(R.id.btnSeguir).getVisibility());
        }
        TextView seguir = carla.findViewById(R.id.btnSeguir);
        assertEquals(View.VISIBLE, seguir.getVisibility());
        assertEquals("SEGUIR", seguir.getText().toString());
        String segue = "SELECT 1 FROM t_seguidor WHERE login = 'ana.souza' AND login_seguido = 'carla.mendes'";
        // The label flips at once on each tap, while the follow row appears and then disappears
        // later.
        seguir.performClick();
        assertEquals("SEGUINDO", seguir.getText().toString());
        AppTeste.ate(() -> rows(segue) == 1);
        // a second tap undoes the follow
        seguir.performClick();
        assertEquals("SEGUIR", seguir.getText().toString());
        AppTeste.ate(() -> rows(segue) == 0);
    }

    @Test
    public void theImageOpensFullScreenAPostIsSharedReportedAndTheDeletedPostIsTheOneThatGoes() throws Exception {
        // Two posts are added so the newer one, Rascunho B, heads the feed and Rascunho A comes
        // second.
        GatewayStandIn.consulta("INSERT INTO t_post (login, cworkspace, legenda) VALUES "
                + "('ana.souza', 1, 'Rascunho A'), ('ana.souza', 1, 'Rascunho B')");
        RecyclerView rv = feed(AppTeste.entraAna());
        MainActivity main = controller.get();
        assertEquals("Rascunho B", texto(linha(rv, 0), R.id.subtitlePost));

        // Tapping a card's image opens a dialog that shows the author's name, closed with its
        // close button.
        linha(rv, 0).findViewById(R.id.imagePost).performClick();
        Dialog imagem = ShadowDialog.getLatestDialog();
        assertTrue(imagem.isShowing());
        assertEquals("Ana Souza", texto(imagem.getWindow().getDecorView(), R.id.nameUserPost));
        imagem.findViewById(R.id.btnClose).performClick();

        linha(rv, 0).findViewById(R.id.sharePost).performClick();
        Intent escolha = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        // Sharing starts a chooser whose EXTRA_INTENT is an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // someone else's post (carla.mendes, post 6) is reported
        linha(rv, posicao(rv, "Alguém tem o modelo do relatório semanal?")).findViewById(R.id.threeDots).performClick();
        // Reporting a post by another author records a report row for the signed-in user.
        menu(R.id.reportPubMenu);
        AppTeste.ate(() -> rows("SELECT 1 FROM t_denuncia_post WHERE cpost = 6 AND login = 'ana.souza'") == 1);

        // "Rascunho A", second in the feed, is deleted from its comments screen
        String terceiro = texto(linha(rv, 2), R.id.subtitlePost);
        // Comments open for a result. Deleting from there and confirming finishes that screen, and
        // its result is handed back to MainActivity.
        linha(rv, 1).findViewById(R.id.tvComments).performClick();
        ShadowActivity.IntentForResult abre = shadowOf(main).getNextStartedActivityForResult();
        CommentActivity comentarios = Robolectric.buildActivity(CommentActivity.class, abre.intent).setup().get();
        RecyclerView post = comentarios.findViewById(R.id.rv_comment_post);
        AppTeste.ate(() -> post.getAdapter() != null);
        linha(post, 0).findViewById(R.id.threeDots).performClick();
        menu(R.id.deletePost);
        sim();
        assertTrue(comentarios.isFinishing());
        shadowOf(main).receiveResult(abre.intent, Activity.RESULT_OK, shadowOf(comentarios).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The feed drops only the deleted card, leaving Rascunho B on top.
        assertEquals("Rascunho B", texto(linha(rv, 0), R.id.subtitlePost));
        assertEquals(terceiro, texto(linha(rv, 1), R.id.subtitlePost));
        AppTeste.ate(() -> rows("SELECT 1 FROM t_post WHERE legenda = 'Rascunho A'") == 0);

        // and "Rascunho B" from the feed itself
        linha(rv, 0).findViewById(R.id.threeDots).performClick();
        menu(R.id.deletePost);
        sim();
        // Deleting from the feed's own menu moves the next card to the top.
        assertEquals(terceiro, texto(linha(rv, 0), R.id.subtitlePost));
        AppTeste.ate(() -> rows("SELECT 1 FROM t_post WHERE legenda = 'Rascunho B'") == 0);
    }

    @Test
    public void aPostDeletedFromItsFullScreenImageClosesTheImage() throws Exception {
        GatewayStandIn.consulta("INSERT INTO t_post (login, cworkspace, legenda) VALUES ('ana.souza', 1, 'Rascunho C')");
        RecyclerView rv = feed(AppTeste.entraAna());
        assertEquals("Rascunho C", texto(linha(rv, 0), R.id.subtitlePost));
        linha(rv, 0).findViewById(R.id.imagePost).performClick();
        Dialog imagem = ShadowDialog.getLatestDialog();
        // A long click on the dialog's image opens a popup holding the delete item.
        imagem.findViewById(R.id.imagePost).performLongClick();
        menu(R.id.deletePost);
        sim();
        // Deleting the post also closes the image dialog that showed it.
        assertFalse(imagem.isShowing());
        AppTeste.ate(() -> rows("SELECT 1 FROM t_post WHERE legenda = 'Rascunho C'") == 0);
    }

    /**
     * Same count as linhas with no arguments. The checked exception is rethrown as AssertionError,
     * so the call fits inside the condition lambdas given to AppTeste.ate.
     */
    public static int rows(String sql) {
        try {
            return linhas(sql);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
