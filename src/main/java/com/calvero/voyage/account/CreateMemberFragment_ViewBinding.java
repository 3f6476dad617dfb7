/*
 * Binds the fields of a CreateMemberFragment to views in an inflated layout, and unbind sets them
 * back to null so the fragment holds no references to old views.
 */
package com.calvero.voyage.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class CreateMemberFragment_ViewBinding<T extends CreateMemberFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CreateMemberFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Looked up with a plain findViewById, so the field is null when the layout lacks this view.
    target.infoLayout = source.findViewById(R.id.infoLayout);
    // Required lookups throw if the view is missing, while optional lookups leave the field null,
    // matching the @Nullable fields.
    target.termsOfUse = Utils.findRequiredView(source, R.id.termsOfUse, "field 'termsOfUse'");
    target.username = Utils.findOptionalViewAsType(source, R.id.Username, "field 'username'", EditText.class);
    target.password = Utils.findOptionalViewAsType(source, R.id.Password, "field 'password'", EditText.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.FirstName, "field 'firstName'", EditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.LastName, "field 'lastName'", EditText.class);
    target.confirmPassword = Utils.findOptionalViewAsType(source, R.id.ConfirmPassword, "field 'confirmPassword'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.Email, "field 'email'", EditText.class);
    target.description = Utils.findOptionalViewAsType(source, R.id.Description, "field 'description'", EditText.class);
    target.image = Utils.findOptionalViewAsType(source, R.id.Image, "field 'image'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.infoLayout = null;
    target.termsOfUse = null;
    target.username = null;
    target.password = null;
    target.firstName = null;
    target.lastName = null;
    target.confirmPassword = null;
    target.email = null;
    target.description = null;
    target.image = null;

    this.target = null;
  }
}
