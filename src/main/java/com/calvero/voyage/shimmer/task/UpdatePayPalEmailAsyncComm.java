/*
 * Sends the given address to the server as the PayPal email, with the stored authorization and
 * device ID, and reports the outcome to a TaskListener. The call is enqueued, so the result comes
 * back on Retrofit's callback rather than from execute.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.BaseAsyncComm;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePayPalEmailAsyncComm extends BaseAsyncComm {

    private String email;

    public UpdatePayPalEmailAsyncComm(VoyageActivityDelegateContainer voyageActivity, String email, TaskListener taskListener) {
        super(voyageActivity, taskListener);

        this.email = email;
    }

    @Override
    public void execute() {
        // The email is sent as given; a null or malformed address is not checked here.
        call = getServerInterface().updatePayPalEmail( email, Credentials.authorization(), Voyage.getDeviceID() );
        call.enqueue(new Callback() {
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    // Same outcome rules as the category update: null on any 2xx status,
                    // handleRetrofitError otherwise, and the throwable's message on failure.
                    taskListener.completed(null);
                } else {
                    handleRetrofitError(new ErrorResponse(response.raw()));
                }
            }

            public void onFailure(Call call, Throwable t) {
                taskListener.error(t.getMessage());
            }
        });
    }

}
