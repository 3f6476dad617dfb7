/*
 * Loads summaries of the running presentations, reusing GetPresentationsTask for everything except
 * the request itself. The call carries no partner org, credentials or device ID.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.Presentation;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

public class GetRunningPresentationSummariesTask extends GetPresentationsTask
{
	public GetRunningPresentationSummariesTask(VoyageActivityDelegateContainer da, VoyageFragmentCallback listener)
	{
		// The two true flags are passed unchanged to GetPresentationsTask.
		super(da, listener, true, true);
	}

	@Override
	protected ArrayList<Presentation> doInBackground(Void... v)
	{
		// The result type matches the parent's list type, so the inherited onPostExecute handles
		// the result.
		call = getServerInterface().runningPresentationSummaries();

		try
		{
			Response<ArrayList<Presentation>> response = call.execute();
			return response.body();
		}
		catch (IOException e)
		{
			handleException(e);
			return null;
		}
	}
}
