/*
 * Declares playback controls: state queries, pause, a play/pause toggle, rewind, fast-forward, and
 * switching to cart or photo.
 */
package com.calvero.voyage.ui;

public interface PlayControllerIF {
    int currentDisplayStateIndex();
    boolean isPaused();
    void nextInfoState();
    void pause();
    boolean togglePlayPause();
    void rewind();
    void fastForward();
    void showCart();
    void showPhoto();
}
