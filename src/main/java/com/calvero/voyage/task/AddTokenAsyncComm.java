/*
 * Registers a push-messaging token with the server without any activity attached, using the
 * listener-only base constructor. Success reports completed with null. A transport failure reports
 * error, while a non-success status is only logged.
 */
package com.calvero.voyage.task;

import android.util.Log;

import com.calvero.voyage.model.FirebaseUserToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddTokenAsyncComm extends BaseAsyncComm {

    protected FirebaseUserToken firebaseUserToken;

    public AddTokenAsyncComm(FirebaseUserToken firebaseUserToken, TaskListener taskListener) {
        // With no activity or delegate set, any server error that reaches the base handler is
        // dropped instead of shown.
        super(taskListener);
        this.firebaseUserToken = firebaseUserToken;
    }

    @Override
    public void execute(){

        // Unlike the other requests, this one sends no authorization or device ID.
        call = getServerInterface().addToken(firebaseUserToken);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                if (response.isSuccessful()) {

                    taskListener.completed(null);
                }

                else{
                    // The listener is not called here, so a caller gets no completion for a
                    // rejected token.
                    Log.e(this.getClass().getSimpleName(), response.message());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

                taskListener.error(t.getMessage());

            }
        });
    }
}
