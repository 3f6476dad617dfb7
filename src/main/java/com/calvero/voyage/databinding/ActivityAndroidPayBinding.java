/*
 * Binds the Android Pay activity layout to typed view fields. The static inflate and bind methods
 * all end in the constructor. It maps the view tree into a ten-slot array using the id table,
 * casts each slot to its field, and marks the binding dirty. The binding holds no variables or
 * observed fields, so the dirty-flag cycle of invalidateAll, hasPendingBindings and
 * executeBindings only sets and clears one bit.
 */
package com.calvero.voyage.databinding;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calvero.voyage.R;
import com.stripe.android.view.CardInputWidget;

public class ActivityAndroidPayBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.appBar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.buttons_layout, 3);
        sViewsWithIds.put(R.id.pay_credit_card, 4);
        sViewsWithIds.put(R.id.content_frame, 5);
        sViewsWithIds.put(R.id.card_layout, 6);
        sViewsWithIds.put(R.id.card_input_widget, 7);
        sViewsWithIds.put(R.id.submit_order, 8);
        sViewsWithIds.put(R.id.ProgressBar, 9);
    }
    @NonNull
    public final ProgressBar ProgressBar;
    @NonNull
    public final android.support.design.widget.AppBarLayout appBar;
    @NonNull
    public final LinearLayout buttonsLayout;
    @NonNull
    public final CardInputWidget cardInputWidget;
    @NonNull
    public final LinearLayout cardLayout;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final Button payCreditCard;
    @NonNull
    public final Button submitOrder;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Starts at -1, so hasPendingBindings() is true even before the constructor's invalidateAll()
     * runs.
     */
    private long mDirtyFlags = -1;

    public ActivityAndroidPayBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 10 must cover slot 0 plus the nine ids above; each cast below must match that view's
        // real type or it throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.ProgressBar = (ProgressBar) bindings[9];
        this.appBar = (android.support.design.widget.AppBarLayout) bindings[1];
        this.buttonsLayout = (LinearLayout) bindings[3];
        this.cardInputWidget = (CardInputWidget) bindings[7];
        this.cardLayout = (LinearLayout) bindings[6];
        this.contentFrame = (FrameLayout) bindings[5];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's layout tag once mapped, and setRootTag records this binding on the
        // root.
        this.mboundView0.setTag(null);
        this.payCreditCard = (Button) bindings[4];
        this.submitOrder = (Button) bindings[8];
        this.toolbar = (Toolbar) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings() to run, which clears the flag.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings() resets the flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and reports success for any variable id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the same lock invalidateAll() uses; with no variables,
        // there is nothing else to update.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityAndroidPayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default binding component; the shorter overloads below do the same.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAndroidPayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaching it to root only if attachToRoot is true,
        // and returns its binding.
        return (ActivityAndroidPayBinding) android.databinding.DataBindingUtil.<ActivityAndroidPayBinding>inflate(inflater, R.layout.activity_android_pay, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityAndroidPayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAndroidPayBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind(), which checks the root tag.
        return bind(inflater.inflate(R.layout.activity_android_pay, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityAndroidPayBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAndroidPayBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the layout's tag; a view from another layout, or one already bound
        // whose tag was cleared, throws RuntimeException.
        if (!"layout/activity_android_pay_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAndroidPayBinding(bindingComponent, view);
    }
}
