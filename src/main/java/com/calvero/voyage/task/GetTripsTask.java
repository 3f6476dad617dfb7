/*
 * Fetches one page of trips from the server as a JSON array and hands it to a GetTripsCallback.
 * Each constructor fills a different set of fields, and doInBackground uses them to pick exactly
 * one endpoint in a fixed priority order, then runs that call with a blocking execute.
 * onPostExecute parses the body into a JSONArray. Any failure, whether a thrown call, a null body
 * or unparsable text, goes through bad, which reports to the callback and cancels the fragment if
 * one was supplied.
 */
package com.calvero.voyage.task;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import okhttp3.ResponseBody;

import org.json.JSONArray;

public class GetTripsTask extends BaseAsyncTask<Void, Void, ResponseBody> {

    /**
     * Set only by the two paging constructors that take a member or presentation ID; it picks the
     * private-line endpoint unless presentationID is non-zero.
     */
    private boolean privateLine;

    public interface GetTripsCallback {
        void completed(JSONArray trips);
        void error(String error);
    }

    protected int memberID;
    /**
     * -1 means no paging was given: doInBackground then asks for start "0" and count "20" and
     * ignores maxTrips.
     */
    protected int startIndex = -1;
    protected int maxTrips;
    /**
     * Only the handle and member branches read this flag; every other endpoint ignores it.
     */
    protected boolean noCache;
    private boolean  openTrips;
    private String channel;
    /**
     * 0 means none; any non-zero value outranks every other selector in doInBackground.
     */
    private int presentationID;
    private String handle;
    private GetTripsCallback callback;
    /**
     * Set only by the constructor that takes a VoyageFragmentIF; bad cancels it with the failure
     * message.
     */
    private VoyageFragmentIF fragment;
    /**
     * Used only when handle is null and the value is non-empty; an empty string falls through to
     * the member branch.
     */
    private String visibilityID;

