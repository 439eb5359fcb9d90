/*
 * Publishes posts and serves lookup lists for the post and chat screens by sending
 * stored-procedure calls through WGConnection and handling each reply in a BroadcastReceiver. An
 * image post runs sendImage, then returnParams (upload URL, guid and image URL), then uploadImage
 * (a Volley POST of the image), then sendPost, then returnSendPost, which saves hashtags and
 * closes the activity. A formatted post runs getBodyFormatParameter, then returnBody, then
 * sendPostHtml, and ends in the same returnSendPost. Later steps read fields that earlier steps
 * set (description, urlImage, UploadUrl, uniqueID, cPost), so setDescription must run before a
 * send. Each receiver unregisters itself from LocalBroadcastManager after its reply, whether
 * handling succeeded or failed.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.model.entity.Workspace;
import com.solvilia.workmedia.model.httplib.volley.mSingleton;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomessenger.activity.ChatActivity;
import com.solvilia.workmedia.view.workmedia.activity.SendPostActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendPostController {

    /**
     * Receivers cast this context to SendPostActivity or ChatActivity to update the screen, so
     * callers that expect UI updates must pass the activity itself.
     */
    private Context mContext;
    private User user;
    /**
     * Read only when uploadImage builds its form parameters; the constructors without a bitmap
     * leave it null.
     */
    private Bitmap bitmap;
    /**
     * Both start empty, so a text-only post sends an empty image URL; returnParams fills urlImage
     * before an image post is inserted.
     */
    private String description = "";
    private String urlImage = "";
    /**
     * UploadUrl and uniqueID come from returnParams and are read only by uploadImage.
     */
    private String UploadUrl;
    private String uniqueID;
    private String idWorkspace;
    /**
     * Code of the post just created, taken from the insert reply and used by insertHashtag.
     */
    private String cPost;

    /**
     * Without idWorkspace, sendPost and sendPostHtml send the fixed workspace value "1".
     */
    public SendPostController(Context mContext, User user, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.user = user;
        this.mContext = mContext;
    }

    public SendPostController(Context mContext, User user, Bitmap bitmap, String idWorkspace) {
        this.user = user;
        this.mContext = mContext;
        this.bitmap = bitmap;
        this.idWorkspace = idWorkspace;
    }

    public SendPostController(Context mContext, User user) {
        this.user = user;
        this.mContext = mContext;
    }

    public SendPostController(Context mContext, User user, String idWorkspace) {
        this.user = user;
        this.mContext = mContext;
        this.idWorkspace = idWorkspace;
    }

    // Doubles single quotes so text can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        // For example, O'Neil becomes O''Neil. A null value stays null, and String.format then
        // writes it as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    // Re-enables the publish button and tells the user the post was not sent
    private void resetPublishButton() {
        // Other host contexts, such as ChatActivity, get only the toast.
        if (mContext instanceof SendPostActivity) {
            TextView publish = ((SendPostActivity) mContext).findViewById(R.id.publish_post);
            publish.setText("PUBLICAR");
            publish.setEnabled(true);
        }
        Toast.makeText(mContext.getApplicationContext(), "Não foi possível publicar o post", Toast.LENGTH_LONG).show();
    }

    public void setDescription(String description) {
        // Multiline mode lets ^ match at each line start, so every blank or whitespace-only line
        // is removed before the ends are trimmed. For example, "hi\n\n  \nthere " becomes
        // "hi\nthere". A null argument throws NullPointerException.
        this.description = description.replaceAll("(?m)^[ \t]*\r?\n", "").trim();
    }

    public void sendPost() {
        try {
            WGConnection MyWG = new WGConnection(mContext.getApplicationContext());
            // A null or empty workspace falls back to "1".
            if (this.idWorkspace == null || this.idWorkspace.isEmpty()) {
                // The arguments are login, workspace, the description as an N'' Unicode literal,
                // and the image URL, which is empty for text posts.
                MyWG.addLines(String.format("exec [dbo].[s_WorkMedia_Post_Insere_Post] '%s', '%s', N'%s', '%s'",
                        escapeSql(user.getLogin()), "1", escapeSql(description), escapeSql(urlImage)));
            } else {
                MyWG.addLines(String.format("exec [dbo].[s_WorkMedia_Post_Insere_Post] '%s', '%s', N'%s', '%s'",
                        escapeSql(user.getLogin()), escapeSql(this.idWorkspace), escapeSql(description), escapeSql(urlImage)));
            }

            // The reply is routed to returnSendPost, which checks the result and closes the
            // screen. The handle is set before OpenQuery starts the request.
            MyWG.setHandle(returnSendPost, "returnSendPost");
            MyWG.OpenQuery();

        } catch (Exception e) {
            // Failures here are only logged.
            Log.d("TAG3", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Reads the post parameter, not the cPost field of the same name. The reply goes to
     * returnBody, which goes on to sendPostHtml.
     */
    public void getBodyFormatParameter(String cPost) {
        try {
            WGConnection MyWG = new WGConnection(mContext.getApplicationContext());
            MyWG.addLines(String.format("exec dbo.s_Alarme_Retorna_Dados_Post '%s', '%s'", escapeSql(user.getLogin()), escapeSql(cPost)));
            MyWG.setHandle(returnBody, "returnBody");
            MyWG.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This form of the insert call adds the post type and body format as the fifth and sixth
     * arguments.
     */
    public void sendPostHtml(String bodyFormat, String tipopost) {
        try {
            WGConnection MyWG = new WGConnection(mContext.getApplicationContext());
            if (this.idWorkspace == null || this.idWorkspace.isEmpty()) {
                MyWG.addLines(String.format("exec [dbo].[s_WorkMedia_Post_Insere_Post] '%s', '%s', N'%s', '%s', '%s', '%s'",
                        escapeSql(user.getLogin()), "1", escapeSql(description), escapeSql(urlImage), escapeSql(tipopost), escapeSql(bodyFormat)));
            } else {
                MyWG.addLines(String.format("exec [dbo].[s_WorkMedia_Post_Insere_Post] '%s', '%s', N'%s', '%s', '%s', '%s'",
                        escapeSql(user.getLogin()), escapeSql(this.idWorkspace), escapeSql(description), escapeSql(urlImage), escapeSql(tipopost), escapeSql(bodyFormat)));
            }

            MyWG.setHandle(returnSendPost, "returnSendPost");
            MyWG.OpenQuery();

        } catch (Exception e) {
            Log.d("TAG3", String.valueOf(e.getMessage()));
        }
    }

    private BroadcastReceiver returnBody = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only the first row of the returned data set is read; an empty set throws and
                // falls through to resetPublishButton.
                JSONArray data = Utils.retornaDataSet(intent.getStringExtra("result"));
                JSONObject obj = data.getJSONObject(0);
                String bodyformat = obj.getString("bodyformat");
                String ctipopost = obj.getString("ctipopost");
                // Description and image URL come from the fields, so the post keeps whatever
                // setDescription stored.
                sendPostHtml(bodyformat, ctipopost);
            } catch (Exception e) {
                Log.d("ERRO",String.valueOf(e.getMessage()));
                resetPublishButton();
            }

            // Runs after both the success and failure paths, so one registration handles exactly
            // one reply.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnBody);
        }
    };

    private BroadcastReceiver returnSendPost = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray data = Utils.retornaDataSet(intent.getStringExtra("result"));
                JSONObject obj = data.getJSONObject(0);

                // A resultado of "1" marks success. cPost must be stored before insertHashtag,
                // because insertHashtag sends it with the tags.
                if (obj.getString("resultado").equals("1")) {
                    cPost = obj.getString("cpost");
                    insertHashtag();
                    // Assumes the host is SendPostActivity. Any other context throws, and the
                    // catch block then resets the button and shows the failure toast.
                    SendPostActivity sendPostActivity = (SendPostActivity) mContext;
                    sendPostActivity.finish();
                    sendPostActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    Toast.makeText(mContext.getApplicationContext(), obj.getString("mensagem"), Toast.LENGTH_LONG).show();
                } else {
                    // On rejection, the server's mensagem is shown and the button is re-enabled so
                    // the user can try again.
                    TextView publish = ((SendPostActivity) mContext).findViewById(R.id.publish_post);
                    publish.setText("PUBLICAR");
                    publish.setEnabled(true);
                    Toast.makeText(mContext.getApplicationContext(), obj.getString("mensagem"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.d("ERRO",String.valueOf(e.getMessage()));
                resetPublishButton();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnSendPost);
        }

    };

    private void insertHashtag(){
        try {
            List<String> matchList = new ArrayList<String>();
            // \S+ takes everything up to the next whitespace, punctuation included. For example,
            // "Hi #team, #go!" yields "team," and "go!", which are joined as "team,|go!".
            Pattern regex = Pattern.compile("#(\\S+)");
            Matcher regexMatcher = regex.matcher(this.description);
            while (regexMatcher.find()) {
                matchList.add(regexMatcher.group(1));
            }
            String hashtags = TextUtils.join("|", matchList);

            // TextUtils.join on an empty list gives "", so a post without tags makes no server
            // call.
            if(!hashtags.isEmpty()) {
                WGConnection MyWG = new WGConnection(mContext.getApplicationContext());
                MyWG.addLines(String.format("exec [dbo].[s_WorkMedia_Post_Insere_Hashtag_Post] '%s', '%s', '%s'",
                        escapeSql(user.getLogin()), escapeSql(this.cPost), escapeSql(hashtags)));

                // No handle is set, so no reply to this call is processed.
                MyWG.OpenQuery();
            }

        } catch (Exception e) {
            Log.d("TAG3", String.valueOf(e.getMessage()));
        }
    }

    public void sendImage() {
        try {
            WGConnection MyWG = new WGConnection(mContext.getApplicationContext());
            // Takes no arguments; the single row it returns carries the upload endpoint, a guid
            // and the public image URL.
            MyWG.addLines("exec dbo.s_WorkMedia_Post_Retorna_Parametro_Imagem_Post");
            MyWG.setHandle(returnParams, "returnParams");
            MyWG.OpenQuery();
        } catch (Exception e) {
            Log.d("TAG1", String.valueOf(e.getMessage()));
        }
    }

    private BroadcastReceiver returnParams = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray data = Utils.retornaDataSet(intent.getStringExtra("result"));
                // In this reply, resultado holds the upload URL rather than a status flag.
                UploadUrl = data.getJSONObject(0).getString("resultado");
                uniqueID = data.getJSONObject(0).getString("guid");
                // Stored before the upload so that sendPost, which runs after a successful upload,
                // inserts the post with this URL.
                urlImage = data.getJSONObject(0).getString("urlimagem");

                uploadImage();

            } catch (Exception e) {
                Log.d("ERRO",String.valueOf(e.getMessage()));
                resetPublishButton();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnParams);
        }
    };

    public void autoCompleteHashtag(String txt) {
        try {
            // Passes mContext directly, unlike the publishing methods, which use the application
            // context.
            WGConnection MyWG = new WGConnection(mContext);
            MyWG.addLines(String.format("exec dbo.s_WorkMedia_Retorna_Sugestao_Hashtag '%s', '%s'", escapeSql(user.getLogin()), escapeSql(txt)));
            MyWG.setHandle(returnAutoComplete, "returnAutoComplete");
            MyWG.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void autoCompleteUser(String txt, String cworkspace) {
        try {
            WGConnection MyWG = new WGConnection(mContext);
            // The arguments are login, workspace and the typed text, in that order; the reply goes
            // to returnAutoCompleteUser.
            MyWG.addLines(String.format("exec dbo.s_WorkMedia_Retorna_Sugestao_Usuario '%s', '%s', '%s'", escapeSql(user.getLogin()), escapeSql(cworkspace), escapeSql(txt)));
            MyWG.setHandle(returnAutoCompleteUser, "returnAutoComplete");
            MyWG.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver returnAutoComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Hashtag> hashtagList = new ArrayList<>();
            try {
                // A null result or an empty data set leaves the host's adapter unchanged.
                if (intent.getStringExtra("result") != null) {
                    JSONArray data = Utils.retornaDataSet(intent.getStringExtra("result"));
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            String ctag = obj.getString("nome");
                            String coficial = obj.getString("oficial");
                            // An oficial value of "1" marks the tag as official; any other value
                            // marks it as not official.
                            if(coficial.equals("1")){
                                hashtagList.add(new Hashtag(ctag, true));
                            } else{
                                hashtagList.add(new Hashtag(ctag, false));
                            }
                        }
                        // The list goes to whichever of the two activities hosts this controller;
                        // any other context drops it.
                        if (mContext instanceof SendPostActivity) {
                            SendPostActivity activity = (SendPostActivity) mContext;
                            activity.ChangeAdapter(hashtagList);
                        }else if (mContext instanceof ChatActivity) {
                            ChatActivity activity = (ChatActivity) mContext;
                            activity.ChangeHashtagAdapter(hashtagList);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnAutoComplete);
        }
    };

    private BroadcastReceiver returnAutoCompleteUser = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the hashtag receiver, an empty data set still passes an empty list, which
            // clears the user suggestions.
            ArrayList<UsersList> usersList = new ArrayList<>();
            try {
                JSONArray data = Utils.retornaDataSet(intent.getStringExtra("result"));
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    String nome = obj.getString("nome");
                    String login = obj.getString("login");
                    String urlImage = "";

                    // The profile image column is optional; when it is missing, the user gets an
                    // empty image URL.
                    if(obj.has("urlimagemperfil"))
                        urlImage = obj.getString("urlimagemperfil");

                    usersList.add(new UsersList(nome, login, urlImage));
                }

                // Only ChatActivity receives user suggestions.
                if (mContext instanceof ChatActivity) {
                    ChatActivity activity = (ChatActivity) mContext;
                    activity.ChangeUserAdapter(usersList);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnAutoCompleteUser);
        }
    };

    private void uploadImage() {
        // The upload endpoint answers with JSON; a "response" of "1" means the image was accepted,
        // and only then is the post inserted through sendPost.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UploadUrl, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("response").equals("1")) {
                    sendPost();
                } else {
                    resetPublishButton();
                }
            } catch (Exception e) {
                Log.d("TAG2", String.valueOf(e.getMessage()));
                resetPublishButton();
            }
        }, error -> {
            error.printStackTrace();
            resetPublishButton();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields. The uuid ties the upload to the guid from
                // returnParams, and the image is encoded only when the request is sent.
                Map<String, String> map = new HashMap<>();
                map.put("uuid", uniqueID);
                map.put("image", imageToString(bitmap));
                return map;
            }
        };
        mSingleton.getInstance(mContext).addToRequestQue(stringRequest);
        // The arguments are an initial timeout of 0 ms, at most 1 retry, and the default backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private String imageToString(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // JPEG quality 20 on a 0–100 scale shrinks the upload at the cost of image detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, outputStream);
        byte[] imageBytes = outputStream.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks every 76 characters.
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    public void loadSpinnerWorkspaces(String workspace) {
        try {
            WGConnection MyWG = new WGConnection(mContext);
            // The arguments are login and the given workspace; the reply goes to returnWorkspaces.
            MyWG.addLines(String.format("exec dbo.s_WorkMedia_Workspace_Retorna_Workspaces_Lista_Post '%s', '%s'", escapeSql(user.getLogin()), escapeSql(workspace)));
            MyWG.setHandle(returnWorkspaces, "returnWorkspaces");
            MyWG.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver returnWorkspaces = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Workspace> workspaces = new ArrayList<>();
            try {
                JSONArray data = Utils.retornaDataSet(intent.getStringExtra("result"));
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    // The codigo column becomes the workspace id that the spinner offers for
                    // selection.
                    String cworkspace = obj.getString("codigo");
                    String nome = obj.getString("nome");

                    workspaces.add(new Workspace(cworkspace, nome));
                }
                // Assumes the host is SendPostActivity. With any other context the cast throws,
                // the error is printed and the spinner is not loaded.
                SendPostActivity activity = (SendPostActivity) mContext;
                activity.loadSpinner(workspaces);


            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnWorkspaces);
        }
    };
}
