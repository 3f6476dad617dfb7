/*
 * Loads the signed-in member's favorite posts in one request and rebuilds the local favorites
 * store from them. When cancelled, onPostExecute tells the fragment about the cancellation with
 * the localized Cancel string. Otherwise it stores the posts and then signals ok to the fragment.
 * Without a fragment, it returns RESULT_OK to the launching activity and closes the current one.
 */
package com.calvero.voyage.task;

import android.app.Activity;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Post;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

public class GetFavoritesTask extends BaseAsyncTask <Void, Void, ArrayList <TripPost>>  {

    private VoyageFragmentIF vif;

    // Loads the entire Favorite store for the member.
    public GetFavoritesTask(VoyageActivityDelegateContainer container, VoyageFragmentIF vif) {
        super(container);
        this.vif = vif;

    }

    protected ArrayList <TripPost> doInBackground(Void... params) {

        ServerInterface service = getServerInterface();

        // Requests entries from index 0 up to 100 in a single call; no later pages are fetched.
        call = service.getFavorites(Credentials.authorization(), Voyage.getDeviceID(), "0", "100");

        try {
            Response <ArrayList <TripPost>> serverResponse = call.execute();
            return serverResponse.body();
        } catch (IOException e) {
            // Failure returns null, which onPostExecute still hands to createAllFavorites.
            handleException(e);
            return null;
        }
    }

    protected void onPostExecute (ArrayList <TripPost> posts) {
        super.onPostExecute(posts);
        if (isCancelled()) {
            if (vif != null)
                vif.cancel(activity.getString(R.string.Cancel));

        } else {
            Post.createAllFavorites(posts);

            if (vif != null)
                vif.ok();
            else {
                // The result must be set before finish so the caller receives RESULT_OK.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }
}
