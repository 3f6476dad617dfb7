/*
 * Fetches a page of trips as a raw ResponseBody and leaves parsing and delivery to GetTripsTask.
 * isOpen selects the partner-org endpoint. Otherwise the request uses the user's credentials and
 * returns both open and public trips.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class GetPublicTripsTask extends GetTripsTask
{
	private boolean isOpen;

	/**
	 * isOpen stays false here, so this constructor always uses the credentialed endpoint, and
	 * maxTrips keeps whatever value GetTripsTask gives it.
	 */
	public GetPublicTripsTask(VoyageActivityDelegateContainer da, int startIndex, GetTripsCallback listener)
	{
		super(da, listener);
		this.startIndex = startIndex;
	}

	public GetPublicTripsTask(VoyageActivityDelegateContainer da, boolean isOpen, int startIndex, GetTripsCallback listener)
	{
		super(da, listener);
		this.isOpen = isOpen;
		this.startIndex = startIndex;
	}

	@Override
	protected ResponseBody doInBackground(Void... v)
	{
		// A startIndex of -1 asks for the first page: start "0" and max "20". A startIndex of 40
		// sends "40" together with the inherited maxTrips.
		String maxString = String.valueOf((startIndex == -1) ? 20 : maxTrips);
		String startString = String.valueOf((startIndex == -1) ? 0 : startIndex);

		if (isOpen)
			call = getServerInterface().getOpenTrips("YOUR_PARTNER_ORG_ID", Voyage.getDeviceID(), startString, maxString);
		else
			call = getServerInterface().getOpenAndPublicTrips(Credentials.authorization(), Voyage.getDeviceID(), startString, maxString);

		try
		{
			Response<ResponseBody> response = call.execute();
			return response.body();
		}
		catch (IOException e)
		{
			// After an IOException is handled, execution falls through to the final null return.
			handleException(e);
		}

		return null;
	}
}
