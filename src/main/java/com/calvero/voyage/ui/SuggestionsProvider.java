/*
 * Records recent search queries under a fixed authority. DATABASE_MODE_QUERIES stores the query
 * text only.
 */
package com.calvero.voyage.ui;

import android.content.SearchRecentSuggestionsProvider;

public class SuggestionsProvider extends SearchRecentSuggestionsProvider {

    /*
     * constants for the Suggestions Provider
     */
    public final static int MODE = DATABASE_MODE_QUERIES;

    /**
     * Setup runs in the constructor with the authority string that getAuthority returns. That
     * string has to match the provider's authority in the manifest.
     */
    public SuggestionsProvider() {
        String authority = getAuthority();
        if (authority != null)
            setupSuggestions(authority, MODE);
    }

    public static String getAuthority() {
        return "com.calvero.voyage.photopia";
    }

}
