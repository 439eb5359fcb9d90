/*
 * Reads a user's Moments alarm notification history and the post behind a notification, and hands
 * the results to a MomentsNotificationsFragment. getMomentsNotification and
 * getMomentsMoreNotifications send the same procedure with the range ini and fim; the only
 * difference is that the first reply goes to loadListMoments and the second to
 * loadMoreListMoments. getInformationsPost fetches one post's data, which getPost turns into a
 * Post for openPostScreen. Every receiver skips the fragment call when the dataset is null and
 * unregisters itself afterwards.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.MomentsNotificacao;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.workmedia.fragment.MomentsNotificationsFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MomentsListController {

    public Context mContext;
    /**
     * The WeakReference does not keep the fragment reachable, and get() returns null once the
     * fragment has been collected.
     */
    WeakReference<MomentsNotificationsFragment> mFragment;
    private User mUser;

    public MomentsListController(Context context, User user, MomentsNotificationsFragment fragment) {
        this.mContext = context;
        this.mUser = user;
        mFragment = new WeakReference<>(fragment);
    }

    // Doubles single quotes so a value can't break out of its SQL string literal
    private static String escapeSql(Object value) {
        return value == null ? null : String.valueOf(value).replace("'", "''");
    }

    /**
     * The arguments are the escaped login, the fixed number 20, ini and fim, each in quotes. The
     * ints are formatted directly without escaping, so ini 0 and fim 20 end the command with
     * '20','0','20'.
     */
    public void getMomentsNotification(int ini, int fim) {
        try {
            WGConnection connection = new WGConnection(mContext);
            String cmd = String.format("exec dbo.s_NeoMobile_Alarme_Moments_Retorna_Notificacao_Historico_Alarme '%s','%s','%s','%s'", escapeSql(mUser.getLogin()), 20, ini, fim);
            connection.addLines(cmd);
            connection.setHandle(getMoments, "getMoments");
            connection.OpenQuery();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private BroadcastReceiver getMoments = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray ret = Utils.retornaDataSet(intent.getStringExtra("result"));
                // A null dataset skips building the list and calling the fragment, but the
                // receiver is still unregistered below.
                if (ret != null) {
                    ArrayList<MomentsNotificacao> arrayList = new ArrayList<>();
                    JSONObject item;
                    for (int i = 0; i < ret.length(); i++) {
                        item = ret.getJSONObject(i);

                        // Every key here is checked with has, so a missing one becomes an empty
                        // string instead of aborting the row.
                        String codigo = item.has("codigo") ? item.getString("codigo") : "";
                        String ctipoalarme = item.has("ctipoalarme") ? item.getString("ctipoalarme") : "";
                        String calarme = item.has("calarme") ? item.getString("calarme") : "";
                        String titulo = item.has("titulo") ? item.getString("titulo") : "";
                        String mensagem = item.has("mensagem") ? item.getString("mensagem") : "";
                        String dataalarme = item.has("dataalarme") ? item.getString("dataalarme") : "";
                        String url = item.has("url") ? item.getString("url") : "";
                        String nomeindicador = item.has("nomeindicador") ? item.getString("nomeindicador") : "";
                        String crelatorio = item.has("crelatorio") ? item.getString("crelatorio") : "";
                        String idIndicador = item.has("cIndicador") ? item.getString("cIndicador") : "";
                        // flagvisto is true only for the exact text True; "true", "1" or a missing
                        // key all give false.
                        boolean flagvisto = item.has("flagvisto") && item.getString("flagvisto").equals("True");
                        String data = item.has("data") ? item.getString("data") : "";

                        arrayList.add(new MomentsNotificacao(codigo, ctipoalarme, calarme, titulo, mensagem, dataalarme, url, nomeindicador, crelatorio, idIndicador, flagvisto, data));
                    }
                    mFragment.get().loadListMoments(arrayList);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // This is outside the try, so the receiver is detached after every reply.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(getMoments);
        }
    };

    /**
     * Receives the reply to getInformationsPost and opens the post screen with the single Post
     * that getPost builds from it.
     */
    private BroadcastReceiver getInformationsPost = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                JSONArray ret = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (ret != null) {
                    mFragment.get().openPostScreen(getPost(ret));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(getInformationsPost);
        }
    };

    /**
     * Parses each row the same way as getMoments, but the list goes to loadMoreListMoments.
     */
    private BroadcastReceiver getMoreMoments = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray ret = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (ret != null) {
                    ArrayList<MomentsNotificacao> arrayList = new ArrayList<>();
                    JSONObject item;
                    for (int i = 0; i < ret.length(); i++) {
                        item = ret.getJSONObject(i);

                        String codigo = item.has("codigo") ? item.getString("codigo") : "";
                        String ctipoalarme = item.has("ctipoalarme") ? item.getString("ctipoalarme") : "";
                        String calarme = item.has("calarme") ? item.getString("calarme") : "";
                        String titulo = item.has("titulo") ? item.getString("titulo") : "";
                        String mensagem = item.has("mensagem") ? item.getString("mensagem") : "";
                        String dataalarme = item.has("dataalarme") ? item.getString("dataalarme") : "";
                        String url = item.has("url") ? item.getString("url") : "";
                        String nomeindicador = item.has("nomeindicador") ? item.getString("nomeindicador") : "";
                        String crelatorio = item.has("crelatorio") ? item.getString("crelatorio") : "";
                        String idIndicador = item.has("cIndicador") ? item.getString("cIndicador") : "";
                        boolean flagvisto = item.has("flagvisto") && item.getString("flagvisto").equals("True");
                        String data = item.has("data") ? item.getString("data") : "";

                        arrayList.add(new MomentsNotificacao(codigo, ctipoalarme, calarme, titulo, mensagem, dataalarme, url, nomeindicador, crelatorio, idIndicador, flagvisto, data));
                    }
                    mFragment.get().loadMoreListMoments(arrayList);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(getMoreMoments);

        }
    };

    /**
     * Sends the escaped login and post id; the reply goes to the receiver field of the same name.
     */
    public void getInformationsPost(String idPost) {

        try {
            WGConnection connection = new WGConnection(mContext);
            String cmd = String.format("exec dbo.s_NeoMobile_Alarme_Retorna_Dados_Post_Historico_Moments '%s','%s'", escapeSql(mUser.getLogin()), escapeSql(idPost));
            connection.addLines(cmd);
            connection.setHandle(getInformationsPost, "getInformationsPost");
            connection.OpenQuery();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * The command matches getMomentsNotification exactly. Only the receiver differs, and it
     * decides whether loadListMoments or loadMoreListMoments gets the rows.
     */
    public void getMomentsMoreNotifications(int ini, int fim){
        try {
            WGConnection connection = new WGConnection(mContext);
            String cmd = String.format("exec dbo.s_NeoMobile_Alarme_Moments_Retorna_Notificacao_Historico_Alarme '%s','%s','%s','%s'", escapeSql(mUser.getLogin()), 20, ini, fim);
            connection.addLines(cmd);
            connection.setHandle(getMoreMoments, "getMoreMoments");
            connection.OpenQuery();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


    /**
     * Walks every row but keeps only the Post built from the last one, so a three-row result
     * yields the third row's post. An empty dataset returns the no-argument Post. After a parse
     * error, the message is logged and the last completed post is returned, or that empty Post if
     * none was completed.
     */
    private Post getPost(JSONArray ret) {
        Post post = new Post();
        try {
            for (int i = 0; i < ret.length(); i++) {

                JSONObject item = ret.getJSONObject(i);

                String idPost = item.getString("codigo");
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
                String userName = item.getString("loginusuario");

                String url = com.solvilia.workmedia.lib.utils.Utils.getStringJson("urlpost", item) + "?" + com.solvilia.workmedia.lib.utils.Utils.getStringJson("bodyformat", item).replaceAll("\\|", "&");
                boolean allowInteraction = item.getString("permiteinteracao").equals("1");
                String postType = item.getString("ctipopost");

                post = new Post(idPost, userName, fullName, workTitle, urlUser, imgPost, idWorkspace, nameWorkspace, textPost, qtdProm, qtdComment, isPromoted, hashtagPost, dateItem, url, postType, allowInteraction);

            }
        } catch (Exception ex) {
            Log.d("ERRO", String.valueOf(ex.getMessage()));
        }

        return post;
    }

}
