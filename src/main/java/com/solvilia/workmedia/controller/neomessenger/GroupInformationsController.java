/*
 * Runs the group-information screen's server calls and reports their results to an
 * InformationsGroupActivity that is held weakly. Each public method sends one stored-procedure
 * call through WGConnection, with a BroadcastReceiver passed to setHandle. That receiver parses
 * the 'result' extra with Utils.retornaDataSet, calls the activity where it has something to
 * report, then unregisters itself. The calls cover group details, members, eligible users, mute,
 * leaving, admin checks and changes, adding members, starting an individual chat and restriction.
 * Most are keyed on cConversa, which only the four-argument constructor sets. setAdmin and
 * adicionaMembros share one receiver, so both replies end in refreshUsers.
 */
package com.solvilia.workmedia.controller.neomessenger;

import static com.solvilia.workmedia.lib.utils.Utils.getBooleanJson;
import static com.solvilia.workmedia.lib.utils.Utils.getBooleanJsonStringFlag;
import static com.solvilia.workmedia.lib.utils.Utils.getStringJson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Grupo;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersGroup;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomessenger.activity.InformationsGroupActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInformationsController
{
    private Context mContext;
    private User user;
    /**
     * Held weakly so pending replies do not keep the activity reachable.
     */
    private WeakReference<InformationsGroupActivity> activity;
    /**
     * Conversation code sent by most queries here; null when the two-argument constructor is used.
     */
    private String cConversa;

    /**
     * Leaves activity and cConversa null; the receivers report through activity.get(), so replies
     * need the four-argument constructor.
     */
    public GroupInformationsController(Context context, User mUser)
    {
        this.mContext = context;
        this.user = mUser;
    }

    public GroupInformationsController(InformationsGroupActivity activity, Context context, User mUser, String cConversa)
    {
        this.activity = new WeakReference<>(activity);
        this.mContext = context;

        this.user = mUser;

        this.cConversa = cConversa;
    }


    /**
     * Turns each row into a UsersGroup, with required codigo and nome and with cargotrabalho and
     * urlimagemperfil empty when absent, then passes the whole list to LoadListAdd. A row missing
     * a required column throws, the exception is caught, and no list is delivered.
     */
    private BroadcastReceiver returnUsersAdd = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            ArrayList<UsersGroup> resultList = new ArrayList<>();

            JSONArray resultJson;

            try
            {
                resultJson = Utils.retornaDataSet(arg1.getStringExtra("result"));

                for(int i = 0; i < resultJson.length(); i++)
                {
                    JSONObject resultJsonObj = resultJson.getJSONObject(i);

                    String codigo = resultJsonObj.getString("codigo");
                    String name = resultJsonObj.getString("nome");

                    String fName = "";

                    if(resultJsonObj.has("nomeabreviado"))
                        fName = resultJsonObj.getString("nomeabreviado");

                    String jobRole = "";

                    if(resultJsonObj.has("cargotrabalho"))
                        jobRole = resultJsonObj.getString("cargotrabalho");

                    String urlPerfil = "";

                    if(resultJsonObj.has("urlimagemperfil"))
                        urlPerfil = resultJsonObj.getString("urlimagemperfil");

                    resultList.add(new UsersGroup(codigo, name, jobRole, urlPerfil, false));
                }

                activity.get().LoadListAdd(resultList);

            }catch (Exception e)
            {
                e.printStackTrace();
            }

            // Reached after success and after a caught exception alike, so each registration
            // serves one reply.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnUsersAdd);
        }
    };

    /**
     * The group code comes from the caller rather than a field, and the procedure differs from the
     * one EditGroupController uses for eligible users.
     */
    public void loadListAddUsers(String cgrupo)
    {
        try
        {
            WGConnection conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Membros_Elegiveis '%s', '%s'", escapeSql(user.getLogin()), escapeSql(cgrupo)));

            conn.setHandle(returnUsersAdd, "returnUsersAdd");
            conn.OpenQuery();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the group row or rows. With several rows, the Grupo and isRestricted come from the
     * last row, while isMuted becomes true if any row has mutado '1'. An empty array still calls
     * LoadInformations, with a default new Grupo() and both flags false.
     */
    private BroadcastReceiver returnInformations = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            Grupo group = new Grupo();

            JSONArray resultJson;
            boolean isMuted = false;
            boolean isRestricted = false;

            try
            {
                resultJson = Utils.retornaDataSet(arg1.getStringExtra("result"));

                for(int i = 0; i < resultJson.length(); i++)
                {
                    JSONObject resultJsonObj = resultJson.getJSONObject(i);

                    String name = resultJsonObj.getString("nome");
                    String codigo = resultJsonObj.getString("codigo");
                    // This local shadows the field of the same name; the value only goes into the
                    // Grupo and the controller's own code is unchanged.
                    String cConversa = resultJsonObj.getString("cconversa");

                    String descricao = "";

                    if(resultJsonObj.has("descricao"))
                        descricao = resultJsonObj.getString("descricao");

                    String urlImagem = "";

                    if(resultJsonObj.has("urlimagem"))
                        urlImagem = resultJsonObj.getString("urlimagem");

                    String dtCriacao = "";

                    if(resultJsonObj.has("datacriacao"))
                        dtCriacao = resultJsonObj.getString("datacriacao");

                    // mutado is read without a has() check, so a row lacking it throws and
                    // LoadInformations is skipped.
                    if(resultJsonObj.getString("mutado").equals("1"))
                        isMuted = true;

                    isRestricted = getBooleanJson("restringeconversa", resultJsonObj);

                    group = new Grupo(codigo, name, urlImagem, descricao, dtCriacao, cConversa);

                }

                // Called once after the loop, not once per row.
                activity.get().LoadInformations(group, isMuted, isRestricted);

            }catch (Exception e)
            {
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnInformations);
        }
    };

    /**
     * Requests details of conversation cConversa for the current login; the reply lands in
     * returnInformations.
     */
    public void loadInformations()
    {
        try
        {
            WGConnection conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Informacoes_Grupo '%s', '%s'", escapeSql(user.getLogin()), escapeSql(cConversa)));

            conn.setHandle(returnInformations, "returnInformations");
            conn.OpenQuery();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Unlike EditGroupController's member reply, this keeps the current user in the list and
     * passes login into the seven-argument UsersGroup constructor. adm is true only for the string
     * '1', and optional columns default to empty.
     */
    private BroadcastReceiver returnUsers = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            ArrayList<UsersGroup> resultList = new ArrayList<>();

            JSONArray resultJson;

            try
            {
                resultJson = Utils.retornaDataSet(arg1.getStringExtra("result"));

                for(int i = 0; i < resultJson.length(); i++)
                {
                    JSONObject resultJsonObj = resultJson.getJSONObject(i);

                    String name = resultJsonObj.getString("nomeusuario");
                    String codigo = resultJsonObj.getString("codigo");
                    String login = resultJsonObj.getString("login");

                    String jobRole = "";

                    if(resultJsonObj.has("jobrole"))
                        jobRole = resultJsonObj.getString("jobrole");

                    String urlPerfil = "";

                    if(resultJsonObj.has("urlimagemperfil"))
                        urlPerfil = resultJsonObj.getString("urlimagemperfil");

                    boolean adm = false;

                    if(resultJsonObj.has("adm"))
                        if(resultJsonObj.getString("adm").equals("1"))
                            adm = true;

                    resultList.add(new UsersGroup(codigo, name, jobRole, urlPerfil, login, false, adm));
                }

                // Called only when every row parsed; any exception drops the whole list.
                activity.get().LoadUsers(resultList);

            }catch (Exception e)
            {
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnUsers);
        }
    };

    /**
     * Same procedure and fixed '0' third argument as the member load in EditGroupController.
     */
    public void loadUsersGroup()
    {
        try
        {
            WGConnection conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Membros_Grupo '%s', '%s','%s'", escapeSql(user.getLogin()), escapeSql(cConversa), "0"));

            conn.setHandle(returnUsers, "returnUsers");
            conn.OpenQuery();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads resultado from the first row and unregisters; no activity method is called from this
     * reply.
     */
    private BroadcastReceiver verificaMute = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            ArrayList<UsersGroup> resultList = new ArrayList<>();

            JSONArray resultJson;
            String getResult="";

            try
            {
                resultJson = Utils.retornaDataSet(arg1.getStringExtra("result"));
                getResult = resultJson.getJSONObject(0).getString("resultado");

            }catch (Exception e)
            {
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(verificaMute);
        }
    };

    /**
     * Sends the mute/unmute procedure for cConversa, with isMute escaped and passed through as the
     * third value.
     */
    public void verificaMute(String isMute)
    {
        try
        {
            WGConnection conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_NeoMessenger_Muta_Desmuta_Conversa '%s', '%s','%s'", escapeSql(user.getLogin()), escapeSql(cConversa), escapeSql(isMute)));

            conn.setHandle(verificaMute, "verificaMute");
            conn.OpenQuery();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads resultado from the first row and unregisters; no activity method is called from this
     * reply.
     */
    private BroadcastReceiver returnSaida = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            ArrayList<UsersGroup> resultList = new ArrayList<>();

            JSONArray resultJson;
            String getResult="";

            try
            {
                resultJson = Utils.retornaDataSet(arg1.getStringExtra("result"));
                getResult = resultJson.getJSONObject(0).getString("resultado");

            }catch (Exception e)
            {
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnSaida);
        }
    };

    /**
     * Asks the server to remove the current login from conversation cConversa; the reply goes to
     * returnSaida, which sends nothing back to the activity.
     */
    public void sairGrupo()
    {
        try
        {
            WGConnection conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_NeoMessenger_Sair_Grupo '%s', '%s'", escapeSql(user.getLogin()), escapeSql(cConversa)));

            conn.setHandle(returnSaida, "returnSaida");
            conn.OpenQuery();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Calls VerificaAdm(true) only when the first row's resultado is exactly '1', and
     * VerificaAdm(false) for any other value. An empty array throws at getJSONObject(0), so
     * VerificaAdm is not called at all rather than called with false.
     */
    private BroadcastReceiver returnFlagAdm = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            Grupo mGrupo = new Grupo();

            JSONArray resultJson;
            boolean result = false;

            try
            {
                resultJson = Utils.retornaDataSet(arg1.getStringExtra("result"));
                result = resultJson.getJSONObject(0).getString("resultado").equals("1") ? true : false;

                activity.get().VerificaAdm(result);


            }catch (Exception e)
            {
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnFlagAdm);
        }
    };

    /**
     * Asks for the current login's permissions in conversation cConversa; the reply goes to
     * returnFlagAdm.
     */
    public void verificaAdm()
    {
        try
        {
            WGConnection conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Permissionamento_Grupo '%s', '%s'", escapeSql(user.getLogin()), escapeSql(cConversa)));

            conn.setHandle(returnFlagAdm, "returnFlagAdm");
            conn.OpenQuery();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens a chat only when the first row's ok is '1', using the cconversa it returns. The local
     * variable shadows the field, so this controller keeps its own conversation code.
     */
    private BroadcastReceiver returnChat = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            JSONArray resultJson;

            String cConversa;

            try
            {
                resultJson = Utils.retornaDataSet(arg1.getStringExtra("result"));

                if(resultJson != null && resultJson.length() != 0)
                {
                    JSONObject resultJsonObj = resultJson.getJSONObject(0);

                    if(resultJsonObj.getString("ok").equals("1"))
                    {
                        cConversa = resultJsonObj.getString("cconversa");
                        activity.get().LoadChat(cConversa);
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnChat);
        }
    };

    /**
     * Requests an individual conversation between the current login and cLogin. Setup errors are
     * only logged under tag ERRO, and the activity is not told.
     */
    public void createChat(String cLogin)
    {
        try
        {
            WGConnection conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_NeoMessenger_Insere_Conversa_Individual '%s', '%s'", escapeSql(user.getLogin()), escapeSql(cLogin)));
            conn.setHandle(returnChat, "returnChat");
            conn.OpenQuery();

        }catch (Exception e)
        {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Shared by setAdmin and adicionaMembros. refreshUsers(mensagem) runs only when
     * getBooleanJsonStringFlag returns true for resultado; a false flag, an empty array or an
     * exception produces no callback.
     */
    private BroadcastReceiver setAdmin = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            JSONArray resultJson;

            boolean ok;
            String mensagem;

            try
            {
                resultJson = Utils.retornaDataSet(arg1.getStringExtra("result"));

                if(resultJson != null && resultJson.length() != 0)
                {
                    JSONObject resultJsonObj = resultJson.getJSONObject(0);

                    ok = getBooleanJsonStringFlag("resultado",resultJsonObj);
                    mensagem = getStringJson("mensagem", resultJsonObj);

                    if(ok)
                        activity.get().refreshUsers(mensagem);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(setAdmin);
        }
    };

    /**
     * Sends the current login, the target cLogin and changeFlag unchanged; unlike most calls here,
     * cConversa is not part of the exec line.
     */
    public void setAdmin(String cLogin, String changeFlag)
    {
        try
        {
            WGConnection conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_NeoMessenger_Grupo_Altera_Administracao '%s', '%s','%s'", escapeSql(user.getLogin()), escapeSql(cLogin), escapeSql(changeFlag)));
            conn.setHandle(setAdmin, "setAdmin");
            conn.OpenQuery();

        }catch (Exception e)
        {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Adds members ("|user code|…|"); the reply, a flag and a message, goes through setAdmin.
     */
    public void adicionaMembros(String membros)
    {
        try
        {
            WGConnection conn = new WGConnection(mContext);
            // The pipe-delimited member list is quoted like any other value, so it reaches the
            // procedure as one string argument.
            conn.addLines(String.format("exec dbo.s_NeoMessenger_Grupo_Adiciona_Membros '%s', '%s','%s'", escapeSql(user.getLogin()), escapeSql(cConversa), escapeSql(membros)));
            // Uses the same receiver as setAdmin, so its success reply also ends in refreshUsers
            // with the server's message.
            conn.setHandle(setAdmin, "setAdmin");
            conn.OpenQuery();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Calls setPermission once for each row that has both ok and mensagem, so a multi-row reply
     * can call it several times. Rows lacking either column are skipped, and a null result skips
     * everything except the unregister.
     */
    private BroadcastReceiver setRestricao = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            JSONArray resultJson;

            boolean mOk = false;
            String mMsg;

            try
            {
                String result = arg1.getStringExtra("result");

                if (result != null)
                {
                    resultJson = Utils.retornaDataSet(arg1.getStringExtra("result"));

                    if(resultJson.length() > 0)
                    {
                        for(int i = 0; i < resultJson.length(); i++)
                        {
                            JSONObject resultJsonObj = resultJson.getJSONObject(i);

                            if(resultJsonObj.has("ok") && resultJsonObj.has("mensagem"))
                            {
                                mOk = getBooleanJsonStringFlag("ok", resultJsonObj);
                                mMsg = getStringJson("mensagem", resultJsonObj);

                                // Called inside the loop, so the activity sees each qualifying row
                                // in order and is left with the last one's values.
                                activity.get().setPermission(mOk, mMsg);
                            }
                        }
                    }
                }


            }catch (Exception e)
            {
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(setRestricao);
        }
    };

    /**
     * Takes no flag: only the login and cConversa are sent, and the resulting state comes back
     * through setRestricao to setPermission.
     */
    public void restringirGrupo()
    {
        try
        {
            WGConnection conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_NeoMessenger_Altera_Restricao_Grupo '%s', '%s'", escapeSql(user.getLogin()), escapeSql(cConversa)));
            conn.setHandle(setRestricao, "setRestricao");
            conn.OpenQuery();

        }catch (Exception e)
        {
            Log.d("ERRO", String.valueOf(e.getMessage()));
        }
    }

    // Doubles single quotes so a value stays inside its SQL string literal
    private static String escapeSql(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
