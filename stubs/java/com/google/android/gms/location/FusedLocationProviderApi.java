// Stand-in for play-services-location: com.google.android.gms.location.FusedLocationProviderApi.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners that asked for updates. There is no location device, so none is called.
 */
public class FusedLocationProviderApi {

    private final List<LocationListener> listeners = new ArrayList<>();

    FusedLocationProviderApi() {
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        listeners.remove(listener);
        return new PendingResult<>(new Status(0));
    }

    /** Stand-in only: the listeners now registered. */
    public List<LocationListener> getListeners() {
        return listeners;
    }
}
