/*
 * Fetches the signed-in member's contest wins, authorized by Credentials.authorization(), and
 * passes them to the TaskListener without blocking. Unlike the simpler list tasks, an HTTP error
 * status is wrapped in an ErrorResponse and handed to handleRetrofitError. A transport failure
 * still goes straight to the listener's error.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.WinningEntry;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.store.Credentials;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListContestsWonAsyncComm extends BaseAsyncComm {

    public ListContestsWonAsyncComm(TaskListener listener) {
        super(listener);
    }

    @Override
    public void execute() {
        call = getServerInterface().listContestsWon(Credentials.authorization(), Voyage.getDeviceID());

        call.enqueue(new Callback<List<WinningEntry>>() {
            @Override
            public void onResponse(Call<List<WinningEntry>> call, Response<List<WinningEntry>> response) {
                if(response.isSuccessful()) {
                    List<WinningEntry> winningEntries = response.body();
                    taskListener.completed(winningEntries);
                } else
                    handleRetrofitError(new ErrorResponse(response.raw()));
            }

            @Override
            public void onFailure(Call<List<WinningEntry>> call, Throwable t) {
                taskListener.error(t.getMessage());
            }
        });
    }
}
