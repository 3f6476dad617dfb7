package com.calvero.voyage.shimmer.cast;

import android.view.View;

import com.calvero.voyage.cast.CastController;
import com.calvero.voyage.cast.CastMonitorState;
import com.calvero.voyage.cast.CastMonitors;
import com.calvero.voyage.cast.PlayList;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Casts one feed over a session: the CastController loads the feed on the receiver at its first
 * media status update, and the CastMonitors panel in castControlsContainer drives it.
 */
public class CastPlaylist {

    private VoyageActivityDelegateContainer voyageActivityDelegateContainer;
    private View castControlsContainer;
    private PlayList.CastInfoType castInfoType;
    private CastController castController;
    private CastMonitors castMonitors;

    public CastPlaylist(VoyageActivityDelegateContainer voyageActivityDelegateContainer, View castControlsContainer,
                        PlayList.CastInfoType castInfoType) {
        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.castControlsContainer = castControlsContainer;
        this.castInfoType = castInfoType;
    }

    /**
     * castSession must be connected, with a remote media client.
     */
    public void init(CastSession castSession) {
        // No trips: the feed is chosen by castInfoType alone. CastController never calls its
        // join listener.
        castController = new CastController(null, castSession, null, castInfoType);

        // The panel lists only this session's device, with the controller's state.
        String device = castSession.getCastDevice().getFriendlyName();
        CastMonitorState monitorState = castController.getMonitorState();
        monitorState.setDevice(device);
        HashMap<String, CastMonitorState> devices = new HashMap<>();
        devices.put(device, monitorState);

        castMonitors = new CastMonitors(voyageActivityDelegateContainer, castControlsContainer, devices,
                new ArrayList<String>(), new CastMonitors.Callback() {
            @Override
            public void selected(String routeName) {
                // The session is chosen and ended with the cast button, not here.
            }

            @Override
            public void pause(String routeName) {
                castController.pausePlayer();
            }

            @Override
            public void play(String routeName) {
                castController.resumePlayer();
            }

            @Override
            public void next(String routeName) {
                castController.next();
            }

            @Override
            public void previous(String routeName) {
                castController.previous();
            }

            @Override
            public void info(String routeName) {
                castController.showInfo();
            }

            @Override
            public void close() {
            }
        });
        castMonitors.show();
    }

    /**
     * Hides the controls panel; true skips the animation.
     */
    public void close(boolean noAnimation) {
        if (castMonitors != null) {
            castMonitors.close(noAnimation);
        }
    }

    /**
     * Stops controlling the receiver without ending the session.
     */
    public void stop() {
        if (castController != null) {
            castController.leave();
        }
    }
}
