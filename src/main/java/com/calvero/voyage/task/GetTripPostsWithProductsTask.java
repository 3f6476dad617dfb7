/*
 * Loads trip posts together with their products for the key in the first execute argument. The
 * open endpoint is used when isOpen is set, and the credentialed one otherwise. Execution and
 * delivery go through GetTripPostsTask.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;

import java.util.ArrayList;

public class GetTripPostsWithProductsTask extends GetTripPostsTask
{
	public GetTripPostsWithProductsTask(VoyageActivity activity, VoyageFragmentCallback callback, boolean isOpen)
	{
		super(activity, callback, isOpen);
		// Set after super because the three-argument parent constructor leaves noProgress false;
		// this runs before execute, so the progress step is skipped.
		noProgress = true;
	}

	@Override
	protected ArrayList<TripPost> doInBackground(String... v)
	{
		ServerInterface server = getServerInterface();

		if (isOpen)
			call = server.openPostsWithProducts(v[0], "YOUR_PARTNER_ORG_ID", Voyage.getDeviceID());
		else
			call = server.postsWithProducts(v[0], Credentials.authorization(), Voyage.getDeviceID());

		return executeGetTripPostsCall();
	}
}
