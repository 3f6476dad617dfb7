// Stand-in for play-services-maps: com.google.android.gms.maps.model.LatLngBounds (same semantics).
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * @throws NullPointerException     if a corner is null
     * @throws IllegalArgumentException if northeast lies south of southwest
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest == null) {
            throw new NullPointerException("null southwest");
        }
        if (northeast == null) {
            throw new NullPointerException("null northeast");
        }
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && containsLongitude(southwest.longitude, northeast.longitude, point.longitude);
    }

    /** The bounds may cross the antimeridian (west > east). */
    public LatLng getCenter() {
        double latitude = (southwest.latitude + northeast.latitude) / 2.0;
        double east = northeast.longitude;
        double west = southwest.longitude;
        double longitude = west <= east ? (east + west) / 2.0 : (east + 360.0 + west) / 2.0;
        return new LatLng(latitude, longitude);
    }

    static boolean containsLongitude(double west, double east, double longitude) {
        if (west <= east) {
            return west <= longitude && longitude <= east;
        }
        return west <= longitude || longitude <= east;
    }

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLngBounds)) {
            return false;
        }
        LatLngBounds other = (LatLngBounds) o;
        return southwest.equals(other.southwest) && northeast.equals(other.northeast);
    }

    @Override public int hashCode() {
        return 31 * (31 + southwest.hashCode()) + northeast.hashCode();
    }

    @Override public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    public static final class Builder {

        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        /**
         * A longitude outside [west, east] extends whichever side is nearer, going round the
         * antimeridian when that is shorter.
         */
        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double longitude = point.longitude;
            if (Double.isNaN(west)) {
                west = longitude;
                east = longitude;
            } else if (!containsLongitude(west, east, longitude)) {
                if ((west - longitude + 360.0) % 360.0 < (longitude - east + 360.0) % 360.0) {
                    west = longitude;
                } else {
                    east = longitude;
                }
            }
            return this;
        }

        /** @throws IllegalStateException if no point was included */
        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
