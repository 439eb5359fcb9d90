package com.solvilia.workmedia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.model.sqlite.DBHelper;
import com.solvilia.workmedia.model.webgateway.WGCredentials;
import com.solvilia.workmedia.view.workmedia.activity.LoginScreenActivity;
import com.squareup.picasso.PicassoProvider;

import gateway.GatewayStandIn;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Shared by the tests: the gateway stand-in, a seed user signed in, and waiting for replies. */
public final class AppTeste {

    private AppTeste() {
    }

    /**
     * Points the app at the gateway stand-in, with no credentials cached from an earlier test; and
     * creates Picasso's content provider, as Android does at the app's start (Robolectric does not).
     */
    public static void gateway() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.solvilia.workmedia.com.squareup.picasso");
        // a new process: the app's database helper is made again for this test's application
        Field banco = DBHelper.class.getDeclaredField("mInstance");
        banco.setAccessible(true);
        banco.set(null, null);
        // and its broadcasts go to this test's receivers only, not to those of an earlier test's screens
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        WGCredentials.URL_BASE = GatewayStandIn.urlBase();
        WGCredentials.getInstance().reset();
    }

    /**
     * Runs the main looper, its clock moving 100 ms a turn, until the condition holds: WGConnection
     * answers on its own threads and posts its reply to the main looper. Fails after 20 s.
     */
    public static void ate(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 20000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) throw new AssertionError("the app did not get there in time");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Signs a seed user in on the login screen, as a user does, and returns the intent the app
     * starts MainActivity with (it carries the signed-in User as "UserClass").
     */
    public static Intent entra(String login, String senha, String idEmpresa) throws Exception {
        gateway();
        LoginScreenActivity tela = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        ((EditText) tela.findViewById(R.id.etLogin)).setText(login);
        ((EditText) tela.findViewById(R.id.etSenha)).setText(senha);
        ((EditText) tela.findViewById(R.id.etIdEmpresa)).setText(idEmpresa);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tela.findViewById(R.id.btnEntrar).performClick();
        Intent[] proxima = new Intent[1];
        ate(() -> (proxima[0] = shadowOf(tela).getNextStartedActivity()) != null);
        return proxima[0];
    }

    /** ana.souza of company 100200, signed in. */
    public static Intent entraAna() throws Exception {
        return entra("ana.souza", "Ana@2024", "100200");
    }
}
