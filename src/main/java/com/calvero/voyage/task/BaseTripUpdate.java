/*
 * Pushes trips changed while offline to the server one at a time, then posts all pending updates.
 * syncOfflineTrips takes the first trip that needs syncing. If it has no server ID yet it is
 * created, otherwise its state is sent. When that succeeds, its sync flag is cleared and the
 * method calls itself again, and once the list is empty PostAllUpdates runs on a new thread. The
 * listener must be set before syncing, since every ending path calls it or passes it on.
 */
package com.calvero.voyage.task;

import android.content.Context;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.store.Trip;

import java.util.List;

public class BaseTripUpdate{

    private static final String TAG = "BaseTripUpdate";
    static final long MAX_FAILED_UPDATE_RETRY_TIME = 3600000; // one hour

    protected Context context;
    protected long startUpdateTime;
    protected List<Trip> offlineTrips;
    protected TaskListener listener;

    protected void startUpdate(){

        // Stores the start time in milliseconds for subclasses that measure how long an update has
        // run.
        startUpdateTime = System.currentTimeMillis();

    }

    protected BaseTripUpdate(Context context){

        this.context = context;
    }

    /**
     * Refreshes offlineTrips as a side effect and returns whether any trip still needs syncing.
     */
    protected boolean getTripsToSync(){

        offlineTrips = Trip.getTripsToSync();
        return !offlineTrips.isEmpty();
    }

    protected void syncOfflineTrips() {

        // The list is read again on each pass, so the loop moves on only if clearing the flag
        // removes that trip from the next query.
        offlineTrips = Trip.getTripsToSync();

        if (offlineTrips.isEmpty()){

            updatePosts();
        }
        else if (!Voyage.isNetworkConnected()){

            // Offline with trips still pending: finish now with null and leave the trips flagged
            // for a later run, skipping the post updates.
            listener.completed(null);

        }
        else {

            final Trip offlineTrip = offlineTrips.get(0);

            // A trip ID of 0 means the server has not assigned one yet, so the whole trip is
            // created instead of having its state updated.
            if (offlineTrip.getTripID() == 0) {

                CreateOfflineTripTask createOfflineTripTask = new CreateOfflineTripTask(context, offlineTrip, new TaskListenerAdapter() {

                    @Override
                    public void completed(Object t) {

                        offlineTrip.setSyncRequired(false);
                        offlineTrip.updateCurrent();
                        // The next step starts from the completion callback, so trips are synced
                        // strictly one after another. For example, three flagged trips make three
                        // passes and then a fourth pass that finds none and posts the updates.
                        syncOfflineTrips();

                    }
                });

                createOfflineTripTask.execute(offlineTrip.getPostParameters());
            }

            else {

                UpdateTripStateTask updateTripStateTask = new UpdateTripStateTask(context, new TaskListenerAdapter() {
                    @Override
                    public void completed(Object t) {

                        offlineTrip.setSyncRequired(false);
                        offlineTrip.updateCurrent();
                        syncOfflineTrips();

                    }

                    @Override
                    public void error(String error) {

                        // Keep the sync flag so the trip is retried, and stop syncing after a failed update

                        VoyageLog.error(TAG, "UpdateTripState failed:" + error);
                        // Ending here skips the remaining trips and the post updates for this run.
                        listener.completed(null);
                    }

                });

                updateTripStateTask.execute(offlineTrip.getTripStateParameters());
            }
        }

    }

    private void updatePosts(){

        // PostAllUpdates receives the same listener, so the caller's completion comes from there
        // on this path.
        PostAllUpdates postAllUpdates = new PostAllUpdates(context, listener);
        new Thread(postAllUpdates).start();
    }
}
