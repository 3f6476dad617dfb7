/*
 * Fetches the product list for the country selected in Prefs, overriding only the background step
 * of GetProductsTask and leaving result handling to the superclass.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

public class GetMyPhotosProductsTask extends GetProductsTask {
    public GetMyPhotosProductsTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer, VoyageFragmentCallback callback) {
        super(voyageActivityDelegateContainer, callback, true, true);
    }

    @Override
    protected ArrayList<Product> doInBackground(Void... nothing) {
        call = getServerInterface().myPhotosProducts(
                Prefs.getSelectedCountry(),
                "YOUR_CONSUMER_UUID",
                Voyage.getDeviceID()
        );

        // The raw Response body is cast unchecked to ArrayList<Product>. An IOException is passed
        // to handleException and the method returns null.
        try {
            Response response = call.execute();
            return (ArrayList<Product>) response.body();
        } catch (IOException exception) {
            handleException(exception);
            return null;
        }
    }
}
