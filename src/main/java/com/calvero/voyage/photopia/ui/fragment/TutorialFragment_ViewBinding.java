/*
 * Assigns TutorialFragment's two bound view fields by looking up their ids in the inflated view,
 * and sets them back to null on unbind.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.photopia.R;
import com.viewpagerindicator.CirclePageIndicator;

public class TutorialFragment_ViewBinding<T extends TutorialFragment> implements Unbinder
{
  protected T target;

  @UiThread
  public TutorialFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted field description is used in that error message.
    target.pagerTutorial = Utils.findRequiredViewAsType(source, R.id.pagerTutorial, "field 'pagerTutorial'", ViewPager.class);
    target.titleIndicator = Utils.findRequiredViewAsType(source, R.id.circlePageIndicator, "field 'titleIndicator'", CirclePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pagerTutorial = null;
    target.titleIndicator = null;

    this.target = null;
  }
}
