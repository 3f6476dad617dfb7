/*
 * Searches Photopia trip posts for a text phrase within a fixed property UUID, one page at a time,
 * with GetPhotopiaTask processing the returned posts.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GetPhotopiaForPhraseTask extends GetPhotopiaTask {

    private String phrase;

    public GetPhotopiaForPhraseTask(final VoyageActivityDelegateContainer container,
                                    String phrase,
                                    final VoyageFragmentCallback voyageFragmentCallback,
                                    int startingIndex,
                                    int maxResults) {
        super(container, voyageFragmentCallback, startingIndex, maxResults);
        this.phrase = phrase;
    }


    @Override
    protected ArrayList<TripPost> doInBackground(String... params) {

        // The phrase goes first and is sent as given. A start or count of -1 becomes 0 or 20, so a
        // fresh search with both at -1 asks for the first 20 matches.
        call = getServerInterface().photopiaPhrase(phrase, startIndex == -1 ? 0 : startIndex,
                maxRows == -1 ? 20 : maxRows,
                "YOUR_PROPERTY_UUID",
                Voyage.getDeviceID());

        return executeGetTripPostsCall();
    }
}
