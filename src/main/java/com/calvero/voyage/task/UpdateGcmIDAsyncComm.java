/*
 * Sends gcmID to the server along with the stored authorization and device ID, fire-and-forget.
 * The call is enqueued asynchronously with a null listener. Neither the response nor a failure is
 * acted on, so callers get no result.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateGcmIDAsyncComm extends BaseAsyncComm {
    private static final String TAG = "UpdateGcmIDAsyncComm";

    private String gcmID;

    public UpdateGcmIDAsyncComm(VoyageActivityDelegateContainer vador, String gcmID) {
        super(vador, null);
        this.gcmID = gcmID;
    }

    @Override
    public void execute() {
        call = getServerInterface().updateGcmID(Credentials.authorization(), Voyage.getDeviceID(), gcmID);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Whatever the status, nothing is stored, retried or reported.
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Nothing to do here.
            }
        });
    }
}
