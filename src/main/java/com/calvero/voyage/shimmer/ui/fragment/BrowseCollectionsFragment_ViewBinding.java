/*
 * Butter Knife binding that assigns BrowseCollectionsFragment's collectionsRecycler from the
 * layout when constructed and nulls it in unbind, releasing the target so the binding no longer
 * holds the fragment's view.
 */
package com.calvero.voyage.shimmer.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

/**
 * Binds the views that BrowseCollectionsFragment names with @BindView.
 */
public class BrowseCollectionsFragment_ViewBinding<T extends BrowseCollectionsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BrowseCollectionsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at bind time if R.id.collections_recycler is missing or is not a RecyclerView.
    target.collectionsRecycler = Utils.findRequiredViewAsType(source, R.id.collections_recycler, "field 'collectionsRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.collectionsRecycler = null;

    this.target = null;
  }
}
