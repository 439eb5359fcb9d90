/*
 * Fetches the connections of one user. loadConnections sends a stored-procedure call with the
 * user's login through WGConnection. The returnConnection receiver turns each row of the reply
 * into a User and then unregisters itself. Errors at either step are only logged.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectionsController {
    private Context mContext;
    private User user;

    public ConnectionsController(Context mContext, User objUser) {
        this.mContext = mContext;
        this.user = objUser;
    }

    public void loadConnections() {
        try {
            WGConnection oConnection = new WGConnection(mContext);
            oConnection.addLines(String.format("exec dbo.s_WorkMedia_Conexao_Retorna_Conexoes '%s'", this.user.getLogin()));
            // The reply is routed to returnConnection, registered under the same name.
            oConnection.setHandle(returnConnection, "returnConnection");
            oConnection.OpenQuery();
        }
        catch (Exception e) {
            e.printStackTrace();

        }
    }

    private BroadcastReceiver returnConnection = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is created fresh for each reply and starts empty.
            ArrayList<User> users = new ArrayList<>();
            try {
                JSONArray ArrayData = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (ArrayData.length() > 0) {
                    for (int i = 0; i < ArrayData.length(); i++) {
                        JSONObject jsonObject = ArrayData.getJSONObject(i);
                        String nome = jsonObject.getString("nomeabreviado");
                        String login = jsonObject.getString("login");
                        String cargo = jsonObject.has("cargotrabalho") ? jsonObject.getString("cargotrabalho") : "";
                        String imagemperfil = jsonObject.has("urlimagemperfil") ? jsonObject.getString("urlimagemperfil") : "";
                        // Each row becomes a User built from nomeabreviado, login, an empty string
                        // and the profile image URL, which falls back to an empty string when
                        // urlimagemperfil is absent. If nomeabreviado or login is missing, the
                        // loop stops and keeps only the rows read so far.
                        User user = new User(nome, login, "", imagemperfil);
                        users.add(user);
                    }
                }

            }
            catch (Exception Ex) {
                Log.d("ERR", String.valueOf(Ex.getMessage()));
            }

            //-- Finaliza a Broadcast!
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnConnection);
        }
    };
}
