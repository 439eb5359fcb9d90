/*
 * Writes profile edits for one user to the server as stored-procedure calls through WGConnection,
 * and uploads a new profile picture. Each field update formats the escaped login and the new value
 * into its own call and pairs it with a receiver that only unregisters itself. The picture takes
 * three steps. First, sendImage asks the server for upload parameters. Next, returnParameter
 * stores them and calls uploadImage, which posts the bitmap with Volley. Finally, a response of 1
 * makes updateUrlImage save the new image URL. The caller must set bitmap before calling
 * sendImage.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.httplib.volley.mSingleton;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCriptografia;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditProfileController {
    private Context mContext;
    private DBContext dbLite;
    /**
     * uniqueID, urlImage and UploadUrl are set only by returnParameter and read later by
     * uploadImage, its getParams and updateUrlImage. They hold no server values before that reply.
     */
    private String uniqueID;
    private String urlImage;
    public String UploadUrl;
    /**
     * Set by the caller before sendImage. It is compressed to JPEG only when Volley builds the
     * request body.
     */
    public Bitmap bitmap;

    /**
     * Supplies the login for every procedure call and is passed to the local password update.
     */
    public User user;

    //region[ Construtores ]

    public EditProfileController(Context mContext, User user) {
        this.mContext = mContext;
        this.user = user;

    }

    //endregion

    /** Duplica aspas simples para que o texto não quebre o literal SQL. */
    private static String escapeSql(String value) {
        // For example, it's becomes it''s. A null stays null and is written as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    //#region[ Update User Name ]

    public void updateName(String nome) {
        try {
            WGConnection oConnection = new WGConnection(mContext);
            // As with every update here, a failure while building or starting the query is only
            // logged, and the caller gets no result.
            oConnection.addLines(String.format("exec dbo.s_WorkMedia_Atualiza_Login_Nome '%s', '%s'", escapeSql(user.getLogin()), escapeSql(nome) ));
            oConnection.setHandle(returnName, "returnName");
            oConnection.OpenQuery();
        }
        catch (Exception ex) {
            Log.d("ERR", String.valueOf(ex.getMessage()));
        }
    }

    /**
     * Ignores the content of the reply and only unregisters itself, so the caller is not told
     * whether the update succeeded.
     */
    private BroadcastReceiver returnName = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //-- Finaliza a Broadcast!
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnName);
        }
    };

    //#endregion

    //region[ Update Alias Name ]

    public void updateAliasName(String aliasNome) {
        try {
            WGConnection oConnection = new WGConnection(mContext);
            // Same pattern as updateName, using its own procedure for the alias.
            oConnection.addLines(String.format("exec dbo.s_WorkMedia_Atualiza_Login_Nome_Abreviado '%s', '%s'", escapeSql(user.getLogin()), escapeSql(aliasNome)));
            oConnection.setHandle(returnAlias, "returnAlias");
            oConnection.OpenQuery();
        }
        catch (Exception ex) {
            Log.d("ERR", String.valueOf(ex.getMessage()));
        }
    }

    /**
     * Same as returnName: the reply is ignored.
     */
    private BroadcastReceiver returnAlias = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //-- Finaliza a Broadcast!
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnAlias);
        }
    };


    //endregion

    //region[ Update Phone Number ]

    public void UpdatePhoneNumber(String phone) {
        try {
            WGConnection oConnection = new WGConnection(mContext);
            // Same pattern as updateName; the phone value is escaped as text.
            oConnection.addLines(String.format("exec dbo.s_WorkMedia_Atualiza_Login_Telefone '%s', '%s'", escapeSql(user.getLogin()), escapeSql(phone)));
            oConnection.setHandle(returnPhoneNumber, "returnPhoneNumber");
            oConnection.OpenQuery();
        }
        catch (Exception ex) {
            Log.d("ERR", String.valueOf(ex.getMessage()));
        }
    }

    private BroadcastReceiver returnPhoneNumber = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //-- Finaliza a Broadcast!
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnPhoneNumber);
        }
    };

    //endregion

    //region[ Update Email ]

    public void updateEmail(String email) {
        try {
            WGConnection oConnection = new WGConnection(mContext);
            // Same pattern as updateName, for the email.
            oConnection.addLines(String.format("exec dbo.s_WorkMedia_Atualiza_Login_Email '%s', '%s'", escapeSql(user.getLogin()), escapeSql(email)));
            oConnection.setHandle(returnEmail, "returnEmail");
            oConnection.OpenQuery();
        }
        catch (Exception ex) {
            Log.d("ERR", String.valueOf(ex.getMessage()));
        }
    }

    private BroadcastReceiver returnEmail = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //-- Finaliza a Broadcast!
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnEmail);
        }
    };

    //endregion

    //region[ Update JobRole ]

    public void updateJobRole(String jobRole) {
        try {
            WGConnection oConnection = new WGConnection(mContext);
            // Same pattern as updateName, for the job role.
            oConnection.addLines(String.format("exec dbo.s_WorkMedia_Atualiza_Login_Cargo_Trabalho '%s', '%s'", escapeSql(user.getLogin()), escapeSql(jobRole)));
            oConnection.setHandle(returnJobRole, "returnJobRole");
            oConnection.OpenQuery();
        }
        catch (Exception ex) {
            Log.d("ERR", String.valueOf(ex.getMessage()));
        }
    }

    private BroadcastReceiver returnJobRole = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //-- Finaliza a Broadcast!
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnJobRole);
        }
    };

    //endregion

    //region[ Update Url Image ]

    private void updateUrlImage() {
        try {
            WGConnection oConnection = new WGConnection(mContext);
            // Called only from the upload response, so urlImage already holds the value that
            // returnParameter stored.
            oConnection.addLines(String.format("exec dbo.s_WorkMedia_Atualiza_Login_Url_Imagem_Perfil '%s', '%s'", escapeSql(user.getLogin()), urlImage));
            oConnection.setHandle(returnUrlImage, "returnUrlImage");
            oConnection.OpenQuery();
        }
        catch (Exception ex) {
            Log.d("ERR", String.valueOf(ex.getMessage()));
        }
    }

    private BroadcastReceiver returnUrlImage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //-- Finaliza a Broadcast!
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnUrlImage);
        }
    };

    //endregion

    //region[ Update Password ]

    public void updatePassword(String password) {
        // The local record is updated first through DBContext, so it changes even if the server
        // query below fails.
        String Pass64 = WGCriptografia.getBase64(password);
        this.dbLite = new DBContext(mContext);
        dbLite.UpdatePasswordUser(user, Pass64);

        try {
            WGConnection oConnection = new WGConnection(mContext);
            oConnection.addLines(String.format("exec dbo.s_WorkMedia_Atualiza_Login_Senha '%s', '%s'", escapeSql(this.user.getLogin()), Pass64));
            // No handle is set, so no receiver gets the reply for the password change.
            oConnection.OpenQuery();
        }
        catch (Exception ex) {
            Log.d("ERR", String.valueOf(ex.getMessage()));
        }

    }

    //endregion

    //region[ Image Process ]

    public void sendImage() {
        try {
            WGConnection oConnection = new WGConnection(mContext);
            // Takes no arguments. The reply carries the upload URL, a guid and the final image
            // URL.
            oConnection.addLines("exec dbo.s_WorkMedia_Atualiza_Login_Retorna_Parametro_Imagem_Perfil");
            oConnection.setHandle(returnParameter, "returnParameter");
            oConnection.OpenQuery();
        }
        catch (Exception ex) {
            Log.d("ERRO", String.valueOf(ex.getMessage()));
        }
    }

    private BroadcastReceiver returnParameter = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray array = Utils.retornaDataSet(intent.getStringExtra("result"));
                // Only the first row is read. An empty data set throws here, the stack trace is
                // printed and no upload takes place.
                UploadUrl = array.getJSONObject(0).getString("resultado");
                uniqueID = array.getJSONObject(0).getString("guid");
                urlImage = array.getJSONObject(0).getString("urlimagem");
                // Runs only after all three fields are set, because uploadImage and its callbacks
                // read them.
                uploadImage();

            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            //-- Finaliza a Broadcast!
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnParameter);
        }
    };

    private void uploadImage() {

        // Method 1 is Volley's POST. The response must be a JSON object, and only a response field
        // equal to the string 1 saves the new URL; any other value is dropped without notice.
        StringRequest multipartRequest = new StringRequest(1, UploadUrl, response -> {
            try {
                JSONObject object1 = new JSONObject(response);
                String result = object1.getString("response");
                if (result.equals("1")) {
                    updateUrlImage();
                }
            }
            catch (Exception ex) {
                Log.d("TAG2", String.valueOf(ex.getMessage()));
            }
        }, volleyError -> {
            Log.d("TAG2", String.valueOf(volleyError));
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // Volley calls getParams when it builds the body, so uniqueID and bitmap are read
                // at that point, not when the request is created.
                params.put("uuid", uniqueID);
                params.put("image", imageToString(bitmap));
                return params;
            }

        };

        mSingleton.getInstance(mContext).addToRequestQue(multipartRequest);
        // Sets an initial timeout of 0 ms, with Volley's default retry count and backoff
        // multiplier.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private String imageToString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 30 out of 100 keeps the upload small. Base64.DEFAULT splits the encoded
        // output into lines.
        bitmap.compress(Bitmap.CompressFormat.JPEG,30,byteArrayOutputStream);
        byte [] arr= byteArrayOutputStream.toByteArray();
        String imageString= Base64.encodeToString(arr, Base64.DEFAULT);

        return imageString;
    }

    //endregion
}
