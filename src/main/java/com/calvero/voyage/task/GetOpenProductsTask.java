/*
 * Loads products like GetProductsTask but replaces its result handling. It hides progress,
 * converts the server products, stores them as the current product set and passes them to the
 * callback.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GetOpenProductsTask extends GetProductsTask {
    public GetOpenProductsTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer, VoyageFragmentCallback callback) {
        super(voyageActivityDelegateContainer, callback, true, true);
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(ArrayList<Product> products) {
        // Progress is cancelled through the delegate whenever an activity is present, even when
        // the task itself was cancelled.
        if (activity != null) {
            voyageActivityDelegate.cancelProgress();
        }

        if (!isCancelled()) {
            // There is no null check, so a null list from a failed request is handed as is to both
            // Product calls and to the callback.
            Product.convertProductsFromServer(products);
            Product.replaceProducts(products);

            if (callback != null) {
                callback.completed(products);
            }
        }
    }
}
