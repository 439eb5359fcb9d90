/*
 * Signs in two accounts of different companies before each test, then checks two paths through
 * MainActivity. In the first, tapping the second company and then its only product brings up that
 * product's report menu. The second goes through the analytics toolbar's settings to the
 * registered-accounts list and deletes one account through its confirmation dialogs. It then taps
 * the remaining account to reach a login screen filled with its credentials, whose ENTRAR starts
 * MainActivity for that user.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.workmedia.activity.LoginScreenActivity;
import com.solvilia.workmedia.view.workmedia.activity.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Two registered accounts, of two companies: company, product, menu; the accounts' list. */
@RunWith(RobolectricTestRunner.class)
public class ListaRegistrosActivityTest {

    /**
     * ana.souza's sign-in intent, set again by duasContas before each test and used to build
     * MainActivity.
     */
    private Intent ana;

    @Before
    public void duasContas() throws Exception {
        ana = AppTeste.entraAna();
        // The returned intent is not kept; signing elisa.rocha in to company 404371 is what puts
        // the second account in the lists below.
        AppTeste.entra("elisa.rocha", "Elisa@2024", "404371");
    }

    @Test
    public void empresaEProdutoAbremOMenuDoProduto() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, ana).setup().get();
        RecyclerView empresas = main.findViewById(R.id.recyclerEmpresas);
        // The list must be shown and hold both companies; row 1 is the second company, Cordilheira
        // Atendimento S.A.
        AppTeste.ate(() -> empresas.isShown() && empresas.getChildCount() == 2);
        assertEquals("Cordilheira Atendimento S.A.", texto(empresas.getChildAt(1)));
        empresas.getChildAt(1).performClick();

        RecyclerView produtos = main.findViewById(R.id.recycler_view);
        AppTeste.ate(() -> produtos.isShown() && produtos.getChildCount() == 1);
        assertEquals("Central de Atendimento", texto(produtos.getChildAt(0)));
        produtos.getChildAt(0).performClick();

        RecyclerView menu = main.findViewById(R.id.lvcLista);
        // Tapping the single product shows its report menu with two entries.
        AppTeste.ate(() -> menu.isShown() && menu.getChildCount() == 2);
        assertEquals("Atendimento por Célula", ((TextView) menu.getChildAt(0).findViewById(R.id.lblNomeMenu)).getText().toString());
    }

    @Test
    public void contasConferidasEUmaDesvinculada() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, ana).setup().get();
        main.findViewById(R.id.analytics).performClick();
        // The toolbar belongs to the fragment tagged menuFragment, which the analytics tap shows.
        Toolbar barra = main.getSupportFragmentManager().findFragmentByTag("menuFragment").getView().findViewById(R.id.top_bar);
        barra.getMenu().performIdentifierAction(R.id.action_config, 0);
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        config.findViewById(R.id.txtRegistroDispositivo).performClick();
        ListaRegistrosActivity contas = Robolectric.buildActivity(ListaRegistrosActivity.class, shadowOf(config).getNextStartedActivity()).setup().get();

        RecyclerView lista = contas.findViewById(R.id.recycler_view);
        // Both rows must show ic_done before the list is read, marking both accounts as checked.
        AppTeste.ate(() -> lista.getChildCount() == 2
                && lista.getChildAt(0).findViewById(R.id.ic_done).isShown() && lista.getChildAt(1).findViewById(R.id.ic_done).isShown());
        assertEquals("Cordilheira Atendimento S.A.", ((TextView) lista.getChildAt(1).findViewById(R.id.txt_nome_empresa)).getText().toString());

        lista.getChildAt(1).findViewById(R.id.deleteLayout).performClick();
        // "Sim" is the dialog's negative button
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the delete, a new alert reports success; its neutral button closes it on the next
        // line.
        AppTeste.ate(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("excluído com sucesso"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Deleting row 1 leaves only Aurora Comércio Ltda.
        AppTeste.ate(() -> lista.getChildCount() == 1);
        assertEquals("Aurora Comércio Ltda", ((TextView) lista.getChildAt(0).findViewById(R.id.txt_nome_empresa)).getText().toString());

        // the account tapped opens the login screen filled with it, and ENTRAR signs it in
        lista.getChildAt(0).findViewById(R.id.relative_adapter).performClick();
        // A one-element array lets the lambda store the intent it polls for, since a captured
        // local must be effectively final.
        Intent[] pedido = new Intent[1];
        AppTeste.ate(() -> (pedido[0] = shadowOf(contas).getNextStartedActivity()) != null);
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class, pedido[0]).setup().get();
        assertEquals("ana.souza", ((EditText) login.findViewById(R.id.etLogin)).getText().toString());
        assertEquals("Ana@2024", ((EditText) login.findViewById(R.id.etSenha)).getText().toString());
        assertEquals("100200", ((EditText) login.findViewById(R.id.etIdEmpresa)).getText().toString());
        // Advances the main looper's clock by one second, running anything posted with a delay up
        // to then, before ENTRAR is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        login.findViewById(R.id.btnEntrar).performClick();
        Intent[] main2 = new Intent[1];
        AppTeste.ate(() -> (main2[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main2[0].getComponent().getClassName());
        // The started MainActivity receives the signed-in User under the UserClass extra.
        assertEquals("ana.souza", ((User) main2[0].getParcelableExtra("UserClass")).getLogin());
    }

    /**
     * Reads a list row's txt_nome text.
     */
    private static String texto(View linha) {
        return ((TextView) linha.findViewById(R.id.txt_nome)).getText().toString();
    }
}
