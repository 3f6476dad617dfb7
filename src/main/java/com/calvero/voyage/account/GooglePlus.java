/*
 * Signs the user out of Google and revokes the app's access through a chain of asynchronous steps.
 * logout builds a GoogleApiClient through Voyage, registers this object for its callbacks and
 * connects. onConnected then calls signOut, whose result callback calls revokeAccess, whose result
 * callback disconnects the client. Each step runs whatever status the previous one returned. A
 * failed connection only unregisters the callbacks.
 */
package com.calvero.voyage.account;

import android.os.Bundle;

import com.calvero.voyage.Voyage;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class GooglePlus implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    public void logout()
    {
        Voyage.buildNewGoogleApiClient();
        Voyage.registerGoogleApiCallbacks(this, this);
        Voyage.getGoogleApiClient().connect();
    }

    /**
     * Runs the same sequence as logout, but builds the client with buildGoogleApiClient instead of
     * buildNewGoogleApiClient.
     */
    public void oldlogout()
    {
        Voyage.buildGoogleApiClient();
        Voyage.registerGoogleApiCallbacks(this, this);
        Voyage.getGoogleApiClient().connect();
    }

    private void signOut()
    {
        Auth.GoogleSignInApi.signOut(Voyage.getGoogleApiClient()).setResultCallback(new ResultCallback<Status>()
        {
            @Override
            public void onResult(Status status)
            {
                revokeAccess();
            }
        });
    }

    private void revokeAccess()
    {
        Auth.GoogleSignInApi.revokeAccess(Voyage.getGoogleApiClient()).setResultCallback(new ResultCallback<Status>()
        {
            @Override
            public void onResult(Status status)
            {
                Voyage.disconnectGoogleApiClient();
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        if(Voyage.isGoogleApiClientConnected())
        {
            signOut();
        }
    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        Voyage.unregisterGoogleApiCallbacks(this, this);
    }
}
