/*
 * Robolectric tests that drive ChatActivity against a database seeded through the Conversas
 * helpers: grupo, mensagem and raw SQL through banco. Each test seeds rows, opens one chat with
 * abre, acts on the real views, and then checks both the adapter's mData and the tables. The
 * actions used are long presses that start the action mode, its menu items, the options popup,
 * confirmation dialogs, and replies to activities the chat starts for a result. abre fills the
 * shared controller and chat fields, and tearDown destroys whichever chat abre opened last, so
 * every test must call abre first.
 */
package com.solvilia.workmedia.view.neomessenger.activity;

import static com.solvilia.workmedia.view.neomessenger.Conversas.banco;
import static com.solvilia.workmedia.view.neomessenger.Conversas.mensagem;
import static com.solvilia.workmedia.view.neomessenger.Conversas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.CustomSearchListViewDialog;
import com.solvilia.workmedia.model.entity.Messages;
import com.solvilia.workmedia.view.neomessenger.Conversas;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** A chat's messages, sending, attachments, message actions and the chat's options. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Set by each call to abre; tearDown only ever sees the latest one, which is why a test that
     * opens a second chat destroys the first itself.
     */
    private ActivityController<ChatActivity> controller;
    private ChatActivity chat;

    /**
     * The chat's intent comes from Conversas.chat, built from the user read out of the login
     * result entrada, the key c that the SQL matches against cconversa, the type ("1" for the
     * seeded two-person chat and "2" for groups in these tests) and the title. setup() takes the
     * activity through create, start and resume.
     */
    private void abre(Intent entrada, String c, String tipo, String nome) {
        controller = Robolectric.buildActivity(ChatActivity.class, Conversas.chat(Conversas.usuario(entrada), c, tipo, nome)).setup();
        chat = controller.get();
        // The condition is that the pgrConversation spinner is gone, so the first load has filled
        // mData before any test reads it.
        AppTeste.ate(() -> chat.findViewById(R.id.pgrConversation).getVisibility() == View.GONE);
        // the permission requests of its start
        while (shadowOf(chat).getNextStartedActivity() != null) ;
        // the field with the keyboard has the focus (Robolectric tracks it apart)
        shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.edtMessage));
    }

    @After
    public void tearDown() {
        // Dereferences controller, so a test that never reached abre fails here too.
        controller.pause().stop().destroy();
    }

    private RecyclerView lista() {
        return chat.findViewById(R.id.recyclerViewChat);
    }

    private int posicao(String texto) {
        for (int i = 0; i < chat.mAdapterMessage.mData.size(); i++) {
            Messages m = chat.mAdapterMessage.mData.get(i);
            if (texto.equals(m.getMensagem()) || m.getUrlArquivo().endsWith("/" + texto)) return i;
        }
        return -1;
    }

    /** The row of that message, once loaded and scrolled to. */
    private View linha(String texto) {
        // The message must be in mData first, or posicao would return -1 and the scroll below
        // would have no valid target.
        AppTeste.ate(() -> carregada(texto));
        lista().scrollToPosition(posicao(texto));
        // A row view exists only once the RecyclerView has laid out that position, so the test
        // waits again after scrolling before Conversas.linha can find it by its txtMsg text.
        AppTeste.ate(() -> Conversas.linha(lista(), R.id.txtMsg, texto) != null);
        return Conversas.linha(lista(), R.id.txtMsg, texto);
    }

    /** Whether the list shows that position without scrolling. */
    private boolean naTela(int pos) {
        LinearLayoutManager lm = (LinearLayoutManager) lista().getLayoutManager();
        // Both bounds are inclusive. With positions 10 to 19 visible, pos 19 gives true and pos 4
        // gives false.
        return lm.findFirstVisibleItemPosition() <= pos && pos <= lm.findLastVisibleItemPosition();
    }

    /** Whether the list holds that message (a text, or a file's name). */
    private boolean carregada(String texto) {
        return posicao(texto) >= 0;
    }

    private static int visto(View linha) {
        // Yields the resource id that the seen mark's drawable was created from. The first test
        // compares it with ic_checkmark for a sent message and ic_checkedtrue once the message is
        // read.
        return shadowOf(((ImageView) linha.findViewById(R.id.imgMsgVisto)).getDrawable()).getCreatedFromResId();
    }

    private void escreveEEnvia(String texto) {
        ((EditText) chat.findViewById(R.id.edtMessage)).setText(texto);
        // The send is tapped through Conversas.toca after the text is set, so the activity sends
        // whatever the field holds at that moment.
        Conversas.toca(chat.findViewById(R.id.btnSend));
    }

    /**
     * Requires that a long press has already started the action mode: the private actionMode field
     * is read through Conversas.campo. The looper is idled so the work the item posts has run
     * before the caller asserts.
     */
    private void acao(int id) throws Exception {
        ((ActionMode) Conversas.campo(chat, "actionMode")).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast holds only when the latest dialog is an AlertDialog, so this must follow a step
     * that shows a confirmation.
     */
    private static void sim() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The item is the popup's numeric menu id. In these tests 1 toggles muting, 2 opens the media
     * screen, 3 the search, 4 clears the chat and 5 deletes the group.
     */
    private void opcao(int item) {
        chat.findViewById(R.id.btnOptions).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String[] numeradas(String c, String login, int n) throws Exception {
        // The array is sized n + 1 so that codigos[i] holds the key of message i and index 0 stays
        // null. For n = 25 it holds keys for "Mensagem 1" to "Mensagem 25", each three lines long,
        // in insertion order.
        String[] codigos = new String[n + 1];
        for (int i = 1; i <= n; i++) codigos[i] = mensagem(c, login, "Mensagem " + i + "\nsegunda linha\nterceira linha");
        return codigos;
    }

    @Test
    public void theChatShowsItsMessagesAndFollowsWhatOthersDo() throws Exception {
        abre(AppTeste.entraAna(), "1", "1", "Bruno Lima");
        // a reply shows the message it quotes; Ana's last message is sent, not yet seen by Bruno
        assertEquals("Vi sim, os números de julho subiram 12%.", texto(linha("Ótimo. Vou montar a apresentação para a reunião."), R.id.txtMsgRes));
        // The reply row shows the quoted text in txtMsgRes, and the last own message still carries
        // the sent mark.
        assertEquals(R.drawable.ic_checkmark, visto(linha("Combinado, me mande quando terminar.")));

        // Bruno reads the chat and writes twice: both messages come in, and Ana's shows seen
        banco("UPDATE t_conversa_membro SET ultima_lida = (SELECT MAX(cmensagem) FROM t_mensagem) WHERE cconversa = 1 AND login = 'bruno.lima'");
        String m1 = mensagem("1", "bruno.lima", "Apresentação pronta");
        String m2 = mensagem("1", "bruno.lima", "Segue o link");
        // All three conditions must come true in the chat that is already open, with no reload, so
        // this checks that the activity follows changes made by others.
        AppTeste.ate(() -> carregada("Apresentação pronta") && carregada("Segue o link")
                && chat.mAdapterMessage.mData.get(posicao("Combinado, me mande quando terminar.")).isVisto());
        assertEquals(R.drawable.ic_checkedtrue, visto(linha("Combinado, me mande quando terminar.")));

        // Bruno deletes both for everyone: exactly those two rows go
        banco("UPDATE t_mensagem SET excluida = TRUE WHERE cmensagem IN (?, ?)", Integer.valueOf(m1), Integer.valueOf(m2));
        // Only the two rows flagged excluida may disappear; the two assertions after it check that
        // older messages stay.
        AppTeste.ate(() -> !carregada("Apresentação pronta") && !carregada("Segue o link"));
        assertTrue(carregada("Combinado, me mande quando terminar."));
        assertTrue(carregada("Vi sim, os números de julho subiram 12%."));
    }

    @Test
    public void olderMessagesComeOnPullToRefresh() throws Exception {
        String c = Conversas.grupo("Histórico de Vendas", "ana.souza", "bruno.lima");
        numeradas(c, "bruno.lima", 25);
        abre(AppTeste.entraAna(), c, "2", "Histórico de Vendas");
        // Of the 25 seeded messages the first load holds 20, which leaves 5 older ones for the
        // refresh.
        assertEquals(20, chat.mAdapterMessage.getItemCount());
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly instead of simulating a pull gesture.
        SwipeRefreshLayout.OnRefreshListener puxar = Conversas.campo(chat.findViewById(R.id.SwipeRefreshMessages), "mListener");
        puxar.onRefresh();
        AppTeste.ate(() -> chat.mAdapterMessage.getItemCount() == 25);
        // The prefix ends in "\n" so that "Mensagem 10" through "Mensagem 19" cannot match.
        // Position 0 holding the oldest message shows that older pages are placed at the top.
        assertTrue(chat.mAdapterMessage.mData.get(0).getMensagem().startsWith("Mensagem 1\n"));
    }

    @Test
    public void aRestrictedGroupClosesTheInputOfWhoIsNotAdmin() throws Exception {
        String c = Conversas.grupo("Comunicados", "ana.souza", "bruno.lima");
        mensagem(c, "ana.souza", "Só administradores escrevem aqui");
        // restringe is set before the chat opens, so the restriction must be applied from the
        // first load.
        banco("UPDATE t_grupo SET restringe = TRUE WHERE cconversa = ?", Integer.valueOf(c));
        abre(AppTeste.entra("bruno.lima", "Bruno@2024", "100200"), c, "2", "Comunicados");
        EditText campo = chat.findViewById(R.id.edtMessage);
        AppTeste.ate(() -> !campo.isEnabled());
        // The disabled field uses its hint to explain why, and the send button is disabled as
        // well.
        assertEquals("Somente administradores podem enviar mensagens neste grupo", campo.getHint().toString());
        assertFalse(chat.findViewById(R.id.btnSend).isEnabled());
    }

    @Test
    public void aTextWithAMentionIsStoredAndNotifiesTheMemberNamed() throws Exception {
        String c = Conversas.grupo("Reunião Semanal", "ana.souza", "bruno.lima", "carla.mendes");
        mensagem(c, "carla.mendes", "Que horas começa?");
        abre(AppTeste.entraAna(), c, "2", "Reunião Semanal");
        EditText campo = chat.findViewById(R.id.edtMessage);
        campo.setText("Às 15h, @bru");
        // The field is declared as an EditText, so the condition checks for AutoCompleteTextView
        // before casting. The "@bru" prefix must leave exactly one suggestion in its adapter.
        AppTeste.ate(() -> campo instanceof android.widget.AutoCompleteTextView
                && ((android.widget.AutoCompleteTextView) campo).getAdapter() != null
                && ((android.widget.AutoCompleteTextView) campo).getAdapter().getCount() == 1);
        // The full text is set over the prefix rather than by picking the suggestion, so the
        // mention must be found in the sent text itself.
        escreveEEnvia("Às 15h, @bruno.lima traz os dados");
        linha("Às 15h, @bruno.lima traz os dados");
        assertEquals("", campo.getText().toString());
        // The mention row is written after the send and not at once, so the query is repeated. The
        // checked exception becomes an AssertionError because the condition cannot throw one.
        AppTeste.ate(() -> {
            try {
                return banco("SELECT x.login FROM t_mensagem_marcacao x JOIN t_mensagem m ON m.cmensagem = x.cmensagem WHERE m.cconversa = ?", Integer.valueOf(c)) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("bruno.lima", banco("SELECT x.login FROM t_mensagem_marcacao x JOIN t_mensagem m ON m.cmensagem = x.cmensagem WHERE m.cconversa = ?", Integer.valueOf(c)).getString("login"));
    }

    @Test
    public void aReplyQuotesTheChosenMessage() throws Exception {
        String c = Conversas.grupo("Orçamento 2022", "ana.souza", "bruno.lima");
        String pergunta = mensagem(c, "bruno.lima", "Fechamos o orçamento?");
        abre(AppTeste.entraAna(), c, "2", "Orçamento 2022");
        linha("Fechamos o orçamento?").performLongClick();
        // The long press has started the action mode with that row selected, and the reply item
        // must open the layoutRes quote bar with the chosen text.
        acao(R.id.reply);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layoutRes).getVisibility());
        assertEquals("Fechamos o orçamento?", texto(chat.findViewById(R.id.layoutRes), R.id.txtMsgRes));
        escreveEEnvia("Sim, ontem");
        assertEquals("Fechamos o orçamento?", texto(linha("Sim, ontem"), R.id.txtMsgRes));
        assertEquals(View.GONE, chat.findViewById(R.id.layoutRes).getVisibility());
        // The query takes the signed-in user's only message in this group, and its
        // cmensagemresposta must equal the key mensagem returned for the question.
        assertEquals(Integer.parseInt(pergunta), banco("SELECT cmensagemresposta FROM t_mensagem WHERE cconversa = ? AND login = 'ana.souza'", Integer.valueOf(c)).getInt("cmensagemresposta"));
    }

    @Test
    public void aQuoteOfAMessageNotLoadedLoadsItAndShowsIt() throws Exception {
        String c = Conversas.grupo("Arquivo Morto", "ana.souza", "bruno.lima");
        String[] m = numeradas(c, "bruno.lima", 30);
        String resposta = mensagem(c, "ana.souza", "Respondendo à antiga");
        // The group now has 31 messages. The first page of 20 holds "Mensagem 12" to "Mensagem 30"
        // plus this reply, so message 5, which the reply quotes, is not loaded.
        banco("UPDATE t_mensagem SET cmensagemresposta = ? WHERE cmensagem = ?", Integer.valueOf(m[5]), Integer.valueOf(resposta));
        abre(AppTeste.entraAna(), c, "2", "Arquivo Morto");
        assertFalse(carregada("Mensagem 5\nsegunda linha\nterceira linha"));
        // A tap on the quote box must bring the older message into mData. The idle that follows
        // lets the scroll settle before naTela reads the visible range.
        linha("Respondendo à antiga").findViewById(R.id.boxRes).performClick();
        AppTeste.ate(() -> carregada("Mensagem 5\nsegunda linha\nterceira linha"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(naTela(posicao("Mensagem 5\nsegunda linha\nterceira linha")));
    }

    @Test
    public void aRefusedMessageLeavesTheInputUsable() throws Exception {
        String c = Conversas.grupo("Projeto Encerrado", "ana.souza", "carla.mendes");
        mensagem(c, "ana.souza", "Obrigada a todos");
        abre(AppTeste.entra("carla.mendes", "Carla@2024", "100200"), c, "2", "Projeto Encerrado");
        // Membership is removed after the chat is open, so the screen still allows a send that the
        // server then refuses.
        banco("DELETE FROM t_conversa_membro WHERE cconversa = ? AND login = 'carla.mendes'", Integer.valueOf(c));
        escreveEEnvia("Até a próxima!");
        // After the refusal the send button is back and the wait spinner is gone. The field stays
        // enabled and no row is stored.
        AppTeste.ate(() -> chat.findViewById(R.id.btnSend).getVisibility() == View.VISIBLE
                && chat.findViewById(R.id.progressWaitMessage).getVisibility() == View.GONE);
        assertTrue(chat.findViewById(R.id.edtMessage).isEnabled());
        assertNull(banco("SELECT 1 FROM t_mensagem WHERE cconversa = ? AND login = 'carla.mendes'", Integer.valueOf(c)));
    }

    private Intent pedido(ShadowActivity.IntentForResult pedido, Intent resposta) {
        // Delivers RESULT_OK with the given data as the answer to that started request. The idle
        // lets the work posted from the result run before the caller continues.
        shadowOf(chat).receiveResult(pedido.intent, Activity.RESULT_OK, resposta);
        shadowOf(Looper.getMainLooper()).idle();
        return resposta;
    }

    /**
     * Opens the attachment dialog, taps one of its buttons, and returns the activity that the tap
     * started for a result.
     */
    private ShadowActivity.IntentForResult anexo(int botao) {
        chat.findViewById(R.id.btnOptionsArquivos).performClick();
        ShadowDialog.getLatestDialog().findViewById(botao).performClick();
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    @Test
    public void aDocumentIsUploadedSentAndDownloadedOnTap() throws Exception {
        String c = Conversas.grupo("Contratos", "ana.souza", "bruno.lima");
        mensagem(c, "bruno.lima", "Manda o contrato?");
        abre(AppTeste.entraAna(), c, "2", "Contratos");
        File doc = new File(chat.getCacheDir(), "contrato.pdf");
        // The file is written into the app's cache so that Uri.fromFile points at content the chat
        // can read.
        Files.write(doc.toPath(), "%PDF-1.4 contrato".getBytes(StandardCharsets.UTF_8));
        ShadowActivity.IntentForResult escolha = anexo(R.id.btnArquivo);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, escolha.intent.getAction());
        pedido(escolha, new Intent().setData(Uri.fromFile(doc)));

        // The upload and the insert happen after the result is handled, so the test waits for the
        // row with urlarquivo.
        AppTeste.ate(() -> {
            try {
                return banco("SELECT urlarquivo FROM t_mensagem WHERE cconversa = ? AND login = 'ana.souza'", Integer.valueOf(c)) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String url = banco("SELECT urlarquivo FROM t_mensagem WHERE cconversa = ? AND login = 'ana.souza'", Integer.valueOf(c)).getString("urlarquivo");
        assertTrue(url.endsWith(".pdf"));
        // Downloading the stored URL and comparing it with the bytes written checks the whole
        // upload round trip.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("%PDF-1.4 contrato", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Takes the text after the last '/', so ".../abc.pdf" gives "abc.pdf", which posicao
        // matches through endsWith.
        String nome = url.substring(url.lastIndexOf('/') + 1);
        linha(nome).findViewById(R.id.backArquivo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is looked up again after the tap because the list may have rebound it.
        // pgrDownload being shown marks the started download.
        assertEquals(View.VISIBLE, linha(nome).findViewById(R.id.pgrDownload).getVisibility());
    }

    @Test
    public void aGalleryImagePassesTheFiltersIsSentAndOpensInThePager() throws Exception {
        String c = Conversas.grupo("Fotos do Evento", "ana.souza", "bruno.lima");
        mensagem(c, "bruno.lima", "Tem foto?");
        abre(AppTeste.entraAna(), c, "2", "Fotos do Evento");
        File foto = new File(chat.getCacheDir(), "evento.jpg");
        Files.write(foto.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        pedido(anexo(R.id.btnGaleria), new Intent().setData(Uri.fromFile(foto)));
        // After the gallery pick, the chat starts a second activity for a result. The test expects
        // request code 777 and answers it with the file under the "uriFinal" extra.
        ShadowActivity.IntentForResult filtros = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(777, filtros.requestCode);
        pedido(filtros, new Intent().putExtra("uriFinal", Uri.fromFile(foto)));

        // The image message is found by the text the list gives it, not by its URL.
        AppTeste.ate(() -> carregada("\uD83D\uDCF7 Foto"));
        String url = banco("SELECT urlarquivo FROM t_mensagem WHERE cconversa = ? AND login = 'ana.souza'", Integer.valueOf(c)).getString("urlarquivo");
        assertTrue(url.endsWith(".jpg"));
        // The image just sent is the last item. Its view holder exists only once laid out, and
        // tapping imgPreview opens a dialog whose ViewPager holds one page.
        int pos = chat.mAdapterMessage.getItemCount() - 1;
        AppTeste.ate(() -> lista().findViewHolderForAdapterPosition(pos) != null);
        lista().findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.imgPreview).performClick();
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.imagePost);
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void copyAndDeleteForMeOrForEveryone() throws Exception {
        String c = Conversas.grupo("Escala", "ana.souza", "bruno.lima");
        mensagem(c, "bruno.lima", "Primeira");
        String segunda = mensagem(c, "ana.souza", "Segunda");
        String terceira = mensagem(c, "bruno.lima", "Terceira");
        abre(AppTeste.entraAna(), c, "2", "Escala");

        linha("Primeira").performLongClick();
        // The long press starts the selection and a plain tap adds the second row to it.
        linha("Segunda").performClick();
        acao(R.id.copiar);
        String copiado = ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // Each copied message is written as "[Name:time] text" on its own line, in list order. The
        // regex allows digits, '/', spaces and ':' in the time.
        assertTrue(copiado, copiado.matches("\\[Bruno Lima:[0-9/ :]+\\] Primeira\n\\[Ana Souza:[0-9/ :]+\\] Segunda"));

        // only own messages may go for everyone
        linha("Terceira").performLongClick();
        ActionMode modo = Conversas.campo(chat, "actionMode");
        // The item is still in the menu but hidden, because the selected message belongs to the
        // other member.
        assertFalse(modo.getMenu().findItem(R.id.action_delete_all).isVisible());
        acao(R.id.action_delete);
        sim();
        AppTeste.ate(() -> !carregada("Terceira"));
        // Deleting for oneself leaves the message row in place and adds a t_mensagem_excluida row
        // for this login.
        assertNotNull(banco("SELECT 1 FROM t_mensagem_excluida WHERE cmensagem = ? AND login = 'ana.souza'", Integer.valueOf(terceira)));

        linha("Segunda").performLongClick();
        acao(R.id.action_delete_all);
        sim();
        AppTeste.ate(() -> !carregada("Segunda"));
        assertTrue(carregada("Primeira"));
        // Deleting for everyone sets excluida on the message itself, and the other member's
        // "Primeira" stays.
        assertTrue(banco("SELECT excluida FROM t_mensagem WHERE cmensagem = ?", Integer.valueOf(segunda)).getBoolean("excluida"));
    }

    /**
     * Forwards one message by long-pressing it and choosing the forward item. It then waits for
     * the CustomSearchListViewDialog to show, filters it with the query (without submitting), taps
     * the matching row's boxLayout and presses that dialog's send button.
     */
    private void encaminhaPara(String texto, String destino) throws Exception {
        linha(texto).performLongClick();
        acao(R.id.encaminhar);
        AppTeste.ate(() -> ShadowDialog.getLatestDialog() instanceof CustomSearchListViewDialog && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((SearchView) d.findViewById(R.id.searchItens)).setQuery(destino, false);
        shadowOf(Looper.getMainLooper()).idle();
        Conversas.linha(d.findViewById(R.id.recycler_view), R.id.nameUserSearch, destino).findViewById(R.id.boxLayout).performClick();
        d.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forwardingSendsTheSelectedMessagesOnlyOnce() throws Exception {
        String c = Conversas.grupo("Compras", "ana.souza", "bruno.lima");
        mensagem(c, "bruno.lima", "Cotação A");
        mensagem(c, "bruno.lima", "Cotação B");
        String destino = Conversas.grupo("Diretoria de Compras", "ana.souza", "carla.mendes");
        abre(AppTeste.entraAna(), c, "2", "Compras");
        encaminhaPara("Cotação A", "Diretoria de Compras");
        // The first forward must add exactly one message to the target group.
        AppTeste.ate(() -> conta(destino) == 1);
        encaminhaPara("Cotação B", "Diretoria de Compras");
        AppTeste.ate(() -> conta(destino) >= 2);
        // After the count reaches two, the extra half second gives a resend of the earlier
        // selection time to show up, so the exact check catches it.
        Thread.sleep(500);
        assertEquals(2, conta(destino));
    }

    private static int conta(String c) {
        try {
            // Counts only the signed-in user's messages in c. Exceptions are wrapped because the
            // helper is called from conditions.
            return banco("SELECT COUNT(*) AS n FROM t_mensagem WHERE cconversa = ? AND login = 'ana.souza'", Integer.valueOf(c)).getInt("n");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void muteAndClearFromTheChatOptions() throws Exception {
        String c = Conversas.grupo("Limpeza", "ana.souza", "bruno.lima");
        mensagem(c, "bruno.lima", "Mensagem antiga");
        // The mute steps use the seeded chat "1". The group created above is opened only after
        // this chat is destroyed.
        abre(AppTeste.entraAna(), "1", "1", "Bruno Lima");
        opcao(1);
        AppTeste.ate(() -> muted("1"));
        chat.findViewById(R.id.btnOptions).performClick();
        // After muting, the same menu id 1 is titled "Reativar Notificações", and choosing it
        // again must clear mutado.
        assertEquals("Reativar Notificações", ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(1).getTitle().toString());
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0);
        AppTeste.ate(() -> !muted("1"));
        // Destroyed here because the next abre replaces controller, and tearDown would never reach
        // this first chat.
        controller.pause().stop().destroy();

        abre(AppTeste.entraAna(), c, "2", "Limpeza");
        opcao(4);
        sim();
        // The confirmed clear empties the adapter, shows the toast, and leaves no v_mensagem rows
        // for this reader.
        AppTeste.ate(() -> chat.mAdapterMessage.getItemCount() == 0);
        assertEquals("Conversa Limpa!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, conta2(c));
    }

    private static boolean muted(String c) {
        try {
            return banco("SELECT mutado FROM t_conversa_membro WHERE cconversa = ? AND login = 'ana.souza'", Integer.valueOf(c)).getBoolean("mutado");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int conta2(String c) throws Exception {
        // Counts through v_mensagem by leitor, so it reflects what this reader still sees, unlike
        // conta, which counts by author in t_mensagem.
        return banco("SELECT COUNT(*) AS n FROM v_mensagem WHERE cconversa = ? AND leitor = 'ana.souza'", Integer.valueOf(c)).getInt("n");
    }

    @Test
    public void aSearchInTheChatComesBackToThatMessage() throws Exception {
        String c = Conversas.grupo("Metas do Trimestre", "ana.souza", "bruno.lima");
        String[] m = numeradas(c, "bruno.lima", 30);
        // The text is stored through the database's BASE64 function, and the chat must show it as
        // plain text. Message 4 is outside the first page, which holds "Mensagem 11" to "Mensagem
        // 30".
        banco("UPDATE t_mensagem SET mensagem = BASE64('A meta de vendas subiu') WHERE cmensagem = ?", Integer.valueOf(m[4]));
        abre(AppTeste.entraAna(), c, "2", "Metas do Trimestre");
        opcao(3);
        ShadowActivity.IntentForResult pedido = shadowOf(chat).getNextStartedActivityForResult();
        // The search screen is built from the exact intent the chat started for a result, so its
        // reply can be handed back below.
        SearchMessagesChatActivity busca = Robolectric.buildActivity(SearchMessagesChatActivity.class, pedido.intent).setup().get();
        ((SearchView) shadowOf(busca).getOptionsMenu().findItem(R.id.action_search_all).getActionView()).setQuery("meta de vendas", true);
        RecyclerView achadas = busca.findViewById(R.id.recyclerMensagens);
        AppTeste.ate(() -> achadas.getChildCount() == 1);
        // Tapping the one result must finish the search screen without starting another
        // ChatActivity, as the loop that follows checks.
        achadas.getChildAt(0).findViewById(R.id.boxLayout).performClick();
        // the result goes back to this chat: no second chat is started
        assertTrue(busca.isFinishing());
        for (Intent outra; (outra = shadowOf(busca).getNextStartedActivity()) != null; ) {
            assertFalse(outra.getComponent().getClassName().equals(ChatActivity.class.getName()));
        }

        // The search screen's result code and intent go back to the chat as the answer to its
        // request.
        shadowOf(chat).receiveResult(pedido.intent, shadowOf(busca).getResultCode(), shadowOf(busca).getResultIntent());
        AppTeste.ate(() -> carregada("A meta de vendas subiu"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(naTela(posicao("A meta de vendas subiu")));
    }

    @Test
    public void theMediaOptionShowsTheChatsImages() throws Exception {
        String c = Conversas.grupo("Vitrine", "ana.souza", "bruno.lima");
        mensagem(c, "bruno.lima", "Planilha");
        banco("UPDATE t_mensagem SET urlarquivo = 'http://127.0.0.1/vitrine.xlsx' WHERE cconversa = ?", Integer.valueOf(c));
        mensagem(c, "bruno.lima", "Foto");
        // The filter on an empty urlarquivo keeps the spreadsheet URL on the first row and sets
        // the image URL only on the second.
        banco("UPDATE t_mensagem SET urlarquivo = 'http://127.0.0.1/vitrine.jpg' WHERE cconversa = ? AND urlarquivo = ''", Integer.valueOf(c));
        abre(AppTeste.entraAna(), c, "2", "Vitrine");
        opcao(2);
        Intent midia = shadowOf(chat).getNextStartedActivity();
        // The media screen is started with the conversation's key under "cConversa".
        assertEquals(c, midia.getStringExtra("cConversa"));
        MediaActivity tela = Robolectric.buildActivity(MediaActivity.class, midia).setup().get();
        android.widget.GridView grade = tela.findViewById(R.id.gridPhotos);
        AppTeste.ate(() -> grade.getAdapter() != null);
        // The grid holds one item: the image, and not the spreadsheet.
        assertEquals(1, grade.getAdapter().getCount());
    }

    @Test
    public void anAudioThatCannotBePreparedPlaysNothingAndKeepsTheChat() throws Exception {
        String c = Conversas.grupo("Recados", "ana.souza", "bruno.lima");
        String recado = mensagem(c, "bruno.lima", "Recado");
        banco("UPDATE t_mensagem SET urlarquivo = 'http://127.0.0.1/recado.m4a' WHERE cmensagem = ?", Integer.valueOf(recado));
        String resposta = mensagem(c, "ana.souza", "Resposta");
        // The own audio also quotes the other one, so its row shows the quoted audio too.
        banco("UPDATE t_mensagem SET urlarquivo = 'http://127.0.0.1/resposta.m4a', cmensagemresposta = ? WHERE cmensagem = ?", Integer.valueOf(recado), Integer.valueOf(resposta));
        abre(AppTeste.entraAna(), c, "2", "Recados");
        // Plays the other member's audio, the reply, and then the first audio again. Each round
        // taps play twice, and the button must end on ic_play.
        for (String audio : new String[]{"recado.m4a", "resposta.m4a", "recado.m4a"}) {
            AppTeste.ate(() -> carregada(audio));
            lista().scrollToPosition(posicao(audio));
            shadowOf(Looper.getMainLooper()).idle();
            // The view holder is read after the scroll and an idle, once that position has been
            // laid out.
            ImageView tocar = lista().findViewHolderForAdapterPosition(posicao(audio)).itemView.findViewById(R.id.btnPlayAudio);
            tocar.performClick();
            tocar.performClick();
            assertEquals(R.drawable.ic_play, shadowOf(tocar.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aReplyBubbleReusedAfterAnImageShowsTheTextAgain() throws Exception {
        String c = Conversas.grupo("Reuso", "ana.souza", "bruno.lima");
        String pergunta = mensagem(c, "bruno.lima", "Pergunta");
        String anexo = mensagem(c, "bruno.lima", "Anexo");
        banco("UPDATE t_mensagem SET urlarquivo = 'http://127.0.0.1/reuso.pdf' WHERE cmensagem = ?", Integer.valueOf(anexo));
        String foto = mensagem(c, "ana.souza", "Foto");
        banco("UPDATE t_mensagem SET urlarquivo = 'http://127.0.0.1/reuso.jpg', cmensagemresposta = ? WHERE cmensagem = ?", Integer.valueOf(anexo), Integer.valueOf(foto));
        // The inner mensagem call inserts "Texto", and its key becomes the row this UPDATE links
        // to "Pergunta".
        banco("UPDATE t_mensagem SET cmensagemresposta = ? WHERE cmensagem = ?", Integer.valueOf(pergunta), Integer.valueOf(mensagem(c, "ana.souza", "Texto")));
        abre(AppTeste.entraAna(), c, "2", "Reuso");
        // One holder is created with the image reply's view type, bound to the image and then
        // rebound to the text reply. The asserts check that the text shows again and the image
        // views are hidden.
        RecyclerView.ViewHolder bolha = chat.mAdapterMessage.createViewHolder(lista(), chat.mAdapterMessage.getItemViewType(posicao("reuso.jpg")));
        chat.mAdapterMessage.bindViewHolder(bolha, posicao("reuso.jpg"));
        chat.mAdapterMessage.bindViewHolder(bolha, posicao("Texto"));
        assertEquals(View.VISIBLE, bolha.itemView.findViewById(R.id.txtMsg).getVisibility());
        assertEquals(View.GONE, bolha.itemView.findViewById(R.id.imgPreview).getVisibility());
        assertEquals(View.GONE, bolha.itemView.findViewById(R.id.imgRes).getVisibility());
    }

    @Test
    public void deletingTheGroupClosesItsChatForGood() throws Exception {
        String c = Conversas.grupo("Grupo Temporário", "ana.souza", "bruno.lima");
        mensagem(c, "bruno.lima", "Pode apagar");
        abre(AppTeste.entraAna(), c, "2", "Grupo Temporário");
        // Option 5 confirmed must finish the chat without starting another screen and set excluida
        // on the conversation.
        opcao(5);
        sim();
        assertTrue(chat.isFinishing());
        assertNull(shadowOf(chat).getNextStartedActivity());
        AppTeste.ate(() -> {
            try {
                return banco("SELECT excluida FROM t_conversa WHERE cconversa = ?", Integer.valueOf(c)).getBoolean("excluida");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
