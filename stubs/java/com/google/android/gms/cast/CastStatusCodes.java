// Stand-in for play-services-cast: com.google.android.gms.cast.CastStatusCodes.
package com.google.android.gms.cast;

/**
 * Only two of the library's status codes are defined here.
 */
public final class CastStatusCodes {

    public static final int SUCCESS = 0;
    public static final int REPLACED = 2103;

    private CastStatusCodes() {
    }
}
