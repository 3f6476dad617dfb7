package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook SDK's LoginResult. Login never succeeds here, so none is ever made.
 */
public class LoginResult {

    private LoginResult() {
    }

    public AccessToken getAccessToken() {
        return null;
    }
}
