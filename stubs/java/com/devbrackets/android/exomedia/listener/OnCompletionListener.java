package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for ExoMedia's OnCompletionListener.
 */
public interface OnCompletionListener {

    void onCompletion();
}
