/*
 * Two tests of the hashtag feed. The first follows a tag from a post in the main feed into
 * FeedHashtagActivity. There it unfollows and refollows the tag through the three-dots menu,
 * checking t_hashtag_usuario each time, then writes a post from the prefilled composer and expects
 * it at the top of the list once a result comes back. The second hosts FeedHashtagFragment alone
 * in a plain AppCompatActivity. It checks the empty message, inserts a post, reloads through pause
 * and resume, and then recreates the host to check that the same fragment fills its new view. Both
 * tests delete the posts they add, so the shared data stays as the other tests expect.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import static com.solvilia.workmedia.view.workmedia.fragment.FeedFragmentTest.linha;
import static com.solvilia.workmedia.view.workmedia.fragment.FeedFragmentTest.menu;
import static com.solvilia.workmedia.view.workmedia.fragment.FeedFragmentTest.posicao;
import static com.solvilia.workmedia.view.workmedia.fragment.FeedFragmentTest.rows;
import static com.solvilia.workmedia.view.workmedia.fragment.FeedFragmentTest.texto;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.view.workmedia.fragment.FeedHashtagFragment;

import gateway.GatewayStandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * A hashtag's feed, following it and posting with it; its timeline tab reloading on resume and
 * when recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedHashtagActivityTest {

    @Test
    public void aTagInAPostOpensItsFeedWhichIsFollowedUnfollowedAndPostedTo() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppTeste.entraAna()).setup();
        RecyclerView feed = main.get().findViewById(R.id.fragment_recycler);
        AppTeste.ate(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        // The tag list sits inside the post row, and its row 0 is the first tag of the caption,
        // #vendas.
        RecyclerView tags = linha(feed, posicao(feed, "Batemos a meta de vendas do trimestre! #vendas #metas")).findViewById(R.id.hashtag_recycler);
        linha(tags, 0).findViewById(R.id.hashtags).performClick();
        Intent[] abre = new Intent[1];
        AppTeste.ate(() -> (abre[0] = shadowOf(main.get()).getNextStartedActivity()) != null);
        // ana.souza follows #vendas
        assertEquals("1", abre[0].getStringExtra("flagHashtag"));

        FeedHashtagActivity tela = Robolectric.buildActivity(FeedHashtagActivity.class, abre[0]).setup().get();
        assertEquals("vendas", ((TextView) tela.findViewById(R.id.tv_feed_hashtag)).getText().toString());
        RecyclerView lista = tela.findViewById(R.id.rv_feed_hashtag);
        AppTeste.ate(() -> lista.getAdapter() != null);
        posicao(lista, "Batemos a meta de vendas do trimestre! #vendas #metas");

        // This count is 0 after unfollowing and 1 after following again, so the two waits below
        // prove each menu action reached the table.
        String segue = "SELECT 1 FROM t_hashtag_usuario WHERE login = 'ana.souza' AND chashtag = 2";
        tela.findViewById(R.id.threeDotsFeedHashtag).performClick();
        // The three-dots click has to come before each menu call so there is an open popup to pick
        // from.
        menu(R.id.menuUnfollowHashtag);
        AppTeste.ate(() -> rows(segue) == 0);
        tela.findViewById(R.id.threeDotsFeedHashtag).performClick();
        menu(R.id.menuFollowHashtag);
        AppTeste.ate(() -> rows(segue) == 1);

        // "compartilhe": a post with the tag, which the hashtag's feed shows on return
        tela.findViewById(R.id.feed_compartilhe).performClick();
        // The composer is started for a result; keeping the IntentForResult lets the same intent
        // be answered further down.
        ShadowActivity.IntentForResult novo = shadowOf(tela).getNextStartedActivityForResult();
        SendPostActivity envio = Robolectric.buildActivity(SendPostActivity.class, novo.intent).setup().get();
        TextView texto = envio.findViewById(R.id.send_post);
        // The composer is prefilled with a newline and then the tag, so the caption opens with an
        // empty first line.
        assertEquals("\n#vendas", texto.getText().toString());
        SendPostActivityTest.workspaces(envio);
        texto.setText("Meta de agosto #vendas");
        envio.findViewById(R.id.publish_post).performClick();
        AppTeste.ate(envio::isFinishing);
        // Even a cancelled result makes the hashtag screen reload, which brings the new post to
        // row 0.
        shadowOf(tela).receiveResult(novo.intent, Activity.RESULT_CANCELED, null);
        AppTeste.ate(() -> texto(linha(lista, 0), R.id.subtitlePost).equals("Meta de agosto #vendas"));
        main.pause().stop().destroy();
        // Removing the post keeps the hashtag feed and the main feed as the other tests expect
        // them.
        GatewayStandIn.consulta("DELETE FROM t_post WHERE legenda = 'Meta de agosto #vendas'");
    }

    @Test
    public void theTimelineTabReloadsOnResumeAndWhenRecreated() throws Exception {
        // The bundle carries the same three keys as the activity's intent: the user parcel, the
        // Hashtag and the follow flag, here "0" for not followed.
        Bundle args = new Bundle();
        args.putParcelable("UserClass", AppTeste.entraAna().getParcelableExtra("UserClass"));
        args.putParcelable("HashtagClass", new Hashtag("5", "treinamento", "0"));
        args.putString("flagHashtag", "0");
        FeedHashtagFragment timeline = new FeedHashtagFragment();
        timeline.setArguments(args);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow attaches the fragment at once, so getView is non-null on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, timeline).commitNow();
        TextView erro = timeline.getView().findViewById(R.id.txtError);
        // #treinamento has no post yet
        AppTeste.ate(() -> erro.getText().toString().equals("Tente fazer uma postagem com a #treinamento"));

        // Both rows are needed: the post, and its link to hashtag 5, without which the tag's
        // timeline would not list it.
        GatewayStandIn.consulta("INSERT INTO t_post (codigo, login, cworkspace, legenda) VALUES (900, 'bruno.lima', 1, 'Turma nova #treinamento')");
        GatewayStandIn.consulta("INSERT INTO t_post_hashtag (cpost, chashtag) VALUES (900, 5)");
        // Pausing and resuming the host triggers the reload that runs on resume.
        host.pause().resume();
        // Advancing the main looper by three seconds lets work delayed after the resume run before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView lista = timeline.getView().findViewById(R.id.rv_feed_hashtag);
        AppTeste.ate(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 1);
        assertEquals("Turma nova #treinamento", texto(linha(lista, 0), R.id.subtitlePost));

        // a configuration change: the retained tab loads the same tag into its new view
        host.recreate();
        // The RecyclerView is looked up again because the earlier one belonged to the destroyed
        // view.
        RecyclerView nova = timeline.getView().findViewById(R.id.rv_feed_hashtag);
        AppTeste.ate(() -> nova.getAdapter() != null && nova.getAdapter().getItemCount() == 1);
        GatewayStandIn.consulta("DELETE FROM t_post WHERE codigo = 900");
    }
}
