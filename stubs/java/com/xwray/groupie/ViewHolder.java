package com.xwray.groupie;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for groupie 1.x's ViewHolder: holds one item's data binding.
 */
public class ViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

    public final T binding;

    public ViewHolder(T binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
