/*
 * Connects GetMessageDialog's views once its layout is inflated: the constructor finds the message
 * field and save button by id, assigns them to the dialog's fields and sends save clicks to
 * saveMessage. unbind clears those references and the click listener again.
 */
package com.calvero.voyage.shimmer.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class GetMessageDialog_ViewBinding<T extends GetMessageDialog> implements Unbinder {
  protected T target;

  private View view2131820868;

  @UiThread
  public GetMessageDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EditText.class);
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'saveMessage'");
    target.save = view;
    view2131820868 = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // it, so rapid double taps reach saveMessage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveMessage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.message = null;
    target.save = null;

    view2131820868.setOnClickListener(null);
    view2131820868 = null;

    this.target = null;
  }
}
