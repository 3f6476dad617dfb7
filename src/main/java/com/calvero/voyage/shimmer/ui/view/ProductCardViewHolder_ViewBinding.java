/*
 * Looks up each of the holder's views by id in the source view and clears them all in unbind. The
 * typed views use Utils.findOptionalViewAsType and the plain View fields use findViewById, so in
 * both cases a missing id leaves the field null rather than failing. This is why the holder's bind
 * code checks some of these views for null.
 */
package com.calvero.voyage.shimmer.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class ProductCardViewHolder_ViewBinding<T extends ProductCardViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ProductCardViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.image = Utils.findOptionalViewAsType(source, R.id.Image, "field 'image'", ImageView.class);
    target.memberImage = Utils.findOptionalViewAsType(source, R.id.memberImage, "field 'memberImage'", ImageView.class);
    target.forSale = source.findViewById(R.id.forSale);
    target.accept = source.findViewById(R.id.accept);
    target.promote = source.findViewById(R.id.promote);
    target.cancel = source.findViewById(R.id.cancel);
    target.title = Utils.findOptionalViewAsType(source, R.id.Title, "field 'title'", TextView.class);
    target.description = Utils.findOptionalViewAsType(source, R.id.Description, "field 'description'", TextView.class);
    target.price = Utils.findOptionalViewAsType(source, R.id.Price, "field 'price'", TextView.class);
    // The featured and unfeatured buttons are looked up separately, so a layout may contain only
    // one of them.
    target.featuredButton = source.findViewById(R.id.featuredButton);
    target.unfeaturedButton = source.findViewById(R.id.unfeaturedButton);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null after the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.memberImage = null;
    target.forSale = null;
    target.accept = null;
    target.promote = null;
    target.cancel = null;
    target.title = null;
    target.description = null;
    target.price = null;
    target.featuredButton = null;
    target.unfeaturedButton = null;

    this.target = null;
  }
}
