/*
 * Asynchronously fetches the favorite record for one property on behalf of the signed-in member.
 * The request sends the property ID, the stored authorization and the device ID. A successful body
 * is cast to Favorite and given to the listener. An error status goes to handleRetrofitError, and
 * a transport failure reports its message through the listener's error method.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.Favorite;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetFavoriteAsyncComm extends BaseAsyncComm {

    /**
     * Passed as the first argument to getFavorite to pick the property.
     */
    private int propertyID;

    public GetFavoriteAsyncComm(VoyageActivityDelegateContainer container, int propertyID, TaskListener taskListener) {
        super(container, taskListener);
        this.propertyID = propertyID;
    }

    @Override
    public void execute() {

        ServerInterface service = getServerInterface();
        call = service.getFavorite(propertyID, Credentials.authorization(), Voyage.getDeviceID());

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (response.isSuccessful()) {
                    Favorite favorite =  (Favorite)response.body();
                    // The listener is called without a null check, so one must be supplied.
                    taskListener.completed(favorite);
                } else {
                    // Wraps the raw OkHttp response so the shared handler can read the status and
                    // body.
                    handleRetrofitError(new ErrorResponse(response.raw()));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                taskListener.error(t.getMessage());
            }
        });
    }
}
