/*
 * Sends a list of member grants as friend requests on an AsyncTask worker thread, then signals the
 * fragment callback once the task finishes without being cancelled. The blocking Retrofit execute
 * runs in doInBackground. onPostExecute runs on the UI thread after the base class has either
 * dismissed progress or cancelled the task for a destroyed activity.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.MemberGrant;

import java.io.IOException;
import java.util.ArrayList;

public class AddFriendRequestsTask extends BaseAsyncTask<String, Void, Member> {

    private VoyageFragmentCallback callback;
    private ArrayList<MemberGrant> memberGrants;

    public AddFriendRequestsTask (VoyageActivity activity, VoyageFragmentCallback callback, ArrayList<MemberGrant> memberGrants){

        super(activity);

        this.callback = callback;
        this.memberGrants = memberGrants;
    }

    @Override
    protected Member doInBackground(String... params) {

        call = getServerInterface().addFriendRequests(memberGrants, Credentials.authorization(), Voyage.getDeviceID());

        try {
            // The body is cast to Member. The String params given to execute are not used.
            return (Member) call.execute().body();
        }
        catch (IOException e){

            handleException(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Member member) {

        super.onPostExecute(member);

        // super.onPostExecute may have just cancelled the task because the activity was destroyed,
        // and this check keeps the callback from reaching it. ok is called even when the request
        // threw and the result is null.
        if (!isCancelled()) {

            callback.ok();
        }
    }
}
