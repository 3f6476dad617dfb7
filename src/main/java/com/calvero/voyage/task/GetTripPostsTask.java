/*
 * Base task for loading lists of trip posts. doInBackground assigns call to either the open
 * endpoint or the credentialed endpoint, using the key in the first execute argument.
 * executeGetTripPostsCall runs whatever call holds. Subclasses override doInBackground, set call
 * and reuse this helper and onPostExecute. That step converts the products of each post that has
 * any, then calls completed; every other outcome calls cancel("").
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

import retrofit2.Response;

public class GetTripPostsTask extends BaseAsyncTask<String, Void, ArrayList<TripPost>>
{
	protected VoyageFragmentCallback callback;
	protected boolean                isOpen;
	protected boolean                noProgress;

	/**
	 * noProgress defaults to false here, so the base progress step runs.
	 */
	public GetTripPostsTask(VoyageActivityDelegateContainer da, VoyageFragmentCallback callback, boolean isOpen)
	{
		super(da);
		this.callback = callback;
		this.isOpen = isOpen;
	}

	public GetTripPostsTask(VoyageActivityDelegateContainer da, VoyageFragmentCallback callback, boolean isOpen, boolean noProgress)
	{
		super(da);
		this.callback = callback;
		this.isOpen = isOpen;
		this.noProgress = noProgress;
	}

	@Override
	protected void onPreExecute()
	{
		if (!noProgress)
			super.onPreExecute();
	}

	@Override
	protected ArrayList<TripPost> doInBackground(String... v)
	{
		ServerInterface server = getServerInterface();

		// v[0] is required; executing with no arguments throws before any request is made.
		if (isOpen)
			call = server.openTripPosts(v[0], "YOUR_PARTNER_ORG_ID", Voyage.getDeviceID());
		else
			call = server.posts(v[0], Credentials.authorization(), Voyage.getDeviceID());

		return executeGetTripPostsCall();
	}

	/**
	 * This catches any Exception, not just IOException, and skips handleException once the task is
	 * cancelled, because an interrupted call during cancellation is expected.
	 */
	protected ArrayList<TripPost> executeGetTripPostsCall()
	{
		try
		{
			Response<ArrayList<TripPost>> response = call.execute();
			return response.body();
		}
		catch (Exception e)
		{
			// Something bad happened - let the user know. Note that cancelling the task is not
			// technically an error.
			if (!isCancelled())
				handleException(e);
		}

		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<TripPost> posts)
	{
		super.onPostExecute(posts);

		// The else branch runs both for cancellation and for a null result, so the callback gets
		// cancel("") with an empty message in both cases.
		if (!isCancelled() && posts != null)
		{
			for (TripPost p : posts)
			{
				// Posts without products are skipped, so conversion never sees their Products.
				if (p.hasProducts())
					Product.convertProductsFromServer(p.Products);
			}

			callback.completed(posts);
		}
		else
			callback.cancel("");
	}
}
