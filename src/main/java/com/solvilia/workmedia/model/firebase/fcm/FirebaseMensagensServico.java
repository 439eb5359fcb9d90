/*
 * Answers every incoming data message by starting a background thread that pulls pending messages
 * for all stored users through FirebaseMensagensDownloads. The payload itself is not read.
 * onCreate keeps the service as the context handed to that class.
 */
package com.solvilia.workmedia.model.firebase.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMensagensServico extends FirebaseMessagingService {
    private static final String TAG = "FirebaseMessaging";
    private Context mContext;

    @Override
    public void onCreate() {
        mContext = this;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData() != null) {
            // The download does database and gateway work, so it runs off the calling thread. A
            // new thread is started per message, so messages that arrive close together download
            // in parallel.
            Thread threadDownloadsMsgs = new Thread(new Runnable() {
                @Override
                public void run() {
                    FirebaseMensagensDownloads downloads = new FirebaseMensagensDownloads(mContext);
                    downloads.DownloadMensagens();
                }
            });

            threadDownloadsMsgs.start();
        }
    }
}
