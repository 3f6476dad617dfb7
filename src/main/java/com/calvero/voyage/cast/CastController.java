/*
 * Drives a Cast receiver session by loading single photos or playlists onto the remote media
 * client, forwarding playback commands over a message channel, and mirroring the receiver's
 * reported state. The four-argument constructor takes the session, registers this object and an
 * inner media listener, stores the trips and playlist type, and builds the message channel. The
 * first status update from the media client sets applicationStarted and calls startPlayList with
 * the stored trips and type. Every playback method is ignored until that flag is set. Receiver
 * messages update the shared CastMonitorState and are rebroadcast as intents, as are connecting,
 * disconnect and device-not-found events.
 */
package com.calvero.voyage.cast;

import android.content.Context;
import android.support.v7.media.MediaRouter;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.content.CastControllerBroadcastIntent;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Trip;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Extends Cast.Listener so that an instance can register itself with the session; its overrides
 * here only log.
 */
public class CastController extends Cast.Listener {

    private static final String TAG = "CastController";

    private static final String CAST_NAMESPACE = "urn:x-cast:com.google.cast.media";

    public static final String SHIMMER_CUSTOM_RECEIVER_APP_ID = "727BE047";

    private Context castContext;

    private CastSession castSession;

    private RemoteMediaClient remoteMediaClient;

    /**
     * Shared play state, written by receiver messages and by startPlayList's title. The same
     * instance is returned by getMonitorState and sent in broadcasts.
     */
    private CastMonitorState monitorState = new CastMonitorState();

    // manages message communication to receiver
    private CastMessageChannel messageChannel;

    /**
     * Set only by the first onStatusUpdated and cleared by leave or stop. It gates play,
     * startPlayList and every message-channel command.
     */
    private boolean applicationStarted;

    private boolean waitingForReconnect;

    private JoinListener joinListener;

    /**
     * Read together with trips on the first status update to build the playlist, so both must be set
     * before updates arrive.
     */
    private PlayList.CastInfoType castInfoType;

    private List<Trip> trips;

    /**
     * Taken from the extras of the route that connectDevice or joinDevice matched; stop reads its
     * friendly name for the disconnect broadcast.
     */
    private CastDevice selectedDevice;

    /**
     * Created at most once by initCastClientListener; its handlers do nothing beyond the
     * superclass calls.
     */
    private Cast.Listener castListener;

    /**
     * Kept final so that the same instance added to the media client can later be passed to
     * removeListener.
     */
    private final CastListener mediaListener = new CastListener();

    private MediaRouter.RouteInfo currentRoute;

    public interface JoinListener {
        public void joined(CastMonitorState castMonitorState);

        public void notJoined();
    }

    public CastController(Context context) {
        castContext = Voyage.getContext();
    }

    public CastController(JoinListener joinListener) {
        castContext = Voyage.getContext();

        this.joinListener = joinListener;
    }

    /**
     * The session and its remote media client must be non-null, since both are dereferenced at
     * once to register this object and mediaListener.
     */
    public CastController(JoinListener joinListener, CastSession session, List<Trip> trips, PlayList.CastInfoType castInfoType) {
        castContext = Voyage.getContext();

        this.joinListener = joinListener;

        castSession = session;
        castSession.addCastListener(this);

        remoteMediaClient = session.getRemoteMediaClient();
        remoteMediaClient.addListener(mediaListener);

        this.trips = trips;
        this.castInfoType = castInfoType;

        createMessageChannelV3();
    }

    public CastMonitorState getMonitorState() {
        return monitorState;
    }

    public boolean isRunning() {
        return monitorState.isRunning();
    }

    public String getTitle() {
        return monitorState.getTitle();
    }

    /**
     * Receiver messages are "key:value" strings, and the value is everything after the first
     * colon, so "title:Rome: day 2" sets the title to "Rome: day 2". An unrecognized prefix
     * changes nothing, but a play-state broadcast is still sent.
     */
    private void createMessageChannelV3() {
        messageChannel = new CastMessageChannel(new CastMessageChannel.Listener() {

            @Override
            public void messageReceived(String udn, String message) {

                if (message.startsWith("running:")) {
                    // The flag is true only when the text ends with "true", so "running:true"
                    // gives true and "running:false" or "running:" gives false.
                    monitorState.setIsRunning(message.endsWith("true"));
                } else if (message.startsWith("title:")) {
                    String title = message.substring(message.indexOf(':') + 1);
                    monitorState.setTitle(title);
                } else if (message.startsWith("photoTitle:")) {
                    String photoTitle = message.substring(message.indexOf(':') + 1);
                    monitorState.setPhotoTitle(photoTitle);
                } else if (message.startsWith("info:")) {
                    String infoMsg = message.substring(message.indexOf(':') + 1);
                    monitorState.setInfoState(infoMsg);
                }

                // broadcast the updated play state
                castContext.sendBroadcast(new CastControllerBroadcastIntent().playState(udn, monitorState));
            }
        });
    }

