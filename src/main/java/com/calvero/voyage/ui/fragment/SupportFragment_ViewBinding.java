/*
 * Connects SupportFragment's view fields to the views in its inflated layout and routes clicks on
 * the send button to sendMessage. The constructor looks up each required view by id and assigns it
 * straight into the fragment's protected fields, so those fields must stay visible to this class
 * for it to compile. unbind reverses this by nulling every field and removing the click listener,
 * and it may run only once per binding.
 */
package com.calvero.voyage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class SupportFragment_ViewBinding<T extends SupportFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the send view so that unbind can detach the listener attached to it.
   */
  private View view2131821047;

  @UiThread
  public SupportFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.notSignedIn = Utils.findRequiredViewAsType(source, R.id.notSignedIn, "field 'notSignedIn'", TextView.class);
    target.messageLayout = Utils.findRequiredView(source, R.id.messageLayout, "field 'messageLayout'");
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", EditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.Email, "field 'email'", EditText.class);
    target.versionName = Utils.findRequiredViewAsType(source, R.id.versionName, "field 'versionName'", TextView.class);
    // The send view is looked up once and then used both as a field and as a click source. The
    // description names both uses, so a missing view is reported against each.
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'sendMessage'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", Button.class);
    view2131821047 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, which
    // keeps a double tap from calling sendMessage twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.notSignedIn = null;
    target.messageLayout = null;
    target.subject = null;
    target.message = null;
    target.email = null;
    target.versionName = null;
    target.send = null;

    // The listener is removed before the reference is dropped, so the view no longer holds the
    // fragment through the anonymous listener.
    view2131821047.setOnClickListener(null);
    view2131821047 = null;

    this.target = null;
  }
}
