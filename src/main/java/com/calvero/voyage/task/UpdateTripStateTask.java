/*
 * Asks the server to update a trip's state through the ManageServerTripTask base, which is given
 * the service URL. The HTTP result becomes a TaskListener callback on the UI thread. Status 200
 * reports completion, and anything else reports an error message.
 */
package com.calvero.voyage.task;

import android.content.Context;
import android.widget.Toast;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.ui.ManageServerTripTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

public class UpdateTripStateTask extends ManageServerTripTask {

	private static final String TAG = "UpdateTripStateTask";

	private static final String UPDATE_TRIP_STATE = "https://api.service.example/services/member/Voyage.svc/UpdateTripState";

    private Context context;
    private TaskListener taskListener;

	public UpdateTripStateTask(Context context, TaskListener taskListener) {
		super(UPDATE_TRIP_STATE);
        this.context = context;
        this.taskListener = taskListener;
	}

    /**
     * Logs the message and shows it as a long toast, so context must be able to show toasts.
     */
    @Override
	protected void bad(String toastMessage) {
		VoyageLog.error(TAG, toastMessage);
        Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
	}

    @Override
	protected void processResult(HttpResponse response) {}

	@Override
	protected void onPostExecute(HttpResponse response) {

        super.onPostExecute(response);

		// A null response maps to 0, which never equals SC_OK, so it takes the error branch.
		int statusCode = response == null ? 0 : response.getStatusLine().getStatusCode();

        StatusLine statusLine = null;

        if (statusCode == HttpStatus.SC_OK) {
            taskListener.completed(null);
		} else {
            statusLine = response == null ? null : response.getStatusLine();
            String message;
            if (statusLine != null) {
                // For example, a 503 with reason "Service Unavailable" gives "Service Unavailable
                // (503)".
                message = statusLine.getReasonPhrase() + " (" + statusLine.getStatusCode() + ")";
            } else {
                // Reached only when there was no response at all.
                message = Voyage.getGlobalString(R.string.UnableToStopTrip);
            }

            taskListener.error(message);
		}
	}

}
