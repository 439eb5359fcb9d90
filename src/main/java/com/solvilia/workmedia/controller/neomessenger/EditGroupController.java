/*
 * Runs the group-editing screen's server calls and hands their parsed results back to an
 * EditGroupActivity that is held weakly. Each public method builds one exec line, passes a
 * BroadcastReceiver to setHandle and calls OpenQuery. That receiver turns the 'result' extra into
 * a JSONArray with Utils.retornaDataSet, calls the activity, then unregisters itself, so it
 * handles one reply per request. Changing the picture takes two steps: sendImage asks for upload
 * parameters, and returnParameter stores them and starts a Volley POST of the compressed bitmap.
 * cConversa and cGrupo are set only by the five-argument constructor.
 */
package com.solvilia.workmedia.controller.neomessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersGroup;
import com.solvilia.workmedia.model.httplib.volley.mSingleton;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomessenger.activity.EditGroupActivity;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditGroupController
{
    private Context mContext;
    private User user;
    /**
     * Held weakly so pending replies do not keep the activity reachable; the receivers and the
     * upload listeners all report through activity.get().
     */
    private WeakReference<EditGroupActivity> activity;
    /**
     * Conversation code sent by loadUsersGroup and AlterGroup; null unless the five-argument
     * constructor was used.
     */
    private String cConversa;
    /**
     * Group code sent by loadListAddUsers and AlterGroup; null unless the five-argument
     * constructor was used.
     */
    private String cGrupo;
    /**
     * Upload endpoint taken from the 'resultado' column by returnParameter and read by
     * uploadImage; empty until that reply arrives.
     */
    public String UploadUrl = "";
    /**
     * Stored by sendImage and only read when Volley calls getParams, so it must stay valid until
     * the POST body is built.
     */
    private Bitmap bitmap;
    /**
     * guid from the parameter reply, sent as the 'uuid' form field of the upload.
     */
    private String uniqueID;
    /**
     * Image URL from the parameter reply, passed to putImgGroup only after the upload answers '1'.
     */
    private String urlImage;


    /**
     * Leaves activity, cConversa and cGrupo null; replies that reach activity.get() need one of
     * the other constructors.
     */
    public EditGroupController(Context context, User mUser)
    {
        this.mContext = context;
        this.user = mUser;
    }

    /**
     * Sets the activity but not the two codes, so escapeSql passes null through and String.format
     * writes the text null between the quotes of the exec line.
     */
    public EditGroupController(EditGroupActivity activity, Context context, User mUser)
    {
        this.activity = new WeakReference<>(activity);
        this.mContext = context;

        this.user = mUser;
    }

    /**
     * The only constructor that sets both codes needed by loadUsersGroup, loadListAddUsers and
     * AlterGroup.
     */
    public EditGroupController(EditGroupActivity activity, Context context, User mUser, String cConversa, String cGrupo)
    {
        this.activity = new WeakReference<>(activity);
        this.mContext = context;

        this.user = mUser;

        this.cConversa = cConversa;
        this.cGrupo = cGrupo;
    }


    /**
     * Handles the member-list reply. Every row except the current user's becomes a UsersGroup;
     * jobrole and urlimagemperfil default to empty, and adm is true only for the string '1'.
     */
    private BroadcastReceiver returnUsers = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            ArrayList<UsersGroup> resultList = new ArrayList<>();

            JSONArray resultJson;


            try
            {
                String result = arg1.getStringExtra("result");

                // A missing 'result' extra skips parsing and LoadUsers but still reaches the
                // unregister call at the end.
                if (result != null)
                {
                    resultJson = Utils.retornaDataSet(arg1.getStringExtra("result"));

                    for(int i = 0; i < resultJson.length(); i++)
                    {
                        JSONObject resultJsonObj = resultJson.getJSONObject(i);

                        // Drops the signed-in user so the list holds only other members; a row
                        // without login makes getString throw, which ends the loop before
                        // LoadUsers.
                        if(!resultJsonObj.getString("login").equals(user.getLogin()))
                        {
                            String name = resultJsonObj.getString("nomeusuario");
                            String codigo = resultJsonObj.getString("codigo");
                            String login = resultJsonObj.getString("login");

                            String jobRole = "";

                            if(resultJsonObj.has("jobrole"))
                                jobRole = resultJsonObj.getString("jobrole");

                            String urlPerfil = "";

                            if(resultJsonObj.has("urlimagemperfil"))
                                urlPerfil = resultJsonObj.getString("urlimagemperfil");

                            boolean adm = false;

                            // Any adm value other than '1', for example '0', leaves the member as
                            // a non-admin.
                            if(resultJsonObj.has("adm"))
                                if(resultJsonObj.getString("adm").equals("1"))
                                    adm = true;

                            resultList.add(new UsersGroup(codigo, name, jobRole, urlPerfil, false, adm));
                        }
                    }

                    // Reached only after every row parsed, so one bad row means no list is
                    // delivered.
                    activity.get().LoadUsers(resultList);
                }


            }catch (Exception e)
            {
                e.printStackTrace();
            }

            // Runs after success, a null result or a caught exception alike, so the receiver
            // handles exactly one reply per request.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnUsers);
        }
    };

    /**
     * Requests the members of conversation cConversa for the current login; the third argument is
     * the fixed string '0'.
     */
    public void loadUsersGroup()
    {
        try
        {
            WGConnection conn = new WGConnection(mContext);
            // Each value is quoted through escapeSql, so a value it's reaches the procedure as
            // 'it''s'.
            conn.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Membros_Grupo '%s', '%s','%s'", escapeSql(user.getLogin()), escapeSql(cConversa), "0"));

            conn.setHandle(returnUsers, "returnUsers");
            conn.OpenQuery();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the list of users eligible to join. codigo and nome are required, while cargotrabalho
     * and urlimagemperfil default to empty; unlike returnUsers, no row is filtered out and no
     * admin flag is read.
     */
    private BroadcastReceiver returnUsersAdd = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            ArrayList<UsersGroup> resultList = new ArrayList<>();

            JSONArray resultJson;


            try
            {
                String result = arg1.getStringExtra("result");

                if (result != null)
                {
                    resultJson = Utils.retornaDataSet(arg1.getStringExtra("result"));

                    for(int i = 0; i < resultJson.length(); i++)
                    {
                        JSONObject resultJsonObj = resultJson.getJSONObject(i);

                        String codigo = resultJsonObj.getString("codigo");
                        String name = resultJsonObj.getString("nome");

                        String fName = "";

                        if(resultJsonObj.has("nomeabreviado"))
                            fName = resultJsonObj.getString("nomeabreviado");

                        String jobRole = "";

                        if(resultJsonObj.has("cargotrabalho"))
                            jobRole = resultJsonObj.getString("cargotrabalho");

                        String urlPerfil = "";

                        if(resultJsonObj.has("urlimagemperfil"))
                            urlPerfil = resultJsonObj.getString("urlimagemperfil");

                        resultList.add(new UsersGroup(codigo, name, jobRole, urlPerfil, false));
                    }

                    // Called with an empty list when the reply has no rows.
                    activity.get().LoadListAdd(resultList);
                }


            }catch (Exception e)
            {
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnUsersAdd);
        }
    };

    /**
     * Queries eligible users by group code cGrupo, while loadUsersGroup uses the conversation
     * code.
     */
    public void loadListAddUsers()
    {
        try
        {
            WGConnection conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Membros_Elegiveis_Adicionar_Usuario '%s', '%s'", escapeSql(user.getLogin()), escapeSql(cGrupo)));

            conn.setHandle(returnUsersAdd, "returnUsersAdd");
            conn.OpenQuery();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * First reply of the picture upload. It stores resultado, guid and urlimagem from the first
     * row, then starts uploadImage. An empty array makes getJSONObject(0) throw, which ends in
     * returnNormalState; a null result skips both the upload and returnNormalState.
     */
    private BroadcastReceiver returnParameter = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            JSONArray resultJson;

            try
            {
                String result = arg1.getStringExtra("result");

                if (result != null) {

                    resultJson = Utils.retornaDataSet(arg1.getStringExtra("result"));

                    UploadUrl = resultJson.getJSONObject(0).getString("resultado");
                    uniqueID = resultJson.getJSONObject(0).getString("guid");
                    urlImage = resultJson.getJSONObject(0).getString("urlimagem");


                    // Must follow the three assignments, since getParams and the response listener
                    // read uniqueID and urlImage.
                    uploadImage();
                }


            }catch (Exception e)
            {
                activity.get().returnNormalState();
                e.printStackTrace();
            }

            // Unregistering happens before the POST completes, so the Volley listeners, not this
            // receiver, finish the flow.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnParameter);
        }
    };

    /**
     * Ignores the reply content and only unregisters itself.
     */
    private BroadcastReceiver returnUrlImage = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnUrlImage);
        }
    };

    /**
     * Starts a picture change. It keeps the bitmap for the later POST and asks the server for
     * upload parameters, which arrive in returnParameter.
     */
    public void sendImage(Bitmap currentImg)
    {
        this.bitmap = currentImg;

        try
        {
            WGConnection conn = new WGConnection(mContext);
            conn.addLines("exec dbo.s_WorkMedia_Atualiza_Login_Retorna_Parametro_Imagem_Perfil");

            conn.setHandle(returnParameter, "returnParameter");
            conn.OpenQuery();

        }catch (Exception e)
        {
            // A failure while queueing resets the activity through returnNormalState, the same
            // call used for every upload failure.
            activity.get().returnNormalState();
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Posts form fields uuid and image to UploadUrl through the queue obtained from mSingleton.
     * The activity gets putImgGroup(urlImage) when the JSON reply's 'response' is '1'. Any other
     * value, a parse error or a network error calls returnNormalState instead.
     */
    private void uploadImage() {
        StringRequest volleyPostMultipart = new StringRequest(Request.Method.POST, UploadUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject   jsonObj = new JSONObject(response);
                    String resultado = jsonObj.getString("response");
                    if(resultado.equals("1"))
                    {
                        activity.get().putImgGroup(urlImage);
                    }
                    else activity.get().returnNormalState();
                } catch (Exception e) {
                    activity.get().returnNormalState();
                    Log.d("TAG2",String.valueOf(e.getMessage()));
                }


            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        activity.get().returnNormalState();
                    }
                }) {

            // Volley calls this when it builds the body, so the JPEG encoding runs at send time,
            // not when the request is queued.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();

                map.put("uuid", uniqueID);
                map.put("image", imageToString(bitmap));


                return map;
            }



        };

        mSingleton.getInstance(mContext).addToRequestQue(volleyPostMultipart);

        // Initial timeout 0 ms, one retry, backoff multiplier 1.
        volleyPostMultipart.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
    }

    /**
     * Compresses at JPEG quality 30 out of 100 and Base64-encodes with DEFAULT flags, which wrap
     * lines every 76 characters. On failure it resets the activity and returns an empty string, so
     * the POST still goes out with an empty image field.
     */
    private String imageToString(Bitmap bitmap) {
        try {
            ByteArrayOutputStream outputStream = new     ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);
            byte[] imageBytes = outputStream.toByteArray();
            String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            return encodedImage;

        }catch(Exception ex)
        {
            activity.get().returnNormalState();
        }

        return "";
    }

    /**
     * Calls editSucess only when the reply parses to a non-empty array; a null, empty or failing
     * reply produces no callback to the activity.
     */
    BroadcastReceiver returnEditGroup = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            JSONArray resultJson;

            try
            {
                String result = arg1.getStringExtra("result");

                if(result != null)
                {
                    resultJson = Utils.retornaDataSet(arg1.getStringExtra("result"));

                    if(resultJson != null && resultJson.length() > 0)
                    {
                        activity.get().editSucess();
                    }
                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnEditGroup);
        }
    };

    /**
     * Sends every editable field in one call. The exec line orders them as login, cGrupo, name,
     * descricao, urlImagem, dtCriacao, cConversa, which differs from this method's parameter
     * order.
     */
    public void AlterGroup(String descricao, String urlImagem, String dtCriacao, String name)
    {

        try
        {
            WGConnection conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_NeoMessenger_Edita_Grupo '%s', '%s', '%s', '%s', '%s', '%s','%s'", escapeSql(user.getLogin()), escapeSql(cGrupo), escapeSql(name), escapeSql(descricao), escapeSql(urlImagem), escapeSql(dtCriacao), escapeSql(cConversa)));

            conn.setHandle(returnEditGroup, "returnEditGroup");
            conn.OpenQuery();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Doubles single quotes so a value stays inside its SQL string literal
    private static String escapeSql(String value)
    {
        // For example, it's becomes it''s; null stays null, which String.format then prints as the
        // letters null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

}
