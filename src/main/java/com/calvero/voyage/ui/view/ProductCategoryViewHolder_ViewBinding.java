/*
 * Sets the holder's productName field to the product_name TextView found in source, and unbind
 * clears that field and the target.
 */
package com.calvero.voyage.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

/**
 * Binds the views that ProductCategoryViewHolder names with @BindView.
 */
public class ProductCategoryViewHolder_ViewBinding<T extends ProductCategoryViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ProductCategoryViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.productName = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Each binding can be unbound only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.productName = null;

    this.target = null;
  }
}
