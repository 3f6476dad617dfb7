/*
 * Binds the three empty-state views and the four tab buttons of the events layout to
 * EventsFragment and sends each tab's clicks to the matching show method. Only aboutMe and byMe
 * become typed fields; followers and following are held here only to carry listeners. unbind
 * reverses the binding and throws if it is called twice.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvero.voyage.photopia.R;

public class EventsFragment_ViewBinding<T extends EventsFragment> implements Unbinder {
  protected T target;

  private View view2131820934;

  private View view2131820935;

  private View view2131820936;

  private View view2131820937;

  /**
   * Throws IllegalStateException at bind time if any of the seven ids is missing from the inflated
   * view.
   */
  @UiThread
  public EventsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.noActivity = Utils.findRequiredView(source, R.id.noActivity, "field 'noActivity'");
    target.noFollowing = Utils.findRequiredView(source, R.id.noFollowing, "field 'noFollowing'");
    target.noFollowers = Utils.findRequiredView(source, R.id.noFollowers, "field 'noFollowers'");
    View view;
    view = Utils.findRequiredView(source, R.id.aboutMe, "field 'aboutMe' and method 'showAboutMe'");
    target.aboutMe = Utils.castView(view, R.id.aboutMe, "field 'aboutMe'", TextView.class);
    view2131820934 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAboutMe();
      }
    });
    view = Utils.findRequiredView(source, R.id.byMe, "field 'byMe' and method 'showByMe'");
    target.byMe = Utils.castView(view, R.id.byMe, "field 'byMe'", TextView.class);
    view2131820935 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showByMe();
      }
    });
    // No field is assigned for followers or following; EventsFragment reaches those buttons
    // through findViewById when it restyles the tabs.
    view = Utils.findRequiredView(source, R.id.followers, "method 'showFollowers'");
    view2131820936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFollowers();
      }
    });
    view = Utils.findRequiredView(source, R.id.following, "method 'showFollowing'");
    view2131820937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFollowing();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.noActivity = null;
    target.noFollowing = null;
    target.noFollowers = null;
    target.aboutMe = null;
    target.byMe = null;

    // Each anonymous listener captures the fragment, so removing the listeners lets the views stop
    // referencing it.
    view2131820934.setOnClickListener(null);
    view2131820934 = null;
    view2131820935.setOnClickListener(null);
    view2131820935 = null;
    view2131820936.setOnClickListener(null);
    view2131820936 = null;
    view2131820937.setOnClickListener(null);
    view2131820937 = null;

    this.target = null;
  }
}
