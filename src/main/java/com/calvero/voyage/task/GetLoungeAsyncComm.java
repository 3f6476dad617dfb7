/*
 * Requests a lounge by property ID asynchronously and reports the parsed Lounge or an error
 * message to the TaskListener.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.Lounge;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetLoungeAsyncComm extends BaseAsyncComm {

    private int propertyID;

    public GetLoungeAsyncComm(VoyageActivityDelegateContainer activity, int propertyID, TaskListener taskListener) {
        super(activity, taskListener);
        this.propertyID = propertyID;
    }

    @Override
    public void execute() {
        // enqueue returns immediately. Exactly one of onResponse or onFailure runs later on
        // Retrofit's callback executor.
        call = getServerInterface().getLounge(propertyID, "YOUR_CONSUMER_UUID", Voyage.getDeviceID());
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    Lounge lounge = (Lounge) response.body();
                    taskListener.completed(lounge);
                } else {
                    // A non-2xx status is reported with the HTTP reason phrase rather than through
                    // handleRetrofitError, unlike the member lookups.
                    taskListener.error(response.message());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                taskListener.error(t.getMessage());
            }
        });
    }
}
