/*
 * Searches collections by a text query and reports the result to a TaskListener asynchronously.
 * execute builds the call with default paging and enqueues it with Retrofit. The callback sends a
 * successful body to completed, a non-2xx response to handleRetrofitError, and the message of a
 * network or conversion failure to error.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.task.BaseAsyncComm;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchCollectionsAsyncComm extends BaseAsyncComm {

    private String search;

    public SearchCollectionsAsyncComm(VoyageActivityDelegateContainer container, String search,
                                      int startIndex, int maxRows, TaskListener taskListener) {
        super(container, taskListener);
        this.search = search;
        this.startIndex = startIndex;
        this.maxRows = maxRows;
    }

    @Override
    public void execute() {
        // A -1 offset becomes 0 and a -1 row count becomes 100, a larger default than the post
        // tasks use.
        call = getServerInterface().searchCollections(search,
                startIndex == -1 ? 0 : startIndex, maxRows == -1 ? 100 : maxRows, "YOUR_API_KEY", Voyage.getDeviceID());
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    // isSuccessful covers status codes 200 to 299; the body is cast to a raw
                    // ArrayList and passed to the listener as it is.
                    ArrayList collections = (ArrayList) response.body();
                    taskListener.completed(collections);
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
