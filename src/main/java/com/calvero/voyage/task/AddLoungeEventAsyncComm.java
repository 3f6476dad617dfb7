/*
 * Records a lounge event about a target member and a property, with a data string, through a
 * queued Retrofit call. Success reports completed with null. A server error status goes through
 * BaseAsyncComm's error handling, which cancels this comm and alerts the activity delegate. A
 * transport failure goes to the listener's error.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddLoungeEventAsyncComm extends BaseAsyncComm {

    private int targetMemberID, propertyID;
    private String data;

    public AddLoungeEventAsyncComm(VoyageActivityDelegateContainer voyageActivityDelegateContainer, int targetMemberID, int propertyID, String data, TaskListener taskListener) {
        super(voyageActivityDelegateContainer, taskListener);
        this.targetMemberID = targetMemberID;
        this.propertyID = propertyID;
        this.data = data;
    }

    @Override
    public void execute(){

        // All five values travel as given. Member and property IDs are plain ints, with no check
        // for zero or negative values.
        call = getServerInterface().addLoungeEvent(targetMemberID, propertyID, data, Credentials.authorization(), Voyage.getDeviceID());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                if (response.isSuccessful()){

                    taskListener.completed(null);
                }
                else{

                    // On this path the listener is never called. The delegate shows the error
                    // instead, so a caller waiting for completed or error will not hear back.
                    handleRetrofitError(new ErrorResponse(response.raw()));

                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

                taskListener.error(t.getMessage());

            }
        });
    }
}
