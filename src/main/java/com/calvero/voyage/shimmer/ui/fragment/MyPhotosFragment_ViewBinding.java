/*
 * Connects MyPhotosFragment's annotated fields to views in the inflated layout and routes clicks
 * on the optional addPhoto view to takePhoto(). unbind() nulls every field and detaches the
 * listener; calling it a second time throws.
 */
package com.calvero.voyage.shimmer.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class MyPhotosFragment_ViewBinding<T extends MyPhotosFragment> implements Unbinder {
  protected T target;

  private View addPhotoView;

  @UiThread
  public MyPhotosFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Required lookups throw when the view is missing. The other four fields use plain or optional
    // lookups and stay null instead.
    target.title = Utils.findRequiredViewAsType(source, R.id.Title, "field 'title'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.Image, "field 'image'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.Description, "field 'description'", TextView.class);
    target.noPhotos = source.findViewById(R.id.noPhotos);
    target.photoAllowanceLayout = source.findViewById(R.id.photoAllowanceLayout);
    target.photoAllowance = Utils.findOptionalViewAsType(source, R.id.photoAllowance, "field 'photoAllowance'", TextView.class);
    target.photopiaAllowance = Utils.findOptionalViewAsType(source, R.id.photopiaAllowance, "field 'photopiaAllowance'", TextView.class);
    View view;
    // addPhoto is optional: the listener is attached only when the view exists, and it is kept so
    // unbind can detach it.
    view = source.findViewById(R.id.addPhoto);
    if (view != null) {
      addPhotoView = view;
      // The debouncing listener drops rapid repeat taps so takePhoto is not started twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.takePhoto();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.title = null;
    target.image = null;
    target.description = null;
    target.noPhotos = null;
    target.photoAllowanceLayout = null;
    target.photoAllowance = null;
    target.photopiaAllowance = null;
    if (addPhotoView != null) {
      addPhotoView.setOnClickListener(null);
      addPhotoView = null;
    }
    this.target = null;
  }
}
