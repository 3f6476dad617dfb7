/*
 * Fetches another member's profile with the caller's credentials and reports the result through
 * the TaskListener.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetMemberAsyncComm extends BaseAsyncComm {

    private int memberID;

    public GetMemberAsyncComm(VoyageActivityDelegateContainer activity, int memberID, TaskListener taskListener) {
        super(activity, taskListener);
        this.memberID = memberID;
    }

    @Override
    public void execute() {
        // The numeric ID is sent as its decimal string, e.g. 42 becomes "42".
        call = getServerInterface().getMember(String.valueOf(memberID), Credentials.authorization(), Voyage.getDeviceID());
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    // The body is passed on uncast, so the listener must cast it to the type
                    // getMember declares.
                    taskListener.completed(response.body());
                } else {
                    // Non-2xx statuses go through handleRetrofitError rather than
                    // taskListener.error.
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
