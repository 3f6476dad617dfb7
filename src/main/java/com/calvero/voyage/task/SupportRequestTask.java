/*
 * Sends a support request in the background and tells the fragment when done. Server errors
 * reported to the RetrofitErrorHandler cancel the activity delegate container with the error's
 * message. An IOException goes to the inherited handleException and yields a null result.
 * onPostExecute calls vif.ok() whatever the response, including null.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.model.SupportRequest;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.service.RetrofitErrorHandler;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;

import retrofit2.Response;

public class SupportRequestTask extends BaseAsyncTask<Void, Void, Response> {

    private VoyageFragmentIF vif;
    private SupportRequest supportRequest;

    public SupportRequestTask(VoyageActivityDelegateContainer vador, VoyageFragmentIF vif, SupportRequest supportRequest) {
        super(vador);
        this.vif = vif;
        this.supportRequest = supportRequest;
    }

    @Override
    protected Response doInBackground(Void... params) {
        // The handler is built for this request and captures the container, so error handling is
        // tied to the activity that started the task.
        call = getServerInterface(new RetrofitErrorHandler() {
            public void handleError(ErrorResponse error) {
                voyageActivityDelegateContainer.cancel(error.message());
            }
        }).supportRequest(supportRequest, Credentials.authorization(), Voyage.getDeviceID());

        try {
            return call.execute();
        } catch (IOException e) {
            handleException(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        vif.ok();
    }
}
