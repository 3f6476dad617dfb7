/*
 * Asks the server to create an invitation for a person known by an account provider and returns
 * the grant token it issues. The constructor turns the provider into the form the request needs.
 * doInBackground makes the blocking call on the worker thread, and onPostExecute hands the token
 * to the fragment callback unless the task was cancelled.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.account.AccountProviders;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.GrantToken;

import java.io.IOException;

public class AddInvitationTask extends BaseAsyncTask<Void, Void, GrantToken>{

    private VoyageFragmentCallback callback;
    private String providerID, providerUserID, fullName, visibility;

    public AddInvitationTask(
            VoyageActivity activity,
            VoyageFragmentCallback callback,
            AccountProviders.PROVIDER provider,
            String fullName,
            String providerUserID,
            String visibility) {

        super (activity);

        this.callback = callback;
        this.fullName = fullName;
        // The provider is sent as its enum position in text, so the first declared constant gives
        // "0" and the third gives "2". Reordering PROVIDER changes what the server receives.
        providerID = String.valueOf(provider.ordinal());

        this.providerUserID = providerUserID;
        this.visibility = visibility;

    }

    @Override
    protected GrantToken doInBackground(Void... params) {

        call = getServerInterface().addInvitation(Credentials.authorization(),
                Voyage.getDeviceID(),
                fullName,
                providerID,
                providerUserID,
                visibility);

        try {
            // A failed request leaves the null return below as the result.
            return (GrantToken) call.execute().body();
        }
        catch (IOException e){
            handleException(e);
        }

        return null;

    }

    @Override
    protected void onPostExecute(GrantToken grantToken) {

        super.onPostExecute(grantToken);

        if (!isCancelled()) {
            // grantToken is null when the request threw, because handleException only reports the
            // problem and does not cancel, so the callback must accept null.
            callback.completed(grantToken);
        }
    }

}
