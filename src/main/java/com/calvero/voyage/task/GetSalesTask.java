/*
 * Fetches sales order items for the key given as the first execute argument, authorised with the
 * user's credentials and the device ID. On the UI thread, a cancelled run calls cancel with the
 * Cancel string. A non-null list is passed to completed. Null, from an IOException or an
 * unsuccessful response, notifies nothing.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.OrderItem;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

public class GetSalesTask extends BaseAsyncTask<String, Void, ArrayList<OrderItem>>
{
	private VoyageFragmentCallback vif;

    public GetSalesTask(VoyageActivityDelegateContainer parent, VoyageFragmentCallback vif)
    {
        super(parent);
        this.vif = vif;
    }
    @Override
    protected ArrayList<OrderItem> doInBackground(String... v)
    {
        // v[0] is required, so calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException on the background thread.
        call = getServerInterface().sales(v[0], Credentials.authorization(), Voyage.getDeviceID());

        try
        {
            Response<ArrayList<OrderItem>> response = call.execute();
            return response.body();
        }
        catch (IOException e)
        {
            handleException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<OrderItem> orderItems)
    {
        super.onPostExecute(orderItems);

        // Unlike the list and promo tasks, no conversion or storing happens here; the items go
        // straight to the callback.
        if (isCancelled())
            vif.cancel(activity.getString(R.string.Cancel));
        else if (orderItems != null)
            vif.completed(orderItems);
    }
}
