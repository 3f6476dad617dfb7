/*
 * Tells the server to reset the member's count of new events through a queued Retrofit call.
 * Success reports completed with null. A server error status goes through BaseAsyncComm's error
 * handling, which cancels the comm and alerts the activity delegate. A transport failure reaches
 * the listener's error with the exception message.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClearNewEventCountAsyncComm extends BaseAsyncComm {

    public ClearNewEventCountAsyncComm(VoyageActivityDelegateContainer voyageActivityDelegateContainer, TaskListener taskListener) {
        super(voyageActivityDelegateContainer, taskListener);
    }

    @Override
    public void execute(){

        // Only the stored authorization and device ID are sent; the server identifies whose count
        // to clear from them.
        call = getServerInterface().clearNewEventCount(Credentials.authorization(), Voyage.getDeviceID());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                if (response.isSuccessful()) {

                    taskListener.completed(null);
                }
                else{

                    // The listener is not called on this path; the delegate shows the error
                    // instead.
                    handleRetrofitError(new ErrorResponse(response.raw()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

                taskListener.error(t.getMessage());
            }
        });

    }
}
