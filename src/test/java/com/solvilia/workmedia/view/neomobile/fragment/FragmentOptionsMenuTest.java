/*
 * Drives the options tab of the main screen end to end in one test. A toolbar search narrows the
 * option list, and the one row left opens the about screen. The filter button opens the filter
 * screen with a config flag set. The exit button, once confirmed, leads to the login screen and
 * leaves the local database empty. Every step works on the same MainActivity and on the view of
 * the fragment tagged "menuFragmentOptions", which only exists after the menu tab has been
 * clicked.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.view.neomobile.activity.OptionsFiltroActivity;
import com.solvilia.workmedia.view.neomobile.activity.SobreActivity;
import com.solvilia.workmedia.view.workmedia.activity.LoginScreenActivity;
import com.solvilia.workmedia.view.workmedia.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The options menu of the menu tab. */
@RunWith(RobolectricTestRunner.class)
public class FragmentOptionsMenuTest {

    @Test
    public void buscaAbreOSobreOFiltroESai() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppTeste.entraAna()).setup().get();
        // Clicking the menu tab first is what puts the options fragment in place; without it
        // findFragmentByTag returns null and getView throws.
        main.findViewById(R.id.menu).performClick();
        android.view.View opcoes = main.getSupportFragmentManager().findFragmentByTag("menuFragmentOptions").getView();

        // after a search, the row tapped is the option that opens
        Toolbar barra = opcoes.findViewById(R.id.top_bar);
        // The search action is expanded before its SearchView is handed a query, so the query
        // reaches a live view.
        barra.getMenu().performIdentifierAction(R.id.action_search, 0);
        ((SearchView) barra.getMenu().findItem(R.id.action_search).getActionView()).setQuery("sob", false);
        RecyclerView lista = opcoes.findViewById(R.id.recycler_view);
        // The query "sob" must leave exactly one row, which makes child 0 the option whose click
        // is checked below.
        AppTeste.ate(() -> lista.getChildCount() == 1);
        lista.getChildAt(0).findViewById(R.id.relative_adapter).performClick();
        Intent sobre = shadowOf(main).getNextStartedActivity();
        assertEquals(SobreActivity.class.getName(), sobre.getComponent().getClassName());
        SobreActivity tela = Robolectric.buildActivity(SobreActivity.class, sobre).setup().get();
        // Only the start of the version label is pinned, up to the opening parenthesis; whatever
        // follows it may vary.
        assertTrue(((TextView) tela.findViewById(R.id.lblVersao)).getText().toString().startsWith("Versão 3.5.2 ("));

        opcoes.findViewById(R.id.btnFiltro).performClick();
        Intent filtro = shadowOf(main).getNextStartedActivity();
        assertEquals(OptionsFiltroActivity.class.getName(), filtro.getComponent().getClassName());
        // getBooleanExtra falls back to false, so a missing extra fails this check instead of
        // passing unnoticed.
        assertTrue(filtro.getBooleanExtra("ConfigFiltro", false));

        opcoes.findViewById(R.id.btnSair).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the exit is confirmed, the login screen is looked up among the application's
        // started activities rather than main's.
        Application app = RuntimeEnvironment.getApplication();
        Intent[] login = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        AppTeste.ate(() -> (login[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginScreenActivity.class.getName(), login[0].getComponent().getClassName());
        // An empty listarTodos result shows that signing out removed the stored rows.
        assertTrue(new DBContext(app).listarTodos().isEmpty());
    }
}
