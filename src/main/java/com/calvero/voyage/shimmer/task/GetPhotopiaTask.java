/*
 * Builds a paged trip-post request and runs it through the inherited executeGetTripPostsCall,
 * choosing between the submissions endpoint and the general one by product state. Subclasses in
 * this package keep the paging fields and replace doInBackground with other endpoints. A value of
 * -1 in the paging fields means it was not given, and it is mapped to a concrete value only when
 * the call is built.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.GetTripPostsTask;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GetPhotopiaTask extends GetTripPostsTask {

    public static final int LARGE_PHOTOPIA = 100;
    public static final int DEFAULT_PHOTOPIA = 20;

    /**
     * Both stay -1 unless a constructor sets them; doInBackground turns -1 into offset 0 and into
     * 20 rows.
     */
    protected int startIndex = -1;
    protected int maxRows = -1;
    private TripPost.ProductStates productState = TripPost.ProductStates.None;

    public GetPhotopiaTask(VoyageActivityDelegateContainer container, VoyageFragmentCallback fb) {
        // Leaves the paging fields at -1 and the state at None, so doInBackground asks the general
        // endpoint for the first 20 posts.
        super(container, fb, true, true);
    }

    public GetPhotopiaTask(VoyageActivityDelegateContainer container, VoyageFragmentCallback fb,
                           int startIndex, int maxRows) {
        super(container, fb, true);
        this.startIndex = startIndex;
        this.maxRows = maxRows;
        // noProgress is set only for start indexes above 0, so a start of 0 or -1 leaves it false.
        this.noProgress = startIndex > 0;
    }

    public GetPhotopiaTask(VoyageActivityDelegateContainer container, VoyageFragmentCallback fb,
                           int startIndex, int maxRows, TripPost.ProductStates state) {
        super(container, fb, true);
        this.startIndex = startIndex;
        this.maxRows = maxRows;
        this.productState = state;
    }

    @Override
    protected ArrayList<TripPost> doInBackground(String... strings) {
        ServerInterface service = getServerInterface();
        switch (productState) {
            // Only the Submitted state sends the stored user authorization; every other state,
            // including the default None, uses the general endpoint with the fixed key.
            case Submitted:
                call = service.photopiaSubmissions(
                        startIndex != -1 ? startIndex : 0,
                        maxRows != -1 ? maxRows : 20,
                        Credentials.authorization(), Voyage.getDeviceID());
                break;
            default:
                call = service.photopia(
                        startIndex != -1 ? startIndex : 0,
                        maxRows != -1 ? maxRows : 20,
                        "YOUR_API_KEY", Voyage.getDeviceID());
                break;
        }
        return executeGetTripPostsCall();
    }
}
