/*
 * Holds typed references to the views of the list_home_tile layout and writes two values into
 * them: the title string into Title and an image resource id into FixedImage. setImageResId and
 * setTitle each store the value, set their bit in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears the bits and updates only the views whose bits are set.
 * bind checks the root tag before the constructor maps the seven views and invalidates everything,
 * so the first pass writes both values.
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

public class ListHomeTileBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.imageLayout, 3);
        sViewsWithIds.put(R.id.Image, 4);
        sViewsWithIds.put(R.id.Image16x9, 5);
        sViewsWithIds.put(R.id.BottomTitle, 6);
    }
    // views
    @NonNull
    public final android.widget.TextView BottomTitle;
    @NonNull
    public final android.widget.ImageView FixedImage;
    @NonNull
    public final android.widget.ImageView Image;
    @NonNull
    public final com.calvero.voyage.ui.view.ImageView16x9 Image16x9;
    @NonNull
    public final android.widget.TextView Title;
    /**
     * Pending-work bits: 0x1 for the image id, 0x2 for the title and 0x8 for a full rebind. The
     * starting -1 is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final android.widget.RelativeLayout homeTile;
    @NonNull
    public final android.widget.LinearLayout imageLayout;
    // variables
    @Nullable
    private int mImageResId;
    @Nullable
    private String mTitle;
    @Nullable
    private String mDescription;

    public ListHomeTileBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots, indexes 0 to 6, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.BottomTitle = (android.widget.TextView) bindings[6];
        this.FixedImage = (android.widget.ImageView) bindings[2];
        // The tag is cleared on the views this class writes to or roots at (FixedImage, Title,
        // homeTile).
        this.FixedImage.setTag(null);
        this.Image = (android.widget.ImageView) bindings[4];
        this.Image16x9 = (com.calvero.voyage.ui.view.ImageView16x9) bindings[5];
        this.Title = (android.widget.TextView) bindings[1];
        this.Title.setTag(null);
        this.homeTile = (android.widget.RelativeLayout) bindings[0];
        this.homeTile.setTag(null);
        this.imageLayout = (android.widget.LinearLayout) bindings[3];
        setRootTag(root);
        // Schedules a first pass that sets FixedImage to mImageResId. If setImageResId has not
        // been called yet, that value is the field's default of 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 overlaps both masks in executeBindings (0x8 & 0xa and 0x8 & 0x9 are both
                // nonzero), so both views are written.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the bits, and true again after
            // setImageResId or setTitle.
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
        this.mImageResId = ImageResId;
        synchronized(this) {
            // The bit is set before the rebind request so the scheduled pass updates FixedImage.
            mDirtyFlags |= 0x1L;
        }
        // 2 is the same id that setVariable routes to setImageResId.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public int getImageResId() {
        return mImageResId;
    }

    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // The bit is set before the rebind request so the scheduled pass updates Title.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public String getTitle() {
        return mTitle;
    }

    public void setDescription(@Nullable String Description) {
        // Stored only; no bit is set and nothing in this class shows the description.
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
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read after the lock is released, so a setter that runs now can show its
        // new value this pass and again on the next one.
        int imageResId = mImageResId;
        String title = mTitle;

        // 0xa is 0x2 | 0x8. For example, with flags 0x1 (image only), 0x1 & 0xa = 0 and Title is
        // left alone.
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.Title, title);
        }
        // 0x9 is 0x1 | 0x8. With flags 0x2 (title only), 0x2 & 0x9 = 0 and the image is not reset.
        if ((dirtyFlags & 0x9L) != 0) {
            this.FixedImage.setImageResource(imageResId);
        }
    }
    @NonNull
    public static ListHomeTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListHomeTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With a parent, inflation goes through DataBindingUtil using this layout's resource id.
        return (ListHomeTileBinding)DataBindingUtil.<ListHomeTileBinding>inflate(inflater, com.calvero.voyage.R.layout.list_home_tile, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListHomeTileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListHomeTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then passes the result to bind, which
        // checks the root tag.
        return bind(inflater.inflate(com.calvero.voyage.R.layout.list_home_tile, null, false), bindingComponent);
    }
    @NonNull
    public static ListHomeTileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListHomeTileBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry exactly this tag. A null or different tag throws a RuntimeException
        // that shows the tag.
        if (!"layout/list_home_tile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListHomeTileBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass is given 0 observed fields, so no field change is ever reported.
        return false;
    }
}
