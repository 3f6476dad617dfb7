/*
 * Sends short text commands to a Cast receiver over one custom namespace and hands the receiver's
 * replies to a Listener. register attaches this object as the receive callback through the
 * GoogleApiClient, and deregister removes it. All sends go through sendMessage, whose result
 * callback ignores the status.
 */
package com.calvero.voyage.cast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

/**
 * Allow receipt of Cast channel commands.
 */

class CastMessageChannel implements Cast.MessageReceivedCallback {

    private static final String TAG = "CastMessageChannel";

    private GoogleApiClient googleApi;
    private Listener listener;
    private static final String CHANNEL_NAMESPACE = "urn:x-cast:com.calvero.voyage.message";

    public CastMessageChannel(GoogleApiClient googleApi,Listener listener) {
        this.googleApi = googleApi;
        this.listener = listener;
    }

    /**
     * Leaves googleApi null, so register, deregister and any send pass null to the Cast API.
     */
    public CastMessageChannel(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessageReceived(CastDevice device, String namespace, String message) {
        // Forwards the device's friendly name and the raw text without checking the namespace.
        listener.messageReceived(device.getFriendlyName(),message);
    }

    public void deregister() throws IOException {

        Cast.CastApi.removeMessageReceivedCallbacks(googleApi, CHANNEL_NAMESPACE);
    }

    public void register() throws IOException {

        Cast.CastApi.setMessageReceivedCallbacks(googleApi, CHANNEL_NAMESPACE, this);
    }

    public void next() { sendMessage("next"); }

    public void pause() {
        sendMessage("pause"); }

    public void play() { sendMessage("play");}

    public void previous() {
        sendMessage("previous");
    }

    public void status() {
        sendMessage("status");
    }

    public void showInfo(CastMonitorState.MonitorInfoState state) {

        //Don't send to closing object
        if (googleApi == null || googleApi.isConnected()) {
            // Sends the enum name, one of "None", "Titles" or "Full".
            sendMessage(state.name());
        }
    }

    public void showInfo(boolean show,boolean full) {

        //Don't send to closing object
        if (googleApi == null || googleApi.isConnected()) {

            // show false gives "hide", while show true gives "showFull" if full is set and "show"
            // otherwise.
            sendMessage(!show ? "hide" : full ? "showFull" : "show");
        }
    }

    private void sendMessage(String message) {

        // Send failures are not reported, because the empty callback discards the status.
        Cast.CastApi.sendMessage(googleApi, CHANNEL_NAMESPACE,message).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }



    public interface Listener {
        public void messageReceived(String device, String message);
    }
}
