/*
 * Sends the server calls behind a post's comment screen and hands the results back to that screen.
 * Each public method formats a stored-procedure call with the user's escaped login and passes it
 * to a WGConnection, together with one of three receivers, and starts the query. Each receiver
 * parses the reply through Utils.retornaDataSet and casts the context to CommentActivity. It then
 * passes a Post, a list of Comment objects or a message to that activity, and finally unregisters
 * itself. A successful insert calls loadComment, so the list reloads after a comment is posted.
 * The context must be a CommentActivity.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Comment;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.workmedia.activity.CommentActivity;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The receivers read the context, the user and, when inserting, the post long after the calls that
 * start the queries, so these fields must stay valid until each reply arrives.
 */
public class CommentController {
    private Context mContext;
    private User user;
    /**
     * Only the three-argument constructor sets this field. It stays null otherwise, and both
     * insertComment and returnInsert read it.
     */
    private Post post;

    //region[ Construtores ]

    /**
     * método construtor destinado ao método de postagem de comentários
     * @param mContext
     * @param oUsuario
     * @param post
     */
    public CommentController(Context mContext, User oUsuario, Post post) {
        this.mContext = mContext;
        this.user = oUsuario;
        // The post supplies the code that insertComment sends and that the reload after a
        // successful insert uses.
        this.post = post;
    }

    /**
     * Método construtor destinado ao uso do listagem de comentários
     * @param mContext
     * @param oUsuario
     */
    public CommentController(Context mContext, User oUsuario) {
        this.mContext = mContext;
        // Leaves post null, so an instance built this way can only be used for loadPost and
        // loadComment.
        this.user = oUsuario;
    }

    /** Duplica aspas simples para que o texto não quebre o literal SQL. */
    private static String escapeSql(String value) {
        // For example, it's becomes it''s. A null passes through as null, which String.format then
        // writes as the text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    //region[ Carregar Post ]

    public void loadPost(int codigoPost) {
        // The int code is written as digits, so the login is the only part that needs escaping.
        // The reply goes to returnPost, registered under the same name.
        WGConnection oConnection = new WGConnection(mContext);
        try {
            oConnection.addLines(String.format("exec dbo.s_WorkMedia_Retorna_Post_Por_Codigo '%s', '%s'", escapeSql(this.user.getLogin()), codigoPost));
            oConnection.setHandle(returnPost, "returnPost");
            oConnection.OpenQuery();
        } catch (Exception ex) {
            // A failure while building or starting the query is only logged, and the activity gets
            // no reply.
            Log.e("JSON", ex.getMessage(), ex);
        }
    }

    private final BroadcastReceiver returnPost = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles a single reply: whatever happens in the try block, the receiver unregisters
            // itself at the end. Each new call to loadPost sets the handle again.
            try {
                // A null result means no data string came back, so the user sees the load error
                // toast instead.
                if (intent.getStringExtra("result") != null) {
                    // getPost returns null for an empty data set, and that null is passed
                    // unchanged to CommentActivity.loadPost.
                    JSONArray DataSet = Utils.retornaDataSet(intent.getStringExtra("result"));
                    ((CommentActivity) mContext).loadPost(getPost(DataSet));
                }
                else {
                    Toast.makeText(mContext, "Ocorreu um erro ao carregar os dados!", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception Ex) {
                // Also catches the RuntimeException that getPost throws and a failed cast of the
                // context.
                Toast.makeText(mContext, "Ocorreu um erro inesperado, favor tente novamente!", Toast.LENGTH_LONG).show();
                Log.d("ERRO", String.valueOf(Ex.getMessage()));
            }
            //-- Finaliza a Broadcast!
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnPost);
        }
    };

