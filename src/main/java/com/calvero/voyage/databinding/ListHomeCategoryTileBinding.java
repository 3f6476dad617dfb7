/*
 * Holds typed references to the views of the list_home_category_tile layout and writes the title
 * string into the Title text view. setTitle stores the value, marks a bit in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits, then updates only the
 * views whose bits are set. bind checks the root view's tag and then calls the constructor. The
 * constructor maps the five views and invalidates everything, so the first pass writes the title
 * even if no setter was called.
 */
package com.calvero.voyage.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;

public class ListHomeCategoryTileBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.thumbnail, 2);
        sViewsWithIds.put(R.id.newLabel, 3);
        sViewsWithIds.put(R.id.BottomTitle, 4);
    }
    // views
    @NonNull
    public final android.widget.TextView BottomTitle;
    @NonNull
    public final android.widget.TextView Title;
    /**
     * Bit set of pending work: 0x2 means the title changed and 0x8 means rebind everything. The
     * constructor replaces the starting -1 through invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final android.widget.RelativeLayout homeTile;
    @NonNull
    public final android.widget.TextView newLabel;
    @NonNull
    public final android.widget.ImageView thumbnail;
    // variables
    @Nullable
    private int mImageResId;
    @Nullable
    private String mTitle;
    @Nullable
    private String mDescription;

    public ListHomeCategoryTileBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots, indexes 0 to 4, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.BottomTitle = (android.widget.TextView) bindings[4];
        this.Title = (android.widget.TextView) bindings[1];
        // The tag is cleared only on the two views this class writes to or roots at (Title,
        // homeTile); the other views keep theirs.
        this.Title.setTag(null);
        this.homeTile = (android.widget.RelativeLayout) bindings[0];
        this.homeTile.setTag(null);
        this.newLabel = (android.widget.TextView) bindings[3];
        this.thumbnail = (android.widget.ImageView) bindings[2];
        setRootTag(root);
        // Forces a first pass that writes Title from mTitle, which is still null if setTitle was
        // never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 overlaps every mask executeBindings tests. For example, 0x8 & 0xa is 0x8,
                // which is nonzero, so Title is written.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the bits, and true again after
            // each setTitle call.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes id 2 to the image id, 3 to the title and 1 to the description; any other id
        // returns false. A value of the wrong type throws ClassCastException, and null for id 2
        // throws NullPointerException when unboxed.
        if (2 == variableId) {
            setImageResId((Integer) variable);
        }
        else if (3 == variableId) {
            setTitle((String) variable);
        }
        else if (1 == variableId) {
            setDescription((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setImageResId(int ImageResId) {
        // Only stores the value: no dirty bit is set, no rebind is requested, and executeBindings
        // never reads it.
        this.mImageResId = ImageResId;
    }
    public int getImageResId() {
        return mImageResId;
    }

    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // The bit is set before the rebind request so the scheduled pass sees it.
            mDirtyFlags |= 0x2L;
        }
        // 3 is the same id that setVariable routes to setTitle.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public String getTitle() {
        return mTitle;
    }

    public void setDescription(@Nullable String Description) {
        // Stored only; nothing in this class shows the description.
        this.mDescription = Description;
    }
    @Nullable
    public String getDescription() {
        return mDescription;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under one lock. A setter that runs after this sets a fresh
            // bit for the next pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String title = mTitle;

        // 0xa is 0x2 (title set) | 0x8 (invalidateAll). With flags 0x2, 0x2 & 0xa = 0x2 and Title
        // is updated; with flags 0 the write is skipped.
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.Title, title);
        }
    }
    @NonNull
    public static ListHomeCategoryTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListHomeCategoryTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With a parent, inflation goes through DataBindingUtil using this layout's resource id.
        return (ListHomeCategoryTileBinding)DataBindingUtil.<ListHomeCategoryTileBinding>inflate(inflater, com.calvero.voyage.R.layout.list_home_category_tile, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListHomeCategoryTileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListHomeCategoryTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then passes the result to bind, which
        // checks the root tag.
        return bind(inflater.inflate(com.calvero.voyage.R.layout.list_home_category_tile, null, false), bindingComponent);
    }
    @NonNull
    public static ListHomeCategoryTileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListHomeCategoryTileBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry exactly this tag. A null or different tag throws a RuntimeException
        // that shows the tag, so a view from another layout is rejected.
        if (!"layout/list_home_category_tile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListHomeCategoryTileBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass is given 0 observed fields, so there is never a field change to report.
        return false;
    }
}
