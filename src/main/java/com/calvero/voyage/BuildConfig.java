package com.calvero.voyage;

/**
 * Hand-written: the build fields the code reads. The merchant ids are placeholders for the
 * server's ids; the product queries need at least one id in the first two.
 */
public final class BuildConfig {

    /** Merchants whose products can be made from the member's own photos. */
    public static final int[] MY_PHOTOS_MERCHANT_ID = {1};

    /** Merchants whose products are offered for the app's own photos. */
    public static final int[] DEFAULT_MERCHANT_ID = {1};

    /** Merchants that need the buyer's phone number to ship. */
    public static final int[] REQUIRES_PHONE_MERCHANT_ID = {};
}
