/*
 * Looks up and assigns the author TextView on a SearchResultsViewHolder after the parent binding
 * has set its fields, and clears that field again on unbind.
 */
package com.calvero.voyage.shimmer.ui.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class SearchResultsViewHolder_ViewBinding<T extends SearchResultsViewHolder> extends GridCardViewHolder_ViewBinding<T>
{
    @UiThread
    public SearchResultsViewHolder_ViewBinding(T target, View source)
    {
        super(target, source);

        // findRequiredViewAsType fails at bind time if the layout lacks R.id.author or that view
        // is not a TextView.
        target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", TextView.class);
    }

    @Override
    public void unbind()
    {
        // The target is kept in a local before super.unbind runs, so author can still be cleared
        // afterwards.
        T target = this.target;

        super.unbind();

        target.author = null;
    }
}
