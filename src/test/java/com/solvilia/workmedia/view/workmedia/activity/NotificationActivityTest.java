/*
 * One Robolectric test of NotificationActivity's second page, where the user's moments are listed
 * 20 at a time: it checks the first page, the extra load when the list nears its end, and that a
 * tapped moment starts CommentActivity with its post. It reuses conta and linhaDa from
 * MyProfileActivityTest.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import static com.solvilia.workmedia.view.workmedia.activity.MyProfileActivityTest.conta;
import static com.solvilia.workmedia.view.workmedia.activity.MyProfileActivityTest.linhaDa;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomessenger.ViewPagerAdapter;
import com.solvilia.workmedia.model.entity.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The moments history, paged, and a moment opening its post. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void momentsPageOnceAtTheEndAndAMomentOpensItsPost() throws Exception {
        Parcelable ana = AppTeste.entraAna().getParcelableExtra("UserClass");
        NotificationActivity tela = Robolectric.buildActivity(NotificationActivity.class,
                new Intent().putExtra("UserClass", ana)).setup().get();
        ViewPager paginas = tela.findViewById(R.id.fragment_container);
        // The page is selected before its fragment's view is read.
        paginas.setCurrentItem(1);
        View moments = ((ViewPagerAdapter) paginas.getAdapter()).getFragmentItem(1).getView();
        RecyclerView lista = moments.findViewById(R.id.recyclerMaster);
        // This waits for any child rather than using itens, because 20 rows need not all be laid
        // out on screen at once.
        AppTeste.ate(() -> lista.getAdapter() != null && lista.getChildCount() > 0);
        // The first load brings exactly 20 moments.
        assertEquals(20, lista.getAdapter().getItemCount());

        // three rows before the end the next page is asked
        lista.scrollToPosition(17);
        // More than 20 items with the progress view hidden shows that the second load has
        // finished.
        AppTeste.ate(() -> lista.getAdapter().getItemCount() > 20 && moments.findViewById(R.id.pgrMore).getVisibility() == View.GONE);
        // The list now holds every stored moment of the user, so no page is left.
        assertEquals(conta("SELECT COUNT(*) n FROM t_moment WHERE login = 'ana.souza'"), lista.getAdapter().getItemCount());
        // Loading the moments marked every one of them as seen.
        assertEquals(0, conta("SELECT COUNT(*) n FROM t_moment WHERE login = 'ana.souza' AND NOT visto"));

        lista.scrollToPosition(0);
        // linhaDa needs a bound holder at position 0, so after scrolling back this waits for it.
        AppTeste.ate(() -> lista.findViewHolderForAdapterPosition(0) != null);
        linhaDa(moments, R.id.recyclerMaster, 0, R.id.boxLayout).performClick();
        Intent[] post = new Intent[1];
        // The one-slot array lets the lambda keep the intent it took, since each
        // getNextStartedActivity call removes it from the queue.
        AppTeste.ate(() -> (post[0] = shadowOf(tela).getNextStartedActivity()) != null);
        assertEquals(CommentActivity.class.getName(), post[0].getComponent().getClassName());
        // The first moment belongs to the post with code "4".
        assertEquals("4", ((Post) post[0].getParcelableExtra("PostClass")).getCodigoPost());
    }
}
