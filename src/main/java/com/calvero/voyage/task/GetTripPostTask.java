/*
 * Loads one trip post by its property ID. The request uses the user's credentials when present and
 * the open partner-org endpoint otherwise. On the UI thread, a post that is not cancelled and not
 * null goes to the callback. A cancelled run or a null result calls nothing.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;

import retrofit2.Response;

public class GetTripPostTask extends BaseAsyncTask<Void, Void, TripPost>
{
	private VoyageFragmentCallback callback;
	private int propertyID;

	public GetTripPostTask(VoyageActivityDelegateContainer parent, VoyageFragmentCallback callback, int propertyID)
	{
		super(parent);
		this.callback = callback;
		this.propertyID = propertyID;
	}

	@Override
	protected TripPost doInBackground(Void... v)
	{
		ServerInterface server = getServerInterface();

		// The endpoint is chosen per run, so a login between construction and execution changes
		// which request is sent.
		if (Credentials.hasCredentials())
		{
			call = server.getTripPost(String.valueOf(propertyID), Credentials.authorization(), Voyage.getDeviceID());
		}
		else
		{
			call = server.getOpenTripPost(String.valueOf(propertyID), "YOUR_PARTNER_ORG_ID", Voyage.getDeviceID());
		}

		try
		{
			Response<TripPost> response = call.execute();
			return response.body();
		}
		catch (IOException e)
		{
			handleException(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(TripPost tp)
	{
		super.onPostExecute(tp);

		// Unlike GetTripPostForCartTask, the post's products are not converted here.
		if (!isCancelled() && tp != null)
			callback.completed(tp);
	}
}
