/*
 * Fetches the media list of one conversation for the logged-in user and hands it to a
 * MediaActivity. loadImages builds a stored-procedure call from the user's login and the
 * conversation code, names returnImages as the handler for the result, and starts the query. The
 * receiver then parses the result rows into ImagesMedia objects, passes them to the activity and
 * removes itself from the LocalBroadcastManager.
 */
package com.solvilia.workmedia.controller.neomessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.ImagesMedia;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomessenger.activity.MediaActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaController {
    /**
     * Held through a WeakReference so the controller holds no strong reference to the activity;
     * only the four-argument constructor sets it, and returnImages delivers its list through it.
     */
    private WeakReference<MediaActivity> activity;
    private Context mContext;
    private User user;
    private String cConversa;


    /**
     * Sets only the context and user; activity and cConversa stay null here.
     */
    public MediaController(Context context, User user){
        this.mContext = context;
        this.user = user;
    }

    public MediaController(MediaActivity activity, Context context, User user, String cConversa){
        this.activity = new WeakReference<MediaActivity>(activity);
        this.mContext = context;
        this.user = user;
        this.cConversa = cConversa;
    }

    public void loadImages(){
        try{
            WGConnection lib = new WGConnection(mContext);
            // Both values go through escapeLiteral first, so a login such as it's is sent as
            // 'it''s'.
            lib.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Midia_Conversa '%s','%s'", escapeLiteral(this.user.getLogin()), escapeLiteral(this.cConversa)));
            // returnImages unregisters itself after one reply, so each loadImages call names it as
            // the handler again.
            lib.setHandle(returnImages, "returnImages");
            lib.OpenQuery();
        }catch (Exception e){
            e.printStackTrace();
        }
}

    // doubles single quotes so the value stays inside the SQL literal
    private static String escapeLiteral(String value){
        return value == null ? null : value.replace("'", "''");
    }

    private BroadcastReceiver returnImages = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent broadcast_intent) {
            ArrayList<ImagesMedia> listaImagens = new ArrayList<ImagesMedia>();
            try{
                JSONArray dataSet = Utils.retornaDataSet(broadcast_intent.getStringExtra("result"));
                // Walks the rows from last to first, so the list comes out reversed: rows A, B, C
                // arrive in the list as C, B, A.
                for(int i = dataSet.length()-1; i >= 0 ; i--){
                    JSONObject mediaConversa = dataSet.getJSONObject(i);
                    String nomeUser = "";
                    String login = "";
                    String url = "";
                    String dataEnvio = "";

                    // A missing column leaves its field as an empty string instead of failing the
                    // row.
                    if(mediaConversa.has("nomeabreviado")) { nomeUser = mediaConversa.getString("nomeabreviado"); }
                    if(mediaConversa.has("login")) { login = mediaConversa.getString("login"); }
                    if(mediaConversa.has("url")) { url = mediaConversa.getString("url"); }
                    if(mediaConversa.has("dataenvio")) { dataEnvio = mediaConversa.getString("dataenvio"); }

                    listaImagens.add(new ImagesMedia(login, nomeUser, dataEnvio, url));
                }
                // Any exception thrown while parsing jumps to the catch, so nothing is passed to
                // the activity for that reply.
                activity.get().loadListImages(listaImagens);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Runs after the catch, so the receiver is removed whether parsing succeeded or
            // failed.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnImages);
        }
    };
}
