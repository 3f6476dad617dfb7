/*
 * Tooltip callback that hides the soft keyboard for the given anchor view whenever a tooltip is
 * shown or closed. Failure and hide events are ignored.
 */
package com.calvero.voyage.photopia.ui;

import android.view.View;

import com.calvero.voyage.Voyage;

import it.sephiroth.android.library.tooltip.Tooltip;

public class TooltipCallbackAdapter implements Tooltip.Callback {

  private View anchor;

  public TooltipCallbackAdapter(View anchor) {
    this.anchor = anchor;
  }

  @Override
  public void onTooltipFailed(Tooltip.TooltipView view) {

  }

  @Override
  public void onTooltipHidden(Tooltip.TooltipView view) {

  }

  @Override
  public void onTooltipShown(Tooltip.TooltipView view) {
    Voyage.hideKeyboard(anchor);
  }

  @Override
  public void onTooltipClose(Tooltip.TooltipView view, boolean fromUser, boolean containsTouch) {
    Voyage.hideKeyboard(anchor);
  }
}
