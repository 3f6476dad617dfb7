/*
 * Wires the help dialog's ok view to ok() and removes that wiring on unbind. No dialog fields are
 * assigned; only the click listener and the stored view reference are kept.
 */
package com.calvero.voyage.shimmer.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class ViewProductHelpDialog_ViewBinding<T extends ViewProductHelpDialog> implements Unbinder {
  protected T target;

  private View view2131820876;

  @UiThread
  public ViewProductHelpDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    view2131820876 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    view2131820876.setOnClickListener(null);
    view2131820876 = null;

    this.target = null;
  }
}
