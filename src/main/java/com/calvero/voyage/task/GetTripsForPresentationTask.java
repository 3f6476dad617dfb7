/*
 * Fetches a page of trips for one presentation as a raw ResponseBody and reuses GetTripsTask's
 * executeGetTripsCall. Authorization comes from the caller, not from Credentials.
 */
package com.calvero.voyage.task;

import android.support.annotation.NonNull;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import okhttp3.ResponseBody;

public class GetTripsForPresentationTask extends GetTripsTask
{
	private String authorization;
	private int presentationID;

	/**
	 * startIndex and maxTrips overwrite the inherited fields after super, so the values from the
	 * caller are the ones used.
	 */
	public GetTripsForPresentationTask(VoyageActivityDelegateContainer da, @NonNull String authorization, int presentationID, int startIndex, int maxTrips, GetTripsCallback listener)
	{
		super(da, listener);
		this.authorization = authorization;
		this.presentationID = presentationID;
		this.startIndex = startIndex;
		this.maxTrips = maxTrips;
	}

	@Override
	protected ResponseBody doInBackground(Void... v)
	{
		// A startIndex of -1 ignores maxTrips and asks for "0" and "20"; a startIndex of 10 with
		// maxTrips 5 sends "10" and "5".
		String maxString = String.valueOf((startIndex == -1) ? 20 : maxTrips);
		String startString = String.valueOf((startIndex == -1) ? 0 : startIndex);

		call = getServerInterface().getTripsForPresentation(authorization, Voyage.getDeviceID(), String.valueOf(presentationID), startString, maxString);

		return executeGetTripsCall();
	}
}
