/*
 * Holds typed references to the views of the list_item_spinner_category layout: a FrameLayout root
 * kept private, and the public outerLayout, thumbnail and Title inside it. No variables are
 * declared, so nothing is written into the views, and mDirtyFlags only records whether the first
 * pass has run. inflate and bind are the entry points; bind checks the root tag before the
 * constructor maps the four views.
 */
package com.calvero.voyage.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;

public class ListItemSpinnerCategoryBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.outerLayout, 1);
        sViewsWithIds.put(R.id.thumbnail, 2);
        sViewsWithIds.put(R.id.Title, 3);
    }
    // views
    @NonNull
    public final android.widget.TextView Title;
    /**
     * The root is stored privately, so callers reach the layout through outerLayout, thumbnail and
     * Title.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    public final android.widget.LinearLayout outerLayout;
    @NonNull
    public final android.widget.ImageView thumbnail;
    /**
     * Only bit 0x1, set by invalidateAll, is used; the constructor replaces the starting -1.
     */
    private long mDirtyFlags = -1L;

    public ListItemSpinnerCategoryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots, indexes 0 to 3, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.Title = (android.widget.TextView) bindings[3];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The tag is cleared only on the root; the three views with ids keep theirs.
        this.mboundView0.setTag(null);
        this.outerLayout = (android.widget.LinearLayout) bindings[1];
        this.thumbnail = (android.widget.ImageView) bindings[2];
        setRootTag(root);
        // Sets 0x1 and requests a rebind, so hasPendingBindings stays true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // With no variables, the value is ignored and true is returned for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass is given 0 observed fields, so there is nothing to react to.
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags is the whole pass: no view receives a value.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ListItemSpinnerCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemSpinnerCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With a parent, inflation goes through DataBindingUtil using this layout's resource id.
        return (ListItemSpinnerCategoryBinding)DataBindingUtil.<ListItemSpinnerCategoryBinding>inflate(inflater, com.calvero.voyage.R.layout.list_item_spinner_category, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListItemSpinnerCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemSpinnerCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then passes the result to bind for the
        // tag check.
        return bind(inflater.inflate(com.calvero.voyage.R.layout.list_item_spinner_category, null, false), bindingComponent);
    }
    @NonNull
    public static ListItemSpinnerCategoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemSpinnerCategoryBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null or different root tag throws a RuntimeException that shows the tag, so a view
        // inflated from another layout is rejected.
        if (!"layout/list_item_spinner_category_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemSpinnerCategoryBinding(bindingComponent, view);
    }
}
