/*
 * Loads a single member in the background, picking the open, granted or plain authenticated
 * endpoint from the task's flags. It then tells the fragment callback whether a usable member came
 * back.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Constants;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;

public class GetMemberTask extends BaseAsyncTask<Void, Void, Member> implements Constants {

    private VoyageFragmentCallback vif;
    private int memberID;
    private boolean isOpen;
    private boolean withGrant;

    public GetMemberTask(VoyageActivityDelegateContainer vdc, VoyageFragmentCallback vif, int menberID, boolean isOpen) {
        super(vdc);
        this.vif = vif;
        this.memberID = menberID;
        this.isOpen = isOpen;
    }

    @Override
    protected void onCancelled(Member member) {
        vif.cancel(null);
    }

    @Override
    protected Member doInBackground(Void... params) {
        Member member = null;
        ServerInterface si = getServerInterface();
        if (isOpen) {
            call = si.getOpenMember(String.valueOf(memberID), "YOUR_CONSUMER_UUID", Voyage.getDeviceID());
        } else {
            // withGrant matters only when isOpen is false, and the open endpoint sends no
            // credentials at all.
            if (withGrant) {
                call = si.getMemberWithGrant(String.valueOf(memberID), Credentials.authorization(), Voyage.getDeviceID());
            } else {
                call = si.getMember(String.valueOf(memberID), Credentials.authorization(), Voyage.getDeviceID());
            }
        }
        try {
            return (Member) call.execute().body();
        } catch (IOException e) {
            // On IOException the member stays null, which onPostExecute reports as an invalid
            // response.
            handleException(e);
        }
        return member;
    }

    @Override
    protected void onPostExecute(Member member) {
        super.onPostExecute(member);
        if (! isCancelled()) {
            // A MemberID of 0 counts as invalid, so e.g. a body whose MemberID is 0 leads to
            // cancel("Member response invalid") rather than completed.
            if (member != null && member.MemberID != 0) {
                vif.completed(member);
            } else {
                vif.cancel("Member response invalid");
            }
        }
    }
}
