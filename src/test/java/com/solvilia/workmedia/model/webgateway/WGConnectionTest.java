package com.solvilia.workmedia.model.webgateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;

import gateway.GatewayStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's WGConnection against the gateway stand-in: the bootstrap, then one procedure. */
@RunWith(RobolectricTestRunner.class)
public class WGConnectionTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Without the reset, a bootstrap from an earlier test would already be cached.
        WGCredentials.URL_BASE = GatewayStandIn.urlBase();
        WGCredentials.getInstance().reset();
        context = RuntimeEnvironment.getApplication();
    }

    /** Sends one line as the app does; returns the broadcast that came back, or null. */
    private Intent pede(String login, String idEmpresa, String linha) throws Exception {
        // A one-slot array, so the anonymous receiver can store the intent it gets.
        final Intent[] recebido = new Intent[1];
        BroadcastReceiver receptor = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                recebido[0] = i;
            }
        };
        WGConnection wg = new WGConnection(context);
        wg.setFlogin(login);
        wg.setFidEmpresa(idEmpresa);
        wg.addLines(linha);
        wg.setHandle(receptor, "teste");
        wg.OpenQuery();
        // Joining both worker threads first means their reply is already posted to the main looper
        // before idle runs it.
        if (wg.thread1 != null) wg.thread1.join();
        if (wg.thread2 != null) wg.thread2.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering keeps this receiver from catching a later test's broadcast.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receptor);
        return recebido[0];
    }

    private static String autentica(String login, String senha, String idEmpresa) {
        // The password goes Base64-encoded, with a fixed device token and platform as the last two
        // arguments.
        return String.format("exec dbo.s_WorkMedia_Autentica_Usuario '%s', '%s', '%s', '%s', '%s'",
                login, WGCriptografia.getBase64(senha), idEmpresa, "token-teste", "Android");
    }

    @Test
    public void bootstrapThenSignIn() throws Exception {
        Intent i = pede("ana.souza", "100200", autentica("ana.souza", "Ana@2024", "100200"));

        WGCredentials wgc = WGCredentials.getInstance();
        assertEquals(WGCredentials.URL_BASE, wgc.getUrl());
        assertEquals("Painel de Indicadores", wgc.getNomeProduto());
        assertEquals("1", wgc.getCodProduto());
        assertNotNull(i);
        JSONObject usuario = Utils.retornaDataSet(i.getStringExtra("result")).getJSONObject(0);
        assertEquals("1", usuario.getString("resultado"));
        assertEquals("ana.souza", usuario.getString("login"));
        assertEquals("Ana Souza", usuario.getString("nome"));
        assertEquals("100200", usuario.getString("idcontrato"));
        // The row echoes the Base64 password, not the plain one.
        assertEquals(WGCriptografia.getBase64("Ana@2024"), usuario.getString("senha"));
        assertEquals("token-teste", usuario.getString("iddevice"));
    }

    @Test
    public void refusedSignIn() throws Exception {
        Intent i = pede("ana.souza", "100200", autentica("ana.souza", "senha-errada", "100200"));
        JSONObject linha = Utils.retornaDataSet(i.getStringExtra("result")).getJSONObject(0);
        assertEquals("0", linha.getString("resultado"));
        assertFalse(linha.getString("motivoerro").isEmpty());

        // a company the login does not belong to: the bootstrap refuses, the broadcast is empty
        WGCredentials.getInstance().reset();
        // A fresh bootstrap for company 300400 is refused: a broadcast still comes back, without a
        // result, and the URL stays empty.
        i = pede("ana.souza", "300400", autentica("ana.souza", "Ana@2024", "300400"));
        assertNull(i.getStringExtra("result"));
        assertEquals("", WGCredentials.getInstance().getUrl());
    }

    @Test
    public void unknownProcedure() throws Exception {
        Intent i = pede("ana.souza", "100200", "exec dbo.s_Procedimento_Inexistente 'ana.souza'");
        // The bootstrap succeeded, so the empty reply comes from the procedure, not from the
        // bootstrap.
        assertFalse(WGCredentials.getInstance().getUrl().isEmpty());
        // the gateway answers an error: the caller gets an empty reply, not none
        assertNotNull(i);
        assertNull(i.getStringExtra("result"));
    }
}
