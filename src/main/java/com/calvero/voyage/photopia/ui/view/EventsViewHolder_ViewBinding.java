/*
 * Injects EventsViewHolder's views from an inflated row and clears them again on unbind. The
 * constructor looks up each view as required, so ButterKnife fails if an ID is missing or has the
 * wrong type. The binding keeps the target until unbind, and a second unbind throws because the
 * target is already cleared.
 */
package com.calvero.voyage.photopia.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvero.voyage.photopia.R;

public class EventsViewHolder_ViewBinding<T extends EventsViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public EventsViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.memberLayout = Utils.findRequiredView(source, R.id.memberLayout, "field 'memberLayout'");
        target.memberImage = Utils.findRequiredViewAsType(source, R.id.memberImage, "field 'memberImage'", ImageView.class);
        target.memberName = Utils.findRequiredViewAsType(source, R.id.memberName, "field 'memberName'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.Image, "field 'image'", ImageView.class);
        target.actionData = Utils.findRequiredViewAsType(source, R.id.actionData, "field 'actionData'", TextView.class);
        target.favoriteImage = Utils.findRequiredViewAsType(source, R.id.favoriteImage, "field 'favoriteImage'", ImageView.class);
        target.actionDate = Utils.findRequiredViewAsType(source, R.id.actionDate, "field 'actionDate'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target reference is cleared only after every field is nulled, which is what lets
        // this check catch a repeated call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.memberLayout = null;
        target.memberImage = null;
        target.memberName = null;
        target.image = null;
        target.actionData = null;
        target.favoriteImage = null;
        target.actionDate = null;

        this.target = null;
    }
}
