package com.solvilia.workmedia.lib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens: bars, images, files, permissions and the gateway's dataset.
 * Where com.solvilia.workmedia.lib.utils.Utils already does the job, the call is handed on to it.
 */
public class Utils {

    /**
     * The single code used for the runtime permission set; the screens that ask handle it in
     * onRequestPermissionsResult.
     */
    private static final int CODIGO_PERMISSOES = 111;

    public static class UiMobile {

        private static final int COR_TRANSLUCIDA = 0x66000000;

        /**
         * Gives the status and navigation bars a translucent colour. The layout is not drawn behind
         * them, so content stays below the status bar and above the navigation bar.
         */
        public static void TranslucentOnBar(Activity activity) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(COR_TRANSLUCIDA);
            window.setNavigationBarColor(COR_TRANSLUCIDA);
        }

        /**
         * Makes the navigation bar opaque while the keyboard is up; TranslucentOnBar undoes it.
         */
        public static void CleanTranslucentOnNavBar(Activity activity) {
            activity.getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    public static class Validator {

        public static boolean isValidEmail(CharSequence email) {
            return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    /**
     * result[0].dataset of a gateway reply; an empty array for a null or unreadable reply.
     */
    public static JSONArray retornaDataSet(String response) throws Exception {
        return com.solvilia.workmedia.lib.utils.Utils.retornaDataSet(response);
    }

    public static boolean checkConnection(Context context) {
        return com.solvilia.workmedia.lib.utils.Utils.conexaoDisponivel(context);
    }

    /**
     * Joins the values as the filter procedures read them: each one followed by '|'. A null value
     * is written empty.
     */
    public static String returnParms(List<?> lista) {
        ArrayList<String> parametros = new ArrayList<>();
        for (Object valor : lista) {
            parametros.add(valor == null ? "" : String.valueOf(valor));
        }
        return com.solvilia.workmedia.lib.utils.Utils.leParametro(parametros);
    }

    // Imagens

    /**
     * An empty or null url loads nothing and clears the view (or shows the placeholder).
     */
    private static RequestCreator carrega(String url) {
        return Picasso.get().load(url == null || url.trim().isEmpty() ? null : url);
    }

    public static void GetImageURL(String url, ImageView imageView, Context context) {
        carrega(url).into(imageView);
    }

    /**
     * While loading, and when there is no image, the view shows the first letter of nome.
     */
    public static void GetImageURL(String url, ImageView imageView, Context context, String nome) {
        Drawable inicial = new Inicial(nome);
        carrega(url).placeholder(inicial).error(inicial).into(imageView);
    }

    public static void GetImageProfileURL(String url, ImageView imageView, Context context, String nome) {
        GetImageURL(url, imageView, context, nome);
    }

    public static void GetImageURLChat(String url, ImageView imageView, Context context) {
        carrega(url).fit().centerCrop().into(imageView);
    }

    public static void GetImageURLFitAndCenterInside(String url, ImageView imageView, Context context) {
        carrega(url).fit().centerInside().into(imageView);
    }

    public static void GetImageURLFitAndCenterInside(String url, ImageView imageView, Context context, int placeholder) {
        carrega(url).placeholder(placeholder).fit().centerInside().into(imageView);
    }

    public static void GetImageURLJustLoad(String url, ImageView imageView, Context context) {
        carrega(url).into(imageView);
    }

    /**
     * A circle in a colour taken from the name, with the name's first letter.
     */
    private static class Inicial extends Drawable {

        private static final int[] CORES = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00, 0xFF00897B};
        private final Paint fundo = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String letra;

        Inicial(String nome) {
            String n = nome == null ? "" : nome.trim();
            letra = n.isEmpty() ? "?" : n.substring(0, 1).toUpperCase(Locale.getDefault());
            fundo.setColor(CORES[Math.abs(n.hashCode() % CORES.length)]);
            texto.setColor(Color.WHITE);
            texto.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect r = getBounds();
            float raio = Math.min(r.width(), r.height()) / 2f;
            canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), raio, fundo);
            texto.setTextSize(raio);
            canvas.drawText(letra, r.exactCenterX(), r.exactCenterY() - (texto.descent() + texto.ascent()) / 2, texto);
        }

        @Override
        public int getIntrinsicWidth() {
            return 96;
        }

        @Override
        public int getIntrinsicHeight() {
            return 96;
        }

        @Override
        public void setAlpha(int alpha) {
            fundo.setAlpha(alpha);
            texto.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fundo.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Turns the bitmap upright by the EXIF orientation of the image at uri. Without readable EXIF
     * data the bitmap is returned as it is.
     */
    public static Bitmap RotateImage(Context context, Uri uri, Bitmap bitmap) {
        int orientacao = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif;
            if (Build.VERSION.SDK_INT >= 24) {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    exif = new ExifInterface(in);
                }
            } else {
                exif = new ExifInterface(uri.getPath());
            }
            orientacao = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int graus;
        switch (orientacao) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                graus = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                graus = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                graus = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(graus);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * qtd followed by the word for its type: "0" promotions, "1" comments.
     */
    public static void PromotionCommentText(TextView textView, String qtd, String tipo) {
        boolean um = "1".equals(qtd);
        if ("0".equals(tipo)) {
            textView.setText(qtd + (um ? " promoção" : " promoções"));
        } else {
            textView.setText(qtd + (um ? " comentário" : " comentários"));
        }
    }

    /**
     * Fills '#' in mascara with the digits typed, keeping the other characters of the mask. A
     * mask character is only written once a digit follows it, so deleting works.
     */
    public static TextWatcher criadorDeMascara(final String mascara, final EditText campo) {
        return new TextWatcher() {
            private boolean atualizando = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (atualizando) {
                    return;
                }
                String digitos = s.toString().replaceAll("[^0-9]", "");
                StringBuilder formatado = new StringBuilder();
                int i = 0;
                for (char m : mascara.toCharArray()) {
                    if (i >= digitos.length()) {
                        break;
                    }
                    formatado.append(m == '#' ? digitos.charAt(i++) : m);
                }
                atualizando = true;
                campo.setText(formatado);
                campo.setSelection(formatado.length());
                atualizando = false;
            }
        };
    }

    public static AlertDialog showProgressDialog(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        TextView texto = new TextView(context);
        texto.setText("Carregando...");
        texto.setPadding(48, 0, 0, 0);
        layout.addView(texto);
        return new AlertDialog.Builder(context).setView(layout).create();
    }

    // Arquivos

    /**
     * Starts the camera app writing to a new file in the app's Pictures folder and returns that
     * file; the result comes back to the activity with requestCode.
     */
    public static File dispatchTakePictureIntent(Activity activity, int requestCode) {
        File pasta = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (pasta != null) {
            pasta.mkdirs();
        }
        File foto = new File(pasta, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileprovider", foto);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Nenhum aplicativo de câmera encontrado", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            // The camera permission is declared but not granted yet.
            requestPermissions(activity, activity);
        }
        return foto;
    }

    /**
     * The last path segment of url, without any query.
     */
    public static String getFileName(String url) {
        String nome = url == null ? "" : url;
        int q = nome.indexOf('?');
        if (q >= 0) {
            nome = nome.substring(0, q);
        }
        return Uri.decode(nome.substring(nome.lastIndexOf('/') + 1));
    }

    /**
     * The extension with its dot, as in ".pdf"; empty when the name has none.
     */
    public static String getFileExtension(String url) {
        String nome = getFileName(url);
        int p = nome.lastIndexOf('.');
        return p >= 0 ? nome.substring(p) : "";
    }

    public static String getFileNameNoExtension(String url) {
        String nome = getFileName(url);
        int p = nome.lastIndexOf('.');
        return p >= 0 ? nome.substring(0, p) : nome;
    }

    /**
     * 1 audio, 2 image, 3 any other file, 0 no file.
     */
    public static int getFileTypeIdReturn(String url) {
        if (getFileName(url).isEmpty()) {
            return 0;
        }
        switch (getFileExtension(url).toLowerCase(Locale.ROOT)) {
            case ".mp3":
            case ".ogg":
            case ".3gp":
            case ".m4a":
            case ".wav":
                return 1;
            case ".png":
            case ".jpg":
            case ".jpeg":
                return 2;
            default:
                return 3;
        }
    }

    /**
     * The colour behind a document's extension label.
     */
    public static int returnColorFile(String extensao, Context context) {
        switch (extensao == null ? "" : extensao.toLowerCase(Locale.ROOT)) {
            case ".pdf":
                return 0xFFE53935;
            case ".doc":
            case ".docx":
            case ".txt":
                return 0xFF1E88E5;
            case ".xls":
            case ".xlsx":
            case ".csv":
                return 0xFF43A047;
            case ".ppt":
            case ".pptx":
                return 0xFFFB8C00;
            default:
                return 0xFF757575;
        }
    }

    /**
     * The file's extension without the dot, in lower case: from the content type of a content uri,
     * else from the name in the uri's path.
     */
    public static String getMimeType(Context context, Uri uri) {
        String extensao = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            extensao = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        }
        if (extensao == null) {
            extensao = getFileExtension(uri.getPath());
            extensao = extensao.isEmpty() ? "" : extensao.substring(1);
        }
        return extensao.toLowerCase(Locale.ROOT);
    }

