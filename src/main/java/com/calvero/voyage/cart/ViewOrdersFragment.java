/*
 * Lists the signed-in member's orders. onActivityCreated, the refresh item and an order-received
 * broadcast each call getOrders. getOrders runs GetOrdersTask with the member id, and its callback
 * replaces the orders list and calls createDisplay. createDisplay shows the no-orders text for an
 * empty list. Otherwise, when the local product list is empty, it first runs GetProductsTask and
 * builds the list only after that finishes. The adapter reads the orders field live, so it
 * reflects whatever the last completed task stored. The receiver is registered in onStart and
 * removed in onStop, where any running tasks are also cancelled.
 */
package com.calvero.voyage.cart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.content.OrderReceivedIntentFilter;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Order;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.task.GetOrdersTask;
import com.calvero.voyage.task.GetProductsTask;

import java.util.ArrayList;

/**
 * UI fragment to display all orders
 */
public class ViewOrdersFragment extends VoyageFragment {

    /**
     * Bound in onCreateView; createDisplay and createOrdersDisplay switch visibility between this
     * text and the list.
     */
    protected TextView tvNoOrders;

    protected ListView lv;
    private OrderReceivedBroadcastReceiver orderReceivedBroadcastReceiver;
    private GetOrdersTask getOrdersTask;
    private GetProductsTask getProductsTask;
    /**
     * Starts empty so the adapter counts 0 before any load; each completed task replaces it with
     * the whole new result.
     */
    private ArrayList<Order> orders = new ArrayList<Order>();

    public static ViewOrdersFragment instance(){
        ViewOrdersFragment fragment = new ViewOrdersFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After the fragments onCreateView method has been called during Activity.onCreate()
        setTitle(R.string.menu_orders);
        showActionAndStatus(true);
        // The load starts here, after onCreateView, because createDisplay uses tvNoOrders and lv.
        getOrders(); // this fills orders array which calls create Display
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        if (menu != null) {
            inflater.inflate(R.menu.menu_view_orders, menu);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_view_orders, container, false);
        tvNoOrders = (TextView) v.findViewById(R.id.no_orders);
        lv = (ListView) v.findViewById(R.id.orders_list_view);
        setHasOptionsMenu(true);

        getVoyageActivityDelegateContainer().showUpArrow();
        getVoyageActivityDelegateContainer().showCameraActionButton(false);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected (final MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_list_refresh:
                getOrders();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Every item is hidden first, so refresh is the only visible action.
        getVoyageActivityDelegate().hideAllMenuItems(menu);  // hide menu-items
        getVoyageActivityDelegate().showMenuItem(menu, R.id.action_list_refresh, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(getString(R.string.menu_orders));
    }

    @Override
    public void onStart(){
        super.onStart();
        // register for receiver to listen for incoming orders
        orderReceivedBroadcastReceiver = new OrderReceivedBroadcastReceiver();
        // Registered here and unregistered in onStop, so orders reload on a broadcast only while
        // the fragment is started.
        getActivity().registerReceiver(orderReceivedBroadcastReceiver, new OrderReceivedIntentFilter());
    }

    @Override
    public synchronized void onStop(){
        super.onStop();
        // make sure to cancel the asynctasks
        if ((getProductsTask != null)) getProductsTask.cancel(true);
        if ((getOrdersTask != null)) getOrdersTask.cancel(true);
        if ((orderReceivedBroadcastReceiver != null)) {
            getActivity().unregisterReceiver(orderReceivedBroadcastReceiver);
            // Cleared so a second onStop does not unregister the same receiver again.
            orderReceivedBroadcastReceiver = null;
        }
    }

    /**
     * Check global list of products in database, if there are none then we need
     * information for each item's ordered products - this may have to go to the API
     * and so use AsyncTask if necessary
     */
    private void createDisplay(){
        if (orders.isEmpty()) {
            tvNoOrders.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        } else {
            // Products are fetched first when none are stored locally, and the list is built only
            // in that task's callback.
            if (Product.getAllProducts().isEmpty()) {
                getProductsTask = new GetProductsTask(getVoyageActivityDelegateContainer(),
                        new VoyageFragmentCallbackAdapter() {
                            @Override
                            public void completed(Object result) {
                                createOrdersDisplay();
                            }
                        }, !Credentials.hasCredentials());
                getProductsTask.execute();
            } else {
                createOrdersDisplay();
            }
        }
    }

    private void createOrdersDisplay(){
        // populate the listview
        tvNoOrders.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
        // A new adapter is set on each display; it holds no copy and reads the orders field
        // directly.
        OrderDetailAdapter pda = new OrderDetailAdapter();
        lv.setAdapter(pda);
        lv.setItemsCanFocus(true);
    }

    /**
     * Initiate Asynctask to get the member's orders, then display them
     */
    protected synchronized void getOrders() {
        // Each call replaces the stored task reference, so onStop cancels only the most recently
        // started task.
        getOrdersTask = new GetOrdersTask(getVoyageActivityDelegateContainer(), new VoyageFragmentCallbackAdapter(){
            @Override
            public void completed(Object result){// store the results and display them
                // The result is cast without a check and assumed to be a list of Order.
                orders = (ArrayList<Order>)result;
                createDisplay();
            }
        });
        // The member id is passed to the task as a string.
        getOrdersTask.execute(String.valueOf(Credentials.memberID()));
    }

    /**
     *
     * A BroadcastReceiver that receives and processes incoming orders when a notification intent is received
     *
     */
    private class OrderReceivedBroadcastReceiver extends BroadcastReceiver {
        /**
         * Any intent matching OrderReceivedIntentFilter triggers a full reload of the orders.
         */
        @Override
        public void onReceive (final Context context, final Intent intent){
            // update the list of orders
            getOrders();
        }
    }

    /**
     *
     * A BaseAdapter to display all orders in a list
     *
     */
    private class OrderDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a position past the end instead of throwing.
            if (orders.size() > position) {
                return orders.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderView ov;
            View v;

            // A recycled row keeps its OrderView in the view tag, so only new rows inflate the
            // layout and build a holder.
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = li.inflate(R.layout.list_item_order, null);
                ov = new OrderView(v);
                v.setTag(ov);
            } else {
                v = convertView;
                ov = (OrderView)v.getTag();
            }

            ov.setItems(orders.get(position));

            return v;
        }
    }

}