    /**
     * Builds one Post from the data set. When there are several rows, each one replaces the
     * previous, so the last row wins. An empty set returns null.
     */
    private Post getPost(JSONArray jsonArray) {
        if (jsonArray.length() > 0) {
            Post post = new Post();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getString throws when a key is missing, so the keys read without a has()
                    // check are required. The guarded keys fall back to an empty string.
                    String codigoPost = jsonObject.getString("codigo");
                    String nomeUsuario = jsonObject.getString("nome");
                    String cargo = jsonObject.has("cargotrabalho") ? jsonObject.getString("cargotrabalho") : "";
                    String imagemPerfil = jsonObject.has("urlimagemperfil") ? jsonObject.getString("urlimagemperfil") : "";
                    String cworkspace = jsonObject.getString("cworkspace");
                    String nomeWorkspace = jsonObject.getString("nomeworkspace");
                    String legenda = jsonObject.has("legenda") ? jsonObject.getString("legenda") : "";
                    String imagemPost = jsonObject.has("urlimagempost") ? jsonObject.getString("urlimagempost") : "";
                    String hashtags = jsonObject.has("hashtags") ? jsonObject.getString("hashtags") : "";
                    String qtdPromocoes = jsonObject.getString("qtdpromocoes");
                    String qtdComentarios = jsonObject.getString("qtdcomentarios");
                    String isPromoted = jsonObject.getString("ispromoted");
                    String datacriacao = jsonObject.getString("datacriacaopost");
                    String loginUsuario = jsonObject.getString("loginusuario");
                    String urlCrop = com.solvilia.workmedia.lib.utils.Utils.getStringJson("urlpost", jsonObject);
                    String bodyCrop = com.solvilia.workmedia.lib.utils.Utils.getStringJson("bodyformat", jsonObject);
                    // The pipe is escaped because replaceAll takes a regex. For example, urlpost
                    // a/b with bodyformat id=1|t=2 gives a/b?id=1&t=2. The ? is added even when
                    // bodyformat is empty.
                    String bodyForamt = bodyCrop.replaceAll("\\|", "&");
                    String Urlfull = urlCrop + "?" + bodyForamt;
                    // Only the exact string 1 makes the post interactive; 0, true or a missing key
                    // all give false.
                    boolean isInteractive = jsonObject.has("permiteinteracao") ? jsonObject.getString("permiteinteracao").equals("1") : false;
                    String codpost = jsonObject.has("ctipopost") ? jsonObject.getString("ctipopost") : "";

                    post = new Post(codigoPost, loginUsuario, nomeUsuario, cargo, imagemPerfil, imagemPost, cworkspace, nomeWorkspace, legenda, qtdPromocoes, qtdComentarios, isPromoted, hashtags, datacriacao, Urlfull, codpost, isInteractive);
                }
            }
            catch (Exception Ex) {
                Log.d("ERRO", String.valueOf(Ex.getMessage()));
                // The exception is rethrown unchecked, so the catch in returnPost shows the error
                // toast and no partly built Post is returned.
                throw new RuntimeException(Ex);
            }
            return post;
        }
        else {
            return null;
        }

    }
    //endregion[ Carregar Post ]

    //#region[ Comentários ]

    public void loadComment(int codigoPost) {
        WGConnection oConnection = new WGConnection(mContext);
        try {
            // Follows the same pattern as loadPost. returnInsert also calls this method to refresh
            // the list after a successful insert.
            oConnection.addLines(String.format("exec dbo.s_WorkMedia_Feed_Retorna_Comentario '%s', '%s'", escapeSql(this.user.getLogin()), codigoPost));
            oConnection.setHandle(returnComment, "returnComment");
            oConnection.OpenQuery();
        } catch (Exception ex) {
            Log.e("JSON", ex.getMessage(), ex);
        }
    }
    private final BroadcastReceiver returnComment = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike returnPost, there is no null check here: the raw extra goes straight to
            // Utils.retornaDataSet, and any exception it raises ends in the toast below.
            try {
                JSONArray DataSet = Utils.retornaDataSet(intent.getStringExtra("result"));
                returnCommentCallback(DataSet);
            } catch (Exception Ex) {
                Toast.makeText(mContext, "Ocorreu um erro inesperado, favor tente novamente!", Toast.LENGTH_LONG).show();
                Log.d("ERRO", String.valueOf(Ex.getMessage()));
            }
            //-- Finaliza a Broadcast!
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnComment);
        }
    };

    /**
     * Maps every row to a Comment, in row order, and passes the whole list to
     * CommentActivity.GetComment. An empty data set gives an empty list.
     */
    private void returnCommentCallback(JSONArray DataSet) {
        ArrayList<Comment> comments = new ArrayList<>();
        try {
            for (int i = 0; i < DataSet.length(); i++) {
                JSONObject jsonObject = DataSet.getJSONObject(i);
                // codigopost, nomeusuario, loginusuario and datacriacao are required. If one is
                // missing, the activity receives no list and the user sees only the toast.
                String codigopost = jsonObject.getString("codigopost");
                String urlimagemusuario = jsonObject.has("urlimagemusuario") ? jsonObject.getString("urlimagemusuario") : "";
                String nomeusuario = jsonObject.getString("nomeusuario");
                String loginUsuario = jsonObject.getString("loginusuario");
                // Reads row i from DataSet again; this is the same object as jsonObject.
                String textocomentario = jsonObject.has("textocomentario") ? DataSet.getJSONObject(i).getString("textocomentario") : "";
                String datacriacao = DataSet.getJSONObject(i).getString("datacriacao");

                Comment comment = new Comment(urlimagemusuario, loginUsuario, nomeusuario, textocomentario, datacriacao, codigopost);
                comments.add(comment);

            }
            ((CommentActivity) mContext).GetComment(comments);
        }
        catch (Exception Ex) {
            Toast.makeText(mContext, "Ocorreu um erro ao carregar os dados!", Toast.LENGTH_LONG).show();
            Log.d("tag", String.valueOf(Ex.getMessage()));
        }
    }
    //endregion

    //region[ Inserir Comentário ]

    public void insertComment(String textcomment) {
        WGConnection oConnection = new WGConnection(mContext);
        try {
            // Escapes both the login and the comment text. The post code comes from the post
            // field, so with the two-argument constructor this throws on the null post and the
            // error is only logged.
            oConnection.addLines(String.format("exec dbo.s_WorkMedia_Feed_Insere_Comentario '%s', '%s', '%s'", escapeSql(this.user.getLogin()), escapeSql(textcomment), this.post.getCodigoPost()));
            oConnection.setHandle(returnInsert, "returnInsert");
            oConnection.OpenQuery();
        } catch (Exception ex) {
            Log.e("JSON", ex.getMessage(), ex);
        }
    }

    private final BroadcastReceiver returnInsert = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null result skips all handling and shows no toast, but the receiver still
                // unregisters.
                if (intent.getStringExtra("result") != null) {
                    JSONArray DataSet = Utils.retornaDataSet(intent.getStringExtra("result"));
                    String msg = "";
                    boolean result = false;
                    // Keeps only the last row's mensagem and resultado. An empty data set leaves
                    // result false and msg empty.
                    for (int i = 0; i < DataSet.length(); i++) {
                        JSONObject oJson = DataSet.getJSONObject(i);
                        msg = com.solvilia.workmedia.lib.utils.Utils.getStringJson("mensagem", oJson);
                        result = com.solvilia.workmedia.lib.utils.Utils.getBooleanJsonStringFlag("resultado", oJson);
                    }
                    CommentActivity cActivity = (CommentActivity) mContext;
                    // A reload needs both resultado true and a non-empty message, and in that case
                    // no message is shown. Otherwise msg is shown, and it is an empty string when
                    // no row came back.
                    if (result && !msg.isEmpty()) {
                        // getCodigoPost returns a string, so a non-numeric code makes parseInt
                        // throw, and the catch below turns that into the generic error toast.
                        loadComment(Integer.parseInt(post.getCodigoPost()));
                    }
                    else {
                        cActivity.showMessage(msg);
                    }

                }
            }
            catch (Exception Ex) {
                Toast.makeText(mContext, "Ocorreu um erro inesperado, favor tente novamente!", Toast.LENGTH_LONG).show();
                Log.d("ERRO", String.valueOf(Ex.getMessage()));
            }
            //-- Finaliza a Broadcast!
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnInsert);
        }
    };
    //endregion

}
