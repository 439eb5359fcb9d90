/*
 * Tests the login screen: a successful sign-in that stores the login locally and opens
 * MainActivity, a refusal that shows the server's message and leaves the button usable, and field
 * checks that flag bad input and never start another screen. setUp builds a fresh screen for every
 * test. preenche fills all three fields, lets the looper run, then taps the button, so each test
 * drives the screen through the same steps.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.sqlite.DBContext;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in on the login screen; a refusal; fields the screen flags. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenActivityTest {

    /**
     * Rebuilt in setUp, so each test starts from an untouched screen.
     */
    private LoginScreenActivity tela;

    @Before
    public void setUp() throws Exception {
        AppTeste.gateway();
        tela = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        // Advancing the clock by one second after setup lets work posted while the screen was
        // being built run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The one-second idle between typing and tapping lets work posted by the text changes run
     * first; the final idle runs what the click posted.
     */
    private void preenche(String login, String senha, String empresa) {
        ((EditText) tela.findViewById(R.id.etLogin)).setText(login);
        ((EditText) tela.findViewById(R.id.etSenha)).setText(senha);
        ((EditText) tela.findViewById(R.id.etIdEmpresa)).setText(empresa);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tela.findViewById(R.id.btnEntrar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signsInStoresTheLoginAndOpensMain() throws Exception {
        // The sign-in goes through AppTeste.entraAna, and the intent it returns is checked here.
        Intent main = AppTeste.entraAna();

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("ana.souza", ((User) main.getParcelableExtra("UserClass")).getLogin());
        List<User> guardados = new DBContext(RuntimeEnvironment.getApplication()).GetLogin();
        // Exactly one login row must be stored after a sign-in.
        assertEquals(1, guardados.size());
        assertEquals("100200", guardados.get(0).getIdContrato());
    }

    @Test
    public void aRefusedLoginShowsTheServersMessage() {
        preenche("ana.souza", "Errada@2024", "100200");

        AppTeste.ate(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Login, senha ou ID da empresa incorretos.", ShadowToast.getTextOfLatestToast());
        Button entrar = tela.findViewById(R.id.btnEntrar);
        // After a refusal the button is enabled again and shows its original label, so the user
        // can retry.
        assertTrue(entrar.isEnabled());
        assertEquals("Começar", entrar.getText().toString());
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void invalidFieldsAreFlaggedAndSentNowhere() {
        EditText login = tela.findViewById(R.id.etLogin);
        login.setText("ana@sem-dominio");
        // Focusing the login field and then moving focus to the password makes the screen check
        // the login on focus loss, which turns its label to the error colour.
        login.requestFocus();
        tela.findViewById(R.id.etSenha).requestFocus();
        assertEquals(ContextCompat.getColor(tela, R.color.colorError),
                ((TextView) tela.findViewById(R.id.tvLogin)).getCurrentTextColor());

        // "curta" has 5 characters, under the minimum of 8 that this message states.
        preenche("ana.souza", "curta", "100200");
        assertEquals("ERRO! Senha menor que 8 dígitos, favor preencha o campo corretamente", ShadowToast.getTextOfLatestToast());
        preenche("", "Ana@2024", "100200");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ATENÇÃO! Login, Senha ou IdEmpresa em branco"));
        // Neither flagged attempt started an activity.
        assertNull(shadowOf(tela).getNextStartedActivity());
    }
}
