/*
 * Fetches one followed member's details asynchronously, sending the member ID as text together
 * with the stored authorization and device ID. On success, the body is cast to Member and passed
 * to the listener's completed method. An error status goes to handleRetrofitError, and a transport
 * failure passes its message to the listener's error method.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetFollowedMemberAsyncComm extends BaseAsyncComm {

    private int followedMemberID;

    public GetFollowedMemberAsyncComm(int followedMemberID, TaskListener taskListener) {
        super(taskListener);
        this.followedMemberID = followedMemberID;
        this.taskListener = taskListener;
    }

    @Override
    public void execute() {

        ServerInterface service = getServerInterface();
        // The ID is sent as a string, so 42 becomes "42".
        call = service.getFollowedMember(String.valueOf(followedMemberID), Credentials.authorization(), Voyage.getDeviceID());

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (response.isSuccessful()) {
                    Member member =  (Member) response.body();
                    // The qualified this reaches the outer task's listener field from inside the
                    // anonymous callback.
                    GetFollowedMemberAsyncComm.this.taskListener.completed(member);
                } else {
                    handleRetrofitError(new ErrorResponse(response.raw()));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                GetFollowedMemberAsyncComm.this.taskListener.error(t.getMessage());
            }
        });
    }
}
