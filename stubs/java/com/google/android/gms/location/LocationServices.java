// Stand-in for play-services-location: com.google.android.gms.location.LocationServices.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    /**
     * The library types this token as Api<Api.ApiOptions.NoOptions>, not Api<Void>.
     */
    public static final Api<Void> API = new Api<>();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
