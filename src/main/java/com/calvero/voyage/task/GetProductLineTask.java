/*
 * Loads one product line by its ID with a blocking Retrofit call on the background thread. On the
 * UI thread, it converts the line's products with Product.convertProductsFromServer and passes the
 * line to the TaskListener. A cancelled run reports the Cancel string through error. A null body,
 * from an IOException or an unsuccessful response, notifies nobody.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.ProductLine;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;

import retrofit2.Response;

public class GetProductLineTask extends BaseAsyncTask<Void, Void, ProductLine>
{
	private TaskListener tl;
	private int          productLineID;

	public GetProductLineTask(VoyageActivityDelegateContainer va, TaskListener tl, int productLineID)
	{
		super(va);
		this.tl = tl;
		this.productLineID = productLineID;
	}

	@Override
	protected ProductLine doInBackground(Void... v)
	{
		// The numeric ID is sent as a decimal string, and the call is kept in the inherited call
		// field rather than in a local.
		call = getServerInterface().getProductLine(String.valueOf(productLineID), "YOUR_PARTNER_ORG_ID", Voyage.getDeviceID());

		try
		{
			Response<ProductLine> response = call.execute();
			return response.body();
		}
		catch (IOException e)
		{
			handleException(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(ProductLine pl)
	{
		super.onPostExecute(pl);

		// Cancellation is checked first, so a cancelled run reports an error even when a body did
		// arrive.
		if (isCancelled())
			tl.error(activity.getString(R.string.Cancel));
		else if (pl != null)
		{
			Product.convertProductsFromServer(pl.getProducts());
			tl.completed(pl);
		}
	}

	/**
	 * Left empty, so the base pre-execute step (the usual UI progress message, per
	 * GetProductsTask) is skipped.
	 */
	@Override
	protected void onPreExecute()
	{
	}
}
