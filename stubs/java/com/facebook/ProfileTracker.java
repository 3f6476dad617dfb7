package com.facebook;

/**
 * Stand-in for the Facebook SDK's ProfileTracker. Like the real one it tracks from construction;
 * the profile never changes here, so onCurrentProfileChanged is never called.
 */
public abstract class ProfileTracker {

    private boolean isTracking;

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        isTracking = true;
    }

    public void stopTracking() {
        isTracking = false;
    }

    public boolean isTracking() {
        return isTracking;
    }
}
