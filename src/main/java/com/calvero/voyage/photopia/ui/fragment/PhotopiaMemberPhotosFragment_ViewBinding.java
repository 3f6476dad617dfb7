/*
 * Connects PhotopiaMemberPhotosFragment to its views: the constructor lets the parent binding fill
 * its own fields, then resolves memberHeader from the source view; unbind runs the parent's unbind
 * first and then clears memberHeader.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.calvero.voyage.photopia.R;
import com.calvero.voyage.shimmer.ui.fragment.MemberPhotosFragment_ViewBinding;

//=================================================================================================
public class PhotopiaMemberPhotosFragment_ViewBinding<T extends PhotopiaMemberPhotosFragment> extends MemberPhotosFragment_ViewBinding<T> {
    @UiThread
    public PhotopiaMemberPhotosFragment_ViewBinding(T target,
                                                    View source) {
        super(target, source);

        // The view is required, so a missing id or a view that is not a LinearLayout throws, and
        // the message names the field.
        target.memberHeader = Utils.findRequiredViewAsType(source, R.id.memberHeader, "field 'memberHeader'", LinearLayout.class);
    }

    @Override
    public void unbind() {

        // Kept in a local because super.unbind() may clear this.target.
        T target = this.target;

        super.unbind();

        target.memberHeader = null;
    }
}
