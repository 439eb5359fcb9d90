/*
 * Loads a page of conversations for the search-messages screen and gives them to
 * SearchMessagesChatActivity. loadMensagens sends the login, a conversation code and two paging
 * strings to a stored procedure, naming returnConversationsMensagens as the handler. That receiver
 * turns each row into a Conversations, passing the message text through
 * WGCriptografia.decodeBase64. It hands the list to the activity and then removes itself from the
 * LocalBroadcastManager.
 */
package com.solvilia.workmedia.controller.neomessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCriptografia;
import com.solvilia.workmedia.view.neomessenger.activity.SearchMessagesChatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMessagesController {
    /**
     * Set only by the three-argument constructor; the receiver delivers the list through it.
     */
    private WeakReference<SearchMessagesChatActivity> activity;
    private Context mContext;
    private User user, userContato;


    public SearchMessagesController(Context context, User user){
        this.mContext = context;
        this.user = user;
    }

    public SearchMessagesController(SearchMessagesChatActivity activity, Context context, User user){
        this.activity = new WeakReference<SearchMessagesChatActivity>(activity);
        this.mContext = context;
        this.user = user;
    }

    //COMECO DA TELA SEARCHMESSAGES
    public void loadMensagens(String numeroMensagens, String qtdMensagens, String cConversa){
        try{
            WGConnection lib = new WGConnection(mContext);
            // All four arguments are sent as quoted strings in the order login, conversation,
            // numeroMensagens, qtdMensagens, so numbers travel as text: 20 becomes '20'.
            lib.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Mensagens_Conversas_Chat_Individual '%s','%s','%s','%s'", escapeLiteral(this.user.getLogin()), escapeLiteral(cConversa), escapeLiteral(numeroMensagens), escapeLiteral(qtdMensagens)));
            // The receiver unregisters itself after each reply, so every call names it as the
            // handler again.
            lib.setHandle(returnConversationsMensagens, "returnConversationsMensagens");
            lib.OpenQuery();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // doubles single quotes so the value stays inside the SQL literal
    private static String escapeLiteral(String value){
        return value == null ? null : value.replace("'", "''");
    }

    //RETORNA AS CONVERSAS NA TELA DE BUSCA DE MENSAGENS DA CONVERSA
    private BroadcastReceiver returnConversationsMensagens = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent broadcast_intent) {
            ArrayList<Conversations> listaConversas = new ArrayList<Conversations>();
            try{
                JSONArray dataSet = Utils.retornaDataSet(broadcast_intent.getStringExtra("result"));
                // A null or empty result skips the loop, but the activity is still called below,
                // with an empty list.
                if(dataSet != null && dataSet.length() > 0) {
                    for (int i = 0; i < dataSet.length(); i++) {
                        JSONObject conversas = dataSet.getJSONObject(i);
                        String cConversa = conversas.getString("cconversa");
                        String nomeConversa = "";
                        // Defaults to the string 0, so a row without qtdmensagens reads as a count
                        // of zero.
                        String qtdMensagens = "0";
                        String urlImage = "";
                        String horaMensagem = "";
                        String lastMessage = "";
                        // cconversa, horareal, ctipoconversa and ismute are required; a missing
                        // one throws, and the catch then skips loadMensagens for the whole batch.
                        String horaReal = conversas.getString("horareal");
                        String ctipoConversa = conversas.getString("ctipoconversa");
                        // Only the exact string 1 counts as muted; 0, true or an empty value all
                        // give false.
                        boolean mute = conversas.getString("ismute").equals("1");
                        // Stays -1 for a row without a codigo column.
                        int code = -1;
                        String nomeEnvio = "";

                        if(conversas.has("nome")){
                            nomeConversa = conversas.getString("nome");
                        }
                        if(conversas.has("qtdmensagens")){
                            qtdMensagens = conversas.getString("qtdmensagens");
                        }
                        if(conversas.has("urlimagem")){
                            // Spaces are stripped from the image URL, so a b.png becomes ab.png.
                            urlImage = conversas.getString("urlimagem").replace(" ", "");
                        }
                        if(conversas.has("horamensagem")){
                            horaMensagem = conversas.getString("horamensagem");
                        }
                        if(conversas.has("mensagem")){
                            lastMessage = conversas.getString("mensagem");
                        }
                        if(conversas.has("codigo")){
                            code = conversas.getInt("codigo");
                        }
                        if(conversas.has("quemenviou")){
                            nomeEnvio = conversas.getString("quemenviou");
                        }

                        // An absent mensagem reaches WGCriptografia.decodeBase64 as an empty
                        // string.
                        listaConversas.add(new Conversations(cConversa, nomeConversa, urlImage, qtdMensagens, horaMensagem, WGCriptografia.decodeBase64(lastMessage), ctipoConversa, horaReal, code, mute, nomeEnvio));
                    }
                }
                activity.get().loadMensagens(listaConversas);

            }catch (Exception e){
                e.printStackTrace();
            }

            // Placed after the catch, so the receiver is removed whether or not parsing succeeded.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnConversationsMensagens);
        }
    };
    //FIM DA TELA SEARCHMESSAGES


}
