// Stand-in for play-services-cast-framework: com.google.android.gms.cast.framework.media.RemoteMediaClient.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the media loaded and reports each load as accepted. Listeners hear a status update when
 * the session starts (SessionManager.startSession) or a test calls notifyStatusUpdated.
 */
public class RemoteMediaClient {

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    public interface MediaChannelResult extends Result {
    }

    private final List<Listener> listeners = new ArrayList<>();
    private MediaInfo mediaInfo;

    /** Made by CastSession. */
    public RemoteMediaClient() {
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, boolean autoplay) {
        this.mediaInfo = mediaInfo;
        return new PendingResult<MediaChannelResult>(new MediaChannelResult() {
            @Override public Status getStatus() {
                return new Status(CastStatusCodes.SUCCESS);
            }
        });
    }

    /** The media last loaded, or null. */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** Stand-in only: the receiver reports a new media status. */
    public void notifyStatusUpdated() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onStatusUpdated();
        }
    }
}
