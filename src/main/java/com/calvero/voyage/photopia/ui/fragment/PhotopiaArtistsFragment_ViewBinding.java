/*
 * Connects PhotopiaArtistsFragment to its layout. The constructor looks up the search field and
 * the search layout, then puts click listeners on four buttons, and each listener calls one
 * handler on the target. The clicked views are kept in fields so unbind can remove those listeners
 * and clear the target's bound fields. unbind may run only once.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvero.voyage.photopia.R;

public class PhotopiaArtistsFragment_ViewBinding<T extends PhotopiaArtistsFragment> implements Unbinder {
  /**
   * unbind clears this, and a null value marks the binding as already released.
   */
  protected T target;

  /**
   * These four fields keep the clickable views only so unbind can detach their listeners.
   */
  private View view2131820910;

  private View view2131820917;

  private View view2131820911;

  private View view2131820912;

  @UiThread
  public PhotopiaArtistsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.searchLayout = Utils.findRequiredView(source, R.id.searchLayout, "field 'searchLayout'");
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    view = Utils.findRequiredView(source, R.id.recent, "method 'showArtists'");
    view2131820910 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // processed, so a quick double tap runs showArtists once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showArtists();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchButton, "method 'doSearch'");
    view2131820917 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchMembers, "method 'searchArtists'");
    view2131820911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchArtists();
      }
    });
    view = Utils.findRequiredView(source, R.id.aToZ, "method 'showArtLovers'");
    view2131820912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showArtLovers();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchLayout = null;
    target.search = null;

    // The listeners capture target, so removing them stops these views from calling into the
    // fragment.
    view2131820910.setOnClickListener(null);
    view2131820910 = null;
    view2131820917.setOnClickListener(null);
    view2131820917 = null;
    view2131820911.setOnClickListener(null);
    view2131820911 = null;
    view2131820912.setOnClickListener(null);
    view2131820912 = null;

    this.target = null;
  }
}
