/*
 * Lists either the members who follow the signed-in member or the members that member follows,
 * chosen by one flag. Both requests are authorized from Credentials and sent without blocking. A
 * 2xx response goes to the TaskListener's completed, an HTTP error goes to handleRetrofitError,
 * and a transport failure goes to error.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListMembersFollowingMeAsyncComm extends BaseAsyncComm {

    /**
     * true asks for the members following the current one; false asks for the members the current
     * one follows.
     */
    private boolean followingMe;

    public ListMembersFollowingMeAsyncComm(boolean followingMe, TaskListener listener) {
        super(listener);
        this.followingMe = followingMe;
    }

    @Override
    public void execute() {

        ServerInterface serverInterface = getServerInterface();

        // Both endpoints get the same fixed arguments 0 and 100; only the flag changes which list
        // is requested.
        call = followingMe ?
                serverInterface.listMembersFollowingMe(Credentials.authorization(), Voyage.getDeviceID(), 0, 100) :
                serverInterface.listFollowedMembers(Credentials.authorization(), Voyage.getDeviceID(), 0, 100);

        call.enqueue(new Callback<List<Member>>() {
            @Override
            public void onResponse(Call<List<Member>> call, Response<List<Member>> response) {
                if(response.isSuccessful()) {
                    List<Member> members = response.body();
                    taskListener.completed(members);
                } else
                    handleRetrofitError(new ErrorResponse(response.raw()));
            }

            @Override
            public void onFailure(Call<List<Member>> call, Throwable t) {
                taskListener.error(t.getMessage());
            }
        });
    }
}
