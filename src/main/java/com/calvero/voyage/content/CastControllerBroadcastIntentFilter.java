/*
 * Matches intents made by CastControllerBroadcastIntent's no-argument constructor, since both use
 * its action constant.
 */
package com.calvero.voyage.content;

import android.content.IntentFilter;

public class CastControllerBroadcastIntentFilter extends IntentFilter {

    public CastControllerBroadcastIntentFilter() {
        super(CastControllerBroadcastIntent.CAST_CONTROLLER_NOTIFICATION);
    }

}
