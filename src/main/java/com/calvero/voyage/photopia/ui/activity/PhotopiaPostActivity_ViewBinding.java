/*
 * ButterKnife view binding for PhotopiaPostActivity. The constructor finds each required view in
 * the source view and assigns it to a field on the target. Typed fields are cast to their widget
 * class. The products view also gets a debounced click listener that calls viewProducts. unbind
 * nulls every one of those fields, removes that listener and clears the target. Calling it a
 * second time throws.
 */
package com.calvero.voyage.photopia.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvero.voyage.photopia.R;

public class PhotopiaPostActivity_ViewBinding<T extends PhotopiaPostActivity> implements Unbinder {
  protected T target;

  private View viewProductsView;

  @UiThread
  public PhotopiaPostActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or if the view is not of the given class.
    // The quoted text names the field for that error message.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.shareOnly = Utils.findRequiredViewAsType(source, R.id.shareOnly, "field 'shareOnly'", CheckBox.class);
    target.createProducts = Utils.findRequiredViewAsType(source, R.id.createProducts, "field 'createProducts'", CheckBox.class);
    target.fitImage = Utils.findRequiredViewAsType(source, R.id.fitImage, "field 'fitImage'", CheckBox.class);
    // viewProducts is both a plain View field and the click target, so this binding also keeps its
    // own reference to remove the listener later.
    view = Utils.findRequiredView(source, R.id.viewProducts, "field 'viewProducts' and method 'viewProducts'");
    target.viewProducts = view;
    viewProductsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewProducts();
      }
    });
    // These four fields are untyped Views, so no cast check is made for them.
    target.shareLayout = Utils.findRequiredView(source, R.id.shareLayout, "field 'shareLayout'");
    target.markupLayout = Utils.findRequiredView(source, R.id.markupLayout, "field 'markupLayout'");
    target.pendingApproval = Utils.findRequiredView(source, R.id.pendingApproval, "field 'pendingApproval'");
    target.disapproved = Utils.findRequiredView(source, R.id.disapproved, "field 'disapproved'");
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.markupAmount = Utils.findRequiredViewAsType(source, R.id.markupAmount, "field 'markupAmount'", TextView.class);
    target.tags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tags'", TextView.class);
    // The caption field is bound to the Title id and description to the Description id. A layout
    // that renames these ids breaks the binding at runtime.
    target.caption = Utils.findRequiredViewAsType(source, R.id.Title, "field 'caption'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.Description, "field 'description'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a repeated call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field lets the activity drop its view references once it is unbound.
    target.scrollView = null;
    target.shareOnly = null;
    target.createProducts = null;
    target.fitImage = null;
    target.viewProducts = null;
    target.shareLayout = null;
    target.markupLayout = null;
    target.pendingApproval = null;
    target.disapproved = null;
    target.seekBar = null;
    target.markupAmount = null;
    target.tags = null;
    target.caption = null;
    target.description = null;

    // The listener is removed explicitly because it captures the target.
    viewProductsView.setOnClickListener(null);
    viewProductsView = null;

    this.target = null;
  }
}
