/*
 * Shows a dialog with a required message field and friend request actions, titled from either a
 * string or a string resource passed to a confirm() factory. Both factories set the confirm flag,
 * which adds a Cancel button and makes the dialog cancellable. When the dialog is shown, the
 * positive button's handler is replaced so it closes only after the message field's check passes.
 * It then calls ok() on dialogIF if set, otherwise on the Voyage fragment, otherwise on the
 * activity, and Cancel follows the same order with cancel(). getMessage and getVisibility read
 * views and data made in onCreateDialog, so they depend on it having run.
 */
package com.calvero.voyage.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.account.FriendRequestView;
import com.calvero.voyage.store.MemberGrant;

public class FriendDialog extends Alert {

    private AlertDialog alertDialog;
    private RequiredEditText rte;
    private FriendRequestView frv;
    /**
     * A new MemberGrant is handed to the FriendRequestView in onCreateDialog, and getVisibility
     * reads it back from here.
     */
    private MemberGrant mg;

    private static final String KEY_TITLE_RES_ID = "titleResID";
    private static final String KEY_TITLE = "title";

    public String getMessage() {
        return rte.toString();
    }

    public int getVisibility() {
        // Integer.parseInt throws NumberFormatException when Visibility is null or not a decimal
        // integer.
        return Integer.parseInt(mg.Visibility);
    }

    /**
     * The resource ID is stored under KEY_TITLE_RES_ID, and onCreateDialog uses it only when no
     * KEY_TITLE string is present.
     */
    public static FriendDialog confirm(int messageResId) {
        FriendDialog frag = new FriendDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_RES_ID, messageResId);
        args.putBoolean("confirm", true);
        frag.setArguments(args);
        return frag;
    }

    public static FriendDialog confirm(String message) {
        FriendDialog frag = new FriendDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, message);
        args.putBoolean("confirm", true);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with a null parent because the AlertDialog builder attaches the view itself
        // through setView.
        View layout = inflater.inflate(R.layout.fragment_friend_dialog, null);

        rte = (RequiredEditText) layout.findViewById(R.id.message);
        View v = layout.findViewById(R.id.layout_friend_actions);
        frv = new FriendRequestView(v, false);
        mg = new MemberGrant();
        frv.setItems(mg);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setView(layout)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    // This empty listener only makes the builder create the positive button; the
                    // real handler is set in onShow, because a builder listener always dismisses
                    // the dialog after it runs.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // A string title takes precedence over a resource ID when both are present.
        if (getArguments().containsKey(KEY_TITLE)) {
            builder.setTitle(getArguments().getString(KEY_TITLE));
        } else {
            builder.setTitle(getArguments().getInt(KEY_TITLE_RES_ID));
        }

        if (getArguments().getBoolean("confirm")) {
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if (dialogIF != null) {
                        dialogIF.cancel(null);
                    } else {
                        VoyageFragmentIF frag = getVoyageFragment();
                        if (frag != null) {
                            frag.cancel(null);
                        } else {
                            ((VoyageActivity) getActivity()).cancel();
                        }
                    }
                }
            });
        }

        alertDialog = builder.create();

        // The positive button's handler is replaced so the dialog only closes once the message is valid.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rte.check()) {
                            alertDialog.dismiss();
                            // Any value stored under ignoreOK suppresses the ok callback, since
                            // only the presence of the key is checked; the confirm factories do
                            // not set it.
                            if (!getArguments().containsKey("ignoreOK")) {
                                if (dialogIF != null) {
                                    dialogIF.ok();
                                } else {
                                    VoyageFragmentIF frag = getVoyageFragment();
                                    if (frag != null) {
                                        frag.ok();
                                    } else {
                                        ((VoyageActivity) getActivity()).ok();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });

        return alertDialog;
    }


}