    /**
     * Matches udn against each route's name, ignoring case, and acts on the first match only. An
     * empty list or no match sends a device-not-found broadcast instead; a null udn throws before
     * any route is checked.
     */
    public void connectDevice(List<MediaRouter.RouteInfo> routeInfos, String udn) {
        final String selectedUdn = udn;
        boolean found = false;
        for (MediaRouter.RouteInfo routeInfo : routeInfos) {
            if (selectedUdn.equalsIgnoreCase(routeInfo.getName())) {
                found = true;
                selectedDevice = CastDevice.getFromBundle(routeInfo.getExtras());
                currentRoute = routeInfo;
                launchReceiver();
                break;
            }
        }
        if (!found) {
            notifyDeviceNotFound();
        }
    }

    /**
     * Uses the same matching as connectDevice, but joins with whatever media client this
     * controller already holds instead of launching.
     */
    public void joinDevice(List<MediaRouter.RouteInfo> routeInfos, String udn) {
        final String selectedUdn = udn;
        boolean found = false;
        for (MediaRouter.RouteInfo routeInfo : routeInfos) {
            if (selectedUdn.equalsIgnoreCase(routeInfo.getName())) {
                found = true;
                selectedDevice = CastDevice.getFromBundle(routeInfo.getExtras());
                currentRoute = routeInfo;
                joinReceiver(remoteMediaClient);
                break;
            }
        }
        if (!found) {
            notifyDeviceNotFound();
        }
    }

    private void initCastClientListener() {
        if (castListener == null) {
            castListener = new Cast.Listener() {
                @Override
                public void onApplicationDisconnected(int statusCode) {
                }

                @Override
                public void onApplicationStatusChanged() {
                    super.onApplicationStatusChanged();
                }

                @Override
                public void onVolumeChanged() {
                    super.onVolumeChanged();
                }
            };
        }
    }

    /**
     * Adopts the given client only when none is held, so an existing client is kept and
     * mediaListener is never added to it a second time; a null argument is ignored.
     */
    private synchronized void initRemoteMediaPlayer(RemoteMediaClient media) {
        if (remoteMediaClient == null && media != null) {
            remoteMediaClient = media;
            remoteMediaClient.addListener(mediaListener);
        }
    }

    /**
     * Prepares the shared Cast listener and adopts the given media client if this controller holds
     * none yet.
     */
    private void joinReceiver(RemoteMediaClient remoteMediaPlayer) {
        initCastClientListener();
        initRemoteMediaPlayer(remoteMediaPlayer);

        Cast.CastOptions.builder(selectedDevice, castListener)
                .setVerboseLoggingEnabled(true)
                .build();
    }

    /**
     * currentRoute must already be set, normally by connectDevice, because its name is read for
     * the connecting broadcast before anything else.
     */
    public void launchReceiver() {
        notifyConnecting(currentRoute.getName());

        initCastClientListener();
        initRemoteMediaPlayer(remoteMediaClient);
    }

    private void notifyConnected(CastMonitorState castMonitorState, String displayName) {
        castContext.sendBroadcast(new CastControllerBroadcastIntent().connected(castMonitorState, displayName));
    }

    private void notifyDisconnected(String displayName) {
        castContext.sendBroadcast(new CastControllerBroadcastIntent().disconnected(displayName));
    }

    private void notifyConnecting(String displayName) {
        castContext.sendBroadcast(new CastControllerBroadcastIntent().connecting(displayName));
    }

    private void notifyDeviceNotFound() {
        castContext.sendBroadcast(new CastControllerBroadcastIntent().deviceNotFound());
    }

