/*
 * Robolectric tests of PublicProfileActivity opened for another login, with "loginPublicUser" and
 * the signed-in user as "UserClass". The follow and connection labels are checked against the
 * t_seguidor and t_conexao rows after each tap; unfollowing and changing a connection go through a
 * dialog confirmed by sim. Other tests cover the chat started by the message button and a login
 * the server will not show, which closes the screen. Changed rows are restored in finally blocks,
 * or the test ends in the state it started from.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import static com.solvilia.workmedia.view.workmedia.activity.MyProfileActivityTest.conta;
import static com.solvilia.workmedia.view.workmedia.activity.MyProfileActivityTest.itens;
import static com.solvilia.workmedia.view.workmedia.activity.MyProfileActivityTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.neomessenger.activity.ChatActivity;

import gateway.GatewayStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Another user's profile: follow, connect, accept, cancel, message; a profile not to be shown. */
@RunWith(RobolectricTestRunner.class)
public class PublicProfileActivityTest {

    /**
     * Set in setUp; the message test replaces it with another user's parcel before opening a
     * profile.
     */
    private User ana;

    @Before
    public void setUp() throws Exception {
        ana = AppTeste.entraAna().getParcelableExtra("UserClass");
    }

    /** The profile as a list row opens it: the other's login and the signed-in user. */
    private PublicProfileActivity perfilDe(String login) {
        // The same two extras a list row sends when it opens a profile.
        Intent intent = new Intent().putExtra("loginPublicUser", login).putExtra("UserClass", ana);
        return Robolectric.buildActivity(PublicProfileActivity.class, intent).setup().get();
    }

    private static void sim() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void followAndAcceptAnIncomingRequestFromTheirProfile() throws Exception {
        PublicProfileActivity carla = perfilDe("carla.mendes");
        // flagFollow is read straight from the activity: non-null shows that the follow state has
        // been loaded.
        AppTeste.ate(() -> "ACEITAR".equals(texto(carla, R.id.txtConn)) && carla.flagFollow != null
                && itens(carla, R.id.rv_public_profile_posts) > 0);
        assertEquals("Carla", texto(carla, R.id.namePublicProfileUser));
        assertEquals("Supervisora de Atendimento", texto(carla, R.id.jobRolePublicProfileUser));
        assertEquals(2, itens(carla, R.id.rv_public_profile_posts));
        String segue = "SELECT COUNT(*) n FROM t_seguidor WHERE login = 'ana.souza' AND login_seguido = 'carla.mendes'";
        String aceita = "SELECT COUNT(*) n FROM t_conexao WHERE login = 'carla.mendes' AND login_destino = 'ana.souza' AND aceita";
        try {
            assertEquals("SEGUIR", texto(carla, R.id.txtFollow));
            carla.findViewById(R.id.follow_button).performClick();
            // Following needs no confirmation and the label flips at once.
            assertEquals("SEGUINDO", texto(carla, R.id.txtFollow));
            AppTeste.ate(() -> conta(segue) == 1);
            carla.findViewById(R.id.follow_button).performClick();
            // Unfollowing asks for confirmation first.
            sim();
            AppTeste.ate(() -> conta(segue) == 0 && "SEGUIR".equals(texto(carla, R.id.txtFollow)));

            // While the other user's request is pending the button reads "ACEITAR", and confirming
            // it accepts the request.
            carla.findViewById(R.id.connection_button).performClick();
            sim();
            AppTeste.ate(() -> "CONECTADO".equals(texto(carla, R.id.txtConn)));
            assertEquals(1, conta(aceita));
        } finally {
            GatewayStandIn.consulta("DELETE FROM t_seguidor WHERE login = 'ana.souza' AND login_seguido = 'carla.mendes'");
            // The follow row is deleted and the request set back to pending.
            GatewayStandIn.consulta("UPDATE t_conexao SET aceita = FALSE WHERE login = 'carla.mendes' AND login_destino = 'ana.souza'");
        }
    }

    @Test
    public void cancelARequestAndAskAgain() {
        PublicProfileActivity gabriel = perfilDe("gabriel.costa");
        AppTeste.ate(() -> "SOLICITADO".equals(texto(gabriel, R.id.txtConn)));
        String pedido = "SELECT COUNT(*) n FROM t_conexao WHERE login = 'ana.souza' AND login_destino = 'gabriel.costa'";

        // Pressing an already sent request and confirming cancels it, which deletes the row.
        gabriel.findViewById(R.id.connection_button).performClick();
        sim();
        AppTeste.ate(() -> "CONECTAR".equals(texto(gabriel, R.id.txtConn)));
        assertEquals(0, conta(pedido));
        // Pressing again sends a new request with no dialog, so the test ends with one pending
        // request as it began and needs no cleanup.
        gabriel.findViewById(R.id.connection_button).performClick();
        AppTeste.ate(() -> "SOLICITADO".equals(texto(gabriel, R.id.txtConn)));
        assertEquals(1, conta(pedido));
    }

    @Test
    public void messageOpensTheChatWithThem() throws Exception {
        // Helena, so that no chat is added to the lists of the users other tests read
        ana = AppTeste.entra("helena.prado", "Helena@2024", "100200").getParcelableExtra("UserClass");
        PublicProfileActivity gabriel = perfilDe("gabriel.costa");
        // The message button is pressed only after the connection state has loaded.
        AppTeste.ate(() -> gabriel.flagConn != null);
        gabriel.findViewById(R.id.sendMessage_button).performClick();
        Intent[] chat = new Intent[1];
        AppTeste.ate(() -> (chat[0] = shadowOf(gabriel).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        // A chat of type "1" is opened with the other user's parcel under "UserClassPublic".
        assertEquals("1", chat[0].getStringExtra("cTipoConversa"));
        assertEquals("gabriel.costa", ((User) chat[0].getParcelableExtra("UserClassPublic")).getLogin());
        // cConversa arrives as a string, so the stored code is cast to VARCHAR to compare; both
        // users must be members, which gives a count of 2.
        assertTrue(conta("SELECT COUNT(*) n FROM t_conversa_membro WHERE CAST(cconversa AS VARCHAR) = '"
                + chat[0].getStringExtra("cConversa") + "' AND login IN ('helena.prado', 'gabriel.costa')") == 2);
    }

    @Test
    public void aProfileTheServerWillNotShowClosesWithItsMessage() {
        PublicProfileActivity ninguem = perfilDe("ninguem.aqui");
        // For a login the server will not show, the screen closes and shows this toast.
        AppTeste.ate(ninguem::isFinishing);
        assertEquals("Este perfil não está disponível.", ShadowToast.getTextOfLatestToast());
    }
}
