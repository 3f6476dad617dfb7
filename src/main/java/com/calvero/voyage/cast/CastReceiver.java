/*
 * Holds a single public string constant for a default receiver ID.
 */
package com.calvero.voyage.cast;

public class CastReceiver {
    public final static String DEFAULT_RECEIVER_ID = "CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID";
}
