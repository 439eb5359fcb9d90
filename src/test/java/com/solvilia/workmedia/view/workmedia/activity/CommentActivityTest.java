/*
 * Covers the comment screen of a post in two tests. The first opens it from the comment counter of
 * a feed row in MainActivity and checks the existing comment and the post header. It then posts a
 * comment that must appear both in the list and in t_comentario, and finally sends blanks,
 * expecting a toast and an unchanged count. At the end it deletes its own comment, so a later run
 * again starts with one. The second test builds the screen's intent by hand for a post the
 * signed-in user may not see, and expects the error toast. Row lookup, text reading and SQL
 * counting come from FeedFragmentTest's static helpers.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import static com.solvilia.workmedia.view.workmedia.fragment.FeedFragmentTest.linha;
import static com.solvilia.workmedia.view.workmedia.fragment.FeedFragmentTest.posicao;
import static com.solvilia.workmedia.view.workmedia.fragment.FeedFragmentTest.rows;
import static com.solvilia.workmedia.view.workmedia.fragment.FeedFragmentTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.User;

import gateway.GatewayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Reading and writing the comments of a post. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Test
    public void aPostsCommentsAreReadAndWrittenAndABlankOneIsRefused() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppTeste.entraAna()).setup();
        RecyclerView feed = main.get().findViewById(R.id.fragment_recycler);
        // The feed adapter fills after setup, so posicao is only reached once at least one item is
        // present.
        AppTeste.ate(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        // ana.souza's post 1, commented by bruno.lima
        linha(feed, posicao(feed, "Bem-vindos ao novo feed da Aurora! #comunicados")).findViewById(R.id.tvComments).performClick();
        // The comment screen is started for a result, so its intent is taken from the
        // started-for-result queue, not from getNextStartedActivity.
        Intent abre = shadowOf(main.get()).getNextStartedActivityForResult().intent;

        CommentActivity tela = Robolectric.buildActivity(CommentActivity.class, abre).setup().get();
        RecyclerView comentarios = tela.findViewById(R.id.comment_recycler_view);
        // Exactly one comment is expected before anything is sent; a comment left over from an
        // earlier run would break this count.
        AppTeste.ate(() -> comentarios.getAdapter() != null && comentarios.getAdapter().getItemCount() == 1);
        assertTrue(texto(linha(comentarios, 0), R.id.commentText).contains("Ficou ótimo!"));
        // The post header is a separate RecyclerView whose row 0 carries the author's display
        // name.
        assertEquals("Ana Souza", texto(linha(tela.findViewById(R.id.rv_comment_post), 0), R.id.nameUserPost));

        EditText campo = tela.findViewById(R.id.comment_Comment);
        campo.setText("Show de bola");
        tela.findViewById(R.id.send_comment).performClick();
        AppTeste.ate(() -> comentarios.getAdapter().getItemCount() == 2);
        assertTrue(texto(linha(comentarios, 1), R.id.commentText).contains("Show de bola"));
        // rows counts the matching table rows, so 1 shows the comment was stored once, under post
        // 1 and the signed-in login.
        assertEquals(1, rows("SELECT 1 FROM t_comentario WHERE cpost = 1 AND login = 'ana.souza' AND texto = 'Show de bola'"));

        // blanks only: the server's message, nothing stored
        campo.setText("   ");
        tela.findViewById(R.id.send_comment).performClick();
        AppTeste.ate(() -> "Escreva um comentário antes de enviar.".equals(ShadowToast.getTextOfLatestToast()));
        // The count stays at 2 because the blank comment was not added to the list.
        assertEquals(2, comentarios.getAdapter().getItemCount());
        // The main activity is torn down before the cleanup delete.
        main.pause().stop().destroy();
        GatewayStandIn.consulta("DELETE FROM t_comentario WHERE texto = 'Show de bola'");
    }

    @Test
    public void aPostThatCannotBeSeenIsReportedByCode() throws Exception {
        Intent entrou = AppTeste.entra("diego.alves", "Diego@2024", "300400");
        Intent abre = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommentActivity.class);
        // The extras copy the user parcel from the sign-in intent and put cPost as an int, the
        // same pair of keys the screen reads when opened from the feed.
        abre.putExtra("UserClass", (User) entrou.getParcelableExtra("UserClass"));
        abre.putExtra("cPost", 2);
        Robolectric.buildActivity(CommentActivity.class, abre).setup();
        AppTeste.ate(() -> "Ocorreu um erro não foi possível carregar o post!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
