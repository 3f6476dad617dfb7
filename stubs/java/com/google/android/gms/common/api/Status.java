// Stand-in for play-services-base: com.google.android.gms.common.api.Status.
package com.google.android.gms.common.api;

public final class Status implements Result {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** As in the library: codes of 0 and below are successes. */
    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override public Status getStatus() {
        return this;
    }

    @Override public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
