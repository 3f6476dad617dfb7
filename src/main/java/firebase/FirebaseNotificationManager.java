/*
 * Turns an incoming Firebase message into a status-bar notification and a local broadcast. The
 * constructor reads the message's data map and splits its "target" value on ';' into a type name
 * and an optional property id; for Lounge messages it also keeps the "conversation" value.
 * showNotification posts the notification built by createNotification when the user's preferences
 * allow it, then sends the broadcast unless the type is None. getSound picks the sound for each
 * type.
 */
package firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.Prefs;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FirebaseNotificationManager {
    public enum NotificationType {
        None,
        General,
        Favorite,
        Comment,
        Lounge,
        Featured,
        Winner,
        Follow,
        FollowingPost;
    }

    private Context context;
    private RemoteMessage remoteMessage;
    
    private Map<String,String> things;

    /**
     * Set only when the data has a "target" value: element 0 names the type and element 1, if
     * present, is the property id. Otherwise it stays null.
     */
    private String[] targets;
    private NotificationType notificationType;

    private String conversationParameters; // For Lounge notifications, this is the entire parameters of the conversation map.

    /**
     * Every post uses this id, so a new notification replaces one that is still showing instead of
     * stacking.
     */
    private static final int NOTIFICATION_ID = 20652; // Be sure this is unique throughout app

    public FirebaseNotificationManager(Context context, RemoteMessage message) {
        this.context = context;
        remoteMessage = message;

        things = remoteMessage.getData();

        // "target" holds the notification type and, optionally, a property id, separated by ';'
        if (things != null && things.get("target") != null) {
            targets = things.get("target").split(";");
            // For example, "Lounge;42" gives Lounge with property id 42, while an unknown name
            // such as "Promo" gives General.
            notificationType = getNotificationType(targets[0]);

            if (notificationType == NotificationType.Lounge) {
                conversationParameters = things.get("conversation");
            }
        } else {
            // With no target, targets stays null, so createNotification passes property id 0.
            notificationType = NotificationType.General;
        }
    }

    /**
     * valueOf is case-sensitive. An unknown or null name throws, and the empty catch turns that
     * into General. Only the exact name "None" yields None, which suppresses both the notification
     * and the broadcast.
     */
    public static NotificationType getNotificationType(String notificationType) {
        NotificationType type = NotificationType.General;

        try {
            type = NotificationType.valueOf(notificationType);

        } catch (Exception ex) {

        }

        return type;
    }

    public void showNotification() {
        if (notificationType == NotificationType.None) // Neither displayed nor broadcast
        {
            return;
        }

        if (Prefs.useNotifications()) {
            // Comment notifications are not posted while Prefs reports the chat as open. Every
            // other type is posted whenever notifications are enabled.
            if ((notificationType != NotificationType.Comment) || (!Prefs.isChatOpen())) {
                android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                manager.notify(NOTIFICATION_ID, createNotification());
            }
        }

        // If this is a notifying broadcast, elements of interest could already be open,
        // so pass the notification type to be updated.
        Intent intent = new Intent("com.calvero.voyage.photopia.ACTION_PHOTOPIA_NOTIFICATION");
        intent.putExtra("com.calvero.voyage.photopia.EXTRA_NOTIFICATION_TYPE", notificationType.name());

        // The broadcast goes out even when the notification itself was skipped, so open screens
        // still refresh.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private Notification createNotification() {
        int propId = 0;

        if (targets != null) {
            try {
                // A missing second element or a non-numeric id throws, and the exception is
                // swallowed, leaving propId at 0. For example, a target of "Follow" gives 0.
                propId = Integer.parseInt(targets[1]);

            } catch (Exception ex) {
            }
        }

        // Title and text each fall back to the app name when the data has no value for that key or
        // the value is empty.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle((things != null && !TextUtils.isEmpty(things.get("title")))? things.get("title") : context.getString(R.string.app_name))
                .setContentText((things != null && !TextUtils.isEmpty(things.get("body")))? things.get("body") : context.getString(R.string.app_name));


        // When user clicks this notification, launch or bring to front the launch activity (FLAG_ACTIVITY_CLEAR_TOP)
        String pkgName = context.getPackageName();
        Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);

        notificationIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.setAction("com.calvero.voyage.photopia.ACTION_PHOTOPIA_NOTIFICATION");
        notificationIntent.putExtra("com.calvero.photopia.lounge.EXTRA_PROPERTY_ID", propId);

        // Add notification type argument
        notificationIntent.putExtra("com.calvero.voyage.photopia.EXTRA_NOTIFICATION_TYPE", notificationType.toString());

        if (!TextUtils.isEmpty(conversationParameters)) {
            notificationIntent.putExtra("conversation", conversationParameters);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so tapping opens the data of the latest message.
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(intent);

        // Because the id is shared, a replacement notification updates the one already showing
        // without alerting again.
        builder.setOnlyAlertOnce(true);

        builder.setAutoCancel(true);

        if (Prefs.useNotificationsSound()) {
            builder.setSound(getSound(notificationType));
        }

        // The LED blinks in the primary color, 1000 ms on and 1000 ms off.
        builder.setLights(Voyage.getResourceColor(R.color.colorPrimary), 1000, 1000);

        return builder.build();
    }

    /**
     * General, Lounge, Winner and None have no case of their own and use the default sound. The
     * result is an android.resource URI built from the package name and the raw resource id.
     */
    private Uri getSound(NotificationType type) {
        int resId;

        switch (type) {
            case Comment:
                resId = R.raw.comment;
                break;

            case Featured:
                resId = R.raw.featured;
                break;

            case Favorite:
                resId = R.raw.favorite;
                break;

            case Follow:
                resId = R.raw.follow;
                break;

            case FollowingPost:
                resId = R.raw.following_post;
                break;

            default:
                resId = R.raw.default_notification;
                break;
        }

        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }
}
