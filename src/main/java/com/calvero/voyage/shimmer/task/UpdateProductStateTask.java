/*
 * Sends one property's product state, promoted flag and no-contest flag to the server, and tells
 * the listener only when the server accepts the change. doInBackground runs the call with a
 * blocking execute and records success in updated. onPostExecute reads that flag afterwards, so
 * the outcome passes between the two phases through the field.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Constants;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.BaseAsyncTask;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;

public class UpdateProductStateTask extends BaseAsyncTask <Void, Void, Void> implements Constants {

    private TaskListener tl;

    private int propertyID;
    private TripPost.ProductStates productState;
    private boolean isPromoted;
    private boolean isNoContest;
    private boolean updated;

    public UpdateProductStateTask(VoyageActivityDelegateContainer voyageActivity, int propertyID, TripPost.ProductStates productState, boolean isPromoted, boolean isNoContest, TaskListener tl) {
        super( voyageActivity );

        this.tl = tl;
        this.propertyID = propertyID;
        this.productState = productState;
        this.isPromoted = isPromoted;
        this.isNoContest = isNoContest;

    }

    protected Void doInBackground( Void ... params ) {
        // The two flags are sent as the strings "Y" and "N", and the state as its enum constant
        // name, so Submitted becomes "Submitted". A null productState throws NullPointerException
        // here.
        call = getServerInterface().updateProductState( propertyID, productState.name(), isPromoted ? "Y" : "N", isNoContest ? "Y" : "N", Credentials.authorization(), Voyage.getDeviceID() );
        try {
            updated = call.execute().isSuccessful();
        } catch (IOException e) {
            // After an IOException, updated keeps its default of false, so onPostExecute reports
            // nothing and the listener gets no callback from this class.
            handleException( e );
        }
        return null;
    }

    protected void onPostExecute(Void v) {
        super.onPostExecute( v );
        // completed(null) fires only once the server accepted the change.
        if( !isCancelled() && updated ) {
            tl.completed( null );
        }
    }

}
