/*
 * Loads summaries of upcoming presentations. It reuses GetPresentationsTask for setup and result
 * handling and replaces only the background step with the upcoming-summaries endpoint; the two
 * true flags are interpreted by the parent constructor.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.Presentation;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;
import java.util.ArrayList;

public class GetUpcomingPresentationSummariesTask extends GetPresentationsTask {

    public GetUpcomingPresentationSummariesTask(VoyageActivityDelegateContainer vacd,
                                                VoyageFragmentCallback callback) {
        super(vacd, callback, true, true);
    }

    @Override
    protected ArrayList<Presentation> doInBackground(Void... params) {

        call = getServerInterface().upcomingPresentationSummaries();

        try {
            // An IOException goes to handleException and yields null, which the inherited
            // post-execute step receives instead of a list.
            return (ArrayList<Presentation>) call.execute().body();
        } catch (IOException e) {
            handleException(e);
        }

        return null;
    }
}
