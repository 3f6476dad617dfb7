/*
 * Sends the notifications value to the server through an asynchronous Retrofit call. The
 * TaskListener is told only when the server answers with success.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.Credentials;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateNotificationsAsyncComm extends BaseAsyncComm {

    private static final String TAG = "UpdateNotificationsAsyncComm";

    /**
     * Passed unchanged as the last argument of updateNotifications.
     */
    private int notifications;

    public UpdateNotificationsAsyncComm(int notifications, TaskListener taskListener) {
        super(taskListener);

        this.notifications = notifications;
    }

    @Override
    public void execute() {

        call = getServerInterface().updateNotifications(Credentials.authorization(), Voyage.getDeviceID(), notifications);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful covers HTTP 200-299. Any other status, and a network failure
                // reaching onFailure, ends without a listener call.
                if (response.isSuccessful()) {
                    // Completed with null because nothing from the response body is used.
                    taskListener.completed(null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });
    }
}
