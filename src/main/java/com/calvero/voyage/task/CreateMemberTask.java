/*
 * Creates or updates the signed-in member on the server as a background task with a progress
 * dialog. onPreExecute shows an update or create message. doInBackground picks one of three
 * synchronous Retrofit calls and returns the parsed member. onPostExecute checks the returned
 * MemberID before storing the result in Credentials, refreshing the push token and notifying the
 * fragment callback. Server errors go through a RetrofitErrorHandler that closes progress and
 * cancels the callback with the error message.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.FirebaseUserToken;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.service.RetrofitErrorHandler;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;

public class CreateMemberTask extends BaseAsyncTask<Void, Void, Member> implements Constants {
    protected VoyageFragmentCallback vif;
    protected Member member;
    protected String username;
    protected String password;
    private boolean photopia;
    private boolean update;

    public CreateMemberTask(VoyageActivityDelegateContainer vadc, VoyageFragmentCallback vif, Member member,
                            String username, String password, boolean update) {
        super(vadc);
        this.vif = vif;
        this.member = member;
        this.username = username;
        this.password = password;
        this.update = update;
    }

    /**
     * Update-only constructor: username and password stay null and update is forced to true, so
     * doInBackground takes the updateMember branch.
     */
    public CreateMemberTask(VoyageActivityDelegateContainer vadc, VoyageFragmentCallback vif, Member member) {
        super(vadc);
        this.vif = vif;
        this.member = member;
        this.update = true;
    }

    @Override
    public void onPreExecute() {
        if (voyageActivityDelegate != null) {
            // Worked: update true shows updatingYourAccount, update false shows
            // creatingYourAccount.
            int idMsg = (update) ? R.string.updatingYourAccount : R.string.creatingYourAccount;

            voyageActivityDelegate.createProgress(activity.getString(idMsg));
        }
    }

    @Override
    protected Member doInBackground(Void... voids) {
        ServerInterface serverInterface = getServerInterface(new RetrofitErrorHandler() {
            @Override
            public void handleError(ErrorResponse error) {
                if (voyageActivityDelegate != null) {
                    voyageActivityDelegate.cancelProgress();
                }
                vif.cancel(error.message());
            }
        });
        // update is tested first, so an update request never reaches either create branch,
        // whatever photopia holds.
        if (update) {
            call = serverInterface.updateMember(member, Credentials.authorization(), Voyage.getDeviceID());
        } else if (photopia) {
            call = serverInterface.createMemberFromPhotopia(member, username, password,
                    "0", "YOUR_APP_ID", Voyage.getDeviceID(), Prefs.getGcmID(), "2.0");

        } else {
            call = serverInterface.createMember(member, username, password,
                    "0", "YOUR_APP_ID", Voyage.getDeviceID(), Prefs.getGcmID());

        }
        try {
            // Blocks the background thread. An IOException goes to handleException and the method
            // returns null, which onPostExecute skips.
            return (Member) call.execute().body();
        } catch (IOException e) {
            handleException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Member result) {
        super.onPostExecute(result);

        if(!isCancelled() && result != null) {
            // A MemberID of 0 counts as an invalid reply even when the call itself succeeded.
            if (result.MemberID != 0) {
                if (update) {
                    // The update reply replaces the stored member, but Authorization and DeviceID
                    // are first copied from the member already in Credentials, so those session
                    // values survive the replace.
                    Member member = Credentials.getMember();
                    result.Authorization = member.Authorization;
                    result.DeviceID = member.DeviceID;
                    Credentials.setMember(result);
                    FirebaseUserToken.updateFirebaseToken();
                    vif.ok();
                } else {
                    // A new account is stored under the username given to the constructor, and the
                    // callback gets completed(null) instead of ok().
                    Credentials.saveCredentials(username, result);
                    FirebaseUserToken.updateFirebaseToken();
                    vif.completed(null);
                }
            } else {
                vif.cancel("Create member response invalid");
            }
        }
    }

    /**
     * Empty override, so a cancelled task reports nothing to vif.
     */
    @Override
    protected void onCancelled(Member result) {

    }

}
