/*
 * Binds the nine form fields of a ShipToViewHolder from a source view and sets them to null on
 * unbind, following ButterKnife's generated-binding form. Seven fields use the required lookup and
 * fail when their id is missing. Phone and CountryCode use the optional lookup and may stay null.
 */
package com.calvero.voyage.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class ShipToViewHolder_ViewBinding<T extends ShipToViewHolder> implements Unbinder {
  protected T target;

  /**
   * Marked for the UI thread. Each field is found by id under the given source view and cast to
   * the stated widget type.
   */
  @UiThread
  public ShipToViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.Name = Utils.findRequiredViewAsType(source, R.id.Name, "field 'Name'", EditText.class);
    target.FirstAddress = Utils.findRequiredViewAsType(source, R.id.FirstAddress, "field 'FirstAddress'", EditText.class);
    target.SecondAddress = Utils.findRequiredViewAsType(source, R.id.SecondAddress, "field 'SecondAddress'", EditText.class);
    target.City = Utils.findRequiredViewAsType(source, R.id.City, "field 'City'", EditText.class);
    target.State = Utils.findRequiredViewAsType(source, R.id.State, "field 'State'", EditText.class);
    target.PostCode = Utils.findRequiredViewAsType(source, R.id.PostCode, "field 'PostCode'", EditText.class);
    target.Email = Utils.findRequiredViewAsType(source, R.id.Email, "field 'Email'", EditText.class);
    target.Phone = Utils.findOptionalViewAsType(source, R.id.Phone, "field 'Phone'", EditText.class);
    target.CountryCode = Utils.findOptionalViewAsType(source, R.id.countryCode, "field 'CountryCode'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind. target is set to null at the end of the first call, so a
    // repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.Name = null;
    target.FirstAddress = null;
    target.SecondAddress = null;
    target.City = null;
    target.State = null;
    target.PostCode = null;
    target.Email = null;
    target.Phone = null;
    target.CountryCode = null;

    this.target = null;
  }
}
