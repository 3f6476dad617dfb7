/*
 * Builds explicit intents for PostUpdateService, each carrying one request: a home intent to pass
 * on, or a complete-order flag. The copy constructor wraps a received intent so its getters can
 * read these extras.
 */
package com.calvero.voyage.content;

import android.content.Context;
import android.content.Intent;

import com.calvero.voyage.service.PostUpdateService;

public class PostUpdateIntent extends Intent {

    private static final String EXTRA_HOME_INTENT = "com.calvero.voyage.EXTRA_HOME_INTENT";
    private static final String EXTRA_COMPLETE_ORDER = "com.calvero.voyage.EXTRA_COMPLETE_ORDER";

    public Intent getNotificationIntent() {
        // Null for intents built with the boolean constructor.
        return getParcelableExtra(EXTRA_HOME_INTENT);
    }

    public boolean completeOrder() {
        // False for intents built with the home-intent constructor.
        return getBooleanExtra(EXTRA_COMPLETE_ORDER, false);
    }

    public PostUpdateIntent(Intent intent) {
        super(intent);
    }

    public PostUpdateIntent(Context context, Intent homeIntent) {
        super(context, PostUpdateService.class);
        putExtra(EXTRA_HOME_INTENT, homeIntent);
    }

    public PostUpdateIntent(Context context, boolean completeOrder) {
        super(context, PostUpdateService.class);
        putExtra(EXTRA_COMPLETE_ORDER, completeOrder);
    }


}
