/*
 * Binds and clears the two view fields of a category row holder. The constructor finds the
 * thumbnail image and the title text in the row view by id, and assigns both to the holder. unbind
 * nulls those fields and drops the holder reference.
 */
package com.calvero.voyage.shimmer.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class CategoriesAdapter$CategoryViewHolder_ViewBinding<T extends CategoriesAdapter.CategoryViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CategoriesAdapter$CategoryViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.Title, "field 'title'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.thumbnail = null;
    target.title = null;

    this.target = null;
  }
}
