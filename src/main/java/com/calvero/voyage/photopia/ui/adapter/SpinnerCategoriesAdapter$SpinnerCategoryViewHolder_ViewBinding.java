/*
 * Looks up the thumbnail and title views of a SpinnerCategoryViewHolder in its row view and
 * assigns them to the holder's fields; unbind clears those fields again. Construction fails
 * through findRequiredViewAsType when either ID is missing from the row or holds a view of another
 * type.
 */
package com.calvero.voyage.photopia.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.photopia.R;

public class SpinnerCategoriesAdapter$SpinnerCategoryViewHolder_ViewBinding<T extends SpinnerCategoriesAdapter.SpinnerCategoryViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SpinnerCategoriesAdapter$SpinnerCategoryViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field names appear in the error thrown when a view is missing or of the wrong
    // type.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.Title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.thumbnail = null;
    target.title = null;

    this.target = null;
  }
}
