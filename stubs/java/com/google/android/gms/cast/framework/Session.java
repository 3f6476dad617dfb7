// Stand-in for play-services-cast-framework: com.google.android.gms.cast.framework.Session.
package com.google.android.gms.cast.framework;

public abstract class Session {

    private final String sessionId;

    Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return sessionId;
    }
}
