/*
 * Callbacks for the four fling directions that ScaleImageView detects.
 */
package com.calvero.voyage.media;

public interface SwipeListener {
    void onSwipeUp();
    void onSwipeDown();
    void onLeftSwipe();
    void onRightSwipe();
}
