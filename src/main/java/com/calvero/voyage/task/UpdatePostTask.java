/*
 * Pushes an edited PlacePost to the server and notifies the fragment when the server accepts it.
 * doInBackground runs the Retrofit call synchronously off the UI thread, and onPostExecute filters
 * the result on the UI thread before calling back.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.PlacePost;

import java.io.IOException;

import retrofit2.Response;

public class UpdatePostTask extends BaseAsyncTask<Void, Void, Response> {

    private VoyageFragmentIF callback;
    private PlacePost post;

    public UpdatePostTask(VoyageActivity activity, VoyageFragmentIF callback, PlacePost post) {
        super(activity);
        this.callback = callback;
        this.post = post;
    }

    @Override
    protected Response doInBackground(Void... params) {
        call = getServerInterface().updatePost(post, Credentials.authorization(), Voyage.getDeviceID());
        try {
            // Blocks until the server answers, which is why it sits in doInBackground.
            return call.execute();
        } catch (IOException e) {
            handleException(e);
            // Null tells onPostExecute that no response arrived.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // ok fires only for a 2xx response on a task that was not cancelled. Null and error
        // responses leave callback silent.
        if (!isCancelled() && response != null && response.isSuccessful()) {
            callback.ok();
        }
    }
}
