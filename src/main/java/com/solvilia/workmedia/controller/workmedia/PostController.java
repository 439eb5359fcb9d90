/*
 * Sends feed-related stored-procedure calls through WGConnection and turns the replies into Post
 * lists, hashtag navigation or rebroadcast counts. Each request method builds one exec line with
 * its string arguments passed through escapeSql, attaches one of the BroadcastReceiver fields with
 * setHandle, and calls OpenQuery. The matching receiver parses the "result" extra with
 * Utils.retornaDataSet and then unregisters itself, so it handles one reply per request. Feed
 * pages go from loadPost or loadMorePost through getPost into the fragment's arguments, with
 * lastDate and lastCode carried along as the paging pair. The constructor used decides which
 * fields are set: fragment for the feed and info replies, handleName for the notification count
 * rebroadcast.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.workmedia.activity.FeedHashtagActivity;
import com.solvilia.workmedia.view.workmedia.fragment.FeedFragment;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostController {
    /**
     * Used for every WGConnection, every LocalBroadcastManager call and the toasts; the hashtag
     * reply also casts it to Activity.
     */
    private Context mContext;
    /**
     * Only the constructor that takes a FeedFragment sets this field; returnInfos, returnPost and
     * returnMorePost all call into it, so loadInfosPost, loadPost and loadMorePost need that
     * constructor.
     */
    private FeedFragment fragment;
    private User user;
    /**
     * Action name for the rebroadcast of the new-notification count; only the constructor that
     * takes a String sets it.
     */
    private String handleName;

    /**
     * Paging cursor taken from the last row of the most recent getPost call; both start null, and
     * an empty reply leaves the previous values in place.
     */
    private String lastDate, lastCode;

    private final BroadcastReceiver returnInfos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stays empty when the reply has no "result" extra and keeps the rows parsed before
            // any exception, so carregaItens always receives a list, possibly empty or partial.
            ArrayList<Post> postClass = new ArrayList<>();
            try {
                if (intent.getStringExtra("result") != null) {
                    JSONArray resultJSONArray = Utils.retornaDataSet(intent.getStringExtra("result"));

                    for (int i = 0; i < resultJSONArray.length(); i++) {
                        JSONObject obj = resultJSONArray.getJSONObject(i);
                        // Only the code and the comment and promotion counts are read, giving a
                        // Post that carries counters rather than the full set of fields getPost
                        // fills.
                        String codigoPost       = com.solvilia.workmedia.lib.utils.Utils.getStringJson("codigo",          obj);
                        String qtdcomentarios   = com.solvilia.workmedia.lib.utils.Utils.getStringJson("qtdcomentarios",  obj);
                        String qtdpromocoes     = com.solvilia.workmedia.lib.utils.Utils.getStringJson("qtdpromocoes",    obj);

                        Post post = new Post(codigoPost, qtdcomentarios, qtdpromocoes);
                        postClass.add(post);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(mContext, "Ocorreu um erro inesperado, favor tente novamente!", Toast.LENGTH_LONG).show();
                Log.d("ERRO", String.valueOf(e.getMessage()));
            }
            fragment.carregaItens(postClass);
            // Because the receiver unregisters after one reply, each loadInfosPost call has to
            // attach it again through setHandle.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnInfos);
        }
    };
    /**
     * Hands the first feed page to loadFeedPost; a parse error shows the generic error toast and
     * the fragment is not asked to reload.
     */
    private final BroadcastReceiver returnPost = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray resultJSONArray = Utils.retornaDataSet(intent.getStringExtra("result"));
                loadFeedPost(resultJSONArray);
            } catch (Exception e) {
                Toast.makeText(mContext, "Ocorreu um erro inesperado, favor tente novamente!", Toast.LENGTH_LONG).show();
                Log.d("ERRO", String.valueOf(e.getMessage()));
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnPost);
        }
    };
    /**
     * Same as returnPost, but routes the page to loadFeedMorePost so the fragment takes its append
     * path.
     */
    private BroadcastReceiver returnMorePost = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray resultJSONArray = Utils.retornaDataSet(intent.getStringExtra("result"));
                loadFeedMorePost(resultJSONArray);
            } catch (Exception e) {
                Toast.makeText(mContext, "Ocorreu um erro inesperado, favor tente novamente!", Toast.LENGTH_LONG).show();
                Log.d("ERRO", String.valueOf(e.getMessage()));
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnMorePost);
        }
    };
    private BroadcastReceiver returnHashtag = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONArray resultJSONArray = Utils.retornaDataSet(intent.getStringExtra("result"));

                // Only the first row is read; an empty array makes getJSONObject(0) throw, which
                // lands in the catch and shows the no-posts-for-hashtag toast instead of opening
                // the screen.
                String nHashtag = resultJSONArray.getJSONObject(0).getString("nome");
                String cHashtag = resultJSONArray.getJSONObject(0).getString("codigo");
                String flagHashtag = resultJSONArray.getJSONObject(0).getString("flagfollow");

                Hashtag hashtag = new Hashtag(cHashtag, nHashtag, flagHashtag);

                Intent intent1 = new Intent(mContext, FeedHashtagActivity.class);
                intent1.putExtra("UserClass", user);
                intent1.putExtra("HashtagClass", hashtag);
                // The follow flag travels both inside the Hashtag object and as a separate extra.
                intent1.putExtra("flagHashtag", hashtag.getFlagFollow());

                // Expects mContext to be an Activity, since the slide transition is applied
                // through a cast right after the screen is started.
                mContext.startActivity(intent1);
                ((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Nenhuma publicação encontrada com esta hashtag.", Toast.LENGTH_LONG).show();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnHashtag);
        }
    };

    /**
     * Receives the promotion insert reply only to unregister itself; the reply content is not
     * read.
     */
    private BroadcastReceiver insertPromotion = (new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(insertPromotion);
        }
    });
    /**
     * Same as insertPromotion: the delete reply is only used to unregister.
     */
    private BroadcastReceiver deletePromotion = (new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(deletePromotion);
        }
    });
    /**
     * Takes the "quantidade" field of the first row and rebroadcasts it as a String extra
     * "QuantNotification" under the action held in handleName; with no "result" extra nothing is
     * sent.
     */
    private final BroadcastReceiver quantNotifications = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getStringExtra("result") != null) {
                    String resultJSONArray = Utils.retornaDataSet(intent.getStringExtra("result"))
                            .getJSONObject(0).getString("quantidade");

                    // sets an Intent var with field that contains the number of  new notifications
                    Intent sendCount = new Intent(handleName);
                    sendCount.putExtra("QuantNotification", resultJSONArray);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendCount);
                }
            } catch (Exception e) {
                Log.d("ERRO", String.valueOf(e.getMessage()));
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(quantNotifications);
        }
    };
    /**
     * Works like quantNotifications, but the action and the extra key are both the fixed name
     * "GetCountNotificationAlarm", so it does not depend on handleName.
     */
    private final BroadcastReceiver quantNotificationsAlarm = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getStringExtra("result") != null) {
                    String resultJSONArray = Utils.retornaDataSet(intent.getStringExtra("result"))
                            .getJSONObject(0).getString("quantidade");
                    // sets an Intent var with field that contains the number of  new notifications
                    Intent sendCountAlarmes = new Intent("GetCountNotificationAlarm");
                    sendCountAlarmes.putExtra("GetCountNotificationAlarm", resultJSONArray);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendCountAlarmes);
                }
            } catch (Exception e) {
                Log.d("ERRO", String.valueOf(e.getMessage()));
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(quantNotificationsAlarm);
        }
    };

    /**
     * Leaves fragment and handleName null, which suits only requests whose replies need neither:
     * report, delete, alarm count, hashtag and promotions.
     */
    public PostController(Context context, User userClass) {
        this.mContext   = context;
        this.user       = userClass;
    }
    /**
     * The only constructor that sets fragment, needed for the feed and post-info requests.
     */
    public PostController(FeedFragment fragmento, Context context, User userClass){
        this.fragment   = fragmento;
        this.mContext   = context;
        this.user       = userClass;
    }
    /**
     * Sets handleName, the action on which countNotif rebroadcasts its result.
     */
    public PostController(Context context, User userClass, String eventDetalhes){
        this.mContext   = context;
        this.user       = userClass;
        this.handleName = eventDetalhes;
    }

    /**
     * Escapa aspas simples para uso seguro dentro de literais SQL.
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value fits between the quotes around the %s
        // placeholders, e.g. d'agua becomes d''agua; null stays null, and String.format then
        // writes the text null into the command.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * No handle is set, so nothing in this class reads the reply; the third procedure argument is
     * always an empty string.
     */
    public void reportPub(String cPost) {
        try {
            WGConnection con = new WGConnection(mContext);
            con.addLines(String.format("exec dbo.s_WorkMedia_Post_Insere_Report '%s', '%s', '%s'", escapeSql(user.getLogin()), escapeSql(cPost), ""));
            con.OpenQuery();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Also sets no handle, so the caller gets no result back through this class.
     */
    public void deletePub(String cPost) {
        try {
            WGConnection con = new WGConnection(mContext);
            con.addLines(String.format("exec dbo.s_WorkMedia_Post_Deleta_Post '%s', '%s'", escapeSql(user.getLogin()), escapeSql(cPost)));
            con.OpenQuery();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Requires the constructor that sets handleName, because quantNotifications rebroadcasts the
     * reply under that action.
     */
    public void countNotif() {
        try {
            WGConnection con = new WGConnection(mContext);
            con.addLines(String.format("exec dbo.s_WorkMedia_Retorna_Quantidade_Novas_Notificacoes '%s'", escapeSql(user.getLogin())));
            con.setHandle(quantNotifications,"quantNotifications");
            con.OpenQuery();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void countNotifAlarmes() {
        try {
            WGConnection con = new WGConnection(mContext);
            con.addLines(String.format("exec dbo.s_WorkMedia_Retorna_Quantidade_Novas_Notificacoes_Alarme '%s'", escapeSql(user.getLogin())));
            con.setHandle(quantNotificationsAlarm,"quantNotificationAlarm");
            con.OpenQuery();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Envia Premios para o WG.
     *
     * @param code_ Codigo da Post que ira receber o premio
     * @param premio Premio a ser inserido.
     * */
    public void insertPromotion(String code_, String premio)
    {
        WGConnection con = new WGConnection(mContext);
        // Unlike reportPub or getHashtag, the promotion and feed requests also set the
        // connection's login and contract id from user before adding the command.
        con.setFlogin(user.getLogin());
        con.setFidEmpresa(user.getIdContrato());
        try
        {
            con.addLines(String.format("exec dbo.s_WorkMedia_Feed_Insere_Promocao '%s', '%s'",
                    escapeSql(code_),
                    escapeSql(premio)));
            con.setHandle(insertPromotion,"insertPromotion");
            con.OpenQuery();
        } catch (Exception ex) {
            Log.e("JSON", ex.getMessage(), ex);
        }
    }
    /**
     * Deleta um premio no WG.
     *
     * @param code_ Codigo da Post que possui o premio a ser deletado
     * @param sku Premio a ser deletado.
     * */
    public void deletePromotion(String code_, String sku)
    {
        WGConnection con = new WGConnection(mContext);
        con.setFlogin(user.getLogin());
        con.setFidEmpresa(user.getIdContrato());
        try
        {
            con.addLines(String.format("exec dbo.s_WorkMedia_Feed_Deleta_Promocao '%s', '%s'",
                    escapeSql(code_),
                    escapeSql(sku)));
            con.setHandle(deletePromotion,"deletePromotion");
            con.OpenQuery();
        } catch (Exception ex) {
            Log.e("JSON", ex.getMessage(), ex);
        }
    }
    /**
     * Carrega os posts do grupo
     * @param ultimadata  Ultima Data Carregada
     * @param ultimoc     Codigo do ultimo Post
     * */
    public void loadPost(String ultimadata, String ultimoc)
    {
        // Sends ultimadata and ultimoc as the paging pair; loadMorePost sends the identical
        // command and differs only in the receiver, which decides whether the fragment's
        // LoadFeedPost or LoadFeedMorePost runs.
        WGConnection con = new WGConnection(mContext);
        con.setFlogin(user.getLogin());
        con.setFidEmpresa(user.getIdContrato());
        try
        {
            con.addLines(String.format("exec dbo.s_Workmedia_Retorna_Post '%s', '%s', '%s'",
                    escapeSql(user.getLogin()),
                    escapeSql(ultimadata),
                    escapeSql(ultimoc) ));
            con.setHandle(returnPost,"returnPost");
            con.OpenQuery();
        } catch (Exception ex) {
            Log.e("JSON", ex.getMessage(), ex);
        }
    }

    public void loadMorePost(String ultimadata, String ultimoc)
    {
        WGConnection con = new WGConnection(mContext);
        con.setFlogin(user.getLogin());
        con.setFidEmpresa(user.getIdContrato());
        try
        {
            con.addLines(String.format("exec dbo.s_Workmedia_Retorna_Post '%s', '%s', '%s'",
                    escapeSql(user.getLogin()),
                    escapeSql(ultimadata),
                    escapeSql(ultimoc)));
            con.setHandle(returnMorePost,"returnMorePost");
            con.OpenQuery();
        } catch (Exception ex) {
            Log.e("JSON", ex.getMessage(), ex);
        }
    }
    /**
     * Retorna objeto do tipo Post
     * @param dadosJSON {@link JSONArray}
     * @return ArrayList do tipo {@link Post}
     */
    private ArrayList<Post> getPost(JSONArray dadosJSON)
    {
        Post postClass;
        ArrayList<Post> postArray = new ArrayList<>();

        try {
            for (int i = 0; i < dadosJSON.length(); i++) {
                JSONObject obj = dadosJSON.getJSONObject(i);

                String  codigoPost        = obj.getString("codigo");
                String  nomePessoa        = obj.getString("nome");
                // Fields checked with has fall back to an empty string; the rest use getString,
                // which throws when the key is absent, ending the loop and returning only the
                // posts parsed before that row.
                String  cargoTrabalho     = (obj.has("cargotrabalho"))    ? obj.getString("cargotrabalho")    : "";
                String  urlImagemPerfil   = (obj.has("urlimagemperfil"))  ? obj.getString("urlimagemperfil")  : "";
                String  cWorkSapce        = obj.getString("cworkspace");
                String  nWorkSapce        = (obj.has("nomeworkspace"))    ? obj.getString("nomeworkspace")    : "";
                String  titulo            = (obj.has("legenda"))          ? obj.getString("legenda")          : "";
                String  urlImagemPost     = (obj.has("urlimagempost"))    ? obj.getString("urlimagempost")    : "";
                String  hashtag           = (obj.has("hashtags"))         ? obj.getString("hashtags")         : "";
                String  qtdpromocoes      = obj.getString("qtdpromocoes");
                String  qquantComenta     = obj.getString("qtdcomentarios");
                String  ispromoted        = obj.getString("ispromoted");
                // Only the last row moves the cursor, so after a three-row reply lastDate is row
                // index 2's ultimadata and lastCode its codigo.
                if (i == dadosJSON.length() - 1) {
                    this.lastDate   = obj.getString("ultimadata");
                    this.lastCode   = obj.getString("codigo");
                }
                String  dataPost          = obj.getString("datacriacaopost");
                String  loginPost         = obj.getString("loginusuario");
                // Builds the URL as urlpost, a question mark, then bodyformat with every pipe
                // turned into an ampersand; bodyformat a=1|b=2 gives a URL ending in ?a=1&b=2. The
                // pipe is escaped because replaceAll takes a regex.
                String  urlPostGateway    = com.solvilia.workmedia.lib.utils.Utils.getStringJson("urlpost", obj) + "?" + com.solvilia.workmedia.lib.utils.Utils.getStringJson("bodyformat", obj).replaceAll("\\|", "&");
                // Only the exact string 1 enables interaction; any other value, including true,
                // gives false.
                boolean allowsInteraction = obj.getString("permiteinteracao").equals("1");
                String  cTipoPost         = obj.getString("ctipopost");

                postClass = new Post(codigoPost, loginPost, nomePessoa, cargoTrabalho, urlImagemPerfil, urlImagemPost, cWorkSapce, nWorkSapce, titulo, qtdpromocoes, qquantComenta, ispromoted, hashtag, dataPost, urlPostGateway, cTipoPost, allowsInteraction);
                postClass.setLoginUser(loginPost);

                postArray.add(postClass);
            }
        } catch (Exception e) {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }

        return postArray;
    }

    private void loadFeedPost(JSONArray result)
    {
        // Parses the page first so that lastDate and lastCode already hold this page's cursor when
        // they are copied into the bundle.
        ArrayList<Post> postArrayList = getPost(result);

        // The bundle is stored in the fragment's arguments before LoadFeedPost is called, so the
        // new page is already there when that method runs.
        Bundle variaveisQuePrecisamSerEnviadas = new Bundle();
        variaveisQuePrecisamSerEnviadas.putParcelableArrayList("PostClass", postArrayList);
        variaveisQuePrecisamSerEnviadas.putString("lastDate", this.lastDate);
        variaveisQuePrecisamSerEnviadas.putString("lastCode", this.lastCode);

        // envia as globais para o Feed
        if (fragment.getArguments() != null) {
            // Merging keeps any other arguments the fragment already holds and overwrites only
            // PostClass, lastDate and lastCode; a fragment without arguments receives this bundle
            // as its own.
            fragment.getArguments().putAll(variaveisQuePrecisamSerEnviadas);
        } else {
            fragment.setArguments(variaveisQuePrecisamSerEnviadas);
        }

        // chama a implementação do método localizado em FeedFragment
        fragment.LoadFeedPost();
    }

    /**
     * Identical to loadFeedPost except that it ends by calling LoadFeedMorePost.
     */
    private void loadFeedMorePost(JSONArray result)
    {
        ArrayList<Post> postArrayList = getPost(result);

        Bundle variaveisQuePrecisamSerEnviadas = new Bundle();
        variaveisQuePrecisamSerEnviadas.putParcelableArrayList("PostClass", postArrayList);
        variaveisQuePrecisamSerEnviadas.putString("lastDate", this.lastDate);
        variaveisQuePrecisamSerEnviadas.putString("lastCode", this.lastCode);

        // envia as globais para o Feed
        if (fragment.getArguments() != null) {
            fragment.getArguments().putAll(variaveisQuePrecisamSerEnviadas);
        } else {
            fragment.setArguments(variaveisQuePrecisamSerEnviadas);
        }

        fragment.LoadFeedMorePost();
    }

    /**
     * The reply goes to returnHashtag, which opens FeedHashtagActivity or shows a toast when no
     * hashtag row comes back.
     */
    public void getHashtag(String hashtag)
    {
        WGConnection con = new WGConnection(mContext);
        try {
            con.addLines(String.format("exec dbo.s_WorkMedia_Feed_Retorna_Parametro_Hashtag '%s', '%s'", escapeSql(user.getLogin()), escapeSql(hashtag)));
            con.setHandle(returnHashtag, "returnHashtag");
            con.OpenQuery();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the counters of a single post; returnInfos passes them to the fragment's
     * carregaItens, so this needs the fragment constructor.
     */
    public void loadInfosPost(String codigo)
    {
        try {
            WGConnection con = new WGConnection(mContext);
            con.addLines(String.format("exec dbo.s_WorkMedia_Retorna_Informacoes_Post '%s', '%s'", escapeSql(user.getLogin()), escapeSql(codigo)));
            con.setHandle(returnInfos, "returnInfos");
            con.OpenQuery();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
