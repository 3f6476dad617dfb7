/*
 * No-op SwipeListener, so callers override only the swipe directions they need.
 */
package com.calvero.voyage.media;

public class SwipeAdapter implements SwipeListener {
    @Override
    public void onSwipeUp(){}

    @Override
    public void onSwipeDown(){}

    @Override
    public void onLeftSwipe(){}

    @Override
    public void onRightSwipe(){}
}
