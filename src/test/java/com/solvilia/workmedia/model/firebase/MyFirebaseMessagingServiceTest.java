/*
 * Feeds push data maps to MyFirebaseMessagingService and inspects what Robolectric's notification
 * manager then holds: each entry's channel, tag and id, its text, and the intent saved in its
 * tap's PendingIntent. Both tests share recebe, which starts a fresh service for each push, and
 * toque, which also checks that the tap targets the splash.
 */
package com.solvilia.workmedia.model.firebase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.solvilia.workmedia.view.workmedia.activity.SplashScreenActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push received becomes a notification whose tap opens the splash with the push's values. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * The application's notification manager and its Robolectric shadow, read after the pushes to
     * see what was posted.
     */
    private final NotificationManager sistema = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager barra = shadowOf(sistema);

    /** The host hands the service each push's data pairs (key, value, key, value…). */
    private static void recebe(String... pares) {
        Map<String, String> dados = new HashMap<>();
        // Arguments are read two at a time as key then value, so an odd count fails on the last
        // key.
        for (int i = 0; i < pares.length; i += 2) dados.put(pares[i], pares[i + 1]);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(dados));
    }

    private static Intent toque(Notification n) {
        // The saved intent is what the tap would start; its extras are what the tests compare.
        Intent splash = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        return splash;
    }

    @Test
    public void eachPushIsPostedOnTheChannelAndItsTapCarriesItsOwnValues() {
        recebe("tiponotificacao", "2", "cconversa", "7", "ctipoconversa", "1",
                "title", "Bruno Lima", "text", "Bom dia\nA reunião mudou");
        recebe("tiponotificacao", "1", "cindicador", "volume", "crelatorio", "21", "chierarquia", "3",
                "parametro", "2024-05-01||3", "ctiporelatorio", "2002", "title", "Vendas", "text", "Meta batida");

        // Both pushes share one channel, and two entries mean neither replaced the other.
        assertEquals("NeoMobile_01", sistema.getNotificationChannel("NeoMobile_01").getId());
        assertEquals(2, barra.size());

        // the chat push: tag ALARME_CONVERSA and the conversation as its id, one line per message
        Notification chat = barra.getNotification("ALARME_CONVERSA", 7);
        assertEquals("NeoMobile_01", chat.getChannelId());
        assertEquals("ALARME_CONVERSA", chat.getGroup());
        assertEquals("Bruno Lima", chat.extras.getString(Notification.EXTRA_TITLE));
        assertArrayEquals(new CharSequence[]{"Bom dia", "A reunião mudou"},
                chat.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        // Push keys arrive in lowercase and come back on the tap intent in camel case: cconversa
        // becomes cConversa.
        Intent abreChat = toque(chat);
        assertEquals("2", abreChat.getStringExtra("tipoNotificacao"));
        assertEquals("7", abreChat.getStringExtra("cConversa"));
        assertEquals("1", abreChat.getStringExtra("cTipoConversa"));

        // the report push: the whole text as big text, and the report's values on its own tap
        Notification relatorio = barra.getAllNotifications().get(0) == chat
                ? barra.getAllNotifications().get(1) : barra.getAllNotifications().get(0);
        // The report entry is whichever of the two is not the chat, so the order of
        // getAllNotifications is not relied on.
        assertEquals("ALARME_NORMAL", relatorio.getGroup());
        assertEquals("Meta batida", relatorio.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent abreRelatorio = toque(relatorio);
        assertEquals("1", abreRelatorio.getStringExtra("tipoNotificacao"));
        assertEquals("volume", abreRelatorio.getStringExtra("cIndicador"));
        assertEquals("21", abreRelatorio.getStringExtra("cRelatorio"));
        assertEquals("2024-05-01||3", abreRelatorio.getStringExtra("parametro"));
        assertEquals("2002", abreRelatorio.getStringExtra("cTipoRelatorio"));
    }

    @Test
    public void aNewPushOfTheSameChatOrMomentReplacesItsEntryWhileAlarmsStack() {
        // Seven pushes: the second chat-7 push replaces the first, and the cpost 6 moment push
        // replaces cpost 5 under alarm 87, while both report-21 pushes stay, so 7 - 2 = 5 entries.
        recebe("tiponotificacao", "2", "cconversa", "8", "ctipoconversa", "2");
        recebe("tiponotificacao", "2", "cconversa", "7", "ctipoconversa", "1", "text", "Oi");
        recebe("tiponotificacao", "2", "cconversa", "7", "ctipoconversa", "1", "text", "Oi\nTudo bem?");
        recebe("tiponotificacao", "3", "calarme", "87", "cpost", "5", "ctipopost", "2", "text", "Pico");
        recebe("tiponotificacao", "3", "calarme", "87", "cpost", "6", "ctipopost", "2", "text", "Pico de novo");
        recebe("tiponotificacao", "1", "crelatorio", "21", "text", "A");
        recebe("tiponotificacao", "1", "crelatorio", "21", "text", "B");

        assertEquals(5, barra.size());
        // a chat push without a text shows the service's own line
        assertArrayEquals(new CharSequence[]{"Ocorreu um erro ao carregar esta notificação"},
                barra.getNotification("ALARME_CONVERSA", 8).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        // Two lines come from the later "Oi\nTudo bem?" push, confirming the replacement.
        assertEquals(2, barra.getNotification("ALARME_CONVERSA", 7).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        // Moment entries use the tag ALARME_MOMENT with calarme as their id.
        Intent momento = toque(barra.getNotification("ALARME_MOMENT", 87));
        assertEquals("3", momento.getStringExtra("tipoNotificacao"));
        // cPost 6 shows that the moment's tap now carries the later push's values.
        assertEquals("6", momento.getStringExtra("cPost"));
        assertEquals("87", momento.getStringExtra("cAlarme"));
    }
}
