/*
 * Lets the user pick and control Cast devices by talking to CastControllerService through
 * Messenger IPC. manageDevices checks Wi-Fi, then queryService binds the service and asks for its
 * devices. The reply reaches IncomingHandler, which stores the device map and opens a CastChooser.
 * Each chooser action becomes a message that bindOrSend delivers, either at once if bound or in
 * onServiceConnected after a new bind. The canceled flag, set by cancel, stops chooser callbacks
 * and keeps a late reply from opening the chooser.
 */
package com.calvero.voyage.cast;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v7.media.MediaRouter;
import android.view.View;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Display the Cast controller dialog.
 */

public class CastDisplayController {

    /**
     * BIND_AUTO_CREATE makes bindService create the service if it is not running, so a first query
     * works without a prior startService.
     */
    private static final int BIND_FLAG = Context.BIND_AUTO_CREATE;
    private static final String TAG = "CastDisplayController";

    private View containerView;
    private VoyageActivity activity;
    private Listener listener;
    private ArrayList<CastInfo> playList;
    /**
     * Holds the single pending outgoing message, and each command call overwrites it before
     * bindOrSend delivers it.
     */
    private CastServiceConnection serviceConnection = new CastServiceConnection();
    /**
     * Maps device name to state from the service's latest GetDevices reply; the chooser reads it,
     * and selected() uses its keys to tell connected devices from new ones.
     */
    private HashMap<String,CastMonitorState> devices;
    /**
     * Set in onServiceConnected and cleared on unexpected disconnection; every send goes through
     * it.
     */
    private Messenger serviceMessenger;
    /**
     * True from the moment bindService is requested, before the connection exists, so commands
     * issued while binding do not bind a second time.
     */
    private boolean serviceBound;
    /**
     * volatile so the flag written by cancel is seen by the chooser callbacks and the handler.
     */
    private volatile boolean canceled;
    private CastChooser castChooser;

    /**
     * Set as replyTo on every outgoing message so the service's replies arrive at IncomingHandler;
     * the Handler uses the looper of the thread that builds this controller.
     */
    final Messenger messenger = new Messenger(new IncomingHandler());


    public CastDisplayController(VoyageActivity activity,View containerView,Listener listener,ArrayList<CastInfo> playList) {
        this.containerView = containerView;
        this.activity = activity;
        this.listener = listener;
        this.playList = playList;
    }

    /**
     * After this, chooser callbacks do nothing, and a GetDevices reply still in flight reaches
     * showChooser, which unbinds and returns without opening a chooser.
     */
    public void cancel() {

        canceled = true;

        if (serviceBound) {
            activity.unbindService(serviceConnection);
            serviceBound = false;
        }
    }


    private void disconnectDevice(String device) {
        serviceConnection.disconnectDevice(device);
        bindOrSend();
    }

