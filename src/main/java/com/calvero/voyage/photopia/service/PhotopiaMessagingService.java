/*
 * Handles each incoming FCM message by logging its id, notification part and data part. It then
 * hands the whole message, with this service as context, to a FirebaseNotificationManager and asks
 * that manager to show a notification.
 */
package com.calvero.voyage.photopia.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import firebase.FirebaseNotificationManager;

public class PhotopiaMessagingService extends FirebaseMessagingService {

    private static final String TAG = "PhotopiaMessagingServ";

    /**
     * Called when a message is received.
     *
     * @param message the message sent by Firebase.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "FCM Message Id: " + message.getMessageId());
        Log.d(TAG, "FCM Notification Message: " + message.getNotification());
        Log.d(TAG, "FCM Data Message: " + message.getData());
        // A new manager is made for every message, so nothing is shared between deliveries.
        FirebaseNotificationManager firebaseNotificationManager = new FirebaseNotificationManager(this, message);
        firebaseNotificationManager.showNotification();
    }
}
