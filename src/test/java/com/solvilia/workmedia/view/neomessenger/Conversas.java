package com.solvilia.workmedia.view.neomessenger;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.view.neomessenger.activity.ChatActivity;

import gateway.GatewayStandIn;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** NeoMessenger test fixtures: chats stored in the gateway stand-in, and what a chat screen shows. */
public final class Conversas {

    private Conversas() {
    }

    /** A new group of these logins, the first one its admin; returns its conversation code. */
    public static String grupo(String nome, String... logins) throws Exception {
        int c = banco("SELECT cconversa FROM FINAL TABLE (INSERT INTO t_conversa (ctipoconversa) VALUES (2))").getInt("cconversa");
        banco("INSERT INTO t_grupo (cconversa, nome) VALUES (?, ?)", c, nome);
        for (String login : logins) {
            banco("INSERT INTO t_conversa_membro (cconversa, login, adm) VALUES (?, ?, ?)", c, login, login.equals(logins[0]));
        }
        return String.valueOf(c);
    }

    /** A message of login in the conversation, as the app stores it (Base64); returns its code. */
    public static String mensagem(String c, String login, String texto) throws Exception {
        return banco("SELECT cmensagem FROM FINAL TABLE (INSERT INTO t_mensagem (cconversa, login, mensagem) VALUES (?, ?, BASE64(?)))",
                Integer.valueOf(c), login, texto).getString("cmensagem");
    }

    /**
     * The first row of a statement on the stand-in's database, or null (none, or not a query). It is
     * committed at once: the stand-in rolls back its open transaction when a later line fails.
     */
    public static JSONObject banco(String sql, Object... args) throws Exception {
        JSONArray linhas = GatewayStandIn.consulta(sql, args);
        GatewayStandIn.consulta("COMMIT");
        return linhas == null ? null : linhas.optJSONObject(0);
    }

    public static User usuario(Intent entrada) {
        return entrada.getParcelableExtra("UserClass");
    }

    /** The intent the conversation list opens a chat with. */
    public static Intent chat(User user, String c, String tipo, String nome) {
        Bundle b = new Bundle();
        b.putParcelable("UserClass", user);
        b.putString("cConversa", c);
        b.putString("cTipoConversa", tipo);
        b.putParcelable("ConversationClass", new Conversations(c, tipo, nome, "", false));
        b.putBoolean("isMute", false);
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtras(b);
    }

    /** The row of the list whose view idTexto shows that text, or null. */
    public static View linha(RecyclerView rv, int idTexto, String texto) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(idTexto);
            if (t != null && texto.equals(t.getText().toString())) return rv.getChildAt(i);
        }
        return null;
    }

    public static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A finger's tap: down and up on the view. */
    public static void toca(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A private field of a screen, as the test reads it (its action mode, its list). */
    @SuppressWarnings("unchecked")
    public static <T> T campo(Object tela, String nome) throws Exception {
        Field f = tela.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return (T) f.get(tela);
    }
}
