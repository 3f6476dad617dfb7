// Stand-in for play-services-maps: com.google.android.gms.maps.MapsInitializer.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Nothing to load: the stand-in map draws nothing. */
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
