/*
 * Holds typed references to the three views of the list_item_category layout: the root
 * outerLayout, thumbnail and Title. No variables are declared, so nothing is written into the
 * views, and the dirty-flag methods only track whether the initial pass has run. Callers get an
 * instance from inflate or bind, which checks the root view's tag, and then use the public view
 * fields directly.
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

public class ListItemCategoryBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.thumbnail, 1);
        sViewsWithIds.put(R.id.Title, 2);
    }
    // views
    @NonNull
    public final android.widget.TextView Title;
    @NonNull
    public final android.widget.LinearLayout outerLayout;
    @NonNull
    public final android.widget.ImageView thumbnail;
    /**
     * Only bit 0x1, set by invalidateAll, is ever used; the constructor replaces the starting -1.
     */
    private long mDirtyFlags = -1L;

    public ListItemCategoryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots, indexes 0 to 2, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.Title = (android.widget.TextView) bindings[2];
        this.outerLayout = (android.widget.LinearLayout) bindings[0];
        // The tag is cleared only on the root; thumbnail and Title keep theirs.
        this.outerLayout.setTag(null);
        this.thumbnail = (android.widget.ImageView) bindings[1];
        setRootTag(root);
        // Sets 0x1 and requests a rebind, so hasPendingBindings reports true until executeBindings
        // runs once.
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
            // After the first executeBindings this stays false, since no setter sets a bit again.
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
    public static ListItemCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With a parent, inflation goes through DataBindingUtil using this layout's resource id.
        return (ListItemCategoryBinding)DataBindingUtil.<ListItemCategoryBinding>inflate(inflater, com.calvero.voyage.R.layout.list_item_category, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then passes the result to bind for the
        // tag check.
        return bind(inflater.inflate(com.calvero.voyage.R.layout.list_item_category, null, false), bindingComponent);
    }
    @NonNull
    public static ListItemCategoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemCategoryBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null or different root tag throws a RuntimeException that shows the tag, so a view
        // from another layout is rejected.
        if (!"layout/list_item_category_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemCategoryBinding(bindingComponent, view);
    }
}
