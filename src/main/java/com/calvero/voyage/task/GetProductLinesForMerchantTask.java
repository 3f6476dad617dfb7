/*
 * Fetches every product line of one merchant with a blocking call in doInBackground. On the UI
 * thread, it converts the list in one step with ProductLine.convertFromServer and hands it to the
 * TaskListener. Cancellation goes to the listener's cancelled method, not to error. A null list,
 * from an IOException or an unsuccessful response, reaches no listener method.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.ProductLine;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

public class GetProductLinesForMerchantTask extends BaseAsyncTask<Void, Void, ArrayList<ProductLine>>
{
	private TaskListener tl;
	private int          merchantID;

	public GetProductLinesForMerchantTask(VoyageActivityDelegateContainer vac, TaskListener tl, int merchantID)
	{
		super(vac);
		this.tl = tl;
		this.merchantID = merchantID;
	}

	@Override
	protected ArrayList<ProductLine> doInBackground(Void... v)
	{
		// The merchant ID goes out as a decimal string, for example 42 becomes "42".
		call = getServerInterface().productLinesForMerchant(String.valueOf(merchantID), "YOUR_PARTNER_ORG_ID", Voyage.getDeviceID());

		try
		{
			Response<ArrayList<ProductLine>> response = call.execute();
			return response.body();
		}
		catch (IOException e)
		{
			handleException(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<ProductLine> pls)
	{
		super.onPostExecute(pls);

		// Unlike GetProductLineTask, a cancelled run calls cancelled() with no message.
		if (isCancelled())
			tl.cancelled();
		else if (pls != null)
		{
			ProductLine.convertFromServer(pls);
			tl.completed(pls);
		}
	}

	/**
	 * Empty override that skips the base pre-execute progress step.
	 */
	@Override
	protected void onPreExecute()
	{
	}
}
