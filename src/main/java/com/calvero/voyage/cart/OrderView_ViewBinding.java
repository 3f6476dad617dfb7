/*
 * Connects an OrderView to its layout. The constructor looks up each of the fourteen views by id
 * and stores it in the matching field of the target, and unbind releases those references. One
 * instance serves one target and is spent after unbind.
 */
package com.calvero.voyage.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class OrderView_ViewBinding<T extends OrderView> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread. Each lookup throws if the id is missing or the view is not a
   * TextView, and the quoted field name is what the error message reports.
   */
  @UiThread
  public OrderView_ViewBinding(T target, View source) {
    this.target = target;

    target.orderID = Utils.findRequiredViewAsType(source, R.id.order_id, "field 'orderID'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.order_date, "field 'date'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.order_status, "field 'status'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.order_total, "field 'total'", TextView.class);
    target.details = Utils.findRequiredViewAsType(source, R.id.order_details, "field 'details'", TextView.class);
    target.shipToName = Utils.findRequiredViewAsType(source, R.id.ship_to_name, "field 'shipToName'", TextView.class);
    target.shipToFirstAddress = Utils.findRequiredViewAsType(source, R.id.ship_to_first_address, "field 'shipToFirstAddress'", TextView.class);
    target.shipToSecondAddress = Utils.findRequiredViewAsType(source, R.id.ship_to_second_address, "field 'shipToSecondAddress'", TextView.class);
    target.shipToCity = Utils.findRequiredViewAsType(source, R.id.ship_to_city, "field 'shipToCity'", TextView.class);
    target.shipToState = Utils.findRequiredViewAsType(source, R.id.ship_to_state, "field 'shipToState'", TextView.class);
    target.shipToPostCode = Utils.findRequiredViewAsType(source, R.id.ship_to_post_code, "field 'shipToPostCode'", TextView.class);
    target.shipToCountry = Utils.findRequiredViewAsType(source, R.id.ship_to_country, "field 'shipToCountry'", TextView.class);
    target.shipToPhone = Utils.findRequiredViewAsType(source, R.id.ship_to_phone, "field 'shipToPhone'", TextView.class);
    target.shipToEmail = Utils.findRequiredViewAsType(source, R.id.ship_to_email, "field 'shipToEmail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so unbind can succeed only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field means the OrderView no longer holds the views, and any setItems call
    // after this throws a NullPointerException.
    target.orderID = null;
    target.date = null;
    target.status = null;
    target.total = null;
    target.details = null;
    target.shipToName = null;
    target.shipToFirstAddress = null;
    target.shipToSecondAddress = null;
    target.shipToCity = null;
    target.shipToState = null;
    target.shipToPostCode = null;
    target.shipToCountry = null;
    target.shipToPhone = null;
    target.shipToEmail = null;

    this.target = null;
  }
}
