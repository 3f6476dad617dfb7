/*
 * Posts one comment to the server and hands the comment list the server returns to the
 * TaskListener. The request is queued with Retrofit. Success reaches completed, and any other
 * outcome reaches error.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.Comment;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCommentAsyncComm extends BaseAsyncComm {

    private Comment comment;

    public AddCommentAsyncComm(VoyageActivityDelegateContainer voyageActivityDelegateContainer, Comment comment, TaskListener taskListener) {
        super(voyageActivityDelegateContainer, taskListener);
        this.comment = comment;
    }

    @Override
    public void execute(){

        // The request carries the comment, the stored authorization and the device ID. Keeping it
        // in call lets cancel from the base class stop it while in flight.
        call = getServerInterface().addComment(comment, Credentials.authorization(), Voyage.getDeviceID());
        call.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {

                if (response.isSuccessful()) {

                    List<Comment> comments = response.body();
                    taskListener.completed(comments);

                }

                else{

                    // A non-success status goes to the listener as the HTTP reason text instead of
                    // through handleRetrofitError.
                    taskListener.error(response.message());
                }

            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {

                // A cancelled call also lands in onFailure, so returning here keeps a cancel from
                // being reported as an error.
                if (call.isCanceled()) {
                    return;
                }
                taskListener.error(t.getMessage());
            }
        });

    }
}
