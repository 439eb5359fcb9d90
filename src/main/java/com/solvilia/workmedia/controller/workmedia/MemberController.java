/*
 * Fetches the members of one workspace for the current user through a stored-procedure exec and
 * delivers them as MemberWorkspace objects to MemberActivity. That activity must be the
 * constructor's Context, because the receiver casts it. loadMembers sends the query, and
 * returnListMember receives the reply, builds the list, hands it over and then unregisters itself.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.MemberWorkspace;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.Workspace;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.workmedia.activity.MemberActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberController {

    private Context mContext;
    private User user;
    private Workspace workspace;

    public MemberController(Context context, User user, Workspace workspace) {
        this.mContext = context;
        this.user = user;
        this.workspace = workspace;
    }

    // Doubles single quotes so a value can't break out of its SQL string literal
    private static String escapeSql(Object value) {
        return value == null ? null : String.valueOf(value).replace("'", "''");
    }

    public void loadMembers(){
        try {
            WGConnection connection = new WGConnection(mContext);
            String cmd = String.format("exec dbo.s_WorkMedia_Membros_Lista_Membros_Workspace '%s', '%s'", escapeSql(user.getLogin()), escapeSql(workspace.getIdWorkspace()));
            connection.addLines(cmd);
            connection.setHandle(returnListMember,"returnListMember");
            connection.OpenQuery();
        }catch (Exception err){
            err.printStackTrace();
        }
    }

    private BroadcastReceiver returnListMember = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is built in full before the activity sees it, so a partial list is never
            // delivered.
            ArrayList<MemberWorkspace> listMember = new ArrayList<>();
            MemberWorkspace member;
            try{
                String result = intent.getStringExtra("result");
                JSONArray ret = Utils.retornaDataSet(result);
                for (int i = 0; i < ret.length(); i++){

                    JSONObject item = ret.getJSONObject(i);
                    // qtdusuario is read from every row and stored on each member. A missing
                    // required key throws, which skips the activity callback for the whole list.
                    String countMembers = item.getString("qtdusuario");
                    String nameMember = item.getString("nomeusuario");
                    String loginMember = item.getString("login");
                    String urlUser = item.has("urlimagemperfil") ? item.getString("urlimagemperfil") : "";
                    String workTitle = item.has("cargotrabalho") ? item.getString("cargotrabalho") : "";
                    String loginCreate = item.getString("logincriacao");

                    // The last argument marks the workspace creator. With login u1 and
                    // logincriacao u1 the member gets "1", and a member whose login differs from
                    // logincriacao gets "0".
                    member = new MemberWorkspace(nameMember, loginMember, workTitle, urlUser,countMembers, loginMember.equals(loginCreate) ? "1" : "0");
                    listMember.add(member);
                }

                ((MemberActivity)mContext).loadMemberWorkspace(listMember);

            }catch (Exception err){
                err.printStackTrace();
            }

            // This is outside the try, so the receiver is removed whether or not the list reached
            // the activity.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnListMember);
        }
    };

}
