/*
 * Streams high-accuracy fused location fixes to a LocationIF. startUpdates only connects the
 * client; onConnected then requests updates with the request built in the constructor, and each
 * fix is forwarded while the client stays connected. Connection failures reach LocationIF.error as
 * either a settings message or the raw error code. stopUpdates removes the updates when connected
 * and always disconnects.
 */
package com.calvero.voyage.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationHandler implements Constants,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    private static final String TAG = "LocationHandler";

    // Milliseconds per second
    private static final long MILLISECONDS_PER_SECOND = 1000;
    // Update frequency in milliseconds
    private static final long UPDATE_INTERVAL = MILLISECONDS_PER_SECOND;
    /**
     * Unlike UPDATE_INTERVAL, this is a bare 10 milliseconds, so fixes may arrive far faster than
     * the one-second interval.
     */
    private static final long FASTEST_INTERVAL = 10;

    private Context context;
    private GoogleApiClient locationClient;
    private LocationRequest locationRequest;
    private LocationIF locationIF;


    public LocationHandler(Context context, LocationIF locationIF) {
        this.context = context;
        this.locationIF = locationIF;

        // The request is built once and reused on every connection.
        locationRequest = LocationRequest.create();
        // Use high accuracy
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set the update interval to UPDATE_INTERVAL
        locationRequest.setInterval(UPDATE_INTERVAL);
        // Set the fastest update interval to FASTEST_INTERVAL
        locationRequest.setFastestInterval(FASTEST_INTERVAL);

        locationClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    public void startUpdates() {
        locationClient.connect();
    }

    public void stopUpdates() {
        // Removing updates needs a connected client; a client still connecting is only
        // disconnected, so it never goes on to request updates.
        if (locationClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
        }
        locationClient.disconnect();
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // With a resolution the user is asked to check location settings; the resolution itself is
        // not started here.
        if (connectionResult.hasResolution()) {
            locationIF.error(context.getString(R.string.checkLocationSettings));
        } else {
            // No resolution available.
            locationIF.error("Could not connect to location:" + connectionResult.getErrorCode());
        }
    }

    /**
     * Suspension is ignored, so no updates are re-requested here.
     */
    @Override
    public void onConnectionSuspended(int cause) {
    }


    // request location updates once connected
    @Override
    public void onConnected(Bundle connectionHint) {
        // Runs after each successful connect, so updates are requested again every time
        // startUpdates connects.
        LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
    }


    @Override
    public void onLocationChanged(Location location) {
        // Drops fixes that arrive after stopUpdates has disconnected the client.
        if (locationClient.isConnected()) {
            locationIF.locationChanged(location);
        }
    }
}
