/*
 * Fills the holder's optional image and title fields from the source view and clears them again in
 * unbind. A field stays null when its id is absent from the layout.
 */
package com.calvero.voyage.shimmer.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class GridCardViewHolder_ViewBinding<T extends GridCardViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GridCardViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.image = Utils.findOptionalViewAsType(source, R.id.Image, "field 'image'", ImageView.class);
    target.title = Utils.findOptionalViewAsType(source, R.id.Title, "field 'title'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null after the first unbind, so a second call throws here instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.title = null;

    this.target = null;
  }
}
