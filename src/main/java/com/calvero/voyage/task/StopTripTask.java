/*
 * Asks the server to change a trip's state through the inherited ManageServerTripTask request,
 * then applies the change locally only when the server answers 200. A Stopped state runs
 * Trip.stopTrip and then falls through to Trip.pauseTrip, Paused runs pauseTrip alone, and other
 * states change nothing locally. Any other outcome becomes an error message passed to bad.
 */
package com.calvero.voyage.task;

import android.content.Context;
import android.widget.Toast;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.store.Trip;
import com.calvero.voyage.ui.ManageServerTripTask;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;
import com.calvero.voyage.util.Scheduler;

import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class StopTripTask extends ManageServerTripTask {

    private final static String TAG = "StopTripTask";

    private final static String UPDATE_TRIP_STATE =
            "https://www.server.example/services/member/Voyage.svc/UpdateTripState";

    private Trip.TripState stateToSet;
    private Context context;

    /**
     * Only this constructor sets context, so errors from tasks built here are shown as a toast.
     */
    public StopTripTask(Context context, Trip.TripState stateToSet) {
        super(UPDATE_TRIP_STATE);
        this.context = context;
        this.stateToSet = stateToSet;
    }

    /**
     * context stays null here, so bad defers to the superclass's handling.
     */
    public StopTripTask(VoyageActivityDelegateContainer vador, Trip.TripState stateToSet, String dialogMessage) {
        super(vador, UPDATE_TRIP_STATE, dialogMessage);
        this.stateToSet = stateToSet;
    }

    /**
     * The response is handled in onPostExecute instead, so this hook does nothing.
     */
    @Override
    protected void processResult(HttpResponse httpResponse) {

    }

    @Override
    protected void onPostExecute(HttpResponse httpResponse) {
        super.onPostExecute(httpResponse);
        int statusCode = 0;
        if(httpResponse != null)
            statusCode = httpResponse.getStatusLine().getStatusCode();
        if(statusCode == HttpURLConnection.HTTP_OK) {
            switch(stateToSet) {
                case Stopped:
                    Trip.stopTrip();
                    // Stopping also runs the pause handling.
                case Paused:
                    Trip.pauseTrip();
                    break;
                default:
                    break;
            }
        } else {
            StatusLine status = null;
            if(httpResponse != null)
                status = httpResponse.getStatusLine();
            // Message choice: 401 gives the invalid-login string, any other status gives its
            // reason phrase and code, such as Not Found (404), and no response gives the
            // unable-to-stop string.
            if (status != null && status.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                bad(Voyage.getGlobalString(R.string.InvalidLogin));
            } else if(status != null){
                bad(status.getReasonPhrase() + " (" + status.getStatusCode() + ")");
            } else {
                bad(Voyage.getGlobalString(R.string.UnableToStopTrip));
            }
        }
    }

    @Override
    protected void bad(final String error) {
        // Every error is logged before either path shows it.
        VoyageLog.error(TAG, error);
        if (context == null) {
            super.bad(error);
            return;
        }
        Scheduler scheduler = new Scheduler(true);
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        }, 0L);
    }
}
