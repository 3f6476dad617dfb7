/*
 * Assigns ArtistViewHolder's five view fields from the item view and clears them again on unbind.
 * Each lookup is required and type-checked, so a layout lacking one of the ids fails in the
 * constructor with an error naming the field. No listeners are attached here;
 * ArtistViewHolder.bind sets clicks itself.
 */
package com.calvero.voyage.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

/**
 * Binds the views of ArtistViewHolder
 */
public class ArtistViewHolder_ViewBinding<T extends ArtistViewHolder> implements Unbinder {

  protected T target;

  @UiThread
  public ArtistViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.memberName = Utils.findRequiredViewAsType(source, R.id.Title, "field 'memberName'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.Image, "field 'image'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.Description, "field 'description'", TextView.class);
    target.productCount = Utils.findRequiredViewAsType(source, R.id.productCount, "field 'productCount'", TextView.class);
    target.lastActive = Utils.findRequiredViewAsType(source, R.id.lastActive, "field 'lastActive'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A binding can be cleared only once; a second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.memberName = null;
    target.image = null;
    target.description = null;
    target.productCount = null;
    target.lastActive = null;

    // Dropping the target is what marks this binding as cleared for the check above.
    this.target = null;
  }
}
