/*
 * Fetches the app configuration asynchronously using the app key and device ID. enqueue returns at
 * once, and Retrofit later invokes the callback. A successful response passes the Configuration to
 * the listener's completed method. An error status goes to handleRetrofitError with the raw
 * response, and a transport failure passes its message to the listener's error method.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.Configuration;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetConfigurationAsyncComm extends BaseAsyncComm {

    public GetConfigurationAsyncComm(VoyageActivityDelegateContainer container, TaskListener taskListener) {
        super(container, taskListener);
    }

    @Override
    public void execute() {

        ServerInterface service = getServerInterface();
        call = service.getConfiguration("YOUR_APP_KEY", Voyage.getDeviceID());

        // Raw Callback, so the body arrives as Object and must be cast.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (response.isSuccessful()) {
                    Configuration configuration =  (Configuration)response.body();
                    // With no listener, the configuration is dropped silently.
                    if (taskListener != null)
                        taskListener.completed(configuration);
                } else {
                    handleRetrofitError(new ErrorResponse(response.raw()));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // getMessage can be null, for example for exceptions created without a message.
                taskListener.error(t.getMessage());
            }
        });
    }
}
