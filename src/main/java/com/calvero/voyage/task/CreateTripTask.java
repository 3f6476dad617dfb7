/*
 * Sends a trip to the server so it can be created or started, then syncs local state with the
 * reply. Constructors choose the endpoint (with or without UUID) and the state to set, and the
 * starting constructors mark the trip started before any request. processResult reads TripID and
 * TripUUID from the JSON reply and saves the trip. onPostExecute then either hands the trip to a
 * TripListener or reloads the member's trips. On cancellation or a non-200 reply, cancelCreation
 * undoes the local changes.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.service.TripMonitorController;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.store.Trip;
import com.calvero.voyage.ui.ManageServerTripTask;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

public class CreateTripTask extends ManageServerTripTask {
    private static final String ADD_TRIP = "https://www.app-server.example/services/member/Voyage.svc/AddTrip";
    protected static final String ADD_TRIP_WITH_UUID = "https://www.app-server.example/services/member/Voyage.svc/AddTripWithUUID";
    private static final String TAG = "CreateTripTask";

    protected Trip.TripState stateToSet = Trip.TripState.Stopped;
    protected Trip trip;
    protected boolean newTrip;
    protected boolean startTrip;
    private VoyageFragmentCallback vif;
    private TripListener tripListener;
    private Member member;

    /**
     * Used only by createServerTrip. It keeps the trip's current state and leaves both newTrip and
     * startTrip false.
     */
    private CreateTripTask(VoyageActivity va, VoyageFragmentCallback vif, Trip trip, String waitMsg) {
        super(va, ADD_TRIP_WITH_UUID, waitMsg);
        this.vif = vif;
        this.trip = trip;
        this.newTrip = false;
        this.startTrip = false;
        this.stateToSet = trip.getTripState();
    }

    /**
     * Calls trip.setStarted() at once, before the request. newTrip picks the UUID endpoint and
     * also decides whether a failure deletes the trip or only stops it.
     */
    public CreateTripTask(VoyageActivityDelegateContainer vadc, Trip trip, boolean newTrip, String waitMsg) {
        super(vadc, (newTrip) ? ADD_TRIP_WITH_UUID : ADD_TRIP, waitMsg);
        trip.setStarted();
        this.stateToSet = Trip.TripState.Started;
        this.trip = trip;
        this.newTrip = newTrip;
        this.startTrip = true;
    }

    /**
     * Always uses the UUID endpoint and passes true as a fourth parent argument. newTrip stays
     * false, so a failure stops the trip rather than deleting it.
     */
    public CreateTripTask(VoyageActivityDelegateContainer vadc, Trip trip, TripListener tripListener, Member member, String waitMsg) {
        super(vadc, ADD_TRIP_WITH_UUID, waitMsg, true);
        this.stateToSet = Trip.TripState.Started;
        this.trip = trip;
        this.tripListener = tripListener;
        this.member = member;
        this.startTrip = true;
    }

    /**
     * Delegates with newTrip false and no wait message, so the plain add endpoint is used and the
     * trip is marked started.
     */
    public CreateTripTask(VoyageActivity va, Trip trip) {
        this(va, trip, false, null);
    }

    public static void createServerTrip(VoyageActivity va, VoyageFragmentCallback vif, Trip trip) {
        // Worked: the FmtCreateTrip pattern receives the trip name as its first argument to build
        // the progress text.
        String msg = MessageFormat.format(va.getString(R.string.FmtCreateTrip), trip.getTripName());
        CreateTripTask add = new CreateTripTask(va, vif, trip, msg);
        // The trip's post parameters become the task's execute arguments.
        add.execute(trip.getPostParameters());
    }

    private void cancelCreation() {
        // The syncing UUID is cleared on every rollback. A new trip is also deleted along with the
        // running UUID and last-trip preference; an existing one is only set back to stopped.
        Credentials.saveSyncingTripUUID("");
        closeProgress();
        if (newTrip) {
            trip.deleteCurrent();
            Credentials.saveRunningTripUUID("");
            Prefs.saveLastTrip(null);
        } else {
            trip.setStopped();
        }
    }

    private void reloadTrips() {
        // Replaces the member trip group with a fresh list. A started trip then starts the monitor
        // and finishes the container activity; otherwise a start request goes to the home
        // activity. The error callback does nothing.
        new GetTripsTask(voyageActivityDelegateContainer, Credentials.memberID(),new GetTripsTask.GetTripsCallback() {
            @Override
            public void completed(JSONArray result) {
                Trip.replaceTrips(result, Trip.TripGroup.Member);
                if (trip.isTripStarted()) {
                    TripMonitorController.getController().startMonitor(true);
                    voyageActivityDelegateContainer.getContainerActivity().finish();
                } else if (startTrip) {
                    voyageActivityDelegateContainer.gotoHomeActivity();
                }
                // vif is set only by the createServerTrip path, so it is null for every other
                // constructor.
                if (vif != null) {
                    vif.completed(null);
                }
            }

            @Override
            public void error(String message) {
            }
        }).execute();
    }

    @Override
    protected void onPostExecute(HttpResponse result) {

        // A cancelled task rolls back its local trip changes and ignores the reply.
        if (isCancelled()) {
            cancelCreation();
            return;
        }

        // A null response becomes code 0, which matches neither branch below, so nothing is rolled
        // back or reported.
        int code = (result == null) ? 0 : result.getStatusLine().getStatusCode();

        if (code == 200) {
            // When starting with a tripListener, the trip goes straight to it. Otherwise the trip
            // list is reloaded.
            if (startTrip && tripListener != null) {
                closeProgress();
                tripListener.tripStarted(trip, member);
            } else {
                if (trip.isTripRunning()) {
                    // A running trip is recorded as started without tracking before the reload.
                    Credentials.setStartedNoTracking();
                }
                closeProgress();
                reloadTrips();
            }
        } else if (result != null) {
            // Every non-200 reply rolls back the trip, but bad() runs only for 401. Worked: it
            // shows the reason phrase followed by "(401)".
            cancelCreation();
            StatusLine statusLine = result.getStatusLine();
            if (statusLine.getStatusCode() == 401) {
                bad(statusLine.getReasonPhrase() + " (" + statusLine.getStatusCode() + ")");
            }
        }
    }

    @Override
    protected void processResult(HttpResponse result) {
        HttpEntity entity = result.getEntity();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            entity.writeTo(stream);

            // Parse the JSON object returned.
            JSONObject o = new JSONObject(stream.toString());

            // Set the IDs for the trip.
            trip.setTripID(o.getInt("TripID"));
            trip.setTripUUID(o.getString("TripUUID"));

            // Save the updated trip.
            trip.updateCurrent();
        } catch (Exception ex) {
            // Failing to read or parse the body, or a missing TripID or TripUUID key, rolls back
            // like cancelCreation but leaves the stored UUIDs untouched, then reports through
            // bad().
            if (newTrip) {
                trip.deleteCurrent();
                Prefs.saveLastTrip(null);
            } else {
                trip.setStopped();
            }
            bad("Trip not started:" + ex.getMessage());
        }
    }

    /**
     * Receives the started trip together with the member given to the listener constructor.
     */
    public interface TripListener {
        void tripStarted(Trip trip, Member account);
    }
}
