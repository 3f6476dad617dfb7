/*
 * Configures GetTripsTask for the signed-in member's own trips: the member ID comes from stored
 * credentials, and force sets noCache.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

public class GetMyTripsTask extends GetTripsTask {

    public GetMyTripsTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer, int startIndex, int maxTrips, boolean force, GetTripsCallback callback) {
        super(voyageActivityDelegateContainer, callback);

        memberID = Credentials.memberID();
        this.startIndex = startIndex;
        this.maxTrips = maxTrips;
        this.noCache = force;
    }
}
