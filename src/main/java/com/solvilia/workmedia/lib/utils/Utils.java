/*
 * Static helpers for an Android app. They read JSON fields with fallback values, format and parse
 * dates and delimiter-joined strings, snapshot views into bitmaps, save and share JPEGs, show
 * dialogs, check connectivity, keep checkbox states in one preferences file, turn marker
 * characters into text spans and map numeric levels to resources. The screenshot path runs from
 * getBitmap through JPEG compression to saveArrayToSDCard, which opens the share chooser via
 * compartilhaTela, or to saveArrayToInternalStorage when external storage is not mounted. The
 * "|"-terminated string built by leParametro is the format that StringToArrayString, existeDentro
 * and the GetStr* helpers split. The only shared mutable state is the static varClick and
 * tipoSistema fields and the "prefsNeoMobile" preferences file.
 */
package com.solvilia.workmedia.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.solvilia.workmedia.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Mutable process-wide value, starting at 1; any class can reassign it, and every reader sees
     * the change.
     */
    public static Integer tipoSistema = 1;

    public static final int MENU_TIPO_RELATORIO = 1;
    public static final int MENU_TIPO_DASHBOARD = 1002;
    public static final int MENU_TIPO_DASHBOARD_FILTRO = 1010;
    public static final int MENU_TIPO_DASHBOARD_NOW = 2002;
    public static final int MENU_TIPO_DASHBOARD_FILA = 5;
    public static final int MENU_TIPO_SKILL = 6;
    public static final int MENU_TIPO_SKILL_MIDIA = 9;


    public static final int MENU_TIPO_DASHBOARD_MULTIPLO = 3362;
    public static final int MENU_TIPO_DASHBOARD_MULTIPLO_LINHA = 3363;
    public static final int MENU_TIPO_DASHBOARD_MULTIPLO_TORTA = 3364;
    public static final int MENU_TIPO_DASHBOARD_MULTIPLO_BARRA_LINHA = 3365;
    public static final int MENU_TIPO_DASHBOARD_CLIMATICO = 4000;
    public static final int MENU_TIPO_DASHBOARD_CLIMATICO_INTERNO = 4001;

    public static final int AUTENTICADO = 1;

    /**
     * Date filter kinds take 1 to 4 and selection kinds take 5 and 6, so all six filter codes are
     * distinct.
     */
    public static final int FILTRO_DATA_PERIODO = 1;
    public static final int FILTRO_DATA_DIA = 2;
    public static final int FILTRO_DATA_MES = 3;
    public static final int FILTRO_DATA_ANO = 4;
    public static final int FILTRO_SELECAO_UNICA = 5;
    public static final int FILTRO_SELECAO_MULTI = 6;

    /**
     * Global flag shared by every caller and read and written through isVarClick and setVarClick.
     */
    public static boolean varClick = false;
    private static final long lastPressTime = 0;
    public static final long DOUBLE_PRESS_INTERVAL = 250;
    public static boolean varRegistro = false;

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable; a read-only mount or removed media returns false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static double round(double value, int places) {
        // Negative places are rejected before any rounding happens.
        if (places < 0) throw new IllegalArgumentException();

        // valueOf goes through Double.toString, so 2.675 becomes exactly "2.675" and rounds
        // HALF_UP to 2.68, rather than rounding the binary value just below it.
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public static String getEmojiByUnicode(int unicode) {
        // Code points above 0xFFFF, such as 0x1F600, come back as a two-char surrogate pair; an
        // invalid code point throws IllegalArgumentException.
        return new String(Character.toChars(unicode));
    }

    public static boolean isVarClick() {
        return varClick;
    }

    public static boolean setVarClick(boolean varClick) {
        Utils.varClick = varClick;
        // Returns the value just stored so the call can be used inline in a condition.
        return varClick;
    }

    public static void setFullscreen(Window window) {
        View decorView = window.getDecorView();
        // IMMERSIVE_STICKY keeps the bars hidden after a swipe reveals them briefly, and the
        // LAYOUT_* flags lay the content out as if the bars were absent, so it does not jump when
        // they show.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public static Bitmap getBitmap(View viewImg) {
        View v = viewImg.getRootView();
        // Sized from the root view's current layout; before layout its width and height are 0, and
        // createBitmap throws IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }


    public static Bitmap getBitmap2(View v) {
        v.setDrawingCacheEnabled(true);
        // The cache bitmap is copied before the cache is turned off, so the returned bitmap does
        // not depend on the view's cache.
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bmp;
    }

    public static boolean isFormatoImage(String Extensao) {
        // Null is false. Matching is exact and case-sensitive on the bare extension, so "png",
        // "jpg" and "jpeg" pass, while "PNG" and ".png" do not.
        boolean retorno = Extensao != null;
        if (Extensao != null) {
            switch (Extensao) {
                case "png":
                    break;

                case "jpg":
                    break;

                case "jpeg":
                    break;

                default:
                    retorno = false;
            }
        }

        return retorno;
    }

    public static Bitmap bgetBitmap(View view) {

        View v = view.getRootView();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // ARGB_4444 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888, halving memory at
        // the cost of colour depth.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    public static int getIntJson(String nomeElemento, JSONObject json) {
        int valor = -1;
        try {
            // isNull is true both for an absent key and for JSON null, so either case gives -1. A
            // value that getInt cannot coerce throws, is printed, and also leaves -1, so a stored
            // -1 reads the same as a missing one.
            valor = ((!json.isNull(nomeElemento)) ? ((json.has(nomeElemento)) ? json.getInt(nomeElemento) : -1) : -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valor;
    }

    public static String getStringJson(String nomeElemento, JSONObject json) {
        String valor = "";
        try {
            // An absent or null key gives "", and a value that cannot be read as a string also
            // leaves "".
            valor = ((!json.isNull(nomeElemento)) ? json.has(nomeElemento) ? json.getString(nomeElemento) : "" : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valor;
    }

    public static String getStringJson(String nomeElemento, JSONObject json, String valorDefault) {
        try {
            // A key that is absent or null yields valorDefault; a present key yields its string
            // form.
            valorDefault = ((!json.isNull(nomeElemento)) ? ((json.has(nomeElemento)) ? json.getString(nomeElemento) : "") : valorDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valorDefault;
    }

    public static boolean getBooleanJsonStringFlag(String nomeElemento, JSONObject json) {
        try {
            // Only a value whose string form is exactly "1" counts as true; "true", "0", absent
            // and null all give false.
            return ((!json.isNull(nomeElemento)) ? ((json.has(nomeElemento)) ? json.getString(nomeElemento).equals("1") : false) : false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean getBooleanJson(String nomeElemento, JSONObject json) {
        try {
            // getBoolean accepts a boolean or the strings "true"/"false" in any case; anything
            // else throws and falls through to false.
            return ((!json.isNull(nomeElemento)) ? ((json.has(nomeElemento)) ? json.getBoolean(nomeElemento) : false) : false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Bitmap getBitmapFromURL(String link) {
        Bitmap bitmap = null;
        try {
            // Blocking network I/O. A non-200 response makes OpenHttpConnection return a null
            // stream, so close is skipped, and a connection failure surfaces as IOException;
            // either way the caller receives null rather than an exception.
            InputStream in = OpenHttpConnection(link);
            bitmap = BitmapFactory.decodeStream(in);
            if (in != null) {
                in.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return bitmap;
    }

    private static InputStream OpenHttpConnection(String urlString)
            throws IOException {
        InputStream inputStream = null;
        int response = -1;

        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();

        // Schemes other than http/https, such as file:, are rejected here before any request is
        // made.
        if (!(conn instanceof HttpURLConnection))
            throw new IOException("Not an HTTP connection");

        try {
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            response = httpConn.getResponseCode();

            // Only 200 yields a stream; a 404 or 500 returns null without throwing.
            if (response == HttpURLConnection.HTTP_OK)
                inputStream = httpConn.getInputStream();

        } catch (Exception ex) {
            // Any failure while connecting or reading the status is turned into a generic
            // IOException that does not carry the original exception.
            throw new IOException("Error connecting");
        }
        return inputStream;
    }

    public static JSONArray retornaDataSet(String response) throws Exception {

        try {
            // Expects {"result":[{"dataset":[...]}]} and returns the first result's dataset.
            // Malformed JSON, a missing key or an empty result array gives an empty JSONArray
            // instead.
            JSONObject object = new JSONObject(response);
            JSONArray result = object.getJSONArray("result");
            JSONObject item = result.getJSONObject(0);
            JSONArray dataset = item.getJSONArray("dataset");
            return dataset;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    public static JSONArray retornaDataSet(String json, Integer registro) throws Exception {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray result = object.getJSONArray("result");
            // Same shape as the single-argument version, but it reads result[registro], and any
            // failure, including an out-of-range or null index, returns null instead of an empty
            // array.
            JSONObject item = result.getJSONObject(registro);
            JSONArray dataset = item.getJSONArray("dataset");
            return dataset;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<String> retornaMeses(String formato) {
        List<String> meses = new ArrayList<String>();
        for (Integer i = 0; i < 12; i++) {
            Calendar cal = Calendar.getInstance();
            // Day 1 keeps short months from rolling over into the next one
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, i);
            // Uses the default locale, so month names follow the device language. Only the first
            // character is upper-cased; for example, a format of "MMMM" giving "janeiro" becomes
            // "Janeiro".
            String mes = new SimpleDateFormat(formato).format(cal.getTime());
            meses.add(mes.substring(0, 1).toUpperCase().concat(mes.substring(1)));
        }
        return meses;
    }

    public static List<String> retornaAnos(String atributo) {
        List<String> anos = new ArrayList<String>();
        Integer anoAtual = Calendar.getInstance().get(Calendar.YEAR);
        // Runs from 2010 through ten years after the current year, so the list gains one entry
        // each new year.
        for (Integer i = 2010; i <= (anoAtual + 10); i++) {
            anos.add(i.toString());
        }
        return anos;
    }

    public static List<String> retornaDias() {
        List<String> dias = new ArrayList<String>();
        // Always "1" through "31", regardless of month, so callers must check that a chosen day
        // exists.
        for (Integer i = 1; i <= 31; i++) {
            dias.add(i.toString());
        }
        return dias;
    }

    public static ArrayList<String> escreveParametro(ArrayList<String> parametros, Integer indice, String parametro) {
        try {
            // Mutates and returns the same list; an index outside 0..size-1 leaves it unchanged. A
            // null list or null index throws inside the try and returns null.
            for (int i = 0; i <= parametros.size() - 1; i++) {
                if (i == indice) {
                    parametros.set(i, parametro);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return parametros;
    }

    public static String leParametro(ArrayList<String> parametros) {
        String todosParametros = "";
        try {
            for (int i = 0; i <= parametros.size() - 1; i++) {
                // Each element is followed by "|", so ["a","b"] becomes "a|b|". That trailing
                // delimiter is what StringToArrayString needs to keep the last element; an empty
                // or null list gives "".
                todosParametros += parametros.get(i) + "|";
            }
        } catch (Exception e) {
            return "";
        }
        return todosParametros;
    }

    public static String DateToStr(Date date) {

        // The time fields are literal text in the pattern, so any time of day formats as midnight
        // of the same day; a null date throws inside the try and yields "".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd 00:00:00");

        try {
            return df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static String DateToCustomStr(Date date, String Format) {

        // An invalid pattern throws from this constructor, which is outside the try, so it reaches
        // the caller rather than returning "".
        SimpleDateFormat df = new SimpleDateFormat(Format);

        try {
            return df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Date StrToDateTime(String data) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // Null input, a date-only string or text that does not match the pattern returns null.
            // The parser is lenient by default, so an out-of-range field such as month 13 rolls
            // into the next year.
            return df.parse(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void exibeBoxNeutro(Context con, String titulo, String Message, String Botao, DialogInterface.OnClickListener acao
    ) {
        try {
            // Non-cancelable, so back or an outside tap does not close it; only the neutral button
            // does. Failures while building or showing the dialog are printed, not rethrown.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(con);
            alertDialog.setTitle(titulo);
            alertDialog.setCancelable(false);
            alertDialog.setMessage(Message);
            alertDialog.setNeutralButton(Botao, acao);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void exibeMensagem(Context context, String title, String mensagem, String titulobotao, DialogInterface.OnClickListener listener) {
        try {
            // Behaves like exibeBoxNeutro: one neutral button, not cancelable, and exceptions
            // printed.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(title);
            alertDialog.setCancelable(false);
            alertDialog.setMessage(mensagem);
            alertDialog.setNeutralButton(titulobotao, listener);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void exibeBoxConfirmacao(Context con, String titulo, String Message, String BotaoPositivo,
                                           DialogInterface.OnClickListener acaoPositiva, String BotaoNegativo, DialogInterface.OnClickListener acaoNegativa
    ) {
        // Unlike the single-button dialogs, this has no try, so failures to show propagate to the
        // caller. The dialog can only be closed through one of its two buttons.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(con);
        alertDialog.setTitle(titulo);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(Message);
        alertDialog.setPositiveButton(BotaoPositivo, acaoPositiva);
        alertDialog.setNegativeButton(BotaoNegativo, acaoNegativa);
        alertDialog.show();
    }

    public static Boolean existeDentro(String str, String lista, String delimitador) {
        ArrayList<String> listaRetorno = new ArrayList<>();
        Integer i = 0, x = 0;
        // Only the first character of delimitador is used, and only segments followed by it are
        // collected. For example, "a|b" yields ["a"], so existeDentro("b", "a|b", "|") is false,
        // while "a|b|" matches. An empty delimiter throws StringIndexOutOfBoundsException.
        while (i < lista.length()) {
            if (lista.charAt(i) == delimitador.charAt(0)) {
                listaRetorno.add(lista.substring(x, i));
                x = i + 1;
            }
            i++;
        }
        for (i = 0; i < listaRetorno.size(); i++) {
            if (listaRetorno.get(i).equals(str)) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<String> StringToArrayString(String lista, String delimitador) {
        ArrayList<String> listaRetorno = new ArrayList<>();
        Integer x = 0, cursor = 0;
        // Same split rule as existeDentro. "x;;y;" gives ["x","","y"], and the final unterminated
        // piece of "x;y" is dropped.
        while (cursor < lista.length()) {
            if (lista.charAt(cursor) == delimitador.charAt(0)) {
                listaRetorno.add(lista.substring(x, cursor));
                x = cursor + 1;
            }
            cursor++;
        }
        return listaRetorno;
    }

    public static String GetStrDireita(String texto, String delimitador) {
        Integer pos = texto.length();
        Integer cursor = 0;
        // Scans the whole string so pos ends at the last delimiter; for example, "a|b|c" gives
        // "c". With no delimiter, pos stays at the length and the check below returns "".
        while (cursor < texto.length()) {
            if (texto.charAt(cursor) == delimitador.charAt(0)) {
                pos = cursor;
            }
            cursor++;
        }
        if ((pos + 1) > texto.length()) {
            return "";
        } else {
            return texto.substring(pos + 1, texto.length());
        }
    }

    public static String GetStrMeio(String texto, String delimitador) {
        Integer cursor = 0;
        Integer pos = 0;
        // Returns the text between the first two delimiters, so "a|b|c" gives "b"; fewer than two
        // delimiters give "".
        while (cursor < texto.length()) {
            if (texto.charAt(cursor) == delimitador.charAt(0)) {
                if (pos != 0) {
                    return texto.substring(pos + 1, cursor);
                } else {
                    pos = cursor;
                }
            }
            cursor++;
        }

        return "";
    }

    public static String GetStrEsquerda(String texto, String delimitador) {

        Integer cursor = 0;
        while (cursor < texto.length()) {
            // Text before the first delimiter, so "a|b" gives "a"; no delimiter gives "" rather
            // than the whole string.
            if (texto.charAt(cursor) == delimitador.charAt(0)) {
                return texto.substring(0, cursor);
            }
            cursor++;
        }
        return "";

    }

    public static Bitmap ListViewToBitmap(ListView listView) {

        int size = listView.getAdapter().getCount();
        int height = 0;
        List<Bitmap> bitmapList = new ArrayList<>();
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < size; i++) {
            // Every adapter row is inflated fresh, not taken from the visible children, so
            // off-screen rows are included too. Each row is measured at the list's exact width
            // with unbounded height and laid out before its drawing cache is built.
            View childView = adapter.getView(i, null, listView);
            childView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bitmapList.add(childView.getDrawingCache());
            height += childView.getMeasuredHeight();
        }
        // The rows are stacked top to bottom. For example, rows of 40, 60 and 40 px give a 140 px
        // bitmap with rows drawn at y 0, 40 and 100. An empty adapter makes the height 0, and
        // createBitmap throws.
        Bitmap bigBitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bigBitmap);
        Paint paint = new Paint();
        int iHeight = 0;
        for (int i = 0; i < bitmapList.size(); i++) {
            Bitmap bmp = bitmapList.get(i);
            canvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();
            // Each row bitmap is recycled as soon as it has been copied onto the big canvas.
            bmp.recycle();
        }
        return bigBitmap;
    }

    public static Date GetDate(Integer mais) {
        try {
            Calendar c = Calendar.getInstance();
            // Shifts today by mais days and keeps the current time of day: -1 gives yesterday at
            // this moment. A null argument fails to unbox and returns null.
            c.add(Calendar.DATE, mais);
            Date d = c.getTime();
            return d;
        } catch (Exception e) {
            e.toString();
            return null;
        }
    }

    public static int capturaTela(View v) {
        try {
            Bitmap b = getBitmap(v);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // JPEG at quality 100. On the external path the share chooser also opens; the internal
            // path only writes the file. The return value is always 0.
            b.compress(Bitmap.CompressFormat.JPEG, 100, os);
            byte[] bitmapdata = os.toByteArray();
            String filename = "NeoManager.JPEG";
            if (isExternalStorageWritable()) {
                saveArrayToSDCard(v.getContext(), filename, bitmapdata);
            } else {
                saveArrayToInternalStorage(v.getContext(), filename, bitmapdata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static File retornaFileCapturaTela(View v) {
        File imagem = null;
        try {
            Bitmap bitmap = getBitmap(v);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] array = stream.toByteArray();
            File root = v.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // Fixed name in the app-specific external Pictures directory, so each call overwrites
            // the previous capture. The File is returned even if the write below failed.
            String nomedaFoto = "Neoo.jpeg";
            imagem = new File(root, nomedaFoto);
            try (FileOutputStream fos = new FileOutputStream(imagem)) {
                fos.write(array);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return imagem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagem;
    }

    private static void saveArrayToSDCard(Context c, String filename, byte[] data) {
        // On API 24+, a missing permission starts a request and returns without saving. Write is
        // requested first, then read, one at a time with request code 1, and c must be an Activity
        // for the cast to succeed.
        if (Build.VERSION.SDK_INT >= 24) {
            if (ContextCompat.checkSelfPermission(c,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) c,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);

                return;
            } else if (ContextCompat.checkSelfPermission(c,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) c,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);

                return;
            }
        }
        File root = c.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imagem = new File(root, filename);
        // The chooser is started with this file's URI, and the bytes are written right after in
        // the same call.
        compartilhaTela(c, imagem);
        try (FileOutputStream fos = new FileOutputStream(imagem)) {
            fos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveArrayToInternalStorage(Context context, String filename, byte[] data) {

        // MODE_PRIVATE replaces any existing file of the same name in the app's internal files
        // directory.
        try (FileOutputStream fos = context.openFileOutput(filename,
                Context.MODE_PRIVATE)) {
            fos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void compartilhaTela(Context ctx, File imagem) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                // The authority is the package name plus ".fileprovider" and must match a provider
                // declared for the app. Otherwise getUriForFile throws, and the catch shows the
                // toast. Below API 24 a plain file URI is used.
                uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".fileprovider", imagem);
            } else {
                uri = Uri.fromFile(imagem);
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // A context that is not an Activity cannot start the chooser without
            // FLAG_ACTIVITY_NEW_TASK; that failure also lands in the catch and shows the toast.
            ctx.startActivity(Intent.createChooser(intent, "Compartilhar com..."));
        } catch (Exception e) {
            Toast.makeText(ctx, R.string.msgSemComp, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    public static boolean conexaoDisponivel(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null and false; a network that is still connecting already
        // counts as available.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }


    private static SharedPreferences getSharedPreferences(Context ctx) {
        // One private preferences file backs saveCheckState, loadStateCheck and clearPreferences.
        return ctx.getSharedPreferences("prefsNeoMobile", Context.MODE_PRIVATE);
    }


    public static void saveCheckState(Context context, String elemento, boolean ativo) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(elemento, ativo);
        // apply writes to disk in the background; a read right after it in the same process
        // already sees the new value.
        editor.apply();
    }


    public static boolean loadStateCheck(Context context, String elemento) {
        android.content.SharedPreferences settings;
        settings = getSharedPreferences(context);
        // A key that was never saved reads as false.
        return settings.getBoolean(elemento, false);
    }

    public static void clearPreferences(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // Removes every key in the shared file, not just check states.
        editor.clear();
        editor.apply();

    }

    public static void compartilhaImagemChat(Bitmap viewImg, Context context) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Same flow as capturaTela but from a ready bitmap; it reuses the same file name, so
            // it overwrites the last screenshot.
            viewImg.compress(Bitmap.CompressFormat.JPEG, 100, os);
            byte[] bitmapdata = os.toByteArray();
            String filename = "NeoManager.JPEG";
            if (isExternalStorageWritable()) {
                saveArrayToSDCard(context, filename, bitmapdata);
            } else {
                saveArrayToInternalStorage(context, filename,
                        bitmapdata);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Turns *bold*, _italic_, `underline` and ~strike~ markers into spans, removing the markers
    public static SpannableStringBuilder returnTextStyled(CharSequence cs) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(cs);
        ArrayList<Integer> positionsSymbal;
        Boolean setted = false;
        if (String.valueOf(cs).contains("*")) {
            // Each pass takes marker pairs, deletes the opening marker at p0, then the closing one
            // now at p1-1, and spans [p0, p1-1). For "a *bc* d" the positions are [2,5], the text
            // becomes "a bc d", and bold covers "bc".
            positionsSymbal = returnPositionsStringSymbol(String.valueOf(cs), '*');
            int i = positionsSymbal.size();
            while (i != 0) {
                ssb.delete(positionsSymbal.get(0), positionsSymbal.get(0) + 1);
                ssb.delete(positionsSymbal.get(1) - 1, positionsSymbal.get(1));
                ssb.setSpan(new StyleSpan(Typeface.BOLD), positionsSymbal.get(0), positionsSymbal.get(1) - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                positionsSymbal.remove(0);
                positionsSymbal.remove(0);
                i = i - 2;
                // Positions are rescanned after every deletion because each removed marker shifts
                // later indices; i counts down by two, so the loop runs once per original pair.
                positionsSymbal = returnPositionsStringSymbol(ssb.toString(), '*');
                setted = true;
            }
        }


        if (String.valueOf(cs).contains("_")) {
            // Once an earlier pass has deleted markers, offsets from the original cs are stale, so
            // the search must run on the edited ssb.
            if (setted) {
                positionsSymbal = returnPositionsStringSymbol(ssb.toString(), '_');
            } else {
                positionsSymbal = returnPositionsStringSymbol(String.valueOf(cs), '_');
            }
            int i = positionsSymbal.size();
            while (i != 0) {
                ssb.delete(positionsSymbal.get(0), positionsSymbal.get(0) + 1);
                ssb.delete(positionsSymbal.get(1) - 1, positionsSymbal.get(1));
                // Spans set by earlier passes are shifted by SpannableStringBuilder as these later
                // deletions happen, so bold ranges stay on their text.
                ssb.setSpan(new StyleSpan(Typeface.ITALIC), positionsSymbal.get(0), positionsSymbal.get(1) - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                positionsSymbal.remove(0);
                positionsSymbal.remove(0);
                i = i - 2;
                positionsSymbal = returnPositionsStringSymbol(ssb.toString(), '_');
                setted = true;
            }
        }

        if (String.valueOf(cs).contains("`")) {
            if (setted) {
                positionsSymbal = returnPositionsStringSymbol(ssb.toString(), '`');
            } else {
                positionsSymbal = returnPositionsStringSymbol(String.valueOf(cs), '`');
            }
            int i = positionsSymbal.size();
            while (i != 0) {
                ssb.delete(positionsSymbal.get(0), positionsSymbal.get(0) + 1);
                ssb.delete(positionsSymbal.get(1) - 1, positionsSymbal.get(1));
                // Underline pass; the same delete-then-span order and rescanning as the bold pass.
                ssb.setSpan(new UnderlineSpan(), positionsSymbal.get(0), positionsSymbal.get(1) - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                positionsSymbal.remove(0);
                positionsSymbal.remove(0);
                i = i - 2;
                positionsSymbal = returnPositionsStringSymbol(ssb.toString(), '`');
                setted = true;
            }
        }

        if (String.valueOf(cs).contains("~")) {
            if (setted) {
                positionsSymbal = returnPositionsStringSymbol(ssb.toString(), '~');
            } else {
                positionsSymbal = returnPositionsStringSymbol(String.valueOf(cs), '~');
            }
            int i = positionsSymbal.size();
            while (i != 0) {
                ssb.delete(positionsSymbal.get(0), positionsSymbal.get(0) + 1);
                ssb.delete(positionsSymbal.get(1) - 1, positionsSymbal.get(1));
                // Strikethrough pass; it is last, so setted is not updated here.
                ssb.setSpan(new StrikethroughSpan(), positionsSymbal.get(0), positionsSymbal.get(1) - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                positionsSymbal.remove(0);
                positionsSymbal.remove(0);
                i = i - 2;
                positionsSymbal = returnPositionsStringSymbol(ssb.toString(), '~');

            }
        }

        return ssb;
    }

    private static ArrayList<Integer> returnPositionsStringSymbol(String text, char symbol) {
        ArrayList<Integer> positionsSymbal = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == symbol) {
                positionsSymbal.add(i);
            }
        }
        // An odd count drops the last marker so it stays as literal text; for example, "*a*b*"
        // gives [0,2], and only "a" is styled.
        if (positionsSymbal.size() % 2 != 0) {
            positionsSymbal.remove(positionsSymbal.size() - 1);
        }

        return positionsSymbal;
    }

    public static boolean isEspecialText(String[] especialSymbol, String text) {
        boolean hasE = false;
        // True if any symbol occurs in text; an empty symbol array gives false.
        for (String s : especialSymbol) {
            if (text.contains(s)) {
                hasE = true;
            }
        }
        return hasE;
    }

    public static int GetBackgroundThrMidia(int nivel) {
        // Level 0 has its own resource. Levels 1, 2 and 6 share one, 3 and 7 share one, 4 and 8
        // share one, and 5 and 9 share one; any other level falls back to the level-1 resource.
        switch (nivel) {
            case 0:
                return R.drawable.thrmidia_cinza;
            case 1:
                return R.drawable.thrmidia_azul;
            case 2:
                return R.drawable.thrmidia_azul;
            case 3:
                return R.drawable.thrmidia_verde;
            case 4:
                return R.drawable.thrmidia_amarelo;
            case 5:
                return R.drawable.thrmidia_vermelho;
            case 6:
                return R.drawable.thrmidia_azul;
            case 7:
                return R.drawable.thrmidia_verde;
            case 8:
                return R.drawable.thrmidia_amarelo;
            case 9:
                return R.drawable.thrmidia_vermelho;
            default:
                return R.drawable.thrmidia_azul;
        }
    }

    public static int GetBackgroundThreshold(int nivel) {
        // Uses the same level grouping and the same fallback as GetBackgroundThrMidia, but with
        // the threshold_* drawables.
        switch (nivel) {
            case 0:
                return R.drawable.threshold_cinza;
            case 1:
                return R.drawable.threshold_azul;
            case 2:
                return R.drawable.threshold_azul;
            case 3:
                return R.drawable.threshold_verde;
            case 4:
                return R.drawable.threshold_amarelo;
            case 5:
                return R.drawable.threshold_vermelho;
            case 6:
                return R.drawable.threshold_azul;
            case 7:
                return R.drawable.threshold_verde;
            case 8:
                return R.drawable.threshold_amarelo;
            case 9:
                return R.drawable.threshold_vermelho;
            default:
                return R.drawable.threshold_azul;
        }
    }

    public static String GetDrawableThreshold(int nivel) {
        // Returns a "#RRGGBB" string, grouping levels exactly like the two drawable lookups above,
        // with the same fallback for unknown levels.
        switch (nivel) {
            case 0:
                return "#adadad";
            case 1:
                return "#3399cc";
            case 2:
                return "#3399cc";
            case 3:
                return "#78b362";
            case 4:
                return "#ffc039";
            case 5:
                return "#f15555";
            case 6:
                return "#3399cc";
            case 7:
                return "#78b362";
            case 8:
                return "#ffc039";
            case 9:
                return "#f15555";
            default:
                return "#3399cc";
        }
    }
}
