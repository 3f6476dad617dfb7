/*
 * Binds PhotopiaBlurCreateMemberDialog's annotated fields to views in the inflated layout. Clicks
 * on the register view go to createUser and clicks on the terms-of-use view go to termsOfUse.
 * unbind clears every field this class set and removes both click listeners, and it may be called
 * only once per binding.
 */
package com.calvero.voyage.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class PhotopiaBlurCreateMemberDialog_ViewBinding<T extends PhotopiaBlurCreateMemberDialog> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the listeners it attached; the field names are used as they stand.
     */
    private View view2131821028;
    private View view2131820928;

    @UiThread
    public PhotopiaBlurCreateMemberDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Optional lookups leave the field null when the layout lacks the view, while required
        // lookups fail with an error naming the field or method.
        target.infoLayout = source.findViewById(R.id.infoLayout);
        target.username = Utils.findOptionalViewAsType(source, R.id.Username, "field 'username'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.Password, "field 'password'", EditText.class);
        target.confirmPassword = Utils.findOptionalViewAsType(source, R.id.ConfirmPassword, "field 'confirmPassword'", EditText.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.Email, "field 'email'", EditText.class);
        view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'createUser'");
        target.register = view;
        view2131821028 = view;
        // The debouncing listener ignores rapid repeated clicks, so a quick double tap on register
        // calls createUser once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.createUser();
            }
        });
        view = Utils.findRequiredView(source, R.id.termsOfUse, "method 'termsOfUse'");
        view2131820928 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.termsOfUse();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind sets target to null at its end, so a second call reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.infoLayout = null;
        target.username = null;
        target.password = null;
        target.confirmPassword = null;
        target.email = null;
        target.register = null;

        view2131821028.setOnClickListener(null);
        view2131821028 = null;
        view2131820928.setOnClickListener(null);
        view2131820928 = null;

        this.target = null;
    }
}
