package com.solvilia.workmedia.view.neomobile.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.view.workmedia.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The report tests' way in: a seed user signed in opens a report from the analytics tab's menu. */
public final class Relatorios {

    private Relatorios() {
    }

    /**
     * AppTeste.entra, with no login stored by an earlier test: DBHelper keeps its database in a
     * static field, which outlives a test.
     */
    public static Intent entra(String login, String senha, String empresa) throws Exception {
        for (User u : new DBContext(RuntimeEnvironment.getApplication()).listarTodos()) {
            new DBContext(RuntimeEnvironment.getApplication()).DeleteUserLogin(u);
        }
        return AppTeste.entra(login, senha, empresa);
    }

    public static Intent entraAna() throws Exception {
        return entra("ana.souza", "Ana@2024", "100200");
    }

    /** Signs the user in, taps the report named in the menu and returns the intent it starts. */
    static Intent abre(Intent entrada, String nome) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, entrada).setup().get();
        main.findViewById(R.id.analytics).performClick();
        RecyclerView lista = main.findViewById(R.id.lvcLista);
        AppTeste.ate(() -> lista.getChildCount() > 0);
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (((TextView) lista.getChildAt(i).findViewById(R.id.lblNomeMenu)).getText().toString().equals(nome)) {
                lista.getChildAt(i).findViewById(R.id.relative_adapter).performClick();
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    /** The next activity the given one starts, created and shown. */
    static <T extends Activity> T proxima(Activity de, Class<T> tipo) {
        Intent[] intent = new Intent[1];
        AppTeste.ate(() -> (intent[0] = shadowOf(de).getNextStartedActivity()) != null);
        if (!intent[0].getComponent().getClassName().equals(tipo.getName())) {
            throw new AssertionError("started " + intent[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(tipo, intent[0]).setup().get();
    }

    /** Taps the view under raiz that shows this text. */
    static void clica(View raiz, String texto) {
        ArrayList<View> achadas = new ArrayList<>();
        raiz.findViewsWithText(achadas, texto, View.FIND_VIEWS_WITH_TEXT);
        achadas.get(0).performClick();
    }

    /** Runs an exec line through the app's WGConnection and returns the reply's dataset. */
    static JSONArray consulta(Context contexto, String linha) throws Exception {
        String[] resposta = new String[1];
        WGConnection conexao = new WGConnection(contexto);
        conexao.addLines(linha);
        conexao.setHandle(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                resposta[0] = String.valueOf(i.getStringExtra("result"));
            }
        }, "consultaDoTeste");
        conexao.OpenQuery();
        AppTeste.ate(() -> resposta[0] != null);
        return Utils.retornaDataSet(resposta[0]);
    }

    /** The texts of a group's TextView children, in order. */
    static List<String> textos(View grupo) {
        List<String> textos = new ArrayList<>();
        ViewGroup g = (ViewGroup) grupo;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof TextView) textos.add(((TextView) g.getChildAt(i)).getText().toString());
        }
        return textos;
    }
}
