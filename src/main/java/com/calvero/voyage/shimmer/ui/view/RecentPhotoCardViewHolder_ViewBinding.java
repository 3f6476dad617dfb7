/*
 * Extends the grid binding so it also fills the subclass's own image field as a required view,
 * meaning a layout without the Image id fails when binding rather than leaving the field null.
 */
package com.calvero.voyage.shimmer.ui.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class RecentPhotoCardViewHolder_ViewBinding<T extends RecentPhotoCardViewHolder> extends GridCardViewHolder_ViewBinding<T> {
  @UiThread
  public RecentPhotoCardViewHolder_ViewBinding(T target, View source) {
    super(target, source);

    target.image = Utils.findRequiredViewAsType(source, R.id.Image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // super.unbind sets this.target to null, so the local copy taken above is what lets the
    // subclass field still be cleared.
    super.unbind();

    target.image = null;
  }
}
