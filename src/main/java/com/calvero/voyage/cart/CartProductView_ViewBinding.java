/*
 * ButterKnife view binder for CartProductView. The constructor finds each annotated view in the
 * row by id and assigns it to the holder's field. unbind clears each of those fields and drops the
 * holder. Every lookup goes through a required-view call, so a row layout missing any of these ids
 * fails at bind time instead of leaving a null field. A second unbind throws IllegalStateException
 * because the target is already cleared.
 */
package com.calvero.voyage.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class CartProductView_ViewBinding<T extends CartProductView> implements Unbinder {
  protected T target;

  @UiThread
  public CartProductView_ViewBinding(T target, View source) {
    this.target = target;

    target.propertyTitle = Utils.findRequiredViewAsType(source, R.id.Title, "field 'propertyTitle'", TextView.class);
    target.propertyImage = Utils.findRequiredViewAsType(source, R.id.Image, "field 'propertyImage'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TextView.class);
    target.retailPrice = Utils.findRequiredViewAsType(source, R.id.retail_price, "field 'retailPrice'", TextView.class);
    target.originalPrice = Utils.findRequiredViewAsType(source, R.id.original_price, "field 'originalPrice'", TextView.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
    target.up = Utils.findRequiredViewAsType(source, R.id.up, "field 'up'", ImageView.class);
    target.down = Utils.findRequiredViewAsType(source, R.id.down, "field 'down'", ImageView.class);
    target.borders = Utils.findRequiredViewAsType(source, R.id.borders, "field 'borders'", TextView.class);
    // messageLayout is kept as a plain View, so no type check is applied to it.
    target.messageLayout = Utils.findRequiredView(source, R.id.messageLayout, "field 'messageLayout'");
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.propertyTitle = null;
    target.propertyImage = null;
    target.delete = null;
    target.productName = null;
    target.retailPrice = null;
    target.originalPrice = null;
    target.quantity = null;
    target.up = null;
    target.down = null;
    target.borders = null;
    target.messageLayout = null;
    target.message = null;

    // Clearing the target is what lets a repeated unbind be detected.
    this.target = null;
  }
}
