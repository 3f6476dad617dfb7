/*
 * Shows the shopping cart with a running total and lets the user change quantities, delete items
 * or go to checkout. The two factory methods put either a fromActivity flag or a layout id in the
 * arguments, and isFromActivity decides whether leaving closes the host activity. Rows call back
 * through SubtotalListener. updateSubtotal stores the new quantity and shifts the total by the
 * given difference. deleteCartProduct records the row and calls ok, which removes it from the
 * database and from the shared list and then reloads the total. An empty cart, whether found on
 * resume or after a delete, makes the fragment leave. Checkout pushes ShippingInfoFragment onto
 * the back stack.
 */
package com.calvero.voyage.cart;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Product;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * UI fragment to display shopping cart.
 * Implements support for back press
 */
public class ViewCartFragment extends VoyageFragment implements CartProductView.SubtotalListener {

    private static final String TAG = "ViewCartFragment";
    /**
     * Argument key written only by instance(int).
     */
    protected static final String KEY_LAYOUT_RES_ID = "layout";
    protected static final String KEY_FROM_ACTIVITY = "fromActivity";

    private TextView cartTotal;
    /**
     * Displayed total: loaded from the cart on create, adjusted by each quantity change and
     * reloaded after each delete.
     */
    private BigDecimal cartTotalAmount = new BigDecimal(0);
    private ListView lv;
    private CartProductDetailAdapter pda;
    /**
     * The same list instance is handed to the adapter, so removing an entry and calling
     * notifyDataSetChanged updates the rows without a new adapter.
     */
    private ArrayList<CartProduct> cartProducts = new ArrayList<CartProduct>();
    /**
     * Set by deleteCartProduct immediately before ok reads it.
     */
    private CartProduct cartProductToDelete;

    private boolean isFromActivity(){
        // True only when arguments exist, contain the key and hold true; a fragment made by
        // instance(int) or by the constructor counts as not from an activity.
        return (getArguments() != null && getArguments().containsKey(KEY_FROM_ACTIVITY) && getArguments().getBoolean(KEY_FROM_ACTIVITY));
    }

    /**
     * Pass true when the cart has its own host activity, so leaving the cart finishes that
     * activity.
     */
    public static ViewCartFragment instance(boolean fromActivity){
        Bundle args = new Bundle();
        args.putBoolean(KEY_FROM_ACTIVITY, fromActivity);
        ViewCartFragment fragment = new ViewCartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ViewCartFragment instance(int layoutResId) {
        Bundle args = new Bundle();
        args.putInt(KEY_LAYOUT_RES_ID, layoutResId);
        ViewCartFragment fragment = new ViewCartFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated (final Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        initCartToolbar();
    }

    protected void initCartToolbar() {
        // After the fragments onCreateView method has been called during Activity.onCreate()
        getVoyageActivityDelegate().showActionAndStatus(true);
        getVoyageActivityDelegateContainer().setDefaultToolbar(true);
        getVoyageActivityDelegateContainer().setHomeAsUp();
        setTitle(R.string.view_cart);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            inflater.inflate(R.menu.menu_cart, menu);
            if (menu.findItem(R.id.action_cart) != null) menu.findItem(R.id.action_cart).setVisible(false);
            final MenuItem item = menu.findItem(R.id.action_checkout);
            // Forwards clicks on the checkout action view to the normal item handler.
            if (item.getActionView() != null){
                item.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        onOptionsItemSelected(item);
                    }
                });
            }
            showMainActionItems(menu, false);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_view_cart, container, false);

        lv = (ListView) v.findViewById(R.id.cart_list_view);
        cartTotal = (TextView) v.findViewById(R.id.cart_total);

        // set cart total and populate cart products
        cartTotalAmount = new Cart().getCartTotal();
        cartTotal.setText(Product.currencyFormat().format(cartTotalAmount));
        // The adapter gets this fragment as its listener, so row changes arrive in updateSubtotal,
        // deleteCartProduct and gotoCartItem.
        cartProducts = Cart.getCartProducts();
        pda = new CartProductDetailAdapter(getActivity(), this, cartProducts, R.layout.list_item_cart);
        lv.setAdapter(pda);

        setHasOptionsMenu(true);

        // Show the Up button in the action bar.
        if (getActivity().getActionBar() != null) getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected (final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_checkout: // checkout was selected
                // Tracked with value 0 because no total is attached to the checkout click.
                getVoyageActivityDelegate().trackCart("ViewCartFragment", item.getTitle().toString(), 0);
                shippingInfo();
                return true;
            // Up in the action bar takes the same exit path as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart may have been emptied while this fragment was not showing, so it leaves instead
        // of showing an empty list.
        if (!Cart.hasItems()) {
            back();
        } else {
            getVoyageActivityDelegate().showActionAndStatus(true);
        }
    }

    @Override
    protected boolean back() {
        // When the cart has its own activity, leaving finishes that activity; otherwise the
        // superclass handles back.
        if(isFromActivity()) {
            getActivity().finish();
            return true;
        } else {
            return super.back();
        }
    }

    @Override
    public boolean onBackPressed(){
        return back();
    }

    @Override
    public void gotoCartItem(int cartID) {
        getVoyageActivityDelegateContainer().gotoCartItem(cartID, isFromActivity());
    }

    @Override
    public void deleteCartProduct(CartProduct cp) {
        cartProductToDelete = cp;
        // The delete runs at once; no confirmation step comes between the row's request and ok.
        ok();
    }

    protected void shippingInfo() {
        ShippingInfoFragment f = new ShippingInfoFragment();
        FragmentManager fragmentManager = getFragmentManager();
        // Replacing the content frame and adding the transaction to the back stack lets back
        // return to the cart; commitAllowingStateLoss still commits after state is saved, but the
        // change can be lost if the activity is later restored.
        FragmentTransaction ft = fragmentManager.beginTransaction().replace(R.id.content_frame, f, f.getTagName());
        ft.addToBackStack(f.getTagName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void updateSubtotal(CartProduct cp, BigDecimal diff) {
        // update the database cart
        Cart c = Cart.getItemByID(cp.getCartID());
        // The stored cart row is updated before the displayed total changes.
        c.setQuantity(cp.getQuantity());
        c.updateCurrent();

        // calculate and update the display subtotal
        cartTotalAmount = cartTotalAmount.add(diff);
        cartTotal.setText(Product.currencyFormat().format(cartTotalAmount));
    }

    @Override
    public void ok() {
        Cart c = Cart.getItemByID(cartProductToDelete.getCartID());
        // The property id is needed for tracking after the row is deleted.
        int propertyID = c.getPropertyID(); // get this before deleteing
        c.deleteCartItem();
        // The local image is deleted only when the cart row has an image path.
        if (c.hasImagePath()) c.deleteLocalImage();
        getVoyageActivityDelegate().trackCart("ViewCartFragment", "deleteproduct", propertyID);
        // find the selected item in the list and delete it
        Iterator<CartProduct> iterator = cartProducts.iterator();
        while (iterator.hasNext()) {
            CartProduct cp = iterator.next();
            if (cp.getCartID() == cartProductToDelete.getCartID()) {
                iterator.remove();
                break;
            }
        }
        // After a delete the total is reloaded from the stored cart instead of being reduced by a
        // difference.
        if (cartProducts.isEmpty()) {
            back();
        } else {
            pda.notifyDataSetChanged();
            cartTotalAmount = new Cart().getCartTotal();
            cartTotal.setText(Product.currencyFormat().format(cartTotalAmount));
        }
    }
}
