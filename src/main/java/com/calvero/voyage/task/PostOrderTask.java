/*
 * Submits an order to the server in the background. When the server echoes back the same order, it
 * clears the cart and broadcasts that the order was received. doInBackground runs the Retrofit
 * call synchronously and returns its body, or null after an IOException. onPostExecute runs on the
 * main thread and compares the returned order's UUID with the order held in storage.
 */
package com.calvero.voyage.task;

import android.content.Context;
import android.os.AsyncTask;

import com.calvero.voyage.Constants;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.content.OrderReceivedIntentFilter;
import com.calvero.voyage.service.RetrofitErrorHandler;
import com.calvero.voyage.service.ServerAdapter;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Order;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class PostOrderTask extends AsyncTask<Void, Void, Order> implements Constants {

    private static final String TAG = "PostOrderTask";

    private Context context;
    private Order order;
    private RetrofitErrorHandler handler;
    private Call call;
    private boolean debugMode;

    public PostOrderTask(Context context, RetrofitErrorHandler handler, Order order) {
        this.context = context;
        this.handler = handler;
        this.order = order;
    }

    public PostOrderTask(Context context, RetrofitErrorHandler handler, Order order, boolean debugMode) {
        this.context = context;
        this.handler = handler;
        this.order = order;
        this.debugMode = debugMode;
    }

    @Override
    protected Order doInBackground(Void... params) {
        // A new server interface is built per task with the given error handler; the authorization
        // and device ID go along with the order.
        call = ServerAdapter.getNewServer(handler).addOrder(order, Credentials.authorization(), Voyage.getDeviceID());
        try {
            Response<Order> response = call.execute();
            // Retrofit gives a null body for a non-2xx status, so an error reply reaches
            // onPostExecute as null, just like an IOException.
            return response.body();
        } catch (IOException e) {
            VoyageLog.error(TAG, e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Order result) {
        // A null result means the order was not confirmed: the cart is left untouched and nothing
        // is broadcast.
        if(result != null) {
            Order orderInStorage = new Order();
            orderInStorage.getCurrentOrder();
            // Only a matching UUID clears the cart, so a reply carrying a different order leaves
            // the stored cart in place.
            if (result != null && orderInStorage.getOrderUUID().equals(result.getOrderUUID())) {
                // Clear the cart and notify.
                Cart.clearCart();
                context.sendBroadcast(OrderReceivedIntentFilter.getIntent());
            } else {
                VoyageLog.error(TAG, "Did not receive matching Order ID for:" + orderInStorage.toString());
            }
        }
    }
}
