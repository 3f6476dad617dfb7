// Stand-in for play-services-maps: com.google.android.gms.maps.model.BitmapDescriptor.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
