/*
 * An Intent used to broadcast the outcome of a content fetch. A sender creates it with the fixed
 * action, either already marked as an error with a message or later marked with one of the
 * completion results. A receiver registers with getIntentFilter and wraps the received Intent to
 * read the result and error message back. The result is stored as the enum constant's name in
 * text.
 */
package com.calvero.voyage.task;

import android.content.Intent;
import android.content.IntentFilter;

public class ContentProducerResultBroadcast extends Intent {

    private static final String ACTION_PRODUCER_RESULT = "com.calvero.voyage.CONTENT_PRODUCER_RESULT";
    private static final String EXTRA_RESULT = "com.calvero.voyage.RESULT";
    private static final String EXTRA_ERROR = "com.calvero.voyage.ERROR";


    public enum ContentProducerResult{

        None,
        Error,
        ImageRetrieved,
        TripsRetrieved,
        TripPostsRetrieved,
        TripRetrieved

    }

    /**
     * Set only by the error constructor; other results carry no message, so this returns null for
     * them.
     */
    public String getErrorMessage(){

        return getStringExtra(EXTRA_ERROR);
    }

    /**
     * Matches only this class's action, so receivers registered with it see these broadcasts and
     * no others.
     */
    public static IntentFilter getIntentFilter(){

        return new IntentFilter(ACTION_PRODUCER_RESULT);

    }

    /**
     * Requires the result extra to be set. Enum.valueOf throws when the name is missing or
     * unknown, so a broadcast built with the no-argument constructor must be marked with one of
     * the set methods before it is sent.
     */
    public ContentProducerResult getResult(){

        return ContentProducerResult.valueOf(getStringExtra(EXTRA_RESULT));
    }

    public ContentProducerResultBroadcast() {

        super(ACTION_PRODUCER_RESULT);

    }

    /**
     * Copies a received Intent so the typed getters can read its extras.
     */
    public ContentProducerResultBroadcast(Intent intent){

        super(intent);

    }

    /**
     * Marks the broadcast as an Error result in one step, with the message stored alongside it.
     */
    public ContentProducerResultBroadcast(String errorMessage) {

        super(ACTION_PRODUCER_RESULT);
        putExtra(EXTRA_RESULT, ContentProducerResult.Error.name());
        putExtra(EXTRA_ERROR, errorMessage);

    }

    public void setImageCompleted() {

        // Each set method overwrites the same result extra, so only the last one called counts.
        putExtra(EXTRA_RESULT, ContentProducerResult.ImageRetrieved.name());

    }

    public void setTripCompleted() {

        putExtra(EXTRA_RESULT, ContentProducerResult.TripRetrieved.name());

    }

    public void setTripPostsCompleted() {

        putExtra(EXTRA_RESULT, ContentProducerResult.TripPostsRetrieved.name());

    }

    public void setTripsCompleted() {

        putExtra(EXTRA_RESULT, ContentProducerResult.TripsRetrieved.name());

    }
}
