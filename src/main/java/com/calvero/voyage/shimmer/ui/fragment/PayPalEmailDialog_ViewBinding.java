/*
 * Connects PayPalEmailDialog's email and save fields and routes the save and cancel buttons to
 * saveEmail() and cancel() through debouncing click listeners. unbind() clears the fields and
 * listeners, and it throws if called twice.
 */
package com.calvero.voyage.shimmer.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class PayPalEmailDialog_ViewBinding<T extends PayPalEmailDialog> implements Unbinder {
  protected T target;

  private View saveView;

  private View cancelView;

  @UiThread
  public PayPalEmailDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    View view;
    // Both buttons are required, so a layout missing either one fails while binding.
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'saveEmail'");
    target.save = view;
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.email = null;
    target.save = null;

    // Detaching the listeners stops the buttons from calling into the unbound dialog.
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
