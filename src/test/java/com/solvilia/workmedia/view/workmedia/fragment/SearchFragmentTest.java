/*
 * Drives MainActivity's search tab under Robolectric against the in-process gateway database,
 * after logging in and selecting the search item of the bottom navigation. The pages (recents,
 * people, hashtags) are child fragments of the fragment tagged searchFragment, and the lista
 * helper finds one by class and waits for its list. Each click is paired with one aberta call,
 * which reads the Intent the click started, so the assertions check which activity and extras
 * would open. The second test writes 55 hashtags for one contract by SQL before the app starts,
 * checks that they arrive 50 first and then 55, and deletes them afterwards.
 */
package com.solvilia.workmedia.view.workmedia.fragment;

import static com.solvilia.workmedia.view.workmedia.fragment.FeedFragmentTest.linha;
import static com.solvilia.workmedia.view.workmedia.fragment.FeedFragmentTest.rows;
import static com.solvilia.workmedia.view.workmedia.fragment.FeedFragmentTest.texto;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.view.workmedia.activity.FeedHashtagActivity;
import com.solvilia.workmedia.view.workmedia.activity.MainActivity;
import com.solvilia.workmedia.view.workmedia.activity.PublicProfileActivity;

import gateway.GatewayStandIn;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The search tab's recents, people and hashtags; what is opened becomes a recent. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Set at the start of each test; lista and aberta read it, so they cannot run before the
     * activity is built.
     */
    private MainActivity main;

    /** The list of the search page of this class. */
    private RecyclerView lista(Class<? extends Fragment> pagina, int id) {
        // The tab is looked up by tag on every call. A ViewPager page that has not been created
        // yet is not among the child fragments, and the loop then ends in the AssertionError.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("searchFragment").getChildFragmentManager().getFragments()) {
            if (pagina.isInstance(f)) {
                RecyclerView rv = f.getView().findViewById(id);
                // Page loads are asynchronous, so this waits for a visible list with an adapter;
                // the list may still have no rows.
                AppTeste.ate(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter() != null);
                return rv;
            }
        }
        throw new AssertionError(pagina.getSimpleName());
    }

    /**
     * Returns the first position whose row holds the view id with exactly this text. Rows without
     * that id, such as user rows when a hashtag is sought in the recents, are skipped by the null
     * check. Throwing when no row matches makes each call an assertion in itself.
     */
    private static int posicao(RecyclerView rv, int id, String nome) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = linha(rv, i);
            if (v.findViewById(id) != null && texto(v, id).equals(nome)) return i;
        }
        throw new AssertionError(nome);
    }

    /** Lets the replies still on their way land (the pages' first loads answer on one action). */
    private static void espera() {
        // A fixed 1500 ms of wall-clock time, counted through AppTeste.ate.
        long fim = System.currentTimeMillis() + 1500;
        AppTeste.ate(() -> System.currentTimeMillis() > fim);
    }

    private Intent aberta() {
        // The lambda can only capture effectively final locals, so the Intent is passed out
        // through a one-element array. getNextStartedActivity removes the Intent it returns, so
        // each call yields the next started activity in order.
        Intent[] proxima = new Intent[1];
        AppTeste.ate(() -> (proxima[0] = shadowOf(main).getNextStartedActivity()) != null);
        return proxima[0];
    }

    @Test
    public void recentsPeopleAndHashtagsAreFoundOpenedAndRemembered() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, AppTeste.entraAna()).setup();
        main = controller.get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.procura);
        // Runs the work posted by the navigation change so that searchFragment exists before lista
        // looks it up.
        shadowOf(Looper.getMainLooper()).idle();

        // recents: #vendas, which ana.souza follows, opens its feed as followed
        RecyclerView recentes = lista(RecentFragment.class, R.id.rv_my_hashtag);
        linha(recentes, posicao(recentes, R.id.tv_name_hashtag, "vendas")).findViewById(R.id.boxLayout).performClick();
        Intent hashtag = aberta();
        assertEquals(FeedHashtagActivity.class.getName(), hashtag.getComponent().getClassName());
        assertEquals("1", hashtag.getStringExtra("flagHashtag"));

        // people: a name typed on the Pessoas page; the one opened becomes a recent
        SearchView busca = (SearchView) ((Toolbar) main.findViewById(R.id.top_bar_search)).getMenu().findItem(R.id.action_search_all).getActionView();
        ViewPager paginas = main.findViewById(R.id.cardPages);
        paginas.setCurrentItem(1);
        // This lista call only waits for the Pessoas page; together with espera it lets the page's
        // first load land before the query is typed.
        lista(UsersAppFragment.class, R.id.rv_my_user);
        espera();
        // With submit false only the query text changes, so the filtering being tested follows
        // typing, not submitting.
        busca.setQuery("carl", false);
        RecyclerView pessoas = lista(UsersAppFragment.class, R.id.rv_my_user);
        // The wait lasts until exactly one row is left, so a match that is too wide or too narrow
        // keeps it from ending.
        AppTeste.ate(() -> pessoas.getAdapter().getItemCount() == 1);
        linha(pessoas, 0).findViewById(R.id.boxLayout).performClick();
        Intent perfil = aberta();
        assertEquals(PublicProfileActivity.class.getName(), perfil.getComponent().getClassName());
        assertEquals("carla.mendes", perfil.getStringExtra("loginPublicUser"));
        // The recent-access row is written asynchronously, so it is polled for; the join ties it
        // to ana.souza's user code.
        AppTeste.ate(() -> rows("SELECT 1 FROM t_acesso_recente a JOIN t_usuario u ON u.codigo = a.codigousuario "
                + "WHERE u.login = 'ana.souza' AND a.login_acessado = 'carla.mendes'") == 1);

        // hashtags: a '#' moves to the Hashtags page; a tag opened twice keeps its name
        espera();
        busca.setQuery("#met", false);
        // This is read right after setQuery with no wait, so the page switch must happen while the
        // query text changes.
        assertEquals(2, paginas.getCurrentItem());
        RecyclerView hashtags = lista(MyHashtagFragment.class, R.id.rv_my_hashtag);
        AppTeste.ate(() -> hashtags.getAdapter().getItemCount() == 1);
        // Each pass clicks and consumes one Intent, so the second open is checked on its own.
        for (int vez = 0; vez < 2; vez++) {
            linha(hashtags, 0).findViewById(R.id.tv_name_hashtag).performClick();
            Hashtag aberto = aberta().getParcelableExtra("HashtagClass");
            assertEquals("metas", aberto.getName());
        }

        // back on the recents, cleared of the query: Carla and #metas are there
        busca.setQuery("", false);
        // The query is cleared first, so the recents page is shown unfiltered.
        paginas.setCurrentItem(0);
        RecyclerView depois = lista(RecentFragment.class, R.id.rv_my_hashtag);
        // The wait needs exactly four rows, so one recent too many or too few keeps it from
        // ending.
        AppTeste.ate(() -> depois.getAdapter().getItemCount() == 4);
        posicao(depois, R.id.nameUserSearch, "Carla Mendes");
        posicao(depois, R.id.tv_name_hashtag, "metas");

        // users and hashtags handed to the tab itself: listed, and a tag opens its feed
        SearchFragment tab = (SearchFragment) main.getSupportFragmentManager().findFragmentByTag("searchFragment");
        // The singletonList is wrapped in an ArrayList so that the tab receives a mutable list.
        tab.loadUser(new ArrayList<>(Collections.singletonList(new UsersList("Carla Mendes", "carla.mendes", "Analista", "", 0))));
        tab.loadHashtag(new ArrayList<>(Collections.singletonList(new Hashtag("2", "vendas", "1"))));
        // Read with no wait, so loadUser must fill rv_search_user at once.
        assertEquals("Carla Mendes", texto(linha(main.findViewById(R.id.rv_search_user), 0), R.id.nameUserSearch));
        linha(main.findViewById(R.id.rv_search_hashtag), 0).findViewById(R.id.tv_name_hashtag).performClick();
        assertEquals("vendas", ((Hashtag) aberta().getParcelableExtra("HashtagClass")).getName());
        // Runs the lifecycle down to destroy so the activity does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void theHashtagsPageLoadsFiftyAtATime() throws Exception {
        // SYSTEM_RANGE(1, 55) gives 55 rows, named boreal1 to boreal55, all for contract 300400.
        // They are written before the activity starts, so the first load already sees them.
        GatewayStandIn.consulta("INSERT INTO t_hashtag (idcontrato, nome) SELECT '300400', CONCAT('boreal', x) FROM SYSTEM_RANGE(1, 55)");
        // Logs in on contract 300400, the same contract as the rows just written.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                AppTeste.entra("diego.alves", "Diego@2024", "300400")).setup();
        main = controller.get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.procura);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) main.findViewById(R.id.cardPages)).setCurrentItem(2);
        // Runs the posted work so the Hashtags page and its list exist.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView hashtags = lista(MyHashtagFragment.class, R.id.rv_my_hashtag);
        // The first load is expected to show 50 of the 55 tags.
        AppTeste.ate(() -> hashtags.getAdapter().getItemCount() == 50);
        // Each poll scrolls to the last row, which should fetch the next batch. The check is
        // repeated until the remaining 5 arrive, for 55 in all.
        AppTeste.ate(() -> {
            hashtags.smoothScrollToPosition(hashtags.getAdapter().getItemCount() - 1);
            return hashtags.getAdapter().getItemCount() == 55;
        });
        // Position 54 is the 55th row; the tag appears with a '#' before its name.
        assertEquals("#boreal55", texto(linha(hashtags, 54), R.id.tv_name_hashtag));
        controller.pause().stop().destroy();
        // The gateway instance, and so its database, is shared for the whole process, so these
        // rows are removed before other tests read t_hashtag.
        GatewayStandIn.consulta("DELETE FROM t_hashtag WHERE idcontrato = '300400'");
    }
}
