/*
 * Lists comments through the server interface without blocking, using a Comment supplied at
 * construction as the request argument. A 2xx response hands the list to the TaskListener's
 * completed. Both an HTTP error status and a transport failure go to error with a message string.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.Comment;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListCommentsAsyncComm extends BaseAsyncComm{

    /**
     * Fixed at construction and reused as the request argument each time execute runs.
     */
    private Comment comment;

    public ListCommentsAsyncComm(VoyageActivityDelegateContainer voyageActivityDelegateContainer,
                                 Comment comment, TaskListener taskListener) {
        super(voyageActivityDelegateContainer, taskListener);
        this.comment = comment;
    }

    @Override
    public void execute() {

        call = getServerInterface().listComments(comment, "YOUR_ORGANIZATION_ID", Voyage.getDeviceID());

        call.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                // A non-2xx status is reported with the response's status message rather than a
                // parsed error body.
                if(response.isSuccessful()) {
                    List<Comment> comments = response.body();
                    taskListener.completed(comments);
                } else
                    taskListener.error(response.message());
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                taskListener.error(t.getMessage());
            }
        });
    }
}
