/*
 * Sends stored-procedure commands through WGConnection for one user and one hashtag: it loads the
 * hashtag's posts between two dates, and it adds or removes the hashtag for the user. Each request
 * builds an exec string from escaped values, gives a BroadcastReceiver to setHandle and calls
 * OpenQuery. The receiver then reads the reply from the "result" extra. For posts, the receiver
 * turns the dataset into Post objects and rebroadcasts them locally under the action in
 * handleName. Each receiver unregisters itself from LocalBroadcastManager after its reply.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedHashtagController {
    private Context mContext;
    private User user;
    private Hashtag hashtag;
    private String lastDate;
    private String lastCode;
    /**
     * Action of the local broadcast that carries the parsed post list; only the four-argument
     * constructor sets it.
     */
    private String handleName;


    public FeedHashtagController(Context context, User user, Hashtag hashtag) {
        this.mContext = context;
        this.user = user;
        this.hashtag = hashtag;
    }

    public FeedHashtagController(Context context, User user, Hashtag hashtag, String handleName) {
        this.mContext = context;
        this.user = user;
        this.hashtag = hashtag;
        this.handleName = handleName;
    }

    // Doubles single quotes so a value can't break out of its SQL string literal
    private static String escapeSql(Object value) {
        // For example, a login of O'Hara becomes O''Hara, and a null value stays null.
        return value == null ? null : String.valueOf(value).replace("'", "''");
    }

    public void loadHashtag(String dateFrom, String dateUntil) {
        WGConnection connection = new WGConnection(mContext);

        try {
            String cmd = String.format("exec dbo.s_WorkMedia_Retorna_Post '%s', '%s', '%s', @cHashtag = '%s'", escapeSql(user.getLogin()), escapeSql(dateFrom), escapeSql(dateUntil), escapeSql(hashtag.getIdHashtag()));
            connection.addLines(cmd);
            connection.setHandle(returnPostHashtag, "returnPostHashtag");
            connection.OpenQuery();

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Retorno da pesquisa de posts da hashtag
     **/
    private final BroadcastReceiver returnPostHashtag = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Parses the "result" extra into rows and hands them to returnPost; an exception here
            // is printed and no post list is broadcast.
            try {
                String result = intent.getStringExtra("result");
                JSONArray ret = Utils.retornaDataSet(result);

                returnPost(ret);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // This sits outside the try, so the receiver is removed after every reply, even one
            // that failed to parse.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnPostHashtag);
        }
    };

    private void returnPost(JSONArray ret) {
        Post post;
        ArrayList<Post> listPost = new ArrayList<>();
        try {
            for (int i = 0; i < ret.length(); i++) {

                JSONObject item = ret.getJSONObject(i);

                // Keys read with a bare getString throw when absent; that ends the loop and no
                // list is sent. Keys checked with has fall back to an empty string.
                String idPost = item.getString("codigo");
                String userName = item.getString("loginusuario");
                String fullName = item.getString("nome");
                String workTitle = item.has("cargotrabalho") ? item.getString("cargotrabalho") : "";
                String urlUser = item.has("urlimagemperfil") ? item.getString("urlimagemperfil") : "";
                String idWorkspace = item.getString("cworkspace");
                String nameWorkspace = item.getString("nomeworkspace");
                String textPost = item.has("legenda") ? item.getString("legenda") : "";
                String imgPost = item.has("urlimagempost") ? item.getString("urlimagempost") : "";
                String hashtagPost = item.has("hashtags") ? item.getString("hashtags") : "";
                String qtdPromotion = item.getString("qtdpromocoes");
                String qtdComment = item.getString("qtdcomentarios");
                String isPromoted = item.getString("ispromoted");
                String dateItem = item.getString("datacriacaopost");

                // Only the final row updates lastDate and lastCode, so after a five-row result
                // they hold the ultimadata and codigo of index 4.
                if (i == ret.length() - 1) {
                    lastDate = item.getString("ultimadata");
                    lastCode = item.getString("codigo");
                }

                // The pipes in bodyformat become ampersands, and the pipe is escaped because
                // replaceAll takes a regex. With urlpost "p/view" and bodyformat "id=7|t=2", url
                // is "p/view?id=7&t=2".
                String url = com.solvilia.workmedia.lib.utils.Utils.getStringJson("urlpost", item) + "?" + com.solvilia.workmedia.lib.utils.Utils.getStringJson("bodyformat", item).replaceAll("\\|", "&");
                boolean allowInteraction = item.getString("permiteinteracao").equals("1");
                String postType = item.getString("ctipopost");


                post = new Post(idPost, userName, fullName, workTitle, urlUser, imgPost, idWorkspace, nameWorkspace, textPost, qtdPromotion, qtdComment, isPromoted, hashtagPost, dateItem, url, postType, allowInteraction);

                listPost.add(post);
            }

            // The list, which is empty when the dataset had no rows, goes as the parcelable extra
            // PostList on the handleName action to receivers registered for it with
            // LocalBroadcastManager.
            Intent intent = new Intent(handleName);
            intent.putParcelableArrayListExtra("PostList", listPost);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } catch (Exception ex) {
            Log.d("ERRO", String.valueOf(ex.getMessage()));
            ex.printStackTrace();
        }
    }

    public void insertHashtag() {
        try {
            WGConnection connection = new WGConnection(mContext);
            String cmd = String.format("exec dbo.s_WorkMedia_Hashtag_Insere_Hashtag_Usuario '%s', '%s'", escapeSql(user.getLogin()), escapeSql(hashtag.getIdHashtag()));
            connection.addLines(cmd);

            connection.setHandle(returnInsertHashtag, "returnInsertHashtag");
            connection.OpenQuery();

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void deleteHashtag() {
        try {
            WGConnection connection = new WGConnection(mContext);
            String cmd = String.format("exec dbo.s_WorkMedia_Hashtag_Deleta_Hashtag_Usuario '%s', '%s'", escapeSql(user.getLogin()), escapeSql(hashtag.getIdHashtag()));
            connection.addLines(cmd);

            connection.setHandle(returnInsertHashtag, "returnInsertHashtag");
            connection.OpenQuery();

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Shared by insertHashtag and deleteHashtag; it never reads the reply and only unregisters
     * itself.
     */
    private BroadcastReceiver returnInsertHashtag = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnInsertHashtag);
        }
    };
}
