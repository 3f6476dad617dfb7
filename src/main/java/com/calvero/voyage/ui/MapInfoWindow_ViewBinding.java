/*
 * Assigns a MapInfoWindow's view fields from a source view and sets them back to null on unbind,
 * following ButterKnife's generated-binding form. Four views use the required lookup, which fails
 * when the id is missing. Directions uses the optional lookup and may stay null.
 */
package com.calvero.voyage.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class MapInfoWindow_ViewBinding<T extends MapInfoWindow> implements Unbinder {
  protected T target;

  @UiThread
  public MapInfoWindow_ViewBinding(T target, View source) {
    this.target = target;

    target.tvCaption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'tvCaption'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'tvDescription'", TextView.class);
    target.tvDirections = Utils.findOptionalViewAsType(source, R.id.directions, "field 'tvDirections'", TextView.class);
    target.ivPost = Utils.findRequiredViewAsType(source, R.id.img_post, "field 'ivPost'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once. target is set to null at the end of the first call, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCaption = null;
    target.tvDate = null;
    target.tvDescription = null;
    target.tvDirections = null;
    target.ivPost = null;

    this.target = null;
  }
}
