/*
 * Casts a playlist to a named media-route device, keeping one CastControllerThread per device in a
 * static map that callers lock by synchronizing on the map itself. A start intent built by
 * createStartIntent takes wake and Wi-Fi locks, puts the service in the foreground, then looks for
 * the device among the known MediaRouter routes or scans actively for it. Once the device is
 * found, a CastController connects to it, and a broadcast receiver waits for the connection result
 * before a thread starts playing. Bound clients send Messenger messages built by the static
 * factories, and each change of state goes out as a CastControllerBroadcastIntent broadcast.
 */
package com.calvero.voyage.cast;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.widget.Toast;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.content.CastControllerBroadcastIntent;
import com.calvero.voyage.content.CastControllerBroadcastIntentFilter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CastControllerService extends Service {

    private static final String TAG = "CastControllerService";
    /**
     * Shared by all instances and created lazily in findDevice, so onDestroy only touches it when
     * a callback exists, which findDevice sets after creating the router.
     */
    private static MediaRouter router;
    private static final String EXTRA_STARTUP_INTENT = "startupIntent";
    private static final String EXTRA_SELECTED_DEVICE = "selectedDevice";
    private final static String EXTRA_CAST_INFO = "castInfo";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_THREAD_STATES = "threadStates";
    /**
     * The foreground notification and the failure alert both use this id, so an alert replaces the
     * running notification instead of adding a second one.
     */
    private static final int CAST_CONTROLLER_NOTIFICATION_ID = 54321;

    /**
     * Sent in the message bundle as a Serializable under KEY_MESSAGE, both in requests and in the
     * GetDevices reply.
     */
    public enum Messages {
        GetDevices,
        Info,
        Disconnect,
        Next,
        Previous,
        Pause,
        Play
    }

    /**
     * Keyed by device name and static, so it outlives a single service instance; getThreadStates
     * does no locking and relies on its caller already holding this map's monitor.
     */
    private static HashMap<String, CastControllerThread> controllerThreads = new HashMap<>();

    /**
     * startupIntent is the activity the notification reopens; startCast ignores any intent that
     * lacks this extra, so all three values must come through here.
     */
    public static Intent createStartIntent(Context context, Intent startupIntent, ArrayList<CastInfo> playList, String selectedDevice) {
        Intent intent = new Intent(context, CastControllerService.class);
        intent.putExtra(EXTRA_STARTUP_INTENT, startupIntent);
        intent.putExtra(EXTRA_CAST_INFO, playList);
        intent.putExtra(EXTRA_SELECTED_DEVICE, selectedDevice);
        return intent;
    }

    /**
     * The handler is built while the service is constructed, so it binds to that thread's looper
     * and client messages are handled one at a time there.
     */
    final Messenger messenger = new Messenger(new IncomingHandler());

    /**
     * Holds only routes that support remote playback; findDevice clears and refills it, and the
     * whole list is handed to CastController.connectDevice.
     */
    private List<MediaRouter.RouteInfo> devices = new ArrayList<>();

    /**
     * Registered only in startController and unregistered on Connected or ConnectFailed, so it
     * listens only while a connection attempt is pending.
     */
    private CastNotificationReceiver castNotificationReceiver;

    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;

    private Intent startupIntent;
    private ArrayList<CastInfo> playList;

    @Override
    public void onCreate() {
        castNotificationReceiver = new CastNotificationReceiver();
    }

    @Override
    public void onDestroy() {

        // Locks are released first so they are let go even if a later step throws.
        releaseWakeLocks();
        if (callback != null) {
            router.removeCallback(callback);
        }
        try {
            unregisterReceiver(castNotificationReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered: no connection attempt was pending.
        }

        // Removing through the iterator lets each thread be stopped and dropped in one pass
        // without a ConcurrentModificationException.
        for (Iterator<CastControllerThread> it = controllerThreads.values().iterator(); it.hasNext(); ) {
            CastControllerThread cct = it.next();
            cct.stopPlaying();
            it.remove();
        }
    }

    /**
     * The null checks make repeated starts acquire each lock only once; releaseWakeLocks resets
     * the fields so a later call acquires again.
     */
    private void getWakeLocks() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ShimmerWakeLock");
            wakeLock.acquire();
        }
        if (wifiLock == null) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "ShimmerWifiLock");
            wifiLock.acquire();
        }
    }

    private void releaseWakeLocks() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    /**
     * Setting the class loader first lets the bundle unparcel CastMonitorState entries before the
     * enum is read; a bundle without the key yields null.
     */
    public static Messages getMessage(Message msg) {
        Bundle bundle = msg.getData();
        bundle.setClassLoader(CastMonitorState.class.getClassLoader());
        return (Messages) bundle.getSerializable(KEY_MESSAGE);
    }

    private static ArrayList<CastMonitorState> getThreadStates() {
        ArrayList<CastMonitorState> results = new ArrayList<>();
        for (String key : controllerThreads.keySet()) {
            CastControllerThread thread = controllerThreads.get(key);
            CastMonitorState threadState = new CastMonitorState(thread);
            results.add(threadState);
        }
        return results;
    }

    /**
     * Tagged GetDevices so the client can identify the reply with getMessage and decode it with
     * getDevices.
     */
    private static Bundle createDevicesResponse() {
        synchronized (controllerThreads) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_MESSAGE, Messages.GetDevices);
            bundle.putParcelableArrayList(KEY_THREAD_STATES, getThreadStates());
            return bundle;
        }
    }

    /**
     * Each control factory uses a pooled Message whose bundle carries the message kind and the
     * target device name that IncomingHandler reads back.
     */
    public static Message disconnectDevice(String device) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MESSAGE, Messages.Disconnect);
        bundle.putString(KEY_DEVICE, device);
        msg.setData(bundle);
        return msg;
    }

    public static Message info(String device) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MESSAGE, Messages.Info);
        bundle.putString(KEY_DEVICE, device);
        msg.setData(bundle);
        return msg;
    }

    public static Message next(String device) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MESSAGE, Messages.Next);
        bundle.putString(KEY_DEVICE, device);
        msg.setData(bundle);
        return msg;
    }

    public static Message previous(String device) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MESSAGE, Messages.Previous);
        bundle.putString(KEY_DEVICE, device);
        msg.setData(bundle);
        return msg;
    }

    public static Message pause(String device) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MESSAGE, Messages.Pause);
        bundle.putString(KEY_DEVICE, device);
        msg.setData(bundle);
        return msg;
    }

    public static Message play(String device) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MESSAGE, Messages.Play);
        bundle.putString(KEY_DEVICE, device);
        msg.setData(bundle);
        return msg;
    }

    /**
     * Carries no device; the handler answers through the replyTo messenger the sender sets on this
     * message.
     */
    public static Message requestDevices() {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MESSAGE, Messages.GetDevices);
        msg.setData(bundle);
        return msg;
    }

    /**
     * Client-side decoding of a createDevicesResponse reply; if two states share a device name,
     * the later one in the list wins.
     */
    public static HashMap<String, CastMonitorState> getDevices(Message msg) {
        Bundle bundle = msg.getData();
        bundle.setClassLoader(CastMonitorState.class.getClassLoader());
        ArrayList<CastMonitorState> threadStates = bundle.getParcelableArrayList(KEY_THREAD_STATES);
        HashMap<String, CastMonitorState> results = new HashMap<>();
        for (CastMonitorState state : threadStates)
            results.put(state.getDevice(), state);
        return results;
    }

    class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            Messages message = (Messages) bundle.getSerializable(KEY_MESSAGE);
            String device;
            switch (message) {
                case Disconnect:
                    device = bundle.getString(KEY_DEVICE);
                    stopCasting(device);
                    break;
                case Info:
                    device = bundle.getString(KEY_DEVICE);
                    changeInfo(device);
                    break;
                case Next:
                    device = bundle.getString(KEY_DEVICE);
                    nextMedia(device);
                    break;
                case Previous:
                    device = bundle.getString(KEY_DEVICE);
                    previousMedia(device);
                    break;
                case Pause:
                    device = bundle.getString(KEY_DEVICE);
                    pauseMedia(device);
                    break;
                case Play:
                    device = bundle.getString(KEY_DEVICE);
                    playMedia(device);
                    break;
                case GetDevices:
                    // The reply only reaches the client if the request set replyTo; a
                    // RemoteException is printed and otherwise ignored.
                    Message reply = new Message();
                    reply.setData(createDevicesResponse());
                    try {
                        msg.replyTo.send(reply);
                    } catch (RemoteException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return messenger.getBinder();
    }

    /**
     * Unknown devices are ignored; info, pause and play broadcast the refreshed states of all
     * threads, while next and previous send no broadcast.
     */
    private void changeInfo(String device) {
        synchronized (controllerThreads) {
            // Only acts when this device is one of those casting.
            if (controllerThreads.containsKey(device)) {
                controllerThreads.get(device).changeInfo();
                sendBroadcast(new CastControllerBroadcastIntent().nowPlaying(device, getThreadStates()));
            }
        }
    }

    private void nextMedia(String device) {
        synchronized (controllerThreads) {
            if (controllerThreads.containsKey(device)) {
                controllerThreads.get(device).next();
            }
        }
    }

    private void pauseMedia(String device) {
        synchronized (controllerThreads) {
            if (controllerThreads.containsKey(device)) {
                controllerThreads.get(device).pause();
                sendBroadcast(new CastControllerBroadcastIntent().nowPlaying(device, getThreadStates()));
            }
        }
    }

    private void playMedia(String device) {
        synchronized (controllerThreads) {
            if (controllerThreads.containsKey(device)) {
                controllerThreads.get(device).play();
                sendBroadcast(new CastControllerBroadcastIntent().nowPlaying(device, getThreadStates()));
            }
        }
    }

    private void previousMedia(String device) {
        synchronized (controllerThreads) {
            if (controllerThreads.containsKey(device)) {
                controllerThreads.get(device).previous();
            }
        }
    }

    /**
     * The disconnected broadcast goes out even when no thread existed for the device; once the
     * last thread is removed, the notification is dropped and the service stops, so onDestroy
     * releases the locks.
     */
    private void stopCasting(String device) {
        synchronized (controllerThreads) {
            CastControllerThread cct = controllerThreads.remove(device);
            if (cct != null) {
                cct.stopPlaying();
            }
            sendBroadcast(new CastControllerBroadcastIntent().disconnected(device));
            if (controllerThreads.isEmpty()) {
                stopForeground(true);
                stopSelf();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_REDELIVER_INTENT makes the system restart a killed service with its last intent,
        // so startCast runs again with the same startup extras.
        if(intent != null) {
            startCast(intent);
        }
        return START_REDELIVER_INTENT;
    }

    /**
     * A later start replaces startupIntent and playList for the next connection only; threads
     * already running keep the list they were created with.
     */
    private void startCast(Intent intent) {
        if(intent.hasExtra(EXTRA_STARTUP_INTENT)) {
            getWakeLocks();
            startupIntent = intent.getParcelableExtra(EXTRA_STARTUP_INTENT);
            String selectedDevice = intent.getStringExtra(EXTRA_SELECTED_DEVICE);
            playList = intent.getParcelableArrayListExtra(EXTRA_CAST_INFO);
            // Foreground status is taken before discovery, because finding and connecting the
            // device can take a while.
            startForeground(CAST_CONTROLLER_NOTIFICATION_ID, runningNotification("Running", false));
            findDevice(selectedDevice);
        }
    }

    /**
     * All of the app's notifications are cancelled first; the changing action gives every call a
     * distinct intent, because PendingIntent matching compares actions, so a fresh PendingIntent
     * is created each time.
     */
    private Notification runningNotification(String message, boolean alert) {
        Voyage.getNotificationManagerCompat().cancelAll();
        startupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startupIntent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, startupIntent, 0);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setSmallIcon(alert ? android.R.drawable.stat_sys_warning : R.drawable.ic_launcher)
                        .setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Only alerts clear themselves when tapped; the running notification stays.
        if (alert) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        return notification;
    }

    private CastControllerCallback callback;
    /**
     * Used only during active scanning, while the selected route is not yet known.
     */
    private class CastControllerCallback extends MediaRouter.Callback {

        private String selectedDevice;

        private CastControllerCallback(String selectedDevice) {
            this.selectedDevice = selectedDevice;
        }

        public void onRouteAdded(android.support.v7.media.MediaRouter router, android.support.v7.media.MediaRouter.RouteInfo route) {
            synchronized (controllerThreads) {
                if (route.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) {
                    if (!devices.contains(route))
                        devices.add(route);
                    // Matching here ignores case, while findDevice compares names exactly; the map
                    // check stops a second connection for a device that already has a thread.
                    if (route.getName().equalsIgnoreCase(selectedDevice) && !controllerThreads.containsKey(selectedDevice)) {
                        startController(selectedDevice);
                    }
                }
            }
        }

        public void onRouteRemoved(android.support.v7.media.MediaRouter router, android.support.v7.media.MediaRouter.RouteInfo route) {
            devices.remove(route);
        }

        public void onRouteSelected(android.support.v7.media.MediaRouter router, android.support.v7.media.MediaRouter.RouteInfo route) {
        }

        public void onRouteUnselected(android.support.v7.media.MediaRouter router, MediaRouter.RouteInfo info) {
        }
    }

    /**
     * A null device name does nothing, leaving the service in the foreground with no scan.
     */
    private void findDevice(String selectedDevice) {

        if (selectedDevice != null) {
            if (router == null) {
                router = MediaRouter.getInstance(Voyage.getContext());
            }

            // Any previous callback is dropped so that only one scan, for the latest selected
            // device, is running.
            devices.clear();
            if (callback != null) {
                router.removeCallback(callback);
            }
            callback = new CastControllerCallback(selectedDevice);
            MediaRouteSelector.Builder builder = new MediaRouteSelector.Builder();
            builder.addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
            MediaRouteSelector selector = builder.build();
            boolean routeFound = false;
            // The loop stops at the first exact match, so routes after it are not added to
            // devices.
            for (MediaRouter.RouteInfo route : router.getRoutes()) {

                if(!route.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK))
                    continue;

                devices.add(route);

                if(route.getName().equals(selectedDevice)) {
                    routeFound = true;
                    startController(selectedDevice);
                    break;
                }
            }
            // Not among the known routes yet: wait for it to be discovered
            if(!routeFound) {
                // Active scanning continues until startController or a later findDevice removes
                // this callback.
                router.addCallback(selector, callback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
            }
        }

    }

    private class CastNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            CastControllerBroadcastIntent receivedIntent = new CastControllerBroadcastIntent(intent);
            switch (receivedIntent.getControllerState()) {
                case Connecting:
                    showToast(String.format(getString(R.string.connectingChromeCast), receivedIntent.getRouteName()));
                    break;
                case Connected:
                    // Unregistering before playback keeps the receiver to one result per
                    // connection attempt.
                    unregisterReceiver(castNotificationReceiver);
                    startAutoPlay(receivedIntent.getRouteName());
                    break;
                case ConnectFailed:
                    unregisterReceiver(castNotificationReceiver);
                    showAlert(getString(R.string.castConnectionFailed) +
                            (receivedIntent.getError() != null ? "(" + receivedIntent.getError() + ")" : ""));
                    synchronized (controllerThreads) {
                        // stopForeground(false) leaves the alert just posted under the same id
                        // visible while the service stops, but only when no other device is still
                        // casting.
                        if (controllerThreads.isEmpty()) {
                            stopForeground(false);
                            stopSelf();
                        }
                    }
                    break;
            }
        }
    }

    private void showAlert(String message) {
        VoyageLog.error(TAG, "showAlert:"+message);
        Voyage.getNotificationManager().notify(CAST_CONTROLLER_NOTIFICATION_ID, runningNotification(message, true));
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private CastController cc;
    /**
     * An existing thread for the device is resumed through play; otherwise a new one is created
     * with the latest CastController and playlist.
     */
    private void startAutoPlay(String device) {

        synchronized ( controllerThreads ) {
            CastControllerThread cct;
            if (controllerThreads.containsKey(device)) {
                cct = controllerThreads.get(device);
            } else {
                cct = new CastControllerThread(device, cc, playList);
                controllerThreads.put(device, cct);
            }
            cct.play();
            sendBroadcast(new CastControllerBroadcastIntent().nowPlaying(device, getThreadStates()));
        }
    }

    /**
     * Removing the callback ends active scanning; the receiver is registered before connectDevice
     * so the Connecting broadcast is not missed, and cc is replaced on each attempt.
     */
    private void startController(String selectedDevice) {
        synchronized ( controllerThreads ) {
            if (callback != null) {
                router.removeCallback(callback);
            }
            cc = new CastController(this);
            registerReceiver(castNotificationReceiver, new CastControllerBroadcastIntentFilter());
            cc.connectDevice(devices, selectedDevice);
        }
    }

}
