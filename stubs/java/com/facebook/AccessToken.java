package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken. Nobody is ever signed in, so no token is ever made.
 */
public final class AccessToken {

    private AccessToken() {
    }

    public String getToken() {
        return null;
    }

    public String getUserId() {
        return null;
    }
}
