/*
 * Loads the data for a profile screen: the user record, follow and follower counts, connections
 * and a page of posts, each through its own stored procedure call on WGConnection. Each load
 * method pairs its query with a dedicated receiver. The receiver parses the dataset, pushes the
 * result into the MyProfileActivity that mContext must be, and then unregisters itself. Post rows
 * go through the private returnPost method, which also records the last row's date and code in
 * lastDate and lastCode.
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
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.workmedia.activity.MyProfileActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyProfileController {
    /**
     * Serves both as the WGConnection context and, through a cast, as the MyProfileActivity that
     * receives every result.
     */
    private Context mContext;
    private User user;
    /**
     * Updated from the last row of each post reply, together with lastDate.
     */
    private String lastCode;
    private String lastDate;
    private String handleName;

    public MyProfileController(Context pContext, User pUser) {
        mContext = pContext;
        user = pUser;
    }

    public MyProfileController(Context pContext, User pUser, String pHandleName) {
        mContext = pContext;
        user = pUser;
        handleName = pHandleName;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // For example, it's becomes it''s; a null value is written by String.format as the text
        // null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Requests the full user row for the current login; returnReload rebuilds a User from it.
     */
    public void loadUser(){
        try {
            WGConnection wgCon = new WGConnection(mContext);
            String sql = String.format("exec dbo.s_WorkMedia_Profile_Retorna_Usuario '%s'",
                            escapeSql(user.getLogin()));
            wgCon.addLines(sql);
            wgCon.setHandle(returnReload, "returnReload");
            wgCon.OpenQuery();
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reply arrives in returnQuantFollows, which reads the qtdseguindo column.
     */
    public void loadQuantFollows(){
        try {
            WGConnection wgCon = new WGConnection(mContext);
            String sql = String.format("exec dbo.s_WorkMedia_Profile_Retorna_Quantidade_Seguindo '%s'",
                    escapeSql(user.getLogin()));
            wgCon.addLines(sql);
            wgCon.setHandle(returnQuantFollows, "returnQuantFollows");
            wgCon.OpenQuery();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reply arrives in returnQuantFollowers, which reads the qtdseguidores column.
     */
    public void loadQuantFollowers(){
        try {
            WGConnection wgCon = new WGConnection(mContext);
            String sql = String.format("exec dbo.s_WorkMedia_Profile_Retorna_Quantidade_Seguidores '%s'",
                    escapeSql(user.getLogin()));
            wgCon.addLines(sql);
            wgCon.setHandle(returnQuantFollowers, "returnQuantFollowers");
            wgCon.OpenQuery();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the other loaders, failures here are logged under the tag ERRO with the exception
     * message.
     */
    public void loadConnections(){
        try {
            WGConnection wgCon = new WGConnection(mContext);
            String sql = String.format("exec dbo.s_WorkMedia_Profile_Retorna_Conexoes '%s'",
                    escapeSql(user.getLogin()));
            wgCon.addLines(sql);
            wgCon.setHandle(returnConn, "returnConn");
            wgCon.OpenQuery();
        }catch (Exception ex) {
            Log.d("ERRO",String.valueOf(ex.getMessage()));
        }
    }

    /**
     * ultimadata and codigo select the page, and the current login is sent as both the first and
     * the fourth argument.
     */
    public void loadPost(String ultimadata, String codigo){
        try {
            WGConnection wgCon = new WGConnection(mContext);
            String sql = String.format("exec dbo.s_Workmedia_Retorna_Post '%s', '%s', '%s', '%s'", escapeSql(user.getLogin()), escapeSql(ultimadata), escapeSql(codigo),escapeSql(user.getLogin()));
            wgCon.addLines(sql);
            wgCon.setHandle(returnPost, "returnPost");
            wgCon.OpenQuery();
        }catch (Exception ex) {
            Log.d("ERRO",String.valueOf(ex.getMessage()));
        }
    }



    /**
     * Maps each row to a Post. Keys guarded by has() default to an empty string, while the others
     * are required, so a missing required key stops the loop at that row.
     */
    private void returnPost(JSONArray jsonArray) {
        ArrayList<Post> posts = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject content = jsonArray.getJSONObject(i);
                String codigo = content.getString("codigo");
                String nomeUsuario = content.getString("nome");
                String cargo = content.has("cargotrabalho") ? content.getString("cargotrabalho") : "";
                String fotoPerfil = content.has("urlimagemperfil") ? content.getString("urlimagemperfil") : "";
                String codigoWorkspace = content.getString("cworkspace");
                String nomeWorkspace = content.getString("nomeworkspace");
                String legenda = content.has("legenda") ? content.getString("legenda") : "";
                String urlimagempost = content.has("urlimagempost") ? content.getString("urlimagempost") : "";
                String hashtags = content.has("hashtags") ? content.getString("hashtags") : "";
                String promotions = content.getString("qtdpromocoes");
                String comments = content.getString("qtdcomentarios");
                String promoted = content.getString("ispromoted");
                // Only the last row of the page updates lastDate and lastCode. An empty reply
                // leaves the earlier values in place.
                if (i == jsonArray.length() - 1) {
                    lastDate = content.getString("ultimadata");
                    lastCode = content.getString("codigo");
                }
                String datacriacaopost = content.getString("datacriacaopost");
                String loginUsuario = content.getString("loginusuario");
                String ctipopost = content.getString("ctipopost");
                // Builds a URL with a query string. bodyformat separates its pairs with a pipe,
                // and replaceAll needs the escaped pattern because the pipe is a regex operator.
                // For example, urlpost x with bodyformat a=1|b=2 gives x?a=1&b=2.
                String urlpost = com.solvilia.workmedia.lib.utils.Utils.getStringJson("urlpost", content) + "?" + com.solvilia.workmedia.lib.utils.Utils.getStringJson("bodyformat", content).replaceAll("\\|", "&");
                // True only for the exact string 1; 0, an empty string or any other value gives
                // false.
                boolean permiteinteracao = content.getString("permiteinteracao").equals("1");
                Post post = new Post(codigo,loginUsuario,nomeUsuario,cargo,fotoPerfil,urlimagempost,codigoWorkspace,
                        nomeWorkspace,legenda,promotions,comments,promoted,hashtags,datacriacaopost,urlpost,ctipopost, permiteinteracao);
                post.setLoginUser(loginUsuario);
                posts.add(post);

            }
        } catch (Exception ex) {
            // Logging does not stop delivery: the posts parsed before the failing row are still
            // passed to the activity's loadPost below.
            Log.d("ERRO",String.valueOf(ex.getMessage()));
        }
        ((MyProfileActivity) mContext).loadPost(posts);
    }

    /**
     * Rebuilds the signed-in User from the reply through Authentication.InstanceUser and passes it
     * to the activity's loadProfile.
     */
    private BroadcastReceiver returnReload = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONArray jsonArray;
            try {
                jsonArray = Utils.retornaDataSet(intent.getStringExtra("result"));
                Authentication authentication = new Authentication(mContext); //Transformo o userjsonArray
                authentication.InstanceUser(jsonArray);
                // Copies the existing user's password onto the rebuilt user before it is handed to
                // loadProfile.
                authentication.user.setPassword(user.getPassword());
                ((MyProfileActivity) mContext).loadProfile(authentication.user);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // As in every receiver here, the removal follows the try, so a failed reply still
            // unregisters the receiver.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnReload);
        }
    };

    private BroadcastReceiver returnQuantFollows = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first row is read. An empty array makes getJSONObject(0) throw, and the
            // catch skips the activity update.
            Integer quantFollows = 0;
            JSONArray jsonArray;
            try {
                jsonArray = Utils.retornaDataSet(intent.getStringExtra("result"));
                // A null dataset means loadQuantFolows is not called at all.
                if (jsonArray != null) {
                    JSONObject JSON = jsonArray.getJSONObject(0);
                    quantFollows = JSON.getInt("qtdseguindo");
                    ((MyProfileActivity) mContext).loadQuantFolows(quantFollows);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnQuantFollows);
        }
    };

    /**
     * Mirrors returnQuantFollows, reading qtdseguidores and calling loadQuantFolowers.
     */
    private BroadcastReceiver returnQuantFollowers = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Integer quantFollowers = 0;
            JSONArray jsonArray;
            try {
                jsonArray = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (jsonArray != null) {
                    JSONObject JSON = jsonArray.getJSONObject(0);
                    quantFollowers = JSON.getInt("qtdseguidores");
                    ((MyProfileActivity) mContext).loadQuantFolowers(quantFollowers);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnQuantFollowers);
        }
    };

    private BroadcastReceiver returnConn = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONArray jsonArray;

            ArrayList<User> connections = new ArrayList<>();

            try {
                jsonArray = Utils.retornaDataSet(intent.getStringExtra("result"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject content = jsonArray.getJSONObject(i);
                    // Rows without a login are skipped. When login is present, nomeusuario is
                    // required, while a missing urlimagemperfil becomes an empty string.
                    if(content.has("login")){
                        String name = content.getString("nomeusuario");
                        String login = content.getString("login");
                        String urlimagemperfil = "";
                        if(content.has("urlimagemperfil")){
                            urlimagemperfil = content.getString("urlimagemperfil");
                        }
                        connections.add(new User(name,login, urlimagemperfil));
                    }

                }
                ((MyProfileActivity) mContext).loadConnections(connections);

            } catch (Exception ex) {
                Log.d("ERRO",String.valueOf(ex.getMessage()));
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnConn);
        }
    };

    /**
     * Hands parsing and delivery to the private returnPost method. The outer catch covers the
     * dataset conversion and anything returnPost lets through, and the receiver unregisters itself
     * either way.
     */
    private BroadcastReceiver returnPost = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray jArr = Utils.retornaDataSet(intent.getStringExtra("result"));
                returnPost(jArr);
            } catch (Exception ex) {
                Log.d("ERRO",String.valueOf(ex.getMessage()));
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnPost);
        }


    };

}
