/*
 * Connects the three buttons of the rating dialog layout to the matching handlers on a
 * RatingDialogFragment. The constructor looks up each view by id and gives it a debouncing click
 * listener that calls the fragment's method. unbind later detaches those listeners and drops every
 * reference, and may run only once.
 */
package com.calvero.voyage.photopia.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvero.voyage.photopia.R;

public class RatingDialogFragment_ViewBinding<T extends RatingDialogFragment> implements Unbinder {
  protected T target;

  private View dontRateView;
  private View ratePhotopiaView;
  private View rateLaterView;

  @UiThread
  public RatingDialogFragment_ViewBinding(final T target, View rootView) {
    this.target = target;
    // findRequiredView throws if the id is absent from the layout, and its error message names the
    // bound method.
    View dontRateView = Utils.findRequiredView(rootView, R.id.dontRate, "method 'dontRate'");
    this.dontRateView = dontRateView;
    dontRateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dontRate();
      }
    });
    View ratePhotopiaView = Utils.findRequiredView(rootView, R.id.ratePhotopia, "method 'ratePhotopia'");
    this.ratePhotopiaView = ratePhotopiaView;
    ratePhotopiaView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ratePhotopia();
      }
    });
    View rateLaterView = Utils.findRequiredView(rootView, R.id.rateLater, "method 'rateLater'");
    this.rateLaterView = rateLaterView;
    rateLaterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.rateLater();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A null target means unbind already ran, so a second call fails here instead of touching
    // views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    dontRateView.setOnClickListener(null);
    dontRateView = null;
    ratePhotopiaView.setOnClickListener(null);
    ratePhotopiaView = null;
    rateLaterView.setOnClickListener(null);
    rateLaterView = null;

    // The target is cleared last, so the guard above only trips once all the listeners have been
    // removed.
    target = null;
  }
}
