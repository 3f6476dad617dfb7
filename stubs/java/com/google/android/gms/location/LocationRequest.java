// Stand-in for play-services-location: com.google.android.gms.location.LocationRequest.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority;
    private long interval;
    private long fastestInterval;

    private LocationRequest() {
    }

    /**
     * All fields start at zero here, unlike the library's create(), which defaults to balanced
     * priority and an hourly interval.
     */
    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }
}
