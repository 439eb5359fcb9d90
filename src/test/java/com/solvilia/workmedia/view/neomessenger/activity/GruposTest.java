/*
 * Robolectric tests for the screens that create and manage conversations: NewMessageActivity,
 * CreateGroupActivity, InformationsGroupActivity and EditGroupActivity, and how they hand off to
 * ChatActivity. Each screen is built with the signed-in user under "UserClass". The next screen a
 * screen starts is found with proxima, and membership and the admin flag are read back from
 * t_conversa_membro through membro. There are no shared fields and no tearDown; each test builds
 * and drops its own activities.
 */
package com.solvilia.workmedia.view.neomessenger.activity;

import static com.solvilia.workmedia.view.neomessenger.Conversas.banco;
import static com.solvilia.workmedia.view.neomessenger.Conversas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.Grupo;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.neomessenger.Conversas;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new chat of two, a new group, a group's info and admin, editing a group. */
@RunWith(RobolectricTestRunner.class)
public class GruposTest {

    /**
     * Every screen here reads the user from the "UserClass" extra.
     */
    private static Intent com(Class<? extends Activity> tela, User user) {
        return new Intent(RuntimeEnvironment.getApplication(), tela).putExtra("UserClass", user);
    }

    /**
     * Finds the row in the given list whose nameUserSearch text equals nome.
     */
    private static View linha(Activity tela, int lista, String nome) {
        return Conversas.linha(tela.findViewById(lista), R.id.nameUserSearch, nome);
    }

    private static void ate(BooleanSupplier condicao) {
        AppTeste.ate(condicao);
    }

    /** The next screen this one starts, of that class (earlier ones, such as pickers, are passed over). */
    private static Intent proxima(Activity tela, Class<? extends Activity> classe) {
        // A one-element array so the condition can store what it finds.
        Intent[] achada = new Intent[1];
        ate(() -> {
            // Each pass drains the queue of started activities and keeps the last one of the
            // wanted class. A picker started before ChatActivity is passed over, but it is also
            // consumed.
            for (Intent i; (i = shadowOf(tela).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(classe.getName())) achada[0] = i;
            }
            return achada[0] != null;
        });
        return achada[0];
    }

