/*
 * Loads the home photo feed asynchronously. A memberID of 0 makes an anonymous request with the
 * app key, and any other ID makes an authorized request that also sends the member ID. On success,
 * each post's products are converted before the list reaches the listener. An error status goes to
 * handleRetrofitError, and a transport failure sends its message to the listener.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Product;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetHomePhotopiaAsyncComm extends BaseAsyncComm {

    /**
     * Zero selects the anonymous feed; any other value is sent with the authorization.
     */
    private int memberID;

    public GetHomePhotopiaAsyncComm(int memberID, TaskListener taskListener) {
        super(taskListener);
        this.memberID = memberID;
    }

    @Override
    public void execute() {

        ServerInterface service = getServerInterface();
        // For example, memberID 0 calls homePhotopia, while 17 calls homePhotopiaAuthorized with
        // 17 and the stored authorization.
        if (memberID == 0)
            call = service.homePhotopia("YOUR_APP_KEY", Voyage.getDeviceID());
        else
            call = service.homePhotopiaAuthorized(memberID, Credentials.authorization(), "YOUR_APP_KEY", Voyage.getDeviceID());

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (response.isSuccessful()) {
                    List <TripPost> tripPosts =  (List <TripPost>)response.body();

                    // Convert product objects, as necessary.
                    for (TripPost tripPost : tripPosts) {
                        // Only posts that report products are converted, in place, so the listener
                        // sees converted products in the same list.
                        if (tripPost.hasProducts())
                            Product.convertProductsFromServer(tripPost.Products);
                    }
                    // With no listener, the converted posts are discarded.
                    if (taskListener != null)
                        taskListener.completed(tripPosts);

                } else {
                    handleRetrofitError(new ErrorResponse(response.raw()));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Guarded like the success path, so a missing listener just drops the failure.
                if (taskListener != null)
                    taskListener.error(t.getMessage());
            }
        });
     }
}
