/*
 * Assigns CommentViewHolder's image and description fields from the item view by id, and nulls
 * them on unbind. Both lookups are required and type-checked, so a missing or mistyped view fails
 * at construction with a message naming the field. unbind may run only once and throws if the
 * binding is already cleared.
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
 * Binds the views of CommentViewHolder
 */
public class CommentViewHolder_ViewBinding<T extends CommentViewHolder> implements Unbinder {

  protected T target;

  @UiThread
  public CommentViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.Image, "field 'image'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.Description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.description = null;

    this.target = null;
  }
}
