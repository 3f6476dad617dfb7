/*
 * Loads the latest members list in the background through a synchronous server call. The list goes
 * to a fragment callback unless the task was cancelled.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Friend;

import java.io.IOException;
import java.util.ArrayList;

public class GetLatestMembersTask extends BaseAsyncTask<String, Void, ArrayList<Friend>> {

    private VoyageFragmentCallback callback;

    public GetLatestMembersTask(VoyageActivity voyageActivity, VoyageFragmentCallback callback) {
        super(voyageActivity);
        this.callback = callback;
    }

    @Override
    protected ArrayList<Friend> doInBackground(String... params) {
        // Requires at least two params, which are forwarded after the stored authorization and
        // device ID.
        call = getServerInterface().getLatestMembers(Credentials.authorization(), Voyage.getDeviceID(), params[0], params[1]);
        try {
            return (ArrayList<Friend>) call.execute().body();
        } catch (IOException e) {
            // After handleException the result is null, and onPostExecute still hands that null to
            // the callback.
            handleException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<Friend> members) {
        super.onPostExecute(members);
        if (! isCancelled()) {
            callback.completed(members);
        }
    }


}
