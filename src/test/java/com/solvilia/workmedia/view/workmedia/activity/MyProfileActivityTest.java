/*
 * Robolectric tests that drive the signed-in user's profile screen and the screens it opens:
 * editing the profile, the followers list, the connections list and its search, and a workspace's
 * feed, members and posting. Each test builds an activity, follows the intent it starts through
 * segue, and compares what the views show with rows read back through GatewayStandIn.consulta.
 * setUp runs before every test and supplies the entry intent and the "UserClass" parcel that
 * abrePerfil and the edit screen receive. Tests that change stored rows put them back in finally
 * blocks, so the counts other tests expect stay the same. The sibling test classes import the
 * static helpers linha, texto, itens, linhaDa and conta.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.Workspace;
import com.solvilia.workmedia.view.workmedia.fragment.FollowingFragment;

import gateway.GatewayStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile, editing it, followers, my connections, my workspaces. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    /**
     * The sign-in intent from AppTeste.entraAna; only the menu test starts MainActivity with it,
     * and the others use only its "UserClass" parcel, held in ana.
     */
    private Intent entrada;
    private User ana;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test reads the user parcel from the intent of its own
        // setUp call.
        entrada = AppTeste.entraAna();
        ana = entrada.getParcelableExtra("UserClass");
    }

    /**
     * First row of the query result as a JSONObject; callers alias COUNT(*) as n and read
     * getInt("n"), and a query that returns no rows throws here instead of returning null.
     */
    static JSONObject linha(String sql, Object... args) throws Exception {
        return GatewayStandIn.consulta(sql, args).getJSONObject(0);
    }

    /**
     * Casts the view to TextView, so an id that is absent from the screen fails with
     * NullPointerException and an id of another kind of view fails with ClassCastException.
     */
    static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** The rows of a list once they are all laid out, or -1. */
    static int itens(View raiz, int id) {
        RecyclerView rv = raiz.findViewById(id);
        // Returns -1 while there is no adapter or fewer child views than items, so a wait for a
        // count cannot pass on a list that is only partly drawn: 5 items with 3 views give -1, 5
        // with 5 give 5, and an empty list with no views gives 0.
        return rv.getAdapter() == null || rv.getChildCount() != rv.getAdapter().getItemCount() ? -1 : rv.getChildCount();
    }

    static int itens(Activity tela, int id) {
        // Searches the activity's whole window through its decor view, so toolbar and content ids
        // are both found.
        return itens(tela.getWindow().getDecorView(), id);
    }

    static View linhaDa(View raiz, int lista, int posicao, int vista) {
        RecyclerView rv = raiz.findViewById(lista);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, and
        // this line then fails with NullPointerException, so callers wait or scroll until the row
        // is bound.
        return rv.findViewHolderForAdapterPosition(posicao).itemView.findViewById(vista);
    }

    static View linhaDa(Activity tela, int lista, int posicao, int vista) {
        return linhaDa(tela.getWindow().getDecorView(), lista, posicao, vista);
    }

    /** The screen the activity started last, built and shown. */
    static <T extends Activity> T segue(Activity tela, Class<T> classe) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call does
        // not see it again; if nothing was started, proxima is null and the next line throws.
        Intent proxima = shadowOf(tela).getNextStartedActivity();
        assertEquals(classe.getName(), proxima.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume, so its views exist when
        // it is returned.
        return Robolectric.buildActivity(classe, proxima).setup().get();
    }

    /** My profile as the app opens it (the signed-in user as "UserClass"), once it has loaded. */
    private ActivityController<MyProfileActivity> abrePerfil() {
        // Sends an intent that names the component and carries the user parcel, as the app does
        // when it opens this screen.
        ActivityController<MyProfileActivity> c = Robolectric.buildActivity(MyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class).putExtra("UserClass", ana)).setup();
        // itens must be above zero and not just non-zero, so a list that is still being laid out
        // (-1) does not end the wait.
        AppTeste.ate(() -> c.get().findViewById(R.id.allLayout).getVisibility() == View.VISIBLE
                && itens(c.get(), R.id.rv_my_workspaces) > 0);
        return c;
    }

    private MyProfileActivity perfil() {
        // Drops the controller, for tests that never pause or resume the profile.
        return abrePerfil().get();
    }

    @Test
    public void myProfileFromTheMenuShowsHeaderCountsConnectionsWorkspacesAndMyPosts() throws Exception {
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class, entrada).setup();
        MainActivity main = shell.get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.menu);
        // Selecting the tab posts work to the main looper; idling runs it, so layoutPerfil exists
        // before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.layoutPerfil).performClick();
        MyProfileActivity perfil = segue(main, MyProfileActivity.class);

        // The count text is written as number, line break, label, so the line break shows that the
        // followers count has been set and is no longer the initial text.
        AppTeste.ate(() -> perfil.findViewById(R.id.allLayout).getVisibility() == View.VISIBLE
                && itens(perfil, R.id.rv_profile_posts) > 0 && texto(perfil, R.id.followsProfile).contains("\n"));
        assertEquals("Ana", texto(perfil, R.id.nameProfileUser));
        assertEquals("Gerente de Operações", texto(perfil, R.id.jobRoleProfileUser));
        // The expected text is built from the stored count: with 4 follower rows it must read "4\n
        // seguidores".
        assertEquals(linha("SELECT COUNT(*) n FROM t_seguidor WHERE login_seguido = 'ana.souza'").getInt("n") + "\n seguidores",
                texto(perfil, R.id.followsProfile));
        AppTeste.ate(() -> texto(perfil, R.id.myFollowsProfile).contains("\n"));
        assertEquals(linha("SELECT COUNT(*) n FROM t_seguidor WHERE login = 'ana.souza'").getInt("n") + "\n seguindo",
                texto(perfil, R.id.myFollowsProfile));
        // The database rows give this user exactly two connections.
        assertEquals(2, itens(perfil, R.id.rv_my_connections));
        assertEquals(linha("SELECT COUNT(*) n FROM t_post WHERE login = 'ana.souza'").getInt("n"), itens(perfil, R.id.rv_profile_posts));
        // The workspace list fills in separately from the other lists, so this waits for its three
        // rows before it reads the first one.
        AppTeste.ate(() -> itens(perfil, R.id.rv_my_workspaces) == 3);
        assertEquals("Geral", ((TextView) linhaDa(perfil, R.id.rv_my_workspaces, 0, R.id.tv_name_workspace)).getText().toString());
        // Only MainActivity is taken down here; the profile activity built by segue keeps no
        // controller.
        shell.pause().stop().destroy();
    }

    @Test
    public void editedFieldsAndPhotoAreStoredAndShowOnReturn() throws Exception {
        ActivityController<MyProfileActivity> c = abrePerfil();
        MyProfileActivity perfil = c.get();
        ((Toolbar) perfil.findViewById(R.id.top_bar_profile)).getMenu().performIdentifierAction(1, 0);
        EditProfileActivity edita = segue(perfil, EditProfileActivity.class);
        // The edit form opens with the current password already filled in.
        assertEquals("Ana@2024", ((EditText) edita.findViewById(R.id.editPasswordProfileEdit)).getText().toString());

        // the photo: gallery, crop, filters, as those screens answer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the storage permission granted, the gallery button starts the first of three
        // screens the edit screen waits on: gallery, crop, filters.
        edita.findViewById(R.id.galleryEditProfile).performClick();
        // A real 40×40 JPEG at quality 90 sits behind the returned uri, so the edit screen can
        // read and upload an actual image.
        File foto = new File(edita.getCacheDir(), "imageCrop");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowActivity tela = shadowOf(edita);
        // Each answer must come in this order: every getNextStartedActivityForResult takes the
        // request that the previous result caused, so gallery, crop and filters are answered one
        // after another.
        tela.receiveResult(tela.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        Intent corte = tela.getNextStartedActivityForResult().intent;
        // The crop answer is its own request intent, returned as the result data.
        tela.receiveResult(corte, Activity.RESULT_OK, corte);
        // The filters screen returns the final image under "uriFinal".
        tela.receiveResult(tela.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("uriFinal", Uri.fromFile(foto)));

        ((EditText) edita.findViewById(R.id.editProfileName)).setText("Ana Souza Lima");
        ((EditText) edita.findViewById(R.id.editAliasNameProfileEdit)).setText("Ana Lima");
        edita.findViewById(R.id.btnUpdateProfileEdit).performClick();
        // A successful update closes the edit screen at once, before the upload is done.
        assertTrue(edita.isFinishing());

        // The photo url is written only after the upload, so this waits for a non-empty value; the
        // checked JSON exception is wrapped in AssertionError because the lambda cannot throw it.
        AppTeste.ate(() -> {
            try {
                return linha("SELECT urlimagemperfil FROM t_usuario WHERE login = 'ana.souza'").getString("urlimagemperfil").length() > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject guardado = linha("SELECT nome, nomeabreviado, senha, urlimagemperfil FROM t_usuario WHERE login = 'ana.souza'");
        assertEquals("Ana Souza Lima", guardado.getString("nome"));
        // The stored password keeps the same value the refusal test checks, since the form sent it
        // back unchanged.
        assertEquals("QW5hQDIwMjQ=", guardado.getString("senha"));
        String url = guardado.getString("urlimagemperfil");
        // read() returns -1 only at end of stream, so a result of at least 0 shows that the stored
        // url serves at least one byte of the upload.
        assertTrue(new java.net.URL(url).openStream().read() >= 0);
        try {
            // back on the profile: the header is refreshed from the server 4 s after the resume
            c.pause().resume();
            // The header shows the alias, not the full name, so the new alias is the text awaited.
            AppTeste.ate(() -> texto(perfil, R.id.nameProfileUser).equals("Ana Lima"));
            // and again when only the name changed
            GatewayStandIn.consulta("UPDATE t_usuario SET nomeabreviado = 'Ana' WHERE login = 'ana.souza'");
            c.pause().resume();
            AppTeste.ate(() -> texto(perfil, R.id.nameProfileUser).equals("Ana"));
        } finally {
            // Restores the name, the alias and an empty photo url, the values the other tests
            // expect.
            GatewayStandIn.consulta("UPDATE t_usuario SET nome = 'Ana Souza', nomeabreviado = 'Ana', urlimagemperfil = '' WHERE login = 'ana.souza'");
        }
    }

    @Test
    public void anEmptyFieldOrAShortPasswordIsRefusedAndNothingIsSent() throws Exception {
        // Builds the edit screen directly with the user parcel; the profile screen is not needed
        // to check the validation.
        EditProfileActivity edita = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent().putExtra("UserClass", ana)).setup().get();
        ((EditText) edita.findViewById(R.id.editJobRoleProfileEdit)).setText("");
        edita.findViewById(R.id.btnUpdateProfileEdit).performClick();
        // An empty job role stops the update before anything else and shows this toast.
        assertEquals("Alguns campos estão vazios, favor preencha todos os dados corretamente.", ShadowToast.getTextOfLatestToast());

        ((EditText) edita.findViewById(R.id.editJobRoleProfileEdit)).setText("Gerente de Operações");
        ((EditText) edita.findViewById(R.id.editPasswordProfileEdit)).setText("curta");
        edita.findViewById(R.id.btnUpdateProfileEdit).performClick();
        // With every field filled, a five-letter password is refused because it is shorter than
        // eight characters.
        assertEquals("Sua senha precisa conter 8 dígitos ou mais.", ShadowToast.getTextOfLatestToast());
        assertFalse(edita.isFinishing());
        // The stored password still holds its earlier value, so neither refused click sent an
        // update.
        assertEquals("QW5hQDIwMjQ=", linha("SELECT senha FROM t_usuario WHERE login = 'ana.souza'").getString("senha"));
    }

    @Test
    public void followersListFollowTogglesFlipAndAreStored() throws Exception {
        MyProfileActivity perfil = perfil();
        // Tapping the followers count opens the followers screen, whose first page lists them.
        perfil.findViewById(R.id.followsProfile).performClick();
        SeguidoresActivity seguidores = segue(perfil, SeguidoresActivity.class);
        assertEquals("Seguidores", ((Toolbar) seguidores.findViewById(R.id.top_bar)).getTitle());
        AppTeste.ate(() -> itens(seguidores, R.id.recyclerSeguidores) == 3);

        // Eduardo follows Ana, she does not follow him: follow, then unfollow on the same row
        TextView botao = (TextView) linhaDa(seguidores, R.id.recyclerSeguidores, 2, R.id.btnSeguir);
        // The follow button's label flips as soon as it is tapped, while the row is stored later,
        // so each click checks the label at once and then waits for the count.
        assertEquals("SEGUIR", botao.getText().toString());
        String segue = "SELECT COUNT(*) n FROM t_seguidor WHERE login = 'ana.souza' AND login_seguido = 'eduardo.rocha'";
        botao.performClick();
        assertEquals("SEGUINDO", botao.getText().toString());
        AppTeste.ate(() -> conta(segue) == 1);
        botao.performClick();
        assertEquals("SEGUIR", botao.getText().toString());
        AppTeste.ate(() -> conta(segue) == 0);

        // Calls the click handler directly with a null view to move to the following page.
        seguidores.clickSeguindo(null);
        // Finds the FollowingFragment among the attached fragments; if none is there, get() throws
        // NoSuchElementException.
        View seguindo = seguidores.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FollowingFragment).findFirst().get().getView();
        // The following page must list one row for each t_seguidor row in which this user is the
        // follower.
        AppTeste.ate(() -> itens(seguindo, R.id.recyclerSeguidores) == conta("SELECT COUNT(*) n FROM t_seguidor WHERE login = 'ana.souza'"));
        // back on the screen after another one, it stays on the page chosen
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(seguidores);
        // Pausing and resuming as after another screen must not send the pager back to page 0.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(seguidores);
        assertEquals(1, ((ViewPager) seguidores.findViewById(R.id.fragment_container)).getCurrentItem());
    }

    static int conta(String sql) {
        // Lets a count be read inside a lambda by turning checked exceptions into AssertionError;
        // the query must name its count column n.
        try {
            return linha(sql).getInt("n");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void myConnectionsListAndItsSearch() throws Exception {
        MyProfileActivity perfil = perfil();
        // Calls the "see all" handler directly with a null view, as a click would.
        perfil.seeAllConnection(null);
        MyUserConnectionActivity conexoes = segue(perfil, MyUserConnectionActivity.class);
        AppTeste.ate(() -> itens(conexoes, R.id.rv_my_user_connection) == 2);

        ((EditText) conexoes.findViewById(R.id.etSearchUser)).setText("fern");
        // Typing "fern" leaves the one connection whose name matches.
        AppTeste.ate(() -> itens(conexoes, R.id.rv_my_user_connection) == 1);
        assertEquals("Fernanda Dias", ((TextView) linhaDa(conexoes, R.id.rv_my_user_connection, 0, R.id.nameUserSearch)).getText().toString());

        EditText busca = conexoes.findViewById(R.id.etSearchUser);
        busca.setText("zz");
        // A search with no match shows lblErro and hides the list instead of showing an empty
        // list.
        AppTeste.ate(() -> conexoes.findViewById(R.id.lblErro).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, conexoes.findViewById(R.id.rv_my_user_connection).getVisibility());
        busca.setText(" ");
        // A search made only of a blank is refused with a toast when the keyboard's search action
        // is sent.
        busca.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Favor, insira o nome da hashtag para a pesquisa", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineMyConnectionsSaysSoAndStillSearchesWhenTyped() {
        // With no active network set before the screen is built, the screen opens in its offline
        // state.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MyUserConnectionActivity conexoes = Robolectric.buildActivity(MyUserConnectionActivity.class,
                new Intent().putExtra("UserClass", ana)).setup().get();
        assertEquals("Você está sem conexão com a internet!", texto(conexoes, R.id.txtTitleError));
        ((EditText) conexoes.findViewById(R.id.etSearchUser)).setText("bru");
        // Typed search still filters the connections while the offline message is shown.
        AppTeste.ate(() -> itens(conexoes, R.id.rv_my_user_connection) == 1);
    }

    @Test
    public void aWorkspaceOfMineShowsItsPostsMembersAndCanBeLeft() throws Exception {
        MyProfileActivity perfil = perfil();
        // Row 1 of the workspace list is the one whose feed and members the next steps check.
        linhaDa(perfil, R.id.rv_my_workspaces, 1, R.id.boxLayout).performClick();
        FeedWorkspaceActivity feed = segue(perfil, FeedWorkspaceActivity.class);
        assertEquals("Operações", ((Workspace) feed.getIntent().getParcelableExtra("WorkspaceClass")).getNameWorkspace());
        AppTeste.ate(() -> itens(feed, R.id.rv_feed_workspace) > 0);
        // Feed rows must equal the posts stored for workspace 2, the code of that workspace.
        assertEquals(conta("SELECT COUNT(*) n FROM t_post WHERE cworkspace = 2"), itens(feed, R.id.rv_feed_workspace));
        Toolbar barra = feed.findViewById(R.id.top_bar);
        // The post menu item is shown because this user may post in this workspace.
        assertTrue(barra.getMenu().findItem(R.id.postWorkspaceMenu).isVisible());

        // Ana created Operações: she is its admin and may add members
        feed.findViewById(R.id.title).performClick();
        MemberActivity membros = segue(feed, MemberActivity.class);
        AppTeste.ate(() -> itens(membros, R.id.rv_members_workspace) == 3);
        assertEquals("Membros(3)", texto(membros, R.id.qtdMembers));
        assertEquals(View.VISIBLE, membros.findViewById(R.id.addMemberWorkspace).getVisibility());
        // Row 0 of the member list is the admin.
        assertEquals("Admin", ((TextView) linhaDa(membros, R.id.rv_members_workspace, 0, R.id.tvAdminMember)).getText().toString());

        try {
            // Leaving needs the confirmation dialog; after it the feed closes and the user's
            // membership row for workspace 2 is deleted.
            shadowOf(feed).clickMenuItem(R.id.followWorkspaceMenu);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTeste.ate(feed::isFinishing);
            AppTeste.ate(() -> conta("SELECT COUNT(*) n FROM t_workspace_membro WHERE cworkspace = 2 AND login = 'ana.souza'") == 0);
        } finally {
            // MERGE puts the membership back with posting allowed, whether or not the delete
            // happened.
            GatewayStandIn.consulta("MERGE INTO t_workspace_membro (cworkspace, login, podepostar) VALUES (2, 'ana.souza', TRUE)");
        }
    }

    @Test
    public void aPostToMyWorkspaceGoesToIt() throws Exception {
        MyProfileActivity perfil = perfil();
        linhaDa(perfil, R.id.rv_my_workspaces, 1, R.id.boxLayout).performClick();
        FeedWorkspaceActivity feed = segue(perfil, FeedWorkspaceActivity.class);
        AppTeste.ate(() -> itens(feed, R.id.rv_feed_workspace) > 0);
        shadowOf(feed).clickMenuItem(R.id.postWorkspaceMenu);
        SendPostActivity publica = segue(feed, SendPostActivity.class);
        Spinner workspaces = publica.findViewById(R.id.spnWorkspaces);
        // The spinner fills in from the server, so the wait is for all three of the user's
        // workspaces.
        AppTeste.ate(() -> workspaces.getCount() == 3);
        // The workspace the post screen was opened from is the one already selected.
        assertEquals("Operações", workspaces.getSelectedItem().toString());
        ((EditText) publica.findViewById(R.id.send_post)).setText("Escala da semana publicada");
        publica.findViewById(R.id.publish_post).performClick();
        // The count matches on both workspace code and caption, so exactly one new post in
        // workspace 2 shows that the post went to it.
        String publicado = "SELECT COUNT(*) n FROM t_post WHERE cworkspace = 2 AND legenda = 'Escala da semana publicada'";
        try {
            AppTeste.ate(() -> conta(publicado) == 1);
        } finally {
            // Deletes by caption so a retried or failed run leaves no stray post.
            GatewayStandIn.consulta("DELETE FROM t_post WHERE legenda = 'Escala da semana publicada'");
        }
    }

    @Test
    public void aWorkspaceIMayOnlyReadHidesPostingAndAMemberSeesNoAddButton() throws Exception {
        MyProfileActivity perfil = perfil();
        // Row 2 is a workspace where this user may only read.
        linhaDa(perfil, R.id.rv_my_workspaces, 2, R.id.boxLayout).performClick();
        FeedWorkspaceActivity feed = segue(perfil, FeedWorkspaceActivity.class);
        AppTeste.ate(() -> itens(feed, R.id.rv_feed_workspace) > 0);
        // Without posting rights the post menu item is hidden.
        assertFalse(((Toolbar) feed.findViewById(R.id.top_bar)).getMenu().findItem(R.id.postWorkspaceMenu).isVisible());

        feed.findViewById(R.id.title).performClick();
        MemberActivity membros = segue(feed, MemberActivity.class);
        AppTeste.ate(() -> itens(membros, R.id.rv_members_workspace) == 3);
        // A plain member does not see the add-member button.
        assertEquals(View.GONE, membros.findViewById(R.id.addMemberWorkspace).getVisibility());
    }
}
