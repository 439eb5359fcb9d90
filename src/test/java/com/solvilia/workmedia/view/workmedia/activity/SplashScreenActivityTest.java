/*
 * Checks where the launcher goes on start. With a stored login the server accepts, it opens
 * MainActivity carrying the signed-in User. With nothing stored, it opens the login screen. With a
 * refused password, it opens the login screen as well and clears the stored login.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.model.webgateway.WGCriptografia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher signs the stored login in again, or shows the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTeste.gateway();
    }

    /**
     * Stores the fixed login with the given password passed through WGCriptografia.getBase64.
     */
    private static void guardaLogin(String senha) {
        new DBContext(RuntimeEnvironment.getApplication()).InsertLogin(new User("1", "Ana Souza", "Ana", "ana.souza",
                "", "", "", "", "", WGCriptografia.getBase64(senha), "", "100200", ""));
    }

    private static Intent abreSplash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent[] proxima = new Intent[1];
        // The lambda writes the started intent into the one-element array. The condition holds
        // once the splash has started its next activity.
        AppTeste.ate(() -> (proxima[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return proxima[0];
    }

    @Test
    public void storedLoginSignsInAgainAndOpensMain() {
        guardaLogin("Ana@2024");

        Intent main = abreSplash();

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        User user = main.getParcelableExtra("UserClass");
        assertEquals("Ana Souza", user.getName());
        // The sign-in answer must fill in the company name on the User passed along.
        assertEquals("Aurora Comércio Ltda", user.getNomeEmpresa());
    }

    @Test
    public void nothingStoredOpensTheLoginScreen() {
        assertEquals(LoginScreenActivity.class.getName(), abreSplash().getComponent().getClassName());
    }

    @Test
    public void storedPasswordTheServerRefusesOpensTheLoginScreenAndIsForgotten() {
        guardaLogin("Senha-antiga");

        assertEquals(LoginScreenActivity.class.getName(), abreSplash().getComponent().getClassName());
        // The refused login must be gone from the local database, not just skipped.
        assertTrue(new DBContext(RuntimeEnvironment.getApplication()).GetLogin().isEmpty());
    }
}
