/*
 * Fetches the open promotions for the partner org with a blocking call. On the UI thread, it
 * replaces the stored promo set and then notifies the VoyageFragmentCallback. A cancelled run
 * calls cancel with the Cancel string. A null list notifies nothing.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.store.Promo;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class GetPromosTask extends BaseAsyncTask<String, Void, List<Promo>>
{
	private VoyageFragmentCallback vif;

	public GetPromosTask(VoyageActivityDelegateContainer parent, VoyageFragmentCallback vif)
	{
		super(parent);
		this.vif = vif;
	}

	@Override
	protected List<Promo> doInBackground(String... v)
	{
		// The arguments passed to execute are not used; the request depends only on the partner
		// org and device ID.
		call = getServerInterface().getOpenPromos("YOUR_PARTNER_ORG_ID", Voyage.getDeviceID());

		try
		{
			Response<List<Promo>> response = call.execute();
			return response.body();
		}
		catch (IOException e)
		{
			handleException(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<Promo> promos)
	{
		super.onPostExecute(promos);

		if (isCancelled())
			vif.cancel(activity.getString(R.string.Cancel));
		else if (promos != null)
		{
			// The store is replaced before completed, so code run by the callback already sees the
			// new promos.
			Promo.replacePromos(promos);
			vif.completed(promos);
		}
	}

	/**
	 * Empty override that suppresses the base pre-execute progress step.
	 */
	@Override
	protected void onPreExecute()
	{
	}
}
