package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

/**
 * Asynchronously requests a set of Products.
 * When isOpen is set the open Products are requested with the partner org,
 * otherwise the Products are requested with the user's credentials.
 */
public class GetProductsTask extends BaseAsyncTask<Void, Void, ArrayList<Product>>
{
	protected VoyageFragmentCallback callback;
	protected boolean                isOpen;
	protected boolean                noProgress;

	public GetProductsTask(VoyageActivityDelegateContainer da, VoyageFragmentCallback callback, boolean isOpen, boolean noProgress)
	{
		super(da);
		this.callback = callback;
		this.isOpen = isOpen;
		this.noProgress = noProgress;
	}

	/**
	 * This constructor leaves noProgress false, so the progress message is shown.
	 */
	public GetProductsTask(VoyageActivityDelegateContainer da, VoyageFragmentCallback callback, boolean isOpen)
	{
		super(da);
		this.callback = callback;
		this.isOpen = isOpen;
	}

	@Override
	protected ArrayList<Product> doInBackground(Void... v)
	{
		// Get the interface to the backend server.
		ServerInterface server = getServerInterface();

		// The open request sends the partner org ID instead of an authorization header, so it
		// works without a logged-in user.
		if (isOpen)
			call = server.openProducts("YOUR_PARTNER_ORG_ID", Voyage.getDeviceID());
		else
			call = server.products(Credentials.authorization(), Voyage.getDeviceID());

		try
		{
			Response<ArrayList<Product>> response = call.execute();
			return response.body();
		}
		catch (IOException e)
		{
			handleException(e);
			return null;
		}
	}

	@Override
	protected void onPreExecute()
	{
		// Allow the caller to suppress the usual UI progress message.
		if (!noProgress)
			super.onPreExecute();
	}

	@Override
	protected void onPostExecute(ArrayList<Product> products)
	{
		super.onPostExecute(products);

		// Cancel will be true when the UI wants to stop so we must not call the callback.
		// A return value of null indicates a backend failure.
		if (!isCancelled() && products != null)
		{
			// We just retrieved the latest complete set of Products. First save the set for use
			// elsewhere. Then notify the callback.
			Product.convertProductsFromServer(products);
			// replaceProducts receives the already converted list, so anything reading the saved
			// set later sees converted products.
			Product.replaceProducts(products);

			// Without a callback the activity's ok is called instead, so a task started only to
			// refresh the saved set still signals the activity.
			if (callback != null)
				callback.completed(products);
			else
				getVoyageActivity().ok();
		}
	}
}
