/*
 * Loads a page of the signed-in member's friends on a background thread. The page arguments are
 * taken from the execute parameters. The list, or null after a failure, is delivered to the
 * callback on the UI thread unless the task was cancelled.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Friend;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

public class GetFriendsTask extends BaseAsyncTask<String, Void, ArrayList<Friend>> {

    private VoyageFragmentCallback callback;

    public GetFriendsTask(VoyageActivity activity, VoyageFragmentCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected ArrayList<Friend> doInBackground(String... params) {

        ServerInterface service = getServerInterface();
        // execute must receive at least two strings, since params[0] and params[1] are read; fewer
        // throw ArrayIndexOutOfBoundsException.
        call = service.friends(Credentials.authorization(), Voyage.getDeviceID(), params[0], params[1]);

        try {
            Response <ArrayList <Friend>> response = call.execute();
            return response.body();
        } catch (IOException e) {
            // Reports the failure and lets onPostExecute pass null to the callback.
            handleException(e);
            return null;
        }
     }

    // Called on the UI thread with result from doInBackground.
    protected void onPostExecute(ArrayList <Friend> friends) {
        super.onPostExecute(friends);

        if (!isCancelled()) {
            // The callback must be non-null and accept a null list.
            callback.completed(friends);
        }
    }
}
