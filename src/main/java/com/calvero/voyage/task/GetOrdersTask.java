/*
 * Fetches the signed-in member's orders from a URI passed to execute, sending the stored
 * authorization and the device ID. The result goes to a VoyageFragmentCallback. onPostExecute runs
 * the base handling first, then reports cancellation or, when a list came back, converts it with
 * Order.convertOrdersFromServer before vif.completed.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Order;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

public class GetOrdersTask extends BaseAsyncTask<String, Void, ArrayList<Order>> {
    private VoyageFragmentCallback vif;

    public GetOrdersTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer, VoyageFragmentCallback vif) {
        super(voyageActivityDelegateContainer);
        this.vif = vif;
    }

    @Override
    protected ArrayList<Order> doInBackground(String... paramURIs) {
        // execute needs at least one argument; only the first is used, as the orders URI.
        call = getServerInterface().orders(paramURIs[0], Credentials.authorization(), Voyage.getDeviceID());

        try {
            Response response = call.execute();
            return (ArrayList<Order>) response.body();
        } catch (IOException exception) {
            handleException(exception);
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Order> orders) {
        super.onPostExecute(orders);

        // A null list, from an IO error or a missing body, produces no callback, so the caller
        // gets neither completed nor cancel.
        if (isCancelled()) {
            vif.cancel(activity.getString(R.string.Cancel));
        } else if (orders != null) {
            Order.convertOrdersFromServer(orders);
            vif.completed(orders);
        }
    }
}
