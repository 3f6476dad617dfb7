/*
 * Describes the post-sent broadcast: getIntent() copies a post's property id and subsection into
 * extras, the filter lets receivers register for it, and the static getters read the two values
 * back.
 */
package com.calvero.voyage.content;

import android.content.Intent;
import android.content.IntentFilter;

import com.calvero.voyage.store.Post;

public class PostSentIntentFilter extends IntentFilter {

    private static final String POST_SENT_ACTION = "com.calvero.voyage.POST_SENT";

    private static final String EXTRA_PROPERTY_ID = "propertyID";
    private static final String EXTRA_SUBSECTION = "subsection";

    public PostSentIntentFilter() {
        super(POST_SENT_ACTION);
    }

    public Intent getIntent(Post post) {
        Intent result = new Intent();
        result.setAction(POST_SENT_ACTION);
        result.putExtra(EXTRA_PROPERTY_ID, post.getPropertyID());
        result.putExtra(EXTRA_SUBSECTION, post.getSubsection());
        return result;
    }

    public static int getPropertyID(Intent intent) {
        // Returns 0 when the extra is absent.
        return intent.getIntExtra(EXTRA_PROPERTY_ID, 0);
    }

    public static String getSubsection(Intent intent) {
        // Returns null when the extra is absent.
        return intent.getStringExtra(EXTRA_SUBSECTION);
    }

}
