/*
 * Uploads a trip that was created offline and rewrites local records with the server-issued trip
 * ID. The parent is given the add-with-UUID endpoint. onPostExecute reads the response body as
 * JSON, sets TripID on the trip, saves it, moves its posts and GPS points to that ID, and then
 * hands the trip to the listener. Any parse or storage exception is logged and shown as a long
 * toast.
 */
package com.calvero.voyage.task;

import android.content.Context;
import android.widget.Toast;

import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.store.GPS;
import com.calvero.voyage.store.Post;
import com.calvero.voyage.store.Trip;
import com.calvero.voyage.ui.ManageServerTripTask;
import com.calvero.voyage.util.Scheduler;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class CreateOfflineTripTask extends ManageServerTripTask {
    private static final String TAG = "CreateOfflineTripTask";
    private Trip trip;
    private Context context;
    private TaskListener taskListener;

    public CreateOfflineTripTask(Context context, Trip trip, TaskListener taskListener) {
        super(CreateTripTask.ADD_TRIP_WITH_UUID);
        this.context = context;
        this.trip = trip;
        this.taskListener = taskListener;
    }

    /**
     * No progress is shown, and processResult below does nothing, so all response handling happens
     * in onPostExecute.
     */
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void processResult(HttpResponse result) {
    }

    @Override
    protected void bad(final String error) {
        VoyageLog.error(TAG, error);
        // The toast is posted through a Scheduler with zero delay rather than shown directly from
        // bad().
        new Scheduler(true).schedule(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        }, 0);
    }

    @Override
    protected void onPostExecute(HttpResponse result) {
        super.onPostExecute(result);

        HttpEntity entity = result.getEntity();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            entity.writeTo(stream);

            // Parse the JSON object returned.
            JSONObject o = new JSONObject(stream.toString());
            // getInt throws if TripID is missing. That lands in the catch, so the trip keeps its
            // old ID and the listener is never called.
            int tripID = o.getInt("TripID");

            trip.setTripID(tripID);

            // Updated the IDs for the trip and posts in it.
            trip.updateCurrent();
            // Posts and GPS rows are updated from the trip, so they pick up the TripID set just
            // above.
            Post.updateTripID(trip);
            GPS.updateTripID(trip);

            taskListener.completed(trip);

        } catch (Exception ex) {
            bad("Unable to save Trip to server:" + ex.getMessage());
        }
    }
}
