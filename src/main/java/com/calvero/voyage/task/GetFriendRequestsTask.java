/*
 * Loads the signed-in member's pending friend requests on a background thread. If the task has not
 * been cancelled, it then hands the list to the fragment callback on the UI thread. On a failed or
 * unsuccessful call, the callback receives null.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.GrantRequest;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

public class GetFriendRequestsTask extends BaseAsyncTask<String, Void, ArrayList<GrantRequest>> {

    private VoyageFragmentCallback callback;

    public GetFriendRequestsTask(VoyageActivity activity, VoyageFragmentCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected ArrayList<GrantRequest> doInBackground(String... params) {

        ServerInterface service = getServerInterface();
        call = service.getFriendRequests(Credentials.authorization(), Voyage.getDeviceID());

        // An IOException goes to handleException and makes the result null.
        try {Response<ArrayList <GrantRequest>> response = call.execute();
            return response.body();
        } catch (IOException e) {
            handleException(e);
            return null;
        }
    }

    // Called on the UI thread with result from doInBackground.
    protected void onPostExecute(ArrayList <GrantRequest> grantRequests) {
        super.onPostExecute(grantRequests);

        if (!isCancelled()) {
            // The callback is used without a null check, so the constructor must receive one; it
            // must also accept a null list.
            callback.completed(grantRequests);
        }
    }
}
