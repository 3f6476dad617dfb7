/*
 * Connects a PaymentFragment to its layout. The constructor finds each of the eleven review views
 * by id and stores it in the fragment's matching field, and unbind releases them.
 */
package com.calvero.voyage.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class PaymentFragment_ViewBinding<T extends PaymentFragment> implements Unbinder {
    protected T target;

    /**
     * Must run on the UI thread after the layout is inflated. A missing id, or a view that is not
     * a TextView, throws with the field name in the message.
     */
    @UiThread
    public PaymentFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.cartTotal = Utils.findRequiredViewAsType(source, R.id.cart_total, "field 'cartTotal'", TextView.class);
        target.shippingTotal = Utils.findRequiredViewAsType(source, R.id.shipping_total, "field 'shippingTotal'", TextView.class);
        target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.Name, "field 'name'", TextView.class);
        target.firstAddress = Utils.findRequiredViewAsType(source, R.id.FirstAddress, "field 'firstAddress'", TextView.class);
        target.secondAddress = Utils.findRequiredViewAsType(source, R.id.SecondAddress, "field 'secondAddress'", TextView.class);
        target.city = Utils.findRequiredViewAsType(source, R.id.City, "field 'city'", TextView.class);
        target.state = Utils.findRequiredViewAsType(source, R.id.State, "field 'state'", TextView.class);
        target.postCode = Utils.findRequiredViewAsType(source, R.id.PostCode, "field 'postCode'", TextView.class);
        target.countryCode = Utils.findRequiredViewAsType(source, R.id.CountryCode, "field 'countryCode'", TextView.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.Email, "field 'email'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Clearing twice throws, so each binding can be undone only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this the fragment's text views are null, so createOrderAndItems or any setText on
        // them fails until the fragment is bound again.
        target.cartTotal = null;
        target.shippingTotal = null;
        target.total = null;
        target.name = null;
        target.firstAddress = null;
        target.secondAddress = null;
        target.city = null;
        target.state = null;
        target.postCode = null;
        target.countryCode = null;
        target.email = null;

        this.target = null;
    }
}
