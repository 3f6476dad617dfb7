/*
 * Loads the trip posts of one promotion, with their products, through the open partner-org
 * endpoint. It reuses the parent's executeGetTripPostsCall and its onPostExecute, which converts
 * each post's products and then calls completed, or calls cancel("").
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GetPromoPostsWithProductsTask extends GetTripPostsTask
{
	private int promoID;

	public GetPromoPostsWithProductsTask(VoyageActivityDelegateContainer da, VoyageFragmentCallback callback, int promoID)
	{
		// isOpen is passed as true, but the overridden doInBackground below never reads it.
		super(da, callback, true);
		this.promoID = promoID;
	}

	@Override
	protected ArrayList<TripPost> doInBackground(String... v)
	{
		// Setup the server call.
		call = getServerInterface().promoPostsWithProducts(String.valueOf(promoID), "YOUR_PARTNER_ORG_ID", Voyage.getDeviceID());

		// call must be assigned before this, because the helper executes whatever call holds.
		return executeGetTripPostsCall();
	}

	/**
	 * Empty, so no progress step runs whatever noProgress holds.
	 */
	@Override
	protected void onPreExecute()
	{
	}
}
