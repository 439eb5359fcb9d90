/*
 * Loads a workspace's posts between two dates and checks whether the user is an admin of that
 * workspace, each through a stored-procedure exec sent with WGConnection. The receiver given to
 * setHandle reads the reply's "result" extra, parses it with Utils.retornaDataSet and calls back
 * into FeedWorkspaceActivity. That activity must be the Context passed to the constructor, because
 * both receivers cast it. Posts go to loadPost and the admin flag goes to VerificaPermissao, and
 * each receiver unregisters itself once it has handled a reply.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.Workspace;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.workmedia.activity.FeedWorkspaceActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedWorkspaceController {
    private Context mContext;
    private User user;
    private Workspace workspace;
    private String lastDate;
    private String lastCode;

    public FeedWorkspaceController(Context context, User user, Workspace workspace) {
        this.mContext = context;
        this.user = user;
        this.workspace = workspace;
    }

    // Doubles single quotes so a value can't break out of its SQL string literal
    private static String escapeSql(Object value) {
        return value == null ? null : String.valueOf(value).replace("'", "''");
    }

    public void loadPost(String dateFrom, String dateUntil) {

        try {
            WGConnection connection = new WGConnection(mContext);
            String cmd = String.format("exec dbo.s_WorkMedia_Retorna_Post '%s', '%s', '%s', @cWorkspace = '%s'", escapeSql(user.getLogin()), escapeSql(dateFrom), escapeSql(dateUntil), escapeSql(workspace.getIdWorkspace()));

            connection.addLines(cmd);

            connection.setHandle(returnPost, "returnPost");

            connection.OpenQuery();

        } catch (Exception ex) {
            Log.d("ERR", String.valueOf(ex.getMessage()));
        }
    }

    /**
     * Retorno da pesquisa de posts do workspace
     **/
    private BroadcastReceiver returnPost = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The receiver is unregistered before any parsing, so even a reply whose processing
            // throws leaves it detached.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnPost);

            try {
                String result = intent.getStringExtra("result");
                JSONArray ret = Utils.retornaDataSet(result);

                returnPost(ret);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private void returnPost(JSONArray ret) {
        Post post;
        ArrayList<Post> listPost = new ArrayList<>();
        try {
            // Keys read with a bare getString throw when absent, while keys checked with has
            // default to an empty string.
            for (int i = 0; i < ret.length(); i++) {

                JSONObject item = ret.getJSONObject(i);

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
                String qtdProm = item.getString("qtdpromocoes");
                String qtdComment = item.getString("qtdcomentarios");
                String isPromoted = item.getString("ispromoted");
                String dateItem = item.getString("datacriacaopost");

                // After the loop, lastDate and lastCode hold the ultimadata and codigo of the last
                // row only.
                if (i == ret.length() - 1) {
                    lastDate = item.getString("ultimadata");
                    lastCode = item.getString("codigo");
                }

                String url = com.solvilia.workmedia.lib.utils.Utils.getStringJson("urlpost", item) + "?" + com.solvilia.workmedia.lib.utils.Utils.getStringJson("bodyformat", item).replaceAll("\\|", "&");
                // Only the exact string "1" allows interaction; "0", "true" or any other text
                // gives false.
                boolean allowInteraction = item.getString("permiteinteracao").equals("1");
                String postType = item.getString("ctipopost");

                post = new Post(idPost, userName, fullName, workTitle, urlUser, imgPost, idWorkspace, nameWorkspace, textPost, qtdProm, qtdComment, isPromoted, hashtagPost, dateItem, url, postType, allowInteraction);

                listPost.add(post);

            }
        } catch (Exception ex) {
            // A parse error stops the loop but is only logged, and the activity still gets the
            // posts built before the bad row. With rows 0 and 1 valid and row 2 missing
            // nomeworkspace, loadPost receives two posts.
            Log.d("ERRO", String.valueOf(ex.getMessage()));
        }

        ((FeedWorkspaceActivity) mContext).loadPost(listPost);
    }

    public void verificaPermissao() {

        try {

            WGConnection connection = new WGConnection(mContext);
            String cmd = String.format("exec dbo.s_Workmedia_Retorna_Permissionamento_Workspace '%s', '%s'", escapeSql(user.getLogin()), escapeSql(workspace.getIdWorkspace()));

            connection.addLines(cmd);
            connection.setHandle(returnFlagAdm, "returnFlagAdm");

            connection.OpenQuery();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**------------------------------------------------------------------------------------------
     * Verifica se o usuario é admin ou não
     --------------------------------------------------------------------------------------------*/
    private BroadcastReceiver returnFlagAdm = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                String result = intent.getStringExtra("result");
                JSONArray jsonArray = Utils.retornaDataSet(result);

                // Only the first row is read, and resultado equal to "1" marks the user as admin.
                // An empty dataset makes getJSONObject(0) throw, so VerificaPermissao is not
                // called.
                boolean isAdm = jsonArray.getJSONObject(0).getString("resultado").equals("1");
                ((FeedWorkspaceActivity) mContext).VerificaPermissao(isAdm);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // This is outside the try, so the receiver is removed whether or not the flag was
            // delivered.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnFlagAdm);
        }
    };
}
