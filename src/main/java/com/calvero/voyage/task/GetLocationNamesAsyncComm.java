/*
 * Looks up location names matching a search string through an open, device-identified server call.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.LocationName;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;
import java.util.ArrayList;

public class GetLocationNamesAsyncComm extends BaseAsyncComm {

    private String search;

    public GetLocationNamesAsyncComm(VoyageActivityDelegateContainer vadc, TaskListener taskListener, String search) {
        super(vadc, taskListener);
        this.search = search;
    }

    /**
     * Blocks the calling thread until the response arrives. An IOException is swallowed and yields
     * null, as does a response without a body.
     */
    public ArrayList<LocationName> getLocationNames() {
        call = getServerInterface().getOpenLocationNames(search, "YOUR_CONSUMER_UUID", Voyage.getDeviceID());
        try {
            return (ArrayList<LocationName>) call.execute().body();
        } catch (IOException e) {}
        return null;
    }

    @Override
    public void execute() {

    }
}
