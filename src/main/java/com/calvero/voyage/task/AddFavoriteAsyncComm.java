/*
 * Marks one property as a favorite for the signed-in member through a queued Retrofit call. The
 * response has no body, so success reports completed with null. A server error status goes to the
 * shared handling in BaseAsyncComm, while a transport failure goes to the listener's error.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFavoriteAsyncComm extends BaseAsyncComm {

    private int propertyID;

    public AddFavoriteAsyncComm(VoyageActivityDelegateContainer voyageActivityDelegateContainer, int propertyID, TaskListener taskListener) {
        super(voyageActivityDelegateContainer, taskListener);
        this.propertyID = propertyID;
    }

    @Override
    public void execute(){

        call = getServerInterface().addFavorite(propertyID, Credentials.authorization(), Voyage.getDeviceID());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                if (response.isSuccessful()) {

                    taskListener.completed(null);
                }
                else{

                    // handleRetrofitError cancels this comm and passes the raw response to the
                    // activity delegate; the listener hears nothing on this path.
                    handleRetrofitError(new ErrorResponse(response.raw()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

                // A cancelled call also ends up here and is reported as an error.
                taskListener.error(t.getMessage());
            }
        });
    }
}
