/*
 * ListView adapter that turns a list of CartProduct into rows, one per cart line. Each row view is
 * inflated once from the caller's layout and paired with a CartProductView holder stored in its
 * tag. Recycled rows reuse that holder and are only rebound to the item at their new position. The
 * shared SubtotalListener receives the quantity, delete and click events of the rows.
 */
package com.calvero.voyage.cart;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/*****************************************************************************
 * CartProductDetailAdapter provides an interface to the list of cart
 * items, formatted into line items (CartProductView).
 *****************************************************************************/
public class CartProductDetailAdapter extends BaseAdapter {
    private Activity activity;
    private CartProductView.SubtotalListener listener;
    private ArrayList<CartProduct> cartProducts;
    private int lineItemLayoutID;

    public CartProductDetailAdapter(Activity a, CartProductView.SubtotalListener listener, @NonNull ArrayList<CartProduct> cartProducts, int lineItemLayoutID) {
        super();
        activity = a;
        this.listener = listener;
        this.cartProducts = cartProducts;
        this.lineItemLayoutID = lineItemLayoutID;
    }

    public int getCount() {
        return cartProducts.size();
    }

    public Object getItem(int position) {
        return cartProducts.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items before it are added or
        // removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        CartProductView holder;

        if (convertView == null) {
            /* inflate the line item */
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent drops any layout params declared on the row's root.
            convertView = inflater.inflate(lineItemLayoutID, null);

            holder = new CartProductView(activity, listener, convertView);
            convertView.setTag(holder);
        } else {
            /* use the previously created row */
            holder = (CartProductView) convertView.getTag();
        }

        // Rebinding on every call is needed because a recycled holder still shows its previous
        // item.
        holder.setItems(cartProducts.get(position), position);

        return convertView;
    }
}
