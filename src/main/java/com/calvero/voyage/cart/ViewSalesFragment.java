/*
 * Lists the signed-in member's sales, following the same load, refresh and broadcast pattern as
 * the orders screen, with a RecyclerView of OrderItem entries. getSales runs GetSalesTask with the
 * member id, and its callback stores the result and calls createDisplay. createDisplay shows
 * either the no-orders text or the list. orderItems stays null until the first load completes.
 * onResume uses that to restart a load that was cancelled by onStop before it finished. onStop
 * cancels the task and removes the receiver registered in onStart.
 */
package com.calvero.voyage.cart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.content.OrderReceivedIntentFilter;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.OrderItem;
import com.calvero.voyage.task.GetSalesTask;

import java.util.ArrayList;

/**
 * UI fragment to display all sales
 */
public class ViewSalesFragment extends VoyageFragment {

    protected TextView tvNoOrders;

    protected RecyclerView recyclerSales;
    private OrderReceivedBroadcastReceiver orderReceivedBroadcastReceiver;
    private GetSalesTask getSalesTask;
    /**
     * Null means no result has arrived yet; an empty list means the load finished with no sales
     * and shows the no-orders text.
     */
    private ArrayList<OrderItem> orderItems;

    public static ViewSalesFragment instance(){
        ViewSalesFragment fragment = new ViewSalesFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After the fragments onCreateView method has been called during Activity.onCreate()
        setTitle(R.string.menu_sales);
        showActionAndStatus(true);
        // Started after onCreateView so createDisplay can use the views.
        getSales(); // this fills orderItems which calls createDisplay
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        if (menu != null) {
            // Reuses the orders menu resource, which provides the refresh item.
            inflater.inflate(R.menu.menu_view_orders, menu);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_view_sales, container, false);
        tvNoOrders = (TextView) v.findViewById(R.id.no_orders);
        recyclerSales = (RecyclerView) v.findViewById(R.id.recycler_sales);
        setHasOptionsMenu(true);

        getVoyageActivityDelegateContainer().showUpArrow();
        getVoyageActivityDelegateContainer().showCameraActionButton(false);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected (final MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_list_refresh:
                getSales();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        getVoyageActivityDelegate().hideAllMenuItems(menu);  // hide menu-items
        getVoyageActivityDelegate().showMenuItem(menu, R.id.action_list_refresh, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(getString(R.string.menu_sales));
        // Reloads only when there is no data and no task pending or running: the task is absent,
        // cancelled or FINISHED. For example, if onStop cancelled the first load, orderItems is
        // still null and the task is cancelled on return, so the load starts again.
        if (orderItems == null && (getSalesTask == null || getSalesTask.isCancelled()
                || getSalesTask.getStatus() == AsyncTask.Status.FINISHED)) {
            getSales();
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // register for receiver to listen for incoming orders
        orderReceivedBroadcastReceiver = new OrderReceivedBroadcastReceiver();
        getActivity().registerReceiver(orderReceivedBroadcastReceiver, new OrderReceivedIntentFilter());
    }

    @Override
    public synchronized void onStop(){
        super.onStop();
        // make sure to cancel the asynctask
        if ((getSalesTask != null)) getSalesTask.cancel(true);
        if ((orderReceivedBroadcastReceiver != null)) {
            getActivity().unregisterReceiver(orderReceivedBroadcastReceiver);
            orderReceivedBroadcastReceiver = null;
        }
    }

    /**
     * Show the "no orders" text when there are no sales, otherwise list the sales
     */
    private void createDisplay(){
        // Called only from the task callback, right after orderItems is assigned.
        if (orderItems.isEmpty()) {
            tvNoOrders.setVisibility(View.VISIBLE);
            recyclerSales.setVisibility(View.GONE);
        } else {
            tvNoOrders.setVisibility(View.GONE);
            recyclerSales.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are set on every display; the adapter reads
            // orderItems directly.
            recyclerSales.setLayoutManager(new LinearLayoutManager(getActivity()));
            SalesDetailAdapter pda = new SalesDetailAdapter();
            recyclerSales.setAdapter(pda);
        }
    }

    /**
     * Initiate Asynctask to get the member's sales, then display them
     */
    protected synchronized void getSales() {
        // Each call replaces the stored task, and that latest task is the one onStop cancels and
        // onResume checks.
        getSalesTask = new GetSalesTask(getVoyageActivityDelegateContainer(), new VoyageFragmentCallbackAdapter(){
            @Override
            public void completed(Object result){// store the results and display them
                // The result is cast without a check and assumed to be a list of OrderItem.
                orderItems = (ArrayList<OrderItem>)result;
                createDisplay();
            }
        });
        getSalesTask.execute(String.valueOf(Credentials.memberID()));
    }

    /**
     *
     * A BroadcastReceiver that receives and processes incoming orders when a notification intent is received
     *
     */
    private class OrderReceivedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive (final Context context, final Intent intent){
            // update the list of sales
            getSales();
        }
    }

    /**
     *
     * A RecyclerView adapter to display all sales in a list
     *
     */
    private class SalesDetailAdapter extends RecyclerView.Adapter <SalesViewHolder> {

        @Override
        public SalesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with the parent for layout parameters but not attached, because
            // RecyclerView adds row views itself.
            View contactView = inflater.inflate(R.layout.list_item_sales, parent, false);
            return new SalesViewHolder(contactView);
        }

        @Override
        public void onBindViewHolder(SalesViewHolder holder, int pos) {
            // Guarded so binding does nothing while no result is stored.
            if (orderItems != null) {
                OrderItem oi = orderItems.get(pos);
                holder.bind(oi);
            }
        }

        @Override
        public int getItemCount() {
            // Reports 0 rows until the first result arrives.
            if (orderItems == null) {
                return 0;
            } else {
                return orderItems.size();
            }
        }

    }

}