    private static JSONObject membro(String c, String login) {
        try {
            // A row, or null when the login is not a member, so tests use it both for membership
            // and for the adm flag.
            return banco("SELECT adm FROM t_conversa_membro WHERE cconversa = ? AND login = ?", Integer.valueOf(c), login);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aNewMessageOpensTheChatWithTheColleaguePicked() throws Exception {
        User bruno = Conversas.usuario(AppTeste.entra("bruno.lima", "Bruno@2024", "100200"));
        NewMessageActivity tela = Robolectric.buildActivity(NewMessageActivity.class, com(NewMessageActivity.class, bruno)).setup().get();
        ate(() -> linha(tela, R.id.rvPessoasMensagem, "Carla Mendes") != null);
        // The list offers colleagues but not the signed-in user.
        assertNull(linha(tela, R.id.rvPessoasMensagem, "Bruno Lima"));
        linha(tela, R.id.rvPessoasMensagem, "Carla Mendes").findViewById(R.id.boxLayout).performClick();
        ate(tela::isFinishing);
        Intent chat = proxima(tela, ChatActivity.class);
        String c = chat.getStringExtra("cConversa");
        // The new conversation is of type "1", and both logins must be members of it.
        assertEquals("1", chat.getStringExtra("cTipoConversa"));
        assertNotNull(membro(c, "bruno.lima"));
        assertNotNull(membro(c, "carla.mendes"));

        // the chat opens empty, and the first message sent shows in it
        ActivityController<ChatActivity> controle = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        ChatActivity conversa = controle.get();
        ate(() -> conversa.findViewById(R.id.pgrConversation).getVisibility() == View.GONE);
        ((EditText) conversa.findViewById(R.id.edtMessage)).setText("Carla, consegue revisar o checklist?");
        Conversas.toca(conversa.findViewById(R.id.btnSend));
        // The adapter and its list are checked for null first, since the empty chat may not have
        // built them yet. The first send must leave exactly one message.
        ate(() -> conversa.mAdapterMessage != null && conversa.mAdapterMessage.mData != null && conversa.mAdapterMessage.mData.size() == 1
                && conversa.mAdapterMessage.mData.get(0).getMensagem().equals("Carla, consegue revisar o checklist?"));
        // Destroyed here because this class has no tearDown.
        controle.pause().stop().destroy();
    }

    @Test
    public void aGroupIsCreatedWithItsImageAndMembersAndOnlyThenItsChatOpens() throws Exception {
        User ana = Conversas.usuario(AppTeste.entraAna());
        CreateGroupActivity tela = Robolectric.buildActivity(CreateGroupActivity.class, com(CreateGroupActivity.class, ana)).setup().get();
        ate(() -> linha(tela, R.id.recyclerView, "Bruno Lima") != null);
        ((EditText) tela.findViewById(R.id.editNameGroup)).setText("Inventário Anual");

        // a harmless mistake: no description
        tela.findViewById(R.id.btnCreateGroup).performClick();
        // Without a description the button stays visible, so nothing was submitted.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btnCreateGroup).getVisibility());
        ((EditText) tela.findViewById(R.id.editDescGroup)).setText("Contagem de estoque de dezembro");

        // no member ticked: the server refuses, and no chat opens
        tela.findViewById(R.id.btnCreateGroup).performClick();
        ate(() -> "Ocorreu um erro durante o processo!".equals(ShadowToast.getTextOfLatestToast()));
        // With no member ticked, only the error toast follows and no screen starts.
        assertNull(shadowOf(tela).getNextStartedActivity());

        // the image: gallery, crop, filters, upload
        tela.findViewById(R.id.btnChooseImage).performClick();
        File foto = new File(tela.getCacheDir(), "inventario.jpg");
        Files.write(foto.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        ShadowActivity.IntentForResult galeria = shadowOf(tela).getNextStartedActivityForResult();
        shadowOf(tela).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        // Each step starts the next for a result, and each is answered with the same file. Crop
        // replies with its output extra, and the following request must use code 777 and reply
        // with "uriFinal".
        ShadowActivity.IntentForResult corte = shadowOf(tela).getNextStartedActivityForResult();
        shadowOf(tela).receiveResult(corte.intent, Activity.RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", Uri.fromFile(foto)));
        ShadowActivity.IntentForResult filtros = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(777, filtros.requestCode);
        shadowOf(tela).receiveResult(filtros.intent, Activity.RESULT_OK, new Intent().putExtra("uriFinal", Uri.fromFile(foto)));
        // The upload is done once progressImagem is gone, before the group itself is created.
        ate(() -> tela.findViewById(R.id.progressImagem).getVisibility() == View.GONE);

        linha(tela, R.id.recyclerView, "Bruno Lima").findViewById(R.id.boxLayout).performClick();
        tela.findViewById(R.id.btnCreateGroup).performClick();
        Intent chat = proxima(tela, ChatActivity.class);
        assertEquals("2", chat.getStringExtra("cTipoConversa"));
        String c = chat.getStringExtra("cConversa");
        JSONObject grupo = banco("SELECT nome, descricao, urlimagem FROM t_grupo WHERE cconversa = ?", Integer.valueOf(c));
        assertEquals("Inventário Anual", grupo.getString("nome"));
        assertTrue(grupo.getString("urlimagem").startsWith("http"));
        // The creator is admin, the ticked member is not, and the third colleague, never ticked,
        // is not a member.
        assertTrue(membro(c, "ana.souza").getBoolean("adm"));
        assertFalse(membro(c, "bruno.lima").getBoolean("adm"));
        assertNull(membro(c, "carla.mendes"));
    }

    private static InformationsGroupActivity info(User user, String c) {
        Bundle b = new Bundle();
        b.putParcelable("UserClass", user);
        b.putString("cConversa", c);
        InformationsGroupActivity tela = Robolectric.buildActivity(InformationsGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InformationsGroupActivity.class).putExtras(b)).setup().get();
        // Ready once the spinner is gone, the name is filled in and the signed-in user's row is
        // listed.
        ate(() -> tela.findViewById(R.id.progress_Bar).getVisibility() == View.GONE
                && ((android.widget.TextView) tela.findViewById(R.id.nameGroup)).length() > 0
                && linha(tela, R.id.usuariosGrupo, "Ana Souza") != null);
        return tela;
    }

    @Test
    public void theGroupInfoShowsMembersAndLetsTheAdminManageThem() throws Exception {
        String c = Conversas.grupo("Logística", "ana.souza", "bruno.lima");
        // Muting is set before the screens open, so the info screen must show "Silenciado" and the
        // ic_no_alarm bell.
        banco("UPDATE t_conversa_membro SET mutado = TRUE WHERE cconversa = ? AND login = 'ana.souza'", Integer.valueOf(c));
        User ana = Conversas.usuario(AppTeste.entraAna());
        // the chat's header opens the group info
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Conversas.chat(ana, c, "2", "Logística")).setup().get();
        ate(() -> chat.findViewById(R.id.pgrConversation).getVisibility() == View.GONE);
        chat.findViewById(R.id.top_bar).performClick();
        // The top bar starts the info screen with the conversation's key, and the test builds that
        // screen from the key it carries.
        InformationsGroupActivity tela = info(ana, proxima(chat, InformationsGroupActivity.class).getStringExtra("cConversa"));
        assertEquals("Logística", ((android.widget.TextView) tela.findViewById(R.id.nameGroup)).getText().toString());
        assertEquals("Silenciado", ((android.widget.TextView) tela.findViewById(R.id.txtMute)).getText().toString());
        assertEquals(R.drawable.ic_no_alarm, shadowOf(tela.findViewById(R.id.btnImgBell).getBackground()).getCreatedFromResId());

        // promote Bruno: long press, the option, then yes
        linha(tela, R.id.usuariosGrupo, "Bruno Lima").findViewById(R.id.boxLayout).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Promotion comes from the first item of the long-press list and then the confirmation.
        // The flag must reach the table and then the row's txtAdm.
        ate(() -> membro(c, "bruno.lima").optBoolean("adm"));
        ate(() -> linha(tela, R.id.usuariosGrupo, "Bruno Lima").findViewById(R.id.txtAdm).getVisibility() == View.VISIBLE);

        // add Carla through the add dialog
        tela.findViewById(R.id.btnAdd).performClick();
        // The add dialog loads its list after it shows, so the test waits for the colleague's row
        // inside it.
        ate(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Conversas.linha(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), R.id.nameUserSearch, "Carla Mendes") != null);
        Dialog d = ShadowDialog.getLatestDialog();
        Conversas.linha(d.findViewById(R.id.recycler_view), R.id.nameUserSearch, "Carla Mendes").findViewById(R.id.boxLayout).performClick();
        d.findViewById(R.id.btnConfirmar).performClick();
        ate(() -> linha(tela, R.id.usuariosGrupo, "Carla Mendes") != null);
        assertNotNull(membro(c, "carla.mendes"));

        // restrict the group (menu 3)
        shadowOf(tela).clickMenuItem(3);
        // Menu item 3 must announce the restriction in a toast and set restringe in t_grupo.
        ate(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Agora somente administradores"));
        assertTrue(banco("SELECT restringe FROM t_grupo WHERE cconversa = ?", Integer.valueOf(c)).getBoolean("restringe"));

        // a tap on a member opens a private chat with them
        linha(tela, R.id.usuariosGrupo, "Carla Mendes").findViewById(R.id.boxLayout).performClick();
        // A tap on a member opens a type "1" chat of which that member is part.
        Intent privado = proxima(tela, ChatActivity.class);
        assertEquals("1", privado.getStringExtra("cTipoConversa"));
        assertNotNull(membro(privado.getStringExtra("cConversa"), "carla.mendes"));
    }

    @Test
    public void leavingTheGroupClosesItsInfoAndChat() throws Exception {
        // The other colleague is passed first, and the signed-in user second.
        String c = Conversas.grupo("Transição", "carla.mendes", "ana.souza");
        User ana = Conversas.usuario(AppTeste.entraAna());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Conversas.chat(ana, c, "2", "Transição")).setup().get();
        InformationsGroupActivity tela = info(ana, c);
        // Menu item 2 leaves the group: both the info screen and the open chat must finish, and
        // the membership row goes.
        shadowOf(tela).clickMenuItem(2);
        assertTrue(tela.isFinishing());
        assertTrue(chat.isFinishing());
        ate(() -> membro(c, "ana.souza") == null);
    }

    @Test
    public void editingAGroupSavesItsNameDescriptionAndMembers() throws Exception {
        String c = Conversas.grupo("Financeiro", "ana.souza", "bruno.lima");
        User ana = Conversas.usuario(AppTeste.entraAna());
        InformationsGroupActivity info = info(ana, c);
        shadowOf(info).clickMenuItem(1);
        Intent pedido = proxima(info, EditGroupActivity.class);
        // Menu item 1 starts the edit screen with the group in the "GrupoClass" extra.
        Grupo grupo = pedido.getParcelableExtra("GrupoClass");
        assertEquals("Financeiro", grupo.getNome());
        EditGroupActivity tela = Robolectric.buildActivity(EditGroupActivity.class, pedido).setup().get();
        ate(() -> linha(tela, R.id.recyclerView, "Bruno Lima") != null);

        // a harmless mistake: the name left empty is not saved
        EditText nome = tela.findViewById(R.id.editNameGroup);
        nome.setText("");
        tela.findViewById(R.id.btnCreateGroup).performClick();
        // An empty name sets an error on the field and the screen stays open.
        assertNotNull(nome.getError());
        assertFalse(tela.isFinishing());

        // Carla in (Bruno comes ticked), then Bruno out; new name and description
        tela.addUsers(null);
        ate(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Conversas.linha(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), R.id.nameUserSearch, "Carla Mendes") != null);
        Dialog d = ShadowDialog.getLatestDialog();
        Conversas.linha(d.findViewById(R.id.recycler_view), R.id.nameUserSearch, "Carla Mendes").findViewById(R.id.boxLayout).performClick();
        d.findViewById(R.id.btnConfirmar).performClick();
        RecyclerView membros = tela.findViewById(R.id.recyclerView);
        // The list holds the existing member and the one just added. Each row is scrolled into
        // view before it is looked up, since it may not be laid out.
        ate(() -> membros.getAdapter().getItemCount() == 2);
        membros.scrollToPosition(1);
        ate(() -> linha(tela, R.id.recyclerView, "Carla Mendes") != null);
        membros.scrollToPosition(0);
        ate(() -> linha(tela, R.id.recyclerView, "Bruno Lima") != null);
        // btnDelete takes the member out of the edit list; the change reaches the table only on
        // save.
        linha(tela, R.id.recyclerView, "Bruno Lima").findViewById(R.id.btnDelete).performClick();
        nome.setText("Financeiro e Contas");
        ((EditText) tela.findViewById(R.id.editDescGroup)).setText("Pagamentos e recebimentos");
        tela.findViewById(R.id.btnCreateGroup).performClick();
        // Saving finishes the screen. Afterwards the name and description are stored, the removed
        // member is gone, the added one is in, and the signed-in user remains.
        ate(tela::isFinishing);
        JSONObject salvo = banco("SELECT nome, descricao FROM t_grupo WHERE cconversa = ?", Integer.valueOf(c));
        assertEquals("Financeiro e Contas", salvo.getString("nome"));
        assertEquals("Pagamentos e recebimentos", salvo.getString("descricao"));
        assertNull(membro(c, "bruno.lima"));
        assertNotNull(membro(c, "carla.mendes"));
        assertNotNull(membro(c, "ana.souza"));
    }
}
