/*
 * Sends a friend request from the signed-in member to another member as a background task.
 * doInBackground builds a GrantRequest from the target ID, the current member's ID from
 * Credentials, the message and the visibility, then runs it synchronously. Server errors first go
 * through handleRetrofitError and cancel the callback with the error text only when that returns
 * false. onPostExecute treats a nonzero MemberID as success.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Constants;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.service.RetrofitErrorHandler;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.GrantRequest;

import java.io.IOException;

public class FriendRequestTask extends BaseAsyncTask<Void, Void, Member> implements Constants {
    private VoyageFragmentCallback vif;
    private int visibilityID;
    private int memberID;
    private String message;

    public FriendRequestTask(VoyageActivity va, VoyageFragmentCallback vif, int memberID,
                             int visibilityID, String message) {
        super(va);
        this.vif = vif;
        this.memberID = memberID;
        this.visibilityID = visibilityID;
        this.message = message;
    }

    @Override
    protected void onCancelled(Member response) {
        // Cancellation reaches the callback with a null message.
        vif.cancel(null);
    }

    @Override
    protected Member doInBackground(Void... voids) {
        call = getServerInterface(new RetrofitErrorHandler() {
            @Override
            public void handleError(ErrorResponse error) {
                if (!handleRetrofitError(error, true)) {
                    vif.cancel(error.message());
                }
            }
        })
        .friendRequest(new GrantRequest(memberID, Credentials.getMember().MemberID, message, visibilityID),
            Credentials.authorization(), Voyage.getDeviceID());

        try {
            return (Member)call.execute().body();
        } catch (IOException e) {
            handleException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Member result) {
        super.onPostExecute(result);

        if(!isCancelled()) {
            // A reply whose MemberID is 0 counts as invalid and cancels the callback instead of
            // calling ok().
            if (result.MemberID != 0) {
                vif.ok();
            } else {
                vif.cancel("Member response invalid");
            }
        }
    }
}
