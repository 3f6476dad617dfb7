/*
 * Shows a styled tooltip anchored to a view. Each static helper builds an instance that holds the
 * context, string resource id, anchor and gravity, then calls the instance showTooltip. That
 * method configures a Tooltip.Builder and displays it. The helpers named after a side only fix the
 * gravity. showTooltipNoArrow is the only helper that turns the arrow off.
 */
package com.calvero.voyage.photopia.ui;

import android.content.Context;
import android.view.View;

import com.calvero.voyage.Voyage;

import it.sephiroth.android.library.tooltip.Tooltip;

public class PhotopiaTooltip {

  /**
   * String resource id, resolved into text through the context only when the tooltip is shown.
   */
  private int messageID;
  private Context context;
  private Tooltip.Gravity gravity;
  private View anchor;

  public PhotopiaTooltip(Context context, int messageID, View anchor, Tooltip.Gravity gravity) {
    this.context = context;
    this.messageID = messageID;
    this.anchor = anchor;
    this.gravity = gravity;
  }

  public static void showTooltip(Context context, int messageID, View anchor, Tooltip.Gravity gravity, Tooltip.Callback callback) {
    PhotopiaTooltip photopiaTooltip = new PhotopiaTooltip(context, messageID, anchor, gravity);
    photopiaTooltip.showTooltip(callback);
  }

  /**
   * Same as showTooltip with the caller's gravity, except that no arrow is drawn.
   */
  public static void showTooltipNoArrow(Context context, int messageID, View anchor, Tooltip.Gravity gravity, Tooltip.Callback callback) {
    PhotopiaTooltip photopiaTooltip = new PhotopiaTooltip(context, messageID, anchor, gravity);
    photopiaTooltip.showTooltip(callback, false);
  }

  public static void showTooltipCentered(Context context, int messageID, View anchor, Tooltip.Callback callback) {
    PhotopiaTooltip.showTooltip(context, messageID, anchor, Tooltip.Gravity.CENTER, callback);
  }

  public static void showTooltipOnBottom(Context context, int messageID, View anchor, Tooltip.Callback callback) {
    PhotopiaTooltip.showTooltip(context, messageID, anchor, Tooltip.Gravity.BOTTOM, callback);
  }

  public static void showTooltipOnLeft(Context context, int messageID, View anchor, Tooltip.Callback callback) {
    PhotopiaTooltip.showTooltip(context, messageID, anchor, Tooltip.Gravity.LEFT, callback);
  }

  public static void showTooltipOnTop(Context context, int messageID, View anchor, Tooltip.Callback callback) {
    PhotopiaTooltip.showTooltip(context, messageID, anchor, Tooltip.Gravity.TOP, callback);
  }

  public void showTooltip(Tooltip.Callback callback, boolean showArrow) {
    // Every tooltip uses builder id 101. A touch inside or outside closes it. It activates after
    // 800 ms, appears after 300 ms, and is at most 300 dp wide after conversion to pixels.
    Tooltip.Builder builder = new Tooltip.Builder(101)
      .anchor(anchor, gravity)
      .closePolicy(new Tooltip.ClosePolicy()
        .insidePolicy(true, true)
        .outsidePolicy(true, true), 0)
      .activateDelay(800)
      .showDelay(300)
      .text(context.getString(messageID))
      .maxWidth(Voyage.convertDpToPixel(300))
      .withArrow(showArrow)
      .withOverlay(true)
      .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT);

    // The callback is attached only when one is given. The builder itself, not the build result,
    // is what Tooltip.make receives below.
    if (callback != null) {
      builder.withCallback(callback).build();
    } else {
      builder.build();
    }

    Tooltip.make(context,
      builder).show();
  }

  /**
   * The default form keeps the arrow.
   */
  public void showTooltip(Tooltip.Callback callback) {
    showTooltip(callback, true);
  }
}
