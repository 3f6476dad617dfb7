// Stand-in for play-services-cast-framework: com.google.android.gms.cast.framework.SessionManager.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sessions start when a device is picked from the cast button (CastButtonFactory) or a test calls
 * startSession.
 */
public class SessionManager {

    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentSession;

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    /** Only listeners for CastSession (or any Session) hear anything: there is no other kind. */
    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener == null) {
            throw new NullPointerException("SessionManagerListener can't be null");
        }
        if (sessionClass.isAssignableFrom(CastSession.class) && !listeners.contains(listener)) {
            listeners.add((SessionManagerListener<CastSession>) listener);
        }
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    /**
     * Stand-in only: connects to the given device as if the user had picked it. Any current
     * session ends first. The new session is current before onSessionStarting is called. Once the
     * listeners have heard of the start, the device answers with a receiver status, as a receiver
     * does on launch.
     */
    public CastSession startSession(CastDevice device) {
        endCurrentSession(true);
        CastSession session = new CastSession(device, UUID.randomUUID().toString());
        currentSession = session;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, session.getSessionId());
        }
        session.getRemoteMediaClient().notifyStatusUpdated();
        return session;
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnding(session);
        }
        currentSession = null;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnded(session, 0);
        }
    }
}
