/*
 * Asks the server for the current member's new event count with an asynchronous Retrofit call and
 * hands the returned Member to the TaskListener on success. Non-2xx replies go to
 * handleRetrofitError. Transport failures report the throwable's message through the listener's
 * error method.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrieves the new event count for the current member.
 */
public class GetNewEventCountAsyncComm extends BaseAsyncComm {

    public GetNewEventCountAsyncComm(VoyageActivityDelegateContainer voyageActivityDelegateContainer, TaskListener taskListener) {
        super(voyageActivityDelegateContainer, taskListener);
    }

    @Override
    public void execute() {
        call = getServerInterface().getNewEventCount(Credentials.authorization(), Voyage.getDeviceID());

        // enqueue sends the request off the calling thread, and on Android Retrofit delivers both
        // callbacks on the main thread, so execute returns at once.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // The count arrives wrapped in a Member object rather than as a bare number.
                if (response.isSuccessful()) {
                    Member member = (Member) response.body();
                    if (taskListener != null) {
                        taskListener.completed(member);
                    }
                } else {
                    handleRetrofitError(new ErrorResponse(response.raw()));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                taskListener.error(t.getMessage());
            }
        });
    }
}
