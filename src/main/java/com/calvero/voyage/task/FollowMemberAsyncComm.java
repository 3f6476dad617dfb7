/*
 * Follows or unfollows a member with an enqueued Retrofit call and reports the outcome to the
 * listener. The follow flag picks the endpoint. Success calls completed(null) with no payload. A
 * non-success reply is wrapped in an ErrorResponse built from the raw response and passed to
 * handleRetrofitError, and a transport failure goes to error with the exception message.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.store.Credentials;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowMemberAsyncComm extends BaseAsyncComm {
    private int followedMemberID;
    private boolean follow;

    public FollowMemberAsyncComm(int followedMemberID, boolean follow, TaskListener taskListener) {
        super(taskListener);
        this.followedMemberID = followedMemberID;
        this.follow = follow;
        this.taskListener = taskListener;
    }

    @Override
    public void execute() {
        if (follow) {
            call = getServerInterface().followMember(followedMemberID, Credentials.authorization(), Voyage.getDeviceID());
        } else {
            // The unfollow endpoint takes the member ID as a string, so it is converted here;
            // follow takes the int directly.
            call = getServerInterface().unfollowMember(String.valueOf(followedMemberID), Credentials.authorization(), Voyage.getDeviceID());
        }

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    taskListener.completed(null);
                } else {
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
