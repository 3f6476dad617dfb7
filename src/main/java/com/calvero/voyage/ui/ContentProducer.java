/*
 * Starts background tasks that load a page of trips, one open trip, a trip's posts or a post's
 * image, and keeps each result in a field for the getters. Each task reports through a callback
 * that stores the result and then sends a ContentProducerResultBroadcast with
 * LocalBroadcastManager, so receivers read the getters after the broadcast arrives. imageLock
 * guards the task references, the image timeout runnable and the posts completion check. The
 * retrieving flag stops image reads from overlapping, and stop() cancels the held tasks. The
 * protected create* methods build each task, so a subclass can supply different ones.
 */
package com.calvero.voyage.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ProgressBar;

import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.media.BitmapLruCache;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Promo;
import com.calvero.voyage.store.Trip;
import com.calvero.voyage.task.ContentProducerResultBroadcast;
import com.calvero.voyage.task.GetImageTask;
import com.calvero.voyage.task.GetOpenTripTask;
import com.calvero.voyage.task.GetPromoPostsWithProductsTask;
import com.calvero.voyage.task.GetTripPostsTask;
import com.calvero.voyage.task.GetTripsForPresentationTask;
import com.calvero.voyage.task.GetTripsTask;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.util.Scheduler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ContentProducer {
    private static final String TAG = "ContentProducer";

    /**
     * Delay handed to the scheduler before cancelImageRetrieval cancels a still-running image
     * task; the image listener cancels that schedule when the task completes, errors or is
     * cancelled.
     */
    private static final long IMAGE_RETRIEVAL_TIMEOUT = 30000l;

    /**
     * Starts as an empty list so getTripPosts() returns non-null before any posts load; each posts
     * result replaces the whole list rather than appending to it.
     */
    private List<TripPost> currentTripPosts = new ArrayList<TripPost>();
    /**
     * Raw bytes of the last image read; set on completion and cleared to null on cancellation.
     */
    private byte[] imageData;

    /**
     * volatile because task callbacks write it while UI code reads it through getRetrievedTrips();
     * getTrips and getTripsForPresentation both write here, so the last one to complete decides
     * what is returned.
     */
    private volatile List<Trip> trips;
    private Trip retrievedTrip;
    private Bitmap retrievedBitmap;

    /**
     * Each field holds only the most recent task of its kind, and stop() cancels only the task
     * currently held.
     */
    private GetTripPostsTask getTripPostsTask;
    private GetOpenTripTask getOpenTripTask;
    private GetTripsTask getTripsTask;
    private GetImageTask imageTask;

    /**
     * Created on the first image read and then reused, so scheduler.cancelSchedule gets the same
     * Runnable instance that was scheduled.
     */
    private Runnable cancelImageRetrieval;

    /**
     * Shared by the posts callback, the image listener, the timeout runnable and stop(), so a
     * cancel and a result check on the same task do not interleave.
     */
    private Object imageLock = new Object();
    private final Scheduler scheduler = new Scheduler();

    /**
     * Set when an image read starts, and cleared when its listener completes, errors or is
     * cancelled, or when the timeout fires.
     */
    private volatile boolean retrieving;
    protected VoyageActivity voyageActivity;
    private Context getContext() {
        return voyageActivity;
    }

    public ContentProducer(@NonNull VoyageActivity activity) {
        this.voyageActivity = activity;
    }

    public List<TripPost> getTripPosts() {
        return currentTripPosts;
    }

    private void setRetrievedTrips(List<Trip> trips) {
        this.trips = trips;
    }

    public List<Trip> getRetrievedTrips() {
        return trips;
    }

    private void setRetrievedTrip(Trip trip) {
        retrievedTrip = trip;
    }

    public Trip getRetrievedTrip() {
        return retrievedTrip;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public Bitmap getRetrievedBitmap() {
        return retrievedBitmap;
    }

    /**
     * A trip that has a Promo loads promo posts with products, keyed by the promo ID, instead of
     * plain trip posts; the include flag reaches only the plain GetTripPostsTask.
     */
    protected GetTripPostsTask createTripPostsTask(VoyageFragmentCallbackAdapter tripAdapter, @NonNull Trip trip, boolean include) {
        Promo p =  Promo.getPromoForTrip(trip.getTripUUID());
        if (p != null) {
            return new GetPromoPostsWithProductsTask(voyageActivity, tripAdapter, p.getPromoID());
        } else {
            return new GetTripPostsTask(voyageActivity, tripAdapter, include);
        }
    }
    /**
     * The progress argument is passed on as the include flag of createTripPostsTask; on success
     * currentTripPosts is replaced and a trip-posts-completed broadcast is sent.
     */
    public void getTripPosts(@NonNull Trip trip, boolean progress) {

        VoyageFragmentCallbackAdapter tripAdapter = new VoyageFragmentCallbackAdapter() {
            @Override
            public void completed(Object object) {
                synchronized (imageLock) {
                    // The isCancelled check runs under imageLock, and stop() cancels under the
                    // same lock, so a posts result arriving after stop() is dropped instead of
                    // stored.
                    if (!getTripPostsTask.isCancelled()) {
                        currentTripPosts = (ArrayList<TripPost>) object;
                        ContentProducerResultBroadcast result = new ContentProducerResultBroadcast();
                        result.setTripPostsCompleted();
                        // sendBroadcastSync runs the receivers on this thread before returning,
                        // while imageLock is still held, so they see the new list right away.
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(result);
                    }
                }
            }

        };

        getTripPostsTask = createTripPostsTask(tripAdapter, trip, progress);
        // The trip UUID is the task's execute parameter.
        getTripPostsTask.execute(trip.getTripUUID());

    }

    protected GetOpenTripTask createOpenTripTask(String tripUUID, VoyageFragmentCallback callback) {
        return new GetOpenTripTask(voyageActivity, callback, tripUUID);
    }

    /**
     * Stores the loaded Trip for getRetrievedTrip() and sends a trip-completed broadcast; if the
     * task cancels with an error string, an error broadcast is sent instead.
     */
    public void getOpenTrip(String tripUUID) {

        VoyageFragmentCallback callback = new VoyageFragmentCallbackAdapter() {
            @Override
            public void completed(Object object) {
                Trip t = (Trip) object;
                setRetrievedTrip(t);

                ContentProducerResultBroadcast result = new ContentProducerResultBroadcast();
                result.setTripCompleted();
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(result);
            }

            @Override
            public void cancel(String error) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new ContentProducerResultBroadcast(error));
            }
        };

        getOpenTripTask = createOpenTripTask(tripUUID, callback);
        getOpenTripTask.execute();
    }

    protected GetTripsTask createTripsTask(int offset, int limit, int property, boolean descending, GetTripsTask.GetTripsCallback callback) {
        return new GetTripsTask(voyageActivity, offset, limit, property, descending, callback);
    }

    /**
     * offset and limit select the page, and property with descending sets the sort; the parsed
     * list replaces the retrieved trips.
     */
    public void getTrips(int offset, int limit, int property, boolean descending) {

        GetTripsTask.GetTripsCallback callback = new GetTripsTask.GetTripsCallback() {
            @Override
            public void completed(JSONArray jsonArray) {
                List<Trip> trips = Trip.createTripsFromJSON(jsonArray);
                setRetrievedTrips(trips);
                ContentProducerResultBroadcast result = new ContentProducerResultBroadcast();
                result.setTripsCompleted();
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(result);
            }

            @Override
            public void error(String error) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new ContentProducerResultBroadcast(error));
            }
        };

        getTripsTask = createTripsTask(offset, limit, property, descending, callback);
        getTripsTask.execute();
    }

    /**
     * Builds the presentation variant with the current Credentials authorization and no sort
     * direction, but with the same callback type as createTripsTask.
     */
    protected GetTripsTask createTripsForPresentation(int offset, int limit, int property, GetTripsTask.GetTripsCallback callback) {
        return new GetTripsForPresentationTask(voyageActivity, Credentials.authorization(), offset, limit, property, callback);
    }

    /**
     * Shares getTripsTask, the trips field and the trips-completed broadcast with getTrips(), so
     * receivers cannot tell from the broadcast which request filled the list.
     */
    public void getTripsForPresentation(int offset, int limit, int property) {

        GetTripsTask.GetTripsCallback callback = new GetTripsTask.GetTripsCallback() {
            @Override
            public void completed(JSONArray jsonArray) {
                List<Trip> trips = Trip.createTripsFromJSON(jsonArray);
                setRetrievedTrips(trips);
                ContentProducerResultBroadcast result = new ContentProducerResultBroadcast();
                result.setTripsCompleted();
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(result);
            }

            @Override
            public void error(String error) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new ContentProducerResultBroadcast(error));
            }
        };

        getTripsTask = createTripsForPresentation(offset, limit, property, callback);
        getTripsTask.execute();
    }

    protected GetImageTask createImageTask(TripPost tripPost, ProgressBar progressBar, TaskListener listener) {
        return new GetImageTask(voyageActivity, tripPost, progressBar, listener);

    }

    /**
     * synchronized so two callers cannot both pass the retrieving check. The task fetches the
     * post's image href and the timeout is scheduled. On completion the bytes are kept, the bitmap
     * is taken from the cache or decoded and cached, and an image-completed broadcast is sent only
     * when broadcast is true.
     */
    public synchronized void readCurrentImage(final TripPost tripPost, final ProgressBar progressBar, final boolean broadcast) {

        if (!retrieving) {


            final TaskListener listener = new TaskListener() {
                @Override
                public void completed(Object object) {
                    // imageTask is null once the timeout runnable has run; in that case, or after
                    // a cancel, the bytes are discarded, but retrieving is still cleared below.
                    if (imageTask != null && !imageTask.isCancelled()) {
                        byte[] byteArray = (byte[]) object;
                        imageData = byteArray;
                        synchronized (imageLock) {
                            //cancel timeout if running
                            if (cancelImageRetrieval != null) {
                                scheduler.cancelSchedule(cancelImageRetrieval);
                            }
                        }

                        // The cache key is the post's PropertyID as text, for example 42 becomes
                        // "42"; a cached bitmap is reused even though fresh bytes were just read.
                        String propertyId = String.valueOf(tripPost.PropertyID);
                        retrievedBitmap = BitmapLruCache.instance().getBitmapFromMemCache(propertyId);
                        if (retrievedBitmap == null) {
                            retrievedBitmap = produceBitmap(byteArray);

                            // Only a bitmap that decoded successfully is cached, so a failed
                            // decode leaves retrievedBitmap null and the next read decodes again.
                            if (retrievedBitmap != null) {
                                BitmapLruCache.instance().addBitmapToMemoryCache(propertyId, retrievedBitmap);
                            }
                        }

                        if (broadcast) {
                            ContentProducerResultBroadcast result = new ContentProducerResultBroadcast();
                            result.setImageCompleted();
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(result);
                        }
                    }
                    retrieving = false;

                }

                @Override
                public void cancelled() {
                    // Both image results are cleared so the getters return nothing from the
                    // cancelled read.
                    synchronized (imageLock) {
                        if (imageTask != null) {
                            if (cancelImageRetrieval != null) {
                                scheduler.cancelSchedule(cancelImageRetrieval);
                            }
                        }
                    }

                    imageData = null;
                    retrievedBitmap = null;
                    retrieving = false;
                }

                @Override
                public void error(String error) {
                    synchronized (imageLock) {
                        // An error from a task that was already cancelled or timed out is not
                        // broadcast, though retrieving is still cleared.
                        if (imageTask != null && !imageTask.isCancelled()) {
                            //cancel timeout if running
                            if (cancelImageRetrieval != null) {
                                scheduler.cancelSchedule(cancelImageRetrieval);
                            }
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new ContentProducerResultBroadcast(error));
                        }
                    }
                    retrieving = false;
                }
            };

            synchronized (imageLock) {

                // The task is created and started under imageLock so the timeout runnable and
                // stop() see the new reference.
                imageTask = createImageTask(tripPost, progressBar, listener);
                retrieving = true;
                if (progressBar != null) {
                    // The progress bar is optional; it is made visible here and also passed to the
                    // task.
                    progressBar.setVisibility(View.VISIBLE);
                }
                imageTask.execute(tripPost.getImageHref());

                if (cancelImageRetrieval == null) {
                    // On timeout the task is cancelled and its reference nulled, so a later
                    // completed callback from it skips storing and broadcasting.
                    cancelImageRetrieval = new Runnable() {

                        @Override
                        public void run() {
                            synchronized (imageLock) {
                                if (imageTask != null) {
                                    imageTask.cancel(true);
                                    retrieving = false;

                                }
                                imageTask = null;
                            }
                        }

                    };
                }

                // Scheduled again on every read; the listeners remove it when the read ends first.
                scheduler.schedule(cancelImageRetrieval, IMAGE_RETRIEVAL_TIMEOUT);
            }
        } else {
            // A call made while a read is in progress starts nothing and only clears the flag, so
            // the call after it can start a new read.
            retrieving = false;
        }
    }


    /**
     * Decodes through BitmapHandler with the fixed arguments true and 1; protected so a subclass
     * can decode another way.
     */
    protected Bitmap produceBitmap(byte[] byteArray) {
        return BitmapHandler.createBitmapFromArray(byteArray, true, 1);
    }

    private void toast(int message) {
        if (voyageActivity != null) {
            voyageActivity.showToast(message);
        }
    }

    /**
     * When empty is true, the shared bitmap cache is also cleared. Every held task is cancelled
     * with interruption under imageLock, so callbacks that check isCancelled afterwards skip their
     * results.
     */
    public void stop(boolean empty) {
        synchronized (imageLock) {
            if (empty) {
                BitmapLruCache.instance().evictAll();
            }
            if (imageTask != null) {
                imageTask.cancel(true);
            }
            if (getOpenTripTask != null) {
                getOpenTripTask.cancel(true);
            }
            if (getTripsTask != null) {
                getTripsTask.cancel(true);
            }
            if (getTripPostsTask != null) {
                getTripPostsTask.cancel(true);
            }
        }
    }

}
