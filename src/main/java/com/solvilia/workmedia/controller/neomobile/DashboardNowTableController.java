/*
 * Runs the dashboard's conversation list and file-sending flows by issuing stored-procedure calls
 * through WGConnection, whose results come back as local broadcasts. loadConversationsDialog asks
 * for the user's conversations, and returnConversationsDialog turns the rows into Conversations
 * objects for the activity's dialog. sendFile stores the extension, file and recipients in fields,
 * then asks the server for upload parameters. returnParams passes those parameters to uploadFile,
 * which POSTs the Base64 file with Volley; on success it calls sendMessage once per conversation,
 * and returnFlagSuccess shows a toast. Each receiver unregisters itself from LocalBroadcastManager
 * after handling one broadcast.
 */
package com.solvilia.workmedia.controller.neomobile;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.httplib.volley.mSingleton;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCredentials;
import com.solvilia.workmedia.model.webgateway.WGCriptografia;
import com.solvilia.workmedia.view.neomobile.activity.DashboardNowTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardNowTableController {

    private Context mContext;
    private User user;
    /**
     * Holds the activity weakly so this controller does not keep it alive, which means get() may
     * return null once the activity is gone.
     */
    private WeakReference<DashboardNowTable> reference;
    private WGCredentials wgc;
    /**
     * arquivo, extensao and conversas are written by sendFile and read later, asynchronously, by
     * uploadFile and fileToString, so a second sendFile before the first upload ends replaces
     * them.
     */
    private File arquivo;
    private String extensao;
    private ArrayList<Conversations> conversas;

    /**
     * Receives the result of loadConversationsDialog's query as a string extra named "result" and
     * builds one Conversations per returned row.
     */
    private BroadcastReceiver returnConversationsDialog = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ArrayList<Conversations> contatos = new ArrayList<>();

            try {

                JSONArray data = Utils.retornaDataSet(intent.getStringExtra("result"));

                if( data!=null || data.length() >0 ) {

                    for( int i=0; i< data.length(); i++ ) {

                        JSONObject jsonObject = data.getJSONObject(i);

                        String codigo = com.solvilia.workmedia.lib.utils.Utils.getStringJson("codigo",jsonObject);
                        String nome   = com.solvilia.workmedia.lib.utils.Utils.getStringJson("nome",jsonObject);
                        // Spaces are stripped from the image URL before it is stored.
                        String image  = com.solvilia.workmedia.lib.utils.Utils.getStringJson("urlimagem",jsonObject).replace(" ", "");
                        // A row without a message count gets "0" instead of an empty value.
                        String messages = com.solvilia.workmedia.lib.utils.Utils.getStringJson("qtdmensagens", jsonObject,"0");

                        String mensage = com.solvilia.workmedia.lib.utils.Utils.getStringJson("mensagem",jsonObject);
                        String horamsg = com.solvilia.workmedia.lib.utils.Utils.getStringJson("horamensagem",jsonObject);

                        String quemmsg = com.solvilia.workmedia.lib.utils.Utils.getStringJson("quemenviou",jsonObject);
                        String horellp = com.solvilia.workmedia.lib.utils.Utils.getStringJson("horareal",jsonObject);
                        String tipoconversa = com.solvilia.workmedia.lib.utils.Utils.getStringJson("ctipoconversa",jsonObject);

                        boolean isMute = com.solvilia.workmedia.lib.utils.Utils.getBooleanJsonStringFlag("ismute" ,jsonObject);

                        // The last message arrives Base64-encoded and is decoded here, so
                        // Conversations holds readable text.
                        Conversations conversas = new Conversations(codigo,nome,image,messages,horamsg,
                                WGCriptografia.decodeBase64(mensage),tipoconversa,horellp,isMute,quemmsg);

                        contatos.add(conversas);

                    }

                    reference.get().showDialogConversations(contatos);

                }

            }catch (Exception e){
                e.printStackTrace();
            }

            // This sits outside the try, so the receiver is unregistered even when parsing throws.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnConversationsDialog);

        }
    };

    /**
     * Reads the first row of the upload-parameter query. resultadoandroid becomes the POST
     * endpoint, formatedguid is sent as "uuid", and urlfile is the address later stored with each
     * message.
     */
    private BroadcastReceiver returnParams = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String resultadoandroid;
            String guid;
            String urlRetorno;

            try {

                JSONArray jsonArray = com.solvilia.workmedia.lib.utils.Utils.retornaDataSet(intent.getStringExtra("result"));

                resultadoandroid = jsonArray.getJSONObject(0).getString("resultadoandroid");
                guid             = jsonArray.getJSONObject(0).getString("formatedguid");
                urlRetorno       = jsonArray.getJSONObject(0).getString("urlfile");

                uploadFile(guid, resultadoandroid, urlRetorno);

            }catch (Exception e){
                Log.d("ERRO",String.valueOf(e.getMessage()));
            }

            // Unregistered even on failure, so a later sendFile must register it again through
            // setHandle.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnParams);

        }
    };

    /**
     * Shows a toast only when the first row's "resultado" flag is true. A false flag or a parse
     * error is only logged, if at all.
     */
    private BroadcastReceiver returnFlagSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                JSONArray jsonArray = com.solvilia.workmedia.lib.utils.Utils.retornaDataSet(intent.getStringExtra("result"));


                if( com.solvilia.workmedia.lib.utils.Utils.getBooleanJsonStringFlag("resultado",jsonArray.getJSONObject(0)) ) {

                    Toast.makeText(mContext,"Imagem enviada!",Toast.LENGTH_SHORT).show();

                }

            }catch (Exception e){
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnFlagSuccess);

        }
    };

    /**
     * Keeps the caller's context for queries and toasts, and wraps the activity in a
     * WeakReference.
     */
    public DashboardNowTableController(Context context, User user, DashboardNowTable activity){

        this.wgc = WGCredentials.getInstance();

        this.mContext  = context;
        this.user      = user;
        this.reference = new WeakReference<>(activity);

    }

    /**
     * Replaces the stored user, so sendMessage later sends as this login. The second procedure
     * argument is always an empty string.
     */
    public void loadConversationsDialog(User user){

        this.user = user;

        try {

            WGConnection wgConnection = new WGConnection(mContext);
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Conversas '%s','%s'", escapeSql(user.getLogin()), ""));
            wgConnection.setHandle(returnConversationsDialog, "returnConversationsDialog");
            wgConnection.OpenQuery();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The arguments are stored before the query starts because the reply arrives later in
     * returnParams, which has no other way to reach them.
     */
    public void sendFile(String extensao, File arquivo, ArrayList<Conversations> conversas) {

        this.conversas = conversas;
        this.extensao  = extensao;
        this.arquivo   = arquivo;

        try {

            // Uses the application context, unlike the other queries, which pass mContext
            // directly.
            WGConnection wgConnection = new WGConnection(mContext.getApplicationContext());
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Post_Retorna_Parametro_Arquivo '%s'", escapeSql(extensao)));
            wgConnection.setHandle(returnParams, "returnParams");
            wgConnection.OpenQuery();

        }catch (Exception e){
            Log.d("TAG1",String.valueOf(e.getMessage()));
        }

    }

    /**
     * Sends the file as form parameters to resultadoAndroid. The server's JSON reply decides
     * whether messages go out or the activity shows its error.
     */
    private void uploadFile(final String uniqueID, String resultadoAndroid, String fileUrl) {

        String url = resultadoAndroid;

        StringRequest postResponse = new StringRequest(Request.Method.POST, url, response -> {

            try {

                JSONObject result = new JSONObject(response);

                // Only the string "1" in the "response" field counts as success; any other value
                // calls errorLoadImage.
                if( result.getString("response").equals("1") ) {

                    for( Conversations conve: conversas ) {

                        // Picks the message label from the extension. The match is case-sensitive,
                        // so ".JPG" falls to default and is labelled as a generic file. Labels are
                        // Base64-encoded because incoming messages are decoded in
                        // returnConversationsDialog.
                        switch (extensao) {
                            default:
                                sendMessage(WGCriptografia.getBase64("\uD83D\uDCCE Arquivo"),fileUrl,conve.getCodigo());
                                break;
                            case ".mp3":
                            case ".ogg":
                            case ".3gp":
                            case ".m4a":
                            case ".wav":
                                sendMessage(WGCriptografia.getBase64("\uD83C\uDFA4 Audio"),fileUrl,conve.getCodigo());
                                break;

                            case ".png":
                            case ".jpg":
                            case ".jpeg":
                                sendMessage(WGCriptografia.getBase64("\uD83D\uDCF7 Foto"),fileUrl,conve.getCodigo());
                                break;
                        }

                    }

                }else{

                    reference.get().errorLoadImage();

                }

            } catch (Exception e){
                Log.d("TAG2",String.valueOf(e.getMessage()));
            }

        }, error -> {
            error.printStackTrace();
            // Unlike the success path, this listener checks that the activity still exists before
            // calling it.
            DashboardNowTable dashboardNowTable = reference.get();
            if (dashboardNowTable != null) dashboardNowTable.errorLoadImage();
        })
        {
            // Volley calls this when it builds the request body, so the file is read and encoded
            // at that point, not when uploadFile runs.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uuid", uniqueID);
                params.put("file", fileToString(arquivo));
                return params;
            }
        };

        mSingleton.getInstance(mContext).addToRequestQue(postResponse);

        // 120,000 ms initial timeout, up to 10 retries, and Volley's default backoff multiplier.
        postResponse.setRetryPolicy(
                new DefaultRetryPolicy(
                        120000,
                        10,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );

    }

    public void sendMessage(String mensagem, String urlFile, String codigo){

        try {

            WGConnection wgConnection = new WGConnection(mContext);
            // The message is passed as an N'' literal so Unicode text survives, and all four
            // values go through escapeSql.
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Insere_Mensagem '%s', N'%s','%s','%s'",escapeSql(user.getLogin()), escapeSql(mensagem), escapeSql(urlFile), escapeSql(codigo)));
            wgConnection.setHandle(returnFlagSuccess, "returnFlagSuccess");
            wgConnection.OpenQuery();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // Doubles single quotes so a value cannot close its SQL string literal
    private String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns the file as Base64. png, jpg and jpeg files are decoded to a Bitmap and re-encoded
     * as JPEG; anything else, or an image whose decoding fails, is sent as its raw bytes. If
     * encoding throws, the empty string initialised at the top is returned.
     */
    private String fileToString(File file) {

        String encodedImage = "";

        byte[] b = null;

        Bitmap bm = null;

        // The extension check uses the stored field, not the file's name, so it must match the
        // file passed to sendFile.
        if( extensao.equals(".png") || extensao.equals(".jpg") ||  extensao.equals(".jpeg")) {

            Uri selectedImage = Uri.fromFile(file);

            try {

                bm = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), selectedImage);

            }catch (IOException e){
                e.printStackTrace();
            }

        }

        if (bm != null) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int size = sizeOf(bm);

            // Large bitmaps get a JPEG quality proportional to 30,000,000 bytes / size
            if(size > 30000000){

                float porcentagem = 30000000f;

                // For example, a 60,000,000-byte bitmap gives 30,000,000 / 60,000,000 = 0.5 and
                // quality 50, and a 120,000,000-byte one gives 0.25 and quality 25. At or below
                // 30,000,000 bytes the quality stays at 100.
                float calc = porcentagem / (float)size;

                bm.compress(Bitmap.CompressFormat.JPEG, Math.round(calc * 100),baos);

            }else{

                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            }

            b = baos.toByteArray();

            // Frees the bitmap's pixel memory once the JPEG bytes have been copied out.
            bm.recycle();

        }else{

            // Copies the file in 8192-byte chunks until read returns -1. try-with-resources closes
            // the stream even when reading fails.
            try (FileInputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int lidos;
                while ((lidos = in.read(buffer)) != -1) {
                    baos.write(buffer, 0, lidos);
                }
                b = baos.toByteArray();
            }catch (IOException e){
                e.printStackTrace();
            }

        }

        try{

            // Base64.DEFAULT inserts line breaks in the output, and the server receives them in
            // the "file" parameter.
            encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

        }catch (Exception e){
            e.printStackTrace();
        }

        return encodedImage;

    }

    /**
     * Bitmap.getByteCount exists only from API 12 (HONEYCOMB_MR1), so older devices compute row
     * bytes times height. The annotation silences the lint check for that newer call.
     */
    @SuppressLint("NewApi")
    protected int sizeOf(Bitmap data) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }

}
