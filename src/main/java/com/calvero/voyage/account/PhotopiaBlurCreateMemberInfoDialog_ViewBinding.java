/*
 * Binds PhotopiaBlurCreateMemberInfoDialog's annotated fields to views in its layout, and sends
 * clicks on the skip and update views to skipForNow and update. firstName, lastName and both
 * clickable views are required; the other views may be absent and then stay null. unbind releases
 * all of them and works once per binding.
 */
package com.calvero.voyage.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class PhotopiaBlurCreateMemberInfoDialog_ViewBinding<T extends PhotopiaBlurCreateMemberInfoDialog> implements Unbinder {
    protected T target;

    /**
     * These hold the two clickable views so unbind can detach their listeners; the names are used
     * as they stand.
     */
    private View view2131820932;
    private View view2131820933;

    @UiThread
    public PhotopiaBlurCreateMemberInfoDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.firstName = Utils.findRequiredViewAsType(source, R.id.FirstName, "field 'firstName'", EditText.class);
        target.lastName = Utils.findRequiredViewAsType(source, R.id.LastName, "field 'lastName'", EditText.class);
        target.description = Utils.findOptionalViewAsType(source, R.id.Description, "field 'description'", EditText.class);
        target.image = Utils.findOptionalViewAsType(source, R.id.Image, "field 'image'", ImageView.class);
        // Looked up with plain findViewById, so these stay null when absent, matching their
        // @Nullable declarations.
        target.chooseProfilePhoto = source.findViewById(R.id.chooseProfilePhoto);
        target.chooseProfilePhotoError = source.findViewById(R.id.chooseProfilePhotoError);
        view = Utils.findRequiredView(source, R.id.skipForNow, "method 'skipForNow'");
        view2131820932 = view;
        // Debounced, so a quick double tap on skip calls skipForNow once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skipForNow();
            }
        });
        view = Utils.findRequiredView(source, R.id.update, "method 'update'");
        view2131820933 = view;
        // The same debouncing applies to update, so rapid repeated taps collapse into one call to
        // update.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.update();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind sets target to null at its end, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.firstName = null;
        target.lastName = null;
        target.description = null;
        target.image = null;
        target.chooseProfilePhoto = null;
        target.chooseProfilePhotoError = null;

        view2131820932.setOnClickListener(null);
        view2131820932 = null;
        view2131820933.setOnClickListener(null);
        view2131820933 = null;

        this.target = null;
    }
}
