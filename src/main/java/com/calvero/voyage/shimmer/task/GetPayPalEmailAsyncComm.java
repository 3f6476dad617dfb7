/*
 * Asynchronously asks the server for the PayPal email tied to the stored credentials and hands the
 * response to the TaskListener as a Member.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.BaseAsyncComm;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetPayPalEmailAsyncComm extends BaseAsyncComm {

    public GetPayPalEmailAsyncComm(VoyageActivityDelegateContainer container,
                                   TaskListener taskListener) {
        super(container, taskListener);
    }

    public void execute() {

        call = getServerInterface().getPayPalEmail(Credentials.authorization(),
                                                   Voyage.getDeviceID());
        // enqueue returns immediately, and exactly one of onResponse or onFailure runs later.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (response.isSuccessful()) {
                    // The body is cast to Member, so the listener must read the email from that
                    // object rather than from a plain string.
                    Member member = (Member) response.body();
                    taskListener.completed(member);
                } else {
                    // Error statuses are handed to handleRetrofitError and never reach completed.
                    handleRetrofitError(new ErrorResponse(response.raw()));
                }
            }
            @Override
            public void onFailure(Call call, Throwable throwable) {
                taskListener.error(throwable.getMessage());
            }
        });
    }
}
