/*
 * Drives the main activity under Robolectric into its chat tab and checks the conversation list
 * fragment against rows read from the backing tables. Each test first calls abreChat, which builds
 * and sets up the activity from a sign-in intent, selects the chat navigation item and keeps the
 * fragment found by its tag. tearDown then takes that same controller through pause, stop and
 * destroy, so it depends on abreChat having run in the test. The helpers existe and linha read the
 * fragment's conversas list and recycler directly, while membro and esperado query the database,
 * so the assertions compare what is drawn with what is stored.
 */
package com.solvilia.workmedia.view.neomessenger.fragment;

import static com.solvilia.workmedia.view.neomessenger.Conversas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.view.neomessenger.Conversas;
import com.solvilia.workmedia.view.neomessenger.activity.ChatActivity;
import com.solvilia.workmedia.view.workmedia.activity.MainActivity;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The conversation list of the chat tab, its live refresh and search, and managing conversations. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsFragmentTest {

    /**
     * Kept so that tearDown can finish the lifecycle of the activity this test built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ConversationsFragment lista;

    /**
     * The fragment is looked up by its tag only after the chat item is selected; if no fragment
     * carries that tag, lista is null and every helper below fails.
     */
    private void abreChat(Intent entrada) {
        controller = Robolectric.buildActivity(MainActivity.class, entrada).setup();
        main = controller.get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.chat);
        lista = (ConversationsFragment) main.getSupportFragmentManager().findFragmentByTag("conversationsFragment");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Whether the list holds a conversation of that name. */
    private boolean existe(String nome) {
        // The null check sits in the loop condition, so a list that has not loaded yet counts as
        // not holding the name instead of throwing; the loop returns at the first match.
        for (int i = 0; lista.conversas != null && i < lista.conversas.size(); i++) {
            if (nome.equals(lista.conversas.get(i).getNome())) return true;
        }
        return false;
    }

    /** The row of the list showing that name, once scrolled to. */
    private View linha(String nome) {
        // Waits for the name in the data first, then scrolls to its position so the recycler binds
        // a view for it. When a name repeats, the loop scrolls to each match in turn and ends at
        // the last one.
        AppTeste.ate(() -> existe(nome));
        for (int i = 0; i < lista.conversas.size(); i++) {
            if (nome.equals(lista.conversas.get(i).getNome())) lista.recyclerConversas.scrollToPosition(i);
        }
        // The row is found by the text of nameUserSearch and looked up again after the wait,
        // because the condition's result is not kept.
        AppTeste.ate(() -> Conversas.linha(lista.recyclerConversas, R.id.nameUserSearch, nome) != null);
        return Conversas.linha(lista.recyclerConversas, R.id.nameUserSearch, nome);
    }

    /** A new group of these logins (the first one its admin), with one message from the last one. */
    private static String novoGrupo(String nome, String... logins) throws Exception {
        // The single message is sent by the last login, so the other members have something new to
        // read; the returned group code is used later for the member query.
        String c = Conversas.grupo(nome, logins);
        Conversas.mensagem(c, logins[logins.length - 1], "Escala pronta");
        return c;
    }

    private static JSONObject membro(String c, String login) throws Exception {
        // The conversation code string is converted to an Integer before binding, and the login is
        // bound as a string. The row carries the three per-member flags that the management test
        // checks.
        return Conversas.banco("SELECT fixado, mutado, oculta FROM t_conversa_membro WHERE cconversa = ? AND login = ?", Integer.valueOf(c), login);
    }

    /** What Ana's row of her chat with Carla should show: the last message, decoded, and her unread count. */
    private static String[] esperado() throws Exception {
        // The newest message of conversation 2 is decoded through TEXTO_BASE64, and the subquery
        // counts messages in that conversation sent by other logins with a code above the member's
        // ultima_lida. For example, with ultima_lida at 10 and messages 11 and 12 from others,
        // novas is 2.
        JSONObject r = Conversas.banco("SELECT TEXTO_BASE64(m.mensagem) AS texto, (SELECT COUNT(*) FROM t_mensagem n JOIN t_conversa_membro cm"
                + " ON cm.cconversa = n.cconversa AND cm.login = 'ana.souza' WHERE n.cconversa = 2 AND n.login <> 'ana.souza'"
                + " AND n.cmensagem > cm.ultima_lida) AS novas FROM t_mensagem m WHERE m.cconversa = 2 ORDER BY m.cmensagem DESC LIMIT 1");
        // Index 0 is the preview text and index 1 the unread count, both as strings so they
        // compare directly with TextView text.
        return new String[]{r.getString("texto"), r.getString("novas")};
    }

    @Test
    public void theListShowsEachConversationAndRefreshesWhenAMessageArrives() throws Exception {
        abreChat(AppTeste.entraAna());
        // The expected preview comes from the database rather than a literal, so the check follows
        // whatever the fixture's last message is.
        assertEquals(esperado()[0], texto(linha("Carla Mendes"), R.id.txtMsgPreview));
        assertEquals(View.VISIBLE, linha("Equipe Aurora").findViewById(R.id.imgFixada).getVisibility());

        // Carla writes again: the poll shows her text, decoded, and her unread messages
        Conversas.mensagem("2", "carla.mendes", "Posso fechar a escala?");
        // linha is called inside the condition, so each check reads the row that is bound at that
        // moment.
        AppTeste.ate(() -> "Posso fechar a escala?".equals(texto(linha("Carla Mendes"), R.id.txtMsgPreview)));
        // esperado is read again after the insert, so the expected count already includes the new
        // message.
        assertEquals(esperado()[1], texto(linha("Carla Mendes"), R.id.txtQuantMessagens));
    }

    @Test
    public void aUserWithNoConversationAtLaunchSeesTheFirstOneArrive() throws Exception {
        // This user has no conversation at launch, so the wait is for the lblErroAll label to show
        // before any group exists.
        abreChat(AppTeste.entra("diego.alves", "Diego@2024", "300400"));
        AppTeste.ate(() -> main.findViewById(R.id.lblErroAll).getVisibility() == View.VISIBLE);
        // The group is created only after launch, so only the list's own refresh can bring it in;
        // once linha finds it, the label must be hidden again.
        novoGrupo("Boreal Plantão", "diego.alves");
        linha("Boreal Plantão");
        assertEquals(View.GONE, main.findViewById(R.id.lblErroAll).getVisibility());
    }

    @Test
    public void searchingShowsPeopleMessagesAndConversations() throws Exception {
        abreChat(AppTeste.entraAna());
        linha("Bruno Lima");
        // The search action is triggered before its action view is fetched, and setQuery with
        // submit set to true sends the query.
        lista.toolbar.getMenu().performIdentifierAction(R.id.action_search_conversations, 0);
        SearchView busca = (SearchView) lista.toolbar.getMenu().findItem(R.id.action_search_conversations).getActionView();
        busca.setQuery("bruno", true);
        // Both the people and the message recyclers must have children before the first contact
        // row is read.
        AppTeste.ate(() -> lista.recyclerContatos.getChildCount() > 0 && lista.recyclerMensagens.getChildCount() > 0);
        // people: Bruno; messages: Carla's mention of @bruno.lima among them; conversations: Bruno's chat only
        assertEquals("Bruno Lima", texto(lista.recyclerContatos.getChildAt(0), R.id.nameUser));
        boolean mencao = false;
        // The mention is looked for across the whole lstMensagens list rather than at a fixed
        // position, since its place among the results is not fixed.
        for (Conversations m : lista.lstMensagens) {
            mencao |= m.getNome().equals("Equipe Aurora") && m.getUltimamsg().equals("Obrigada! @bruno.lima, você traz os dados de atendimento?");
        }
        assertTrue(mencao);
        // The conversation list itself must narrow to a single entry that matches the query.
        AppTeste.ate(() -> lista.conversas.size() == 1 && existe("Bruno Lima"));
    }

    private ActionMode modo() throws Exception {
        // Reads the activity's actionMode through Conversas.campo, so the menu of the bar opened
        // by a long click can be driven.
        return Conversas.campo(main, "actionMode");
    }

    @Test
    public void pinMuteMarkReadAndDeleteGoThroughTheServerAndShowOnTheNextLoad() throws Exception {
        // The group is created before launch, with the signed-in user as the second login and the
        // last login as sender, so its row starts with one unread message.
        String c = novoGrupo("Plantão de Sábado", "bruno.lima", "ana.souza", "carla.mendes");
        abreChat(AppTeste.entraAna());
        assertEquals("1", texto(linha("Plantão de Sábado"), R.id.txtQuantMessagens));

        // The row is long-clicked again before each action, so every action runs on a freshly
        // opened bar. Idling the main looper lets the queued work of one action finish before the
        // next.
        for (int acao : new int[]{R.id.action_pin, R.id.action_silent, R.id.action_mark_read}) {
            linha("Plantão de Sábado").findViewById(R.id.boxLayout).performLongClick();
            modo().getMenu().performIdentifierAction(acao, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // All three effects must show in the same bound row: the muted and pinned icons visible,
        // and the unread badge gone after mark read.
        AppTeste.ate(() -> {
            View v = linha("Plantão de Sábado");
            return v.findViewById(R.id.imgMuted).getVisibility() == View.VISIBLE && v.findViewById(R.id.imgFixada).getVisibility() == View.VISIBLE
                    && v.findViewById(R.id.viewQuantMsg).getVisibility() == View.GONE;
        });
        // The flags are also checked in the member table, which shows they were stored and not
        // only drawn.
        assertTrue(membro(c, "ana.souza").getBoolean("fixado"));
        assertTrue(membro(c, "ana.souza").getBoolean("mutado"));

        // a left swipe asks, and "SIM" deletes the conversation from the list
        RecyclerView.ViewHolder vh = lista.recyclerConversas.getChildViewHolder(linha("Plantão de Sábado"));
        // The handler is built with no drag directions and left swipes only, and onSwiped is
        // called directly instead of simulating a gesture. The latest dialog is the confirmation,
        // and its positive button is clicked.
        lista.new ItemTouchHandler(0, ItemTouchHelper.LEFT, lista.mAdapter).onSwiped(vh, ItemTouchHelper.LEFT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTeste.ate(() -> !existe("Plantão de Sábado"));
        // The deletion is checked as the member's oculta flag being set.
        assertTrue(membro(c, "ana.souza").getBoolean("oculta"));
    }

    @Test
    public void tappingAConversationOpensItsChat() throws Exception {
        abreChat(AppTeste.entraAna());
        linha("Equipe Aurora").findViewById(R.id.boxLayout).performClick();
        // getNextStartedActivity returns the intent the click launched. Its extras carry the
        // conversation code and type as strings, and there is no message code when a chat is
        // opened from the list.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("3", chat.getStringExtra("cConversa"));
        assertEquals("2", chat.getStringExtra("cTipoConversa"));
        assertNull(chat.getExtras().get("cMensagem"));
    }
}
