/*
 * Receives a play controller, the current playback time in milliseconds, and play/pause icon
 * updates.
 */
package com.calvero.voyage.ui;

public interface VideoControlsIF {
    public void setController(PlayControllerIF controller);    
    public void setCurrentTime(int msec);    
    public void setPlayPauseIcon();
}
