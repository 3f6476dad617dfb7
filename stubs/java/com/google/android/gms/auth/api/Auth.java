// Stand-in for play-services-auth: com.google.android.gms.auth.api.Auth.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    /**
     * Nobody can sign in here: every sign-in result is a failure with SIGN_IN_REQUIRED and no
     * account. Sign-out and revoke succeed, as there is nothing to undo.
     */
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        @Override public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_REQUIRED));
        }

        @Override public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<>(new Status(0));
        }

        @Override public PendingResult<Status> revokeAccess(GoogleApiClient client) {
            return new PendingResult<>(new Status(0));
        }
    };

    /** CommonStatusCodes.SIGN_IN_REQUIRED. */
    private static final int SIGN_IN_REQUIRED = 4;

    private Auth() {
    }
}
