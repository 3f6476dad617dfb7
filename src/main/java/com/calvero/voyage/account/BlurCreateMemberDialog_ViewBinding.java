/*
 * Connects the dialog's annotated view fields to views found in an inflated layout, and clears
 * them again on unbind. Required views are looked up with the findRequired helpers, which fail if
 * the id is missing. Optional ones may be left null, and infoLayout is read with a plain
 * findViewById. unbind nulls every field and the stored target, so a second call throws.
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

public class BlurCreateMemberDialog_ViewBinding<T extends BlurCreateMemberDialog> implements Unbinder
{
    protected T target;

    @UiThread
    public BlurCreateMemberDialog_ViewBinding(T target, View source)
    {
        this.target = target;

        // No type check is needed here because infoLayout is declared as a plain View.
        target.infoLayout = source.findViewById(R.id.infoLayout);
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

    @Override
    @CallSuper
    public void unbind()
    {
        T target = this.target;
        // A null target means unbind has already run for this binding.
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

        // Clearing the target last is what makes a repeat call fail at the check above.
        this.target = null;
    }
  }
