// Stand-in for play-services-basement: com.google.android.gms.common.ConnectionResult.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** No resolution: there is no Play services app to install or enable here. */
    public boolean hasResolution() {
        return false;
    }

    @Override public String toString() {
        return "ConnectionResult{statusCode=" + (errorCode == SERVICE_MISSING ? "SERVICE_MISSING" : String.valueOf(errorCode))
                + ", resolution=null, message=null}";
    }
}
