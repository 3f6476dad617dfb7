/*
 * Connects a SalesViewHolder to its row layout. The constructor finds the date, title, retail
 * price and profit views by id and stores them on the holder, and unbind clears them and the
 * target.
 */
package com.calvero.voyage.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class SalesViewHolder_ViewBinding<T extends SalesViewHolder> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread. Each lookup throws if the id is absent or the view is not a
   * TextView.
   */
  @UiThread
  public SalesViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.order_date, "field 'date'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.Title, "field 'title'", TextView.class);
    target.retailPrice = Utils.findRequiredViewAsType(source, R.id.retail_price, "field 'retailPrice'", TextView.class);
    target.profit = Utils.findRequiredViewAsType(source, R.id.profit, "field 'profit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the four views drops the holder's references to the row, so bind fails afterwards.
    target.date = null;
    target.title = null;
    target.retailPrice = null;
    target.profit = null;

    this.target = null;
  }
}
