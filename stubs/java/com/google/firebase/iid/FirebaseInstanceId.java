package com.google.firebase.iid;

/**
 * Stand-in for Firebase's FirebaseInstanceId. There is no Firebase app here, so the token is null
 * until a test sets one with setToken.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private volatile String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    /**
     * Test hook: the token that getToken returns from now on (null clears it).
     */
    public void setToken(String token) {
        this.token = token;
    }
}
