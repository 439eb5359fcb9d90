/*
 * Turns each incoming data message into a system notification that opens SplashScreenActivity with
 * the message's fields copied in as extras. The tiponotificacao value in the payload drives three
 * helpers: which extras go into the Bundle, which expanded style is used, and which group key is
 * set, and that key is also the tag passed to notify. For types "2" and "3" the notification id
 * comes from cconversa or calarme, so a later message with the same id replaces the alert already
 * shown. Every other type gets a random id. The channel is registered before each notify call.
 */
package com.solvilia.workmedia.model.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.view.workmedia.activity.SplashScreenActivity;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public Context mContext;
    private List<User> listaRegistro;
    private User registro;
    private DBContext dbController;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        //não faz nada
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Everything below reads tiponotificacao from the data map, so each message is expected to
        // carry that key.
        if (remoteMessage.getData() != null) {
            Intent intent = new Intent(this, SplashScreenActivity.class);
            // An unrecognised type yields an empty Bundle, so the activity is started with no
            // extras.
            Bundle extras = retornaValoresNotificacao(remoteMessage.getData());

            intent.putExtras(extras);
            // NEW_TASK is required to start an activity from a service context, and CLEAR_TASK
            // drops any existing task so the app reopens through the splash screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // The bound is exclusive, so ids range from 0 to Integer.MAX_VALUE - 1. This id is
            // used for types other than 2 and 3, and as the request code that keeps each
            // message's PendingIntent (and its extras) apart.
            int notificationId = new Random().nextInt(java.lang.Integer.MAX_VALUE);
            // FLAG_ONE_SHOT lets this PendingIntent fire only once, which matches the auto-cancel
            // set on the notification.
            PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

            int notificationColor = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Every notification is built as the summary of its group. The channel id given here
            // must match the one registered by createChannel just below.
            Notification notification = new NotificationCompat.Builder(this, "NeoMobile_01")
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setContentTitle(remoteMessage.getData().get("title"))
                    .setContentText(remoteMessage.getData().get("text"))
                    .setContentIntent(contentIntent)
                    .setColor(notificationColor)
                    .setStyle(styleNotification(remoteMessage.getData()))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(uri)
                    .setGroup(retornaKEYGROUP(remoteMessage.getData()))
                    .setGroupSummary(true)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{100, 250, 100, 500, 800})
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .build();

            //cria o channel no android
            createChannel("NeoMobile_01");

            // The tag and id together identify a notification. For example, tiponotificacao "2"
            // with cconversa "57" posts under ALARME_CONVERSA and id 57, which replaces any
            // earlier alert for conversation 57. parseInt needs a numeric string and throws
            // NumberFormatException otherwise.
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);

            if (remoteMessage.getData().get("tiponotificacao").equals("2")) {
                //se for conversa envia como padrao o mesmo identificador para identificar o mesmo alerta na barra de notificação
                notificationManagerCompat.notify(retornaKEYGROUP(remoteMessage.getData()), java.lang.Integer.parseInt(remoteMessage.getData().get("cconversa")), notification);
            } else if (remoteMessage.getData().get("tiponotificacao").equals("3")) {
                //se for alarme instantaneo envia como padrao o mesmo identificador para identificar o mesmo alerta na barra de notificação
                notificationManagerCompat.notify(retornaKEYGROUP(remoteMessage.getData()), java.lang.Integer.parseInt(remoteMessage.getData().get("calarme")), notification);
            } else {
                //qualquer outro alerta envia como identificador aleatorio para a notificação
                notificationManagerCompat.notify(retornaKEYGROUP(remoteMessage.getData()), notificationId, notification);
            }

        }

    }

    /**
     * For conversations (type "2"), each newline-separated part of text becomes one inbox line, so
     * "a\nb" gives two lines. When text is absent, a single fixed error line is shown instead.
     * Every other type shows the whole text as big text.
     */
    private NotificationCompat.Style styleNotification(Map<String, String> data) {

        switch (data.get("tiponotificacao")) {
            case "2":
                //trata a conversa
                String[] events;

                events = new String[]{"Ocorreu um erro ao carregar esta notificação"};
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

                // Moves events into the expanded layout
                if (data.get("text") != null) {
                    events = data.get("text").split("\n");
                }
                for (String valor : events) {
                    inboxStyle.addLine(valor);
                }

                return inboxStyle;

            default:
                return new NotificationCompat.BigTextStyle().bigText(data.get("text"));
        }

    }

    /**
     * Channels exist only from Android O. On older versions this does nothing. Registering an id
     * that already exists updates that channel rather than adding a second one, so calling this
     * for every message keeps a single channel.
     */
    private void createChannel(String channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channelName);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channel, name, importance);
            notificationChannel.setDescription(description);

            //Register the channel with the system; you can't change the importance
            //or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * The returned key is used both as the group and as the notify tag. Any type other than "1",
     * "2" or "3" shares ALARME_DESCONHECIDO.
     */
    private String retornaKEYGROUP(Map<String, String> data) {
        String keyGroup;

        switch (data.get("tiponotificacao")) {
            case "1":
                keyGroup = "ALARME_NORMAL";
                break;
            case "2":
                keyGroup = "ALARME_CONVERSA";
                break;
            case "3":
                keyGroup = "ALARME_MOMENT";
                break;
            default:
                keyGroup = "ALARME_DESCONHECIDO";
                break;
        }

        return keyGroup;
    }

    /**
     * Copies the fields of each type under renamed extra keys, for example cconversa becomes
     * cConversa. A field missing from the payload is stored as null.
     */
    private Bundle retornaValoresNotificacao(Map<String, String> data) {
        Bundle bundle = new Bundle();

        switch (data.get("tiponotificacao")) {
            case "1":
                bundle.putString("tipoNotificacao", data.get("tiponotificacao"));
                bundle.putString("cIndicador", data.get("cindicador"));
                bundle.putString("cRelatorio", data.get("crelatorio"));
                bundle.putString("cHierarquia", data.get("chierarquia"));
                bundle.putString("parametro", data.get("parametro"));
                bundle.putString("cTipoRelatorio", data.get("ctiporelatorio"));
                break;
            case "2":
                bundle.putString("tipoNotificacao", data.get("tiponotificacao"));
                bundle.putString("cConversa", data.get("cconversa"));
                bundle.putString("cTipoConversa", data.get("ctipoconversa"));
                break;
            case "3":
                bundle.putString("tipoNotificacao", data.get("tiponotificacao"));
                bundle.putString("cTipoPost", data.get("ctipopost"));
                bundle.putString("bodyFormat", data.get("bodyformat"));
                bundle.putString("cAlarme", data.get("calarme"));
                bundle.putString("cPost", data.get("cpost"));
                break;
            default:
                break;
        }

        return bundle;
    }
}
