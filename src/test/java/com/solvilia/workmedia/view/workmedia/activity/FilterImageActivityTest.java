/*
 * Tests the image editor opened from a file Uri under "uriPath". The first test writes a flat grey
 * JPEG and applies a filter, then brightness, then a second filter, which restores the original.
 * It then saves and checks the red channel of both the preview and the returned file. The second
 * test checks that a full-size photo leaves a saved state small enough for one binder transaction.
 * The third test feeds a file that is not an image and expects the editor to close with a message.
 * Native graphics mode is set so bitmap pixels are really computed and can be compared.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import static com.solvilia.workmedia.view.workmedia.fragment.FeedFragmentTest.linha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solvilia.workmedia.AppTeste;
import com.solvilia.workmedia.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The image editor's filters and brightness slider, and the edited image handed back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterImageActivityTest {

    /**
     * The test images are a single flat colour, so the red value at (10,10) stands for the whole
     * bitmap.
     */
    private static int vermelho(ImageView v) {
        return Color.red(((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(10, 10));
    }

    @Test
    public void aFilterAndTheBrightnessEditTheImageThatGoesBack() throws Exception {
        File foto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cinza.jpg");
        // A 40x40 image at 100 in every channel, saved at JPEG quality 100, decodes with red close
        // to 100, which the tolerances below rely on.
        Bitmap cinza = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        cinza.eraseColor(Color.rgb(100, 100, 100));
        try (FileOutputStream out = new FileOutputStream(foto)) {
            cinza.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // as SendPostActivity opens it after the crop
        Intent abre = new Intent(RuntimeEnvironment.getApplication(), FilterImageActivity.class).putExtra("uriPath", Uri.fromFile(foto));
        FilterImageActivity tela = Robolectric.buildActivity(FilterImageActivity.class, abre).setup().get();
        ImageView previa = tela.findViewById(R.id.imageView);
        TabLayout abas = tela.findViewById(R.id.tabs);
        // The second of the two tabs, "Editar", holds the brightness slider used below.
        assertEquals(2, abas.getTabCount());
        assertEquals("Editar", abas.getTabAt(1).getText().toString());

        RecyclerView filtros = tela.findViewById(R.id.recycler_view);
        // The list is expected to offer 17 filter thumbnails.
        AppTeste.ate(() -> filtros.getAdapter().getItemCount() == 17);
        linha(filtros, 1).findViewById(R.id.thumbnail).performClick();
        int filtrado = vermelho(previa);
        // With a delta of 3, the filtered red must be more than 3 away from 100, so a filter that
        // barely changes the grey fails.
        assertNotEquals(100, filtrado, 3);

        // the first drag after the filter keeps it in the preview (RGB_565 keeps 5 bits of red)
        abas.getTabAt(1).select();
        // Idling lets the tab switch finish so the slider view is in place before it is set.
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar brilho = tela.findViewById(R.id.seekBrilho);
        // Progress 120 against a start of 100 is +20 brightness, so red should be about filtrado +
        // 20, for example 60 + 20 = 80; the tolerance of 8 covers one 5-bit red step of RGB_565.
        brilho.setProgress(120);
        assertEquals(filtrado + 20, vermelho(previa), 8);
        // another filter starts again from the original, the sliders back at their start
        linha(filtros, 0).findViewById(R.id.thumbnail).performClick();
        // Picking filter 0 resets the slider to 100 and the preview back to grey 100.
        assertEquals(100, brilho.getProgress());
        assertEquals(100, vermelho(previa), 3);
        // From the unfiltered 100, progress 150 adds 50 and gives the red of 150 expected in the
        // saved file.
        brilho.setProgress(150);

        tela.findViewById(R.id.add_img_edited).performClick();
        AppTeste.ate(tela::isFinishing);
        // RESULT_OK and the "uriFinal" extra make up the result the opener reads back.
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        Uri editada = shadowOf(tela).getResultIntent().getParcelableExtra("uriFinal");
        Bitmap volta = BitmapFactory.decodeFile(editada.getPath());
        // The tolerance of 4 allows for the JPEG re-encoding of the saved file.
        assertEquals(150, Color.red(volta.getPixel(10, 10)), 4);
        // The returned file keeps 40x40, so saving does not rescale the image.
        assertTrue(volta.getWidth() == 40 && volta.getHeight() == 40);
    }

    @Test
    public void aPhotoOfUsualSizeLeavesASavedStateThatFitsATransaction() throws Exception {
        File foto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "quadrada.jpg");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            // A 1080x1080 ARGB_8888 bitmap holds 1080 × 1080 × 4 = 4,665,600 bytes raw, about 4.4
            // MB, far beyond the parcel limit below.
            Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent abre = new Intent(RuntimeEnvironment.getApplication(), FilterImageActivity.class).putExtra("uriPath", Uri.fromFile(foto));
        Bundle estado = new Bundle();
        // the user sends the app to the background: the state goes out in one binder transaction (1 MB)
        Robolectric.buildActivity(FilterImageActivity.class, abre).setup().pause().saveInstanceState(estado).stop();
        Parcel parcela = Parcel.obtain();
        estado.writeToParcel(parcela, 0);
        // 1024 × 1024 = 1,048,576 bytes; the written bundle must stay under this size.
        assertTrue(parcela.dataSize() < 1024 * 1024);
    }

    @Test
    public void aFileThatIsNoImageClosesTheEditorWithAMessage() throws Exception {
        File nota = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nota.jpg");
        try (FileOutputStream out = new FileOutputStream(nota)) {
            // The file has a .jpg name but holds plain text bytes, so it cannot be decoded as an
            // image.
            out.write("não é uma foto".getBytes());
        }
        Intent abre = new Intent(RuntimeEnvironment.getApplication(), FilterImageActivity.class).putExtra("uriPath", Uri.fromFile(nota));
        FilterImageActivity tela = Robolectric.buildActivity(FilterImageActivity.class, abre).setup().get();
        // The editor is already finishing right after setup, with no user action.
        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tela).getResultCode());
        assertEquals("Não foi possível carregar a imagem!", ShadowToast.getTextOfLatestToast());
    }
}
