/*
 * Connects PhotopiaFacesFragment to its inflated layout. The constructor looks up the button
 * container and the three category buttons, stores them in the fragment's fields and attaches
 * debounced click listeners that call showAdult, showChildren and showFamily. The three clickable
 * views are also kept here, so that unbind can remove their listeners and clear the fragment's
 * references.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvero.voyage.photopia.R;

public class PhotopiaFacesFragment_ViewBinding<T extends PhotopiaFacesFragment> extends BasePhotoScrollFragment_ViewBinding<T> {
    /**
     * The three clickable views, held only so that unbind can detach their listeners.
     */
    private View view2131820944;
    private View view2131820945;
    private View view2131820946;

    @UiThread
    public PhotopiaFacesFragment_ViewBinding(final T target, View source) {
        super(target, source);

        target.facesButtonLayout = Utils.findRequiredViewAsType(source, R.id.facesButtonLayout, "field 'facesButtonLayout'", ViewGroup.class);
        View view;
        // findRequiredView fails with a message naming the field and method if the id is not in
        // the layout; the same view is then cast to TextView for the fragment's field.
        view = Utils.findRequiredView(source, R.id.adult, "field 'adult' and method 'showAdult'");
        target.adult = Utils.castView(view, R.id.adult, "field 'adult'", TextView.class);
        view2131820944 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.showAdult();
            }
        });
        view = Utils.findRequiredView(source, R.id.children, "field 'children' and method 'showChildren'");
        target.children = Utils.castView(view, R.id.children, "field 'children'", TextView.class);
        view2131820945 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.showChildren();
            }
        });
        view = Utils.findRequiredView(source, R.id.family, "field 'family' and method 'showFamily'");
        target.family = Utils.castView(view, R.id.family, "field 'family'", TextView.class);
        view2131820946 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.showFamily();
            }
        });
    }

    @Override
    public void unbind() {
        // Kept in a local before super.unbind runs, so the fragment's fields below can still be
        // cleared.
        T target = this.target;

        super.unbind();

        target.facesButtonLayout = null;
        target.adult = null;
        target.children = null;
        target.family = null;

        // The listeners are removed so the views no longer call into the fragment after unbinding.
        view2131820944.setOnClickListener(null);
        view2131820944 = null;
        view2131820945.setOnClickListener(null);
        view2131820945 = null;
        view2131820946.setOnClickListener(null);
        view2131820946 = null;
    }
}
