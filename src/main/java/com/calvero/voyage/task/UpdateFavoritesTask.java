/*
 * Saves a member's favorites on the server in the background and reports the outcome to the
 * fragment. doInBackground returns the member from the response body, or null after an
 * IOException, which goes to the inherited handleException. onPostExecute treats a null member or
 * a MemberID of 0 as invalid and calls vif.cancel with a message. A cancelled task calls
 * vif.cancel(null) instead.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Constants;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;

import retrofit2.Response;

public class UpdateFavoritesTask extends BaseAsyncTask<Void, Void, Member> implements Constants {

    private VoyageFragmentIF vif;
    private Member member;

    public UpdateFavoritesTask(VoyageActivityDelegateContainer vador, VoyageFragmentIF vif, Member member) {
        super(vador);
        this.vif = vif;
        this.member = member;
    }

    @Override
    protected void onCancelled(Member result) {
        vif.cancel(null);
    }

    @Override
    protected Member doInBackground(Void... params) {
        call = getServerInterface().updateFavorites(member, Credentials.authorization(), Voyage.getDeviceID());
        try {
            Response<Member> response = call.execute();
            // A non-2xx reply has a null body, which onPostExecute handles as invalid.
            return response.body();
        } catch (IOException e) {
            handleException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Member result) {
        super.onPostExecute(result);
        if(!isCancelled()) {
            if (result != null && result.MemberID != 0) {
                vif.ok();
            } else {
                vif.cancel("Login response invalid");
            }
        }
    }
}
