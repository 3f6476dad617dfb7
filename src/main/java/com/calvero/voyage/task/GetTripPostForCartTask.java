/*
 * Loads one trip post, whose ID comes from the first execute argument, for cart use. It picks the
 * credentialed endpoint when the user has credentials and the open partner-org endpoint otherwise.
 * On success, the post's products are converted and the post is passed to the callback. A
 * cancelled run or a null result calls nothing.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Product;

import java.io.IOException;

import retrofit2.Response;

public class GetTripPostForCartTask extends BaseAsyncTask<String, Void, TripPost>
{
	private VoyageFragmentCallback callback;

	private int productID;

	/**
	 * The constructor takes a VoyageActivity directly, where the sibling tasks take a
	 * VoyageActivityDelegateContainer.
	 */
	public GetTripPostForCartTask(VoyageActivity va, VoyageFragmentCallback callback, int productID)
	{
		super(va);
		this.callback = callback;
		this.productID = productID;
	}

	@Override
	protected TripPost doInBackground(String... v)
	{
		ServerInterface server = getServerInterface();

		// The login check runs on the background thread when the task starts, not when the task is
		// built.
		if (Credentials.hasCredentials())
		{
			call = server.getTripPost(v[0], Credentials.authorization(), Voyage.getDeviceID());
		}
		else
		{
			// Default to the open partner org if the user isn't logged in.
			call = server.getOpenTripPost(v[0], "YOUR_PARTNER_ORG_ID", Voyage.getDeviceID());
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

		if (!isCancelled() && tp != null)
		{
			// The post's Products are converted before completed, so the callback receives
			// products already in app form.
			Product.convertProductsFromServer(tp.Products);
			callback.completed(tp);
		}
	}
}
