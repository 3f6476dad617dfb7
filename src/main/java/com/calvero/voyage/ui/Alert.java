/*
 * Builds alert and confirmation dialogs whose title, message and behaviour flags travel in the
 * fragment arguments set by the static factories. onCreateDialog reads the flags: confirm adds a
 * Cancel button, confirmOnly switches the icon, and the presence of ignoreOK suppresses the OK
 * callback. OK and Cancel go to the first receiver found: the dialogIF field, then a
 * VoyageFragmentIF looked up by the stored fragment tag, then the hosting activity.
 */
package com.calvero.voyage.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

public class Alert extends DialogFragment {

    /**
     * Direct receiver of button callbacks. It is a plain field, not part of the arguments Bundle,
     * so it has to be set through setDialogIF after construction.
     */
    protected VoyageFragmentIF dialogIF;

    public void setDialogIF(VoyageFragmentIF dialogIF) {
        this.dialogIF = dialogIF;
    }

    public static Alert newInstance(int title, String message, boolean ignoreOK) {
        Alert frag = new Alert();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putBoolean("confirm", false);
        // Added only when true because onCreateDialog tests containsKey, so a stored false would
        // also suppress the OK callback.
        if (ignoreOK) {
            args.putBoolean("ignoreOK", true);
        }
        frag.setArguments(args);
        return frag;
    }

    public static Alert newInstance(int title, String message) {
        Alert frag = new Alert();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putBoolean("confirm", false);
        frag.setArguments(args);
        return frag;
    }

    public static Alert confirm(int title, String message) {
        Alert frag = new Alert();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putBoolean("confirm", true);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Sets no confirm flag, so the dialog shows only OK. Because of ignoreOK, pressing it calls no
     * receiver, and confirmOnly only picks the map icon.
     */
    public static Alert confirmOnly(int title, String message) {
        Alert frag = new Alert();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putBoolean("confirmOnly", true);
        args.putBoolean("ignoreOK", true);
        frag.setArguments(args);
        return frag;
    }

    /**
     * The tag lets getVoyageFragment find the receiving fragment through the activity's
     * FragmentManager.
     */
    public static Alert confirm(int title, String message, String fragmentTag) {
        Alert frag = new Alert();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putBoolean("confirm", true);
        args.putString("fragment", fragmentTag);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int title = getArguments().getInt("title");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setIcon(getArguments().getBoolean("confirmOnly") ? android.R.drawable.ic_dialog_map : android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // When no earlier receiver is found, the last fallback requires the
                        // hosting activity to implement VoyageActivityDelegateContainer.
                        if (!getArguments().containsKey("ignoreOK")) {
                            if (dialogIF != null) {
                                dialogIF.ok();
                            } else {
                                VoyageFragmentIF fragment = getVoyageFragment();
                                if (fragment != null) {
                                    fragment.ok();
                                } else {
                                    ((VoyageActivityDelegateContainer) getActivity()).ok();
                                }
                            }

                        }
                    }
                });
        // getBoolean yields false for an absent key, so only the two confirm factories get a
        // Cancel button.
        if (getArguments().getBoolean("confirm")) {
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (dialogIF != null) {
                        // Cancel passes a null message and, unlike OK, is not affected by
                        // ignoreOK.
                        dialogIF.cancel(null);
                    } else {
                        VoyageFragmentIF fragment = getVoyageFragment();
                        if (fragment != null) {
                            fragment.cancel(null);
                        } else {
                            ((VoyageActivityDelegateContainer) getActivity()).cancel();
                        }
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * Returns null when no tag was stored, when no fragment carries that tag, or when the found
     * fragment does not implement VoyageFragmentIF.
     */
    protected VoyageFragmentIF getVoyageFragment() {
        if (getArguments().containsKey("fragment")) {
            Fragment fragment = getActivity().getFragmentManager().findFragmentByTag(getArguments().getString("fragment"));
            if (fragment instanceof VoyageFragmentIF) {
                return (VoyageFragmentIF) fragment;
            }
        }
        return null;
    }
}