    /**
     * The content id is the image href, and the CastInfo is serialized by Gson into JSON custom
     * data. The stream type is BUFFERED only for MEDIA_TYPE_MOVIE, so the photo type that play
     * passes gives NONE.
     */
    private MediaInfo createMedia(int mediaTypeMetadata, String imageType, CastInfo castContent) {
        MediaMetadata mediaMetadata = new MediaMetadata(mediaTypeMetadata);
        JSONObject customData = null;

        try {
            customData = new JSONObject(new Gson().toJson(castContent));
        } catch (Exception ex) {
            // custom data is optional; the media is sent without it
        }

        MediaInfo.Builder builder =
                new MediaInfo.Builder(castContent.getImageHref())
                        .setContentType(imageType)
                        .setStreamType((mediaTypeMetadata == MediaMetadata.MEDIA_TYPE_MOVIE) ? MediaInfo.STREAM_TYPE_BUFFERED
                                : MediaInfo.STREAM_TYPE_NONE)
                        .setMetadata(mediaMetadata);

        if (customData != null) {
            builder.setCustomData(customData);
        }
        return builder.build();
    }

    /**
     * Builds a playlist item whose content id is the literal "playList"; the custom data is a
     * PlayList built from the type alone, with no trips.
     */
    private MediaInfo createPlayList(PlayList.CastInfoType castInfoType, int mediaTypeMetadata, String imageType) {
        MediaMetadata mediaMetadata = new MediaMetadata(mediaTypeMetadata);
        PlayList playList = new PlayList(castInfoType);
        JSONObject customData = null;

        try {
            customData = new JSONObject(new Gson().toJson(playList));
        } catch (Exception ex) {
            // custom data is optional; the media is sent without it
        }

        MediaInfo.Builder builder =
            new MediaInfo.Builder("playList")
                .setContentType(imageType)
                .setStreamType((mediaTypeMetadata == MediaMetadata.MEDIA_TYPE_MOVIE) ? MediaInfo.STREAM_TYPE_BUFFERED
                        : MediaInfo.STREAM_TYPE_NONE)
                .setMetadata(mediaMetadata);

        if (customData != null) {
            builder.setCustomData(customData);
        }
        return builder.build();
    }

    /**
     * Same as the type-based overload, except that the PlayList in the custom data is built from
     * the given trips.
     */
    private MediaInfo createPlayList(List<Trip> trips, int mediaTypeMetadata, String imageType) {
        MediaMetadata mediaMetadata = new MediaMetadata(mediaTypeMetadata);
        PlayList playList = new PlayList(trips);
        JSONObject customData = null;

        try {
            customData = new JSONObject(new Gson().toJson(playList));
        } catch (Exception ex) {
            // custom data is optional; the media is sent without it
        }

        MediaInfo.Builder builder =
                new MediaInfo.Builder("playList")
                        .setContentType(imageType)
                        .setStreamType((mediaTypeMetadata == MediaMetadata.MEDIA_TYPE_MOVIE) ? MediaInfo.STREAM_TYPE_BUFFERED
                                : MediaInfo.STREAM_TYPE_NONE)
                        .setMetadata(mediaMetadata);

        if (customData != null) {
            builder.setCustomData(customData);
        }
        return builder.build();
    }

    public synchronized void play(Trip trip, TripPost tripPost) {
        play(new CastInfo(trip, tripPost));
    }

