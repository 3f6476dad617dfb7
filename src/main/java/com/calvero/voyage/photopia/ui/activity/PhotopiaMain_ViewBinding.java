/*
 * ButterKnife view binding for PhotopiaMain. The constructor finds the take-photo and faces
 * buttons in the source view and stores the take-photo button in target.fabTakePhoto. It wires
 * debounced clicks on those buttons to takePhoto and takeFace. unbind clears that field and both
 * listeners, and it can succeed only once.
 */
package com.calvero.voyage.photopia.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvero.voyage.photopia.R;

public class PhotopiaMain_ViewBinding<T extends PhotopiaMain> implements Unbinder {
  protected T target;

  private View fabTakePhotoView;

  private View fabFacesView;

  @UiThread
  public PhotopiaMain_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The text argument names the field and method so
    // that the error message points at them.
    view = Utils.findRequiredView(source, R.id.fabTakePhoto, "field 'fabTakePhoto' and method 'takePhoto'");
    target.fabTakePhoto = view;
    fabTakePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePhoto();
      }
    });
    // The faces button has no field on the target, so only this binding holds a reference to it
    // and to its listener.
    view = Utils.findRequiredView(source, R.id.fabFaces, "method 'takeFace'");
    fabFacesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takeFace();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fabTakePhoto = null;

    fabTakePhotoView.setOnClickListener(null);
    fabTakePhotoView = null;
    fabFacesView.setOnClickListener(null);
    fabFacesView = null;

    this.target = null;
  }
}
