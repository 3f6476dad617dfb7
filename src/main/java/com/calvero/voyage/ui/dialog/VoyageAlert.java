/*
 * Builds alert and confirmation dialogs from arguments that its static factories store in a
 * Bundle. onCreateDialog reads them: confirmOnly picks the map icon, confirm adds a Cancel button,
 * and ignoreOK makes OK do nothing beyond dismissing. A button press goes to the first receiver
 * available: the dialogIF set by setDialogIF, else the fragment found by the fragment tag
 * argument, else the hosting activity cast to VoyageActivityDelegateContainer.
 */
package com.calvero.voyage.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

public class VoyageAlert extends DialogFragment {

    /**
     * Kept only in this field and not in the arguments, so an instance the system recreates lacks
     * it and routing falls to the tag or the activity.
     */
    protected VoyageFragmentIF dialogIF;

    public void setDialogIF(VoyageFragmentIF dialogIF) {

        this.dialogIF = dialogIF;
    }

    public static VoyageAlert newInstance(int title, String message, boolean ignoreOK) {

        VoyageAlert alert = new VoyageAlert();

        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putBoolean("confirm", false);
        // The key is added only when ignoreOK is true, because the OK handler tests whether the
        // key is present, not its value.
        if (ignoreOK) args.putBoolean("ignoreOK", true);
        alert.setArguments(args);

        return alert;
    }

    public static VoyageAlert newInstance(int title, String message) {

        VoyageAlert alert = new VoyageAlert();

        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putBoolean("confirm", false);
        alert.setArguments(args);

        return alert;
    }

    public static VoyageAlert confirm(int title, String message) {

        VoyageAlert alert = new VoyageAlert();

        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putBoolean("confirm", true);
        alert.setArguments(args);

        return alert;
    }

    /**
     * Never sets confirm, so only OK is shown, with the map icon, and because ignoreOK is set, OK
     * just dismisses.
     */
    public static VoyageAlert confirmOnly(int title, String message) {

        VoyageAlert alert = new VoyageAlert();

        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putBoolean("confirmOnly", true);
        args.putBoolean("ignoreOK", true);
        alert.setArguments(args);

        return alert;
    }

    /**
     * The tag lets getVoyageFragment look up the requesting fragment through the fragment manager
     * when a button is pressed.
     */
    public static VoyageAlert confirm(int title, String message, String fragmentTag) {

        VoyageAlert alert = new VoyageAlert();

        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putBoolean("confirm", true);
        args.putString("fragment", fragmentTag);
        alert.setArguments(args);

        return alert;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int title = getArguments().getInt("title");


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // getBoolean returns false for a missing key, so only confirmOnly alerts get the map icon.
        builder.setIcon(getArguments().getBoolean("confirmOnly") ? android.R.drawable.ic_dialog_map : android.R.drawable.ic_dialog_alert);

        builder
                .setTitle(title)
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                        // Uses containsKey rather than getBoolean, so any stored ignoreOK value,
                        // even false, suppresses the callback.
                        if (!getArguments().containsKey("ignoreOK")) {

                            if (dialogIF != null) {

                                dialogIF.ok();
                            }
                            else {

                                VoyageFragmentIF frag = getVoyageFragment();

                                if (frag != null) {

                                    frag.ok();
                                }
                                else {

                                    // The host activity must implement
                                    // VoyageActivityDelegateContainer, or this cast throws
                                    // ClassCastException.
                                    VoyageActivityDelegateContainer container = (VoyageActivityDelegateContainer) getActivity();
                                    container.ok();
                                }
                            }
                        }
                    }
                });

        if (getArguments().getBoolean("confirm")) {

            builder.setCancelable(true);

            // We are waiting for a yes or no answer.

            builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    dialog.dismiss();

                    if (dialogIF != null) {

                        // Cancel passes null as the value to both the interface and the fragment
                        // receivers; the activity fallback uses the no-argument cancel.
                        dialogIF.cancel(null);
                    }
                    else {

                        VoyageFragmentIF frag = getVoyageFragment();

                        if (frag != null) {

                            frag.cancel(null);
                        }
                        else {

                            VoyageActivityDelegateContainer container = (VoyageActivityDelegateContainer) getActivity();
                            container.cancel();
                        }
                    }
                }
            });
        }

        return builder.create();
    }

    protected VoyageFragmentIF getVoyageFragment() {

        VoyageFragmentIF frag = null;

        // Returns null when no tag was given, no fragment holds that tag, or the fragment found
        // does not implement VoyageFragmentIF; callers then fall back to the activity.
        if (getArguments().containsKey("fragment")) {

            String fragmentTag = getArguments().getString("fragment");
            Fragment fragment = getActivity().getFragmentManager().findFragmentByTag(fragmentTag);

            if (fragment != null && fragment instanceof VoyageFragmentIF) {

                frag = (VoyageFragmentIF)fragment;
            }
        }

        return frag;
    }
}
