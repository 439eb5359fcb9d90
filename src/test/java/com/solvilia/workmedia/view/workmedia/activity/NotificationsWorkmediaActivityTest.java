/*
 * Robolectric tests of NotificationsWorkmediaActivity's three pages: received connection requests
 * on page 0, sent requests on page 1, and other users' interactions with the user's posts on page
 * 2. abre builds the screen for a signed-in user, aba selects a page and returns its fragment's
 * view, and nome reads a row's name; abre must run before aba. Tests that accept, reject or cancel
 * requests restore the t_conexao rows in finally blocks, so every test starts from two received
 * and two sent requests.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import static com.solvilia.workmedia.view.workmedia.activity.MyProfileActivityTest.conta;
import static com.solvilia.workmedia.view.workmedia.activity.MyProfileActivityTest.itens;
import static com.solvilia.workmedia.view.workmedia.activity.MyProfileActivityTest.linhaDa;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;

import gateway.GatewayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Connection requests received and sent; my interactions, on the feed's connections screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsWorkmediaActivityTest {

    /**
     * Set by abre, then read by aba and by the interaction test to see which activity was started.
     */
    private NotificationsWorkmediaActivity tela;

    /** The screen as the feed's connections button opens it, for the user signed in. */
    private void abre(Intent entrada) {
        // Only the user parcel is carried over from the sign-in intent into a new intent.
        Intent intent = new Intent().putExtra("UserClass", (android.os.Parcelable) entrada.getParcelableExtra("UserClass"));
        tela = Robolectric.buildActivity(NotificationsWorkmediaActivity.class, intent).setup().get();
    }

    private View aba(int posicao) {
        ViewPager paginas = tela.findViewById(R.id.fragment_container);
        // The page is selected before its fragment's view is taken.
        paginas.setCurrentItem(posicao);
        return ((com.solvilia.workmedia.controller.adapter.neomessenger.ViewPagerAdapter) paginas.getAdapter())
                .getFragmentItem(posicao).getView();
    }

    private static String nome(View pagina, int posicao) {
        // The row must already be bound, as linhaDa requires.
        return ((TextView) linhaDa(pagina, R.id.recyclerMaster, posicao, R.id.nameProfileConnection)).getText().toString();
    }

    @Test
    public void acceptAndRejectReceivedRequestsAndCancelASentOne() throws Exception {
        abre(AppTeste.entraAna());
        View pendentes = aba(0);
        AppTeste.ate(() -> itens(pendentes, R.id.recyclerMaster) == 2);
        // The order of the two received requests is not fixed, so the row to accept is picked by
        // name.
        int eduardo = nome(pendentes, 0).equals("Eduardo Rocha") ? 0 : 1;
        try {
            linhaDa(pendentes, R.id.recyclerMaster, eduardo, R.id.acceptConnectionButton).performClick();
            AppTeste.ate(() -> itens(pendentes, R.id.recyclerMaster) == 1);
            // Accepting removes that row, leaving the other sender's request first.
            assertEquals("Carla Mendes", nome(pendentes, 0));
            linhaDa(pendentes, R.id.recyclerMaster, 0, R.id.rejectConnectionButton).performClick();
            // Rejecting the last request empties the list and shows lblErro.
            AppTeste.ate(() -> pendentes.findViewById(R.id.lblErro).getVisibility() == View.VISIBLE);
            // In the database the accepted request now has aceita set, and the rejected sender has
            // no row left.
            AppTeste.ate(() -> conta("SELECT COUNT(*) n FROM t_conexao WHERE login = 'eduardo.rocha' AND aceita") == 1
                    && conta("SELECT COUNT(*) n FROM t_conexao WHERE login = 'carla.mendes'") == 0);

            View enviadas = aba(1);
            AppTeste.ate(() -> itens(enviadas, R.id.recyclerMaster) == 2);
            // The sent page hides the button box that the received page shows.
            assertEquals(View.GONE, enviadas.findViewById(R.id.boxButtons).getVisibility());
            int gabriel = nome(enviadas, 0).equals("Gabriel Costa") ? 0 : 1;
            linhaDa(enviadas, R.id.recyclerMaster, gabriel, R.id.cancelConnectionButton).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTeste.ate(() -> itens(enviadas, R.id.recyclerMaster) == 1
                    && conta("SELECT COUNT(*) n FROM t_conexao WHERE login_destino = 'gabriel.costa'") == 0);
            assertEquals("Helena Prado", nome(enviadas, 0));
        } finally {
            // Undoes the acceptance, then MERGE brings back the rejected and cancelled rows as
            // pending.
            GatewayStandIn.consulta("UPDATE t_conexao SET aceita = FALSE WHERE login = 'eduardo.rocha' AND login_destino = 'ana.souza'");
            GatewayStandIn.consulta("MERGE INTO t_conexao (login, login_destino, aceita) VALUES ('carla.mendes', 'ana.souza', FALSE), ('ana.souza', 'gabriel.costa', FALSE)");
        }
    }

    @Test
    public void rejectAllEmptiesTheReceivedRequests() throws Exception {
        abre(AppTeste.entraAna());
        View pendentes = aba(0);
        AppTeste.ate(() -> itens(pendentes, R.id.recyclerMaster) == 2);
        try {
            pendentes.findViewById(R.id.btnRejectAll).performClick();
            // The empty state and the hidden buttons are checked at once, without waiting, while
            // the database change is awaited.
            assertEquals(View.VISIBLE, pendentes.findViewById(R.id.lblErro).getVisibility());
            assertEquals(View.GONE, pendentes.findViewById(R.id.boxButtons).getVisibility());
            AppTeste.ate(() -> conta("SELECT COUNT(*) n FROM t_conexao WHERE login_destino = 'ana.souza' AND NOT aceita") == 0);
        } finally {
            // Puts both received requests back as pending.
            GatewayStandIn.consulta("MERGE INTO t_conexao (login, login_destino, aceita) VALUES ('carla.mendes', 'ana.souza', FALSE), ('eduardo.rocha', 'ana.souza', FALSE)");
        }
    }

    @Test
    public void myInteractionsListOthersFiresAndCommentsAndOpenTheirPost() throws Exception {
        // Signs in as another user whose posts have interactions from others.
        abre(AppTeste.entra("bruno.lima", "Bruno@2024", "100200"));
        View interacoes = aba(2);
        // Counts promotions plus comments by others on this user's posts; UNION ALL keeps repeats,
        // so 2 promotions and 1 comment, even on the same post, expect 3 rows.
        int esperadas = conta("SELECT COUNT(*) n FROM (SELECT cpost FROM t_promocao pr JOIN t_post p ON p.codigo = pr.cpost"
                + " WHERE p.login = 'bruno.lima' AND pr.login <> 'bruno.lima' UNION ALL SELECT cpost FROM t_comentario c"
                + " JOIN t_post p ON p.codigo = c.cpost WHERE p.login = 'bruno.lima' AND c.login <> 'bruno.lima') i");
        AppTeste.ate(() -> itens(interacoes, R.id.rv_my_hashtag) == esperadas);
        // Opening the page leaves none of the user's notifications unviewed.
        assertEquals(0, conta("SELECT COUNT(*) n FROM t_notificacao WHERE login = 'bruno.lima' AND NOT visualizada"));

        // The title is read before the click, while the row is still bound.
        String titulo = ((TextView) linhaDa(interacoes, R.id.rv_my_hashtag, 0, R.id.txtTitulo)).getText().toString();
        linhaDa(interacoes, R.id.rv_my_hashtag, 0, R.id.boxLayout).performClick();
        Intent post = shadowOf(tela).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), post.getComponent().getClassName());
        // The first interaction is on post 2, passed as the int extra "cPost".
        assertEquals(2, post.getIntExtra("cPost", 0));
        assertTrue(titulo.endsWith("sua publicação"));
    }
}