    /**
     * Leaves every selector at its default, so unless the protected fields are set afterwards the
     * request falls through to the member branch with memberID 0.
     */
    protected GetTripsTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer, GetTripsCallback callback) {
        super(voyageActivityDelegateContainer);
        this.callback = callback;
    }

    public GetTripsTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer,
                        int memberID, GetTripsCallback callback) {
        super(voyageActivityDelegateContainer);
        this.memberID = memberID;
        this.callback = callback;
    }

    public GetTripsTask(VoyageActivity vap, String handle, GetTripsCallback callback) {
        super(vap);
        this.handle = handle;
        this.callback = callback;
    }

    public GetTripsTask(VoyageActivity vap, String handle, boolean noCache, GetTripsCallback callback) {
        super(vap);
        this.handle = handle;
        this.callback = callback;
        this.noCache = noCache;
    }

    public GetTripsTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer,
                        int memberID, VoyageFragmentIF vif, String message, GetTripsCallback callback) {
        super(voyageActivityDelegateContainer);
        this.fragment = vif;
        this.memberID = memberID;
        this.callback = callback;
    }

    public GetTripsTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer,
                        int memberID, String visibilityID, GetTripsCallback callback) {
        super(voyageActivityDelegateContainer);
        this.memberID = memberID;
        this.callback = callback;
        this.visibilityID = visibilityID;
    }

    public GetTripsTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer,
                        int memberID, int startIndex, int maxTrips, GetTripsCallback callback) {
        super(voyageActivityDelegateContainer);
        this.privateLine = true;
        this.memberID = memberID;
        this.callback = callback;
        this.startIndex = startIndex;
        this.maxTrips = maxTrips;
    }

    /**
     * With openTrips true, the open-trips endpoint is chosen, because privateLine stays false,
     * presentationID stays 0 and channel stays null; with false, the member branch is used.
     */
    public GetTripsTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer,
                        int memberID, int startIndex, int maxTrips, boolean openTrips, GetTripsCallback callback) {
        super(voyageActivityDelegateContainer);
        this.memberID = memberID;
        this.callback = callback;
        this.startIndex = startIndex;
        this.maxTrips = maxTrips;
        this.openTrips = openTrips;
    }

    /**
     * The forPresentation flag is never read; presentationID alone selects the presentation
     * endpoint, and privateLine is set as well but ranks below it.
     */
    public GetTripsTask(VoyageActivity vap, int presentationID, boolean forPresentation,
                        int startIndex, int maxTrips, GetTripsCallback callback) {
        super(vap);
        this.privateLine = true;
        this.presentationID = presentationID;
        this.callback = callback;
        this.startIndex = startIndex;
        this.maxTrips = maxTrips;
    }

    public GetTripsTask(VoyageActivity vap, GetTripsCallback callback, String channel) {
        super(vap);
        this.channel = channel;
        this.callback = callback;
    }

    /**
     * Runs the inherited handling first, then the callback's error, then the fragment's cancel, in
     * that order.
     */
    @Override
    protected void bad(String message){
        super.bad(message);
        callback.error(message);
        if (fragment != null) {
            fragment.cancel(message);
        }
    }

    @Override
    protected ResponseBody doInBackground(Void... params) {

        ServerInterface serverInterface = getServerInterface();

        // With startIndex -1, count is "20" and start is "0"; with startIndex 40 and maxTrips 10,
        // start is "40" and count is "10".
        String count = startIndex == -1 ? String.valueOf(20) :
                String.valueOf(maxTrips);

        String start = startIndex == -1 ? "0" : String.valueOf(startIndex);

        // Order of checks: presentation, private line, channel, open trips, handle, member (empty
        // visibilityID), then visibility. Each nested if/else pairs with the nearest unmatched if,
        // so the member branch belongs to the handle test. The open-trips call is the only one
        // sent without Credentials.authorization().
        if(presentationID != 0)
            call = serverInterface.getTripsForPresentation(Credentials.authorization(),
                    Voyage.getDeviceID(), String.valueOf(presentationID), start, count);
        else if(privateLine)
            call = serverInterface.getPrivateLineTripsForMember(Credentials.authorization(),
                    Voyage.getDeviceID(), String.valueOf(memberID), start, count);
        else if(channel != null)
            call = serverInterface.getTripsForChannel(Credentials.authorization(),
                    Voyage.getDeviceID(), channel, start, count);
        else if(openTrips)
            call = serverInterface.getOpenTrips("YOUR_ORGANIZATION_ID", Voyage.getDeviceID(), start, count);
        else if(handle != null)
            if(noCache)
                call = serverInterface.getTripsByHandleNoCache(Credentials.authorization(),
                        Voyage.getDeviceID(), Credentials.username(), handle, start, count);
            else
                call = serverInterface.getTripsByHandle(Credentials.authorization(),
                        Voyage.getDeviceID(), Credentials.username(), handle, start, count);
        else if(TextUtils.isEmpty(visibilityID))
            if(noCache)
                call = serverInterface.getTripsNoCache(Credentials.authorization(),
                        Voyage.getDeviceID(), Credentials.username(), String.valueOf(memberID), start, count);
            else
               call = serverInterface.getTrips(Credentials.authorization(),
                    Voyage.getDeviceID(), Credentials.username(), String.valueOf(memberID), start, count);
        else
            call = serverInterface.getTripsForVisibility(Credentials.authorization(),
                    Voyage.getDeviceID(), visibilityID, start, count);

        return executeGetTripsCall();
    }

    /**
     * Returns null when execute throws, after passing the exception to handleException. Retrofit's
     * body() is also null for a non-2xx response, and onPostExecute reports both cases as a failed
     * read.
     */
    @Nullable
    protected ResponseBody executeGetTripsCall() {
        try {
            return (ResponseBody) call.execute().body();
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(final ResponseBody responseBody) {

        super.onPostExecute(responseBody);

        if(responseBody != null) {
            try {
                // string() reads the whole body in one go; text that is not a JSON array makes the
                // JSONArray constructor throw, which lands in the catch below.
                String responseString = responseBody.string();
                JSONArray trips = new JSONArray(responseString);
                if(callback != null)
                    callback.completed(trips);
                else
                    bad("Should not be in this code");

            } catch (Exception e) {
                bad("Unable to read trips from server. Exception:" + e.getMessage());
            }
        } else
            bad("Unable to read trips from server.");
    }
}
