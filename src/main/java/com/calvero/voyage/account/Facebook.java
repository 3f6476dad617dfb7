package com.calvero.voyage.account;

import com.facebook.login.LoginManager;

/**
 * Facebook counterpart of GooglePlus. Logout clears the SDK's stored access token and profile.
 */
public class Facebook {
    public void logout() {
        LoginManager.getInstance().logOut();
    }
}
