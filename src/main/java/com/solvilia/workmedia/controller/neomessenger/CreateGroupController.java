/*
 * Sends group-creation calls for the logged-in user to the database gateway and uploads a group
 * picture over HTTP. loadListAddUsers and insertGroup each send one exec statement and pass the
 * parsed reply to CreateGroupActivity through their receiver. The picture upload runs in two
 * steps. First, sendImage keeps the bitmap and asks for upload parameters. Then returnParameter
 * stores the upload URL, a guid and the final image URL and calls uploadImage, which posts the
 * compressed picture with Volley. The activity is then told either the image URL or to return to
 * its normal state. The activity is held weakly and only set by the four-argument constructor.
 */
package com.solvilia.workmedia.controller.neomessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersGroup;
import com.solvilia.workmedia.model.httplib.volley.mSingleton;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomessenger.activity.CreateGroupActivity;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateGroupController {

    /**
     * Empty until returnParameter fills it from the first row of the parameter reply; uploadImage
     * posts to this address.
     */
    public String UploadUrl = "";

    /**
     * uniqueID and urlImage are also filled by returnParameter. cGrupo comes only from the
     * four-argument constructor and is sent by loadListAddUsers.
     */
    private String uniqueID;
    private String cGrupo;
    private String urlImage;

    private User user;
    /**
     * Kept from sendImage until Volley asks getParams to encode it.
     */
    private Bitmap bitmap;

    private Context mContext;

    private WeakReference<CreateGroupActivity> activity;


    public CreateGroupController(Context context, User user) {
        this.mContext = context;
        this.user = user;
    }

    public CreateGroupController(CreateGroupActivity activity, Context context, User user, String cGrupo) {
        this.activity = new WeakReference<>(activity);
        this.mContext = context;
        this.user = user;
        this.cGrupo = cGrupo;
    }

    // Doubles single quotes so the value stays inside its T-SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public void loadListAddUsers() {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            // With the two-argument constructor cGrupo is null, escapeSql returns null, and %s
            // then writes the text null between the quotes.
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Membros_Elegiveis '%s', '%s'", escapeSql(this.user.getLogin()), escapeSql(cGrupo)));
            wgConnection.setHandle(returnUsers, "returnUsers");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertGroup(String nome, String descricao, String urlimg, String id_group) {
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            // The group code is sent second, before name, description and image URL, which differs
            // from this method's parameter order.
            wgConnection.addLines(String.format("exec dbo.s_NeoMessenger_Insere_Grupo '%s', '%s', '%s', '%s', '%s'", escapeSql(this.user.getLogin()), escapeSql(id_group), escapeSql(nome), escapeSql(descricao), escapeSql(urlimg)));
            wgConnection.setHandle(returnInsertGroup, "returnInsertGroup");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        try {
            WGConnection wgConnection = new WGConnection(mContext);
            // The statement takes no arguments. Its first row carries the upload URL, the guid and
            // the image URL that returnParameter reads.
            wgConnection.addLines("exec dbo.s_WorkMedia_Atualiza_Login_Retorna_Parametro_Imagem_Perfil");
            wgConnection.setHandle(returnParameter, "returnParameter");
            wgConnection.OpenQuery();
        } catch (Exception e) {
            // If the query cannot be started, the activity is returned to its normal state
            // straight away.
            activity.get().returnNormalState();
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }

    private void uploadImage() {
        String URL = UploadUrl;

        // The server is expected to answer with JSON holding a response field. "1" hands the
        // stored urlImage to putImgGroup, and any other value, or a body that is not JSON, returns
        // the activity to normal.
        StringRequest request = new StringRequest(Request.Method.POST, URL, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String resultado = jsonObject.getString("response");

                if (resultado.equals("1")) activity.get().putImgGroup(urlImage);
                else activity.get().returnNormalState();
            } catch (Exception e) {
                activity.get().returnNormalState();
                Log.d("TAG2", String.valueOf(e.getMessage()));
            }
        }, error -> {
            activity.get().returnNormalState();
            Toast.makeText(mContext, "Ocorreu um erro durante o processo!", Toast.LENGTH_SHORT).show();
            Log.d("TAG2", String.valueOf(error.getMessage()));
        }) {
            // on below line we are passing params.
            @Override
            protected Map<String, String> getParams() {
                // on below line we are creating a map for
                // storing our values in key and value pair.
                Map<String, String> params = new HashMap<>();

                // on below line we are passing our key
                // and value pair to our parameters.
                params.put("uuid", uniqueID);
                // Volley calls getParams when it builds the form body. uniqueID and bitmap are
                // already set by then, because uploadImage is only reached from returnParameter
                // after sendImage stored the bitmap.
                params.put("image", imageToString(bitmap));

                // at last we are returning our params.
                return params;
            }
        };

        mSingleton.getInstance(mContext).addToRequestQue(request);

        // on below line we are adding retry
        // policy for our request.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private String imageToString(Bitmap bmp) {
        try {
            // below line is use to initialize our byte array output stream.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // JPEG quality 30 on a 0 to 100 scale keeps the posted string small. Base64.DEFAULT
            // also inserts line breaks into the encoded text.
            bmp.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
            // on below line we are initializing our byte array and
            // we are converting our byte array output stream to byte array.
            byte[] imageBytes = byteArrayOutputStream.toByteArray();
            // on below line we are returning our encoded string.
            return android.util.Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } catch (Exception e) {
            // On failure the activity is reset, and an empty string is returned so the request is
            // still built.
            activity.get().returnNormalState();
            return "";
        }
    }

    /**
     * Receives the reply to loadListAddUsers. codigo and nome are required and throw when absent,
     * which drops the whole list; the other columns fall back to an empty string.
     */
    private BroadcastReceiver returnUsers = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<UsersGroup> usersGroups = new ArrayList<>();
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                for (int x = 0; x < result.length(); x++) {
                    JSONObject jsonObject = result.getJSONObject(x);
                    String codigo = jsonObject.getString("codigo");
                    String nome = jsonObject.getString("nome");
                    String nomeabreviado = jsonObject.has("nomeabreviado") ? jsonObject.getString("nomeabreviado") : "";
                    String cargo = jsonObject.has("cargotrabalho") ? jsonObject.getString("cargotrabalho") : "";
                    String img = jsonObject.has("urlimagemperfil") ? jsonObject.getString("urlimagemperfil") : "";

                    usersGroups.add(new UsersGroup(codigo, nome, cargo, img, false));
                }
                activity.get().LoadListAdd(usersGroups);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnUsers);
        }
    };

    private BroadcastReceiver returnInsertGroup = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String codigo = "";
            String cgrupo = "";
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));

                // An empty or null dataset does nothing, so the activity is neither moved on nor
                // shown a toast.
                if (result != null && result.length() > 0) {
                    JSONObject c = result.getJSONObject(0);
                    String ok = c.getString("ok");

                    // Only ok "1" opens the new group, using both the conversation code and the
                    // group code from the first row.
                    if (ok.equals("1")) {
                        codigo = c.getString("cconversa");
                        cgrupo = c.getString("cgrupo");
                        activity.get().openConversations(codigo, cgrupo);
                    } else {
                        Toast.makeText(mContext, "Ocorreu um erro durante o processo!", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(mContext, "Ocorreu um erro durante o processo!", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnInsertGroup);
        }
    };

    private BroadcastReceiver returnParameter = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                // All three values come from the first row. A missing key throws before
                // uploadImage, and the activity is reset.
                UploadUrl = result.getJSONObject(0).getString("resultado");
                uniqueID = result.getJSONObject(0).getString("guid");
                urlImage = result.getJSONObject(0).getString("urlimagem");
                // Called only after the three fields are set, since the request and its parameters
                // read them.
                uploadImage();
            } catch (Exception e) {
                activity.get().returnNormalState();
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnParameter);
        }
    };

    private BroadcastReceiver returnUrlImage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnUrlImage);
        }
    };
}
