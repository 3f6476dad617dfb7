/*
 * Builds upload notifications whose content view is a custom layout with a description text, a
 * status image and a progress bar scaled to progressMax. The constructor fills that layout,
 * setProgress and fatalError change it later, and the static factories produce in-progress or
 * already completed instances. Edits to the RemoteViews reach the screen only when the caller
 * posts the notification again, as PostUpdateService does with notify.
 */
package com.calvero.voyage.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;

public class ProgressNotification extends Notification {
    private String completedMessage;

    private int progressMax;
    public static final int MAX_PROGRESS = 100;
    private static final int UPLOAD_NOTIFICATION_ID = 1212;
    private static final int UPLOAD_NOTIFICATION_ICON = android.R.drawable.stat_sys_upload;

    /**
     * Vibration timings in milliseconds: no delay, vibrate 100, pause 200, vibrate 300.
     */
    public static final long[] NOTIFY_VIBRATE_PATTERN = { 0, 100, 200, 300 };

    /**
     * Assigns defaults and flags outright rather than adding to them. Flags set earlier, such as
     * FLAG_ONLY_ALERT_ONCE from the constructor, are replaced by auto-cancel and show-lights.
     */
    public static void ring(Notification notification, boolean vibrateOn) {
        if (vibrateOn) {
            notification.vibrate = ProgressNotification.NOTIFY_VIBRATE_PATTERN;
        }

        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 500;
        notification.ledOffMS = 1000;

        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
    }

    public static void ring(Notification notification) {
        ProgressNotification.ring(notification, true);
    }

    public static ProgressNotification createNotification(Context context, Intent intent, String title, String msg) {
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        return new ProgressNotification(UPLOAD_NOTIFICATION_ICON, R.layout.notification_upload, title, msg, MAX_PROGRESS, contentIntent);
    }

    /**
     * Fills the bar to its maximum and replaces the title text with msg, which the constructor
     * keeps as completedMessage.
     */
    public static ProgressNotification createCompleted(Context context, Intent intent, String title, String msg) {
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        ProgressNotification notification = new ProgressNotification(UPLOAD_NOTIFICATION_ICON, R.layout.notification_upload, title, msg, MAX_PROGRESS, contentIntent);
        notification.setProgress(notification.completedMessage, MAX_PROGRESS);
        notification.icon = android.R.drawable.stat_sys_upload_done;
        return notification;
    }

    private RemoteViews remote;

    public ProgressNotification(int icon, int layout, String title, String msg, int progressMax, PendingIntent contentIntent) {
        super(icon, title, System.currentTimeMillis());

        completedMessage = msg;
        this.contentIntent = contentIntent;
        // Alerting only once means that re-posting under the same id for each progress step does
        // not sound or vibrate again.
        this.flags |= FLAG_ONLY_ALERT_ONCE;

        this.progressMax = progressMax;
        remote = new RemoteViews(Voyage.getContext().getPackageName(), layout);

        remote.setTextViewText(R.id.Description, title);
        remote.setImageViewResource(R.id.Status, android.R.drawable.ic_menu_save);
        setProgress(0);
        contentView = remote;
    }

    /**
     * Leaves the bar full, alerts with vibration, sound and a blue LED, and shows msg with the
     * error icon; the caller still has to post it.
     */
    public void fatalError(final String msg) {
        remote.setProgressBar(R.id.Progress, progressMax, progressMax, false);
        ring(this, true);
        remote.setTextViewText(R.id.Description, msg);
        icon = android.R.drawable.stat_notify_error;
        flags |= Notification.FLAG_AUTO_CANCEL;
    }

    public void setProgress(int progress) {
        remote.setProgressBar(R.id.Progress, progressMax, progress, false);
    }

    public void setProgress(String text, int progress) {
        remote.setTextViewText(R.id.Description, text);
        remote.setProgressBar(R.id.Progress, progressMax, progress, false);
    }

    public int getNotificationID() {
        return UPLOAD_NOTIFICATION_ID;
    }
}
