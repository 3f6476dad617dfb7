/*
 * Connects CartItemViewHolder's TextView fields to views in the row layout. The constructor looks
 * up each id in source and assigns the view to target. unbind clears the same fields and drops
 * target, so it can succeed only once.
 */
package com.calvero.voyage.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class CartItemViewHolder_ViewBinding<T extends CartItemViewHolder> implements Unbinder {
  /**
   * Held until unbind, and null afterwards to mark the binding as cleared.
   */
  protected T target;

  @UiThread
  public CartItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view is not a TextView, and the
    // description names the field in that error.
    target.titleAndProduct = Utils.findRequiredViewAsType(source, R.id.title_and_product, "field 'titleAndProduct'", TextView.class);
    target.originalPrice = Utils.findRequiredViewAsType(source, R.id.original_price, "field 'originalPrice'", TextView.class);
    target.retailPrice = Utils.findRequiredViewAsType(source, R.id.retail_price, "field 'retailPrice'", TextView.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
    target.subtotal = Utils.findRequiredViewAsType(source, R.id.subtotal, "field 'subtotal'", TextView.class);
    target.borders = Utils.findRequiredViewAsType(source, R.id.borders, "field 'borders'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleAndProduct = null;
    target.originalPrice = null;
    target.retailPrice = null;
    target.quantity = null;
    target.subtotal = null;
    target.borders = null;

    this.target = null;
  }
}