    /**
     * Opens the file with an app that views its type, through the app's FileProvider.
     */
    public static void openFile(File arquivo, Context context) {
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", arquivo);
        String extensao = getFileExtension(arquivo.getName());
        String tipo = extensao.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensao.substring(1).toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, tipo == null ? "*/*" : tipo);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Nenhum aplicativo encontrado para abrir este arquivo", Toast.LENGTH_SHORT).show();
        }
    }

    // Permissões

    /**
     * Camera, microphone and storage. Storage writes need no permission from Android 10 on.
     */
    private static List<String> permissoes() {
        List<String> lista = new ArrayList<>();
        lista.add(Manifest.permission.CAMERA);
        lista.add(Manifest.permission.RECORD_AUDIO);
        lista.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            lista.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return lista;
    }

    /**
     * Asks in one request, under code 111, for every permission of the set not granted yet.
     */
    public static void requestPermissions(Activity activity, Context context) {
        requestPermissionsCode(activity, context, CODIGO_PERMISSOES);
    }

    /**
     * Asks again, under the given code, for the permissions of the set not granted yet.
     */
    public static void requestPermissionsCode(Activity activity, Context context, int code) {
        List<String> faltando = new ArrayList<>();
        for (String permissao : permissoes()) {
            if (ContextCompat.checkSelfPermission(context, permissao) != PackageManager.PERMISSION_GRANTED) {
                faltando.add(permissao);
            }
        }
        if (!faltando.isEmpty()) {
            ActivityCompat.requestPermissions(activity, faltando.toArray(new String[0]), code);
        }
    }

    /**
     * True when the storage permissions are granted.
     */
    public static boolean requestPermissionsStorage(Activity activity, Context context) {
        boolean leitura = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean escrita = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return leitura && escrita;
    }
}
