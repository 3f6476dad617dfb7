/*
 * Sends a logout request for the current credentials with a blocking call in the background.
 * Whatever the outcome, it signs out locally through the activity delegate and passes the Retrofit
 * Response, or null if the call threw, to the listener. Server errors caught by the custom
 * RetrofitErrorHandler cancel through the activity container with the error's message.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.service.RetrofitErrorHandler;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;

import retrofit2.Response;

public class LogoutTask extends BaseAsyncTask<Void, Void, Response> {

    private TaskListener logoutListener;

    public LogoutTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer,
                      TaskListener taskListener) {
        super(voyageActivityDelegateContainer);
        logoutListener = taskListener;
    }

    @Override
    protected Response doInBackground(Void... params) {

        // This handler replaces the default one for this request only, so logout errors surface as
        // a cancel on the container.
        call = getServerInterface(new RetrofitErrorHandler() {
            @Override
            public void handleError(ErrorResponse error) {
                voyageActivityDelegateContainer.cancel(error.message());
            }
        }).logout(Credentials.authorization(), Voyage.getDeviceID());

        try {
            return call.execute();
        } catch (IOException e) {
            handleException(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(final Response response) {
        super.onPostExecute(response);
        // Runs even when response is null or unsuccessful, so the local sign-out never depends on
        // the server.
        voyageActivityDelegate.logOut();
        if(logoutListener != null)
            logoutListener.completed(response);
    }
}
