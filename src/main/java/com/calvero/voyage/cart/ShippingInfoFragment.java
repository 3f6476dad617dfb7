/*
 * Collects the shipping address for the current order and sends the user on to payment.
 * onCreateView creates the form holder and a fresh Order, filling the form when getCurrentOrder
 * returns true. The review action checks the network, validates the form, copies it into the order
 * and saves it. It then either logs in first, with a callback that resumes at gotoPayment, or
 * calls gotoPayment directly. gotoPayment prices the order from the cart and starts the payment
 * activity. The contacts action runs through a permission request, then a picker that fills the
 * form from one chosen contact.
 */
package com.calvero.voyage.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.security.PermissionsHandler;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Order;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.ShipToViewHolder;

import java.util.HashMap;

/**
 * UI fragment to display shipping info for order
 */
public class ShippingInfoFragment extends VoyageFragment {

    private static final String TAG = "ShippingInfoFragment";

    /**
     * Created in onCreateView and used by every menu action and by the contact picker, so those
     * actions rely on the view having been built first.
     */
    private ShipToViewHolder shipTo;
    /**
     * Same instance from onCreateView to checkout: review copies the form into it and saves it,
     * and gotoPayment reloads and prices it.
     */
    private Order order;
    /**
     * Title of the review item, set only after validation passes; gotoPayment reads it as the
     * tracking label, including when it runs later from the login callback.
     */
    private String trackerTitle;

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        if (menu != null) {
            inflater.inflate(R.menu.menu_shipping_info, menu);
            // The cart icon is hidden while the user is on this screen.
            if (menu.findItem(R.id.action_cart) != null) menu.findItem(R.id.action_cart).setVisible(false);
            final MenuItem item = menu.findItem(R.id.action_review);
            // An item with a custom action view does not route its clicks through
            // onOptionsItemSelected by itself, so the click is forwarded by hand.
            if (item.getActionView() != null){
                item.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        onOptionsItemSelected(item);
                    }
                });
            }
            final MenuItem cancel = menu.findItem(R.id.action_cancel);
            if (cancel.getActionView() != null){
                cancel.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        onOptionsItemSelected(cancel);
                    }
                });
            }

            showMainActionItems(menu, false);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shipping_info, container, false);
        shipTo = new ShipToViewHolder(getVoyageActivityDelegateContainer(), view, true);
        order = new Order();
        // When getCurrentOrder returns false, the form starts empty and the new Order stays
        // unpopulated.
        if (order.getCurrentOrder()){
            shipTo.fillFromOrder(order);
        }
        // Without this call onCreateOptionsMenu is never invoked and the review, cancel and
        // contacts actions would not appear.
        setHasOptionsMenu(true);

        getVoyageActivityDelegate().showActionAndStatus(true);
        setTitle(R.string.shippingTitle);

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After the fragments onCreateView method has been called during Activity.onCreate()
        // Find the ToolBar view inside the activity layout
        getVoyageActivityDelegateContainer().setDefaultToolbar(true);
    }

    @Override
    public boolean onOptionsItemSelected (final MenuItem item) {
        switch ((item.getItemId())){
            case R.id.action_review:
                // The network is checked before validation; when offline only a toast is shown and
                // nothing is saved.
                if (Voyage.isNetworkConnected()) {
                    // Cart.requiresPhone decides whether a phone number is mandatory; on failure
                    // the method still returns true but nothing is saved or navigated.
                    if (shipTo.validate(Cart.requiresPhone())) {
                        shipTo.clearErrors();
                        //take fields and populate Order
                        shipTo.populateOrder(order);
                        // The order is saved before either branch, because gotoPayment reloads it
                        // through getCurrentOrder rather than using the form.
                        order.insertOrUpdate();
                        trackerTitle = item.getTitle().toString();
                        if (!Credentials.hasCredentials()) {
                            login();
                        } else {
                            gotoPayment();
                        }
                    }
                } else {
                    getVoyageActivityDelegate().showToast(R.string.NetworkUnavailable);
                }
                return true;
            case R.id.action_contacts:
                PermissionsHandler permissionsHandler = new PermissionsHandler(getVoyageActivityDelegateContainer(), new TaskListenerAdapter() {
                    @Override
                    public void completed(Object result) {
                        showContacts();
                    }
                });
                // When requestContacts returns true the contacts are shown at once; otherwise the
                // handler's completed callback shows them after the request finishes.
                if (permissionsHandler.requestContacts()) {
                    showContacts();
                }
                return true;
            case R.id.action_cancel: // cancel was selected - nothing saved so go back
                // Tracked with value 0 because no order total exists at this point.
                getVoyageActivityDelegate().trackCart("ShippingInfoFragment", item.getTitle().toString(), 0);
                back();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void gotoPayment() {
        // The order is reloaded here; if none is found an alert is shown and payment is not
        // started.
        if ( order.getCurrentOrder()) {
            // calculate the order totals and save
            Cart cart = new Cart();
            // Subtotal and shipping come from the stored cart, and getTotal is read only after
            // calculateTotalAndUpdate so the tracking call sees the computed total.
            order.setSubtotal(cart.getCartTotal());
            order.setShipping(cart.getCartShipping());
            order.calculateTotalAndUpdate();
            getVoyageActivityDelegate().trackCart("ShippingInfoFragment", trackerTitle, order.getTotal());
            getVoyageActivityDelegateContainer().startPaymentActivity();
        } else {
            // need to show alert because the order is missing
            showAlert("Order is missing");
        }
    }

    /**
     * No credentials so need to login
     */
    protected void login() {
        getVoyageActivityDelegateContainer().loginWithCallback(getString(R.string.loginToPurchase), new TaskListenerAdapter() {
            @Override
            public void completed(Object result) {
                // The login may finish after the fragment is detached; isAdded stops gotoPayment
                // from touching a fragment that is gone.
                if (isAdded()) gotoPayment(); // make sure this fragment is still around
            }
        });
    }

    /*
    Read all contact names and show them in a view
     */
    private void showContacts(){
        // The names map goes to the picker; the tag of the clicked row is used as the key for
        // readSingleContact, and that contact replaces the form fields.
        Contact c = new Contact();
        final HashMap<String, String> names = c.readAllContactNames();
        ContactPicker cp = new ContactPicker(getActivity(), new View.OnClickListener(){
            @Override
            public void onClick (View v){
                Contact con = new Contact().readSingleContact((String)v.getTag());
                shipTo.clearErrors();
                shipTo.populate(con);
            }
        }, names);
        cp.create().show();
    }
}
