/*
 * Runs a member search asynchronously with Retrofit and hands the outcome to the TaskListener. A
 * 2xx reply passes the parsed body to completed, and a non-2xx reply goes to the inherited
 * handleRetrofitError. A transport failure passes its message to error. When the listener is null,
 * both success and transport failure are dropped silently.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.service.ErrorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchMembersAsyncComm extends BaseAsyncComm {
    private String search;

    public SearchMembersAsyncComm(String search, TaskListener taskListener) {
        super(taskListener);
        this.search = search;
    }

    @Override
    public void execute() {
        call = getServerInterface().searchMembers(search, "SEARCH_API_KEY_PLACEHOLDER", Voyage.getDeviceID());
        call.enqueue(new Callback() {
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    if(taskListener != null) {
                        taskListener.completed(response.body());
                    }
                } else {
                    handleRetrofitError(new ErrorResponse(response.raw()));
                }
            }

            public void onFailure(Call call, Throwable t) {
                if(taskListener != null) {
                    taskListener.error(t.getMessage());
                }
            }
        });
    }
}
