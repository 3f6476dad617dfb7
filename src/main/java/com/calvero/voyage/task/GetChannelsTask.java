/*
 * Loads the channel list and replaces the stored channels with it. A signed-in member gets
 * private-line channels or regular channels, chosen by privateLine; anyone else gets open channels
 * through the app key. doInBackground runs the call synchronously. Unless the task is cancelled,
 * onPostExecute writes the result into Channel's store and then signals ok to the fragment, or to
 * the delegate container when no fragment was given.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Channel;
import com.calvero.voyage.store.Credentials;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

public class GetChannelsTask extends BaseAsyncTask<Void, Void, ArrayList<Channel>> {

    private VoyageFragmentIF vfi;
    /**
     * Stays false when the two-argument constructor is used, which selects regular channels.
     */
    private boolean privateLine;

    public GetChannelsTask(VoyageActivity activity, VoyageFragmentIF vfi) {
        super(activity);
        this.vfi = vfi;
    }

    public GetChannelsTask(VoyageActivity activity, VoyageFragmentIF vfi, boolean privateLine) {
        super(activity);
        this.vfi = vfi;
        this.privateLine = privateLine;
    }

    protected void onPreExecute() {
    }

    @Override
    protected ArrayList<Channel>  doInBackground(Void... params) {

        ServerInterface service = getServerInterface();

        if (Credentials.hasCredentials()) {
            if (privateLine)
                call = service.privateLineChannels(Credentials.authorization(), Voyage.getDeviceID());
            else
                call = service.channels(Credentials.authorization(), Voyage.getDeviceID());
        } else {
            call = service.openChannels("YOUR_APP_KEY");
        }

        try {
            // Blocks the background thread until the response arrives; an IOException is handed to
            // handleException and yields null.
            Response<ArrayList <Channel>> serverResponse = call.execute();
            // Retrofit returns a null body for a non-success status, so channels can be null
            // below.
            return serverResponse.body();
        } catch (IOException e) {
            handleException(e);
           return null;
        }
    }

    // Called on the UI thread with result from doInBackground.
    protected void onPostExecute(ArrayList <Channel> channels) {
        super.onPostExecute(channels);

        // A cancelled task leaves the store untouched and notifies nobody.
        if (!isCancelled()) {
            // Transfer channels to the Store.
            Channel.replaceChannels(channels);
            if (vfi != null)
                vfi.ok();
            else
                voyageActivityDelegateContainer.ok();
        }
    }
}
