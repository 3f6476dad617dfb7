/*
 * Base for blurred-background dialogs that use the same ok and cancel interface as other
 * fragments; here ok and cancel do nothing, so subclasses override what they need. It reaches its
 * host by casting getActivity() to VoyageActivityDelegateContainer. showDialog displays it under
 * the fixed tag "dialog" and removes any fragment already holding that tag in the same
 * transaction.
 */
package com.calvero.voyage.ui.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.ui.activity.VoyageActivityDelegate;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

public class VoyageBlurDialogFragment extends BlurDialogFragment implements VoyageFragmentIF {

    protected Activity activity;

    /**
     * Valid only while attached, since getActivity() is null before attach and after detach.
     */
    protected VoyageActivityDelegate getVoyageActivityDelegate() {

        return getVoyageActivityDelegateContainer().getVoyageActivityDelegate();
    }

    protected VoyageActivityDelegateContainer getVoyageActivityDelegateContainer() {

        return (VoyageActivityDelegateContainer)getActivity();
    }

    @Override
    public String getTagName() {

        // The tag name follows the runtime class, so each subclass reports its own simple name.
        return getClass().getSimpleName();
    }


    @Override
    protected boolean isDimmingEnable() {

        // Enable background dimming
        return true;
    }

    @Override
    protected boolean isActionBarBlurred() {

        return true;
    }

    @Override
    public void ok() {

    }

    @Override
    public void cancel(String value) {

    }

    public void showDialog(Activity activity, boolean addToBackStack) {

        // Replace any dialog already shown, optionally adding the transaction to the back stack.
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("dialog");

        if (prev != null) {

            ft.remove(prev);
        }

        if (addToBackStack) {

            // With a back stack entry, Back reverses the whole transaction, dismissing this dialog
            // and restoring any previous one removed above.
            ft.addToBackStack(null);
        }

        show(ft, "dialog");
    }

    public void showDialog(Activity activity) {

        // Adds the transaction to the back stack by default.
        showDialog(activity, true);
    }
}
