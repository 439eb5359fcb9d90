/*
 * Drives the post composer through three flows: publishing a post with a gallery image and
 * hashtags from the feed, refusing a blank post, and sharing a moment's card reached from a push.
 * Each flow builds its activities itself, takes the intent the previous screen started from that
 * screen's shadow, and hands results back with receiveResult, so starts, finishes and answers must
 * happen in that order. Outcomes are checked in the UI through toasts, adapter counts and feed
 * rows, and in the database through GatewayStandIn.consulta. The two flows that publish delete
 * their post as their last step.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import static com.solvilia.workmedia.view.workmedia.fragment.FeedFragmentTest.linha;
import static com.solvilia.workmedia.view.workmedia.fragment.FeedFragmentTest.rows;
import static com.solvilia.workmedia.view.workmedia.fragment.FeedFragmentTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.yalantis.ucrop.UCropActivity;

import gateway.GatewayStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Publishing a post with an image and hashtags, and sharing a moment from its push. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendPostActivityTest {

    /** The view under raiz that shows this text. */
    static View comTexto(View raiz, String texto) {
        // Depth-first search in child order: the view itself is tested before its children, and
        // the first match wins. The text must be equal exactly, with no trimming or case folding.
        if (raiz instanceof TextView && ((TextView) raiz).getText().toString().equals(texto)) return raiz;
        if (raiz instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                View v = comTexto(((ViewGroup) raiz).getChildAt(i), texto);
                if (v != null) return v;
            }
        }
        // No view under raiz carries this text.
        return null;
    }

    /** The activity a started-for-result intent opens, and what it answers, handed back to the caller. */
    static Intent resultado(Activity chamador, ShadowActivity.IntentForResult aberta, Activity tela) {
        // The opened screen is waited on until it is finishing, so the result it set before
        // finishing is the one read below.
        AppTeste.ate(tela::isFinishing);
        // Delivers the opened screen's result code and intent to the caller's onActivityResult,
        // matched to the original request by its intent.
        shadowOf(chamador).receiveResult(aberta.intent, shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
        // The same result intent is returned so a test can inspect it. It is null when the screen
        // set none.
        return shadowOf(tela).getResultIntent();
    }

    static Spinner workspaces(Activity tela) {
        Spinner spinner = tela.findViewById(R.id.spnWorkspaces);
        // The spinner has no adapter at first. Each test calls this before typing, so the
        // workspace list is in place when the post is composed.
        AppTeste.ate(() -> spinner.getAdapter() != null);
        return spinner;
    }

    @Test
    public void aPostWithAnImageAndHashtagsIsPublishedAndShowsAtTheTopOfTheFeed() throws Exception {
        // setup runs create, start and resume and makes the activity visible. The controller is
        // kept so the activity can be torn down at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, AppTeste.entraAna()).setup();
        MainActivity main = controller.get();
        // Tapping the feed's prompt starts the composer for a result. Its intent, with whatever
        // extras it carries, is what the composer below is built from.
        comTexto(main.findViewById(R.id.feed_main), "Publicar algo...").performClick();
        ShadowActivity.IntentForResult novo = shadowOf(main).getNextStartedActivityForResult();
        SendPostActivity tela = Robolectric.buildActivity(SendPostActivity.class, novo.intent).setup().get();
        Spinner spinner = workspaces(tela);
        // Index 1 is the workspace the post should go to. The later check that cworkspace is 2
        // confirms this selection was used.
        assertEquals("Operações", spinner.getAdapter().getItem(1).toString());
        spinner.setSelection(1);

        MultiAutoCompleteTextView texto = tela.findViewById(R.id.send_post);
        texto.setText("Campanha de julho #ven");
        // The text ends in a partial tag. The test waits for the field's adapter to hold
        // suggestions and expects the first one to be the tag vendas.
        AppTeste.ate(() -> texto.getAdapter() != null && texto.getAdapter().getCount() > 0);
        assertEquals("vendas", ((Hashtag) texto.getAdapter().getItem(0)).getName());
        // The whole text is replaced, so the published caption carries two complete tags, and both
        // must end up linked to the post.
        texto.setText("Campanha de julho #vendas #julho2021");

        // an image from the gallery, cropped (uCrop) and filtered (FilterImageActivity)
        File foto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "galeria.jpg");
        // A small solid-colour JPEG in the app's cache directory is the file the gallery answer
        // points at.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        try (FileOutputStream out = new FileOutputStream(foto)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery button must start an ACTION_GET_CONTENT request. Answering it with the
        // file's Uri makes the composer start the crop step.
        tela.findViewById(R.id.gallery_send_post).performClick();
        ShadowActivity.IntentForResult galeria = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, galeria.intent.getAction());
        shadowOf(tela).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        // The composer starts each image step only after the previous step's result arrives. That
        // is why the next started-for-result intent is read after each answer.
        ShadowActivity.IntentForResult corte = shadowOf(tela).getNextStartedActivityForResult();
        UCropActivity cortador = Robolectric.buildActivity(UCropActivity.class, corte.intent).setup().get();
        // The crop screen's button labelled Concluir ends the crop, and resultado then passes the
        // cropped result back to the composer.
        comTexto(cortador.getWindow().getDecorView(), "Concluir").performClick();
        resultado(tela, corte, cortador);
        ShadowActivity.IntentForResult filtro = shadowOf(tela).getNextStartedActivityForResult();
        FilterImageActivity filtros = Robolectric.buildActivity(FilterImageActivity.class, filtro.intent).setup().get();
        // Confirming in the filter screen finishes it with the edited image, which resultado
        // passes back to the composer.
        filtros.findViewById(R.id.add_img_edited).performClick();
        resultado(tela, filtro, filtros);
        RecyclerView imagens = tela.findViewById(R.id.select_image_recycler_view);
        // After crop and filter, exactly one image is selected.
        assertEquals(1, imagens.getAdapter().getItemCount());

        TextView publicar = tela.findViewById(R.id.publish_post);
        publicar.performClick();
        // The success toast is waited for before checking that the composer closed itself.
        AppTeste.ate(() -> "Publicação realizada com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(tela.isFinishing());

        // The post is found by its author and exact caption. A workspace value of 2 means the
        // spinner choice was saved.
        JSONObject post = GatewayStandIn.consulta("SELECT codigo, cworkspace, urlimagempost FROM t_post "
                + "WHERE login = 'ana.souza' AND legenda = 'Campanha de julho #vendas #julho2021'").getJSONObject(0);
        assertEquals(2, post.getInt("cworkspace"));
        int codigo = post.getInt("codigo");
        // Counts the links from the new post to the two tags in its caption. Both links must
        // exist, so the count has to reach 2.
        AppTeste.ate(() -> rows("SELECT 1 FROM t_post_hashtag ph JOIN t_hashtag h ON h.codigo = ph.chashtag WHERE ph.cpost = "
                + codigo + " AND h.nome IN ('vendas', 'julho2021')") == 2);
        // the uploaded image is served at the post's image URL
        try (InputStream in = new URL(post.getString("urlimagempost")).openStream()) {
            byte[] jpeg = in.readAllBytes();
            // Every JPEG starts with the start-of-image marker FF D8, so these two bytes show the
            // served file is a JPEG.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }

        // back on the feed, which reloads: the new post is the first
        shadowOf(main).receiveResult(novo.intent, Activity.RESULT_CANCELED, null);
        RecyclerView feed = main.findViewById(R.id.fragment_recycler);
        AppTeste.ate(() -> texto(linha(feed, 0), R.id.subtitlePost).equals("Campanha de julho #vendas #julho2021"));
        // The activity is torn down first, then the post is deleted by its code.
        controller.pause().stop().destroy();
        GatewayStandIn.consulta("DELETE FROM t_post WHERE codigo = ?", codigo);
    }

    @Test
    public void aBlankPostIsRefusedAndCanBeWrittenAgain() throws Exception {
        Intent entrou = AppTeste.entraAna();
        // The composer is opened directly, carrying only the UserClass extra from the intent
        // entraAna returns. No request from the feed is involved.
        Intent abre = new Intent(RuntimeEnvironment.getApplication(), SendPostActivity.class);
        abre.putExtra("UserClass", (android.os.Parcelable) entrou.getParcelableExtra("UserClass"));
        SendPostActivity tela = Robolectric.buildActivity(SendPostActivity.class, abre).setup().get();
        workspaces(tela);
        ((TextView) tela.findViewById(R.id.send_post)).setText("   ");
        TextView publicar = tela.findViewById(R.id.publish_post);
        publicar.performClick();
        AppTeste.ate(() -> "Escreva algo ou escolha uma imagem para publicar.".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the button is enabled again with its original label and the screen
        // stays open, so the user can edit the text and retry.
        assertTrue(publicar.isEnabled());
        assertEquals("PUBLICAR", publicar.getText().toString());
        assertTrue(!tela.isFinishing());
    }

    @Test
    public void aMomentsPushOpensItsPostAndSharesItsCardAsANewPost() throws Exception {
        AppTeste.entraAna();
        AppTeste.gateway();
        // the push of a moment, as MyFirebaseMessagingService hands it to the splash
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        // These push extras are camelCase, as the splash receives them from the messaging service:
        // type 3, a post type, a body format, an alarm code and a post code.
        push.putExtra("tipoNotificacao", "3");
        push.putExtra("cTipoPost", "2");
        push.putExtra("bodyFormat", "titulo=Volume");
        push.putExtra("cAlarme", "87");
        push.putExtra("cPost", "4");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, push).setup().get();
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals. The condition holds once the splash has started its next
        // screen.
        Intent[] proxima = new Intent[1];
        AppTeste.ate(() -> (proxima[0] = shadowOf(splash).getNextStartedActivity()) != null);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, proxima[0]).setup();
        // the moment's post opens over its share composer
        Intent post = shadowOf(controller.get()).getNextStartedActivity();
        Intent compartilha = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(SendPostActivity.class.getName(), compartilha.getComponent().getClassName());

        CommentActivity comentarios = Robolectric.buildActivity(CommentActivity.class, post).setup().get();
        RecyclerView card = comentarios.findViewById(R.id.rv_comment_post);
        AppTeste.ate(() -> card.getAdapter() != null);
        assertEquals("Moment: volume de atendimentos acima da previsão", texto(linha(card, 0), R.id.subtitlePost));

        SendPostActivity tela = Robolectric.buildActivity(SendPostActivity.class, compartilha).setup().get();
        // When sharing a card, the gallery button is GONE, so no image can be added to the post.
        assertEquals(View.GONE, tela.findViewById(R.id.gallery_send_post).getVisibility());
        workspaces(tela);
        ((TextView) tela.findViewById(R.id.send_post)).setText("Vejam este resultado");
        tela.findViewById(R.id.publish_post).performClick();
        // The composer closing is what marks the publish as done here, since no toast is checked.
        AppTeste.ate(tela::isFinishing);
        JSONObject novo = GatewayStandIn.consulta("SELECT ctipopost, bodyformat FROM t_post "
                + "WHERE login = 'ana.souza' AND legenda = 'Vejam este resultado'").getJSONObject(0);
        assertEquals("2", novo.getString("ctipopost"));
        // The saved post keeps the pushed post type. Beyond the pushed titulo=Volume, its
        // bodyformat also holds fields the push did not carry.
        assertEquals("titulo=Volume|indicador=Atendimentos|valor1=522|valor2=564", novo.getString("bodyformat"));
        controller.pause().stop().destroy();
        // The shared post is removed by its caption.
        GatewayStandIn.consulta("DELETE FROM t_post WHERE legenda = 'Vejam este resultado'");
    }
}
