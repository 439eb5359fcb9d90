/*
 * Tests the main screen's bottom bar, its badges and signing out. setUp builds a signed-in
 * MainActivity and keeps the activity and the bar in fields shared by all three tests; tearDown
 * destroys it after each one. The tab test selects every item in turn and checks that only the
 * matching fragment is visible. It then checks that the two back methods select their own tab. The
 * badge test waits for badges from a poll and then makes sure a separate AsyncTask still runs. The
 * sign-out test confirms the exit dialog and checks the login screen, the cleared local login and
 * the cleared device id on the server.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.sqlite.DBContext;

import gateway.GatewayStandIn;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main shell's bottom bar and badges; log out from the options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private BottomNavigationView barra;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class, AppTeste.entraAna()).setup();
        main = controller.get();
        barra = main.findViewById(R.id.nav_view);
    }

    @After
    public void tearDown() {
        // Pausing, stopping and destroying after each test ends the activity's lifecycle before
        // the next setUp builds a new one.
        controller.pause().stop().destroy();
    }

    @Test
    public void theBottomBarShowsEachPart() {
        // LinkedHashMap keeps insertion order, so the tabs are selected in this order and the home
        // page comes last.
        Map<Integer, String> partes = new LinkedHashMap<>();
        partes.put(R.id.procura, "searchFragment");
        partes.put(R.id.chat, "conversationsFragment");
        partes.put(R.id.analytics, "menuFragment");
        partes.put(R.id.menu, "menuFragmentOptions");
        partes.put(R.id.home_page, "feedFragment");
        FragmentManager fm = main.getSupportFragmentManager();
        for (Map.Entry<Integer, String> parte : partes.entrySet()) {
            barra.setSelectedItemId(parte.getKey());
            shadowOf(Looper.getMainLooper()).idle();
            for (String tag : partes.values()) {
                // For each selection, exactly the selected item's fragment must be visible and
                // every other one hidden; the tag serves as the failure message.
                assertEquals(tag, tag.equals(parte.getValue()), !fm.findFragmentByTag(tag).isHidden());
            }
        }
        // the screens that go back to the reports or to the options menu check their own tab
        main.backFragmentMenu(main.getIntent().getParcelableExtra("UserClass"));
        assertEquals(R.id.analytics, barra.getSelectedItemId());
        main.BackFragmentMenuOptions();
        assertEquals(R.id.menu, barra.getSelectedItemId());
    }

    @Test
    public void badgesShowWhileOtherAsyncTasksStillRun() {
        // ana.souza has unseen WorkMedia and alarm notifications: rows 0 and 1 of the badge poll
        AppTeste.ate(() -> {
            BadgeDrawable badge = barra.getBadge(R.id.home_page);
            return badge != null && badge.isVisible();
        });
        // The home page badge has been awaited above, and the reports badge is expected to be
        // visible as well.
        assertTrue(barra.getBadge(R.id.analytics).isVisible());
        // getBadge returns a badge for the menu item, so one exists, but it must stay hidden.
        assertFalse(barra.getBadge(R.id.menu).isVisible());

        AtomicBoolean rodou = new AtomicBoolean();
        // A plain AsyncTask must still get to run while the badge work is going on, so that work
        // cannot be holding the task executor.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nada) {
                rodou.set(true);
                return null;
            }
        }.execute();
        AppTeste.ate(rodou::get);
    }

    @Test
    public void desconectarSignsOutForgetsTheLoginAndShowsTheLoginScreen() throws Exception {
        barra.setSelectedItemId(R.id.menu);
        shadowOf(Looper.getMainLooper()).idle();
        // btnSair exists only because the menu tab was selected and the looper idled just before.
        main.findViewById(R.id.btnSair).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] proxima = new Intent[1];
        AppTeste.ate(() -> (proxima[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginScreenActivity.class.getName(), proxima[0].getComponent().getClassName());
        // GetLogin being empty shows the local login was removed by signing out.
        assertTrue(new DBContext(RuntimeEnvironment.getApplication()).GetLogin().isEmpty());
        AppTeste.ate(() -> {
            try {
                return GatewayStandIn.consulta("SELECT iddevice FROM t_usuario WHERE login = ?", "ana.souza")
                        .getJSONObject(0).isNull("iddevice");
            } catch (Exception e) {
                // The query throws checked exceptions, which the lambda cannot pass on, so any
                // failure becomes an AssertionError and ends the test.
                throw new AssertionError(e);
            }
        });
    }
}
