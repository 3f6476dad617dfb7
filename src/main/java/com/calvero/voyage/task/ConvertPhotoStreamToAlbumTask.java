/*
 * Asks the server to turn the photo stream into an album with the given trip name, running the
 * blocking Retrofit call on an AsyncTask worker thread. When the task finishes without being
 * cancelled, the fragment callback gets ok. The strings the server returns are passed to
 * onPostExecute but not used there.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.store.Credentials;

import java.io.IOException;
import java.util.ArrayList;

public class ConvertPhotoStreamToAlbumTask extends BaseAsyncTask<Void, Void, ArrayList<String>> {

    private VoyageFragmentIF callback;
    private String tripName;

    public ConvertPhotoStreamToAlbumTask (VoyageActivity activity, VoyageFragmentIF callback, String tripName){

        super(activity);

        this.callback = callback;
        this.tripName = tripName;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... voids) {

        call = getServerInterface().convertPhotoStreamToAlbum(tripName, Credentials.authorization(), Voyage.getDeviceID());

        try {
            // The body is cast to a list of strings without checking. An IOException leaves null
            // as the result.
            return (ArrayList<String>) call.execute().body();
        }
        catch (IOException e){

            handleException(e);
        }

        return null;

    }

    @Override
    protected void onPostExecute(ArrayList<String> updateID) {

        super.onPostExecute(updateID);

        // super.onPostExecute cancels the task if the activity was destroyed, and this check then
        // skips the callback. A null result from a failed request still reaches ok, because
        // handleException does not cancel.
        if (!isCancelled()) {

            callback.ok();
        }
    }
}
