/*
 * Sets the target fragment's webview and progressBar fields from the source view tree when it is
 * constructed. unbind sets both fields back to null and drops the target. findRequiredViewAsType
 * throws when an id is missing, and its description string names the field in that error.
 */
package com.calvero.voyage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

/**
 * Binds the views that VoyageWebViewFragment names with @BindView.
 */
public class VoyageWebViewFragment_ViewBinding<T extends VoyageWebViewFragment> implements Unbinder {
  protected T target;

  @UiThread
  public VoyageWebViewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.navigation_web_view, "field 'webview'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.ProgressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webview = null;
    target.progressBar = null;

    this.target = null;
  }
}
