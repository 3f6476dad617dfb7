/*
 * Fetches the list of active contests with an enqueued Retrofit call. Success passes the response
 * body, cast to a raw List, to the listener. A non-success reply goes to handleRetrofitError as an
 * ErrorResponse, and a transport failure sends the exception message to the listener's error
 * callback.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.service.ErrorResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetActiveContestsAsyncComm extends BaseAsyncComm {

    public GetActiveContestsAsyncComm(TaskListener taskListener) {
        super(taskListener);
    }

    @Override
    public void execute() {
        call = getServerInterface().listActiveContests("YOUR_APP_ID", Voyage.getDeviceID());

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    List result = (List) response.body();
                    // The listener may be null here, so the success and failure callbacks check it
                    // before use.
                    if (taskListener != null) {
                        taskListener.completed(result);
                    }
                } else {
                    handleRetrofitError(new ErrorResponse(response.raw()));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (taskListener != null) {
                    taskListener.error(t.getMessage());
                }
            }
        });
    }
}
