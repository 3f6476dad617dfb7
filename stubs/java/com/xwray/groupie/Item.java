package com.xwray.groupie;

import android.databinding.ViewDataBinding;

/**
 * Stand-in for groupie 1.x's Item: one row, drawn from the data-binding layout getLayout().
 */
public abstract class Item<T extends ViewDataBinding> {

    public abstract int getLayout();

    public abstract void bind(T viewBinding, int position);
}
