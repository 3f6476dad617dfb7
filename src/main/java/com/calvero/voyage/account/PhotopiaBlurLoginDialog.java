/*
 * Login dialog that flags itself as coming from Photopia, opens the Photopia create-member dialog,
 * and on success calls deleteAll on a new Trip store before handing control back. Success goes
 * either straight to the inherited callback while the hosting activity is alive, or, once the
 * activity is gone, out as a local broadcast sent through the application context saved in
 * onActivityCreated. That context must therefore be set before ok runs.
 */
package com.calvero.voyage.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.calvero.voyage.store.Trip;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.activity.BaseAppCompatActivity;

public class PhotopiaBlurLoginDialog extends BlurLoginDialog {
    private Context appContext;

    public PhotopiaBlurLoginDialog() {
    }

    public static PhotopiaBlurLoginDialog instance() {
        return new PhotopiaBlurLoginDialog();
    }

    /**
     * The title travels as a fragment argument under the key "title", so it survives the fragment
     * being re-created.
     */
    public static PhotopiaBlurLoginDialog instance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        PhotopiaBlurLoginDialog fragment = new PhotopiaBlurLoginDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application context is kept because ok may run after the activity is destroyed, when
        // getActivity can no longer supply a context for the broadcast.
        appContext = getActivity().getApplicationContext();

        fromPhotopia = true;
    }

    @Override
    protected void gotoCreateMember() {
        dismiss();

        /* create member dialog */
        PhotopiaBlurCreateMemberDialog fragment = PhotopiaBlurCreateMemberDialog.instance();
        // The inherited callback is passed on, so the create-member flow reports to the same
        // listener.
        fragment.setCallback(callback);
        fragment.showDialog(getActivity(), false);
    }

    @Override
    public void ok() {
        /* clear local store */
        Trip trip = new Trip();
        trip.deleteAll();


        /* if activity is still running, dismiss and notify the callback */
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed()) {
            try {
                // The callback is copied and the field cleared before dismissing, so this path
                // invokes it once, with a null result. An IllegalStateException from the dismiss
                // or from the callback is swallowed.
                TaskListener completedCallback = callback;
                callback = null;
                dismissAllowingStateLoss();

                if (completedCallback != null)
                    completedCallback.completed(null);
            } catch (IllegalStateException e) {
            }
        } else {
            /* otherwise broadcast that saving can proceed */
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(BaseAppCompatActivity.getSaveReadyIntent());
        }
    }

    @Override
    protected void showTermsOfUse() {
        dismiss();
        super.showTermsOfUse();
    }
}
