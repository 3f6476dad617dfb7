/*
 * Butter Knife binding that sets AboutFragment's versionName TextView from the inflated layout
 * when constructed and clears it in unbind, after which the binding holds no target.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.photopia.R;

/**
 * Binds the views that AboutFragment names with @BindView.
 */
public class AboutFragment_ViewBinding<T extends AboutFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AboutFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout lacks R.id.versionName or it is not a TextView; the quoted field name
    // appears in that error.
    target.versionName = Utils.findRequiredViewAsType(source, R.id.versionName, "field 'versionName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.versionName = null;

    this.target = null;
  }
}
