/*
 * Registers itself for CastSession events as soon as it is constructed, and keeps receiving them
 * until stop() removes the listener. Only the end of a session acts: it hides the controls panel
 * without animation and stops the current CastPlaylist, which leaves the receiver's media without
 * ending the session. Subclasses create cp in startPhotopiaPlayList, and cp may be null, so every
 * use checks it first.
 */
package com.calvero.voyage.shimmer.cast;

import android.view.View;

import com.calvero.voyage.cast.PlayList;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Listens to cast sessions from construction until stop(). A subclass decides when to start a
 * playlist; cp holds the one playing, if any.
 */
public abstract class ChromecastManager implements SessionManagerListener<CastSession> {

    protected VoyageActivityDelegateContainer voyageActivityDelegateContainer;
    protected View castControlsContainer;
    /**
     * Null until a subclass starts a playlist; neither stop nor a session end clears it.
     */
    protected CastPlaylist cp;
    protected SessionManager sessionManager;

    public ChromecastManager(VoyageActivityDelegateContainer voyageActivityDelegateContainer, View castControlsContainer) {
        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.castControlsContainer = castControlsContainer;

        // Listening starts here, so a manager that is never stopped stays registered with the
        // shared session manager.
        sessionManager = CastContext.getSharedInstance(voyageActivityDelegateContainer.getContainerActivity()).getSessionManager();
        sessionManager.addSessionManagerListener(this, CastSession.class);
    }

    public abstract void startPhotopiaPlayList(PlayList.CastInfoType castInfoType);

    /**
     * Hides the cast controls; true skips the slide-out animation.
     */
    public void closeCastControls(boolean noAnimation) {
        if (cp != null) {
            cp.close(noAnimation);
        }
    }

    /**
     * Stops listening and stops controlling the playlist. The receiver keeps playing.
     */
    public void stop() {
        // The listener is removed first, so no later onSessionEnded can act on this manager.
        sessionManager.removeSessionManagerListener(this, CastSession.class);
        if (cp != null) {
            cp.stop();
        }
    }

    @Override
    public void onSessionStarting(CastSession session) {}

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {}

    @Override
    public void onSessionStartFailed(CastSession session, int error) {}

    @Override
    public void onSessionEnding(CastSession session) {}

    @Override
    public void onSessionEnded(CastSession session, int error) {
        // The controls close without animation because the session is already gone; cp is not
        // cleared, so a later session end calls stop on it again.
        closeCastControls(true);
        if (cp != null) {
            cp.stop();
        }
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {}

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {}

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {}

    @Override
    public void onSessionSuspended(CastSession session, int reason) {}
}