    /**
     * Does nothing before the application has started or when no media client is held. The item is
     * loaded with autoplay, and a REPLACED status counts like success, so castInfo is marked
     * played in both cases.
     */
    public synchronized void play(final CastInfo castInfo) {
        if (this.applicationStarted) {
            if (remoteMediaClient == null) {
                return;
            }

            MediaInfo media = createMedia(MediaMetadata.MEDIA_TYPE_PHOTO, "image/jpeg", castInfo);

            remoteMediaClient.load(media, true)
                    .setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaClient.MediaChannelResult result) {
                            Status status = result.getStatus();
                            if (status.isSuccess() || status.getStatusCode() == CastStatusCodes.REPLACED) {
                                castInfo.setPlayed(true);
                            } else {
                                int statusCode = status.getStatusCode();
                            }
                        }
                    });
        }
    }

    /**
     * The title shown is the first trip's name, or the type's constant name when trips is null or
     * empty, so empty trips with PhotopiaRecent give "PhotopiaRecent". castInfoType must be
     * non-null, because the switch reads it.
     */
    public synchronized void startPlayList(List<Trip> trips, PlayList.CastInfoType castInfoType) {
        if (this.applicationStarted && remoteMediaClient != null) {
            String callTitle = null;
            if (trips != null && trips.size() > 0) {
                callTitle = trips.get(0).getTripName();
            } else {
                callTitle = castInfoType.name();
            }

            String title = callTitle;
            monitorState.setTitle(title);

            MediaInfo playList;
            // The six Photopia types send a playlist described only by the type, and the given
            // trips are not sent; every other type sends the trip list.
            switch (castInfoType) {
                case PhotopiaContest:
                case PhotopiaFeatured:
                case PhotopiaRecent:
                case PhotopiaFavorites:
                case PhotopiaFollowing:
                case PhotopiaCarousel:
                    playList = createPlayList(castInfoType, MediaMetadata.MEDIA_TYPE_PHOTO, "image/jpeg");
                    break;
                default:
                    playList = createPlayList(trips, MediaMetadata.MEDIA_TYPE_PHOTO, "image/jpeg");
            }

            // A load superseded by a later request (REPLACED) is not an error; any other failure
            // is only logged, and no state is changed.
            remoteMediaClient.load(playList, true)
                    .setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaClient.MediaChannelResult result) {
                            Status status = result.getStatus();
                            if (!status.isSuccess() && status.getStatusCode() != CastStatusCodes.REPLACED) {
                                int statusCode = status.getStatusCode();
                                Timber.w("Playlist load failed, status code %d", statusCode);
                            }
                        }
                    });
        }
    }

    /**
     * Like the other channel commands below, the request is dropped without notice before start or
     * when no message channel exists.
     */
    public synchronized void next() {
        if (this.applicationStarted && messageChannel != null) {
            messageChannel.next();
        }
    }

    public synchronized void previous() {
        if (this.applicationStarted && messageChannel != null) {
            messageChannel.previous();
        }
    }

    public synchronized void pausePlayer() {
        if (this.applicationStarted && messageChannel != null) {
            messageChannel.pause();
        }
    }

    public synchronized void resumePlayer() {
        if (this.applicationStarted && messageChannel != null) {
            messageChannel.play();
        }
    }

    public synchronized void showInfo(boolean showTitle, boolean showPhotoTitle) {
        if (this.applicationStarted && messageChannel != null) {
            messageChannel.showInfo(showTitle, showPhotoTitle);
        }
    }

    /**
     * Asks the monitor state for its next display state each time, so repeated calls step through
     * the info display modes.
     */
    public synchronized void showInfo() {
        if (this.applicationStarted && messageChannel != null) {
            messageChannel.showInfo(monitorState.nextDisplayState());
        }
    }

    /**
     * Listeners are removed before the client is cleared, because removeListeners needs the client
     * reference to detach mediaListener. No broadcast is sent.
     */
    public synchronized void leave() {

        removeListeners();
        if (applicationStarted) {
            applicationStarted = false;
            remoteMediaClient = null;
        }
    }

    /**
     * Does the same as leave, and also broadcasts a disconnect with the device's friendly name,
     * but only if the application had started.
     */
    public synchronized void stop() {

        removeListeners();
        if (applicationStarted) {
            applicationStarted = false;
            remoteMediaClient = null;
            notifyDisconnected(selectedDevice.getFriendlyName());
        }
    }

    /**
     * Each reference is null-checked, so this can run when no session or no client was ever
     * attached.
     */
    private void removeListeners() {
        if (castSession != null) {
            castSession.removeCastListener(this);
        }
        if (remoteMediaClient != null) {
            remoteMediaClient.removeListener(mediaListener);
        }
    }

    /**
     * Cast.Listener callbacks on the session only log here; playback is driven by the media
     * listener below.
     */
    @Override
    public void onActiveInputStateChanged(int castInputState) {
        Timber.d("onActiveInputStateChanged");
    }

    @Override
    public void onApplicationStatusChanged() {
        Timber.d("onApplicationStatusChanged");
    }

    /**
     * The first status update marks the application as started and loads the playlist from the stored
     * trips and type.
     */
    private class CastListener implements RemoteMediaClient.Listener {

        /**
         * Runs on every status update, but only the first one acts. The flag is set before
         * startPlayList is called, because startPlayList returns at once unless applicationStarted
         * is true.
         */
        @Override
        public void onStatusUpdated() {
            Timber.d("onStatusUpdated, starting the playlist");
            if (!applicationStarted) {
                applicationStarted = true;
                startPlayList(trips, castInfoType);
            }
        }

        @Override
        public void onMetadataUpdated() {
            Timber.d("onMetadataUpdated");
        }

        @Override
        public void onQueueStatusUpdated() {
            Timber.d("onQueueStatusUpdated");
        }

        @Override
        public void onPreloadStatusUpdated() {
            Timber.d("onPreloadStatusUpdated");
        }

        @Override
        public void onSendingRemoteMediaRequest() {
            Timber.d("onSendingRemoteMediaRequest");
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }

    }
}
