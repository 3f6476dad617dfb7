/*
 * Asynchronously fetches the signed-in member's following count with the stored authorization and
 * device ID. A successful body is cast to Following and passed to the listener. An error status is
 * routed to handleRetrofitError, and a transport failure sends its message to the listener's error
 * method.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.Following;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetFollowingCountAsyncComm extends BaseAsyncComm {

    public GetFollowingCountAsyncComm(TaskListener taskListener) {
        super(taskListener);
    }

    @Override
    public void execute() {

        ServerInterface service = getServerInterface();
        call = service.getFollowingCount(Credentials.authorization(), Voyage.getDeviceID());

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (response.isSuccessful()) {
                    Following following =  (Following) response.body();
                    // Called without a null check, so a listener is required.
                    taskListener.completed(following);
                } else {
                    // Non-2xx statuses end here instead of reaching the listener.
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
