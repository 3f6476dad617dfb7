package com.calvero.voyage;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.calvero.voyage.ui.activity.VoyageActivityDelegate;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

/**
 * Base for plain dialogs, the unblurred twin of ui.dialog.VoyageBlurDialogFragment. ok and cancel
 * do nothing here, so subclasses override whichever they need.
 */
public class VoyageDialogFragment extends DialogFragment implements VoyageFragmentIF {

    protected Activity activity;

    protected VoyageActivityDelegate getVoyageActivityDelegate() {

        return getVoyageActivityDelegateContainer().getVoyageActivityDelegate();
    }

    protected VoyageActivityDelegateContainer getVoyageActivityDelegateContainer() {

        // The host activity must implement the container interface, or this cast throws.
        return (VoyageActivityDelegateContainer)getActivity();
    }

    @Override
    public String getTagName() {

        return getClass().getSimpleName();
    }

    @Override
    public void ok() {

    }

    @Override
    public void cancel(String value) {

    }

    public void showDialog(Activity activity, boolean addToBackStack) {

        // Replace any dialog tagged "dialog", optionally adding the transaction to the back stack.
        this.activity = activity;
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("dialog");

        if (prev != null) {

            ft.remove(prev);
        }

        if (addToBackStack) {

            ft.addToBackStack(null);
        }

        show(ft, "dialog");
    }

    public void showDialog(Activity activity) {

        // By default the transaction goes on the back stack.
        showDialog(activity, true);
    }
}
