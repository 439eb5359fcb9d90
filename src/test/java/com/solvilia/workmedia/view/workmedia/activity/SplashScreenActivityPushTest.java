/*
 * Tests the path from a Firebase push to the screen it opens. toque runs
 * MyFirebaseMessagingService.onMessageReceived on the pushed data and returns the intent inside
 * the posted notification. abre launches the splash with that intent, follows it into
 * MainActivity, and returns whatever MainActivity starts next. Before each test the same login is
 * stored in the local database, so the splash has someone to sign in. Pushes the user may not see
 * lead to no next screen, and opening a chat from the chat list clears its notification.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.firebase.messaging.RemoteMessage;
import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.DashboardClimaticoItem;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.entity.MenuInfo;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.firebase.MyFirebaseMessagingService;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.model.webgateway.WGCriptografia;
import com.solvilia.workmedia.view.neomessenger.activity.ChatActivity;
import com.solvilia.workmedia.view.neomessenger.fragment.ConversationsFragment;
import com.solvilia.workmedia.view.neomobile.activity.DashboardClimaticoInternoActivity;
import com.solvilia.workmedia.view.neomobile.activity.DashboardNowTable;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A push opened signs the stored login in and opens the screen of the push's type. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityPushTest {

    /**
     * Set by abre. Tests that call abre twice destroy the first instance in between, and tearDown
     * destroys the last one.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        AppTeste.gateway();
        // The password is stored in the form WGCriptografia.getBase64 produces, next to the login
        // the splash signs in again.
        new DBContext(RuntimeEnvironment.getApplication()).InsertLogin(new User("1", "Ana Souza", "Ana", "ana.souza",
                "", "", "", "", "", WGCriptografia.getBase64("Ana@2024"), "", "100200", ""));
    }

    @After
    public void tearDown() {
        // Still null when a test failed before abre ran.
        if (main != null) main.pause().stop().destroy();
    }

    private static NotificationManager barra() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The push arrives (key, value, …), the user taps its notification: the intent the splash starts with. */
    private static Intent toque(String... pares) {
        Map<String, String> dados = new HashMap<>();
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key, and a repeated key keeps its last value.
        for (int i = 0; i < pares.length; i += 2) dados.put(pares[i], pares[i + 1]);
        // The bar is emptied first, so the notification read at index 0 is the one this push
        // posted.
        barra().cancelAll();
        // setupService creates the service, then its handler runs on a message holding only the
        // data map.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(dados));
        Notification n = shadowOf(barra()).getAllNotifications().get(0);
        // getSavedIntent returns the intent the notification's PendingIntent wraps, which is what
        // a tap on it would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** The splash signs in and starts MainActivity, which opens the push's screen: its intent. */
    private Intent abre(Intent toque) {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, toque).setup().get();
        Intent[] inicio = new Intent[1];
        // The splash signs in before it starts anything. The wait captures its first started
        // activity, which must be MainActivity.
        AppTeste.ate(() -> (inicio[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), inicio[0].getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, inicio[0]).setup();
        // Whatever MainActivity starts during its own setup is the push's screen. This is null
        // when it starts none.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void aChatPushOpensThatConversation() {
        // Pushed keys are lowercase. The chat intent carries them as cConversa and cTipoConversa,
        // with a Conversations named from the push title and the signed-in user.
        Intent chat = abre(toque("tiponotificacao", "2", "cconversa", "3", "ctipoconversa", "2", "title", "Equipe Aurora", "text", "Oi"));

        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("3", chat.getStringExtra("cConversa"));
        assertEquals("2", chat.getStringExtra("cTipoConversa"));
        Conversations conversa = chat.getParcelableExtra("ConversationClass");
        assertEquals("Equipe Aurora", conversa.getNome());
        assertEquals("ana.souza", ((User) chat.getParcelableExtra("UserClass")).getLogin());
    }

    @Test
    public void aReportPushOpensTheDetailOfItsType() {
        // Dashboard Now (2002): the row the push names, with the pushed indicator selected
        Intent detalhe = abre(toque("tiponotificacao", "1", "crelatorio", "530", "cindicador", "5302", "chierarquia", "53002",
                "parametro", "-1|-1|53002|", "ctiporelatorio", "2002", "text", "Nível de serviço abaixo da meta"));
        assertEquals(DashboardNowTable.class.getName(), detalhe.getComponent().getClassName());
        assertEquals("Monitor Now de Atendimento", ((MenuInfo) detalhe.getParcelableExtra("RelatorioInfo")).getNome());
        assertEquals(530, detalhe.getIntExtra("codigoRelatorio", 0));
        assertEquals("Célula Curitiba", ((DashboardInfo) detalhe.getParcelableExtra("indicadoresNow")).getValor2());
        assertEquals("5302", detalhe.getStringExtra("codigoIndicador"));
        assertEquals(1, detalhe.getIntExtra("indiceIndicador", -1));
        // Destroyed before the second launch, because abre replaces main and the first instance
        // would otherwise stay alive.
        main.pause().stop().destroy();

        // climatic detail (4001): the city the push names
        Intent clima = abre(toque("tiponotificacao", "1", "crelatorio", "561", "cindicador", "", "chierarquia", "",
                "parametro", "56002", "ctiporelatorio", "4001", "text", "Chuva forte em Curitiba"));
        assertEquals(DashboardClimaticoInternoActivity.class.getName(), clima.getComponent().getClassName());
        DashboardClimaticoItem cidade = clima.getParcelableExtra("ItemClimaticoClass");
        assertEquals("56002", cidade.getParametro());
        assertEquals(561, cidade.getcRelatorio());
    }

    @Test
    public void aPushOfAChatOrReportTheUserCannotSeeOpensTheAppWithoutIt() {
        // no conversation 99 has Ana in it, and report 999 is none of her company's
        assertNull(abre(toque("tiponotificacao", "2", "cconversa", "99", "ctipoconversa", "1", "text", "Oi")));
        main.pause().stop().destroy();
        assertNull(abre(toque("tiponotificacao", "1", "crelatorio", "999", "cindicador", "1", "chierarquia", "",
                "parametro", "", "ctiporelatorio", "2002", "text", "Meta")));
        // nor does a Now report that has no indicators to show its row with
        main.pause().stop().destroy();
        // A known Now report still opens nothing when it has no indicators for its row.
        assertNull(abre(toque("tiponotificacao", "1", "crelatorio", "531", "cindicador", "1", "chierarquia", "53101",
                "parametro", "-1|-1|53101|", "ctiporelatorio", "2002", "text", "Meta")));
    }

    @Test
    public void openingTheChatFromTheChatListClearsItsPush() {
        // the app is open (MainActivity clears the bar when it resumes) when the push arrives
        assertNull(abre(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)));
        // The return value is ignored. Only the notification this posts matters here.
        toque("tiponotificacao", "2", "cconversa", "3", "ctipoconversa", "2", "text", "Oi");
        ((BottomNavigationView) main.get().findViewById(R.id.nav_view)).setSelectedItemId(R.id.chat);
        RecyclerView lista = ((ConversationsFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag("conversationsFragment")).recyclerConversas;
        View[] linha = new View[1];
        // The rows are searched on every check because the list fills after the fragment loads.
        // When several rows carry the chat's name, the last one wins.
        AppTeste.ate(() -> {
            for (int i = 0; i < lista.getChildCount(); i++) {
                TextView nome = lista.getChildAt(i).findViewById(R.id.nameUserSearch);
                if (nome.getText().toString().equals("Equipe Aurora")) linha[0] = lista.getChildAt(i);
            }
            return linha[0] != null;
        });

        // The click goes to the row's boxLayout, the part of the row that opens the chat.
        linha[0].findViewById(R.id.boxLayout).performClick();

        assertEquals(ChatActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // The bar must be empty once the chat has opened.
        assertEquals(0, shadowOf(barra()).size());
    }

    @Test
    public void aMomentPushOpensItsPost() {
        // cpost arrives as the string 4 and must reach CommentActivity as an int extra.
        Intent comentarios = abre(toque("tiponotificacao", "3", "calarme", "87", "cpost", "4", "ctipopost", "2", "text", "Pico"));

        assertEquals(CommentActivity.class.getName(), comentarios.getComponent().getClassName());
        assertEquals(4, comentarios.getIntExtra("cPost", 0));
    }
}
