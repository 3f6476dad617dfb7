/*
 * Searches products by a text query and delivers the list to a TaskListener through an enqueued
 * Retrofit call. When stored credentials exist, it calls an endpoint that returns products and
 * photopia together, authorized as the user; otherwise it searches products alone with the fixed
 * key. Responses are handled as in the collection search: success goes to completed, an HTTP error
 * to handleRetrofitError, and a failure's message to error.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.BaseAsyncComm;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchProductsAsyncComm extends BaseAsyncComm {

    private String search;

    public SearchProductsAsyncComm(VoyageActivityDelegateContainer container,
                                   String search, int startIndex, int maxRows, TaskListener taskListener) {
        super(container, taskListener);
        this.search = search;
        this.startIndex = startIndex;
        this.maxRows = maxRows;
    }

    @Override
    public void execute() {
        ServerInterface server = getServerInterface();
        // Credentials are checked each time execute runs, so signing in between calls changes the
        // endpoint; both branches map -1 paging to offset 0 and 100 rows.
        call =  (Credentials.hasCredentials())?
                server.searchProductsAndPhotopia(search,
                        startIndex != -1 ? startIndex : 0,
                        maxRows == -1 ? 100 : maxRows, Credentials.authorization(), Voyage.getDeviceID()) :
                server.searchProducts(search,
                        startIndex != -1 ? startIndex : 0,
                        maxRows == -1 ? 100 : maxRows,  "YOUR_API_KEY", Voyage.getDeviceID());
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    ArrayList products = (ArrayList) response.body();
                    taskListener.completed(products);
                }
                else {
                    handleRetrofitError(new ErrorResponse(response.raw(), "Failed search"));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                taskListener.error(t.getMessage());
            }
        });
    }
}
