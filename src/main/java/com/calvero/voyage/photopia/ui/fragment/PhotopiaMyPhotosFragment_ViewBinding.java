/*
 * Connects PhotopiaMyPhotosFragment to its views. The constructor lets the parent binding fill its
 * own fields and then resolves four views from the source view into the fragment's fields. unbind
 * runs the parent's unbind first and then sets all four fields to null, so the fragment no longer
 * holds references to its old view tree.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.calvero.voyage.photopia.R;
import com.calvero.voyage.shimmer.ui.fragment.MyPhotosFragment_ViewBinding;

//=================================================================================================
public class PhotopiaMyPhotosFragment_ViewBinding<T extends PhotopiaMyPhotosFragment> extends MyPhotosFragment_ViewBinding<T> {
    @UiThread
    public PhotopiaMyPhotosFragment_ViewBinding(T target,
                                                View source) {
        super(target, source);

        // Each view is required, so a missing id throws with the field name in the message.
        // productPageLayout and autoApproved are bound as plain View with no type check, while the
        // header and the link text are checked against their declared types.
        target.memberHeader = Utils.findRequiredViewAsType(source, R.id.memberHeader, "field 'memberHeader'", LinearLayout.class);
        target.productPageLayout = Utils.findRequiredView(source, R.id.productPageLayout, "field 'productPageLayout'");
        target.photopiaWebPage = Utils.findRequiredViewAsType(source, R.id.photopiaWebPage, "field 'photopiaWebPage'", TextView.class);
        target.autoApproved = Utils.findRequiredView(source, R.id.autoApproved, "field 'autoApproved'");
    }

    @Override
    public void unbind() {

        // Kept in a local because super.unbind() may clear this.target before the fields below are
        // cleared.
        T target = this.target;

        super.unbind();

        // Setting the fields to null releases the views once the fragment's view is destroyed.
        target.memberHeader = null;
        target.productPageLayout = null;
        target.photopiaWebPage = null;
        target.autoApproved = null;
    }
}
