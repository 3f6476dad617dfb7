// Stand-in for play-services-base: com.google.android.gms.common.api.GoogleApiClient.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no Play services app here, so a client never connects: connect() reports
 * SERVICE_MISSING to the failure listeners on the main thread, as the library would.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Kept but never called here, since no connection is made; the library calls onConnected once
     * connected.
     */
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private boolean connecting;

    private GoogleApiClient() {
    }

    public void connect() {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                // A disconnect() in the meantime cancels the attempt without a callback.
                if (connecting) {
                    connecting = false;
                    for (OnConnectionFailedListener listener : new ArrayList<>(failedListeners)) {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                    }
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
    }

    public boolean isConnected() {
        return false;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        if (!connectionCallbacks.contains(callbacks)) {
            connectionCallbacks.add(callbacks);
        }
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks.remove(callbacks);
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        if (!failedListeners.contains(listener)) {
            failedListeners.add(listener);
        }
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.remove(listener);
    }

    public static final class Builder {

        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        /**
         * The API is ignored here; the library's build() rejects a client that has no API added.
         */
        public Builder addApi(Api<?> api) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.registerConnectionCallbacks(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.registerConnectionFailedListener(listener);
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
