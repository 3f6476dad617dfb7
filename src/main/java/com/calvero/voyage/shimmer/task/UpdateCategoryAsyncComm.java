/*
 * Asks the server to update a category for a property and reports the outcome to a TaskListener.
 * execute builds the Retrofit call with the stored authorization and device ID, keeps it in the
 * inherited call field and enqueues it. The outcome therefore arrives later on a callback instead
 * of as a return value.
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

public class UpdateCategoryAsyncComm extends BaseAsyncComm {

    private int categoryID;
    private int propertyID;

    public UpdateCategoryAsyncComm(VoyageActivityDelegateContainer voyageActivity, int categoryID, int propertyID, TaskListener taskListener) {
        super(voyageActivity, taskListener);

        this.categoryID = categoryID;
        this.propertyID = propertyID;
    }

    @Override
    public void execute() {
        call = getServerInterface().updateCategory( categoryID, propertyID, Credentials.authorization(), Voyage.getDeviceID() );
        call.enqueue(new Callback() {
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    // A success carries no payload, so completed receives null; any status outside
                    // 200–299 goes to handleRetrofitError instead.
                    taskListener.completed(null);
                } else {
                    handleRetrofitError(new ErrorResponse(response.raw()));
                }
            }

            public void onFailure(Call call, Throwable t) {
                // Network or conversion failures reach the listener's error with only the
                // throwable's message.
                taskListener.error(t.getMessage());
            }
        });
    }

}
