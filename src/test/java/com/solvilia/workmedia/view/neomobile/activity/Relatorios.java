package com.solvilia.workmedia.view.neomobile.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.view.workmedia.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The report tests' way in: a seed user signed in opens a report from the analytics tab's menu. */
final class Relatorios {

    private Relatorios() {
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
