package com.facebook;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's Profile. Nobody is ever signed in, so there is no current
 * profile and no instance is ever made.
 */
public final class Profile {

    private Profile() {
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getFirstName() {
        return null;
    }

    public String getLastName() {
        return null;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return null;
    }
}
