/*
 * Sends an updateLastActive request with the stored authorization and the device ID. Retrofit
 * queues the call on its own dispatcher, so execute returns at once and nothing waits for the
 * answer.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.Credentials;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateLastActiveAsyncComm extends BaseAsyncComm {

    private static final String TAG = "UpdateLastActiveAsyncComm";

    public UpdateLastActiveAsyncComm(TaskListener taskListener) {
        super(taskListener);
    }

    @Override
    public void execute() {

        // The call goes into the inherited call field before it is enqueued. Neither callback
        // touches taskListener, so the listener hears nothing on success or failure.
        call = getServerInterface().updateLastActive(Credentials.authorization(), Voyage.getDeviceID());
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });
    }
}
