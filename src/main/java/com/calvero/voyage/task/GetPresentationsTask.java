/*
 * Fetches presentations on a background thread and hands them to a VoyageFragmentCallback.
 * summariesOnly chooses between a summaries request with no arguments and a full request
 * authorized with stored credentials. noProgress suppresses the superclass pre-execute step.
 * onPostExecute delivers a list only when it is non-null and the task was not cancelled.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.Presentation;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

public class GetPresentationsTask extends BaseAsyncTask<Void, Void, ArrayList<Presentation>> {
    private VoyageFragmentCallback callback;
    private boolean summariesOnly;
    private boolean noProgress;

    public GetPresentationsTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer, VoyageFragmentCallback vif, boolean summariesOnly, boolean noProgress) {
        super(voyageActivityDelegateContainer);

        this.summariesOnly = summariesOnly;
        this.callback = vif;
        this.noProgress = noProgress;
    }

    @Override
    protected void onPreExecute() {
        // With noProgress true, the BaseAsyncTask pre-execute step does not run at all.
        if (!noProgress) {
            super.onPreExecute();
        }
    }

    @Override
    protected ArrayList<Presentation> doInBackground(Void... nothing) {
        ServerInterface serverInterface = getServerInterface();
        // The summaries request sends no authorization or device ID; the full list sends the
        // member's authorization and the device ID.
        if (summariesOnly) {
            call = serverInterface.presentationSummaries();
        } else {
            call = serverInterface.presentations(Credentials.authorization(), Voyage.getDeviceID());
        }

        try {
            Response response = call.execute();
            return (ArrayList<Presentation>) response.body();
        } catch (IOException exception) {
            handleException(exception);
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Presentation> presentations) {
        super.onPostExecute(presentations);
        // Cancellation and failed requests are silent: the callback is not called in either case.
        if (!isCancelled() && presentations != null) {
            callback.completed(presentations);
        }
    }

}