    private void disconnectService() {
        if (serviceBound) {
            activity.unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    private void infoDevice(String device) {
        serviceConnection.info(device);
        bindOrSend();
    }

    private void nextDevice(String device) {
        serviceConnection.next(device);
        bindOrSend();
    }

    private void pauseDevice(String device) {
        serviceConnection.pause(device);
        bindOrSend();
    }

    private void playDevice(String device) {
        serviceConnection.play(device);
        bindOrSend();
    }

    private void previousDevice(String device) {
        serviceConnection.previous(device);
        bindOrSend();
    }


    private void queryService() {
        serviceConnection.requestDevices();
        bindOrSend();
    }

    /**
     * On the first call the message waits in serviceConnection and goes out in onServiceConnected,
     * while later calls send at once. Only one message is held, so a second command issued before
     * the connection completes replaces the first.
     */
    private void bindOrSend() {

        if (!serviceBound) {

            Intent serviceIntent = new Intent(activity,CastControllerService.class);
            activity.bindService(serviceIntent, serviceConnection, BIND_FLAG);
            serviceBound = true;
        }
        else {
            serviceConnection.sendMessage();
        }
    }

    //Allow external close of chooser
    public void close(boolean all) {

        // Does nothing if the chooser was never shown, for example when Wi-Fi was off.
        if (castChooser != null) {
            castChooser.close(all);
        }
    }

    public void manageDevices() {

        // Without Wi-Fi the user only sees an alert, and no query is sent.
        if (!Voyage.isWifiEnabled()) {
            activity.showAlert(R.string.enableWifi);
        }
        else {
            queryService();
        }
    }


    private void showChooser() {

        // The service is unbound before the chooser opens, so each later chooser command rebinds
        // through bindOrSend and is sent on connection.
        disconnectService();

        if (!canceled) {

            castChooser = new CastChooser(activity, containerView, devices, new CastChooser.Listener() {
                @Override
                public void canceled() {
                    if (!canceled) {
                        listener.completed();
                    }
                }

                @Override
                public void info(String device) {
                    if (!canceled) {
                        infoDevice(device);
                    }
                }

                @Override
                public void next(String device) {
                    if (!canceled) {
                        nextDevice(device);
                    }
                }

                @Override
                public void pause(String device) {
                    if (!canceled) {
                        pauseDevice(device);
                    }
                }

                @Override
                public void play(String device) {
                    if (!canceled) {
                        playDevice(device);
                    }
                }

                @Override
                public void previous(String device) {
                    if (!canceled) {
                        previousDevice(device);
                    }
                }

                @Override
                public void selected(List<MediaRouter.RouteInfo> routes, String device) {

                    if (!canceled) {

                        // completed() is reported before the connect or disconnect request is
                        // made.
                        listener.completed();

                        //Disconnect from connected device if selected
                        if (devices.containsKey(device)) {
                            disconnectDevice(device);
                        }

                        //Otherwise connect to this device
                        else {

                            // Starting the service, rather than binding to it, keeps it running
                            // after this controller unbinds; the intent carries the home intent,
                            // the playlist and the chosen device.
                            Intent serviceIntent = CastControllerService.createStartIntent(activity, activity.getHomeIntent(), playList, device);
                            activity.startService(serviceIntent);
                        }
                    }
                }
            });

            castChooser.startScan();
        }
    }

    public interface Listener {
        public void completed();
    }

    private class CastServiceConnection implements android.content.ServiceConnection {

        private Message msg;


        private void disconnectDevice(String device) {
            msg = CastControllerService.disconnectDevice(device);
        }

        private void info(String device) {
            msg = CastControllerService.info(device);
        }

        private void next(String device) {
            msg = CastControllerService.next(device);
        }

        private void previous(String device) {
            msg = CastControllerService.previous(device);
        }

        private void pause(String device) {
            msg = CastControllerService.pause(device);
        }

        private void play(String device) {
            msg = CastControllerService.play(device);
        }

        private void requestDevices() {
            msg = CastControllerService.requestDevices();
        }

        private void sendMessage() {

            try {
                // replyTo is set just before sending so the service can answer this controller's
                // messenger; a RemoteException is only logged and the message is dropped.
                msg.replyTo = messenger;
                serviceMessenger.send(msg);
            }

            catch (RemoteException e) {
                VoyageLog.error(TAG, "Could not connect to CastControllerService:"+e.getMessage());
            }
        }

        public void onServiceConnected(ComponentName name, IBinder service) {

            serviceMessenger = new Messenger(service);
            // Sends the message that was stored before bindService was called.
            sendMessage();
        }

        public void onServiceDisconnected(ComponentName name) {
            // serviceBound is left unchanged here.
            serviceMessenger = null;
            VoyageLog.error(TAG, "CastControllerService UNEXPECTED DISCONNECTION");
        }
    }


    class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Only a GetDevices reply is acted on: it replaces the device map and opens the
            // chooser, while other message types go to the default Handler.
            switch (CastControllerService.getMessage(msg)) {

                case GetDevices:
                    devices = CastControllerService.getDevices(msg);
                    showChooser();
                    break;
                default:

                    super.handleMessage(msg);
            }
        }
    }
}
