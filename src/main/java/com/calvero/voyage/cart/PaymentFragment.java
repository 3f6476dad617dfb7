/*
 * Shows the order review screen before payment and hands the pay choice to a listener.
 * onCreateView inflates the layout, binds the views, lists the cart items, fills totals and
 * shipping address from the current order, and sets the review title and options menu. Pay and
 * cancel actions are tracked and then go to the PayOrder listener or finish the activity. The host
 * reports the outcome back through showResult, which replaces the totals with a success or failure
 * message.
 */
package com.calvero.voyage.cart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Order;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.ui.CartItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PaymentFragment extends VoyageFragment {

    static final String TAG = "PaymentFragment";

    @BindView(R.id.cart_total)
    protected TextView cartTotal;

    @BindView(R.id.shipping_total)
    protected TextView shippingTotal;

    @BindView(R.id.total)
    protected TextView total;

    @BindView(R.id.Name)
    protected TextView name;

    @BindView(R.id.FirstAddress)
    protected TextView firstAddress;

    @BindView(R.id.SecondAddress)
    protected TextView secondAddress;

    @BindView(R.id.City)
    protected TextView city;

    @BindView(R.id.State)
    protected TextView state;

    @BindView(R.id.PostCode)
    protected TextView postCode;

    @BindView(R.id.CountryCode)
    protected TextView countryCode;

    @BindView(R.id.Email)
    protected TextView email;

    /**
     * Root of the inflated layout. showCartItems and showResult look views up in it, so it must be
     * set before either runs.
     */
    protected View containerView;

    /**
     * Created in createOrderAndItems and read by every menu action, so the actions rely on
     * onCreateView having run.
     */
    protected Order order;

    /**
     * Implemented by the host to carry out payment; the fragment only passes along the loaded
     * order.
     */
    public interface PayOrder {
        void pay(Order order);
        void androidPay(Order order);
    }

    /**
     * Must be set through setPayListener before a pay action is chosen, or selecting it throws a
     * NullPointerException.
     */
    public PayOrder payListener;

    protected List<CartProduct> cartProducts;

    /**
     * Kept so showResult can hide menu items later; it stays null until the menu is created.
     */
    private Menu menu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        containerView = inflater.inflate(R.layout.fragment_payment, container, false);

        ButterKnife.bind(this, containerView);

        // Runs after binding, since it writes into the bound TextViews and finds the item list in
        // containerView.
        createOrderAndItems();

        setHasOptionsMenu(true);

        setTitle(R.string.review);

        getVoyageActivityDelegateContainer().setActionBarTitle(R.string.review);
        getVoyageActivityDelegate().showActionAndStatus(true);

        return containerView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        if (menu != null) {
            inflater.inflate(R.menu.menu_payment, menu);

            // The Android Pay item is always hidden here, leaving only pay and cancel reachable
            // from this menu.
            MenuItem androidPay = menu.findItem(R.id.action_android_pay);
            if (androidPay != null) {
                androidPay.setVisible(false);
            }

            final MenuItem pay = menu.findItem(R.id.action_pay);

            // A menu item with a custom action view does not reach onOptionsItemSelected on its
            // own, so the click is forwarded by hand.
            if (pay.getActionView() != null) {
                pay.getActionView().setOnClickListener(view -> onOptionsItemSelected(pay));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Each handled action records the item title and order total with trackCart before acting,
        // then returns true to consume the event. Unknown ids go to the superclass.
        switch (item.getItemId()) {

            case R.id.action_pay:

                getVoyageActivityDelegate().trackCart("PaymentFragment", item.getTitle().toString(), order.getTotal());

                payListener.pay(order);
                return true;

            case R.id.action_android_pay:

                getVoyageActivityDelegate().trackCart("PaymentFragment", item.getTitle().toString(), order.getTotal());

                payListener.androidPay(order);
                return true;

            case R.id.action_cancel:

                getVoyageActivityDelegate().trackCart("PaymentFragment", item.getTitle().toString(), order.getTotal());

                // Cancel closes the hosting activity, not only this fragment.
                getActivity().finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void createOrderAndItems() {

        // Cart items are listed even when no current order is found. Totals and address are filled
        // only when getCurrentOrder returns true.
        showCartItems();

        order = new Order();

        if (order.getCurrentOrder()) {

            // All three amounts use the same store currency formatter as the item rows.
            cartTotal.setText(Product.currencyFormat().format(order.getSubtotal()));
            shippingTotal.setText(Product.currencyFormat().format(order.getShipping()));
            total.setText(Product.currencyFormat().format(order.getTotal()));

            name.setText(order.getShipToName());
            firstAddress.setText(order.getShipToFirstAddress());

            // The second address is optional: it is hidden when null or empty and shown again
            // otherwise. Email follows the same rule below.
            if (TextUtils.isEmpty(order.getShipToSecondAddress())) {
                secondAddress.setVisibility(View.GONE);
            } else {
                secondAddress.setText(order.getShipToSecondAddress());
                secondAddress.setVisibility(View.VISIBLE);
            }

            city.setText(order.getShipToCity());
            state.setText(order.getShipToState());
            postCode.setText(order.getShipToPostCode());

            // With no country code the view keeps whatever text the layout gave it.
            if (!TextUtils.isEmpty(order.getShipToCountry())) {
                countryCode.setText(order.getShipToCountry());
            }

            if (TextUtils.isEmpty(order.getShipToEmail())) {
                email.setVisibility(View.GONE);
            } else {
                email.setText(order.getShipToEmail());
                email.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void getItems() {

        // Pairs each cart entry with its product, so an empty cart gives an empty list and no
        // rows.
        ArrayList<Cart> cartItems = Cart.getCart();

        cartProducts = new ArrayList<>();

        for (Cart cartItem : cartItems) {
            Product product = cartItem.getProduct();
            cartProducts.add(new CartProduct(product, cartItem));
        }
    }

    protected void showCartItems() {

        getItems();

        ViewGroup cartItemsContainer = (ViewGroup)containerView.findViewById(R.id.list_cart_items);

        for (CartProduct cartProduct : cartProducts) {

            // Inflating with the container as parent, but not attaching, keeps the layout params.
            // addView then appends the row, so rows appear in cart order.
            View view = LayoutInflater.from(cartItemsContainer.getContext())
                .inflate(R.layout.list_item_payment_review, cartItemsContainer, false);

            CartItemViewHolder holder = new CartItemViewHolder(view);
            holder.bind(cartProduct);

            cartItemsContainer.addView(view);
        }

        cartItemsContainer.invalidate();
    }

    public void setPayListener(PayOrder payListener) {
        this.payListener = payListener;
    }

    /**
     * Hides the totals block and the Android Pay item, then writes the result message. Only
     * failure sets the red text color, so success keeps the layout's color.
     */
    public void showResult(boolean paymentResult) {

        containerView.findViewById(R.id.totals).setVisibility(View.GONE);

        if (menu != null) {
            menu.findItem(R.id.action_android_pay).setVisible(false);
        }

        TextView resultField = (TextView)containerView.findViewById(R.id.payment_result);

        resultField.setText(paymentResult ? R.string.payment_succeeded : R.string.payment_failed);

        if (!paymentResult) {
            resultField.setTextColor(Voyage.getResourceColor(R.color.compassred));
        }
    }
}
