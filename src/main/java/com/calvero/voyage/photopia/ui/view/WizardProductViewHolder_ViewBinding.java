/*
 * Fills the four TextView fields of a WizardProductViewHolder by looking each one up by id in the
 * given root view, and clears them again on unbind. unbind nulls the fields and the target, so a
 * second unbind throws IllegalStateException.
 */
package com.calvero.voyage.photopia.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.photopia.R;

public class WizardProductViewHolder_ViewBinding<T extends WizardProductViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WizardProductViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the layout or the
    // view is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.Title, "field 'title'", TextView.class);
    target.wholesalePrice = Utils.findRequiredViewAsType(source, R.id.wholesale_price, "field 'wholesalePrice'", TextView.class);
    target.retailPrice = Utils.findRequiredViewAsType(source, R.id.retail_price, "field 'retailPrice'", TextView.class);
    target.earnings = Utils.findRequiredViewAsType(source, R.id.earnings, "field 'earnings'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.wholesalePrice = null;
    target.retailPrice = null;
    target.earnings = null;

    this.target = null;
  }
}
