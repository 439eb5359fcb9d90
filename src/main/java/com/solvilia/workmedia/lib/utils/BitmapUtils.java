package com.solvilia.workmedia.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading a bitmap from the app's assets and saving an edited bitmap to a file.
 */
public class BitmapUtils {

    /**
     * The asset image scaled to width x height, or null when the asset cannot be read.
     */
    public static Bitmap getBitmapFromAssets(Context context, String fileName, int width, int height) {
        try (InputStream in = context.getAssets().open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap as a JPEG in the app's Pictures folder and returns its file uri, or null
     * when it cannot be written. Callers read it back by path or through the content resolver.
     */
    public static Uri returnUri(Context context, Bitmap bitmap) {
        File pasta = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (pasta == null) {
            pasta = context.getCacheDir();
        }
        pasta.mkdirs();
        File arquivo = new File(pasta, "IMG_FILTRO_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(arquivo);
    }
}
