// Stand-in for play-services-ads: com.google.android.gms.ads.MobileAds.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static String applicationId;

    private MobileAds() {
    }

    /** Only records the id: there is no ad service to start. */
    public static void initialize(Context context, String applicationCode) {
        applicationId = applicationCode;
    }

    /** Stand-in only: the id last passed to initialize, or null. */
    public static String getInitializedApplicationId() {
        return applicationId;
    }
}
