/*
 * Binds the header's title, image and description views from the inflated layout into the fragment
 * after the parent binding has run, and clears those three fields on unbind. Each lookup is
 * required, so a layout that lacks one of these ids fails when the binding is created.
 */
package com.calvero.voyage.shimmer.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.calvero.voyage.R;

public class MemberPhotosFragment_ViewBinding<T extends MemberPhotosFragment> extends MyPhotosFragment_ViewBinding<T>
{
    @UiThread
    public MemberPhotosFragment_ViewBinding(T target, View source)
    {
        super(target, source);

        target.title = Utils.findRequiredViewAsType(source, R.id.Title, "field 'title'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.Image, "field 'image'", ImageView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.Description, "field 'description'",
                TextView.class);
    }

    @Override
    public void unbind()
    {
        // Keeps a local reference because super.unbind runs before these three fields are cleared.
        T target = this.target;

        super.unbind();
        target.title = null;
        target.image = null;
        target.description = null;
    }
}
