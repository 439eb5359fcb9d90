/*
 * For every user stored in the local database, asks the web gateway for that user's pending
 * messages, posts one notification per returned row and sends back a receipt for each row.
 * DownloadMensagens issues one query per user. The callback from respostaDownloadMsgs parses each
 * row into FirebaseMensagensInformacoes and then calls enviarNotificacaoPush and
 * confirmarRecebimentoMensagem. The receipt takes its login and contract from the registro field
 * as it stands when the callback runs. The static mContext is overwritten by every new instance,
 * and notification ids come from a static counter shared by all instances.
 */
package com.solvilia.workmedia.model.firebase.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.solvilia.neomanager.fcm.FirebaseMensagensInformacoes;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.model.webgateway.IRespostaWG;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCredentials;
import com.solvilia.workmedia.view.workmedia.activity.SplashScreenActivity;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMensagensDownloads {
    private DBContext dbContext = null;
    private Context c;

    private User registro;
    private List<User> listaUsers;

    private WGConnection wg;
    public static Context mContext;

    // Last offset handed out for notification ids, starting at a random point in 0 to 8998.
    private static int ultimoIdNotificacao = new Random().nextInt(8999);

    /**
     * An exception while creating DBContext is caught and discarded, leaving dbContext null.
     */
    public FirebaseMensagensDownloads(Context context) {
        super();
        try {
            c = context;
            mContext = context;
            dbContext = new DBContext(context);

        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * An empty user list sends no query. Each user's query sits in its own try, so an exception
     * for one user is printed and the loop moves on to the next.
     */
    public void DownloadMensagens(){
        listaUsers = dbContext.listarTodos();

        for (int i = 0; i < listaUsers.size(); i++){
            registro = listaUsers.get(i);

            try {
                WGCredentials.getInstance().reset();

                WGConnection connection = new WGConnection(mContext);
                connection.setRespostaWG(respostaDownloadMsgs());
                // The login is escaped before being placed in the quoted argument, so ab'c is sent
                // as 'ab''c'.
                connection.addLines(String.format("exec dbo.s_Retorna_Mensagens_Destinatario_V2 '%s'", escapeSql(registro.getLogin())));
                connection.setFlogin(registro.getLogin());
                connection.setFidEmpresa(registro.getIdContrato());
                connection.OpenQuery();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    private IRespostaWG respostaDownloadMsgs(){
        IRespostaWG resposta = new IRespostaWG() {
            @Override
            public void sucesso(String result){
                try {
                    JSONObject json = new JSONObject(result);

                    // Rows are read from result[0].dataset. Every row needs all ten keys, and
                    // cmensagem and cgrupo must be numeric for getInt. A JSONException on one row
                    // ends the loop, so later rows are neither shown nor confirmed, while earlier
                    // rows already were.
                    for (int l = 0; l <= (json.getJSONArray("result")
                            .getJSONObject(0).getJSONArray("dataset").length()-1); l++) {

                        final FirebaseMensagensInformacoes resultSet = new FirebaseMensagensInformacoes();

                        resultSet.setAssunto(json.getJSONArray("result").getJSONObject(0).getJSONArray("dataset").getJSONObject(l).getString("assunto"));
                        resultSet.setLoginDestinatario(json.getJSONArray("result").getJSONObject(0).getJSONArray("dataset").getJSONObject(l).getString("logindestinatario"));
                        resultSet.setLoginRemetente(json.getJSONArray("result").getJSONObject(0).getJSONArray("dataset").getJSONObject(l).getString("loginremetente"));
                        resultSet.setcMensagem(json.getJSONArray("result").getJSONObject(0).getJSONArray("dataset").getJSONObject(l).getInt("cmensagem"));
                        resultSet.setDataEnvio(json.getJSONArray("result").getJSONObject(0).getJSONArray("dataset").getJSONObject(l).getString("dataenvio"));
                        resultSet.setNomeGrupo(json.getJSONArray("result").getJSONObject(0).getJSONArray("dataset").getJSONObject(l).getString("nomegrupo"));
                        resultSet.setcGrupo(json.getJSONArray("result").getJSONObject(0).getJSONArray("dataset").getJSONObject(l).getInt("cgrupo"));
                        resultSet.setMensagem(json.getJSONArray("result").getJSONObject(0).getJSONArray("dataset").getJSONObject(l).getString("mensagem"));
                        resultSet.setMes(json.getJSONArray("result").getJSONObject(0).getJSONArray("dataset").getJSONObject(l).getString("mes"));
                        resultSet.setThresholdMensagem(json.getJSONArray("result").getJSONObject(0).getJSONArray("dataset").getJSONObject(l).getString("thresholdmensagem"));

                        // The notification is posted before the receipt is sent, so a row is
                        // confirmed only after it has been shown.
                        enviarNotificacaoPush(resultSet);
                        confirmarRecebimentoMensagem(resultSet.getcMensagem(), resultSet.getLoginDestinatario(), resultSet.getcGrupo(), resultSet.getMes());
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A gateway failure is ignored, so no notification or receipt follows.
            @Override
            public void falha(String result){
            }
        };

        return resposta;
    }

    private void confirmarRecebimentoMensagem(Integer cMensagem, String loginDestinatario, Integer cGrupo, String mes){
        try {

            WGConnection connection = new WGConnection(mContext);
            connection.setRespostaWG(respostaRecebimentoMensagens());
            // The numbers are inserted unquoted and the texts quoted and escaped. For example, 12,
            // "u1", 4, "m1" gives exec dbo.s_Confirma_Recebimento_Mensagem 12, 'u1', 4, 'm1'.
            connection.addLines(String.format("exec dbo.s_Confirma_Recebimento_Mensagem %s, '%s', %s, '%s'", cMensagem, escapeSql(loginDestinatario), cGrupo, escapeSql(mes)));
            connection.setFlogin(registro.getLogin());
            connection.setFidEmpresa(registro.getIdContrato());
            connection.OpenQuery();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String valor) {
        // A null value stays null, and String.format then writes it as the text null inside the
        // quotes.
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Both callbacks are empty, so the outcome of a receipt is never checked.
     */
    private IRespostaWG respostaRecebimentoMensagens(){
        IRespostaWG resposta = new IRespostaWG() {
            @Override
            public void sucesso(String result){
            }

            @Override
            public void falha(String result){
            }
        };

        return resposta;
    }

    /**
     * The counter is static and may be advanced from several download threads, hence the
     * class-level lock. The counter wraps at 8999: from 8998 it goes to 0 and the method returns
     * 1000.
     */
    private static synchronized int proximoIdNotificacao() {
        ultimoIdNotificacao = (ultimoIdNotificacao + 1) % 8999;
        return 1000 + ultimoIdNotificacao;
    }

    private void enviarNotificacaoPush(FirebaseMensagensInformacoes mensagem) {
        Intent intent = new Intent(c, SplashScreenActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every message notification shares one
        // PendingIntent, which opens the splash screen with no extras.
        PendingIntent pIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri som = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final String CHANNEL_ID = "NeoMobile_01";

        // Ids fall in 1000 to 9998 and advance by one per message, so messages shown together
        // keep distinct ids.
        int idNotificacao2 = proximoIdNotificacao();

        NotificationCompat.Builder builder2 = new NotificationCompat.Builder(c, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo_72)
                .setContentTitle("NeoMobile")
                .setContentText(String.format("%s: %s", mensagem.getLoginRemetente(), mensagem.getMensagem()))
                .setAutoCancel(true)
                .setContentIntent(pIntent)
                .setSound(som);

        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registers the same channel id that MyFirebaseMessagingService uses, here without a
        // description, before every notify on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, c.getString(R.string.channelName), NotificationManager.IMPORTANCE_DEFAULT));
        notificationManager.notify(idNotificacao2, builder2.build());
    }

}
