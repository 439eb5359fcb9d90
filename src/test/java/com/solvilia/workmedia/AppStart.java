package com.solvilia.workmedia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilia.workmedia.view.workmedia.activity.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the gateway stand-in, then the launcher, SplashScreenActivity, in its
 * host, Robolectric. With -Dworkmedia.login (and .senha, .empresa) that seed user has signed in
 * before, so the splash signs in again; with -Dworkmedia.login= (empty) the login screen shows.
 * Prints the visible texts of the screen the app reaches and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String login = System.getProperty("workmedia.login", "ana.souza");
        if (!login.isEmpty()) {
            // an earlier session: the user signed in on the login screen, and the app kept the login
            AppTeste.entra(login, System.getProperty("workmedia.senha", "Ana@2024"),
                    System.getProperty("workmedia.empresa", "100200"));
            AppTeste.gateway();
        }
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent[] proxima = new Intent[1];
        AppTeste.ate(() -> (proxima[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        Class<? extends Activity> tela = Class.forName(proxima[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(tela, proxima[0]).setup().get();
        long segundos = Long.getLong("workmedia.segundos", 6);
        for (long t = 0; t < segundos * 10; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View raiz = activity.getWindow().getDecorView();
        System.out.println("== " + tela.getSimpleName());
        textos(raiz);
        Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + png.getAbsolutePath());
    }

    private static void textos(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i));
        }
    }
}
