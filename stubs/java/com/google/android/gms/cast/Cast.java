// Stand-in for play-services-cast: com.google.android.gms.cast.Cast.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Cast {

    public static final CastApi CastApi = new CastApi();

    private Cast() {
    }

    public abstract static class Listener {
        public void onApplicationStatusChanged() {
        }

        public void onApplicationDisconnected(int statusCode) {
        }

        public void onActiveInputStateChanged(int activeInputState) {
        }

        public void onVolumeChanged() {
        }
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public static final class CastOptions {

        private CastOptions() {
        }

        /**
         * Both arguments are ignored here, and the options built hold nothing.
         */
        public static Builder builder(CastDevice castDevice, Listener castListener) {
            return new Builder();
        }

        public static final class Builder {

            private Builder() {
            }

            public Builder setVerboseLoggingEnabled(boolean enabled) {
                return this;
            }

            public CastOptions build() {
                return new CastOptions();
            }
        }
    }

    /**
     * No receiver is reached: messages sent are kept per namespace and reported as delivered.
     */
    public static final class CastApi {

        private final Map<String, List<String>> sentMessages = new HashMap<>();

        private CastApi() {
        }

        /**
         * Registers nothing here, so no callback is ever called; the library hands the receiver's
         * messages on this namespace to it.
         */
        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException {
        }

        public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
        }

        public synchronized PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
            getSentMessages(namespace).add(message);
            return new PendingResult<>(new Status(CastStatusCodes.SUCCESS));
        }

        /** Stand-in only: the messages sent on a namespace, oldest first. */
        public synchronized List<String> getSentMessages(String namespace) {
            List<String> messages = sentMessages.get(namespace);
            if (messages == null) {
                messages = new ArrayList<>();
                sentMessages.put(namespace, messages);
            }
            return messages;
        }
    }
}
