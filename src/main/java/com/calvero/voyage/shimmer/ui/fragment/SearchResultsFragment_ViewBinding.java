/*
 * Looks up noResults and search_results_recycler in the given view and assigns them to the target
 * fragment's fields, failing when either is missing. unbind() nulls both fields and drops the
 * target, so a second call throws IllegalStateException.
 */
package com.calvero.voyage.shimmer.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class SearchResultsFragment_ViewBinding<T extends SearchResultsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SearchResultsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.noResults = Utils.findRequiredView(source, R.id.noResults, "field 'noResults'");
    target.recyclerSearchResults = Utils.findRequiredViewAsType(source, R.id.search_results_recycler, "field 'recyclerSearchResults'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.noResults = null;
    target.recyclerSearchResults = null;

    this.target = null;
  }
}
