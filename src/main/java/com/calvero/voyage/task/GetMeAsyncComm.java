/*
 * Fetches the signed-in member's own profile with the stored credentials and reports it through
 * the TaskListener asynchronously.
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

public class GetMeAsyncComm extends BaseAsyncComm {

    public GetMeAsyncComm(VoyageActivityDelegateContainer activity, TaskListener taskListener) {
        super(activity, taskListener);
    }

    @Override
    public void execute() {
        call = getServerInterface().getMe(Credentials.authorization(), Voyage.getDeviceID());
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    Member me = (Member) response.body();
                    taskListener.completed(me);
                } else {
                    // Error statuses go to the inherited handleRetrofitError, with the raw OkHttp
                    // response wrapped in ErrorResponse. The listener is not called here directly.
                    handleRetrofitError(new ErrorResponse(response.raw()));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Transport failures such as lost connectivity or a timeout arrive here instead,
                // with no HTTP response to inspect.
                taskListener.error(t.getMessage());
            }
        });
    }
}
