/*
 * Turns incoming push messages into a status-bar notification. onHandleIntent reads the message
 * type and extras and ignores a message that lacks either. Send-error and deleted messages post
 * their extras as text, and a "gcm" message posts its message extra. Any other type is only
 * logged. sendNotification builds a notification that opens the launcher intent, with the link as
 * view data when one is given. The intent goes back to GcmBroadcastReceiver.completeWakefulIntent
 * after any branch that returns normally.
 */
package com.calvero.voyage.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
    private static final String TAG = "GcmIntentService";

    protected NotificationManager mNotificationManager;
    /**
     * Every notification is posted under this one ID, so a new message replaces the one already
     * shown instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    private static final String GCM_MESSAGE = "gcmMessage";
    private static final String GCM_LINK = "gcmLink";


    public GcmIntentService() {
        super("GcmIntentService");
    }


    /**
     * Lets a subclass give its worker thread its own name; the boolean is never read.
     */
    protected GcmIntentService(String name, boolean unused) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();


        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // messages without extras or without a message type are ignored
        if (extras != null && !extras.isEmpty() && !TextUtils.isEmpty(messageType)) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString(), null);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString(), null);
            } else if ("gcm".equals(messageType)) {
                // Post notification of received message.
                if (extras.containsKey(GCM_MESSAGE)) {
                    // GCM_LINK may be absent, in which case getString yields null and the
                    // notification just opens the launcher.
                    sendNotification(extras.getString(GCM_MESSAGE), extras.getString(GCM_LINK));
                } else {
                    VoyageLog.error(TAG, "MISSING " + GCM_MESSAGE + " in Message Type:" + messageType);
                    // Dumps every extra so a malformed "gcm" message can be diagnosed from the
                    // log.
                    for (String key : extras.keySet()) {
                        VoyageLog.error(TAG, "extra:" + key + " value:" + extras.get(key));
                    }  // for
                }
            }  else {
                VoyageLog.error(TAG, "UNKNOWN GcmManager Message Type:" + messageType);
            }  // else
        }

        // Runs after all branches, including ignored and unknown messages, so the intent is always
        // handed back once handling finishes without an exception.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    protected void sendNotification(String message, String link) {
        // The manager is fetched again on each call, and the field keeps the most recent one.
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent = null;
        if (link != null) {
            Intent intent = Voyage.getLauncher();
            // With a link, the launcher intent becomes an ACTION_VIEW carrying the parsed link as
            // its data.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));

            contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        } else {
            contentIntent = PendingIntent.getActivity(this, 0, Voyage.getLauncher(), 0);
        }

        // Auto-cancel removes the notification when tapped; the big-text style shows the full
        // message when expanded, while the content text gives the collapsed line.
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);

        notifBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, notifBuilder.build());
    }

}
